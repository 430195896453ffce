package com.syverio.elinuprewards.utils;

import android.util.Log;
import android.view.View;

/**
 * This class is used for Animating views
 */
public class AnimationUtils {
    /**
     * Shared by both animations so the toolbar views and the bottom view move in step.
     */
    private static final int ANIMATION_DURATION = 800;
    public static final int CIRCULAR_DURATION = 700;

    /***
     * Animates 2 views to one side (left for one and right for the other)
     * @param leftView animate to the right side
     * @param rightView animate to the left side
     * @param width the width in which the views should animate
     */
    public static void animateToolbarViews(View leftView, View rightView, float width) {
        Log.d("TEST.Main2", "animateToolbarViews with width: " + width);
        // Both views move by the same width in opposite directions over the same duration, so they
        // part symmetrically.
        leftView.animate().translationX(width).setDuration(ANIMATION_DURATION)
                .start();
        rightView.animate().translationX(-width)
                .setDuration(ANIMATION_DURATION)
                .start();
    }

    public static void animateBottomViews(View scrollView, float height) {
        Log.d("TEST.Main2", "animateBottomViews with height: " + height);
        //Since we want it to animate to top, we need to move it as minus
        scrollView.animate().translationY(-height).setDuration(ANIMATION_DURATION)
                .start();
    }
}
