/*
 * Turns touches on a view into four swipe directions: onTouch feeds each event to a
 * GestureDetector whose listener classifies flings. Only a downward swipe acts by default, sending
 * "swipe_down" to the context, which must implement OnSwipeDownListener. The other three
 * directions are empty public hooks that subclasses can override.
 */
package com.syverio.elinuprewards.utils;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * This class is used to implement swipe functionality on a view
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    public static final String TAG = "TEST.OnSwipeTouch";
    private final GestureDetector gestureDetector;
    private OnSwipeDownListener onSwipeDownListener;


    public OnSwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureListener());
        // The cast throws ClassCastException at construction if the context does not implement
        // OnSwipeDownListener.
        onSwipeDownListener = (OnSwipeDownListener) ctx;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the down event; otherwise the detector would not get the rest
            // of the gesture, and onFling would never fire.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent firstEvent, MotionEvent secondEvent, float velocityX, float velocityY) {
            Log.d(TAG, "onFling: ");
            boolean result = false;
            // Any exception is logged and the fling is then reported as unhandled.
            try {
                float diffY = secondEvent.getY() - firstEvent.getY();
                float diffX = secondEvent.getX() - firstEvent.getX();
                // Horizontal wins only when it moved farther than vertical. For example, diffX
                // -150, diffY 40 and velocityX 300 give a left swipe, while diffX 150 and diffY
                // 160 are tested as vertical.
                if (Math.abs(diffX) > Math.abs(diffY)
                        && Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        // Passes the fling's starting x, so a handler can tell where the left
                        // swipe began.
                        onSwipeLeft(firstEvent.getX());
                    }
                    result = true;
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    // Screen y grows downward, so a positive diffY means a downward swipe.
                    if (diffY > 0) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                    result = true;
                }

            } catch (Exception e) {
                Log.e(TAG, "onFling: " + e.getMessage());
            }
            return result;
        }
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft(float x) {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
        onSwipeDownListener.onSwipeDownListener("swipe_down");
    }

    /**
     * This interface is used to detect swipe down events
     */
    public interface OnSwipeDownListener {
        void onSwipeDownListener(String swipe);
    }
}
