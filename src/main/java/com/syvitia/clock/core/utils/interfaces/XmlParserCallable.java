/*
 * Receives each parse event, with the parser positioned on that event.
 */
package com.syvitia.clock.core.utils.interfaces;

import com.syvitia.device.xml.XmlParser;

public interface XmlParserCallable {
    void onParserStartDocument(XmlParser parser);
    
    void onParserStartTag(XmlParser parser);

    void onParserEndTag(XmlParser parser);
}
