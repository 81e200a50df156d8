/*
 * Image file helpers: detects a file's format from its leading bytes, loads a Bitmap from a path,
 * shrinks a Bitmap by re-encoding it as JPEG until it fits a size limit, and writes it under a
 * per-user folder on external storage. getImageType turns the header check's IOException into an
 * empty string; saveBitmapToFile runs compressToLimit before writing.
 */
package com.syvitia.android.clock.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.TypeUtil;
import com.syvitia.device.DeviceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {

    /**
     * get image file format
     *
     * @param filePath image path
     * @return image file format (jpg, png, gif, bmp, ico), or an empty string
     */
    public static String getImageType(String filePath) {
        // Any IOException from detectImageFormat, including a missing, too short or unrecognised
        // file, ends up as the empty string.
        try {
            return detectImageFormat(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String detectImageFormat(String filePath) throws IOException {
        File imageFile = null;
        FileInputStream fis = null;
        String imageType = "";
        try {
			imageFile = new File(filePath);

			// Files under 8 bytes are rejected up front because the header read takes 8 bytes.
			if (!imageFile.exists() || imageFile.isDirectory()
					|| imageFile.length() < 8) {
				throw new IOException("the file ["
						+ imageFile.getAbsolutePath() + "] is not image !");
			}
	        try {
	            fis = new FileInputStream(imageFile);
	            // After this read the stream sits at offset 8.
	            byte[] head = readBytes(fis, 0, 8);
				// The trailer read is relative to offset 8, so skipping length - 10 lands on the
				// last two bytes: a 100-byte file skips 90, from 8 to 98, and reads bytes 98 and
				// 99.
				if (matchesPrefix(head, new byte[] {})
						&& matchesPrefix(
								readBytes(fis, imageFile.length() - 2 - 8, 2),
								new byte[] {})) {

					imageType = "jpg";

				} else if (matchesPrefix(head, new byte[] {})) {

					imageType = "png";

				} else if (matchesPrefix(head, "".getBytes())
						|| matchesPrefix(head, "".getBytes())) {

					imageType = "gif";

				} else if (matchesPrefix(head, "RIFF".getBytes())) {

					imageType = "";

				} else if (matchesPrefix(head, "".getBytes())) {

					imageType = "bmp";

				} else if (matchesPrefix(head, new byte[] {})) {

					imageType = "ico";

				} else {
					// No branch matched; getImageType turns this into an empty string.
					throw new IOException("the image's format is unkown!");
				}
			} catch (FileNotFoundException e) {
				throw e;
			} finally {
				// The stream is closed on every path, and a failure while closing is ignored.
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
					}
				}
			}
        } finally {
            imageFile = null;
        }
        return imageType;
    }

    /**
     * True when each byte of prefix equals the byte at the same index in source; source must be at
     * least as long as prefix.
     */
    private static boolean matchesPrefix(byte[] source, byte[] prefix) {
        for (int i = 0; i < prefix.length; i++) {
            if (source[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 读取指定长度的字节数组.
     *
     * @param fis  {@link FileInputStream}
     * @param skip 跳过长度.
     * @param len  字节组长度.
     * @return byte[] .
     */
    private static byte[] readBytes(FileInputStream fis, long skip, int len) throws IOException {
        byte[] b = new byte[len];
        // skip counts from the stream's current position, not the file start, so successive calls
        // are relative.
        fis.skip(skip);
        fis.read(b, 0, len);
        return b;
    }

    /**
     * get bitmap by file
     *
     * @param path
     */
    public static Bitmap loadBitmap(String path) {
        // Any failure, including a missing file, gives null; BitmapFactory also returns null for
        // data it cannot decode.
        try {
            FileInputStream inputStream = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap;
        } catch (Exception fe) {
            return null;
        }
    }

    /**
     * Compress bitmap as JPEG until it is under 800 KB; quality 10 is the lowest tried
     */
    public static Bitmap compressToLimit(Bitmap src) {
        // Tries quality 100, then 90, 80 and so on down to 10, stopping at the first encoding of
        // 800 KB or less (whole KB, so up to 820223 bytes passes). If 100 gives 2000 KB and 70
        // gives 750 KB, it encodes at 100, 90, 80, 70 and stops; after quality 10 it stops
        // regardless of size.
        int end = 10;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        int quality = 90;
        while (bos.toByteArray().length / 1024 > 800) {
            bos.reset();
            src.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            if (quality > end) {
                quality -= 10;
            } else {
                break;
            }
        }
        // The result is a new Bitmap decoded from the final JPEG bytes, not src.
        Bitmap bm = BitmapFactory.decodeStream(new ByteArrayInputStream(bos
                .toByteArray()), null, null);
        return bm;
    }

    public static String saveBitmapToFile(Bitmap src) {
        Bitmap bitmap = compressToLimit(src);
        File file;
        FileOutputStream fos;
        // The already compressed bitmap is encoded again at full quality for the file.
        int quality = 100;
        String userId = ClockCore.getInstance().getUserModule().getUserId();
        // Folder is external storage, then /AlarmClock/image/, then the user id parsed as a long,
        // taken from the user module or, when that is empty, from the app_useruid setting with
        // default "0".
        String tempDir = DeviceUtil.getExternalStoragePath() + "/AlarmClock/image" + File.separator
                    + TypeUtil.parseLong(!TextUtils.isEmpty(userId) ? userId : ConfigMng.getInstance().loadStringKey("app_useruid","0"))
                    + File.separator;
        // The file is named by the current time in milliseconds, with no extension.
        file = new File(tempDir + String.valueOf(System.currentTimeMillis()));
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

}
