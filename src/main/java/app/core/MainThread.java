/*
 * The main looper's thread and a Handler posting to it, used by Checks.runOnMainThread.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

public class MainThread {
    public static final Thread mainThread = Looper.getMainLooper().getThread();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
