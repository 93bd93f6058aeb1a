/*
 * Opens a served image in the full-screen viewer and reads the drawn bitmap back to check its
 * width and one pixel. It also checks that the loading bar and the toolbar are hidden and that the
 * server logged the image request. Tapping close must leave the fragment, bring the toolbar back
 * and null the fragment's photoView field. Native graphics mode is what lets getPixel return the
 * colour that was actually drawn.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testutil.SignedInApp.waitFor;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.bratelor.meditationchallenge.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.MeditationServer;
import testutil.SignedInApp;

/** A served image full screen (as the album and player headers open it), drawn for real to read its pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullscreenImageTest {

    @Test
    public void showsTheServedImageWithTheToolbarHiddenAndCloses() throws Exception {
        MeditationServer server = MeditationServer.start();
        server.reset();
        MainActivity activity = SignedInApp.start(server, "anna@example.com", 7, "Anna");
        activity.openFullscreenImage(server.baseUrl() + "media/images/grat1.png");

        // Both conditions are needed because the fragment can be current before its image has
        // arrived, and the cast to BitmapDrawable two lines down needs a drawable to be set.
        waitFor(() -> activity.getCurrentFragment() instanceof FullscreenImageFragment
                && ((FullscreenImageFragment) activity.getCurrentFragment()).photoView.getDrawable() != null);
        FullscreenImageFragment image = (FullscreenImageFragment) activity.getCurrentFragment();
        Bitmap shown = ((BitmapDrawable) image.photoView.getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(0xFF9DF2B5, shown.getPixel(10, 10)); // the server's colour for grat1.png
        assertEquals(View.GONE, image.loadingBar.getVisibility());
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        assertTrue(server.requests().contains("GET media/images/grat1.png"));

        // The test keeps its own reference to the fragment, taken before closing, so it can still
        // read the fragment's fields after it is gone.
        image.closeButton.performClick();
        waitFor(() -> !(activity.getCurrentFragment() instanceof FullscreenImageFragment));
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
        // The fragment clears its photoView field when closed, so reading it through the kept
        // reference gives null rather than the old view.
        assertNull(image.photoView);
    }
}
