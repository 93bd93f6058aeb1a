/*
 * Drives a GestureHandler with hand-built MotionEvents under Robolectric and records each scale
 * factor its ScaleListener receives. One finger goes down, a second joins, and then both move
 * apart in five steps. The test expects the last reported factor to be above one.
 */
package app.gesture;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GestureHandlerTest {

    @Test
    public void pinchOutReportsAScaleAboveOne() {
        List<Float> scales = new ArrayList<>();
        // Only the scale factors are recorded, and the position and fling callbacks do nothing, so
        // the test judges scaling alone.
        GestureHandler handler = new GestureHandler(RuntimeEnvironment.getApplication(), new ScaleListener() {
            public void scale(float factor, float focusX, float focusY) { scales.add(factor); }
            public void updatePosition(float dx, float dy) { }
            public void fling(float vX, float vY) { }
        });
        handler.onTouchEvent(event(0, MotionEvent.ACTION_DOWN, 150, 0));
        // The pointer index 1 is packed into the action's pointer-index bits, so the handler sees
        // finger id 1 arrive; the fingers start at x 150 and 250, 100 apart.
        handler.onTouchEvent(event(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 250));
        for (int step = 1; step <= 5; step++) {
            // Each step moves finger 0 left by 30 and finger 1 right by 30, so the gap is 100 + 60
            // × step: 160 at step 1 and 400 at step 5, with event times 20 to 60 after the
            // pointer-down at 10.
            handler.onTouchEvent(event(10 + step * 10, MotionEvent.ACTION_MOVE, 150 - step * 30, 250 + step * 30));
        }
        // The list's text is the failure message, so a failing run prints every factor received.
        assertTrue(scales.toString(), !scales.isEmpty() && scales.get(scales.size() - 1) > 1f);
    }

    /** One finger at x0 (DOWN), or two at x0 and x1, on the line y = 300. */
    private static MotionEvent event(long time, int action, float x0, float x1) {
        // A DOWN event carries only the first finger and every other action carries both, so this
        // helper cannot build a one-finger MOVE or UP.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 300;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Down time is 0 for every event; after the pointer arrays come meta state 0, button state
        // 0, x and y precision 1, device id 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(0, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
