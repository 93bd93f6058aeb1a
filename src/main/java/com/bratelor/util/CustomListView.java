/*
 * Logs one analytics event the first time the user drags the list with a finger. The scroll
 * listener set in the constructor watches scroll-state changes and shares the public fields with
 * callers. Callers must set eventCategory, and optionally eventAction, before the user scrolls, or
 * nothing is logged.
 */
package com.bratelor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import app.common.util.bundle.Bundles;
import app.media2.Analytics;

/**
 * A ListView that tells analytics, once, that the user scrolled it: event eventCategory with the
 * action eventAction.
 */
public class CustomListView extends ListView {

    public String eventCategory;
    public String eventAction;
    public boolean scrollLogged;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the touch-scroll state counts, so fling and idle changes are ignored.
                // Without the flag every new drag would log again. A null eventCategory skips the
                // event and leaves the flag unset, so a later drag can still log once a category
                // is set.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && !scrollLogged && eventCategory != null) {
                    scrollLogged = true;
                    Analytics.analytics.logEvent(eventCategory, Bundles.of("action", eventAction));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }
}
