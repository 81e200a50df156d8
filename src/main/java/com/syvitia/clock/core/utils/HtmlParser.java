/*
 * Splits markup text into tags and the text between them using regular expressions. Each piece is
 * handed to a caller-supplied HtmlParserCallable, and whatever the callbacks return is
 * concatenated into a StringBuffer in source order. Nesting is neither tracked nor validated: each
 * tag is classified on its own as opening, self-closing or closing.
 */
package com.syvitia.clock.core.utils;

import android.text.TextUtils;

import com.syvitia.device.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlParser {

    public static final String TAG 			= "HtmlParser";

    public static final String endRegex    = "</[^>]+>";
    public static final String headRegex   = "<[^/][^>]*>";
    public static final String searchRegex = "</?[^>]+>";
    public static final String nameRegex 	= "(?<=<)[^>\\s]+";

    /**
     * Returns the characters right after the first '<' up to whitespace or '>', e.g. "div" for
     * "<div class='a'>" and "/p" for "</p>"; the result is empty if no '<' is found.
     */
    public static String getName(String html) {
        Pattern pattern = Pattern.compile(nameRegex);
        Matcher matcher = pattern.matcher(html);
        if(matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    public static StringBuffer parserXml(String text, HtmlParserCallable callable) {
        long startTime = System.currentTimeMillis();
        StringBuffer xmlStr = new StringBuffer();
        if (TextUtils.isEmpty(text) || callable == null) return xmlStr;
        Pattern pattern = Pattern.compile(searchRegex);
        Matcher matcher = pattern.matcher(text);
        // nText marks the end of the last consumed tag, so any gap before the next match is plain
        // text; e.g. "a<b>c</b>" calls onParseText("a"), onParseHead("<b>"), onParseText("c"),
        // onParseEnd("</b>").
        int nText = 0;
        while (matcher.find()) {
            if (matcher.start() != nText) {
                xmlStr.append(callable.onParseText(text.substring(nText, matcher.start())));
            }
            String tag = matcher.group();
            if (tag.matches(headRegex)) {
                xmlStr.append(callable.onParseHead(tag));
            }
            // A self-closing tag such as "<br/>" also matches headRegex, so it produces both an
            // onParseHead and an onParseEnd call.
            if (tag.endsWith("/>")) {
                xmlStr.append(callable.onParseEnd(tag));
            }
            if (tag.matches(endRegex)) {
                xmlStr.append(callable.onParseEnd(tag));
            }
            nText = matcher.end();
        }
        if (text.length() > nText) {
            xmlStr.append(callable.onParseText(text.substring(nText)));
        }
        // Logs only the elapsed milliseconds.
        Logger.debug(TAG, (System.currentTimeMillis() - startTime) + "");
        return xmlStr;
    }

    public interface HtmlParserCallable {

        String onParseHead(String tag);
        String onParseEnd(String tag);
        String onParseText(String text);
    }
}
