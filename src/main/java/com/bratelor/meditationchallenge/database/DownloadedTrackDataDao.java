package com.bratelor.meditationchallenge.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.challenges.database.DaoSession;
import app.challenges.database.DownloadedTrackData;

import f.a.a.a;
import f.a.a.f_2;
import f.a.a.i.c_2;

/**
 * Maps DownloadedTrackData rows. The column order ID, TRACK_URI, LIBRARY_ID must stay the same in
 * l, d and Properties.
 */
public class DownloadedTrackDataDao extends a {

    public static final String TABLENAME = "DOWNLOADED_TRACK_DATA";
    public c_2<DownloadedTrackData> tracksQuery;
    public DaoSession daoConfig;

    public DownloadedTrackDataDao(f.a.a.h.a config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoConfig = daoSession;
    }

    @Override // f.a.a.a
    public Object g(Object obj) {
        DownloadedTrackData item = (DownloadedTrackData) obj;
        if (item != null) {
            return item.id;
        }
        return null;
    }

    @Override // f.a.a.a
    public Object p(Object obj, long rowId) {
        ((DownloadedTrackData) obj).id = rowId;
        return Long.valueOf(rowId);
    }

    @Override // f.a.a.a
    public Object l(Cursor cursor, int offset) {
        // Columns are read relative to offset, and a NULL column becomes a null field.
        return new DownloadedTrackData(
                cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : Long.valueOf(cursor.getLong(offset + 2))
        );
    }

    @Override
    public void d(SQLiteStatement statement, Object obj) {
        DownloadedTrackData entity = (DownloadedTrackData) obj;
        // Clearing first means a null field is bound as NULL instead of keeping the previous
        // entity's value.
        statement.clearBindings();
        Long id = entity.id;
        if (id != null) {
            // Bind indexes are 1-based, so index 1 is column 0 (ID).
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
    public Object m(Cursor cursor, int i) {
        // Only the ID column is read, as a Long or null.
        return cursor.isNull(i + 0) ? null : Long.valueOf(cursor.getLong(i + 0));
    }

    @Override
    public void b(Object object) {
        // A null entity throws NullPointerException. A non-null one is left unchanged.
        if (((DownloadedTrackData) object) == null) {
            throw null;
        }
    }

    /* Column properties of entity DownloadedTrackData. */
    public static class Properties {
        public static final f_2 Id = new f_2(0, Long.class, "id", true, "ID");
        public static final f_2 TrackUri = new f_2(1, String.class, "trackUri", false, "TRACK_URI");
        public static final f_2 LibraryId = new f_2(2, Long.class, "libraryId", false, "LIBRARY_ID");
    }
}
