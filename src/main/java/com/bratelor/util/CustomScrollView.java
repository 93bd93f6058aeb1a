package com.bratelor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.common.util.bundle.Bundles;
import app.media2.Analytics;

/**
 * A ScrollView that tells analytics, once, that the user scrolled it: event eventCategory with
 * the action eventAction.
 */
public class CustomScrollView extends ScrollView {

    public String eventCategory;
    public String eventAction;
    public boolean scrollLogged;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!scrollLogged && eventCategory != null) {
            scrollLogged = true;
            Analytics.analytics.logEvent(eventCategory, Bundles.of("action", eventAction));
        }
    }
}
