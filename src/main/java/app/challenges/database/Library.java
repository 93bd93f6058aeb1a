package app.challenges.database;

import android.database.Cursor;

import com.bratelor.meditationchallenge.database.DownloadedTrackDataDao;

import f.a.a.f_2;
import f.a.a.i.e_2;

import java.util.List;

/**
 * One row of LIBRARY. Its downloaded tracks are loaded on first use through daoSession.
 */
public class Library {

    public Long id;
    public Boolean isDownloaded;
    public Boolean hasToDownload;

    public List<DownloadedTrackData> downloadedTracks;

    /** Used to resolve relations */
    public transient DaoSession daoSession;

    public Library(Long id, Boolean isDownloaded, Boolean hasToDownload) {
        this.id = id;
        this.isDownloaded = isDownloaded;
        this.hasToDownload = hasToDownload;
    }

    public Library() {
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<DownloadedTrackData> getDownloadedTracks() {
        if (downloadedTracks == null) {
            final DaoSession daoSession = this.daoSession;
            // An entity not loaded through a session cannot load its relation.
            if (daoSession == null) {
                throw new f.a.a.d_2("Entity is detached from DAO context");
            }
            DownloadedTrackDataDao targetDao = daoSession.downloadedTrackDataDao;
            Long libraryId = id;
            // the query for the tracks of a library is built once per DAO
            synchronized (targetDao) {
                if (targetDao.libraryDownloadedTracksQuery == null) {
                    f.a.a.i.d_2 queryBuilder = new f.a.a.i.d_2<>(targetDao);
                    f_2 libraryIdProperty = DownloadedTrackDataDao.Properties.LibraryId;
                    queryBuilder.b(new e_2.b(libraryIdProperty, "=?", null));
                    targetDao.libraryDownloadedTracksQuery = queryBuilder.a();
                }
            }
            f.a.a.i.c_2 query = targetDao.libraryDownloadedTracksQuery;
            // reuse the query on its owner thread, otherwise take an instance for this thread
            f.a.a.i.a currentQuery = query;
            f.a.a.i.b queryData = query.h;
            if (Thread.currentThread() == currentQuery.e) {
                // Restores the initial parameters before the id is bound again.
                String[] initialValues = queryData.c;
                System.arraycopy(initialValues, 0, currentQuery.d, 0, initialValues.length);
            } else {
                currentQuery = queryData.a();
            }
            f.a.a.i.c_2 threadQuery = (f.a.a.i.c_2) currentQuery;
            // bind the library id as the first parameter
            if (threadQuery.f == 0 || threadQuery.g == 0) {
                throw new IllegalArgumentException("Illegal parameter index: 0");
            }
            if (Thread.currentThread() != threadQuery.e) {
                throw new f.a.a.d_2("Method may be called only in owner thread, use forCurrentThread to get an instance for this thread");
            }
            // A null id is bound as NULL, and "=?" never matches NULL in SQL, so the list comes
            // back empty.
            if (libraryId != null) {
                threadQuery.d[0] = libraryId.toString();
            } else {
                threadQuery.d[0] = null;
            }
            if (Thread.currentThread() != threadQuery.e) {
                throw new f.a.a.d_2("Method may be called only in owner thread, use forCurrentThread to get an instance for this thread");
            }
            Cursor cursor = threadQuery.a.a_4.rawQuery(threadQuery.c, threadQuery.d);
            f.a.a.a dao = threadQuery.b.a;
            List<DownloadedTrackData> downloadedTracksNew;
            try {
                // The cursor is closed even when reading the rows throws.
                downloadedTracksNew = dao.j(cursor);
            } finally {
                cursor.close();
            }
            synchronized (this) {
                // Another thread may have stored a list meanwhile. The first one stored wins, and
                // this result is dropped.
                if (downloadedTracks == null) {
                    downloadedTracks = downloadedTracksNew;
                }
            }
        }
        return downloadedTracks;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDownloadedTracks() {
        downloadedTracks = null;
    }
}
