package com.quaradex;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asynchronous task to manage video caching procedure.
 */
public class VideoDownloadTask extends AsyncTask<String, Integer, String> {

    /**
     * Tag for logging
     */
    private final static String TAG = VideoDownloadTask.class.getSimpleName() + "_LOG";

    /**
     * Cache directory path
     */
    private final File cacheDirectory;

    /**
     * Listener on the caching complete job
     */
    private final OnVideoCachingCompleteListener listener;

    /**
     * Video file name
     */
    private String fileName;

    /**
     * Listener interface.
     */
    public interface OnVideoCachingCompleteListener {

        /**
         * On caching complete.
         *
         * @param path
         *          the path to the cached video
         */
        void onComplete(String path);
    }

    /**
     * @param cacheDirectory
     *          {@link File} object for cache directory
     * @param listener
     *          listener object instance to handle responses of the task
     */
    public VideoDownloadTask(File cacheDirectory, OnVideoCachingCompleteListener listener) {
        this.cacheDirectory = cacheDirectory;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;

        try {
            // Only the first parameter is used as the video URL.
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();

            connection.connect();
            Log.i(VideoDownloadTask.TAG, "HttpURLConnection made");

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            // The file is named the same way NativeLoadListener looks it up, so the next load
            // finds it in the cache.
            fileName = FileUtils.getVideoNameFromUrl(params[0]);
            if (!cacheDirectory.exists()) {
                Log.i(VideoDownloadTask.TAG, "cacheDirectory created: " + cacheDirectory.getAbsolutePath());
                // The directory is created on the first download. Until then FileUtils sees a null
                // listing.
                cacheDirectory.mkdirs();
            }
            File file = new File(cacheDirectory, fileName);
            Log.i(VideoDownloadTask.TAG, "file created: " + file.getAbsolutePath());
            output = new FileOutputStream(file);

            byte data[] = new byte[4096];
            long total = 0;
            int count;

            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    return null;
                }

                // The body is copied in 4096-byte chunks. Progress is a percentage only when the
                // length is known: 1,048,576 of 4,194,304 bytes reports 25.
                total += count;

                // publishing the progress....
                if (fileLength > 0) {
                    // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any failure is returned as a message string. Success returns null.
            return e.toString();
        } finally {
            // Close errors are ignored, but the connection is still disconnected afterwards.
            try {
                if (output != null) {
                    output.close();
                }

                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // A non-null result is a failure. The listener then gets an empty path, and a partly
        // written file is deleted so that later loads do not find it in the cache.
        super.onPostExecute(result);

        // put our file path in listener, so it can be used hereby.
        try {
            // If the task failed before fileName was set, it is null and the File constructor
            // throws. The catch below then passes an empty path.
            File file = new File(cacheDirectory, fileName);
            if (result != null) {
                file.delete();
                listener.onComplete("");
                return;
            }

            listener.onComplete(file.getAbsolutePath());
        } catch (Exception e) {
            listener.onComplete("");
        }
    }
}
