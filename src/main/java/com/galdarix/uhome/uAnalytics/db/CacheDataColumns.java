package com.galdarix.uhome.uAnalytics.db;

/**
 * Projection for CACHE_DATA queries; readers look columns up by name.
 */
public class CacheDataColumns {
    /**
     * The columns of the table CACHE_DATA.
     */
    public static final String[] COLUMNS = {"_ID", "content",
            "content_type","sending"};
}
