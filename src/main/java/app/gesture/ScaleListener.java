package app.gesture;

/**
 * Receives what GestureHandler makes of the touch events: pinch scaling, drag steps and flings.
 */
public interface ScaleListener {

    void scale(float scaleFactor, float focusX, float focusY);

    void updatePosition(float dx, float dy);

    void fling(float velocityX, float velocityY);
}
