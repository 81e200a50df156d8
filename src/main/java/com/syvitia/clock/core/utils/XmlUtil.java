/*
 * Walks an XML string with a pull parser and forwards start-document, start-tag and end-tag events
 * to a callback, which reads the current element from the parser it receives. Text and other
 * events are skipped.
 */
package com.syvitia.clock.core.utils;

import android.text.TextUtils;

import com.syvitia.clock.core.utils.interfaces.XmlParserCallable;
import com.syvitia.device.Logger;
import com.syvitia.device.xml.XmlParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class XmlUtil {
    
    /**
     * entrance of parser
     * 
     * @param xmlStr
     * @param parserCall: callback
     */
    public static void parserXml(String xmlStr, XmlParserCallable parserCall) {
        // Empty input or no callback returns without parsing anything.
        if (TextUtils.isEmpty(xmlStr) || parserCall == null) {
            return;
        }
        InputStream is = new ByteArrayInputStream(xmlStr.getBytes());
        int eventType;
        try {
            XmlParser parser = new XmlParser();
            parser.setInput(is, "UTF-8");
            eventType = parser.getEventType();
            // The loop stops at END_DOCUMENT, so that event never reaches the callback.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    parserCall.onParserStartDocument(parser);
                    break;
                case XmlPullParser.START_TAG:
                    parserCall.onParserStartTag(parser);
                    break;
                case XmlPullParser.END_TAG:
                    parserCall.onParserEndTag(parser);
                    break;
                default:
                    break;
                }
                eventType = parser.next();
            }
            is.close();
        } catch (Throwable e) {
            // Any error, including one thrown by the callback, stops parsing and is logged with
            // the whole XML; earlier callbacks have already run.
            Logger.error("XmlUtil parserXml " + e.getMessage()+"   xml = "+xmlStr);
        }
    }
}
