/*
 * Drives a lazily inflated panel with a beauty tab and a filter tab, where the beauty tab offers
 * plain beauty (level 0) or full beauty at levels 1 to 3. The constructor reads the saved level
 * from UserConfig. The first show() or showBeautyLayout() inflates the ViewStub and binds the
 * views; after that, clicks flow through onClick into switchTab or setBeautyLevel. setBeautyLevel
 * stores a change, refreshes the level highlights, notifies the listener and writes the level back
 * to UserConfig. Methods that touch the level views, such as setBeautyLevel, need the panel
 * inflated first.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.UserConfig;

/**
 * 美颜面板（美颜、滤镜）
 */
public class BeautyPanel implements View.OnClickListener {

    /**
     * MODE_NONE matches no case in switchTab, so show() inflates and shows the panel but changes no
     * tab.
     */
    private static final int MODE_NONE = 0;
    /**
     * Makes beautyLayout visible, then reuses the MODE_BEAUTY branch to select the beauty tab.
     */
    private static final int MODE_SHOW = 1;
    private static final int MODE_BEAUTY = 2;
    /**
     * Only flips the tab selection and hides faceBeautifyLayout.
     */
    private static final int MODE_FILTER = 3;


    /**
     * Receives every level passed to setBeautyLevel, plus the current level once when the listener
     * is registered.
     */
    public interface OnBeautyLevelChangeListener {
        void onLevelChanged(float level);
    }

    private OnBeautyLevelChangeListener levelListener;

    private Context context;
    private ViewStub viewStub;
    private RecyclerView recyclerView;
    /**
     * Guards inflatePanel so the ViewStub is inflated at most once; a ViewStub cannot be inflated
     * again after it has replaced itself in the layout.
     */
    private boolean panelInflated = false;
    private View panelView = null;
    /**
     * 美颜label
     */
    private View faceBeautifyText;
    /**
     * 滤镜label
     */
    private View cameraFilterText;
    /**
     * 面板是否显示
     */
    private boolean panelVisible = false;
    /**
     * 美颜美型
     */
    private View beautyLayout = null;
    /**
     * 美颜美型layout
     */
    private View faceBeautifyLayout;
    /**
     * 美颜美型中的美颜文字
     */
    private View beautySourceText;
    /**
     * 美颜美型中的全能美图文字
     */
    private View fullBeautyText;
    /**
     * 美颜icon
     */
    private View beautySourceIcon;
    /**
     * 全能美图icon
     */
    private View fullBeautyIcon;
    /**
     * 全能美图level layout
     */
    private View fullBeautyLevelLayout;

    /**
     * The none icon stands for level 0 and the three texts for levels 1, 2 and 3;
     * updateLevelSelection selects exactly one of them when the level is one of those values.
     */
    private View levelNoneIcon;
    private View levelOneText;
    private View levelTwoText;
    private View levelThreeText;
    /**
     * 美颜数值
     */
    private float beautyValue = 0;

    /**
     * 全能美图level
     */
    private float fullBeautyLevel = 1;

    /**
     * Builds no views; it only restores the saved level, so the panel and any later listener start
     * from that level.
     */
    public BeautyPanel(Context context, ViewStub viewStub) {
        this.context = context;
        this.viewStub = viewStub;
        panelVisible = false;
        beautyValue = UserConfig.getInstance().getMbPlayBtLevel();
        // A saved 0 means plain beauty, so fullBeautyLevel keeps its default of 1. For example, a
        // saved 2 gives beautyValue 2 and fullBeautyLevel 2, while a saved 0 means a later
        // full-beauty tap sends level 1.
        if (beautyValue != 0) {
            fullBeautyLevel = beautyValue;
        }
    }

    /**
     * Shows the panel without changing the tab, so it reopens on whichever tab was last chosen;
     * right after the first inflation the beauty label is the selected one.
     */
    public void show() {
        if (panelInflated) {
            switchTab(MODE_NONE);
        } else {
            inflatePanel();
            switchTab(MODE_NONE);
        }
        beautyLayout.setVisibility(View.VISIBLE);
        panelVisible = true;
    }

    /**
     * 显示美颜layout
     */
    public void showBeautyLayout() {
        // Unlike show(), this forces the beauty tab every time; beautyLayout is made visible
        // inside the MODE_SHOW branch.
        if (panelInflated) {
            switchTab(MODE_SHOW);
        } else {
            inflatePanel();
            switchTab(MODE_SHOW);
        }
        panelVisible = true;
    }

    /**
     * Pushes the current level to the new listener at once, so it is in sync without waiting for a
     * click; this touches no views and works before inflation.
     */
    public void setLevelListener(OnBeautyLevelChangeListener levelListener) {
        this.levelListener = levelListener;
        if (levelListener != null) {
            levelListener.onLevelChanged(beautyValue);
        }
    }

    /**
     * Runs only from inflatePanel; without an inflated view it leaves every view field null.
     */
    private void initViews() {
        if (panelView != null) {
            beautyLayout = panelView.findViewById(R.id.layout_beauty);
            faceBeautifyText = panelView.findViewById(R.id.tv_face_beautify);
            faceBeautifyText.setOnClickListener(this);
            cameraFilterText = panelView.findViewById(R.id.tv_camera_filter);
            cameraFilterText.setOnClickListener(this);
            faceBeautifyText.setSelected(true);
            initBeautyViews();
        }
    }

    /**
     * Binds the plain-beauty and full-beauty choices and the level row, then restores their state
     * from beautyValue.
     */
    private void initBeautyViews() {
        faceBeautifyLayout = panelView.findViewById(R.id.ll_face_beautify);
        beautySourceIcon = panelView.findViewById(R.id.iv_beauty_source);
        fullBeautyIcon = panelView.findViewById(R.id.iv_full_beauty);
        beautySourceIcon.setOnClickListener(this);
        fullBeautyIcon.setOnClickListener(this);
        beautySourceText = panelView.findViewById(R.id.tv_beauty_source);
        beautySourceText.setOnClickListener(this);
        fullBeautyText = panelView.findViewById(R.id.tv_full_beauty);
        fullBeautyText.setOnClickListener(this);
        fullBeautyLevelLayout = panelView.findViewById(R.id.ll_full_beauty_level);
        levelOneText = panelView.findViewById(R.id.tv_full_beauty_level_01);
        levelTwoText = panelView.findViewById(R.id.tv_full_beauty_level_02);
        levelThreeText = panelView.findViewById(R.id.tv_full_beauty_level_03);
        levelNoneIcon = panelView.findViewById(R.id.iv_full_beauty_level_none);
        levelOneText.setOnClickListener(this);
        levelTwoText.setOnClickListener(this);
        levelThreeText.setOnClickListener(this);
        levelNoneIcon.setOnClickListener(this);
        // 根据保存的值来控制控件的显示
        if (beautyValue == 0) {
            // For saved plain beauty, its icon grows to 1.2 scale and the level row becomes
            // INVISIBLE, which keeps its layout space.
            animateScale(beautySourceIcon, true);
            beautySourceIcon.setSelected(true);
            fullBeautyLevelLayout.setVisibility(View.INVISIBLE);
        } else {
            animateScale(fullBeautyIcon, true);
            fullBeautyIcon.setSelected(true);
            fullBeautyLevelLayout.setVisibility(View.VISIBLE);
        }
        // Highlights the saved level; for example, 0 selects the none icon and 3 selects the third
        // level text.
        updateLevelSelection(beautyValue);
    }

    private void inflatePanel() {
        // Binding happens right after inflation because findViewById needs the inflated panelView.
        viewStub.setLayoutResource(R.layout.mb_magic_panel_layout);
        panelView = viewStub.inflate();
        panelInflated = true;
        initViews();
    }

    /**
     * MODE_NONE and unknown modes match no case and leave the tabs unchanged; the return in
     * MODE_FILTER ends the method just as break would.
     */
    private void switchTab(int mode) {
        switch (mode) {
            case MODE_SHOW:
                if (beautyLayout != null) {
                    beautyLayout.setVisibility(View.VISIBLE);
                }
                switchTab(MODE_BEAUTY);
                break;
            case MODE_BEAUTY:
                faceBeautifyText.setSelected(true);
                cameraFilterText.setSelected(false);
                faceBeautifyLayout.setVisibility(View.VISIBLE);
                break;
            case MODE_FILTER:
                // 切换滤镜tab
                faceBeautifyText.setSelected(false);
                cameraFilterText.setSelected(true);
                faceBeautifyLayout.setVisibility(View.GONE);
                return;
        }
    }

    /**
     * Routes each registered click by view id; each icon shares a branch with its text, so either
     * tap has the same effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_face_beautify:
                switchTab(MODE_BEAUTY);
                break;
            case R.id.tv_camera_filter:
                switchTab(MODE_FILTER);
                break;
            case R.id.iv_beauty_source:
            case R.id.tv_beauty_source:
                // 选中美颜隐藏美图level
                if (!beautySourceIcon.isSelected()) {
                    animateScale(beautySourceIcon, true);
                    beautySourceIcon.setSelected(true);
                }
                if (fullBeautyIcon.isSelected()) {
                    animateScale(fullBeautyIcon, false);
                    fullBeautyIcon.setSelected(false);
                }
                beautySourceText.setSelected(true);
                fullBeautyText.setSelected(false);
                fullBeautyLevelLayout.setVisibility(View.INVISIBLE);
                // Level 0 is sent for plain beauty while fullBeautyLevel is kept, so switching
                // back to full beauty restores the last chosen level, for example 2.
                setBeautyLevel(0);
                break;
            case R.id.iv_full_beauty:
            case R.id.tv_full_beauty:
                // 选中美图显示美图level
                if (beautySourceIcon.isSelected()) {
                    animateScale(beautySourceIcon, false);
                    beautySourceIcon.setSelected(false);
                }
                if (!fullBeautyIcon.isSelected()) {
                    animateScale(fullBeautyIcon, true);
                    fullBeautyIcon.setSelected(true);
                }
                beautySourceText.setSelected(false);
                fullBeautyText.setSelected(true);
                fullBeautyLevelLayout.setVisibility(View.VISIBLE);
                setBeautyLevel(fullBeautyLevel);
                break;
            case R.id.tv_full_beauty_level_01:
                fullBeautyLevel = 1;
                setBeautyLevel(fullBeautyLevel);
                break;
            case R.id.tv_full_beauty_level_02:
                fullBeautyLevel = 2;
                setBeautyLevel(fullBeautyLevel);
                break;
            case R.id.tv_full_beauty_level_03:
                fullBeautyLevel = 3;
                setBeautyLevel(fullBeautyLevel);
                break;
            case R.id.iv_full_beauty_level_none:
                // The none icon also stores 0 in fullBeautyLevel, so a later tap on full beauty
                // sends level 0 rather than an earlier 1 to 3.
                fullBeautyLevel = 0;
                setBeautyLevel(fullBeautyLevel);
                break;
        }
    }

    /**
     * 是否显示
     *
     * @return 是否显示
     */
    public boolean isVisible() {
        return panelVisible;
    }

    /**
     * Before inflation beautyLayout is null, so only the flag changes.
     */
    public void hide() {
        panelVisible = false;
        if (beautyLayout != null) {
            beautyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Works in this order: remember the level, refresh the highlights, notify the listener, then
     * persist. Any float is accepted; for example, 1.5 is stored and reported but highlights no
     * level view.
     */
    public void setBeautyLevel(float level) {
        beautyValue = level;
        updateLevelSelection(level);
        if (level == 0) {
            levelNoneIcon.setSelected(true);
        }
        if (levelListener != null) {
            levelListener.onLevelChanged(level);
        }
        UserConfig.getInstance().setMbPlayBtLevel(level);
    }

    /**
     * Uses exact float comparison, so only the whole values 0 to 3 select a view.
     */
    private void updateLevelSelection(float level) {
        levelNoneIcon.setSelected(level == 0);
        levelOneText.setSelected(level == 1);
        levelTwoText.setSelected(level == 2);
        levelThreeText.setSelected(level == 3);
    }

    /**
     * 缩放动画
     * boolean selected 缩放方向
     */
    public void animateScale(final View view, final boolean selected) {
        // Grows from 1 to 1.2 when selected and shrinks from 1.2 to 1 otherwise, on both axes
        // together over 250 ms.
        float start = 1f, end = 1f;
        if (selected) {
            start = 1f;
            end = 1.2f;
        } else {
            start = 1.2f;
            end = 1f;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", start, end);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", start, end);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(250);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the view's selected state to match the direction once the animation ends;
                // the callers shown also set it right away, so this repeats the same state.
                if (selected) {
                    view.setSelected(true);
                } else {
                    view.setSelected(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

}
