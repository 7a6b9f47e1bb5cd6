package com.taltevo.android.tools;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * File helpers for the app's folders below the external storage root.
 */
public class FileUtils {

    public static void mkdirs(File root, String relPath) {
        new File(root, relPath).mkdirs();
    }

    /**
     * Returns the folder relPath below the external storage root (below the app's files folder when
     * external storage is not mounted), creating it when missing.
     */
    public static File getDir(Context context, String relPath) {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        File dir = new File(root, relPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Empties the folder relPath below the external storage root; the folder itself stays.
     */
    public static void clearChildFile(String relPath) {
        delFiles(new File(Environment.getExternalStorageDirectory(), relPath));
    }

    /**
     * Deletes everything inside dir, keeping dir. Does nothing for null or a folder that can't be listed.
     */
    public static void delFiles(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                delFiles(child);
            }
            child.delete();
        }
    }

    public static String getMimeType(String fileName) {
        String ext = "";
        if (fileName != null) {
            int dot = fileName.lastIndexOf('.');
            if (dot > fileName.lastIndexOf('/')) {
                ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
            }
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "application/octet-stream";
    }
}
