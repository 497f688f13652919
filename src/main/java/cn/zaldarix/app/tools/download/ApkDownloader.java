/*
 * Streams one HTTP response body into a file and reports the total size, the running byte count
 * and completion through a listener. Reports are posted to the main looper. start begins a new
 * thread on each call. setListener must be called first, because each posted report calls the
 * listener directly. cancel sets a volatile flag that the copy loop checks before every read;
 * after a cancel, no completion is posted.
 */
package cn.zaldarix.app.tools.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import base.common.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包: fetches url into dir/fileName on a background thread and reports to its
 * listener on the main thread. The download runs on one thread whatever count the caller gives.
 */
public class ApkDownloader {
    private static final Object TAG = "ApkDownloader";
    private final File file;
    private final String url;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadListener listener;
    private volatile boolean cancelled;

    public ApkDownloader(int threads, String dir, String fileName, String url, Context context, String isForce) {
        this.file = new File(dir, fileName);
        this.url = url;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 删除之前下载的文件
     */
    public void reset() {
        // The result of delete is not used, so a file that does not exist is fine.
        file.delete();
    }

    public void cancel() {
        cancelled = true;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only IOException is caught, and it is only logged. The listener is not told
                    // of the failure, and onComplete is not posted.
                    download();
                } catch (IOException e) {
                    LogUtil.log(TAG, "download failed: " + e);
                }
            }
        }).start();
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getContentLength returns -1 when the server sends no length; onTotalSize receives the
        // value as it is.
        final int total = connection.getContentLength();
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onTotalSize(total);
            }
        });
        // mkdirs returns false when the directory already exists; that result is not checked.
        file.getParentFile().mkdirs();
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read, soFar = 0;
            // A cancel takes effect after the current chunk of up to 8192 bytes. The partial file
            // stays on disk until reset.
            while (!cancelled && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                soFar += read;
                // The posted Runnable needs an effectively final value, so each chunk gets its own
                // copy. With full reads, a 20000-byte body reports 8192, 16384, then 20000.
                final int bytes = soFar;
                mainHandler.post(new Runnable() {
                    public void run() {
                        listener.onProgress(bytes);
                    }
                });
            }
        } finally {
            // Runs in finally, so both streams close even when a read or write throws.
            out.close();
            in.close();
        }
        // Completion is posted only when no cancel has arrived by this point.
        if (!cancelled) {
            mainHandler.post(new Runnable() {
                public void run() {
                    listener.onComplete();
                }
            });
        }
    }

    public interface DownloadListener {
        void onTotalSize(int totalSize);

        void onProgress(int downloadSize);

        void onComplete();
    }
}
