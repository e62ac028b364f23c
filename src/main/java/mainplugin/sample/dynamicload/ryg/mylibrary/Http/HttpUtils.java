/*
 * Wraps two network tasks. The first downloads a file on the shared OkHttp client from HttpOK,
 * streaming the body to disk while it reports progress. The second loads an image into a view
 * through Glide. The download's callbacks run on OkHttp's worker thread, so a caller that updates
 * views must switch to the UI thread itself.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary.Http;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载与网络图片
 */
public class HttpUtils {

    /**
     * 异步下载 url 到 filePath（覆盖已有文件）。Progress is reported in whole percents as it
     * changes; succes(filePath) comes once the file is complete and closed, fail(msg) on any error.
     */
    public static void HttpFile(String url, final GetHttpResult result, final String filePath) {
        Request request = new Request.Builder().url(url).get().build();
        HttpOK.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                result.fail(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the body on every path, including the early return for
                // an HTTP error.
                try (ResponseBody body = response.body()) {
                    // Statuses outside 2xx count as failures: a 404, for example, reports "HTTP
                    // 404" and writes no file.
                    if (!response.isSuccessful()) {
                        result.fail("HTTP " + response.code());
                        return;
                    }
                    File file = new File(filePath);
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        // The result of mkdirs is not checked; if the folder cannot be made,
                        // opening the output stream throws and fail is called.
                        parent.mkdirs();
                    }
                    // contentLength is -1 when the server sends no length, and then no
                    // intermediate progress is reported.
                    long total = body.contentLength();
                    long done = 0;
                    int percent = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            if (total > 0) {
                                // Multiplying before dividing keeps the long arithmetic exact,
                                // e.g. 4096 of 10000 bytes gives 40; the check below reports each
                                // change of percent once.
                                int now = (int) (done * 100 / total);
                                if (now != percent) {
                                    percent = now;
                                    result.onProgressUpdate(percent);
                                }
                            }
                        }
                    }
                    // Ensures a final 100 before succes, also when the length was unknown and
                    // nothing was reported yet.
                    if (percent != 100) {
                        result.onProgressUpdate(100);
                    }
                    result.succes(filePath);
                } catch (IOException e) {
                    result.fail(String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * 加载网络图片，加载中与失败时显示 placeholder
     */
    public static void HttpGetPicY(Context context, String url, int placeholder, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
