/*
 * Wraps one ShowLeftTimeInfo reference in a public field.
 */
package com.syvitia.android.clock.ui.main.model;

import com.syvitia.android.clock.ui.clock.model.ShowLeftTimeInfo;

public class UpdateShowCommingTimeEvent {
    public ShowLeftTimeInfo showLeftTimeInfo;
}
