/*
 * Measures a single file, or a directory tree summed recursively, in bytes and turns the byte
 * count into a double in a chosen unit or a readable string. The two path-based entry points share
 * one flow. A directory goes to getFileSizes, which walks its children and calls getFileSize for
 * each regular file, and the total is passed to one of the FormetFileSize overloads. Measuring
 * failures are caught and logged in those entry points, so callers get a size of 0 instead of an
 * exception. Units are binary: 1 KB is 1024 bytes.
 */
package com.syvitia.clock.core.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 获取File大小
 */
public class FileSizeUtil {

     /**
      * Pass one of these four codes as sizeType to getFileOrFilesSize; they select the divisor 1,
      * 1024, 1048576 or 1073741824 in the private FormetFileSize, and any other code yields 0.
      */
     public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
     public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
     public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
     public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值
    /**
     * 获取文件或文件夹大小
     * @param filePath
     * @param sizeType
     * @return
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize = 0;
        // Any exception thrown while measuring, even partway through a directory, leaves blockSize
        // at 0, because the total is only assigned when the helper returns.
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        // The result is rounded to two decimals, e.g. 1536 bytes with SIZETYPE_KB gives 1.5.
        return FormetFileSize(blockSize, sizeType);
    }

    /**
     * 自动格式单位获取文件或文件夹的大小
     * @param filePath
     * @return
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        // Unlike getFileOrFilesSize, the unit is chosen from the magnitude, e.g. 5242880 bytes
        // becomes "5.00M".
        return FormetFileSize(blockSize);
    }

    /**
     * 获取单个文件大小,单位为byte
     * @param file
     * @return
     * @throws Exception
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                // length() returns a long, so files larger than 2 GB are reported correctly.
                size = file.length();
            }
        } else {
            // A missing path is created as an empty file, so a later call finds it and measures 0;
            // this call still returns 0.
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * 获取文件夹大小,单位为byte
     * @param file
     * @return
     * @throws Exception
     */
    private static long getFileSizes(File file) throws Exception {
        long size = 0;
        // listFiles() returns null when the directory cannot be listed; such a directory
        // counts as 0 and does not discard the rest of the total.
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return size;
        }
        // Subdirectories recurse and regular files go through getFileSize; an exception from any
        // child propagates out of the whole walk.
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size = size + getFileSizes(fileList[i]);
            } else {
                size = size + getFileSize(fileList[i]);
            }
        }
        return size;
    }

    /**
     * 自动转为GB,MB,KB
     * @param size,单位为Byte
     * @return
     */
    public static String FormetFileSize(long size) {
        // The "#.00" pattern always keeps two decimals, so 500 bytes prints as "500.00Byte" and
        // 1536 as "1.50KB"; no symbols are passed, so the decimal separator follows the default
        // locale.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero returns early with the unit "B" and no decimals, unlike the "Byte" suffix used for
        // other small sizes.
        if(size == 0){
            return "0B";
        }
        // The thresholds are 1024, 1024² and 1024³ bytes, and a value equal to a threshold moves
        // to the next unit, e.g. exactly 1024 prints "1.00KB".
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "Byte";
        } else if (size < 1048576) {
            fileSizeString = df.format((double)size/1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double)size/1048576) + "M";
        } else {
            fileSizeString = df.format((double)size/1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 自动转为GB,MB,KB
     * @param size,单位为Byte
     * @return
     */
    public static String formatFileSizeWithPoint(long size) {
        String fileSizeString = "";
        if(size == 0){
            return "0B";
        }
        // Same thresholds and suffixes as FormetFileSize(long), but integer division truncates the
        // fraction: 1536 bytes gives "1KB" and 1073741823 bytes gives "1023M".
        if (size < 1024) {
            fileSizeString = size + "Byte";
        } else if (size < 1048576) {
            fileSizeString = (size/1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = (size/1048576) + "M";
        } else {
            fileSizeString = (size/1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 转换文件大小
     * @param fileS
     * @return
     */
    private static double FormetFileSize(long fileS, int sizeType) {
        // 固定使用点作为小数分隔符, 以便 Double.valueOf 能解析
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double fileSizeLong = 0;
        // The value is formatted to two decimals and parsed back, which rounds it: 1572864 bytes
        // as SIZETYPE_MB is 1.5, and 1000 bytes as SIZETYPE_KB is 0.9765625, which becomes 0.98.
        switch (sizeType) {
            case SIZETYPE_B:
                fileSizeLong = Double.valueOf(df.format((double) fileS));
                break;
            case SIZETYPE_KB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
                break;
            case SIZETYPE_MB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
                break;
            case SIZETYPE_GB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824));
                break;
            // An unrecognised sizeType leaves the result at 0.
            default:
                break;
        }
        return fileSizeLong;
    }

}
