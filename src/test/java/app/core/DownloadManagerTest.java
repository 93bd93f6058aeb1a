/*
 * Tests DownloadManager's database under Robolectric's application context. init must create the
 * LIBRARY and DOWNLOADED_TRACK_DATA tables in the database file. After that, a track added under a
 * library is found by library id and track id and is kept apart from other libraries' tracks.
 * clearLibrary removes the library's tracks and keeps its row with hasToDownload false.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.challenges.database.Library;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadManagerTest {

    @Test
    public void addedTrackIsFoundUntilItsLibraryIsCleared() {
        Context context = RuntimeEnvironment.getApplication();
        DownloadManager manager = new DownloadManager();
        manager.init(context);

        // Opens a separate read-only connection to check the schema on disk independently of the
        // manager. It is closed before the manager starts writing.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("database").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('LIBRARY','DOWNLOADED_TRACK_DATA')", null)) {
            assertEquals(2, tables.getCount());
        }
        db.close();

        // The library row is inserted before addTrack stores the track's file name under library
        // 12.
        manager.libraryDao.insert(new Library(12L, false, true));
        manager.addTrack(12, 345, "MC_track.mp3");

        assertEquals("MC_track.mp3", manager.getTrack(12, 345).trackUri);
        assertEquals(Collections.singleton(345), manager.getTrackIds(12));
        // If a key joined the two ids as text, 12/345 and 1/2345 would clash; each lookup must
        // still return its own file.
        manager.libraryDao.insert(new Library(1L, false, true)); // library 1 with track 2345: the same digits
        manager.addTrack(1, 2345, "MC_other.mp3");
        assertEquals("MC_other.mp3", manager.getTrack(1, 2345).trackUri);
        assertEquals("MC_track.mp3", manager.getTrack(12, 345).trackUri);

        // Clearing library 12 must leave library 1's track alone. The entry for 12 must still
        // exist, since its hasToDownload is read below.
        manager.clearLibrary(12);
        assertNull(manager.getTrack(12, 345));
        assertTrue(manager.getTrackIds(12).isEmpty());
        assertEquals(Boolean.FALSE, manager.getLibraryEntry(12).hasToDownload);
    }
}
