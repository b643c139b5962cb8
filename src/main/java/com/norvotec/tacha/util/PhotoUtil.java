/*
 * Scales a bitmap to the screen width and stamps the current time in red, 14sp text near its
 * lower-left corner, returning the result as a new RGB_565 bitmap.
 */
package com.norvotec.tacha.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoUtil {
    public static Bitmap addWatermark(Activity activity, Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        float screenWidth = DensityUtil.screenWidth(activity) * 1f;
        // sy works out to height times sx divided by height, so it equals sx and the aspect ratio
        // is kept; for example a 1080-pixel-wide screen turns a 2160x1620 photo into 1080x810.
        float sx = screenWidth / width;
        float sy = height * sx;
        sy /= height;

        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);

        Bitmap scaled = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        // RGB_565 has no alpha channel, so any transparency in the source is lost.
        Bitmap dest = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(scaled, 0f, 0f, null);

        TextPaint paint = new TextPaint();
        paint.reset();//重置画笔
        paint.clearShadowLayer();//清除阴影
        paint.setColor(Color.RED);//文本颜色
        paint.setTextSize(DensityUtil.sp2px(activity, 14));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String text = "时间:" + date;
        // Text wraps when it is wider than the image width minus 20 pixels.
        StaticLayout staticLayout = new StaticLayout(text,
                paint,
                scaled.getWidth() - 20/* 文字区域宽度，超出后换行 */,
                Layout.Alignment.ALIGN_NORMAL,
                1.0F,
                0.0F,
                false);
        // Moves the origin so the text block starts 20 pixels from the left and its bottom sits 30
        // pixels above the image's bottom edge.
        canvas.translate(20, scaled.getHeight() - staticLayout.getHeight() - 30);
        staticLayout.draw(canvas);
        return dest;
    }
}
