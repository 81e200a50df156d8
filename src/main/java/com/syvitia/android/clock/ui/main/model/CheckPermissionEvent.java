/*
 * Empty marker class with no fields or methods; only its type distinguishes it.
 */
package com.syvitia.android.clock.ui.main.model;

public class CheckPermissionEvent {
}
