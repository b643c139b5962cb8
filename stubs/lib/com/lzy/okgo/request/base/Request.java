// Stand-in for OkGo's Request (com.lzy.okgo.request.base), which no registry serves: builds the
// OkHttp request, runs it on OkHttp's thread pool with OkGo's retry count and answers on the main
// looper. The system property tacha.server, when set, replaces scheme, host and port of the URL.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

/**
 * Runs the request on OkHttp's dispatcher, retries failed calls up to OkGo's retry count, and
 * answers on the main looper. Unlike OkGo, which reads no system property, it swaps only scheme,
 * host and port, so the app's path and query still reach the test server.
 */
public abstract class Request<T, R extends Request> {
    protected String url;
    protected HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params = params;
        return (R) this;
    }

    protected HttpUrl httpUrl() {
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty("tacha.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl base = HttpUrl.get(server);
            httpUrl = httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }
        return httpUrl;
    }

    protected abstract okhttp3.Request generateRequest();

    public void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart(this);
        final Call call;
        try {
            call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
        } catch (Exception e) {
            main.post(() -> callback.onError(new Response<>(null)));
            return;
        }
        call.enqueue(new Callback() {
            private int retried = 0;

            @Override
            public void onFailure(Call failed, IOException e) {
                if (!failed.isCanceled() && retried++ < OkGo.getInstance().getRetryCount()) {
                    failed.clone().enqueue(this);
                    return;
                }
                main.post(() -> callback.onError(new Response<>(null)));
            }

            @Override
            public void onResponse(Call done, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    T body = callback.convertResponse(response);
                    main.post(() -> callback.onSuccess(new Response<>(body)));
                } catch (Throwable e) {
                    main.post(() -> callback.onError(new Response<>(null)));
                } finally {
                    response.close();
                }
            }
        });
    }
}
