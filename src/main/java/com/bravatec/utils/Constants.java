/*
 * Holds shared limits, request codes, action ids and folder names as static fields, so that
 * screens which must agree on a value read it from one place.
 */
package com.bravatec.utils;

public class Constants {

    public static final int MAX_CHARACTER_LIMIT = 50;
    public static String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public final static int MAX_SELECTION_LIMIT = 5;
    /**
     * The request codes 0x64 to 0x66 and 0x6F to 0x72 are all distinct, so a result handler can
     * tell callers apart by value alone, and a new code must not reuse one.
     */
    public final static int REQUEST_CODE_GALLERY = 0x64;
    public final static int REQUEST_CODE_CAMERA = 0x66;
    /**
     * The action ids 0x0 to 0x7 form a separate set that overlaps none of the request codes.
     */
    public final static int GENERAL_ID = 0x0;
    public final static int ACTION_OPEN_NAVIGATION = 0x1;
    public final static int ACTION_CREATE_SINGLE_WATERMARK = 0x2;
    public final static int ACTION_CREATE_WATERMARK_ALBUM = 0x3;
    public final static int ACTION_ADD_WATERMARK = 0x4;
    public final static int ACTION_ADD_SIGNATURE = 0x5;
    public final static int ACTION_EDIT_WATERMARK = 0x6;
    public final static int ACTION_OPEN_FAB = 0x7;
    public final static int REQUEST_CODE_TEXTWATERMARK = 0x70;
    public final static int REQUEST_CODE_SIGNATURE = 0x6F;
    public final static int REQUEST_CANCEL = 0x71;
    public final static int REQUEST_CODE_STICKER = 0x72;
    public final static int REQUEST_CODE_GALLERY_PICK_MULTIPLE = 0x65;
    /**
     * Unlike the int codes, these folder names and TEMP_PHOTO_FILE_NAME are not final, so they are
     * not compile-time constants and can be reassigned.
     */
    public static String APP_ROOT_DIR = "/WatermarkPlus";
    public static String APP_DIR_MYWATERMARKS = "/MyWatermarks";
    public static String APP_DIR_MYSIGNATURES = "/MySignatures";
}
