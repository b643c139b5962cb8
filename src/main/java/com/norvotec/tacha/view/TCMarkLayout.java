/*
 * Plain LinearLayout subclass with only the two standard constructors, so it behaves exactly as a
 * LinearLayout does.
 */
package com.norvotec.tacha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 踏查表单里的一行字段，子视图写在布局里，由页面按需显示或隐藏。
 */
public class TCMarkLayout extends LinearLayout {

    public TCMarkLayout(Context context) {
        super(context);
    }

    public TCMarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
