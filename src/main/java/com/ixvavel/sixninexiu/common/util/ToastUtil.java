/*
 * Shows toasts with several custom layouts and positions, and maps server result codes to Chinese
 * messages. Each toast helper returns silently on a null context. Every helper but showShortToast
 * builds its toast in a try block that prints and swallows any exception, so a failure just means
 * no toast appears.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;

public class ToastUtil {

    public static void showToast(Context context, String message) {
        if(context != null){
            try {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.ns_toast, null);
                // A toast made with the constructor has no view, so the inflated ns_toast layout
                // is attached before setText is called.
                Toast toast = new Toast(context);
                toast.setView(view);
                toast.setText(message);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void showColorToast(Context context, String message) {
        if(context != null){
            try {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.ns_toast, null);
                Toast toast = new Toast(context);
                toast.setView(view);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
                // Colors only characters 0 to 3; a message shorter than four characters makes
                // setSpan throw, which the catch absorbs, so nothing is shown.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_selece_textcolor)), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                toast.setText(spannableStringBuilder);
                toast.setDuration(Toast.LENGTH_LONG);
                // Places the toast at the top, pushed down by the pixel value dpToPxChecked
                // returns for 10.
                toast.setGravity(Gravity.TOP, 0, CommonUtils.dpToPxChecked(context, 10));
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void showSignToast(Context context, String message) {
        if(context != null){
            try {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.ns_sign_toast, null);
                Toast toast = new Toast(context);
                // Uses ns_sign_toast, centered, with the long duration.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(view);
                toast.setText(message);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showShortToast(Context context, String message) {
        if (context != null) {
            // Uses the platform's default toast layout and has no try block.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showMiddleToast(Context context, String message) {
        if(context != null) {
            try {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.ns_middle_toast, null);
                Toast toast = new Toast(context);
                toast.setView(view);
                toast.setText(message);
                toast.setDuration(Toast.LENGTH_SHORT);
                // Offsets the toast upward from the bottom by two fifths of the long screen side;
                // for example, 1920 gives 768 pixels.
                toast.setGravity(Gravity.BOTTOM, 0, ZalvoTiaApplication.getScreenLongSide(context)*2/5);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Known codes get a fixed Chinese message; any other code, including gaps such as 4228, falls
     * to the default 操作失败.
     */
    public static String getErrorMessage(int code) {
        String message = "";
        switch (code) {
            case 4210:
                message = "操作人不存在";
                break;
            case 4211:
                message = "被操作人不存在，可能为游客";
                break;
            case 4212:
                message = "操作人不是主播";
                break;
            case 4213:
                message = "已经是管理员";
                break;
            case 4214:
                message = "不是管理员";
                break;
            case 4215:
                message = "操作人和被操作人为同一个人";
                break;
            case 4216:
                message = "用户已经被踢了";
                break;
            case 4217:
                message = "用户已经被禁言";
                break;
            case 4218:
                message = "用户没有被禁言";
                break;
            case 4219:
                message = "用户为vip，不能被禁言";
                break;
            case 4220:
                message = "用户信息不存在，非法用户";
                break;
            case 4221:
                message = "用户为贵族守护，普通管理员不能被踢";
                break;
            case 4222:
                message = "用户在黑名单中";
                break;
            case 4223:
                message = "普通管理员不能踢vip用户";
                break;
            case 4224:
                message = "低等级的贵族管理员不能踢高等级";
                break;
            case 4225:
                message = "普通管理员不能禁言vip用户";
                break;
            case 4226:
                message = "普通管理员不能禁言贵族用户";
                break;
            case 4227:
                message = "低等级的贵族管理员不能禁言高等级";
                break;
            case 4230:
                message = "喇叭或者飞屏内容不能为空";
                break;
            case 4250:
                message = "房间编号有误";
                break;
            case 4255:
                message = "用户余额不足";
                break;
            case 600:
                message = "您的权限不足";
                break;
            default:
                message = "操作失败";
                break;
        }
        return message;
    }

}
