/*
 * A tab button built from an inflated layout holding an icon, a tag icon, a label and two
 * alternative views for the normal and selected states. setData fills the icon and text and then
 * calls updateState, which shows one of the two state views and hides the other. If either state
 * view is missing from the layout, a toast is shown instead. Pressed-state changes go to the
 * children as usual and are logged.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

public class NSMiddleBtn extends FrameLayout {
    ImageView icon, tagIcon;
    TextView label;
    View pressedIcon;
    View normalIcon;
    private View rootView;

    public NSMiddleBtn(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public NSMiddleBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NSMiddleBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With this as root, inflate attaches the layout and returns this, so the lookups below
        // search the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.ns_maintab_middle_btn, this);
        normalIcon = rootView.findViewById(R.id.il_middle_nomal);
        pressedIcon = rootView.findViewById(R.id.iv_middle_press);
        icon = rootView.findViewById(R.id.imageview);
        tagIcon = rootView.findViewById(R.id.imageview_tag);
        label = rootView.findViewById(R.id.textview);
        // A color state list, so the label's color follows its own view state.
        label.setTextColor(getResources().getColorStateList(R.color.ns_maintab_text_color));
    }

    public void setData(int iconRes, String text, boolean selected) {
        icon.setImageResource(iconRes);
        label.setText(text);
        updateState(selected);
    }

    public void updateState(boolean selected) {
        if (normalIcon != null && pressedIcon != null) {
            if (selected) {
                normalIcon.setVisibility(GONE);
                pressedIcon.setVisibility(VISIBLE);
            } else {
                normalIcon.setVisibility(VISIBLE);
                pressedIcon.setVisibility(GONE);
            }
        } else {
            // Fallback when the layout lacks either state view, so neither can be switched.
            ToastUtil.showToast(ZalvoTiaApplication.appContext, "布局初始化异常！请重新打开");
        }
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        DebugLog.error("--dispatchSetPressed----" + pressed);
    }
}
