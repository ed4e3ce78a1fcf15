/*
 * Runs one download on AsyncTask. onPreExecute calls onStart on the UI thread. doInBackground
 * picks the url, returns a cached file when one exists, and otherwise streams the response into a
 * .tmp file that is renamed when complete. Each publishProgress value reaches onProgress through
 * onProgressUpdate, and the returned path reaches onFinish through onPostExecute. onStart only
 * fires if the listener is set before execute, because execute runs onPreExecute.
 */
package com.vellefen.brand.util;

import android.os.AsyncTask;

import com.vellefen.brand.VellefenPlusApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a video to the app's cache dir and reports progress in percent, then the file's path.
 * A video fetched before is not fetched again. The path is "" when the download fails.
 */
public class VideoTask extends AsyncTask<String, Integer, String> {
    private String mUrl;
    private DownloadListener mListener;

    public interface DownloadListener {
        public void onStart();

        public void onProgress(int prog);

        public void onFinish(String videoPath);
    }

    public VideoTask(String url) {
        mUrl = url;
    }

    public void setDownloadListener(DownloadListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null)
            mListener.onStart();
    }

    /**
     * The url given to execute wins over the one given to the constructor.
     */
    @Override
    protected String doInBackground(String... params) {
        // An empty params array or a null first element falls back to the constructor url.
        String url = params != null && params.length > 0 && params[0] != null ? params[0] : mUrl;
        File dir = new File(VellefenPlusApplication.mContext.getCacheDir(), "video");
        if (!dir.exists())
            dir.mkdirs();
        // The name is the url's String.hashCode in hex, so the same url always maps to the same
        // file; for example, hash 255 gives "ff.mp4", and a negative hash gives eight hex digits.
        File file = new File(dir, Integer.toHexString(url.hashCode()) + ".mp4");
        // A zero-length file is treated as not fetched and is downloaded again.
        if (file.exists() && file.length() > 0) {
            publishProgress(100);
            return file.getAbsolutePath();
        }
        // Written to a temporary file first, so a broken download never counts as fetched.
        File temp = new File(dir, file.getName() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both values are milliseconds: 15 s to connect, and 30 s for any single read.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // getResponseCode sends the request; any status other than 200 returns "" before the
            // temp file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return "";
            // This is -1 when the length is unknown, and then only the final 100 is published.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int last = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Cancellation is checked once per read of up to 8192 bytes.
                    if (isCancelled())
                        return "";
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // done is a long, so done * 100 cannot overflow on files above about 21
                        // MB; for example, 4096 of 8192 bytes gives 50.
                        int prog = (int) (done * 100 / total);
                        // Comparing with last publishes each percent once instead of once per
                        // buffer.
                        if (prog != last) {
                            last = prog;
                            publishProgress(prog);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // The file only gets its cache name once it is complete, so the check above never sees
            // a partial file.
            if (!temp.renameTo(file))
                return "";
            publishProgress(100);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partial temp file so the next attempt starts clean.
            temp.delete();
            return "";
        } finally {
            // Runs on every path, including the early returns inside the try.
            if (conn != null)
                conn.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mListener != null)
            mListener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        if (mListener != null)
            mListener.onFinish(result);
    }
}
