package com.norvotec.tacha.util;

import com.baidu.aip.imageclassify.AipImageClassify;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Singleton holder, but classify is static and set only by init(), which must run before
 * plantDetect.
 */
public class BaiduApiUtil {
    private static BaiduApiUtil instance = null;
    private static AipImageClassify classify;

    public static BaiduApiUtil getInstance() {
        if (instance == null) {
            synchronized (BaiduApiUtil.class) {
                if (instance == null) {
                    instance = new BaiduApiUtil();
                }
            }
        }
        return instance;
    }

    public void init() {
        // 初始化一个AipImageClassify
        classify = new AipImageClassify("YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY");
        // Connect and read timeouts are both 60 s.
        classify.setConnectionTimeoutInMillis(60000);
        classify.setSocketTimeoutInMillis(60000);
    }

    public static void plantDetect(String img, final Callback callback) {
        HashMap<String, String> options = new HashMap<>();
        options.put("baike_num", "5");
        // The blocking request runs on the io scheduler and its JSON text is delivered on the main
        // thread. Exactly one onNext is emitted; any exception, including a null classify, goes to
        // onError, which answers in Baidu's error shape (no "result"), so the caller still hears back.
        Observable.create((ObservableOnSubscribe<String>) emitter -> emitter.onNext(classify.plantDetect(img, options).toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // A null callback just drops the result.
                        if (callback != null)
                            callback.onCallback(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.onCallback("{\"error_msg\":\"plant detect failed\"}");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public interface Callback {
        void onCallback(String result);
    }
}
