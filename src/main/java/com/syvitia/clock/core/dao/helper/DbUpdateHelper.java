/*
 * Applies schema upgrade statements from UpdateDbSystem.SQL to a SQLite database, one version step
 * at a time. onUpgradeSystem runs update and logs any exception rather than throwing it.
 * getLastSQLs returns that same table wrapped in a one-element outer array.
 */
package com.syvitia.clock.core.dao.helper;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syvitia.device.Logger;

public class DbUpdateHelper {

    public static void onUpgradeSystem(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            update(db, oldVersion, newVersion, UpdateDbSystem.SQL);
        } catch (Exception e) {
            Logger.error("zhangsan : onUpgradeSystem , " + e.getMessage());
        }
    }

    /**
     * 最新的数据库升级SQL数组信息
     */
    public static String[][][] getLastSQLs() {
        return new String[][][]{
                UpdateDbSystem.SQL
        };
    }

    /**
     * 依次执行从 startVersion 升级到 endVersion 所需的SQL，单条失败只记录日志
     */
    public static final void update(SQLiteDatabase db, int startVersion, int endVersion, String[][] sqlAry) {
        // Step i holds the statements for leaving version i+1. Upgrading from 1 to 3 runs steps 0
        // and 1, and equal versions run nothing. A version past the table's end raises an index
        // exception, which onUpgradeSystem catches and logs.
        for (int i = startVersion - 1; i < endVersion - 1; i++) {
            for (String sql : sqlAry[i]) {
                if (!TextUtils.isEmpty(sql)) {
                    try {
                        db.execSQL(sql);
                    } catch (Exception e) {
                        Logger.error("zhangsan : update sql = " + sql + " , e:" + e.getMessage());
                    }
                }
            }
        }
    }

}
