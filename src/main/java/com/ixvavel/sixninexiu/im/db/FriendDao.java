/*
 * greenDAO mapping between Friend objects and rows of the FRIEND table, keyed by the text uid.
 * Properties gives each field an ordinal n. bindValues writes field n to statement parameter n +
 * 1, and both readEntity methods read it at cursor offset + n. createTable and dropTable are
 * static, so DBManager's open helper runs them before any DaoSession exists. The column list in
 * createTable, the Properties, both bindValues overloads and both readEntity methods must change
 * together.
 */
package com.ixvavel.sixninexiu.im.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the FRIEND table (greenDAO).
 */
public class FriendDao extends AbstractDao<Friend, String> {

    public static final String TABLENAME = "FRIEND";

    /**
     * Column descriptors: the first argument is the ordinal that the bind and read code depend on,
     * and the last is the SQL column name.
     */
    public static class Properties {
        /**
         * The only property flagged as the primary key, matching UID TEXT PRIMARY KEY in
         * createTable.
         */
        public final static Property Uid = new Property(0, String.class, "uid", true, "UID");
        public final static Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property Portrait = new Property(2, String.class, "portrait", false, "PORTRAIT");
        public final static Property Wealthlevel = new Property(3, int.class, "wealthlevel", false, "WEALTHLEVEL");
        public final static Property Remark_name = new Property(4, String.class, "remark_name", false, "REMARK_NAME");
        public final static Property Is_black = new Property(5, int.class, "is_black", false, "IS_BLACK");
        public final static Property First_case = new Property(6, String.class, "first_case", false, "FIRST_CASE");
        public final static Property Is_anchor = new Property(7, int.class, "is_anchor", false, "IS_ANCHOR");
        public final static Property Accountid = new Property(8, String.class, "accountid", false, "ACCOUNTID");
        public final static Property FamilyBadge = new Property(9, String.class, "familyBadge", false, "FAMILY_BADGE");
        public final static Property Fid = new Property(10, String.class, "fid", false, "FID");
        public final static Property Vipid = new Property(11, int.class, "vipid", false, "VIPID");
        public final static Property Rid = new Property(12, String.class, "rid", false, "RID");
    }

    public FriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL says IF NOT EXISTS, so running this on a database that
        // already has FRIEND does nothing instead of failing. The four int fields get INTEGER NOT
        // NULL, and every String field gets plain TEXT.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"FRIEND\" (\"UID\" TEXT PRIMARY KEY NOT NULL, \"NICKNAME\" TEXT, \"PORTRAIT\" TEXT, \"WEALTHLEVEL\" INTEGER NOT NULL, \"REMARK_NAME\" TEXT, \"IS_BLACK\" INTEGER NOT NULL, \"FIRST_CASE\" TEXT, \"IS_ANCHOR\" INTEGER NOT NULL, \"ACCOUNTID\" TEXT, \"FAMILY_BADGE\" TEXT, \"FID\" TEXT, \"VIPID\" INTEGER NOT NULL, \"RID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error; DBManager's onUpgrade passes true
        // and then recreates the table.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Friend entity) {
        // Clearing first matters because the statement is reused: a null String skips its bind,
        // and without clearing, the previous entity's value would stay in that slot instead of
        // NULL.
        stmt.clearBindings();
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(1, uid);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
        String portrait = entity.getPortrait();
        if (portrait != null) {
            stmt.bindString(3, portrait);
        }
        // Int fields are always bound, so an unset one is written as 0, never NULL.
        stmt.bindLong(4, entity.getWealthlevel());
        String remark_name = entity.getRemark_name();
        if (remark_name != null) {
            stmt.bindString(5, remark_name);
        }
        stmt.bindLong(6, entity.getIs_black());
        String first_case = entity.getFirst_case();
        if (first_case != null) {
            stmt.bindString(7, first_case);
        }
        stmt.bindLong(8, entity.getIs_anchor());
        String accountid = entity.getAccountid();
        if (accountid != null) {
            stmt.bindString(9, accountid);
        }
        String familyBadge = entity.getFamilyBadge();
        if (familyBadge != null) {
            stmt.bindString(10, familyBadge);
        }
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(11, fid);
        }
        stmt.bindLong(12, entity.getVipid());
        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(13, rid);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement, and the two overloads must stay identical;
     * for example, remark_name (ordinal 4) goes to index 5 in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Friend entity) {
        stmt.clearBindings();
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(1, uid);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
        String portrait = entity.getPortrait();
        if (portrait != null) {
            stmt.bindString(3, portrait);
        }
        stmt.bindLong(4, entity.getWealthlevel());
        String remark_name = entity.getRemark_name();
        if (remark_name != null) {
            stmt.bindString(5, remark_name);
        }
        stmt.bindLong(6, entity.getIs_black());
        String first_case = entity.getFirst_case();
        if (first_case != null) {
            stmt.bindString(7, first_case);
        }
        stmt.bindLong(8, entity.getIs_anchor());
        String accountid = entity.getAccountid();
        if (accountid != null) {
            stmt.bindString(9, accountid);
        }
        String familyBadge = entity.getFamilyBadge();
        if (familyBadge != null) {
            stmt.bindString(10, familyBadge);
        }
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(11, fid);
        }
        stmt.bindLong(12, entity.getVipid());
        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(13, rid);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at offset, and a NULL there gives null.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public Friend readEntity(Cursor cursor, int offset) {
        // Builds a new Friend from thirteen columns starting at offset, in the full constructor's
        // order; if the FRIEND columns start at offset 5 in a joined query, nickname is read from
        // column 6.
        return new Friend(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.getInt(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.getInt(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.getInt(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    public void readEntity(Cursor cursor, Friend entity, int offset) {
        // Overwrites every field of the existing entity from the row, the uid included, so no
        // stale value survives.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPortrait(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // The int columns are NOT NULL, so getInt is used without a null check.
        entity.setWealthlevel(cursor.getInt(offset + 3));
        entity.setRemark_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIs_black(cursor.getInt(offset + 5));
        entity.setFirst_case(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIs_anchor(cursor.getInt(offset + 7));
        entity.setAccountid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFamilyBadge(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVipid(cursor.getInt(offset + 11));
        entity.setRid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final String updateKeyAfterInsert(Friend entity, long rowId) {
        // The key is the uid the entity already carries, so the SQLite rowId is ignored.
        return entity.getUid();
    }

    @Override
    public String getKey(Friend entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getUid() : null;
    }

    @Override
    public boolean hasKey(Friend entity) {
        // True whenever uid is set; no check is made that such a row exists.
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks Friend entities as ones that can be updated by their key.
        return true;
    }
}
