package com.bratelor.meditationchallenge.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.challenges.database.DaoSession;
import app.challenges.database.Library;

import f.a.a.a;
import f.a.a.f_2;

/**
 * Maps Library rows. The column order ID, IS_DOWNLOADED, HAS_TO_DOWNLOAD must stay the same in l,
 * d and Properties.
 */
public class LibraryDao extends a {

    public static final String TABLENAME = "LIBRARY";
    public DaoSession daoConfig;

    public LibraryDao(f.a.a.h.a config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoConfig = daoSession;
    }

    @Override // f.a.a.a
    public Object g(Object obj) {
        Library item = (Library) obj;
        if (item != null) {
            return item.id;
        }
        return null;
    }

    @Override // f.a.a.a
    public Object p(Object obj, long rowId) {
        ((Library) obj).id = rowId;
        return rowId;
    }

    @Override // f.a.a.a
    public Object l(Cursor cursor, int offset) {
        return new Library(
                cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)),
                cursor.isNull(offset + 1) ? null : Boolean.valueOf(cursor.getShort(offset + 1) != 0),
                cursor.isNull(offset + 2) ? null : Boolean.valueOf(cursor.getShort(offset + 2) != 0)
        );
    }

    @Override
    public void d(SQLiteStatement statement, Object obj) {
        Library entity = (Library) obj;
        // Clearing first means a null field is bound as NULL instead of keeping the previous
        // entity's value.
        statement.clearBindings();
        Long id = entity.id;
        if (id != null) {
            statement.bindLong(1, id);
        }
        Boolean isDownloaded = entity.isDownloaded;
        if (isDownloaded != null) {
            // Booleans are stored as 1 or 0, and a null Boolean leaves the column NULL.
            statement.bindLong(2, isDownloaded ? 1L : 0L);
        }
        Boolean hasToDownload = entity.hasToDownload;
        if (hasToDownload != null) {
            statement.bindLong(3, hasToDownload ? 1L : 0L);
        }
    }

    @Override
    public Object m(Cursor cursor, int i) {
        return cursor.isNull(i + 0) ? null : Long.valueOf(cursor.getLong(i + 0));
    }

    @Override
    public void b(Object object) {
        ((Library) object).daoSession = daoConfig;
    }

    /* Column properties of entity Library. */
    public static class Properties {
        public static final f_2 Id = new f_2(0, Long.class, "id", true, "ID");
        public static final f_2 IsDownloaded = new f_2(1, Boolean.class, "isDownloaded", false, "IS_DOWNLOADED");
        public static final f_2 HasToDownload = new f_2(2, Boolean.class, "hasToDownload", false, "HAS_TO_DOWNLOAD");
    }
}
