package mainplugin.sample.dynamicload.ryg.mylibrary.Http;

import android.support.v4.util.SimpleArrayMap;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * OkHttp 请求（异步）
 * Every call is enqueued on one shared client; the callback gets every response, whatever its
 * status, on OkHttp's thread, with the body unread. setHeader runs on the request builder before
 * the request is built. Null parameter maps and null values are allowed; null values are left out.
 */
public class HttpOK {

    static final OkHttpClient client = new OkHttpClient();

    public interface HttpOkCallback extends Callback {
        /** 添加请求头 */
        void setHeader(Request.Builder builder);
    }

    /** POST 表单 */
    public static void postHttpMap(String url, HttpOkCallback callback, SimpleArrayMap<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                if (params.valueAt(i) != null) {
                    body.add(params.keyAt(i), params.valueAt(i));
                }
            }
        }
        Request.Builder builder = new Request.Builder().url(url).post(body.build());
        enqueue(builder, callback);
    }

    /** POST，无参数 */
    public static void postHttp(String url, HttpOkCallback callback) {
        postHttpMap(url, callback, null);
    }

    /** GET，参数放在查询串里 */
    public static void getHttp(String url, HttpOkCallback callback, SimpleArrayMap<String, String> params) {
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                if (params.valueAt(i) != null) {
                    httpUrl.addQueryParameter(params.keyAt(i), params.valueAt(i));
                }
            }
        }
        Request.Builder builder = new Request.Builder().url(httpUrl.build()).get();
        enqueue(builder, callback);
    }

    private static void enqueue(Request.Builder builder, HttpOkCallback callback) {
        callback.setHeader(builder);
        client.newCall(builder.build()).enqueue(callback);
    }
}
