/*
 * Keeps red-dot flags in a separate preference store named red_cnt and tells registered
 * RedCntJNIListener instances when a flag is turned on. Most methods key each flag by appending
 * the current user id to the given name, so each account keeps its own dots; the device variants
 * and the badge count use the name as given. onCreate must run first, because it builds the
 * ConfigUtil that every other method uses, and each write is followed by commitSync.
 */
package com.syvitia.clock.core.module.system;

import com.syvitia.app.common.config.ConfigUtil;
import com.syvitia.clock.core.IInterCore;
import com.syvitia.clock.core.listener.RedCntJNIListener;
import com.syvitia.clock.core.module.BaseBuss;
import com.syvitia.clock.core.task.ListenerCallable;
import com.syvitia.clock.core.utils.AppUtils;

public class RedCntModule extends BaseBuss<RedCntJNIListener> {
	private static final String TAG = "RedCntModule";

	public static final String PREFERENCE_NAME = "red_cnt";
	/**
	 * The badge count is stored under this exact key with no user id suffix, so all accounts on
	 * the device share it.
	 */
	public static final String KEY_BADGE_BTN = "rd_badge_";
	public static final String KEY_COLOR_BTN = "rd_color_btn_";
	public static final String KEY_SHARE_BTN = "rd_share_btn_";
	public static final String KEY_SORT_BTN = "rd_sort_btn_";

	//有新信红点
	public static final String RD_KEY_NEW_LETTER = "rd_key_new_letter";
	//有新的更改主页红点
	public static final String RD_KEY_SET_MAIN_PAGE = "rd_key_set_main_page";

	//提醒便签红点
	public static final String RD_KEY_REMIND_NOTE = "rd_key_remind_note";
	//日历便签
	public static final String RD_KEY_CALENDAR_NOTE = "rd_key_calendar_note";
	//归档红点
	public static final String RD_KEY_ARCHIVE = "rd_key_archive";
	//相册分享红点
	public static final String RD_KEY_SHARE = "rd_key_share";
	//有新锁屏图片
	public static final String RD_KEY_NEW_LOCK_PAGE = "rd_key_new_lock_page";

	public static final String RD_KEY_CHANGE_LOCK_PAGE = "rd_key_change_lock_page";

	private ConfigUtil mConfigUtil;

	/**
	 * Supplies the suffix for per-account keys: for the name rd_key_archive and user 42, the
	 * stored key is rd_key_archive42.
	 */
	public static long getAccountId() {
		return AppUtils.getUserId();
	}

	@Override
	public void onCreate(IInterCore core) {
		super.onCreate(core);
		mConfigUtil = new ConfigUtil(getAppContext(), PREFERENCE_NAME);
	}

	public void clearRedcnt(String cntName) {
		remove(cntName + getAccountId());
	}

	public boolean getRedcnt(String cntName) {
		return mConfigUtil.loadBooleanKey(cntName + getAccountId(), false);
	}

	public boolean getRedcnt(String cntName, boolean defaul) {
		return mConfigUtil.loadBooleanKey(cntName + getAccountId(), defaul);
	}

	/**
	 * Only setting a dot to true notifies listeners; saving false is silent, and so is
	 * clearRedcnt.
	 */
	public void setRedcnt(String cntName, boolean bRedCnt) {
		setRedCntWithNotify(cntName + getAccountId(), bRedCnt);
	}

	private void setRedCntWithNotify(final String cntName, boolean bRedCnt) {
		mConfigUtil.saveBooleanKey(cntName, bRedCnt);
		mConfigUtil.commitSync();

		if (bRedCnt) {
			// The listener receives the user-suffixed key, not the bare name the caller passed.
			notifyRedCnt(cntName);
		}
	}

	/**
	 * Takes the full stored key; per-account callers add the user id suffix before calling.
	 */
	public void remove(String cntName) {
		mConfigUtil.removeKey(cntName);
		mConfigUtil.commitSync();
	}

	public void notifyRedCnt(final String cntName) {
		callbackListener(new ListenerCallable<RedCntJNIListener>() {
			@Override
			public void call(RedCntJNIListener listener) {
				listener.OnRedotUpdateOK(cntName);
			}
		});
	}

	//bit操作
	public boolean getRedcntBit(String cntName, long bit) {
		// bit is a mask: with a stored value of 5 (binary 101), bit 4 returns true and bit 2
		// returns false.
		long value = mConfigUtil.loadLongKey(cntName + getAccountId(), 0);
		return ((value & bit) != 0);
	}

	public void clearRedcntBit(String cntName, long bit) {
		String _cntName = cntName + getAccountId();
		long value = mConfigUtil.loadLongKey(_cntName, 0);
		// Clears only the mask bits: 5 with bit 1 leaves 4, which is saved; 4 with bit 4 leaves 0,
		// so the key is removed instead of being stored as zero.
		long newValue = value & (~bit);
		if (newValue == 0) {
			remove(_cntName);
		} else {
			mConfigUtil.saveLongKey(_cntName, newValue);
			mConfigUtil.commitSync();
		}
	}

	public boolean getRedcntBitAll(String cntName) {
		long value = mConfigUtil.loadLongKey(cntName + getAccountId(), 0);
		// True when any bit is set; a missing key reads as 0.
		return value != 0;
	}

	public long getRedcntValue(String cntName) {
		return mConfigUtil.loadLongKey(cntName + getAccountId(), 0);
	}

	public void clearDeviceRedcnt(String cntName) {

		remove(cntName);
	}

	public boolean getDeviceRedcnt(String cntName) {
		return mConfigUtil.loadBooleanKey(cntName, false);
	}

	public boolean getDeviceRedcnt(String cntName, boolean defaul) {
		return mConfigUtil.loadBooleanKey(cntName, defaul);
	}

	public void setDeviceRedcnt(String cntName, boolean bRedCnt) {
		 mConfigUtil.saveBooleanKey(cntName, bRedCnt);
		 mConfigUtil.commitSync();
	}

	public int getBadgeCnt() {
		return mConfigUtil.loadIntKey(KEY_BADGE_BTN, 0);
	}

	public void setBadgeCnt(int cnt) {
		mConfigUtil.saveIntKey(KEY_BADGE_BTN, cnt);
		mConfigUtil.commitSync();
	}

}
