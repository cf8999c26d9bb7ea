package com.garvitix.calendar.entrepreneurcalendar.model;

import android.content.Context;

/**
 * interface for Data shown in activity, it implements few necessary methods
 */
public interface NameId {
    /**
     * Shared by the selectable rows. changeSelected flips the flag in memory, and update persists
     * it.
     */
    String getName();
    int getId();
    boolean isSelected();
    void changeSelected();
    void update(Context context);
}
