/*
 * Measures files and folders in bytes, formats a byte count for display, and empties a folder
 * recursively.
 */
package com.evronia.health.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件夹大小与清理
 */
public class FileDiskUtil {

    /**
     * 文件或文件夹(含子文件夹)的大小，单位B
     */
    public static long getFileSizes(File file) throws Exception {
        long size = 0;
        // A null or missing file counts as 0 bytes; a folder sums its children recursively.
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    size += getFileSizes(child);
                }
            } else {
                size = file.length();
            }
        }
        return size;
    }

    /**
     * 大小格式化为B、KB、MB、GB
     */
    public static String FormatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }

    /**
     * 删除文件夹中的全部文件，文件夹本身保留
     */
    public static void deleteAllFiles(File dir) {
        if (dir != null && dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                // Empties a subfolder before deleting it, since a folder with contents cannot be
                // deleted.
                deleteAllFiles(child);
                child.delete();
            }
        }
    }
}
