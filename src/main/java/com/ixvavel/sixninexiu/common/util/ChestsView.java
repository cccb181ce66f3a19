/*
 * Shows a chest progress bar from a ViewStub inflated on demand, with two milestones at raw
 * progress 200 and 600. setProgress maps raw progress onto the bar in two segments, with 200
 * landing at 55 and 600 at 100. On each crossing it reveals that milestone's block and star images
 * and starts the star's frame animation once. If progress falls back below, it hides and resets
 * them. The played flags are the state shared by setProgress and reset, and every public method
 * except inflate returns without effect until inflate has run.
 */
package com.ixvavel.sixninexiu.common.util;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixvavel.sixninexiu.R;

/**
 * 宝箱view
 */
public class ChestsView {

    private ViewStub viewStub;
    private View chestsView;
    private ProgressBar progressBar;
    // 宝箱相关控件
    private ImageView block200, block600, box200, box600, score200, score600;
    // 帧动画
    private AnimationDrawable box200Anim, box600Anim, score200Anim, score600Anim;
    // 阈值标记
    private boolean score200Played, score600Played;

    public ChestsView(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    /**
     * Inflates on the first call only; later calls, or a null stub, change nothing.
     */
    public void inflate() {
        if (chestsView == null && viewStub != null) {
            viewStub.setLayoutResource(R.layout.layout_chests_stub);
            chestsView = viewStub.inflate();

            progressBar = chestsView.findViewById(R.id.pb_chests);

            block200 = chestsView.findViewById(R.id.iv_block_200);
            block600 = chestsView.findViewById(R.id.iv_block_600);
            box200 = chestsView.findViewById(R.id.iv_box_200);
            box600 = chestsView.findViewById(R.id.iv_box_600);
            score200 = chestsView.findViewById(R.id.iv_score_200);
            score600 = chestsView.findViewById(R.id.iv_score_600);
        }
    }

    public void hide() {
        if (chestsView != null) {
            chestsView.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (chestsView != null) {
            chestsView.setVisibility(View.VISIBLE);
        }
    }

    public void setProgress(int progress) {
        // Negative progress is ignored, as is any call made before inflation.
        if (progress < 0 || progressBar == null) {
            return;
        }

        int pgs = 0;
        // 前55为200的进度，55后为600的进度
        if (progress <= 200) {
            // First segment: 200 gives 200/363*100 = 55.09, truncated to 55, while 199 gives 54.
            pgs = (int) ((progress * 1.0 / 363) * 100);
        } else {
            // Second segment: 201 gives 0 + 55 = 55, and 600 gives 400/888*100 = 45.04, so 45 + 55
            // = 100; values past 600 yield more than 100.
            pgs = (int) (((progress - 200) * 1.0 / 888) * 100) + 55;
        }
        // 根据具体SDK判断使用的方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The animated overload exists from API 24 (N); older devices jump straight to the
            // value.
            progressBar.setProgress(pgs, true);
        } else {
            progressBar.setProgress(pgs);
        }

        // pgs<100时，隐藏并重置600的组件
        if (pgs < 100) {
            // Resets only while a 600 view is showing; restoring the first star image and clearing
            // the flag lets the animation play again on the next crossing.
            if (block600.getVisibility() == View.VISIBLE || score600.getVisibility() == View.VISIBLE) {
                block600.setVisibility(View.GONE);
                score600.setVisibility(View.GONE);
                // 重置
                score600.setImageResource(R.drawable.pic_star_600_1);
                score600Played = false;
            }
            // pgs<55时，隐藏并重置200的组件
            if (pgs < 55 && (block200.getVisibility() == View.VISIBLE || score200.getVisibility() == View.VISIBLE)) {
                block200.setVisibility(View.GONE);
                score200.setVisibility(View.GONE);
                // 重置
                score200.setImageResource(R.drawable.pic_star_200_1);
                score200Played = false;
            }
        }
        // pgs>=55时，显示200的组件并播放动画
        if (pgs >= 55 && !score200Played) {
            block200.setVisibility(View.VISIBLE);
            score200.setVisibility(View.VISIBLE);
            score200.setImageResource(R.drawable.score_200_chests_anim);
            // The cast needs the drawable set just above to be an AnimationDrawable; otherwise it
            // throws ClassCastException.
            score200Anim = (AnimationDrawable) score200.getDrawable();
            score200Anim.start();
            score200Played = true;
        }
        // pgs>=100时，显示600的组件并播放动画
        if (pgs >= 100 && !score600Played) {
            block600.setVisibility(View.VISIBLE);
            score600.setVisibility(View.VISIBLE);
            score600.setImageResource(R.drawable.score_600_chests_anim);
            score600Anim = (AnimationDrawable) score600.getDrawable();
            score600Anim.start();
            score600Played = true;
        }
    }

    /**
     * 播放箱子动画
     *
     * @param type 哪个箱子
     */
    public void playBoxAnim(int type) {
        // Type 1 animates the 200 box and type 2 the 600 box; any other value does nothing, and
        // the boxes keep the animated image until reset.
        if (box200 == null || box600 == null) {
            return;
        }
        if (type == 1) {
            box200.setImageResource(R.drawable.box_chests_anim);
            box200Anim = (AnimationDrawable) box200.getDrawable();
            box200Anim.start();
        } else if (type == 2) {
            box600.setImageResource(R.drawable.box_chests_anim);
            box600Anim = (AnimationDrawable) box600.getDrawable();
            box600Anim.start();
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // Clears both flags, hides the milestone views with their first star images, puts both
        // boxes back to pic_chests_box1 and sets the bar to 0.
        if (progressBar == null) {
            return;
        }
        score200Played = false;
        score600Played = false;

        block200.setVisibility(View.GONE);
        block600.setVisibility(View.GONE);

        score200.setImageResource(R.drawable.pic_star_200_1);
        score600.setImageResource(R.drawable.pic_star_600_1);

        score200.setVisibility(View.GONE);
        score600.setVisibility(View.GONE);

        box200.setImageResource(R.drawable.pic_chests_box1);
        box600.setImageResource(R.drawable.pic_chests_box1);

        // 根据具体SDK判断使用的方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(0, true);
        } else {
            progressBar.setProgress(0);
        }
    }

}
