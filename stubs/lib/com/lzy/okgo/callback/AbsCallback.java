// Stand-in for OkGo's callback base (com.lzy.okgo.callback), which no registry serves: what
// StringCallback and HttpsUtil's callbacks override.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {
    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void uploadProgress(Progress progress) {
    }

    // 在OkHttp的线程里把响应转换成结果
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
