package com.syvitia.device.xml;

import org.kxml2.io.KXmlParser;

/**
 * The pull parser XmlUtil reads with: kXML2's, the one Android itself ships.
 */
public class XmlParser extends KXmlParser {
}
