/*
 * Declares a custom permission name as a string constant.
 */
package com.galdarix.intelligent.community;

public final class Manifest {
    public static final class permission {
        public static final String community="getui.permission.GetuiService.com.haier.intelligent.community";
    }
}
