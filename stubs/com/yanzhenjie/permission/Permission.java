// Stand-in for AndPermission's Permission: the Android permission groups the app asks for.
package com.yanzhenjie.permission;

import android.Manifest;

public final class Permission {

    private Permission() {
    }

    /**
     * Only four groups are defined here; AndPermission's Permission.Group also offers others, such
     * as CALENDAR and SMS.
     */
    public static final class Group {
        public static final String[] CAMERA = new String[]{Manifest.permission.CAMERA};

        public static final String[] CONTACTS = new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS};

        public static final String[] LOCATION = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }
}
