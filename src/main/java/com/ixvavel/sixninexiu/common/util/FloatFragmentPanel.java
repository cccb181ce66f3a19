/*
 * Shows one of several fragments in a full-screen overlay frame that slides in over the live room
 * and slides back out when tapped. The frame is inflated from the ViewStub on the first show call
 * and reused afterwards. Each show makes the frame visible, posts bus events that hide the room
 * background and close button, slides the frame in, and replaces whatever fragment sits in
 * fl_content_float. Dismissal runs the opposite way: restoreFloat posts the matching show events
 * and starts a slide-out whose end callback removes the fragment and hides the frame.
 * slideOutAnimator is the state the two paths share, so a new show can cancel a dismissal that is
 * still running.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.fragment.ActiveFansFragment;
import com.ixvavel.sixninexiu.fragment.AudienceFragment;
import com.ixvavel.sixninexiu.fragment.FansRankFragment;
import com.ixvavel.sixninexiu.fragment.FansRankFragment2;
import com.ixvavel.sixninexiu.fragment.FloatSettingsFragment;
import com.ixvavel.sixninexiu.fragment.SongTabsFragment;

/**
 * 直播间通用悬浮面板管理类
 * 支持多种 Fragment 类型的悬浮展示
 */
public class FloatFragmentPanel implements View.OnClickListener {

    private Context context;
    private ViewStub viewStub;
    private FragmentManager fragmentManager;
    private LiveRoomView roomProvider;
    private RoomInfo roomInfo;

    private FrameLayout floatLayout;
    
    /**
     * Read only when a type 3 fragment is created, where it is passed to setAnchorMode, so it must
     * be set before show is called for that type.
     */
    private boolean flagValue = false;

    /**
     * Non-null only while a slide-out runs. show clears it, and so does the slide-out's own end
     * callback, and restoreFloat refuses to start another slide-out while it is set.
     */
    private Animator slideOutAnimator;

    public static final int FRAGMENT_TYPE_1 = 1;  // SongTabsFragment
    public static final int FRAGMENT_TYPE_2 = 2;  // FloatSettingsFragment
    public static final int FRAGMENT_TYPE_3 = 3;  // AudienceFragment
    public static final int FRAGMENT_TYPE_4 = 4;  // FansRankFragment
    public static final int FRAGMENT_TYPE_5 = 5;  // ActiveFansFragment
    public static final int FRAGMENT_TYPE_6 = 6;  // FansRankFragment2
    public static final int FRAGMENT_TYPE_7 = 7;

    public FloatFragmentPanel(Context context, ViewStub viewStub, LiveRoomView roomProvider, FragmentManager fragmentManager) {
        this.context = context;
        this.viewStub = viewStub;
        this.roomProvider = roomProvider;
        this.fragmentManager = fragmentManager;
        // The room info reference is fetched once here. createFragment later reads rid, credit
        // level, nickname and room type from this object.
        this.roomInfo = roomProvider.getRoomInfo();
    }

    public void setFlagValue(boolean flagValue){
        this.flagValue = flagValue;
    }

    /**
     * 显示悬浮面板
     * @param fragmentType Fragment 类型（常量）
     * @param args Fragment 参数，可以为 null
     */
    public void show(int fragmentType, Bundle args) {
        // A ViewStub can be inflated only once, so the inflated frame is kept and this branch runs
        // only on the first show.
        if (floatLayout == null) {
            viewStub.setLayoutResource(R.layout.mb_live_content_float_layout);
            floatLayout = (FrameLayout) viewStub.inflate();
            floatLayout.setOnClickListener(this);
        }

        // The field is cleared before cancel is called. Cancelling an Animator also fires
        // onAnimationEnd, and the end callback then sees a different animator and returns without
        // removing the new fragment or hiding the frame.
        if (slideOutAnimator != null) {
            Animator running = slideOutAnimator;
            slideOutAnimator = null;
            running.cancel();
        }
        floatLayout.setVisibility(View.VISIBLE);
        MessageBus.getInstance().post("action_hide_background_view", Broadcaster.DEFAULT_TYPE, null);
        MessageBus.getInstance().post("action_hide_mblive_close_btn", Broadcaster.DEFAULT_TYPE, null);
        // The start offset is the screen's long side plus 10 dp. For example, with a long side of
        // 1920 px and a density of 3, it is 1920 + 30 = 1950 px, which places the frame fully off
        // screen before it slides to 0.
        slideIn(floatLayout, ZalvoTiaApplication.getScreenLongSide(context) + DisplayUtil.dpToPxChecked(context, 10.0F));
        showFragment(fragmentType, args);
    }

    /**
     * 根据类型创建 Fragment
     * @param type Fragment 类型
     * @return 对应的 Fragment 实例，如果类型未知或创建失败则返回 null
     */
    public Fragment createFragment(int type) {
        // A type with no case, including FRAGMENT_TYPE_7, leaves this null, and so does a failed
        // newInstance call. showFragment then commits nothing.
        Fragment fragment = null;
        switch (type) {
            case FRAGMENT_TYPE_1:
                try {
                    fragment = SongTabsFragment.class.newInstance();

                    Bundle bundle = new Bundle();
                    int level = roomInfo.getCreditlevel();
                    // The numeric room id is turned into a string by concatenation, for example
                    // 12345 becomes "12345".
                    String rid = roomInfo.getRid() + "";
                    String nickname = roomInfo.getNickname();
                    bundle.putInt("LEVEL", level);
                    bundle.putString("ROOMID", rid);
                    bundle.putString("NICKNAME", nickname);
                    fragment.setArguments(bundle);
                } catch (InstantiationException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (IllegalAccessException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case FRAGMENT_TYPE_2:
                try {
                    fragment = FloatSettingsFragment.class.newInstance();
                    ((FloatSettingsFragment) fragment).setHost(this);
                } catch (InstantiationException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (IllegalAccessException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case FRAGMENT_TYPE_3:
                try {
                    fragment = AudienceFragment.class.newInstance();
                    ((AudienceFragment) fragment).setActionCallback(roomProvider, 1);
                    ((AudienceFragment) fragment).setAnchorMode(flagValue);
                } catch (InstantiationException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (IllegalAccessException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case FRAGMENT_TYPE_4:
                try {
                    fragment = FansRankFragment.class.newInstance();
                } catch (InstantiationException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (IllegalAccessException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case FRAGMENT_TYPE_5:
                try {
                    fragment = ActiveFansFragment.class.newInstance();
                    ((ActiveFansFragment) fragment).setup(roomInfo.getRid() + "", roomProvider, this);
                } catch (InstantiationException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (IllegalAccessException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case FRAGMENT_TYPE_6:
                // Gets its rid and room type from arguments and its two listeners from
                // setListeners. It is the only type here that receives both.
                try {
                    fragment = FansRankFragment2.class.newInstance();

                    Bundle bundle = new Bundle();
                    bundle.putString("rid", roomInfo.getRid() + "");
                    bundle.putInt("type", roomInfo.getRoomType());
                    fragment.setArguments(bundle);
                    ((FansRankFragment2) fragment).setListeners(roomProvider, this);
                } catch (InstantiationException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (IllegalAccessException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
        }
        return fragment;
    }

    /**
     * 恢复悬浮面板（隐藏）
     */
    public void restoreFloat() {
        // This only acts while the panel is visible and not already sliding out, so repeated taps
        // or calls do not start a second slide-out or post the show events twice.
        if (floatLayout != null && ViewUtil.isVisible(floatLayout) && slideOutAnimator == null) {
            slideOut(floatLayout, ZalvoTiaApplication.getScreenLongSide(context) + DisplayUtil.dpToPxChecked(context, 10.0F));
            MessageBus.getInstance().post("action_show_background_view", Broadcaster.DEFAULT_TYPE, null);
            MessageBus.getInstance().post("action_show_mblive_close_btn", Broadcaster.DEFAULT_TYPE, null);
        }
    }

    /**
     * 移除当前 Fragment
     */
    public void removeFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The transaction is committed only when a fragment is present in the container. Otherwise
        // it is simply dropped.
        Fragment existingFragment = fragmentManager.findFragmentById(R.id.fl_content_float);
        if (existingFragment != null) {
            ft.remove(existingFragment);
            // commitAllowingStateLoss lets this run from an animation callback even after the
            // activity has saved its state, where a plain commit would throw.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 显示指定类型的 Fragment
     * @param type Fragment 类型
     * @param args Fragment 参数
     */
    public void showFragment(int type, Bundle args) {
        Fragment fragment = createFragment(type);
        
        // 如果传入了参数，设置给 Fragment
        if (args != null && fragment != null) {
            fragment.setArguments(args);
        }

        if (fragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // replace drops any fragment already in fl_content_float, so showing a second type
            // while the panel is open swaps the content without another slide animation.
            ft.replace(R.id.fl_content_float, fragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that reach the overlay frame itself, rather than the fragment's views, dismiss the
        // panel.
        restoreFloat();
    }
    
    /**
     * 滑入动画（横屏沿 X 轴，竖屏沿 Y 轴）
     * @param view 要动画的视图
     * @param width 起始位移
     */
    public void slideIn(final View view, float width) {

        ObjectAnimator objAn;
        // Landscape slides along X and portrait along Y. The same offset is used in both cases,
        // and it is always the screen's long side, so it clears the screen in either orientation.
        if (DisplayUtil.isLandscape()) {
            objAn = ObjectAnimator.ofFloat(view, "translationX", width, 0);
        } else {
            objAn = ObjectAnimator.ofFloat(view, "translationY", width, 0);
        }
        objAn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is already visible because show sets it first. Setting it again on
                // start keeps the frame visible when slideIn is called on its own.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objAn.setDuration(350);
        objAn.start();
    }

    /**
     * 滑出动画（横屏沿 X 轴，竖屏沿 Y 轴），结束后移除 Fragment 并隐藏视图
     * @param view 要动画的视图
     * @param parentWidth 结束位移
     */
    public void slideOut(final View view, float parentWidth) {
        ObjectAnimator objAn;
        if (DisplayUtil.isLandscape()) {
            objAn = ObjectAnimator.ofFloat(view, "translationX", 0, parentWidth);
        } else {
            objAn = ObjectAnimator.ofFloat(view, "translationY", 0, parentWidth);
        }
        // Stored before start so that restoreFloat's guard and show's cancel logic both see the
        // running slide-out at once.
        slideOutAnimator = objAn;
        objAn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ignores the end of a slide-out that show has already cancelled and replaced,
                // because show nulls the field before calling cancel.
                if (slideOutAnimator != animation) {
                    return;
                }
                slideOutAnimator = null;
                // The fragment is removed only after the frame has fully moved off screen, and the
                // frame is hidden last, so its content never vanishes mid-animation.
                removeFragment();
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objAn.setDuration(350);
        objAn.start();
    }
    
    public boolean isShowing() {
        // Reports visibility only, so it stays true while a slide-out is still running and turns
        // false only once the end callback hides the frame.
        return ViewUtil.isVisible(floatLayout);
    }
}
