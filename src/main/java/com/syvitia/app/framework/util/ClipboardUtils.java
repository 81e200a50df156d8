package com.syvitia.app.framework.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Copies text to the system clipboard and reads a share code back from it.
 */
public final class ClipboardUtils {

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * The share code that a copied share text carries between ◆ marks; null when the clipboard
     * holds none.
     */
    public static String getShareCode(Context context) {
        ClipData clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        Matcher code = Pattern.compile("◆([^◆]+)◆").matcher(clip.getItemAt(0).getText());
        return code.find() ? code.group(1) : null;
    }
}
