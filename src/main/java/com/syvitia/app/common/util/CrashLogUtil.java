package com.syvitia.app.common.util;

import android.content.Context;

import com.syvitia.device.FileUtils;

import java.io.File;

/**
 * The file where the crash sender keeps the last crash until it is reported.
 */
public final class CrashLogUtil {

    public static String getCrashLogPath(Context context) {
        return new File(context.getFilesDir(), "crash.log").getAbsolutePath();
    }

    /** "" when the file is missing. */
    public static String readFile(String path) {
        return FileUtils.readFileToString(new File(path));
    }
}
