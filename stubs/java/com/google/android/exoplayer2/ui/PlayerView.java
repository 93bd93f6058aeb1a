// Stand-in for ExoPlayer's PlayerView (not served): the frame a player's picture shows in; the stand-in player draws none.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private Player player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    /** Pauses the view's own drawing surface; the stand-in has none (it draws no picture). */
    public void onPause() {
    }

    public void onResume() {
    }
}
