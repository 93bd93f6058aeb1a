package d.w;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.bratelor.meditationchallenge.App;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import app.core.AppRequestOptions;
import app.media.NetworkUtil;

import java.io.File;
import java.util.Map;

/**
 * The app's static helpers: image loads through Glide, the headers of media requests and the
 * files of downloaded tracks.
 */
public class z {

    public static void O(String url, ImageView view) {
        Glide.with(view).load(url).into(view);
    }

    public static void N(String url, int placeholderRes, ImageView view) {
        Glide.with(view).load(url).placeholder(placeholderRes).into(view);
    }

    public static void M(int drawableRes, ImageView view) {
        Glide.with(view).load(drawableRes).into(view);
    }

    public static void C0(Context context, String url, RequestListener<Bitmap> listener) {
        Glide.with(context).asBitmap().load(url).listener(listener).submit();
    }

    public static void D0(Context context, String url, RequestListener<Bitmap> listener, int sizePx) {
        Glide.with(context).asBitmap().load(url).listener(listener).submit(sizePx, sizePx);
    }

    public static RequestOptions W() {
        return new AppRequestOptions().fitCenter();
    }

    public static Map<String, String> z0() {
        return NetworkUtil.getInstance().getMediaHeaders();
    }

    public static boolean o0() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File Y(String name) {
        return new File(App.getAppContext().getExternalFilesDir(null), name);
    }

    public static void K(File file) {
        file.delete();
    }
}
