/*
 * Records downloaded tracks per library in a greenDAO database. init opens the database, creates
 * the tables and sets up libraryDao and downloadDao. Every other method goes through those two
 * DAOs, so init must run first. Track rows are keyed by makeKey's combined library and track id,
 * and the library's resetDownloadedTracks is called after rows are added or removed.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bratelor.meditationchallenge.database.DownloadedTrackDataDao;
import com.bratelor.meditationchallenge.database.LibraryDao;

import app.challenges.database.DatabaseSchema;
import app.challenges.database.DaoSession;
import app.challenges.database.DownloadedTrackData;
import app.challenges.database.Library;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class DownloadManager {

    /**
     * Shared instance, created when the class loads; its DAOs stay null until init runs on it.
     */
    public static DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * A row already stored under this key is left as it is, so a repeated call keeps the first
     * file path. The new row also stores the library id as a long, and the library reset happens
     * only if the library row exists.
     */
    public void addTrack(int libraryId, int downloadedTrackId,
                         String filepath) {
        DownloadedTrackData track;
        track = downloadDao.load(makeKey(libraryId, downloadedTrackId));

        if (track == null) {
            track = new DownloadedTrackData(
                    makeKey(libraryId, downloadedTrackId),
                    filepath,
                    (long) libraryId

            );
            downloadDao.insert(track);

            Library library = getLibraryEntry(libraryId);
            if (library != null)
                library.resetDownloadedTracks();
        }

    }

    public DownloadedTrackData getTrack(int libraryId, int downloadedTrackId) {
        return downloadDao.load(makeKey(libraryId, downloadedTrackId));
    }

    /**
     * Returns null, not an empty list, when no library row exists for the id.
     */
    public List<DownloadedTrackData> getTracks(int libraryId) {
        Library library;
        List<DownloadedTrackData> tracks;
        library = getLibraryEntry(libraryId);
        tracks = null;
        if (library != null) {
            tracks = library.getDownloadedTracks();
        }
        return tracks;
    }

    /**
     * Unlike getTracks, this always returns a set, which is empty when the library row is missing.
     */
    public HashSet<Integer> getTrackIds(int libraryId) {
        Library library;
        List<DownloadedTrackData> tracks;
        HashSet<Integer> ids = new HashSet<>();
        library = getLibraryEntry(libraryId);
        tracks = null;
        if (library != null) {
            tracks = library.getDownloadedTracks();
        }
        if (tracks != null) {
            for (DownloadedTrackData downloadedTrackData : tracks) {
                // The cast to int keeps the low 32 bits of makeKey's key: the track id given to
                // addTrack.
                ids.add((int) downloadedTrackData.id.longValue());
            }
        }
        return ids;

    }

    public Library getLibraryEntry(int productId) {
        return libraryDao.load((long) productId);
    }

    public LibraryDao libraryDao;
    public DownloadedTrackDataDao downloadDao;

    // key is the library id in the high 32 bits and the track id in the low 32 bits, so no two
    // pairs share a key
    public final Long makeKey(int libraryId, int downloadedTrackId) {
        // For example library 3 and track 7 give 3 * 2^32 + 7 = 12884901895. The mask stops a
        // negative track id from sign-extending into the library bits.
        return ((long) libraryId << 32) | (downloadedTrackId & 0xFFFFFFFFL);
    }

    /**
     * The first handle only creates the tables and is then closed; getWritableDatabase on the same
     * helper reopens the database for the session. With the Session identity scope, repeated loads
     * of one key return the same entity object.
     */
    public void init(Context context) {

        DatabaseSchema.UpgradeOpenHelper helper =
                new DatabaseSchema.UpgradeOpenHelper(context, "database", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DatabaseSchema.createTables(db, true);
        db.close();
        helper.close();

        Database database = new StandardDatabase(helper.getWritableDatabase());
        HashMap daoConfigMap = new HashMap<>();
        daoConfigMap.put(LibraryDao.class,
                new DaoConfig(database, LibraryDao.class));
        daoConfigMap.put(DownloadedTrackDataDao.class,
                new DaoConfig(database, DownloadedTrackDataDao.class));

        DaoSession session = new DaoSession(database, IdentityScopeType.Session, daoConfigMap);

        libraryDao = session.libraryDao;
        downloadDao = session.downloadedTrackDataDao;
    }

    /**
     * A missing library row leaves everything unchanged. Otherwise each downloaded row is deleted,
     * both flags become FALSE, resetDownloadedTracks is called and the library row is written
     * back.
     */
    public void clearLibrary(int libraryId) {
        Library library = libraryDao.load((long) libraryId);
        if (library != null) {
            if (library.getDownloadedTracks().size() > 0) {
                for (DownloadedTrackData track : library.getDownloadedTracks()) {
                    downloadDao.deleteByKey(track.id);
                }
            }
            library.isDownloaded = library.hasToDownload = Boolean.FALSE;
            library.resetDownloadedTracks();
            libraryDao.update(library);
        }
    }

    /**
     * Sets only isDownloaded and leaves hasToDownload as stored; an unknown id is ignored.
     */
    public void enableLibrary(int libraryId) {
        Library library = getLibraryEntry(libraryId);
        if (library != null) {
            library.isDownloaded = Boolean.TRUE;
            libraryDao.update(library);
        }
    }
}
