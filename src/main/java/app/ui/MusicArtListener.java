/*
 * Glide listener that passes loaded artwork into the music service's metadata on the main thread.
 * A usable bitmap goes to MusicService.updateMetadata. A failure, a null bitmap or a recycled one
 * passes null, so the metadata still updates, just without art.
 */
package app.ui;

import android.graphics.Bitmap;

import com.bratelor.meditationchallenge.MusicService;

import app.core.Checks;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class MusicArtListener implements RequestListener {
  public final MusicService service;

  public MusicArtListener(MusicService service) {
    this.service = service;
  }

  @Override
  public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
    Checks.runOnMainThread(() -> MusicService.updateMetadata(service, null));
    // Returning false lets Glide carry on with its normal failure handling for the target.
    return false;
  }

  @Override
  public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
    Bitmap bitmap = (Bitmap) resource;
    // The recycled check runs when the posted task executes, just before the bitmap is handed
    // over.
    Checks.runOnMainThread(() -> {
      if (bitmap != null && !bitmap.isRecycled())
        MusicService.updateMetadata(service, bitmap);
      else
        MusicService.updateMetadata(service, null);
    });
    // Returning true tells Glide the resource was handled, so it does not set it on the target.
    return true;
  }
}
