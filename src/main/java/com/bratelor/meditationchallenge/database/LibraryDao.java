/*
 * Converts Library objects to and from rows of the LIBRARY table for greenDAO, storing the two
 * download flags as integer columns. readEntity builds or refills an object from a cursor,
 * bindValues fills insert and update statements, updateKeyAfterInsert copies the new row id back,
 * and attachEntity hands each attached entity this DAO's session.
 */
package com.bratelor.meditationchallenge.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.challenges.database.DaoSession;
import app.challenges.database.Library;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Library rows. The column order ID, IS_DOWNLOADED, HAS_TO_DOWNLOAD must stay the same in
 * readEntity, bindValues and Properties.
 */
public class LibraryDao extends AbstractDao<Library, Long> {

    public static final String TABLENAME = "LIBRARY";
    public DaoSession daoSession;

    public LibraryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    @Override
    public Long getKey(Library item) {
        if (item != null) {
            return item.id;
        }
        return null;
    }

    @Override
    public Long updateKeyAfterInsert(Library obj, long rowId) {
        // Stores the new row id on the object so hasKey returns true from now on.
        obj.id = rowId;
        return rowId;
    }

    @Override
    public Library readEntity(Cursor cursor, int offset) {
        // Flags are stored as integers: any nonzero value reads as true and 0 as false, so a
        // stored 2 gives true, while a NULL column gives a null Boolean, making three states
        // possible per flag.
        return new Library(
                cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)),
                cursor.isNull(offset + 1) ? null : Boolean.valueOf(cursor.getShort(offset + 1) != 0),
                cursor.isNull(offset + 2) ? null : Boolean.valueOf(cursor.getShort(offset + 2) != 0)
        );
    }

    @Override
    public void readEntity(Cursor cursor, Library entity, int offset) {
        // Refills an existing object in place with the same column order and boolean decoding as
        // the constructing variant.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.isDownloaded = cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0;
        entity.hasToDownload = cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0;
    }

    @Override
    public void bindValues(DatabaseStatement statement, Library entity) {
        bindValues((SQLiteStatement) statement.getRawStatement(), entity);
    }

    @Override
    public void bindValues(SQLiteStatement statement, Library entity) {
        // Clearing is needed because a null field is skipped below and must bind as SQL NULL, not
        // as the last entity's value.
        statement.clearBindings();
        Long id = entity.id;
        if (id != null) {
            statement.bindLong(1, id);
        }
        Boolean isDownloaded = entity.isDownloaded;
        if (isDownloaded != null) {
            // true is written as 1 and false as 0, the inverse of the getShort != 0 read in
            // readEntity.
            statement.bindLong(2, isDownloaded ? 1L : 0L);
        }
        Boolean hasToDownload = entity.hasToDownload;
        if (hasToDownload != null) {
            statement.bindLong(3, hasToDownload ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int i) {
        return cursor.isNull(i + 0) ? null : Long.valueOf(cursor.getLong(i + 0));
    }

    @Override
    public void attachEntity(Library object) {
        // Gives every entity the framework attaches the same DaoSession this DAO was built with.
        object.daoSession = daoSession;
    }

    @Override
    public boolean hasKey(Library entity) {
        return entity.id != null;
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

    /* Column properties of entity Library. */
    public static class Properties {
        /**
         * The ordinal matches the cursor offset and, plus one, the bind index; true marks ID as
         * the primary key.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property IsDownloaded = new Property(1, Boolean.class, "isDownloaded", false, "IS_DOWNLOADED");
        public static final Property HasToDownload = new Property(2, Boolean.class, "hasToDownload", false, "HAS_TO_DOWNLOAD");
    }
}
