/*
 * Shows the player's waiting overlay in a live room. The constructor inflates the stub layout,
 * picks the loading or no-signal image by status, and prepares a looping animation that slides the
 * star image sideways. startAnimation runs that animation unless it is already running.
 * cancelAnimation stops and drops it, so the next start builds a new one.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;

/**
 * 直播间播放器等待动画
 * 无信号或直播流出错
 */

public class PlayerLoadingAnimator {

    private Context context;
    private ViewStub viewStub;
    private View rootView;
    private ImageView playLoadingPaint;//星星点亮的图片
    private ImageView playStatus;//状态背景图片
    private String status="";//数据源的状态，"1" 时显示加载图片

    public PlayerLoadingAnimator(Fragment fragment, ViewStub playerLoadingStub,String status) {
        this.context = fragment.getContext();
        this.viewStub = playerLoadingStub;
        this.status = status;
        // rootView is always null in a new instance, so every constructor call inflates the stub.
        if (rootView == null) {
            this.viewStub.setLayoutResource(R.layout.live_room_playerloading);//设置 的xml界面
            rootView = viewStub.inflate();
            bindViews();
        }

    }

    private void bindViews() {
        playLoadingPaint = (ImageView) rootView.findViewById(R.id.playloading_paint);
        playStatus = (ImageView) rootView.findViewById(R.id.play_status);

        //按状态显示加载中或无信号的图片
        if("1".equals(status)){
            playLoadingPaint.setVisibility(View.VISIBLE);//可见
            playStatus.setImageResource(R.drawable.play_status_loading);
        }else {
            playLoadingPaint.setVisibility(View.INVISIBLE);//隐藏
            playStatus.setImageResource(R.drawable.play_status_no);
        }
        setupAnimator();
    }

    private void setupAnimator() {
        LinearInterpolator linearInterpolator = new LinearInterpolator();//线性增长
        // Moves the star from 0 to 165 dp, converted to pixels, over 3000 ms at a constant speed.
        // With a repeat count of Integer.MAX_VALUE it effectively loops forever, jumping back to 0
        // at the start of each cycle.
        animator = ObjectAnimator.ofFloat(playLoadingPaint, "translationX", 0, CommonUtils.dpToPxChecked(context, 165));
        animator.setDuration(3000);//时长
        animator.setInterpolator(linearInterpolator);//设置类型
        animator.setRepeatCount(Integer.MAX_VALUE);//重复次数
    }
    private ObjectAnimator animator;// 星星平移动画

    //开始动画
    public void startAnimation(){
        if(animator!=null){
            // Guards against restarting an animation that is already running, which would reset
            // the star to its start position.
            if(!animator.isRunning()){
                animator.start();
            }
        }else{
            setupAnimator();
            animator.start();
        }
    }
    //结束动画
    public void cancelAnimation(){
        if(animator!=null){
            // Clearing the field makes the next startAnimation call setupAnimator again.
            animator.cancel();
            animator=null;
        }
    }
}
