/*
 * Loads a PNG from the stub server into an ImageView through Glide and checks that the app's Glide
 * setup is in effect. The checks are that the server saw the request, that Glide.with returns an
 * AppRequestManager, and that the first loader registered for a GlideUrl is OkHttpUrlLoader.
 */
package com.bratelor.common.helper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import app.core.AppRequestManager;
import stubs.server.MeditationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomGlideModuleTest {

    @Test
    public void serverImageLoadsIntoTheViewThroughTheAppModule() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        MeditationServer server = MeditationServer.start();
        String url = server.baseUrl() + "media/images/calm.png";
        ImageView view = new ImageView(context);
        // The view is never laid out, so fixed 64×64 layout params give Glide a size to load for.
        view.setLayoutParams(new ViewGroup.LayoutParams(64, 64));

        // what MediaUtils.loadImage does for the app's image views
        Glide.with(view).load(url).into(view);
        // The loop polls up to 200 times at 50 ms, about 10 s, and idles the main looper each time
        // so Glide's main-thread callback can set the drawable.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(view.getDrawable());
        assertTrue(server.requests().contains("GET media/images/calm.png"));
        assertTrue(Glide.with(view) instanceof AppRequestManager);
        assertTrue(Glide.get(context).getRegistry().getModelLoaders(new GlideUrl(url)).get(0) instanceof OkHttpUrlLoader);
    }
}
