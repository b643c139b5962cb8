/*
 * Shows the signed-in user's profile page. When the view is created, it fills the avatar, user
 * name and name from SPUtil, and one onClick switch routes taps on eight rows. Seven rows open an
 * activity directly. The exit row first asks for confirmation, then opens LoginActivity with
 * CLEAR_TOP and finishes the host activity. The host activity captured in onAttach is the context
 * for every intent, for the dialog and for the avatar loader.
 */
package com.norvotec.tacha.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.norvotec.tacha.R;
import com.norvotec.tacha.activity.ContactActivity;
import com.norvotec.tacha.activity.FeedbackActivity;
import com.norvotec.tacha.activity.IndividualActivity;
import com.norvotec.tacha.activity.LoginActivity;
import com.norvotec.tacha.activity.MapMarkActivity;
import com.norvotec.tacha.activity.QuestionSolvingActivity;
import com.norvotec.tacha.activity.SettingActivity;
import com.norvotec.tacha.activity.UpdatePasswordActivity;
import com.norvotec.tacha.util.ImageViewUtil;
import com.norvotec.tacha.util.SPUtil;

public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Captured in onAttach, which runs before onCreateView, so initData and onClick can rely on it
     * being set.
     */
    private Activity activity;
    private TextView my_username, my_name;
    private ImageView ivHeader;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my,container,false);
        // initView must run before initData, which writes into the views that initView looks up.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        my_username = view.findViewById(R.id.my_username);
        my_name = view.findViewById(R.id.my_name);
        ivHeader = view.findViewById(R.id.my_tou);
        // Every row registers this fragment as its listener; onClick tells the rows apart by view
        // id.
        view.findViewById(R.id.my_individual_rl).setOnClickListener(this);
        view.findViewById(R.id.my_setting_rl).setOnClickListener(this);
        view.findViewById(R.id.my_password_rl).setOnClickListener(this);
        view.findViewById(R.id.my_feedback_rl).setOnClickListener(this);
        view.findViewById(R.id.my_question_rl).setOnClickListener(this);
        view.findViewById(R.id.my_about_rl).setOnClickListener(this);
        view.findViewById(R.id.my_face_rl).setOnClickListener(this);
        view.findViewById(R.id.my_exit_rl).setOnClickListener(this);
    }
    /**
     * Runs only from onCreateView, so profile changes made elsewhere show up here only when the
     * view is recreated.
     */
    private void initData(){
        String image = SPUtil.getImage();
        // Uses the host activity as the context; the stored image value is passed on unchanged to
        // the loader along with the target view.
        ImageViewUtil.displayHeadPortrait(activity,image, ivHeader);
        my_username.setText(SPUtil.getUserName());
        my_name.setText(SPUtil.getName());
    }

    @Override
    public void onClick(View v) {
        // An id that is not listed falls through the switch and does nothing.
        switch (v.getId()){
            case R.id.my_about_rl:
                //关于我们
                startActivity(new Intent(activity, ContactActivity.class));
                break;
            case R.id.my_exit_rl:
                //退出登录
                new AlertDialog.Builder(activity)
                        .setMessage("你确定要退出当前账号吗？")
                        .setPositiveButton("确认", (dialog, which) -> {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            // CLEAR_TOP removes any activities above an existing LoginActivity in
                            // the task. Finishing the host activity then closes the page that
                            // holds this fragment, so Back does not return to it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            activity.finish();
                        }).setNegativeButton("取消",null)
                        .create().show();

                break;
            case R.id.my_face_rl:
                //地图标注
                startActivity(new Intent(activity, MapMarkActivity.class));
                break;
            case R.id.my_feedback_rl:
                //问题反馈
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case R.id.my_individual_rl:
                //个人信息
                startActivity(new Intent(activity, IndividualActivity.class));
                break;
            case R.id.my_password_rl:
                //修改密码
                startActivity(new Intent(activity, UpdatePasswordActivity.class));
                break;
            case R.id.my_question_rl:
                //常见问题
                startActivity(new Intent(activity, QuestionSolvingActivity.class));
                break;
            case R.id.my_setting_rl:
                //设置
                startActivity(new Intent(activity, SettingActivity.class));
                break;
        }
    }
}
