/*
 * Android storage helpers: they resolve a working folder on shared external storage or in the data
 * directory, build files inside it, report shared external storage sizes in MiB and return
 * app-specific or public external directories as path strings. Each method checks the storage
 * state through isExternalStorageMounted. When storage is not mounted, the size methods return 0
 * and the path getters return an empty string; getDirectory instead falls back to the data
 * directory.
 */
package com.pelsatec.myutils.small;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {

    /**
     * The path is returned whether or not mkdirs succeeds, because its result is not checked.
     */
    public static String getDirectory() {
        if (isExternalStorageMounted() && !isExternalStorageReadOnly()) {
            File dir = new File(Environment.getExternalStorageDirectory() + "/MGR/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath();
        } else {
            File dir = new File(Environment.getDataDirectory() + "/MGR/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath();
        }
    }

    /**
     * Space usable by the app, in whole MiB. For example, 4096-byte blocks times 262144 available
     * blocks is 1073741824 bytes, returned as 1024; fractions of a MiB are dropped.
     */
    public static long getExternalStorageAvailableSpace() {
        long result = 0L;
        if (isExternalStorageMounted()) {
            String sDcString = getPublicExternalStorageBaseDir();
            StatFs sf = new StatFs(sDcString);

            long blockSize = sf.getBlockSizeLong();
            long blockCount = sf.getAvailableBlocksLong();
            result = blockSize * blockCount / 1024L / 1024L;
        }
        return result;
    }

    /**
     * Counts free blocks, which in StatFs include blocks reserved from ordinary apps, so this can
     * exceed the available figure.
     */
    public static long getExternalStorageLeftSpace() {
        long result = 0L;
        if (isExternalStorageMounted()) {
            String sDcString = getPublicExternalStorageBaseDir();
            StatFs sf = new StatFs(sDcString);

            long blockSize = sf.getBlockSizeLong();
            long blockCount = sf.getFreeBlocksLong();
            result = blockSize * blockCount / 1024L / 1024L;
        }
        return result;
    }

    /**
     * Total capacity in MiB, taken from the block count rather than from free blocks.
     */
    public static long getExternalStorageSpace() {
        long result = 0L;
        if (isExternalStorageMounted()) {
            String sDcString = getPublicExternalStorageBaseDir();
            StatFs sf = new StatFs(sDcString);

            long blockSize = sf.getBlockSizeLong();
            long blockCount = sf.getBlockCountLong();
            result = blockSize * blockCount / 1024L / 1024L;
        }
        return result;
    }

    /**
     * pathName may contain subfolders, such as "logs/a.txt", and their parent folders are created
     * first. getDirectory runs on every call and may create its own folder.
     */
    public static File getFile(String pathName) {
        File file = new File(getDirectory(), pathName);
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        return file;
    }

    /**
     * The empty string covers both unmounted storage and a null cache directory from the context.
     */
    public static String getPrivateCacheExternalStorageBaseDir(Context context) {
        String dir = "";
        if (isExternalStorageMounted()) {
            File file = context.getExternalCacheDir();
            dir = file == null ? "" : file.getAbsolutePath();
        }
        return dir;
    }

    /**
     * @param type Environment.DIRECTORY_MUSIC,Environment.DIRECTORY_PODCASTS,Environment.DIRECTORY_ALARMS,
     *             Environment.DIRECTORY_NOTIFICATIONS,Environment.DIRECTORY_PICTURES,Environment.DIRECTORY_MOVIES
     */
    public static String getPrivateExternalStorageBaseDir(Context context, String type) {
        String dir = "";
        if (isExternalStorageMounted()) {
            // Per Android, a null type gives the root of the app's external files directory, while
            // a type selects a standard subfolder.
            File file = context.getExternalFilesDir(type);
            dir = file == null ? "" : file.getAbsolutePath();
        }
        return dir;
    }

    /**
     * Root of shared external storage, or an empty string when it is not mounted.
     */
    public static String getPublicExternalStorageBaseDir() {
        String dir = "";
        if (isExternalStorageMounted()) {
            File file = Environment.getExternalStorageDirectory();
            dir = file.getAbsolutePath();
        }
        return dir;
    }

    /**
     * @param type Environment.DIRECTORY_MUSIC,Environment.DIRECTORY_PODCASTS,Environment.DIRECTORY_ALARMS,
     *             Environment.DIRECTORY_NOTIFICATIONS,Environment.DIRECTORY_PICTURES,Environment.DIRECTORY_MOVIES
     */
    public static String getPublicExternalStorageBaseDir(String type) {
        String dir = "";
        if (isExternalStorageMounted()) {
            // This method does not create the public folder; callers get the path only.
            File file = Environment.getExternalStoragePublicDirectory(type);
            dir = file.getAbsolutePath();
        }
        return dir;
    }

    /**
     * Only MEDIA_MOUNTED counts, so a read-only mount, which reports MEDIA_MOUNTED_READ_ONLY, is
     * treated here as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }
}
