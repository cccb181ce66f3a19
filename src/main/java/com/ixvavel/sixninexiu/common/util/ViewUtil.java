/*
 * Static helpers for view visibility, slide and reveal animations, Fresco image loading,
 * navigation-bar measurement and mapping digits to drawables. The Fresco loaders attach a listener
 * that acts once the final image arrives, either resizing the view to the image's aspect ratio or
 * tagging the view with the image info. getNavigationBarHeight reads the platform dimen only when
 * hasNavigationBar finds a bar. hasNavigationBar weighs the system config flag against the
 * qemu.hw.mainkeys property. None of the helpers keep state; app-wide values come from
 * ZalvoTiaApplication.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.view.NSGifView;

import java.lang.reflect.Method;
import java.util.List;

public class ViewUtil {
    /**
     * 判断view是否显示
     *
     * @param v view
     * @return 显示为true，没有显示为false
     */
    public static boolean isVisible(View v) {
        // A null view counts as not visible, so callers need no null check.
        return (null != v && View.VISIBLE == v.getVisibility()) ? true : false;
    }

    /**
     * get the sepcified size.
     */
    public static int getDimensionPixelSize2(Context context, int dimenId) {
        // Returns the dimension converted to whole pixels for the current density.
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * Uses the Resources.getDrawable overload that takes no theme.
     */
    public static Drawable getDrawableById(Context context, int drawableId) {
        return context.getResources().getDrawable(drawableId);
    }

    /**
     * slide in the given view
     *
     * @param v the given view
     */
    public static void slideIn(final View v, float height) {
        // Animates translationY from height back to 0 over 350 ms, so the view starts height
        // pixels off its laid-out position and ends on it.
        ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(
                v, "translationY", height, 0);

        slideInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Becomes visible at the start so the slide can be seen.
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
        slideInAnimator.setDuration(350);
        slideInAnimator.start();
    }

    /**
     * slide out the given view
     *
     * @param v the given view
     */
    public static void slideOut(final View v, float height) {

        // Mirrors slideIn: moves from 0 to height and sets GONE only once the animation ends.
        ObjectAnimator slideOutAnimator = ObjectAnimator.ofFloat(
                v, "translationY", 0, height);

        slideOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        slideOutAnimator.setDuration(350);
        slideOutAnimator.start();
    }

    /**
     * Fills a new two-element array with x then y, relative to the window.
     */
    public static int[] getLocationInWindow(View view) {
        int[] coors = new int[2];
        view.getLocationInWindow(coors);
        return coors;
    }

    /**
     * Keeps the view's layout height and derives its width from the loaded image's aspect ratio,
     * so params.height must already be a fixed pixel value.
     */
    public static void loadImageKeepRatio(final SimpleDraweeView view, final String imageUrl) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        ControllerListener listener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                resizeToImage(id, (ImageInfo) imageInfo, anim);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                // Intermediate images go to an empty handler, so only the final image resizes the
                // view.
                onIntermediateInfo(id, (ImageInfo) imageInfo);
            }

            public void resizeToImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                if (imageInfo == null) {
                    return;
                }
                int height = imageInfo.getHeight();
                int width = imageInfo.getWidth();
                // A 400×300 image in a view 150 px tall gets width 400 × 150 / 300 = 200.
                // Multiplying first means integer division truncates only once.
                params.width = width * params.height / height;
                view.setLayoutParams(params);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // A failed load is only logged; the view keeps its current size.
                ThrowableExtension.printStackTrace(throwable);
            }

            public void onIntermediateInfo(String id, @Nullable ImageInfo imageInfo) {
            }
        };
        DraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setControllerListener(listener)
                        .setUri(Uri.parse(imageUrl))
                        .setAutoPlayAnimations(true)
                        .build();
        view.setController(controller);
    }

    /**
     * Loads a (possibly animated) image url into the gif view and plays it.
     */
    public static void displayGif(NSGifView view, String url) {
        // A null or empty url leaves the view unchanged.
        if (!TextUtils.isEmpty(url)) {
            view.loadUri(Uri.parse(url), true);
        }
    }

    /**
     * Same aspect-ratio load as loadImageKeepRatio, but takes an already parsed Uri.
     */
    public static void loadUriKeepRatio(final SimpleDraweeView view, final Uri imageUri) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        ControllerListener listener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                resizeToImage(id, (ImageInfo) imageInfo, anim);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                onIntermediateInfo(id, (ImageInfo) imageInfo);
            }

            public void resizeToImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                if (imageInfo == null) {
                    return;
                }
                int height = imageInfo.getHeight();
                int width = imageInfo.getWidth();
                params.width = width * params.height / height;
                view.setLayoutParams(params);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                ThrowableExtension.printStackTrace(throwable);
            }

            public void onIntermediateInfo(String id, @Nullable ImageInfo imageInfo) {
            }
        };
        DraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setControllerListener(listener)
                        .setUri(imageUri)
                        .setAutoPlayAnimations(true)
                        .build();
        view.setController(controller);
    }

    /**
     * 从资源名字获得资源Id
     */
    public static int getResourceIdByName(String name){
        // Reads the static int field of R.drawable with the given name by reflection. An unknown
        // name is logged and returns 0, which is not a valid resource id.
        R.drawable r = new R.drawable();
        int resid=0;
        try {
            resid =  R.drawable.class.getField(name).getInt(r);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return resid;
    }

    /**
     * 加载图片并设置tag显示图片大小
     */
    public static void setImageSizeTag(SimpleDraweeView imageView, final String url) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        ControllerListener listener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                tagImageSize(id, (ImageInfo) imageInfo, anim);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                onIntermediateInfo(id, (ImageInfo) imageInfo);
            }

            public void tagImageSize(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                if (imageInfo == null) {
                    return;
                }

                // Stores the final image's ImageInfo, which carries its width and height, under
                // this tag key. Intermediate images never reach this point.
                imageView.setTag(R.id.tag_sylario_image_size, imageInfo);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                ThrowableExtension.printStackTrace(throwable);
            }

            public void onIntermediateInfo(String id, @Nullable ImageInfo imageInfo) {
            }

        };
        DraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setControllerListener(listener)
                        .setUri(Uri.parse(url))
                        .setAutoPlayAnimations(false)
                        .build();
        imageView.setController(controller);
    }

    /**
     * 判断指定context中最上层的activity
     * @param context
     * @param className activity的全名
     */
    public static boolean isTopActivity(Context context, String className){
        // A null context or an empty class name returns false without asking the system.
        if(context == null || TextUtils.isEmpty(className)){
            return false;
        }
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the most recent task and compares its top activity's class name exactly.
        // On newer platform versions getRunningTasks may report only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
        if(rti!=null && rti.size() > 0 && className.equals(rti.get(0).topActivity.getClassName())){
            return true;
        }
        return false;
    }

    public static void hideView(View view){
        // Only a VISIBLE view is hidden. An INVISIBLE view is left alone, and null is ignored.
        if(isVisible(view)){
            view.setVisibility(View.GONE);
        }
    }

    public static void showView(View view){
        if(view != null){
            view.setVisibility(View.VISIBLE);
        }
    }
    public static void setBottomPaddingForNavBar(Context context, View view){
        if(view != null){
            // Replaces only the bottom padding with a fixed 48 dp, converted by
            // CommonUtils.dpToPxChecked, and keeps the other three sides. It does not use
            // getNavigationBarHeight.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), CommonUtils.dpToPxChecked(context, 48.0F));
        }
    }

    public static boolean hasNavigationBar(Context context){
        Resources res = context.getResources();
        // Looks up the framework's own boolean by name at runtime. An id of zero means the
        // resource is absent, and the permanent-menu-key check decides instead.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getQemuMainKeysProperty();
            // The property overrides the config: "1" forces no bar, "0" forces a bar, and null or
            // any other value keeps the config value.
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            // Without the config resource, a device with no permanent menu key is taken to have an
            // on-screen bar.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    private static String getQemuMainKeysProperty(){
        String rst = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            try {
                // SystemProperties is hidden from the public SDK, so its static get is called by
                // reflection. Any failure, or an SDK below KitKat, yields null, which
                // hasNavigationBar treats as no override.
                Class<?> spClz = Class.forName("android.os.SystemProperties");
                Method method = spClz.getDeclaredMethod("get", String.class);
                method.setAccessible(true);
                rst = (String)method.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return rst;
    }
    public static int getNavigationBarHeight(Context context) {
        // Returns 0 when no bar is found or when the framework dimen is missing.
        if (hasNavigationBar(context)) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    public static void revealAnimate(final View triggerView, final View finalView, final View animateView, final int backgroundColor, final int duration){
        // The reveal is centred at the trigger's horizontal midpoint, in its parent's coordinates,
        // and its vertical midpoint. The radius is finalView's width, so a trigger at x=100 that
        // is 60 wide and 40 tall centres at (130, 20).
        int cx = (int)(triggerView.getX() + triggerView.getMeasuredWidth()/2);
        int cy = triggerView.getMeasuredHeight() / 2;
        int finalRadius = finalView.getWidth();
        // Clears any view Animation still attached to either view before the new animator starts.
        finalView.clearAnimation();
        animateView.clearAnimation();
        Animator anim;
        // The circular reveal needs Lollipop; older versions fade animateView in from fully
        // transparent instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            anim = ViewAnimationUtils.createCircularReveal(animateView, cx, cy, 0, finalRadius);
        } else {
            animateView.setAlpha(0f);
            anim = ObjectAnimator.ofFloat(animateView, "alpha", 0f, 1f);
        }
        anim.setDuration(duration);
        anim.addListener(new AnimatorListenerAdapter(){

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // End and cancel both hand the colour to finalView and hide the overlay, so the
                // screen ends in the same state either way.
                resetReveal();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                resetReveal();
            }

            private void resetReveal(){
                finalView.setBackgroundColor(backgroundColor);
                animateView.setVisibility(View.GONE);
            }
        });
        // The overlay gets its colour and becomes visible before start, so the first frame already
        // shows it.
        animateView.setBackgroundColor(backgroundColor);
        animateView.setVisibility(View.VISIBLE);
        anim.start();
    }
    // On Xiaomi devices with force_fsg_nav_bar set, the navigation bar height is added.
    public static int getNavigationOffset(Context context){
        // A missing setting reads as 0. Any other device, or a zero setting, returns the screen's
        // long side unchanged.
        if(isXiaomiDevice() && (Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0)){
            return ZalvoTiaApplication.getScreenLongSide(context)  + getNavBarHeightFromDimen();
        } else {
            return ZalvoTiaApplication.getScreenLongSide(context);
        }
    }

    public static int getNavBarHeightFromDimen(){
        // Unlike getNavigationBarHeight, this skips the bar-presence check and uses the
        // application context. It returns the framework dimen even where no bar is shown, or 0 if
        // the dimen is absent.
        int result = 0;
        Resources res = ZalvoTiaApplication.appContext.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }
    private static boolean hasNoHardwareKeys(){
        boolean backKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean homeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        // True when the device's key map lacks either the back key or the home key.
        return !backKey || !homeKey;
    }
    private static boolean isXiaomiDevice(){
        // Compares the exact manufacturer string; TextUtils.equals also accepts null.
        if(TextUtils.equals("Xiaomi", Build.MANUFACTURER)){
            return true;
        } else {
            return false;
        }
    }

    public static int getGiftCountDrawable(int giftCount){
        // Maps a digit from 0 to 9 to its gift-count image. Any other value, such as 10 or -1,
        // falls back to the image for 1.
        int result = R.drawable.live_gift_count_1;
        switch (giftCount){
            case 0:
                result = R.drawable.live_gift_count_0;
                break;
            case 1:
                result = R.drawable.live_gift_count_1;
                break;
            case 2:
                result = R.drawable.live_gift_count_2;
                break;
            case 3:
                result = R.drawable.live_gift_count_3;
                break;
            case 4:
                result = R.drawable.live_gift_count_4;
                break;
            case 5:
                result = R.drawable.live_gift_count_5;
                break;
            case 6:
                result = R.drawable.live_gift_count_6;
                break;
            case 7:
                result = R.drawable.live_gift_count_7;
                break;
            case 8:
                result = R.drawable.live_gift_count_8;
                break;
            case 9:
                result = R.drawable.live_gift_count_9;
                break;
            default:
                result = R.drawable.live_gift_count_1;
                break;
        }
        return result;
    }

    public static int getCountdownDrawable(int imgNumber){
        // The same digit lookup for countdown images, except that out-of-range values fall back to
        // the image for 0.
        int result = R.drawable.gm_countdown_n_0;
        switch (imgNumber){
            case 0:
                result = R.drawable.gm_countdown_n_0;
                break;
            case 1:
                result = R.drawable.gm_countdown_n_1;
                break;
            case 2:
                result = R.drawable.gm_countdown_n_2;
                break;
            case 3:
                result = R.drawable.gm_countdown_n_3;
                break;
            case 4:
                result = R.drawable.gm_countdown_n_4;
                break;
            case 5:
                result = R.drawable.gm_countdown_n_5;
                break;
            case 6:
                result = R.drawable.gm_countdown_n_6;
                break;
            case 7:
                result = R.drawable.gm_countdown_n_7;
                break;
            case 8:
                result = R.drawable.gm_countdown_n_8;
                break;
            case 9:
                result = R.drawable.gm_countdown_n_9;
                break;
            default:
                result = R.drawable.gm_countdown_n_0;
                break;
        }
        return result;
    }
}
