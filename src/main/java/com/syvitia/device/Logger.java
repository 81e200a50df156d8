/*
 * Sends messages to logcat and buffers them, timestamped, in a shared list. An append that finds 5
 * seconds passed since the last flush hands the whole buffer to a single-thread executor. That
 * thread appends the batch to logFilePath, rotates the file into logDir at 1 MiB and prunes old
 * files. info and debug act only when DeviceConfig.enabled, while error and logLinkError always
 * log. setLogPaths must be called for anything to reach a file, and setContext for the prune start
 * time to persist.
 */
package com.syvitia.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Logger {
    /**
     * Used only for SharedPreferences access in saveLongKey and cleanOldLogs.
     */
    private static Context appContext;

    /**
     * Starts at 0, so the first append of the process flushes at once.
     */
    private static long lastFlushTime;
    /**
     * Every access synchronizes on this list itself, both when appending and when swapping out a
     * batch.
     */
    private static final ArrayList<String> pendingLogs = new ArrayList<>();

    public static void setContext(Context c) {
        appContext = c;
    }

    private static String logFilePath;
    private static String logDir;

    // 设置日志目录和日志文件路径
    public static void setLogPaths(String dir, String path) {
        logDir = dir;
        logFilePath = path;
    }

    // 使用这个方法可以控制是否走Logcat
    public static void info(String tag, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (DeviceConfig.enabled) {
            Log.i(tag, content);
            appendLog(content);
        }
    }

    public static void debug(String tag, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (DeviceConfig.enabled) {
            Log.d(tag, content);
            appendLog(content);
        }
    }

    public static void error(String tag, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // 错误和异常一定被输入到Logcat
        Log.e(tag, content);
        // Unlike the tagged info and debug, this variant puts the tag in the file line as well.
        appendLog(tag + " : " + content);
    }

    public static void logLinkError(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // 错误和异常一定被输入到Logcat
        Log.e("link", content);
        // 要求立即刷新和写入
        lastFlushTime = 0;
        appendLog(content);
    }

    public static void info(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (DeviceConfig.enabled) {
            final String link = "link";
            Log.i(link, content);
            appendLog(content);
        }
    }

    public static void debug(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (DeviceConfig.enabled) {
            final String link = "link";
            Log.d(link, content);
            appendLog(content);
        }
    }

    public static void error(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        final String link = "link";
        // 错误和异常一定被输入到Logcat
        Log.e(link, content);
        appendLog(content);
    }

    /**
     * SimpleDateFormat keeps mutable state, so each thread gets its own instance.
     */
    private static ThreadLocal<SimpleDateFormat> dateFormatter = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected final SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        }
    };

    private static void appendLog(String content) {
        // add content to ready list
        synchronized (pendingLogs) {
            long now = System.currentTimeMillis();
            String date = dateFormatter.get().format(now);
            // Each buffered line is the time as yyyy-MM-dd HH:mm:ss, two spaces, then the content.
            pendingLogs.add(date + "  " + content);
        }
        // The time check runs only on appends; with no timer, lines stay buffered until a later
        // append falls outside the window.
        flushIfDue();
    }

    private static void flushIfDue() {
        // 5秒钟最多写一次日志
        long now = System.currentTimeMillis();
        // With the last flush at t, an append at t+3000 only buffers, while an append at t+5000
        // sends the whole buffer.
        if (now - lastFlushTime < 5000) {
            return;
        }
        // The time is set before the buffer is swapped, so concurrent appends within the next 5
        // seconds return early.
        lastFlushTime = now;
        ArrayList<String> copy = null;
        synchronized (pendingLogs) {
            if (pendingLogs.size() > 0) {
                // Copying and clearing under the lock lets appenders continue while the executor
                // writes the copy.
                copy = new ArrayList<>(pendingLogs);
                pendingLogs.clear();
            }
        }

        // do flush
        if (copy != null && copy.size() > 0) {
            final ArrayList<String> batch = copy;
            flushExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        StringBuilder sb = new StringBuilder();
                        // Each batch begins with a newline, which separates it from the previous
                        // write in the file.
                        sb.append("\n");
                        for (String logLine : batch) {
                            sb.append(logLine);
                            sb.append("\n");
                        }
                        // 添加之后清理批量日志
                        batch.clear();
                        // 写log文件
                        writeLogFile(sb.toString());
                        // 每次添加日志后都能够检查一次日志文件夹
                        cleanOldLogs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * A single thread writes batches one at a time in submission order, so the file and the
     * cleanup never race each other.
     */
    private static final ExecutorService flushExecutor = Executors.newSingleThreadScheduledExecutor();

    private static long uilogStartTime;

    @SuppressLint("ApplySharedPref")
    private static void saveLongKey(String key, long value) {
        if (appContext == null) {
            return;
        }
        // The preferences file is named after the key itself, the same name cleanOldLogs reads
        // from.
        SharedPreferences sp = appContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        // commit is synchronous, and it runs on the executor thread because cleanOldLogs is only
        // called from there.
        editor.commit();
    }

    static void writeLogFile(final String content) {
        if (TextUtils.isEmpty(logFilePath)) {
            return;
        }

        try {
            final File file = new File(logFilePath);
            // A file of 1 MiB (1048576 bytes) or more is renamed to <millis>.txt in logDir, and
            // the current content is written to a fresh file.
            if (FileUtils.getFileSize(file) >= 1 * 1024 * 1024L) { // 1M
                file.renameTo(new File(logDir, System.currentTimeMillis() + ".txt"));
            }

            if (TextUtils.isEmpty(content)) {
                return;
            }

            FileOutputStream fos = null;
            try {
                // ensureFile creates missing parent directories and the file, so the first write
                // after a rotation starts a new file.
                if (FileUtils.ensureFile(file)) {
                    fos = new FileOutputStream(file, true);
                    fos.write(content.getBytes());
                    fos.flush();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                FileUtils.closeQuietly(fos);
            }
        } catch (Throwable e) {
            // 写log失败了
        }
    }

    // 清理日志目录
    static void cleanOldLogs() {
        // 1. 若没有起始标记时间，则记录当前时间为起始时间
        // 2. 距离起始时间超过6天时，删除日志目录中3天内未修改过的文件
        // 3. 清理后把起始时间更新为当前时间
        if (uilogStartTime == 0) {
            // The start time is loaded once per process, from the preferences file written by
            // saveLongKey.
            uilogStartTime = appContext == null ? 0 : appContext.getSharedPreferences("uilog_start_time", Context.MODE_PRIVATE).getLong("uilog_start_time", 0);
            if (uilogStartTime == 0) {
                // 记录第一次存储日志以来的时间
                uilogStartTime = System.currentTimeMillis();
                saveLongKey("uilog_start_time", uilogStartTime);
            }
        }

        // Cleanup waits until 6 days (518400000 ms) have passed since the start time. Before that,
        // every call returns here.
        long now = System.currentTimeMillis();
        // 计算距离标记时间以后的天数
        if (now - uilogStartTime < 6 * 24 * 60 * 60 * 1000L) {
            return;
        }

        try {
            File dir = new File(logDir);
            if (!dir.isDirectory()) {
                return;
            }

            File[] files = dir.listFiles();
            if (files != null && files.length != 0) {
                // Files not modified within the last 3 days (259200000 ms) are deleted, so older
                // files go and recent ones remain.
                long limitTime = now - 3 * 24 * 3600 * 1000L;
                for (File file : files) {
                    if (file == null) {
                        continue;
                    }

                    if (file.lastModified() < limitTime) {
                        file.delete();
                    }
                }

                // The start time is reset only when the directory held files, so an empty
                // directory leaves it unchanged and the check repeats on every later flush.
                uilogStartTime = System.currentTimeMillis();
                saveLongKey("uilog_start_time", uilogStartTime);
            }
        } catch (Throwable ignore) {
            // ignore
        }
    }
}
