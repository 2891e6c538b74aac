package com.galdarix.uhome.uAnalytics.db;

/**
 * Projection for TABLE_USE_DURATION queries; readers look columns up by name.
 */
public class UseDurationColumns {
    /**
     * The columns of the table TABLE_USE_DURATION.
     */
    public static final String[] COLUMNS = {"_ID", "user_id",
            "start_time", "end_time"};
}
