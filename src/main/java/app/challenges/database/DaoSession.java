package app.challenges.database;

import android.database.sqlite.SQLiteDatabase;

import com.bratelor.meditationchallenge.database.DownloadedTrackDataDao;
import com.bratelor.meditationchallenge.database.LibraryDao;

import java.util.Map;

/**
 * Builds one DAO per entity from the shared config map and registers each DAO under its entity
 * class.
 */
public class DaoSession extends f.a.a.c_2 {

    public final f.a.a.h.a libraryDaoConfig;
    public final f.a.a.h.a downloadedTrackDataDaoConfig;

    public final LibraryDao libraryDao;
    public final DownloadedTrackDataDao downloadedTrackDataDao;

    public DaoSession(SQLiteDatabase db, f.a.a.g.d_2 identityScopeType, Map<Class<? extends f.a.a.a<?, ?>>, f.a.a.h.a> daoConfigMap) {
        super(db);

        f.a.a.h.a daoConfig;
        // daoConfigMap must contain entries for both LibraryDao and DownloadedTrackDataDao.
        daoConfig = daoConfigMap.get(LibraryDao.class);
        libraryDaoConfig = new f.a.a.h.a(daoConfig);
        libraryDaoConfig.b(identityScopeType);

        daoConfig = daoConfigMap.get(DownloadedTrackDataDao.class);
        downloadedTrackDataDaoConfig = new f.a.a.h.a(daoConfig);
        downloadedTrackDataDaoConfig.b(identityScopeType);

        // The DAOs are created only after both configs have their identity scope set.
        libraryDao = new LibraryDao(libraryDaoConfig, this);
        downloadedTrackDataDao = new DownloadedTrackDataDao(downloadedTrackDataDaoConfig, this);

        a.put(Library.class, libraryDao);
        a.put(DownloadedTrackData.class, downloadedTrackDataDao);
    }
}
