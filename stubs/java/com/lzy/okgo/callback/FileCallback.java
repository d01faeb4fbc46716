// Stand-in for OkGo 2.x (com.lzy.okgo.callback.FileCallback): saves the body to destDir/fileName with progress.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private static final long PROGRESS_INTERVAL = 200; // ms
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /**
     * 下载进度，在主线程；progress 为 0~1，networkSpeed 为字节/秒
     */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        // destFileName is used exactly as given. OkGo's FileCallback derives a name from the
        // response headers or the URL when no name is passed.
        File file = new File(dir, destFileName);
        Handler delivery = new Handler(Looper.getMainLooper());
        ResponseBody body = response.body();
        long total = body.contentLength();
        long current = 0;
        long lastSize = 0;
        long lastTime = System.currentTimeMillis();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                current += len;
                long now = System.currentTimeMillis();
                if (now - lastTime >= PROGRESS_INTERVAL) {
                    postProgress(delivery, current, total, (current - lastSize) * 1000 / (now - lastTime));
                    lastTime = now;
                    lastSize = current;
                }
            }
            out.flush();
        }
        long elapsed = Math.max(System.currentTimeMillis() - lastTime, 1);
        postProgress(delivery, current, total < 0 ? current : total, (current - lastSize) * 1000 / elapsed);
        return file;
    }

    private void postProgress(Handler delivery, final long current, final long total, final long speed) {
        final float progress = total > 0 ? current * 1f / total : 0f;
        delivery.post(() -> downloadProgress(current, total, progress, speed));
    }
}
