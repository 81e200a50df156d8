/*
 * The three outcomes that PermissionCallback sorts a permission result into.
 */
package com.syvitia.app.framework.util.permission;

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND
}
