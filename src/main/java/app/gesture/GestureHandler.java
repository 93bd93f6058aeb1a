/*
 * Turns raw touch events into pinch-scale, drag and fling callbacks on a ScaleListener.
 * onTouchEvent passes each event to the ScaleGestureDetector first, then follows one active
 * pointer. Down records the start point and opens a VelocityTracker. Move reports deltas once the
 * motion passes the touch slop. Up may fling, and both up and cancel recycle the tracker. The
 * public fields carry this state from one event to the next, and after each event the active
 * pointer's index is recomputed for the following one.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class GestureHandler {
    public final float minFlingVelocity;
    public final float touchSlop;

    public ScaleListener listener;
    public VelocityTracker velocityTracker;

    public boolean isDragging;

    public float lastX;
    public float lastY;

    public int activePointerId = -1;
    public int activePointerIndex = 0;

    // Scale
    public final ScaleGestureDetector scaleDetector;

    /**
     * onScale skips NaN or infinite factors by returning false, and forwards only non-negative
     * ones. onScaleBegin returns true so that every pinch the detector starts is allowed to
     * proceed.
     */
    private final ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();

            if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                return false;

            // For example, a factor of 1.1 with its focus at (200, 300) becomes
            // listener.scale(1.1, 200, 300).
            if (scaleFactor >= 0)
                listener.scale(scaleFactor, detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };

    public GestureHandler(Context context, ScaleListener listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // ViewConfiguration scales both thresholds for the display density, so they are in pixels.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();

        this.listener = listener;

        scaleDetector = new ScaleGestureDetector(context, onScaleGestureListener);
    }

    /**
     * Reads the pointer at activePointerIndex, which was set at the end of the previous event. If
     * that index is not valid for this event, for example -1, the catch falls back to the first
     * pointer.
     */
    public final float getActiveX(MotionEvent event) {
        try {
            return event.getX(activePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    public final float getActiveY(MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public final boolean onTouchEvent(MotionEvent ev) {
        // The detector sees every event, including those that the switch below ignores.
        scaleDetector.onTouchEvent(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // A down event carries a single pointer, so index 0 is the one pressed.
                activePointerId = ev.getPointerId(0);

                velocityTracker = VelocityTracker.obtain();

                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                }

                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastX, dy = y - lastY;

                // lastX and lastY are not advanced until dragging starts, so the distance is
                // measured from the down point. With a slop of 8, dx 3 and dy 4 give a distance of
                // 5, which is no drag yet; dx 6 and dy 8 give 10, which starts the drag.
                if (!isDragging)
                {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (isDragging)
                {
                    // The first delta reported includes the whole distance covered before the slop
                    // was passed.
                    listener.updatePosition(dx, dy);

                    lastX = x;
                    lastY = y;

                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancel discards the tracker without any fling.
                activePointerId = MotionEvent.INVALID_POINTER_ID;

                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // A tap that never passed the slop produces no fling.
                if (isDragging) {
                    if (null != velocityTracker) {
                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);

                        // Compute velocity within the last 1000ms
                        velocityTracker.addMovement(ev);
                        // Passing 1000 makes the velocities come out in pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(),
                                    vY = velocityTracker.getYVelocity();

                        // If the velocity is at least minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity)
                            listener.fling(-vX, -vY);
                    }
                }

                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Extracts the index of the lifted pointer from the action bits.
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);

                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a
                    // new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
            }
        }

        // When no pointer is active, pointer id 0 is looked up instead. findPointerIndex gives -1
        // for an absent id, and getActiveX and getActiveY absorb that through their catch.
        activePointerIndex = ev.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);
        return true;
    }
}
