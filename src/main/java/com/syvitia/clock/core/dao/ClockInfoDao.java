/*
 * Maps ClockInfo entities to rows of a SQLite table for greenDAO, and adds helpers that create,
 * drop and update that table with raw SQL. The Properties ordinals, the 1-based bind indices in
 * both bindValues overloads and the cursor offsets in both readEntity methods describe the same 38
 * columns in the same order, so adding or moving a column means changing all of them together. The
 * static TABLENAME is shared state: createTable and dropTable overwrite it with any non-empty name
 * they are given, and the index statement and the log messages read it afterwards. When CLIENT_ID
 * is null, an insert leaves it to SQLite, and updateKeyAfterInsert copies the new row id back.
 * Both update methods run their SQL in a session transaction and then clear the identity caches,
 * so later loads reread the rows.
 */
package com.syvitia.clock.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.device.Logger;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ClockInfoDao extends AbstractDao<ClockInfo, Long> {

    /**
     * Mutable, so the DAO can work on a table other than CLOCK_INFO. createTable and dropTable
     * change it when given a non-empty name, and the index builder and Logger calls read it.
     * Because it is static, one change affects every instance of this DAO in the process.
     */
    public static String TABLENAME="CLOCK_INFO";

    /**
     * Properties of entity ClockInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, Java type, property name, primary-key flag and column
         * name. The ordinal is the cursor offset used in readEntity and is one less than the bind
         * index; for example, Model_content has ordinal 5, is read at offset+5 and is bound at
         * index 6. Only Client_id is flagged as the primary key.
         */
        public final static Property Client_id = new Property(0, Long.class, "client_id", true, "CLIENT_ID");
        /**
         * Id is a plain column, not the key; it is the column covered by the IDX_CLOCK_INFO_ID
         * index.
         */
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property User_id = new Property(2, Long.class, "user_id", false, "USER_ID");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property Model_type = new Property(4, Integer.class, "model_type", false, "MODEL_TYPE");
        public final static Property Model_content = new Property(5, String.class, "model_content", false, "MODEL_CONTENT");
        public final static Property Repeat_type = new Property(6, Integer.class, "repeat_type", false, "REPEAT_TYPE");
        public final static Property Repeat_content = new Property(7, String.class, "repeat_content", false, "REPEAT_CONTENT");
        public final static Property Task_type = new Property(8, Integer.class, "task_type", false, "TASK_TYPE");
        public final static Property Task_content = new Property(9, String.class, "task_content", false, "TASK_CONTENT");
        public final static Property Ring_type = new Property(10, Integer.class, "ring_type", false, "RING_TYPE");
        public final static Property Ring_content = new Property(11, String.class, "ring_content", false, "RING_CONTENT");
        public final static Property Note = new Property(12, String.class, "note", false, "NOTE");
        public final static Property Icon_id = new Property(13, Integer.class, "icon_id", false, "ICON_ID");
        public final static Property Early_remind = new Property(14, Integer.class, "early_remind", false, "EARLY_REMIND");
        public final static Property Is_early_remind = new Property(15, Integer.class, "is_early_remind", false, "IS_EARLY_REMIND");
        public final static Property Remind_start_time = new Property(16, Integer.class, "remind_start_time", false, "REMIND_START_TIME");
        public final static Property Share_url = new Property(17, String.class, "share_url", false, "SHARE_URL");
        public final static Property Is_share_create = new Property(18, Integer.class, "is_share_create", false, "IS_SHARE_CREATE");
        public final static Property Status = new Property(19, Integer.class, "status", false, "STATUS");
        public final static Property Is_upload = new Property(20, Integer.class, "is_upload", false, "IS_UPLOAD");
        /**
         * Add_time, Update_time, First_diabolo_time and Remind_later_time are Long and are read
         * with getLong, while Remind_start_time is Integer and is read with getInt.
         */
        public final static Property Add_time = new Property(21, Long.class, "add_time", false, "ADD_TIME");
        public final static Property Update_time = new Property(22, Long.class, "update_time", false, "UPDATE_TIME");
        public final static Property First_diabolo_time = new Property(23, Long.class, "first_diabolo_time", false, "FIRST_DIABOLO_TIME");
        public final static Property Vibrate = new Property(24, Integer.class, "vibrate", false, "VIBRATE");
        public final static Property Ismute = new Property(25, Integer.class, "ismute", false, "ISMUTE");
        public final static Property Volume = new Property(26, Integer.class, "volume", false, "VOLUME");
        public final static Property Volume_fadein = new Property(27, Integer.class, "volume_fadein", false, "VOLUME_FADEIN");
        public final static Property Cover_volume = new Property(28, Integer.class, "cover_volume", false, "COVER_VOLUME");
        public final static Property Switch_value = new Property(29, Integer.class, "switch_value", false, "SWITCH_VALUE");
        public final static Property Is_def_clock = new Property(30, Integer.class, "is_def_clock", false, "IS_DEF_CLOCK");
        public final static Property Already_remind_count = new Property(31, Integer.class, "already_remind_count", false, "ALREADY_REMIND_COUNT");
        public final static Property Remind_later_time = new Property(32, Long.class, "remind_later_time", false, "REMIND_LATER_TIME");
        public final static Property Remind_id = new Property(33, String.class, "remind_id", false, "REMIND_ID");
        public final static Property Later_remind_id = new Property(34, String.class, "later_remind_id", false, "LATER_REMIND_ID");
        public final static Property Later_remind_times = new Property(35, String.class, "later_remind_times", false, "LATER_REMIND_TIMES");
        public final static Property Delay = new Property(36, String.class, "delay", false, "DELAY");
        /**
         * Remind_way is the last column, with ordinal 37 and bind index 38.
         */
        public final static Property Remind_way = new Property(37, Integer.class, "remind_way", false, "REMIND_WAY");
    }

    /**
     * No session is passed here; update calls getSession().callInTx, so it needs a DAO built with
     * the constructor below.
     */
    public ClockInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * The DaoSessionSys is handed to AbstractDao, which returns it from getSession() for the
     * transactional update methods.
     */
    public ClockInfoDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Uses whatever TABLENAME currently holds, so after an earlier call with another name,
        // this creates that table rather than CLOCK_INFO.
        createTable(db, ifNotExists, TABLENAME);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists,String tableName) {
        // A null or empty name leaves TABLENAME as it was. Otherwise the assignment must happen
        // before the index statement is built, because getIndex_IDX_CLOCK_INFO_ID reads TABLENAME
        // instead of taking the name as a parameter.
        if(!TextUtils.isEmpty(tableName)){
            TABLENAME = tableName;
        }
        // The CREATE TABLE text uses the tableName argument directly, not TABLENAME.
        String sql = getCreateTableSql(ifNotExists, tableName);
        if (!TextUtils.isEmpty(sql)){
            db.execSQL(sql);
        }
        // The index is created after the table because CREATE INDEX needs the table to exist. With
        // ifNotExists true, both statements can be rerun on an existing database without error.
        String sql2 = getIndex_IDX_CLOCK_INFO_ID(ifNotExists);
        if (!TextUtils.isEmpty(sql2)){
            db.execSQL(sql2);
        }
    }

    /**
     * Builds a CREATE INDEX on the ID column of the table named by TABLENAME and puts the table
     * name inside the index name, so each table gets its own index. For CLOCK_INFO with
     * ifNotExists true, the result is CREATE INDEX IF NOT EXISTS [IDX_CLOCK_INFO_ID_CLOCK_INFO] ON
     * [CLOCK_INFO] ("ID"); where the square brackets are SQLite identifier quoting.
     */
    public static String getIndex_IDX_CLOCK_INFO_ID(boolean ifNotExists){
        StringBuilder constraint = new StringBuilder();
        constraint.append("CREATE INDEX ").append(ifNotExists ? "IF NOT EXISTS " : "");
        constraint.append("[IDX_CLOCK_INFO_ID_").append(TABLENAME).append("] ON [").append(TABLENAME).append("] (");
        constraint.append("\"ID\");");
        return constraint.toString();
    }

    /** Builds the CREATE TABLE statement for the given table name. */
    public static String getCreateTableSql(boolean ifNotExists ,String tableName){
        // The column names match the Properties column names; String properties become TEXT, and
        // Long and Integer properties become INTEGER.
        StringBuilder constraint = new StringBuilder();
        constraint.append("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "");
        constraint.append("\"").append(tableName).append("\" (");
        // Declaring CLIENT_ID as INTEGER PRIMARY KEY makes it an alias of SQLite's rowid. An
        // insert that leaves it unbound gets a fresh id, which updateKeyAfterInsert then stores in
        // the entity.
        constraint.append("\"CLIENT_ID\" INTEGER PRIMARY KEY ");
        constraint.append(",\"ID\" INTEGER");
        constraint.append(",\"USER_ID\" INTEGER");
        constraint.append(",\"TYPE\" INTEGER");
        constraint.append(",\"MODEL_TYPE\" INTEGER");
        constraint.append(",\"MODEL_CONTENT\" TEXT");
        constraint.append(",\"REPEAT_TYPE\" INTEGER");
        constraint.append(",\"REPEAT_CONTENT\" TEXT");
        constraint.append(",\"TASK_TYPE\" INTEGER");
        constraint.append(",\"TASK_CONTENT\" TEXT");
        constraint.append(",\"RING_TYPE\" INTEGER");
        constraint.append(",\"RING_CONTENT\" TEXT");
        constraint.append(",\"NOTE\" TEXT");
        constraint.append(",\"ICON_ID\" INTEGER");
        constraint.append(",\"EARLY_REMIND\" INTEGER");
        constraint.append(",\"IS_EARLY_REMIND\" INTEGER");
        constraint.append(",\"REMIND_START_TIME\" INTEGER");
        constraint.append(",\"SHARE_URL\" TEXT");
        constraint.append(",\"IS_SHARE_CREATE\" INTEGER");
        constraint.append(",\"STATUS\" INTEGER");
        constraint.append(",\"IS_UPLOAD\" INTEGER");
        constraint.append(",\"ADD_TIME\" INTEGER");
        constraint.append(",\"UPDATE_TIME\" INTEGER");
        constraint.append(",\"FIRST_DIABOLO_TIME\" INTEGER");
        constraint.append(",\"VIBRATE\" INTEGER");
        constraint.append(",\"ISMUTE\" INTEGER");
        constraint.append(",\"VOLUME\" INTEGER");
        constraint.append(",\"VOLUME_FADEIN\" INTEGER");
        constraint.append(",\"COVER_VOLUME\" INTEGER");
        constraint.append(",\"SWITCH_VALUE\" INTEGER");
        constraint.append(",\"IS_DEF_CLOCK\" INTEGER");
        constraint.append(",\"ALREADY_REMIND_COUNT\" INTEGER");
        constraint.append(",\"REMIND_LATER_TIME\" INTEGER");
        constraint.append(",\"REMIND_ID\" TEXT");
        constraint.append(",\"LATER_REMIND_ID\" TEXT");
        constraint.append(",\"LATER_REMIND_TIMES\" TEXT");
        constraint.append(",\"DELAY\" TEXT");
        constraint.append(",\"REMIND_WAY\" INTEGER");
        constraint.append(");");
        return constraint.toString();
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Like the two-argument createTable, this targets whatever TABLENAME currently holds.
        dropTable(db, ifExists, TABLENAME);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists ,String tableName) {
        // A non-empty name also becomes the new TABLENAME, so later calls to createTable(db,
        // ifNotExists), the index builder and the log messages use this name.
        if(!TextUtils.isEmpty(tableName)){
            TABLENAME = tableName;
        }
        // Only the table is dropped explicitly, because SQLite removes its indexes along with it.
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
        db.execSQL(sql);
    }

    /**
     * Fills a compiled statement through greenDAO's Database abstraction, and the SQLiteStatement
     * overload below binds exactly the same way. Each bind index is the property ordinal plus one,
     * since statement parameters are 1-based.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ClockInfo entity) {
        // A null statement or a null entity binds nothing and leaves the statement as it was.
        if(stmt != null && entity != null) {
            // Statements are reused across entities, so the old values must be cleared first.
            // Otherwise a field that is null now would keep the previous entity's value instead of
            // becoming NULL.
            stmt.clearBindings();

            Long client_id = entity.getClient_id();
            // Skipping a null key leaves parameter 1 unbound, which means NULL, so SQLite chooses
            // the row id on insert.
            if (client_id != null) {
                stmt.bindLong(1, client_id);
            }

            Long id = entity.getId();
            if (id != null) {
                stmt.bindLong(2, id);
            }

            Long user_id = entity.getUser_id();
            if (user_id != null) {
                stmt.bindLong(3, user_id);
            }

            Integer type = entity.getType();
            if (type != null) {
                // Integer values are widened to long for binding, and SQLite stores them as
                // INTEGER either way.
                stmt.bindLong(4, type);
            }

            Integer model_type = entity.getModel_type();
            if (model_type != null) {
                stmt.bindLong(5, model_type);
            }

            String model_content = entity.getModel_content();
            if (model_content != null) {
                // Strings are bound as text, and a null string stays NULL rather than becoming an
                // empty string.
                stmt.bindString(6, model_content);
            }

            Integer repeat_type = entity.getRepeat_type();
            if (repeat_type != null) {
                stmt.bindLong(7, repeat_type);
            }

            String repeat_content = entity.getRepeat_content();
            if (repeat_content != null) {
                stmt.bindString(8, repeat_content);
            }

            Integer task_type = entity.getTask_type();
            if (task_type != null) {
                stmt.bindLong(9, task_type);
            }

            String task_content = entity.getTask_content();
            if (task_content != null) {
                stmt.bindString(10, task_content);
            }

            Integer ring_type = entity.getRing_type();
            if (ring_type != null) {
                stmt.bindLong(11, ring_type);
            }

            String ring_content = entity.getRing_content();
            if (ring_content != null) {
                stmt.bindString(12, ring_content);
            }

            String note = entity.getNote();
            if (note != null) {
                stmt.bindString(13, note);
            }

            Integer icon_id = entity.getIcon_id();
            if (icon_id != null) {
                stmt.bindLong(14, icon_id);
            }

            Integer early_remind = entity.getEarly_remind();
            if (early_remind != null) {
                stmt.bindLong(15, early_remind);
            }

            Integer is_early_remind = entity.getIs_early_remind();
            if (is_early_remind != null) {
                stmt.bindLong(16, is_early_remind);
            }

            Integer remind_start_time = entity.getRemind_start_time();
            if (remind_start_time != null) {
                stmt.bindLong(17, remind_start_time);
            }

            String share_url = entity.getShare_url();
            if (share_url != null) {
                stmt.bindString(18, share_url);
            }

            Integer is_share_create = entity.getIs_share_create();
            if (is_share_create != null) {
                stmt.bindLong(19, is_share_create);
            }

            Integer status = entity.getStatus();
            if (status != null) {
                stmt.bindLong(20, status);
            }

            Integer is_upload = entity.getIs_upload();
            if (is_upload != null) {
                stmt.bindLong(21, is_upload);
            }

            Long add_time = entity.getAdd_time();
            if (add_time != null) {
                stmt.bindLong(22, add_time);
            }

            Long update_time = entity.getUpdate_time();
            if (update_time != null) {
                stmt.bindLong(23, update_time);
            }

            Long first_diabolo_time = entity.getFirst_diabolo_time();
            if (first_diabolo_time != null) {
                stmt.bindLong(24, first_diabolo_time);
            }

            Integer vibrate = entity.getVibrate();
            if (vibrate != null) {
                stmt.bindLong(25, vibrate);
            }

            Integer ismute = entity.getIsmute();
            if (ismute != null) {
                stmt.bindLong(26, ismute);
            }

            Integer volume = entity.getVolume();
            if (volume != null) {
                stmt.bindLong(27, volume);
            }

            Integer volume_fadein = entity.getVolume_fadein();
            if (volume_fadein != null) {
                stmt.bindLong(28, volume_fadein);
            }

            Integer cover_volume = entity.getCover_volume();
            if (cover_volume != null) {
                stmt.bindLong(29, cover_volume);
            }

            Integer switch_value = entity.getSwitch_value();
            if (switch_value != null) {
                stmt.bindLong(30, switch_value);
            }

            Integer is_def_clock = entity.getIs_def_clock();
            if (is_def_clock != null) {
                stmt.bindLong(31, is_def_clock);
            }

            Integer already_remind_count = entity.getAlready_remind_count();
            if (already_remind_count != null) {
                stmt.bindLong(32, already_remind_count);
            }

            Long remind_later_time = entity.getRemind_later_time();
            if (remind_later_time != null) {
                stmt.bindLong(33, remind_later_time);
            }

            String remind_id = entity.getRemind_id();
            if (remind_id != null) {
                stmt.bindString(34, remind_id);
            }

            String later_remind_id = entity.getLater_remind_id();
            if (later_remind_id != null) {
                stmt.bindString(35, later_remind_id);
            }

            String later_remind_times = entity.getLater_remind_times();
            if (later_remind_times != null) {
                stmt.bindString(36, later_remind_times);
            }

            String delay = entity.getDelay();
            if (delay != null) {
                stmt.bindString(37, delay);
            }

            Integer remind_way = entity.getRemind_way();
            if (remind_way != null) {
                // Index 38 is the last of the 38 columns; any new property would continue at 39
                // here, in the overload below, and at offset 38 in both readEntity methods.
                stmt.bindLong(38, remind_way);
            }
        }
    }

    /**
     * Binds the same values as the DatabaseStatement overload, but for Android's SQLiteStatement,
     * so both overloads have to change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClockInfo entity) {
        if(stmt != null && entity != null) {
            stmt.clearBindings();

            Long client_id = entity.getClient_id();
            if (client_id != null) {
                stmt.bindLong(1, client_id);
            }

            Long id = entity.getId();
            if (id != null) {
                stmt.bindLong(2, id);
            }

            Long user_id = entity.getUser_id();
            if (user_id != null) {
                stmt.bindLong(3, user_id);
            }

            Integer type = entity.getType();
            if (type != null) {
                stmt.bindLong(4, type);
            }

            Integer model_type = entity.getModel_type();
            if (model_type != null) {
                stmt.bindLong(5, model_type);
            }

            String model_content = entity.getModel_content();
            if (model_content != null) {
                stmt.bindString(6, model_content);
            }

            Integer repeat_type = entity.getRepeat_type();
            if (repeat_type != null) {
                stmt.bindLong(7, repeat_type);
            }

            String repeat_content = entity.getRepeat_content();
            if (repeat_content != null) {
                stmt.bindString(8, repeat_content);
            }

            Integer task_type = entity.getTask_type();
            if (task_type != null) {
                stmt.bindLong(9, task_type);
            }

            String task_content = entity.getTask_content();
            if (task_content != null) {
                stmt.bindString(10, task_content);
            }

            Integer ring_type = entity.getRing_type();
            if (ring_type != null) {
                stmt.bindLong(11, ring_type);
            }

            String ring_content = entity.getRing_content();
            if (ring_content != null) {
                stmt.bindString(12, ring_content);
            }

            String note = entity.getNote();
            if (note != null) {
                stmt.bindString(13, note);
            }

            Integer icon_id = entity.getIcon_id();
            if (icon_id != null) {
                stmt.bindLong(14, icon_id);
            }

            Integer early_remind = entity.getEarly_remind();
            if (early_remind != null) {
                stmt.bindLong(15, early_remind);
            }

            Integer is_early_remind = entity.getIs_early_remind();
            if (is_early_remind != null) {
                stmt.bindLong(16, is_early_remind);
            }

            Integer remind_start_time = entity.getRemind_start_time();
            if (remind_start_time != null) {
                stmt.bindLong(17, remind_start_time);
            }

            String share_url = entity.getShare_url();
            if (share_url != null) {
                stmt.bindString(18, share_url);
            }

            Integer is_share_create = entity.getIs_share_create();
            if (is_share_create != null) {
                stmt.bindLong(19, is_share_create);
            }

            Integer status = entity.getStatus();
            if (status != null) {
                stmt.bindLong(20, status);
            }

            Integer is_upload = entity.getIs_upload();
            if (is_upload != null) {
                stmt.bindLong(21, is_upload);
            }

            Long add_time = entity.getAdd_time();
            if (add_time != null) {
                stmt.bindLong(22, add_time);
            }

            Long update_time = entity.getUpdate_time();
            if (update_time != null) {
                stmt.bindLong(23, update_time);
            }

            Long first_diabolo_time = entity.getFirst_diabolo_time();
            if (first_diabolo_time != null) {
                stmt.bindLong(24, first_diabolo_time);
            }

            Integer vibrate = entity.getVibrate();
            if (vibrate != null) {
                stmt.bindLong(25, vibrate);
            }

            Integer ismute = entity.getIsmute();
            if (ismute != null) {
                stmt.bindLong(26, ismute);
            }

            Integer volume = entity.getVolume();
            if (volume != null) {
                stmt.bindLong(27, volume);
            }

            Integer volume_fadein = entity.getVolume_fadein();
            if (volume_fadein != null) {
                stmt.bindLong(28, volume_fadein);
            }

            Integer cover_volume = entity.getCover_volume();
            if (cover_volume != null) {
                stmt.bindLong(29, cover_volume);
            }

            Integer switch_value = entity.getSwitch_value();
            if (switch_value != null) {
                stmt.bindLong(30, switch_value);
            }

            Integer is_def_clock = entity.getIs_def_clock();
            if (is_def_clock != null) {
                stmt.bindLong(31, is_def_clock);
            }

            Integer already_remind_count = entity.getAlready_remind_count();
            if (already_remind_count != null) {
                stmt.bindLong(32, already_remind_count);
            }

            Long remind_later_time = entity.getRemind_later_time();
            if (remind_later_time != null) {
                stmt.bindLong(33, remind_later_time);
            }

            String remind_id = entity.getRemind_id();
            if (remind_id != null) {
                stmt.bindString(34, remind_id);
            }

            String later_remind_id = entity.getLater_remind_id();
            if (later_remind_id != null) {
                stmt.bindString(35, later_remind_id);
            }

            String later_remind_times = entity.getLater_remind_times();
            if (later_remind_times != null) {
                stmt.bindString(36, later_remind_times);
            }

            String delay = entity.getDelay();
            if (delay != null) {
                stmt.bindString(37, delay);
            }

            Integer remind_way = entity.getRemind_way();
            if (remind_way != null) {
                stmt.bindLong(38, remind_way);
            }
        }
    }

    /**
     * The key is CLIENT_ID at offset+0. A NULL there gives null instead of the value getLong would
     * return for a NULL column.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);    
    }    

    /**
     * offset is where this entity's columns start in the cursor row, and greenDAO passes a nonzero
     * value when other columns come first. For example, with offset 3, note (ordinal 12) is read
     * from column 15.
     */
    @Override
    public ClockInfo readEntity(Cursor cursor, int offset) {
        // The arguments follow the ClockInfo constructor order, which matches the ordinals. Each
        // column is checked with isNull first, so a NULL number becomes a Java null rather than 0.
        ClockInfo entity = new ClockInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // client_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // user_id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // model_type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // model_content
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // repeat_type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // repeat_content
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // task_type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // task_content
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // ring_type
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ring_content
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // note
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // icon_id
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // early_remind
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // is_early_remind
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // remind_start_time
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // share_url
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // is_share_create
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // status
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // is_upload
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // add_time
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // update_time
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // first_diabolo_time
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // vibrate
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // ismute
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // volume
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // volume_fadein
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // cover_volume
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // switch_value
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // is_def_clock
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // already_remind_count
            cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32), // remind_later_time
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // remind_id
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // later_remind_id
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // later_remind_times
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // delay
            cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37) // remind_way
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row, including client_id, so greenDAO
     * can refresh an instance in place. Every setter is therefore called, including with null
     * values.
     */
    @Override
    public void readEntity(Cursor cursor, ClockInfo entity, int offset) {
        entity.setClient_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUser_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setModel_type(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setModel_content(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRepeat_type(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setRepeat_content(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTask_type(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setTask_content(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRing_type(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setRing_content(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNote(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIcon_id(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setEarly_remind(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setIs_early_remind(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setRemind_start_time(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setShare_url(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIs_share_create(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setStatus(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setIs_upload(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setAdd_time(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setUpdate_time(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setFirst_diabolo_time(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setVibrate(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setIsmute(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setVolume(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setVolume_fadein(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setCover_volume(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setSwitch_value(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setIs_def_clock(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setAlready_remind_count(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setRemind_later_time(cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32));
        entity.setRemind_id(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setLater_remind_id(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setLater_remind_times(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setDelay(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setRemind_way(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
     }
    
    /**
     * greenDAO calls this after an insert with the row id SQLite returned, which equals CLIENT_ID
     * because of the rowid alias, so the entity can be found by its key afterwards. For example,
     * inserting with client_id null into a table whose largest CLIENT_ID is 41 normally yields 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(ClockInfo entity, long rowId) {
        entity.setClient_id(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for an entity whose client_id has not been set yet.
     */
    @Override
    public Long getKey(ClockInfo entity) {
        if(entity != null) {
            return entity.getClient_id();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this expects a non-null entity. greenDAO uses it to choose between the update
     * and insert paths, for example in save.
     */
    @Override
    public boolean hasKey(ClockInfo entity) {
        return entity.getClient_id() != null;
    }

    /**
     * Returning true lets greenDAO update and refresh this entity in place, which relies on the
     * three-argument readEntity above.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }


    /**
     * Updates matching rows of this table in a transaction; returns -1 on failure.
     */
    public int update(final ContentValues values, final String where, final String[] whereArgs){
        // Returns the number of rows changed by SQLiteDatabase.update: 0 means no row matched, and
        // -1 means the transaction threw. The where clause uses ? placeholders filled from
        // whereArgs, and a null where updates every row.
        int result_count = 0;
        try {
            // callInTx runs the callable inside a session transaction and rethrows anything it
            // throws, which the catch below turns into -1.
            result_count = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // The table name comes from getTablename(), which is the name held in the
                    // DaoConfig, while the log message below uses the static TABLENAME.
                    String upadteSql = getTablename();
                    return getSQLiteDatabase().update(upadteSql , values, where , whereArgs);
                }
            });

        } catch (Exception e) {
            // Logs with TABLENAME as the tag, then sets -1 so callers can tell a failure apart
            // from zero matching rows.
            Logger.error(TABLENAME, "updateException '"+TABLENAME+"' e.getMessage = " + e.getMessage());
            result_count = -1;
        }
        // Runs on success and on failure alike. The raw update bypasses the identity scope, so
        // without this, cached entities would keep their old field values.
        refresh();
        return result_count;
    }
    /**
     * 修改
     */
    public int update(final String sql){
        // Runs one arbitrary SQL statement in a transaction. The result is 0 on success whatever
        // the number of rows touched, or -1 if it threw, so callers cannot get a row count from
        // it.
        int result_count = 0;
        try {
            result_count = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // execSQL runs a single statement and returns nothing, which is why the
                    // callable returns a fixed 0.
                    getSQLiteDatabase().execSQL(sql);
                    return 0;
                }
            });

        } catch (Exception e) {
            // The full SQL text is logged together with the error message, with TABLENAME as the
            // tag.
            Logger.error(TABLENAME, "updateException '"+TABLENAME+"' sql = '"+sql +"' " +" ; e.getMessage = " + e.getMessage());
            result_count = -1;
        }
        // Clears the caches for the same reason as in the ContentValues update.
        refresh();
        return result_count;
    }

    /**
     * Returns the underlying Android database.
     */
    public SQLiteDatabase getSQLiteDatabase(){
        // getRawDatabase returns the object that greenDAO's Database wraps. The cast succeeds only
        // when that object is Android's SQLiteDatabase; otherwise it throws ClassCastException.
        Database db = this.getDatabase();
        Object object = db.getRawDatabase();
        return (SQLiteDatabase) object;
    }

    /**
     * Removes every cached entity from both identity maps, so later loads build fresh objects from
     * the database; entities that callers already hold are not changed. Either scope may be null,
     * hence the checks.
     */
    public void refresh(){
        if(identityScope != null) identityScope.clear();
        if(identityScopeLong != null) identityScopeLong.clear();
    }
}
