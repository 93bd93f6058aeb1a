package app.challenges.database;

import com.bratelor.meditationchallenge.database.DownloadedTrackDataDao;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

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
                throw new DaoException("Entity is detached from DAO context");
            }
            DownloadedTrackDataDao targetDao = daoSession.downloadedTrackDataDao;
            Long libraryId = id;
            // the query for the tracks of a library is built once per DAO
            synchronized (targetDao) {
                if (targetDao.libraryDownloadedTracksQuery == null) {
                    QueryBuilder<DownloadedTrackData> queryBuilder = targetDao.queryBuilder();
                    queryBuilder.where(DownloadedTrackDataDao.Properties.LibraryId.eq(null));
                    targetDao.libraryDownloadedTracksQuery = queryBuilder.build();
                }
            }
            // reuse the query on its owner thread, otherwise take an instance for this thread
            Query<DownloadedTrackData> query = targetDao.libraryDownloadedTracksQuery.forCurrentThread();
            // A null id is bound as NULL, and "=?" never matches NULL in SQL, so the list comes
            // back empty.
            query.setParameter(0, libraryId);
            List<DownloadedTrackData> downloadedTracksNew = query.list();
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
