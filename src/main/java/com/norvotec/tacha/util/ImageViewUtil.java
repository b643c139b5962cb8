/*
 * Loads images into views through Glide. Relative paths get a fixed static-host prefix, while URLs
 * starting with "http" and paths under /storage/emulated/0 are left as they are. Most loaders
 * first show a default drawable, warm Glide's cache with a preload of the URL, then load into the
 * target with their own placeholder, error and caching options. Video thumbnails do not use Glide:
 * one frame is pulled with MediaMetadataRetriever on an RxJava io thread and set on the view on
 * the main thread.
 */
package com.norvotec.tacha.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.norvotec.tacha.R;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * ImageView显示网络图片
 */
public class ImageViewUtil {

    public static void displayImage(Context context, String url, ImageView imageView) {
        // The default drawable is set before the checks, so a null or too-short URL leaves it
        // showing.
        imageView.setImageResource(R.drawable.image_default);

        if (url == null) {
            return;
        }

        // Strings shorter than 5 characters count as no image; for example "null" (4 characters)
        // keeps the default drawable.
        if (url.length() < 5) {
            return;
        }

        if (!url.startsWith("http")) {
            if (!url.startsWith("/storage/emulated/0")) {
                url = "https://static.lgfzd.com/" + url;
            }
        }

        // The placeholder is shown while the image loads and image_fail replaces it if loading
        // fails; dontAnimate stops the fade between them.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.image_default)
                .error(R.drawable.image_fail)//
                .dontAnimate();


        // Preloads the same URL, then loads it into the view, so Glide handles two requests for
        // one address.
        Glide.with(context).load(url)
                .preload();//预加载

        Glide.with(context).load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Unlike displayImage, this sets no default drawable and does no null, length or http check;
     * the prefix is always added to the URL that is displayed.
     */
    public static void displayStaticImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).preload();

        Glide.with(context).load("https://static.lgfzd.com/" + url).into(imageView);
    }

    /**
     * Loads the image as a bitmap into a NotificationTarget, which updates the notification's
     * remote view rather than a normal ImageView.
     */
    public static void displayNotificationImage(Context context, String url, NotificationTarget target){

        Glide.with(context).load(url).preload();

        Glide.with(context).asBitmap().load(url).into(target);
    }

    /**
     * Has no null or length check, and skips both disk and memory caches, so an image that changed
     * at the same URL is fetched again each time.
     */
    public static void displayImageNoCache(Context context, String url, ImageView imageView) {
        imageView.setImageResource(R.drawable.image_default);
        if (!url.startsWith("http")) {
            if (!url.startsWith("/storage/emulated/0")) {
                url = "https://static.lgfzd.com/" + url;
            }
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.image_default)
                .error(R.drawable.image_fail)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate();

        Glide.with(context).load(url).preload();
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Avatars need at least 10 characters, not 5, and are cropped to a circle; the tou drawable is
     * used for the placeholder, for errors and for a missing URL.
     */
    public static void displayHeadPortrait(Context context, String url, ImageView imageView) {
        imageView.setImageResource(R.drawable.tou);
        if (url == null) {
            return;
        }

        if (url.length() < 10) {
            return;
        }

        if (!url.startsWith("http")) {
            if (!url.startsWith("/storage/emulated/0")) {
                url = "https://static.lgfzd.com/" + url;
            }
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.tou)
                .error(R.drawable.tou)//
                .circleCrop()//
                .dontAnimate();


        Glide.with(context).load(url).preload();//预加载
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Shows one frame of a local or remote video without caching it; the view keeps the default
     * drawable until a frame arrives.
     */
    public static void displayVideoThumbnail(final Context context, String url, ImageView imageView) {
        imageView.setImageResource(R.drawable.image_default);
        if (url == null) {
            return;
        }

        if (url.length() < 5) {
            return;
        }

        // The frame is extracted on the io scheduler and delivered on the main thread, where a
        // failed extraction (or no frame, which RxJava turns into an error) shows the fail image.
        Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            // The prefix is applied inside the task, so the string work also runs on the io
            // thread.
            String videoUrl = url;
            if (!videoUrl.startsWith("http")) {
                if (!videoUrl.startsWith("/storage/emulated/0")) {
                    videoUrl = "https://static.lgfzd.com/" + videoUrl;
                }
            }


            // 初始化MediaMetadataRetriever
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // Remote sources use the overload that takes a header map, here empty; local paths
                // use the plain file-path overload.
                if (videoUrl.startsWith("http")) {
                    retriever.setDataSource(videoUrl, new HashMap());
                } else {
                    retriever.setDataSource(videoUrl);
                }

                // No time position is given, so the retriever picks the frame itself.
                Bitmap bitmap = retriever.getFrameAtTime();

                emitter.onNext(bitmap);
            } catch (IllegalArgumentException e) {
                emitter.onError(e);
            } catch (RuntimeException e) {
                // IllegalArgumentException is also a RuntimeException; both branches send the
                // error to the subscriber.
                emitter.onError(e);
            } finally {
                try {
                    // The retriever is released in finally so it is freed on success and on
                    // failure; a failing release is only printed.
                    retriever.release();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (bitmap != null) {
                            // Scales the frame to the view's size at the moment it is delivered;
                            // a view not yet laid out gets the frame as it is.
                            if (imageView.getWidth() > 0 && imageView.getHeight() > 0)
                                bitmap = Bitmap.createScaledBitmap(bitmap, imageView.getWidth(), imageView.getHeight(), false);
                            imageView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs on the main thread, so the view can be changed here directly.
                        imageView.setImageResource(R.drawable.image_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the URL as given, with no prefix, centre-cropped and with no caching.
     */
    public static void loadCover(final Context context, String url, final ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true))
                .into(imageView);
    }
}
