/*
 * Finds where images may be stored and decides whether a file counts as an image. The mount roots
 * go into a set, and the name test depends only on the file's extension.
 */
package com.dravavan.photo;

import android.os.Environment;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;

/**
 * File helpers for the scan.
 */
public class Utils {

    /**
     * These are compared against a lower-cased name, so they must stay lower case and carry no
     * leading dot.
     */
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    /**
     * Roots of the mounted external storages: the primary one and each secondary or removable
     * volume that the system lists in SECONDARY_STORAGE.
     */
    public static HashSet<String> getExternalMounts() {
        HashSet<String> mounts = new HashSet<String>();
        // The primary root is added only while it is mounted. A missing or read-only card adds
        // nothing.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mounts.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        // This variable holds a colon-separated list of paths and is null when unset. Since the
        // result is a HashSet, the same path listed twice gives one entry.
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null) {
            for (String path : secondary.split(":")) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(new File(path)))) {
                    mounts.add(path);
                }
            }
        }
        return mounts;
    }

    public static boolean isImageFile(File file) {
        // Locale.ROOT keeps the lower-casing the same on every device locale. For example, "b.PNG"
        // becomes "b.png" and matches ".png", while "notes.txt" and a bare name "jpg" with no dot
        // match nothing.
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : IMAGE_EXTENSIONS) {
            if (name.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }
}
