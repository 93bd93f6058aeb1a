/*
 * Thin static wrappers with no state of their own. Image loads go through Glide, tied to a view or
 * a context. Headers come from the NetworkUtil singleton. Download files live in the app's
 * external files directory.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.bratelor.meditationchallenge.App;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import app.media.NetworkUtil;

import java.io.File;
import java.util.Map;

/**
 * The app's static helpers: image loads through Glide, the headers of media requests and the
 * files of downloaded tracks.
 */
public class MediaUtils {

    public static void loadImage(String url, ImageView view) {
        // Glide.with(view) ties the load to the view's lifecycle, and into(view) cancels any
        // earlier load into the same view.
        Glide.with(view).load(url).into(view);
    }

    public static void loadImage(String url, int placeholderRes, ImageView view) {
        Glide.with(view).load(url).placeholder(placeholderRes).into(view);
    }

    public static void loadDrawable(int drawableRes, ImageView view) {
        Glide.with(view).load(drawableRes).into(view);
    }

    public static void loadBitmap(Context context, String url, RequestListener<Bitmap> listener) {
        // submit with no size loads at the source size. The result, or a failure, reaches only the
        // listener, since the returned target is not kept.
        Glide.with(context).asBitmap().load(url).listener(listener).submit();
    }

    public static void loadBitmap(Context context, String url, RequestListener<Bitmap> listener, int sizePx) {
        // sizePx is used for both the width and the height.
        Glide.with(context).asBitmap().load(url).listener(listener).submit(sizePx, sizePx);
    }

    public static RequestOptions fitCenterOptions() {
        return new AppRequestOptions().fitCenter();
    }

    public static Map<String, String> getMediaHeaders() {
        return NetworkUtil.getInstance().getMediaHeaders();
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getDownloadFile(String name) {
        // getExternalFilesDir can return null when storage is unavailable; java.io.File then
        // treats the name as a relative path.
        return new File(App.getAppContext().getExternalFilesDir(null), name);
    }

    public static void deleteFile(File file) {
        // The boolean result of delete is dropped, so a file that is already missing is not
        // reported.
        file.delete();
    }
}
