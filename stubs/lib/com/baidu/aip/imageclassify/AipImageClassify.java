// Stand-in for Baidu's image recognition client (com.baidu.aip.imageclassify.AipImageClassify):
// Baidu's cloud can't be had and no served package recognises plants. plantDetect reads the photo,
// finds its dominant hue (the fullest 30° bin of its coloured pixels) and answers, in Baidu's shape,
// the plants of the table below whose flower/leaf hue lies within 25° of it, nearest first (at least
// the nearest one); a photo with almost no colour answers 非植物 with an empty baike_info.
package com.baidu.aip.imageclassify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AipImageClassify {
    // 名称、色相（度）、描述
    private static final Object[][] PLANTS = {
            {"罂粟", 0, "罂粟科罂粟属一年生草本植物，花大而艳丽，多为红色，蒴果未成熟时的乳汁可制鸦片，是国家严禁非法种植的毒品原植物。"},
            {"虞美人", 15, "罂粟科罂粟属的观赏草本植物，花瓣薄而有光泽，多为橙红色，茎叶有毛，常作庭院花卉栽培。"},
            {"向日葵", 50, "菊科向日葵属一年生草本植物，头状花序大，舌状花金黄色，种子可食用和榨油。"},
            {"大麻", 100, "大麻科大麻属一年生草本植物，掌状复叶，叶片绿色有锯齿，部分品种含四氢大麻酚，属管制的毒品原植物。"},
            {"薄荷", 140, "唇形科薄荷属多年生草本植物，叶对生，青绿色，有清凉香气，可入药和作香料。"},
            {"绣球", 210, "绣球花科绣球属落叶灌木，伞房状聚伞花序近球形，花色多为蓝色或粉色。"},
            {"薰衣草", 270, "唇形科薰衣草属多年生草本或小灌木，穗状花序紫色，芳香，可提取精油。"},
            {"月季", 330, "蔷薇科蔷薇属常绿或半常绿灌木，花色丰富，多为粉红色，四季开花。"},
    };

    /**
     * The credentials are ignored here, unlike Baidu's client, which uses the API and secret keys
     * to get an access token from Baidu's cloud.
     */
    public AipImageClassify(String appId, String apiKey, String secretKey) {
    }

    /**
     * This and the socket timeout setter below do nothing here, because no request is made;
     * Baidu's client applies them to its HTTP calls.
     */
    public void setConnectionTimeoutInMillis(int timeout) {
    }

    public void setSocketTimeoutInMillis(int timeout) {
    }

    public JSONObject plantDetect(String image, HashMap<String, String> options) {
        JSONObject answer = new JSONObject();
        try {
            // Here the log_id comes from the clock and a random number rather than from Baidu's
            // service.
            answer.put("log_id", System.currentTimeMillis() * 1000 + (long) (Math.random() * 1000));
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(image, bounds);
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = Math.max(1, Math.max(bounds.outWidth, bounds.outHeight) / 256);
            Bitmap bitmap = bounds.outWidth > 0 ? decode(image, decode) : null;
            if (bitmap == null) {
                answer.put("error_code", 216201);
                answer.put("error_msg", "image format error");
                return answer;
            }
            // 按30°分箱统计有颜色像素的色相，取最满的一箱的平均色相
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] counts = new int[12];
            float[] sums = new float[12];
            float[] hsv = new float[3];
            for (int pixel : pixels) {
                Color.colorToHSV(pixel, hsv);
                if (hsv[1] >= 0.25f && hsv[2] >= 0.2f) {
                    int bin = (int) ((hsv[0] + 15) % 360 / 30);
                    counts[bin]++;
                    sums[bin] += (hsv[0] + 15) % 360 - 15;
                }
            }
            int best = 0;
            for (int i = 1; i < 12; i++) {
                if (counts[i] > counts[best]) best = i;
            }
            JSONArray result = new JSONArray();
            int baikeNum = options == null || options.get("baike_num") == null ? 0 : Integer.parseInt(options.get("baike_num"));
            if (counts[best] < pixels.length / 20) {
                JSONObject none = new JSONObject().put("name", "非植物").put("score", 0);
                if (baikeNum > 0) none.put("baike_info", new JSONObject());
                result.put(none);
            } else {
                float hue = sums[best] / counts[best];
                List<Object[]> ranked = new ArrayList<>();
                for (Object[] plant : PLANTS) ranked.add(plant);
                ranked.sort((a, b) -> Float.compare(distance(hue, (int) a[1]), distance(hue, (int) b[1])));
                int found = 1;
                while (found < ranked.size() && distance(hue, (int) ranked.get(found)[1]) < 25) found++;
                float total = 0;
                for (Object[] plant : ranked.subList(0, found)) total += closeness(hue, plant);
                for (int i = 0; i < found; i++) {
                    Object[] plant = ranked.get(i);
                    JSONObject item = new JSONObject().put("name", plant[0])
                            .put("score", Math.round(closeness(hue, plant) / total * 10000) / 10000.0);
                    if (i < baikeNum) {
                        item.put("baike_info", new JSONObject()
                                .put("baike_url", "https://baike.baidu.com/item/" + plant[0])
                                .put("image_url", "https://baike.baidu.com/pic/" + plant[0])
                                .put("description", plant[2]));
                    }
                    result.put(item);
                }
            }
            answer.put("result", result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static float distance(float hue, int plantHue) {
        float d = Math.abs(hue - plantHue) % 360;
        return Math.min(d, 360 - d);
    }

    private static float closeness(float hue, Object[] plant) {
        return 1 / (1 + distance(hue, (int) plant[1]) / 20);
    }
}
