/*
 * Implements every callback as an empty method, so subclasses override only the events they need.
 */
package com.syvitia.clock.core.utils.interfaces;

import com.syvitia.device.xml.XmlParser;

public class XmlParserSimpleCallable implements XmlParserCallable {

    @Override
    public void onParserStartDocument(XmlParser parser) {
    }

    @Override
    public void onParserStartTag(XmlParser parser) {
    }

    @Override
    public void onParserEndTag(XmlParser parser) {
    }
}
