/*
 * Callback that receives a drag distance as dx and dy.
 */
package app.gesture;

public interface OnDragListener {
    public void onDrag(float dx, float dy);
}
