/*
 * Holds the ordered upgrade statements that DbUpdateHelper.update runs, with one inner array per
 * version step. Step 0 builds the remind table from RemindInfoDao's create-table SQL. Step 1 adds
 * two TEXT columns and one INTEGER column to the clock table, so existing rows hold null in them.
 */
package com.syvitia.clock.core.dao.helper;

import com.syvitia.clock.core.dao.ClockInfoDao;
import com.syvitia.clock.core.dao.RemindInfoDao;

public class UpdateDbSystem {

    // 下标 n 的SQL在从版本 n+1 升级时执行
    public static final String[][] SQL = {
            //1版本升级到2：创建提醒表
            {
                    RemindInfoDao.getCreateTableSql(true, RemindInfoDao.TABLENAME),
            },
            //2版本升级到3
            {
                    "ALTER TABLE " + ClockInfoDao.TABLENAME + " ADD " + ClockInfoDao.Properties.Delay.columnName + " TEXT;",
                    "ALTER TABLE " + ClockInfoDao.TABLENAME + " ADD " + ClockInfoDao.Properties.Later_remind_times.columnName + " TEXT;",
                    "ALTER TABLE " + ClockInfoDao.TABLENAME + " ADD " + ClockInfoDao.Properties.Remind_way.columnName + " INTEGER;",
            },
    };


}
