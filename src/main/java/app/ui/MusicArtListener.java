package app.ui;

import android.graphics.Bitmap;

import com.bratelor.meditationchallenge.MusicService;

import app.core.Checks;
import e.c.a.o.a;
import e.c.a.s.f_2;
import e.c.a.s.j.h;

/**
 * Feeds loaded cover art into the media session metadata of the given MusicService. Every update
 * is posted to the main thread.
 */
public class MusicArtListener implements f_2 {
  public final MusicService service;

  public MusicArtListener(MusicService service) {
    this.service = service;
  }

  @Override
  public boolean m(e.c.a.o.u.r e, Object model, h target, boolean isFirstResource) {
    // On this path the metadata is refreshed without any bitmap.
    Checks.runOnMainThread(() -> MusicService.updateSessionMetadata(service, null));
    return false;
  }

  @Override
  public boolean f(Object resource, Object model, h target, a dataSource, boolean isFirstResource) {
    Bitmap bitmap = (Bitmap) resource;
    Checks.runOnMainThread(() -> {
      // A recycled bitmap cannot be drawn, so null is sent in its place.
      if (bitmap != null && !bitmap.isRecycled())
        MusicService.updateSessionMetadata(service, bitmap);
      else
        MusicService.updateSessionMetadata(service, null);
    });
    return true;
  }
}
