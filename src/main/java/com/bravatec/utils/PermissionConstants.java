/*
 * Pairs three Android Manifest permission names with the request codes 1, 2 and 3, one per
 * permission, so a permission result can be matched to the permission that was asked for.
 */
package com.bravatec.utils;

public class PermissionConstants {
    public static final int REQUESTCODE_CAMERA = 1;
    public static final int REQUESTCODE_PERMISSION_READ_EXTERNALSTORAGE = 2;
    public static final int REQUESTCODE_PERMISSION_PERMISSION_WRITE_EXTERNALSTORAGE = 3;
    public static final String PERMISSION_CAMERA = android.Manifest.permission.CAMERA;
    public static final String PERMISSION_READ_EXTERNALSTORAGE = android.Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_EXTERNALSTORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
}
