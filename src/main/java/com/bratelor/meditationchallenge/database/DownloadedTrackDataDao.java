/*
 * Converts DownloadedTrackData objects to and from rows of the DOWNLOADED_TRACK_DATA table for
 * greenDAO. The framework calls readEntity to build or refill an object from a cursor, bindValues
 * to fill an insert or update statement, and updateKeyAfterInsert to copy the new row id back into
 * the object. Each row holds a nullable id, track URI and library id.
 */
package com.bratelor.meditationchallenge.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.challenges.database.DaoSession;
import app.challenges.database.DownloadedTrackData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;

/**
 * Maps DownloadedTrackData rows. The column order ID, TRACK_URI, LIBRARY_ID must stay the same in
 * readEntity, bindValues and Properties.
 */
public class DownloadedTrackDataDao extends AbstractDao<DownloadedTrackData, Long> {

    public static final String TABLENAME = "DOWNLOADED_TRACK_DATA";
    public Query<DownloadedTrackData> libraryDownloadedTracksQuery;
    public DaoSession daoSession;

    public DownloadedTrackDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    @Override
    public Long getKey(DownloadedTrackData item) {
        if (item != null) {
            return item.id;
        }
        return null;
    }

    @Override
    public Long updateKeyAfterInsert(DownloadedTrackData obj, long rowId) {
        // Writes the SQLite row id into the object so later getKey and hasKey calls see it as
        // stored; otherwise a freshly inserted object would keep a null id.
        obj.id = rowId;
        return Long.valueOf(rowId);
    }

    @Override
    public DownloadedTrackData readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so with offset 3 the id, URI and library id come
        // from cursor columns 3, 4 and 5; a NULL column becomes a null field rather than 0 or an
        // empty string.
        return new DownloadedTrackData(
                cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : Long.valueOf(cursor.getLong(offset + 2))
        );
    }

    @Override
    public void readEntity(Cursor cursor, DownloadedTrackData entity, int offset) {
        // Refills an existing object in place, with the same column order and null handling as the
        // constructing variant.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.trackUri = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.libraryId = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }

    @Override
    public void bindValues(DatabaseStatement statement, DownloadedTrackData entity) {
        // Unwraps the greenDAO statement to the Android SQLiteStatement so both overloads share
        // one binding routine.
        bindValues((SQLiteStatement) statement.getRawStatement(), entity);
    }

    @Override
    public void bindValues(SQLiteStatement statement, DownloadedTrackData entity) {
        // Clearing first matters because statements are reused: a null field below is skipped, so
        // it binds as SQL NULL instead of keeping the previous entity's value.
        statement.clearBindings();
        Long id = entity.id;
        if (id != null) {
            // Bind indexes are 1-based, unlike the 0-based cursor offsets: 1 is ID, 2 is
            // TRACK_URI, 3 is LIBRARY_ID.
            statement.bindLong(1, id);
        }
        String trackUri = entity.trackUri;
        if (trackUri != null) {
            statement.bindString(2, trackUri);
        }
        Long libraryId = entity.libraryId;
        if (libraryId != null) {
            statement.bindLong(3, libraryId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int i) {
        return cursor.isNull(i + 0) ? null : Long.valueOf(cursor.getLong(i + 0));
    }

    @Override
    public boolean hasKey(DownloadedTrackData entity) {
        // An object counts as saved only once its id is set by the constructor, readEntity or
        // updateKeyAfterInsert.
        return entity.id != null;
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

    /* Column properties of entity DownloadedTrackData. */
    public static class Properties {
        /**
         * The ordinal matches the cursor offset and, plus one, the bind index; true marks ID as
         * the primary key.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property TrackUri = new Property(1, String.class, "trackUri", false, "TRACK_URI");
        public static final Property LibraryId = new Property(2, Long.class, "libraryId", false, "LIBRARY_ID");
    }
}
