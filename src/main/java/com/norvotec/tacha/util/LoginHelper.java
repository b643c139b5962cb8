/*
 * Handles a login response string. On success it stores the account fields in SharedPreferences
 * and leaves the calling activity; on failure it shows a toast or a dialog. A login passes only
 * with code "0000", a data object, type "1" and an expireTime that is missing or not yet past. The
 * progress dialog the caller opened is dismissed on every path.
 */
package com.norvotec.tacha.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.norvotec.tacha.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class LoginHelper {
    private String nick = "";
    private String avatar = "";


    /**
     * A null result is the failure value delivered by HttpsUtil callbacks, so it is reported as a
     * connection failure.
     */
    public void dealWithData(Activity activity, String result, String jumpTo) {
        try {
            if (result == null) {
                Toast.makeText(activity, "连接服务器失败", Toast.LENGTH_SHORT).show();
            } else {
                SharedPreferences.Editor editor = SPUtil.getSharedPreferences().edit();

                JSONObject object = new JSONObject(result);

                // optString returns an empty string for a missing key, so the equals checks below
                // cannot throw on absent fields.
                String code = object.optString("code");
                String type = object.optString("type");
                // These puts are only staged; they reach storage only if apply() runs on success,
                // so a rejected login leaves saved preferences unchanged.
                editor.putString("type", type);
                editor.putString("key", object.optString("remark"));
                editor.putLong("uploadPhoneInfoTime", object.optLong("remark1"));
                if (code.equals("0000")) {
                    JSONObject data = object.optJSONObject("data");
                    // Code "0000" without a data object shows no message; only the dialog is
                    // dismissed.
                    if (data != null) {

                        // Any account type other than "1" is rejected here, before expiry is
                        // checked.
                        if (!type.equals("1")) {
                            ProgressDialogUtil.cancelProgressDialog();
                            new AlertDialog.Builder(activity).setMessage("请使用工作人员账号进行登陆").setPositiveButton("确认", null).create().show();
                            return;
                        }

                        if (data.has("expireTime")) {
                            boolean b = isValid(data.getString("expireTime"));
                            if (!b) {
                                ProgressDialogUtil.cancelProgressDialog();
                                new AlertDialog.Builder(activity).setMessage("当前账号异常").setPositiveButton("确认", null).create().show();
                                return;
                            }
                        }

                        editor.putString("id", data.optString("id"));
                        editor.putString("workType", data.optString("type"));
                        nick = data.optString("name");
                        editor.putString("name", nick);
                        // "name" is stored before the fallback, so the saved name can be empty
                        // while nick holds the userName.
                        if (nick.equals("")) {
                            nick = data.optString("userName");
                        }
                        editor.putString("userName", data.optString("userName"));
                        editor.putString("sex", data.optString("sex"));
                        editor.putString("education", data.optString("education"));
                        editor.putString("phone", data.optString("phone"));
                        editor.putString("residence", data.optString("residence"));
                        editor.putString("executiveName", data.optString("executiveName"));
                        avatar = data.optString("image");
                        editor.putString("image", avatar);
                        editor.putString("townId", data.optString("townId"));
                        editor.putString("areaId", data.optString("areaId"));
                        editor.putString("parentId", data.optString("parentId"));
                        editor.putString("lvl", data.optString("lvl"));
                        editor.putString("unit", data.optString("unit"));
                        editor.apply();

                        // With an empty jumpTo the main screen is opened; otherwise the activity
                        // just finishes and returns to the screen beneath it.
                        if (TextUtils.isEmpty(jumpTo)) {
                            activity.startActivity(new Intent(activity, MainActivity.class));
                        }
                        activity.finish();
                    }
                } else {
                    Toast.makeText(activity, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any exception, including malformed JSON or a failing getString, ends here with a
            // parse-error toast.
            Toast.makeText(activity, "数据解析错误", Toast.LENGTH_SHORT).show();
        }
        ProgressDialogUtil.cancelProgressDialog();
    }


    /**
     * Returns false only when the date parses and its midnight is before now, so an account
     * expiring today is already rejected. An empty string, "null" or text that cannot be parsed
     * counts as valid.
     */
    private boolean isValid(String date) {
        if (!date.equals("") && !date.equals("null")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            try {
                Date dat = sdf.parse(date);
                if (dat != null && dat.getTime() < System.currentTimeMillis()) {
                    return false;
                }
            } catch (ParseException e) {
                return true;
            }
        }
        return true;
    }


}
