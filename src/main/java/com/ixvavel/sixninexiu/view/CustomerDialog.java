/*
 * Loading dialog built from the recordvideo_loading layout, with a status text, an optional
 * failure icon and an optional progress text. Its view fields are only assigned in init(), which
 * Dialog runs from onCreate on the first create() or show(). Calling setContent, setProgress or
 * goneProgress before that hits null fields. Each show() restarts the spinning animation on the
 * image.
 */
package com.ixvavel.sixninexiu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

public class CustomerDialog extends Dialog {

    private ImageView imageView;
    private TextView tv;
    /**
     * Kept because init() and show() need it to inflate the layout and load the animation.
     */
    private Context context;
    private TextView tv_progress;
    private FrameLayout fl_frame;
    private ImageView upload_fail;

    public CustomerDialog(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    public CustomerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    protected CustomerDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are created here, not in the constructor, so they exist only after the dialog
        // has been created.
        init();
    }

    public void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.recordvideo_loading, null);
        setContentView(view);
        tv = view.findViewById(R.id.tipTextView);
        fl_frame = view.findViewById(R.id.fl_frame);
        imageView = view.findViewById(R.id.img);
        upload_fail = view.findViewById(R.id.upload_fail);
        tv_progress = view.findViewById(R.id.tv_progress);
        // The progress text starts hidden and is shown only by setProgress.
        tv_progress.setVisibility(View.GONE);
    }

    /**
     * The failure icon shows only when isFail is true and is hidden otherwise, so each call fully
     * replaces the previous state.
     */
    public void setContent(String word,boolean isFail){
         tv.setText(word);
         if(isFail){
             upload_fail.setVisibility(View.VISIBLE);
         }else{
             upload_fail.setVisibility(View.GONE);
         }
    }

    public void setProgress(String pro){
        // Both the frame and the text inside it must be visible; goneProgress hides only the
        // frame, which also hides the text.
        fl_frame.setVisibility(View.VISIBLE);
        tv_progress.setVisibility(View.VISIBLE);
        tv_progress.setText(pro);
    }

    public void goneProgress(){
        fl_frame.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        // The animation starts after super.show(), so the view is attached and the spin restarts
        // each time the dialog is shown.
        super.show();
        // 加载动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        // 使用ImageView显示动画
        imageView.startAnimation(loadingAnimation);
    }
}
