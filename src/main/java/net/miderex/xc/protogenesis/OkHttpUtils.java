/*
 * Sends asynchronous HTTP GET requests through one shared OkHttp client and hands each outcome to
 * a callback on the Android main thread. get builds the URL, optionally swaps in a host taken from
 * a system property, adds the query parameters and a token header, then enqueues the call. Both
 * OkHttp callbacks go through deliver, which posts the result to the main looper, so callers may
 * touch views directly.
 */
package net.miderex.xc.protogenesis;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** 异步 GET 请求, 回调在主线程 */
public class OkHttpUtils {
    private static final OkHttpClient sClient = new OkHttpClient();

    public interface OnRequestCallBack {
        void onSucceed(String result);

        void onFailure(String errorMsg);
    }

    public static void get(String url, String token, Map<String, String> params, final OnRequestCallBack callBack) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        // 设置了 api.host 时请求发往该地址, 路径和参数不变
        String host = System.getProperty("api.host");
        if (host != null) {
            HttpUrl to = HttpUrl.get(host);
            builder.scheme(to.scheme()).host(to.host()).port(to.port());
        }
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(builder.build());
        if (token != null) {
            request.header("token", token);
        }
        sClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, false, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    // A non-2xx response becomes a failure whose text is only the status, e.g.
                    // "HTTP 404", and its body is never read; try-with-resources closes the body
                    // either way.
                    deliver(callBack, response.isSuccessful(), response.isSuccessful() ? body.string() : "HTTP " + response.code());
                }
            }
        });
    }

    private static void deliver(final OnRequestCallBack callBack, final boolean succeed, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (succeed) {
                    callBack.onSucceed(text);
                } else {
                    callBack.onFailure(text);
                }
            }
        });
    }
}
