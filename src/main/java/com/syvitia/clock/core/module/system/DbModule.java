/*
 * Opens the system greenDAO database link_sys.db during onCreate and exposes the resulting
 * session. Opening is retried, first under the app's dataDir path and, if that never succeeds,
 * under a path built from Environment.getDataDirectory(). Failures are appended to the shared
 * errLog and reflected in initState.
 */
package com.syvitia.clock.core.module.system;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.syvitia.clock.core.IInterCore;
import com.syvitia.clock.core.dao.DaoMasterSys;
import com.syvitia.clock.core.dao.DaoSessionSys;
import com.syvitia.clock.core.module.BaseModule;
import com.syvitia.device.DeviceConfig;
import com.syvitia.device.DeviceUtil;
import com.syvitia.device.Logger;

import java.io.File;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 数据库功能模块
 *
 */
public class DbModule extends BaseModule {
	private static final String TAG = "DbModule";

	public final static String DB_SYS_NAME = "link_sys.db";

	public DaoMasterSys daoMasterSys;
	private DaoSessionSys daoSessionSys;

	public SQLiteDatabase dbSys;
	/**
	 * Reset at each initSysDb call; it collects one line per failed open attempt, holding the
	 * error message and the database root.
	 */
	public static StringBuilder errLog = new StringBuilder();

	/**
	 * Shared by both open paths and only ever counted down: the first path gets up to 11 tries (10
	 * down to 0), and once those are used up the fallback path gets a single try.
	 */
	public int openSysDatabaseTryTimes = 10;

    /** 0 - 未初始化, 1 - 初始化中, 2 - 初始化完成, 3 - 初始化失败 */
	public int initState = 0;

	public static String getAccountRoot(Context context, long nAccountId) {
		String root = getDbFilePath(context);
		// Per-account folder under the databases root; for example, id 42 gives <root>42/ followed
		// by the platform separator.
		String dbFile = root + String.valueOf(nAccountId) + File.separator;

		return dbFile;
	}

	public static String getDbFilePath(Context context) {
		// Prefixed with Environment.getDataDirectory(), usually /data, this yields
		// /data/data/<package>/databases/.
		String root = "/data/" + context.getPackageName() + "/databases/";
		String filesPath = Environment.getDataDirectory() + root;
		return filesPath;
	}

	@Override
	public void onCreate(IInterCore core) {
		super.onCreate(core);
		// initState is set to 1 before opening, so it reads as in progress until openSysDatabase
		// moves it to 2 or 3.
		this.initState = 1;

		initSysDb();

		QueryBuilder.LOG_SQL = !DeviceConfig.verbose;
		QueryBuilder.LOG_VALUES =  !DeviceConfig.verbose;
		Logger.debug("PlanPad, DbModule init");
	}


	private void initSysDb() {
		String sysDbPath = this.mContext.getApplicationInfo().dataDir + "/databases/" + DbModule.DB_SYS_NAME;
		int ver = DaoMasterSys.SCHEMA_VERSION;
		DaoMasterSys.DevOpenHelper helperSys = null;
		// The schema version is passed to the helper explicitly only on Honeycomb and later.
		if (DeviceUtil.isHoneycombOrLater()) {
			helperSys = new DaoMasterSys.DevOpenHelper(mContext, sysDbPath, null, ver);
		} else {
			helperSys = new DaoMasterSys.DevOpenHelper(mContext, sysDbPath, null);
		}
		errLog = new StringBuilder();
		openSysDatabase(helperSys);
		if (null == dbSys) {
			sysDbPath = getDbFilePath(mContext) +  DB_SYS_NAME;
			if (DeviceUtil.isHoneycombOrLater()) {
				helperSys = new DaoMasterSys.DevOpenHelper(mContext, sysDbPath, null, ver);
			} else {
				helperSys = new DaoMasterSys.DevOpenHelper(mContext, sysDbPath, null);
			}
			openSysDatabase(helperSys);
		}

		// The DAO master and session are built from whichever open attempt assigned dbSys last.
		daoMasterSys = new DaoMasterSys(dbSys);
		daoSessionSys = daoMasterSys.newSession();
	}

	private void openSysDatabase(DaoMasterSys.DevOpenHelper helperSys) {
		while (true) {
			try {
				dbSys = helperSys.getWritableDatabase();
				this.initState = 2;
				break;
			} catch (Throwable ex) {
				this.initState = 3;
				Logger.error(TAG, "openSysDatabase DaoMasterSys Throwable : " + ex.getMessage());
				errLog.append("openSysDatabaseError:");
				errLog.append(ex.getMessage()).append(" root:").append(getDbFilePath(mContext)).append("\n");
				// Post-decrement: the check sees the old value, so starting from 10 the loop stops
				// after the attempt that sees 0, leaving the counter at -1.
				if (this.openSysDatabaseTryTimes-- <= 0) {
					break;
				}
			}
		}
	}

	public DaoSessionSys getDaoSessionSys() {
		return daoSessionSys;
	}

	public boolean isDbAvalible() {
		return dbSys != null;
	}

}
