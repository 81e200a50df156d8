/*
 * Static file helpers that swallow I/O errors and report failure through return values instead: an
 * empty string, false, null or 0. ensureFile builds on prepareFile, which relies on createDirs,
 * deleteRecursively and deleteFileSafely. deleteFile sends directories to deleteRecursively and
 * plain files to deleteFileSafely. Logger uses getFileSize, ensureFile and closeQuietly when
 * writing its log file.
 */
package com.syvitia.device;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {
    public static String readAsset(Context context, String filePath) {
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(filePath);
            // The buffer is sized from available() and filled by a single read call, then decoded
            // as UTF-8.
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            String text = new String(buffer, "UTF-8");
            return text;
        } catch (IOException e) {
            // Any IOException, a missing asset included, gives an empty string rather than null.
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static long getFileSize(File file) {
        if (file != null && file.exists()) {
            return file.length();
        }
        // A null or missing file gives 0, the same as an empty file.
        return 0;
    }

    public static final void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            // Close failures are printed, not rethrown, so callers can use this in finally blocks.
            e.printStackTrace();
        }
    }

    public static boolean ensureFile(File file) {
        // 确保文件父目录存在且文件存在。
        if (file != null) {
            // Asks prepareFile to create the file, so the result is false only for null input or
            // when createNewFile threw.
            return prepareFile(file, true, false) != null;
        }
        return false;
    }

    /**
     * An existing regular file is returned at once. A directory at that path is deleted with its
     * contents. Parent directories are then created and, if asked, an empty file. Returns null
     * only when createNewFile throws, and null for null input.
     */
    public static File prepareFile(File file, boolean isCreateFileIfNotExist, boolean isDeleteFileDirectlyWhenExist) {
        if (file != null) {
            if (file.exists()) {
                if (file.isDirectory()) {
                    if (DeviceConfig.enabled) {
                        Logger.error("prepareFile: has Dir: " + file.getAbsolutePath());
                    }
                    deleteRecursively(file, false);
                } else {
                    return file;
                }
            }
            // Parents must exist first, because createNewFile throws when the parent directory is
            // missing.
            createDirs(file.getParentFile(), false);
            if (isCreateFileIfNotExist) {
                try {
                    //noinspection Unused
                    boolean ret = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return file;
    }


    /**
     * 根据路径创建目录。若目标已存在但不是目录，会先删除它
     *
     * @param dirFile 目录File对象
     * @param reset   未使用
     */
    private static void createDirs(File dirFile, boolean reset) {
        if (dirFile != null) {
            // A regular file sitting on the directory path would make mkdirs fail, so it is
            // removed first.
            if (dirFile.exists() && !dirFile.isDirectory()) {
                if (DeviceConfig.enabled) {
                    Logger.error("createDirs: has file: " + dirFile.getAbsolutePath());
                }
                deleteFileSafely(dirFile, false);
            }
            //noinspection Unused
            boolean ret = dirFile.mkdirs();
        }
    }

    public static void createDirectories(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dirFile = new File(path);
        createDirs(dirFile, false);
    }

    public static boolean deletePath(String path) {
        if (TextUtils.isEmpty(path)) {
            // An empty or null path means there is nothing to delete, which counts as success.
            return true;
        }
        return deleteFile(new File(path), false);
    }

    // 删除文件或目录（目录会被递归删除）
    public static boolean deleteFile(File file, boolean reset) {
        boolean ret = false;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                ret = deleteRecursively(file, false);
            } else {
                ret = deleteFileSafely(file, false);
            }
        }
        // Returns false for null or missing input, and otherwise whatever the chosen delete
        // reports.
        return ret;
    }

    // 使用递归的方式删除一个目录及其内容
    private static boolean deleteRecursively(File dirObj, boolean reset) {
        boolean ret = false;
        try {
            // Contents are deleted depth first so that the directory is empty by the time it is
            // deleted itself.
            if (dirObj.exists() && dirObj.isDirectory()) {
                File[] listFiles = dirObj.listFiles();
                for (File child : listFiles) {
                    if (child.isFile()) {
                        deleteFileSafely(child, reset);
                    } else if (child.isDirectory()) {
                        deleteRecursively(child, reset);
                    }
                }
            }

            // The result reflects only the deletion of dirObj itself. If any child survived, the
            // directory is not empty and this returns false.
            ret = deleteFileSafely(dirObj, reset);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    // 安全的删除文件
    private static boolean deleteFileSafely(File fileObj, boolean reset) {
        if (fileObj == null || !fileObj.exists()) {
            return false;
        }

        boolean ret;
        if (reset) {
            // 删除前先重命名
            ret = false;
            try {
                // The temporary name appends "-" and the current millis, for example b.txt becomes
                // b.txt-12345.
                File dst = new File(fileObj.getAbsolutePath() + "-" + System.currentTimeMillis());
                if (fileObj.renameTo(dst)) {
                    ret = dst.delete();
                }
            } catch (Throwable e) {
            }
            // If the rename or the delete of the renamed file fails, it falls back to deleting the
            // original name.
            if (!ret) {
                ret = fileObj.delete();
            }
        } else {
            ret = fileObj.delete();
        }
        return ret;
    }

    public static String readFileToString(File file) {
        FileInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = new ByteArrayOutputStream();
            int bufSize = 1024;
            byte[] buffer = new byte[bufSize];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are decoded with the platform default charset, matching writeStringToFile's
            // getBytes.
            return out.toString();
        } catch (Throwable e) {
            // Any Throwable, including a missing file, gives an empty string. Both streams are
            // still closed in finally.
            return "";
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }
    }

    public static boolean writeStringToFile(String s, File file, boolean append) {
        FileOutputStream fos = null;
        try {
            // The append argument decides whether the file is extended or truncated. getBytes uses
            // the default charset.
            fos = new FileOutputStream(file, append);
            fos.write(s.getBytes());
            fos.flush();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, including a null string or file, gives false after the stack trace is
            // printed.
            return false;
        } finally {
            FileUtils.closeQuietly(fos);
        }
    }
}
