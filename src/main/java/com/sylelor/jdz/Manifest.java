/*
 * Holds the push-message permission name as a string constant.
 */
package com.sylelor.jdz;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.sylelor.jdz.permission.JPUSH_MESSAGE";
    }
}
