/*
 * Carries a single integer permission type in a public field.
 */
package com.syvitia.android.clock.ui.main.model;

public class PermissionShowEvent {
    public int permissionType;
}
