/*
 * Wraps the OkGo HTTP client in static helpers for GET, form POST, multipart file upload and JSON
 * POST. init() is called on the singleton to make OkGo use the client built there, with 60-second
 * connect, read and write timeouts and a retry count of 3. Each helper builds its parameters,
 * executes the request asynchronously and turns the outcome into one HttpsCallback call: the
 * response body on success, or null on error. clear() cancels the requests OkGo is tracking.
 */
package com.norvotec.tacha.util;

import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具
 */
public class HttpsUtil {
    /**
     * The singleton exists only so init() can be reached through it; the request helpers are
     * static and use no instance state.
     */
    private static HttpsUtil instance;

    /**
     * Double-checked lazy creation: the class lock is taken only while no instance has yet been
     * made.
     */
    public static HttpsUtil getInstance() {
        if (instance == null) {
            synchronized (HttpsUtil.class) {
                if (instance == null) {
                    instance = new HttpsUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 全局初始化
     */
    public void init() {
        // 全局的连接超时时间
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        // 全局的读取超时时间
        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        // 全局的写入超时时间
        builder.writeTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        // 连接失败时重试
        builder.retryOnConnectionFailure(true);
        // OkHttp's retryOnConnectionFailure set above retries at the connection level, separately
        // from the OkGo retry count set below.
        OkHttpClient okHttpClient = builder.build();

        // The client built above replaces OkGo's default one, so the timeouts apply only to
        // requests started after init() has run.
        OkGo.getInstance()
                .init(null)                       // 这里一定要调用init()方法进行初始化
                .setOkHttpClient(okHttpClient)    // 设置OkHttpClient
                .setRetryCount(3);                // 设置网络请求重试次数
    }

    /**
     * 取消所有请求
     */
    public static void clear() {
        // Pending calls are cancelled, so their callbacks may never reach onCallback.
        OkGo.getInstance().cancelAll();
    }

    // 不带文件上传的Get请求
    public static void get(String url, Map<String, String> params, final HttpsCallback callback) {
        // A null map sends the request with no parameters instead of failing.
        HttpParams param = new HttpParams();
        if (params != null) {
            param.put(params);
        }

        GetRequest<String> getRequest = OkGo.<String>get(url)//
                .params(param);
        // The request runs asynchronously, so get() returns before the callback fires.
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (callback != null) {
                    callback.onCallback(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                // The base class's error handling runs first, then the caller is told.
                super.onError(response);
                if (callback != null) {
                    // Null is the only failure signal, so callers cannot tell a timeout from an
                    // HTTP error and must check for null before parsing.
                    callback.onCallback(null);
                }
            }
        });
    }

    /**
     * Gets the response body as a string on success, or null on any error.
     */
    public interface HttpsCallback {
        void onCallback(String result);
    }

    // 不带文件上传的Post请求
    public static void post(String url, Map<String, Object> params, final HttpsCallback callback) {
        HttpParams param = new HttpParams();
        if (params != null) {
            // Entries with a null key or value are dropped rather than sent, and values are turned
            // into text with String.valueOf, so an Integer 5 is sent as "5" and Boolean true as
            // "true".
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                if (entry.getValue() == null) {
                    continue;
                }
                param.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        // The parameters go out as a form-encoded POST body.
        PostRequest<String> postRequest = OkGo.<String>post(url)//
                .params(param);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (callback != null) {
                    callback.onCallback(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onCallback(null);
                }
            }
        });
    }

    /**
     * Sends text fields plus one file per map entry; an entry with a null key or path, or whose
     * file does not exist, is left out, and the request still goes ahead without it.
     */
    public static void uploadFiles(String url, Map<String, String> params, Map<String, String> filePaths, final HttpsCallback callback) {
        HttpParams param = new HttpParams();
        if (params != null) {
            param.put(params);
        }
        if (filePaths != null) {
            for (Map.Entry<String, String> entry : filePaths.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                if (entry.getValue() == null) {
                    continue;
                }
                File file = new File(entry.getValue());
                if (file.exists()) {
                    param.put(entry.getKey(), file);
                }
            }
        }

        PostRequest<String> postRequest = OkGo.<String>post(url)//
                .params(param);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (callback != null) {
                    callback.onCallback(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onCallback(null);
                }
            }

            // Only delegates to the base class; upload progress is not passed to the caller.
            @Override
            public void uploadProgress(Progress progress) {
                super.uploadProgress(progress);
            }
        });
    }

    /**
     * Combines the single-file map of uploadFiles with a list of files sent under one field name;
     * unlike the map entries, list paths are added without an existence check.
     */
    public static void uploadFilesWithList(String url, Map<String, String> params, Map<String, String> filePaths, List<String> fileList, String key, final HttpsCallback callback) {
        HttpParams param = new HttpParams();
        if (params != null) {
            param.put(params);
        }
        if (filePaths != null) {
            for (Map.Entry<String, String> entry : filePaths.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                if (entry.getValue() == null) {
                    continue;
                }
                File file = new File(entry.getValue());
                if (file.exists()) {
                    param.put(entry.getKey(), file);
                }
            }
        }
        // The list is attached only when it has at least one path and a field name is given;
        // otherwise only the map files are sent.
        if (fileList != null && fileList.size() > 0 && key != null) {
            List<File> files = new ArrayList<>();
            for (String s : fileList) {
                files.add(new File(s));
            }
            param.putFileParams(key, files);
        }
        // Logs the assembled parameters, serialized with Gson, before the request starts.
        Log.i("kkk", "uploadFilesWithList: " + new Gson().toJson(param));
        PostRequest<String> postRequest = OkGo.<String>post(url)//
                .params(param);
        postRequest.execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (callback != null) {
                    callback.onCallback(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onCallback(null);
                }
            }
        });
    }

    /**
     * Each map entry becomes one multi-file field, so several fields can each carry a list of
     * files.
     */
    public static void uploadFileLists(String url, Map<String, String> params, Map<String, List<String>> filePathLists, final HttpsCallback callback) {
        // Logs the caller's text parameters; a null map is written as "null".
        Log.i("kkk", "uploadFileLists: " + new Gson().toJson(params));
        HttpParams param = new HttpParams();
        if (params != null) {
            param.put(params);
        }
        if (filePathLists != null) {
            for (Map.Entry<String, List<String>> entry : filePathLists.entrySet()) {
                String key = entry.getKey();
                List<String> filePaths = entry.getValue();
                // Entries with a null key, a null list or an empty list add no field and are
                // skipped.
                if (key == null || filePaths == null || filePaths.isEmpty()) {
                    continue;
                }

                List<File> files = new ArrayList<>();
                for (String s : filePaths) {
                    files.add(new File(s));
                }
                param.putFileParams(key, files);
            }
        }

        PostRequest<String> postRequest = OkGo.<String>post(url)//
                .params(param);
        postRequest.execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (callback != null) {
                    callback.onCallback(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onCallback(null);
                }
            }
        });
    }

    // 以JSON格式提交的Post请求
    public static void postJson(String url, Map<String, Object> params, final HttpsCallback callback) {
        // Builds a JSON object body instead of form fields, keeping value types such as numbers
        // and booleans rather than turning them into text.
        JSONObject object = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                if (entry.getValue() == null) {
                    continue;
                }
                // If a value is rejected, for example a non-finite Double, the stack trace is
                // printed and that key alone is left out; the rest are still sent.
                try {
                    object.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // upJson sends the object as the raw request body rather than as form parameters.
        PostRequest<String> postRequest = OkGo.<String>post(url)//
                .upJson(object);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (callback != null) {
                    callback.onCallback(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onCallback(null);
                }
            }
        });
    }

}
