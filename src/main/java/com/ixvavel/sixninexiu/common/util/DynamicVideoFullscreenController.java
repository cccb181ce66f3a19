/*
 * Animates a dynamic's video player from a placeholder slot up to fill its container, then later
 * shrinks it back and hands the player off. The constructor hides the given decor view and adds
 * the player and an inflated control overlay to the container. It then runs the grow animation and
 * starts playback. The grow step records the placeholder's screen position and the size
 * differences, and the shrink step later replays them in reverse, so the shrink depends on those
 * values being set first. A tap on the overlay, the end of playback while isSmallWindow is true,
 * or onBack triggers the shrink, after which release() empties the container and calls
 * onPlayerDetached.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlato.widget.media.IjkVideoViewNew;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.common.ViewAnimatorHelper;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class DynamicVideoFullscreenController {
    private IjkVideoViewNew player;
    private RelativeLayout videoContainer;
    private View videoView;
    private View videoParent;
    private RelativeLayout smallPlaceholder;
    private Context context;
    private Dynamic dynamic;
    private View controlView;
    /**
     * Target size minus the container's measured size, captured in enterSmallWindow; the grow
     * animation subtracts it and the shrink animation adds it.
     */
    private float widthDiff;
    private float heightDiff;
    private int videoWidth;
    private int videoHeight;
    /**
     * Screen position of the placeholder; the grow starts offset by this amount and the shrink
     * ends there.
     */
    private float startX;
    private float startY;
    /**
     * Set while either 700 ms animation runs; the overlay tap checks it so a shrink cannot start
     * during another animation.
     */
    private boolean animating;
    /**
     * True from the grow step until the shrink begins; onBack and the completion listener use it
     * to choose between shrinking and finishing the Activity. It starts true and is only ever
     * assigned true or false, so unboxing never meets null.
     */
    private Boolean isSmallWindow = true;


    public DynamicVideoFullscreenController(View decorView, RelativeLayout videoContainer, RelativeLayout smallPlaceholder,
                                            IjkVideoViewNew videoView, Context context, Dynamic dynamic) {
        this.videoContainer = videoContainer;
        this.smallPlaceholder = smallPlaceholder;
        this.player = videoView;
        // The context is cast to Activity in several places, so it must be an Activity.
        this.context = context;
        this.dynamic = dynamic;
        decorView.setVisibility(View.INVISIBLE);
        initViews();
    }

    private void initViews() {
        //加载自定义窗口
        controlView = LayoutInflater.from(context).inflate(R.layout.video_control_swich, null);
        //将播放器和控制条放入容器

        videoContainer.addView(player);
        videoContainer.addView(controlView);
        videoContainer.setVisibility(View.VISIBLE);
        // Runs right after the overlay is added, so the control animation inside reads
        // controlView.getHeight() before the overlay has been laid out.
        enterSmallWindow();

        if (!player.isPlaying()) {
            player.start();
        }
        View smallControlView = controlView.findViewById(R.id.rl_root);
        final ViewGroup.LayoutParams params = smallControlView.getLayoutParams();
        // The overlay root is forced to the screen's portrait size, short side wide and long side
        // tall, so taps anywhere on a full portrait screen reach it.
        params.width = ZalvoTiaApplication.getScreenShortSide(context);
        params.height = ZalvoTiaApplication.getScreenLongSide(context);
        smallControlView.setLayoutParams(params);
        smallControlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during the grow or shrink animation are ignored, so shrinks cannot overlap.
                if (!animating) {
                    enterFullscreen();
                }
            }
        });
        TextView name = (TextView) controlView.findViewById(R.id.tv_roll);
        name.setText(dynamic.getInfo().getNickname());
        final ImageView switchIcon = (ImageView) controlView.findViewById(R.id.iv_video_switch);
        switchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
        View switchControl = controlView.findViewById(R.id.ll_video_switch);
        switchControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the state after the toggle: playend when paused, playing when
                // resumed.
                if (player.isPlaying()) {
                    switchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                    player.pausePlayback();
                } else {
                    switchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
                    player.start();
                }
            }
        });

        //播放完成回调后需要重绘ui
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mediaPlayer) {
                switchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                // While in the small window, reaching the end of playback runs the same exit path
                // as tapping the video.
                if (isSmallWindow) {
                    enterFullscreen();
                }
            }
        });
    }


    private void release() {
        // Runs only after the shrink finishes; removing all views detaches both the player and the
        // overlay, and the subclass then receives the paused player.
        videoContainer.setVisibility(View.INVISIBLE);
        videoContainer.removeAllViews();
        player.pausePlayback();
        onPlayerDetached(player);
    }

    /**
     * Called once the player has been removed from the container and paused; implementations
     * decide where the player goes next.
     */
    protected abstract void onPlayerDetached(IjkVideoViewNew player);

    private void enterSmallWindow() {
        isSmallWindow = true;
        int[] holderPosition = new int[2];
        smallPlaceholder.getLocationOnScreen(holderPosition);
        videoView = player;
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        final int[] startPosition = new int[2];

        videoContainer.getLocationOnScreen(startPosition);
        videoParent = (View) (videoView.getParent());
        Rect rect = new Rect();
        videoContainer.getLocalVisibleRect(rect);
        // Fallback when the player has not been laid out. With a 1080 px short side, width =
        // (int)(675 - 6) = 669 and height = (int)(675 * 1.7) = 1147.
        if (videoView.getWidth() == 0 || videoView.getHeight() == 0) {
            videoWidth = (int) ((ZalvoTiaApplication.getScreenShortSide(context) / 1.6) - 6);
            videoHeight = (int) ((ZalvoTiaApplication.getScreenShortSide(context) / 1.6) * 1.7);
        } else {
            videoWidth = videoView.getWidth();
            videoHeight = videoView.getHeight();
        }
        // Negative when the container is larger than the start size, e.g. 669 - 1080 = -411, so
        // subtracting value * widthDiff grows the view from 669 to 1080. If the container has not
        // been measured yet, its measured size is 0 and the diffs equal the full start size.
        widthDiff = videoWidth - videoContainer.getMeasuredWidth();
        heightDiff = videoHeight - videoContainer.getMeasuredHeight();

        startY = holderPosition[1];
        startX = holderPosition[0];
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // At value 0 the player sits at the placeholder's screen offset with the start
                // size; at value 1 it is at (0,0) with the container's measured size.
                ViewAnimatorHelper.with(videoView)
                        .translate(startX * (1.0f - value),
                                startY * (1.0f - value));
                ViewGroup.LayoutParams params = videoView.getLayoutParams();
                params.width = (int) (videoWidth - value * widthDiff);
                params.height = (int) (videoHeight - value * heightDiff);
                videoView.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((Activity) context).getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
                animating = false;
            }
        });
        animator.setDuration(700);
        animator.start();

        //控制布局动画
        ViewAnimatorHelper.with(controlView)
                .animate()
                .translationY(controlView.getHeight() / 4, 0)
                .alpha(0, 1);

    }

    private void enterFullscreen() {
        // Cleared before the animation starts, so onBack during the shrink finishes the Activity
        // instead of starting a second shrink.
        isSmallWindow = false;
        WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
        // Removes the fullscreen flag set at the end of the grow and the no-limits layout flag
        // before shrinking.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) context).getWindow().setAttributes(attrs);
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Mirrors the grow in reverse on the container. Translation goes from (0,0) to the
                // placeholder position, and width runs from the screen short side to short side +
                // widthDiff, e.g. 1080 + (-411) = 669 at the end.
                ViewAnimatorHelper.with(videoContainer)
                        .translate(startX * value, startY * (value));

                ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
                params.width = (int) (ZalvoTiaApplication.getScreenShortSide(context) + value * widthDiff);
                params.height = (int) (ZalvoTiaApplication.getScreenLongSide(context) + value * heightDiff);
                videoContainer.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator.cancel();
                // The layout is reset first, and only then is the player detached and handed to
                // the subclass.
                resetLayout();
                release();
                animating = false;
            }
        });
        animator.setDuration(700);
        animator.start();
    }

    private void resetLayout() {
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewAnimatorHelper.with(videoContainer)
                        .translate(0, 0);
                ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
                params.width = (int) (videoWidth - value * widthDiff);
                params.height = (int) (videoHeight - value * heightDiff);
                videoContainer.requestLayout();
            }
        });
        // A zero duration makes this end straight at value 1: translation goes back to (0,0) and
        // the size becomes videoWidth - widthDiff, which is the container's measured size from the
        // grow step.
        animator.setDuration(0);
        animator.start();
    }

    public void onBack() {
        // Back while the expanded video is showing shrinks it; once shrinking has begun, back
        // finishes the Activity unless it is already finishing.
        if (isSmallWindow) {
            enterFullscreen();
        } else {
            if (((Activity) context).isFinishing()) {
                return;
            }
            ((Activity) context).finish();
        }
    }
}
