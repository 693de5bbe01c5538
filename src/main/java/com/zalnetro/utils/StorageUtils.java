/*
 * Fixed directory paths under the external storage root, plus helpers that clear a directory
 * except for one named entry and read whole streams or descriptors into byte arrays.
 */
package com.zalnetro.utils;

import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class StorageUtils {
    /**
     * These paths are computed when the class loads, by calling Environment. The imlog and crash
     * paths end with a separator, and the others do not.
     */
    public static final String imageDir = getStorageRoot() + "com.zhangyu.sns/image";
    public static final String fileDir = getStorageRoot() + "com.zhangyu.sns/file";
    public static final String imlogDir = getStorageRoot() + "com.zhangyu.sns/imlog/";
    public static final String downloadDir = getStorageRoot() + "com.zhangyu.sns/download";
    public static final String crashDir = getStorageRoot() + "com.zhangyu.sns/crash/";
    /**
     * Nested under downloadDir as download/new_apk.
     */
    public static final String newApkDir = downloadDir + File.separator + "new_apk";

    /**
     * The external storage path followed by one separator, so callers can append names directly.
     */
    public static String getStorageRoot() {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        rootPath += File.separator;
        return rootPath;
    }

    /**
     * Deletes each entry directly inside file whose name differs from except's name. It returns
     * early if either file is missing. Only names are compared, so except does not have to sit
     * inside file.
     */
    public static void deleteOtherFiles(File file, File except) {
        if (file == null || !file.exists()) return;
        if (except == null || !except.exists()) return;
        File[] files = file.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.exists()) {
                if (!TextUtils.equals(f.getName(), except.getName())) {
                    try {
                        f.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns null if opening or reading the descriptor throws.
     */
    public static final byte[] readBytesFromDescriptor(ParcelFileDescriptor fileDescriptor) {
        byte[] bytes = null;
        try {
            FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());

            bytes = readBytes(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Copies the stream in 1024-byte chunks. On success it closes the caller's stream and returns
     * all bytes; on an IOException it returns null.
     */
    public static final byte[] readBytes(InputStream inputStream) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            int length = 0;
            byte[] buffer = new byte[1024];

            // read returns -1 at end of stream. A 2500-byte stream arrives as chunks of 1024, 1024
            // and 452.
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }

            inputStream.close();
            outputStream.close();

            return outputStream.toByteArray();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
