/*
 * Creates the greenDAO session for the two entity tables. It copies each DAO's base config from
 * the passed map and gives each copy an identity scope of the requested type. It then builds the
 * Library and DownloadedTrackData DAOs on those copies and registers each DAO under its entity
 * class.
 */
package app.challenges.database;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.bratelor.meditationchallenge.database.DownloadedTrackDataDao;
import com.bratelor.meditationchallenge.database.LibraryDao;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    public final DaoConfig libraryDaoConfig;
    public final DaoConfig downloadedTrackDataDaoConfig;

    public final LibraryDao libraryDao;
    public final DownloadedTrackDataDao downloadedTrackDataDao;

    public DaoSession(Database db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        DaoConfig daoConfig;
        daoConfig = daoConfigMap.get(LibraryDao.class);
        // Copying keeps the identity scope set next inside this session instead of on the config
        // shared through the map.
        libraryDaoConfig = new DaoConfig(daoConfig);
        libraryDaoConfig.initIdentityScope(identityScopeType);

        daoConfig = daoConfigMap.get(DownloadedTrackDataDao.class);
        downloadedTrackDataDaoConfig = new DaoConfig(daoConfig);
        downloadedTrackDataDaoConfig.initIdentityScope(identityScopeType);

        libraryDao = new LibraryDao(libraryDaoConfig, this);
        downloadedTrackDataDao = new DownloadedTrackDataDao(downloadedTrackDataDaoConfig, this);

        // Registration lets the session's generic entity methods find the DAO for each entity
        // class.
        registerDao(Library.class, libraryDao);
        registerDao(DownloadedTrackData.class, downloadedTrackDataDao);
    }
}
