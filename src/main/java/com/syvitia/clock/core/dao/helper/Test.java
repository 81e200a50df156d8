/*
 * Declares one public static method, testCreateUnion, whose body is empty.
 */
package com.syvitia.clock.core.dao.helper;

public class Test {

    public static final void testCreateUnion() {
    }

}
