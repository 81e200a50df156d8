package com.syvitia.device;

import static org.junit.Assert.assertEquals;

import com.syvitia.libs.util.HashUtil;

import org.junit.Test;

/** The digests that sign the app's server requests and its usage reports. */
public class HashRulesTest {
    @Test
    public void requestSignatureIsLowerCaseMd5AndReportSignatureUpperCase() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.md5("abc"));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", HashUtil.md5Hex("abc"));
        assertEquals("", HashUtil.md5Hex(""));
    }
}
