package host;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.bratelor.meditationchallenge.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.media.NetworkUtil;
import stubs.server.MeditationServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a device would, with Robolectric as the host and the replacement server
 * from stubs/: App, then MainActivity. Prints the texts on the screen and writes screenshots to
 * app/target/screen.png (the first screen) and app/target/screen-drawer.png (the menu drawer open).
 * Run it with the README's start command; -Dstart.user=E-MAIL starts signed in as that user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        MeditationServer server = MeditationServer.start();
        // -Dstart.user=anna@example.com starts signed in as that user of the server, as after a login.
        String email = System.getProperty("start.user");
        if (email != null) {
            NetworkUtil.instance.getPreferences().edit().putString("userLoggedInKey", server.signIn(email))
                    .putInt("userId", server.user(email).path("id").asInt()).putString("userMail", email)
                    .putString("userFirstName", server.user(email).path("first_name").asText()).apply();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("=== Screen: " + activity.getTitle());
        printTexts(activity.findViewById(com.chopracenter.meditationexperience.R.id.main_controls));
        shoot(root, "screen.png");

        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        settle();
        System.out.println("=== Menu drawer");
        printTexts(activity.drawerList);
        shoot(root, "screen-drawer.png");
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void printTexts(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }

    private static void shoot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/" + name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
