package com.quaradex;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Collection of utility functions to work with files.
 */
public final class FileUtils {

    /**
     * Obtain list of files cached on the device.
     *
     * @param context
     *          context to obtain resources
     * @return
     *          {@link File} array - files cached on the device
     */
    private static File[] listCachedFiles(Context context) {
        // listFiles() returns null while the directory does not exist, which holds until the first
        // download creates it. Callers must check for null.
        return getCacheDirectory(context).listFiles();
    }

    /**
     * Calculate the size of the cached files.
     *
     * @param context
     *          context to obtain resources
     * @return
     *          size of the cached files in bytes
     */
    private static long getCacheSize(Context context) {
        long size = 0;

        File[] files = listCachedFiles(context);

        // A missing or empty cache directory counts as zero bytes.
        if (files == null || files.length == 0) {
            return size;
        }

        for (File file : files) {
            // Only direct children are summed. Subdirectories are not walked.
            size += file.length();
        }

        return size;
    }

    /**
     * Figure out whether we exceeded the cache size limit.
     *
     * @param context
     *          context to obtain resources
     * @param cacheSizeLimit
     *          cache size limit in megabytes
     * @return
     *          whether we exceeded the cache size limit
     */
    private static boolean exceedsCacheLimit(Context context, int cacheSizeLimit) {
        long size = getCacheSize(context);

        // The megabyte limit is converted to bytes: 50 MB is 50 * 1024 * 1024 = 52,428,800 bytes.
        // The cache only counts as over the limit when it is strictly larger.
        return size > cacheSizeLimit * 1024 * 1024;
    }

    /**
     * Obtain cache directory path.
     *
     * @param context
     *          context to get resources from
     * @return
     *          cache directory path
     */
    public static File getCacheDirectory(Context context) {
        // This is app-specific external storage under Downloads/CachedVideos. The directory is not
        // created here; VideoDownloadTask creates it before its first write.
        return new File(
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "CachedVideos");
    }

    /**
     * Obtains the file name from the URL.
     *
     * @param url
     *          URL to obtain the file name from
     * @return
     *          file name including the extension
     */
    public static String getVideoNameFromUrl(String url) {
        // A null or empty URL yields "" instead of null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        Uri uri = Uri.parse(url);

        if (uri == null) {
            return "";
        }

        // For ".../promo/clip.mp4" this returns "clip.mp4". It is null when the URL has no path
        // segments.
        return uri.getLastPathSegment();
    }

    /**
     * Deletes the eldest file cached.
     *
     * @param context
     *          context to obtain resources
     * @param cacheSizeLimit
     *          cache size limit in megabytes
     */
    public static void removeEldestFile(Context context, int cacheSizeLimit) {
        Log.i("VideoDownloadTask", "Checking if we exceed the cache limit");
        // This check is also the stop condition for the recursive call below.
        if (!exceedsCacheLimit(context, cacheSizeLimit)) {
            Log.i("VideoDownloadTask", "No we don't");
            return;
        }

        // collect list of files
        File[] cachedFiles = listCachedFiles(context);

        if (cachedFiles == null || cachedFiles.length == 0) {
            return;
        }

        // sort files by their modification date
        Arrays.sort(cachedFiles, new Comparator<File>() {
            public
            @Override
            int compare(File me, File other) {
                return Long.compare(me.lastModified(), other.lastModified());
            }
        });

        // obtain the eldest file and remove it
        File eldestFile = cachedFiles[0];

        Log.i("VideoDownloadTask", "deleting eldest file: " + eldestFile.getAbsolutePath());
        // Each pass deletes one file and then rescans the whole directory, so removing n files
        // costs n + 1 scans.
        eldestFile.delete();

        // run this recursively if the cache is still too big
        removeEldestFile(context, cacheSizeLimit);
    }
}
