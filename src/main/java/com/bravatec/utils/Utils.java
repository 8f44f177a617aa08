package com.bravatec.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bravatec.modals.GalleryModal;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * Font files under assets/fonts, in the order of R.array.array_fonts.
     */
    private static final String[] FONTS = {"DejaVuSans.ttf", "DejaVuSerif.ttf", "DejaVuSansMono.ttf"};

    public static void loadAdd(Context context, AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * True on a large or extra-large screen.
     */
    public static boolean isTablet(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Every .jpg, .jpeg and .png file of the shared storage folder and its folders that are not
     * hidden, newest first, none selected.
     */
    public static List<GalleryModal> getAllImageFiles(Context context) {
        List<File> images = new ArrayList<>();
        collectImageFiles(Environment.getExternalStorageDirectory(), images);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                return Long.compare(second.lastModified(), first.lastModified());
            }
        });

        List<GalleryModal> listImageFiles = new ArrayList<>();
        for (File image : images) {
            GalleryModal modal = new GalleryModal();
            modal.setFilepath(image);
            modal.setSelected(false);
            listImageFiles.add(modal);
        }
        return listImageFiles;
    }

    private static void collectImageFiles(File directory, List<File> images) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                if (!name.startsWith(".")) {
                    collectImageFiles(file, images);
                }
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(file);
            }
        }
    }

    /**
     * The asset path of the font at this position of R.array.array_fonts.
     */
    public static String convertFontPositionToPath(int position) {
        return "fonts/" + FONTS[position];
    }

    /**
     * The path of a file: Uri, or for a content: Uri the path in MediaStore's data column; null
     * when the resolver knows none.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }
}
