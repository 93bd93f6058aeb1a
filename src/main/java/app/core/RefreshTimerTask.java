/*
 * On each timer tick, has the current library host reload its data on the main thread; ticks while
 * FragmentLibraryHost.instance is null do nothing.
 */
package app.core;

import com.bratelor.meditationchallenge.FragmentLibraryHost;

import java.util.TimerTask;

public class RefreshTimerTask extends TimerTask {

    public RefreshTimerTask(TrackDownloader downloader) {

    }

    @Override
    public void run() {
        FragmentLibraryHost libraryHost = FragmentLibraryHost.instance;
        if (libraryHost != null) {
            Checks.runOnMainThread(libraryHost::reloadData);
        }
    }
}
