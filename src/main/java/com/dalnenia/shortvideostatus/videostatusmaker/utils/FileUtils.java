/*
 * Builds destination paths in the folder named by Splash_act.saveDirectory, copies files there and
 * classifies files by their extension. downloadFile goes through getSavePath, so the folder exists
 * before any copy starts. getStatusType depends on getMimeType, so only an "mp4" ending counts as
 * a video.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.utils;

import android.content.Context;

import com.dalnenia.shortvideostatus.videostatusmaker.activity.Splash_act;

import java.io.File;
import java.io.IOException;

/**
 * Saves statuses into the app's download folder, Splash_act.saveDirectory, and tells file types
 * apart by their extension.
 */
public class FileUtils {

    /**
     * The path of a file with this name in the save folder, which is created when missing.
     */
    public static String getSavePath(String name) {
        new File(Splash_act.saveDirectory).mkdirs();
        // This is plain concatenation, so saveDirectory must end with a separator:
        // ".../VideoStatus/" + "a.mp4". The result of mkdirs is ignored, so a folder that cannot
        // be made only shows up as a failed copy.
        return Splash_act.saveDirectory + name;
    }

    /**
     * Copies the local file at path into the save folder under name. A file that already is that
     * saved copy is left as it is.
     */
    public void downloadFile(String path, String name, Context context) {
        File source = new File(path);
        File dest = new File(getSavePath(name));
        try {
            // Canonical paths are compared after links and dots are resolved, so a file already in
            // the save folder is not copied onto itself. An IOException here or from the copy is
            // only printed, and the method returns normally.
            if (!source.getCanonicalPath().equals(dest.getCanonicalPath())) {
                org.apache.commons.io.FileUtils.copyFile(source, dest);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /**
     * The MIME type from the file's extension, or null for any other extension.
     */
    public static String getMimeType(File file) {
        String name = file.getName().toLowerCase();
        // With no dot, lastIndexOf returns -1 and the whole name is treated as the extension, so
        // "clip" maps to null. "A.MP4" is lowercased to "mp4".
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "mp4":
                return "video/mp4";
            default:
                return null;
        }
    }

    /**
     * The type shown in the properties dialog: "Video" for videos, "Image" otherwise.
     */
    public static String getStatusType(File file) {
        String mimeType = getMimeType(file);
        return mimeType != null && mimeType.startsWith("video") ? "Video" : "Image";
    }
}
