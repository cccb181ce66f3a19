/*
 * Lets the user choose the family's member title, either one of seven preset titles or a custom
 * set of six level names. onCreateView reads a FamilyHonor from the hosting activity's intent,
 * highlights the current choice and fills the custom texts when one exists, and only then attaches
 * click listeners. Tapping a title highlights it at once and asks for confirmation; confirming
 * posts its number, from 1 to 8, to the set-honor endpoint. selectedLayout holds the highlighted
 * row and savedLayout the last accepted one; a cancel, a failure or an error code moves the
 * highlight back to savedLayout. The edit button and the custom icon open a six-field dialog whose
 * text is posted to the add-honor endpoint, and savedCustomTexts keeps the previous text so it can
 * be rolled back.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.FamilyHonor;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.login.ErrorCodes;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员头衔设置
 */
public class MemberTitleFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private TextView titleView;
    private RelativeLayout presetTitleLayout1;
    private RelativeLayout presetTitleLayout2;
    private RelativeLayout presetTitleLayout3;
    private RelativeLayout presetTitleLayout4;
    private RelativeLayout presetTitleLayout5;
    private RelativeLayout presetTitleLayout6;
    private RelativeLayout presetTitleLayout7;
    private RelativeLayout addTitleLayout;
    private RelativeLayout customTitleLayout;
    private ImageButton editButton;
    private ImageView customIcon;
    private TextView customText1, customText2, customText3, customText4, customText5, customText6;
    private String honorType;//家族头衔
    /**
     * Taken only from the FamilyHonor, so without one in the intent it stays null for every
     * request.
     */
    private String familyId;
    private FamilyHonor familyHonor;
    private boolean modify;//标记是否已经设置过自定义头衔
    /**
     * Row currently drawn as selected; every highlightSelectedLayout call sets it, including
     * tentative picks that are not yet confirmed.
     */
    private RelativeLayout selectedLayout;
    /**
     * Row that was loaded at start or last accepted by the server; it is null when no FamilyHonor
     * was passed in.
     */
    private RelativeLayout savedLayout;
    /**
     * Text of the six custom views just before the latest custom-title submit, with index 0 to 5
     * holding levels 1 to 6; it is null until the first submit.
     */
    private CharSequence[] savedCustomTexts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.member_title_layout, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The honor has to be read, and the views bound, before setupHonorView runs, because that
        // method reads familyHonor and writes to the bound views.
        readHonorFromIntent();
        bindViews(rootView);
        setupHonorView();
        setClickListeners();
        return rootView;
    }

    /**
     * 取得家族头衔数据，并且显示
     */
    private void setupHonorView() {
        // Without a FamilyHonor nothing is highlighted, savedLayout stays null and the rows keep
        // their inflated visibility.
        if (familyHonor != null) {
            selectCurrentTitleLayout();
            modify = familyHonor.isModify();
            familyId = familyHonor.getFamily_id();
            // Only a previously saved custom title swaps the add row for the filled custom row.
            if (modify) {//已经设置过自定义头衔
                fillCustomTitles();
                customTitleLayout.setVisibility(View.VISIBLE);
                addTitleLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 往自定义布局里面填字
     */
    private void fillCustomTitles() {
        // Level n of the honor goes to customTextn; the dialog and restoreCustomTexts use the same
        // mapping.
        customText6.setText(familyHonor.getL6());
        customText5.setText(familyHonor.getL5());
        customText4.setText(familyHonor.getL4());
        customText3.setText(familyHonor.getL3());
        customText2.setText(familyHonor.getL2());
        customText1.setText(familyHonor.getL1());
    }

    private void readHonorFromIntent() {
        // Reads from the hosting activity's intent rather than from fragment arguments, so
        // getActivity() must be non-null when onCreateView runs.
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getBundleExtra("familyHonorBundle");
        if (bundle != null) {
            familyHonor = (FamilyHonor) bundle.getSerializable("familyHonor");
        }
    }

    /**
     * 根据已有头衔选定当前值
     */
    private void selectCurrentTitleLayout() {
        // The "now" value must not be null here; "1" to "7" select a preset row, and any other
        // value, for example "8", selects the custom row.
        honorType = familyHonor.getNow();
        if (honorType.equals("1")) {
            highlightSelectedLayout(presetTitleLayout1);
        } else if (honorType.equals("2")) {
            highlightSelectedLayout(presetTitleLayout2);
        } else if (honorType.equals("3")) {
            highlightSelectedLayout(presetTitleLayout3);
        } else if (honorType.equals("4")) {
            highlightSelectedLayout(presetTitleLayout4);
        } else if (honorType.equals("5")) {
            highlightSelectedLayout(presetTitleLayout5);
        } else if (honorType.equals("6")) {
            highlightSelectedLayout(presetTitleLayout6);
        } else if (honorType.equals("7")) {
            highlightSelectedLayout(presetTitleLayout7);
        } else {
            highlightSelectedLayout(customTitleLayout);
        }
        // The loaded title counts as accepted, so a later cancel or failure returns the highlight
        // to it.
        savedLayout = selectedLayout;
    }

    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText("设置成员头衔");
        presetTitleLayout1 = (RelativeLayout) rootView.findViewById(R.id.rl_settile);
        presetTitleLayout2 = (RelativeLayout) rootView.findViewById(R.id.rl_settile2);
        presetTitleLayout3 = (RelativeLayout) rootView.findViewById(R.id.rl_settile3);
        presetTitleLayout4 = (RelativeLayout) rootView.findViewById(R.id.rl_settile4);
        presetTitleLayout5 = (RelativeLayout) rootView.findViewById(R.id.rl_settile5);
        presetTitleLayout6 = (RelativeLayout) rootView.findViewById(R.id.rl_settile6);
        presetTitleLayout7 = (RelativeLayout) rootView.findViewById(R.id.rl_settile7);
        addTitleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_add_title);
        customTitleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_customtitle);
        editButton = (ImageButton) rootView.findViewById(R.id.iv_editbutton);
        customIcon = (ImageView) rootView.findViewById(R.id.iv_zidingyi);
        customText6 = (TextView) rootView.findViewById(R.id.tv_custom6);
        customText5 = (TextView) rootView.findViewById(R.id.tv_custom5);
        customText4 = (TextView) rootView.findViewById(R.id.tv_custom4);
        customText3 = (TextView) rootView.findViewById(R.id.tv_custom3);
        customText2 = (TextView) rootView.findViewById(R.id.tv_custom2);
        customText1 = (TextView) rootView.findViewById(R.id.tv_custom1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Dereferences every bound row, so bindViews must have run first.
     */
    public void setClickListeners() {
        presetTitleLayout1.setOnClickListener(this);
        presetTitleLayout2.setOnClickListener(this);
        presetTitleLayout3.setOnClickListener(this);
        presetTitleLayout4.setOnClickListener(this);
        presetTitleLayout5.setOnClickListener(this);
        presetTitleLayout6.setOnClickListener(this);
        presetTitleLayout7.setOnClickListener(this);
        editButton.setOnClickListener(this);
        customTitleLayout.setOnClickListener(this);
        customIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The edit button and the custom icon both open the same custom-title dialog.
            case R.id.iv_editbutton:
            case R.id.iv_zidingyi:
                showCustomTitleDialog(familyId);
                break;
            case R.id.rl_settile:
                // The highlight is applied before the user confirms. Cancelling the dialog or a
                // failed request restores the highlight of the saved title.
                highlightSelectedLayout(presetTitleLayout1);
                // The number sent matches the "now" values that selectCurrentTitleLayout maps back
                // to rows, with 1 for this row.
                showSetHonorConfirm(1, familyId);
                break;
            case R.id.rl_settile2:
                highlightSelectedLayout(presetTitleLayout2);
                showSetHonorConfirm(2, familyId);
                break;
            case R.id.rl_settile3:
                highlightSelectedLayout(presetTitleLayout3);
                showSetHonorConfirm(3, familyId);
                break;
            case R.id.rl_settile4:
                highlightSelectedLayout(presetTitleLayout4);
                showSetHonorConfirm(4, familyId);
                break;
            case R.id.rl_settile5:
                highlightSelectedLayout(presetTitleLayout5);
                showSetHonorConfirm(5, familyId);
                break;
            case R.id.rl_settile6:
                highlightSelectedLayout(presetTitleLayout6);
                showSetHonorConfirm(6, familyId);
                break;
            case R.id.rl_settile7:
                highlightSelectedLayout(presetTitleLayout7);
                showSetHonorConfirm(7, familyId);
                break;
            // The custom row is sent as honor 8, after the seven presets.
            case R.id.rl_customtitle:
                highlightSelectedLayout(customTitleLayout);
                showSetHonorConfirm(8, familyId);
                break;
            default:
                break;
        }
    }

    /**
     * 设置某项为头衔
     *
     * @param honor 头衔对应的值
     * @param fid   家族Id
     */
    protected void requestSetHonor(int honor, String fid) {
        // A new client is created for each request; the token goes in the query string while fid
        // and honor are sent as POST parameters, and currentUser must be non-null.
        NSHttpClient nsHttpClient = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        String url = "https://api.streaming.example/family/familyManage/setFamilyHonor?token=" + ZalvoTiaApplication.currentUser.getToken();
        params.put("fid", fid);
        params.put("honor", honor);
        // Captured now because selectedLayout can change before the response arrives; on success
        // the row that was actually requested becomes the saved one.
        final RelativeLayout requestedLayout = selectedLayout;
        nsHttpClient.postRequest(url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CommonUtils.showCustomToast("网络连接超时，请重试");
                restoreSavedLayout();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // optInt yields 0 when "code" is absent, which leads to the error branch and a
                    // rollback.
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        savedLayout = requestedLayout;
                        ToastUtil.showToast(getActivity(), "设置头衔成功!");
                    } else {
                        ToastUtil.showToast(getActivity(), "操作异常!");
                        restoreSavedLayout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 自定义头衔
     */
    private void requestAddHonor(String content, String fid) {
        NSHttpClient nsHttpClient = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        String url = "https://api.streaming.example/family/familyManage/addFamilyHonor?token=" + ZalvoTiaApplication.currentUser.getToken();
        params.put("fid", fid);
        params.put("content", content);
        // Captured per request, because a second submit would overwrite savedCustomTexts before
        // this response arrives.
        final CharSequence[] previousTexts = savedCustomTexts;
        nsHttpClient.postRequest(url, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseString);
                    int code = jsonObject.optInt("code");
                    // Unlike optInt, getString throws JSONException when "message" is absent, so
                    // such a body goes straight to the catch below.
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        // The custom row becomes visible only after the server accepts; the dialog
                        // has already filled in its text.
                        customTitleLayout.setVisibility(View.VISIBLE);
                        addTitleLayout.setVisibility(View.GONE);
                        ToastUtil.showToast(getActivity(), "自定义头衔成功!");
                    } else {
                        // Puts back the text from before this submit, then shows the server's code
                        // and message.
                        restoreCustomTexts(previousTexts);
                        ErrorCodes.showErrorDialog(getActivity(), code,
                                message, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CommonUtils.showCustomToast("网络连接超时，请重试");
                // A network failure rolls the text back to the snapshot taken for this request.
                restoreCustomTexts(previousTexts);
            }
        });
    }

    /**
     * 选中某个头衔，加上背景色
     */
    protected void highlightSelectedLayout(RelativeLayout relativeLayout) {
        //把所有背景都置成白色
        presetTitleLayout1.setBackgroundColor(Color.parseColor("#ffffffff"));
        // All eight rows are reset to opaque white first, so only one row ever shows the selected
        // drawable.
        presetTitleLayout2.setBackgroundColor(Color.parseColor("#ffffffff"));
        presetTitleLayout3.setBackgroundColor(Color.parseColor("#ffffffff"));
        presetTitleLayout4.setBackgroundColor(Color.parseColor("#ffffffff"));
        presetTitleLayout5.setBackgroundColor(Color.parseColor("#ffffffff"));
        presetTitleLayout6.setBackgroundColor(Color.parseColor("#ffffffff"));
        presetTitleLayout7.setBackgroundColor(Color.parseColor("#ffffffff"));
        customTitleLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
        //选中对勾，设置系统背景
        relativeLayout.setBackgroundResource(R.drawable.family_honor_item_shape);
        // requestSetHonor reads this record to know which row to commit, and restoreSavedLayout
        // reads it to know which row to clear.
        selectedLayout = relativeLayout;
    }

    /**
     * With a saved row, highlighting it again also whitens the tentative pick; with none, the
     * tentative row is just reset to white and forgotten.
     */
    private void restoreSavedLayout() {
        if (savedLayout != null) {
            highlightSelectedLayout(savedLayout);
        } else if (selectedLayout != null) {
            selectedLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
            selectedLayout = null;
        }
    }

    private void restoreCustomTexts(CharSequence[] texts) {
        // Null means no custom title has been submitted yet, so there is nothing to roll back.
        if (texts == null) {
            return;
        }
        // The snapshot is built with exactly six entries, index 0 for level 1 through index 5 for
        // level 6.
        customText1.setText(texts[0]);
        customText2.setText(texts[1]);
        customText3.setText(texts[2]);
        customText4.setText(texts[3]);
        customText5.setText(texts[4]);
        customText6.setText(texts[5]);
    }


    /**
     * 确认是否选中头衔设置
     */
    private void showSetHonorConfirm(final int honor, final String fid) {
        // Confirming sends the request, while cancelling moves the highlight back to the saved
        // row.
        CommonUtils.showConfirmDialog(getActivity(), "是否设置头衔?", AppConstants.modeFirst, new CommonUtils.DialogCallback() {
            @Override
            public void confirm(String text) {
                requestSetHonor(honor, fid);
            }

            @Override
            public void cancle() {
                restoreSavedLayout();
            }
        });
    }

    /**
     * 自定义头衔页面
     */
    private void showCustomTitleDialog(final String fid) {
        final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_member_title, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
        // The content view is set after show(), so it replaces the view the dialog installs when
        // first shown.
        alertDialog.show();
        // Clearing these two flags lets the EditTexts take focus and receive the soft keyboard,
        // which SOFT_INPUT_STATE_VISIBLE then opens.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.getWindow().setContentView(linearLayout);
        //初始化
        final EditText lv1 = (EditText) alertDialog.getWindow().findViewById(R.id.et_lv1);
        final EditText lv2 = (EditText) alertDialog.getWindow().findViewById(R.id.et_lv2);
        final EditText lv3 = (EditText) alertDialog.getWindow().findViewById(R.id.et_lv3);
        final EditText lv4 = (EditText) alertDialog.getWindow().findViewById(R.id.et_lv4);
        final EditText lv5 = (EditText) alertDialog.getWindow().findViewById(R.id.et_lv5);
        final EditText lv6 = (EditText) alertDialog.getWindow().findViewById(R.id.et_lv6);
        final LinearLayout blankLayout = (LinearLayout) alertDialog.getWindow().findViewById(R.id.ll_blank);
        // Only the first field reacts to Enter, by hiding the blank spacer and the keyboard;
        // returning false leaves the key event to the field's default handling.
        lv1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    blankLayout.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(lv1.getWindowToken(), 0);
                }
                return false;
            }
        });

        //确认
        alertDialog.getWindow().findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six fields must be non-empty; if any field is blank, a toast is shown and
                // the dialog stays open.
                if (!TextUtils.isEmpty(lv1.getText().toString()) && !TextUtils.isEmpty(lv2.getText().toString())
                        && !TextUtils.isEmpty(lv3.getText().toString()) && !TextUtils.isEmpty(lv4.getText().toString())
                        && !TextUtils.isEmpty(lv5.getText().toString()) && !TextUtils.isEmpty(lv6.getText().toString())) {
                    // The custom layout is updated before the server responds; a failed request
                    // restores the previous text.
                    savedCustomTexts = new CharSequence[]{customText1.getText().toString(), customText2.getText().toString(),
                            customText3.getText().toString(), customText4.getText().toString(),
                            customText5.getText().toString(), customText6.getText().toString()};
                    customText1.setText(lv1.getText().toString());
                    customText2.setText(lv2.getText().toString());
                    customText3.setText(lv3.getText().toString());
                    customText4.setText(lv4.getText().toString());
                    customText5.setText(lv5.getText().toString());
                    customText6.setText(lv6.getText().toString());
                    alertDialog.dismiss();
                    // Levels are joined from 6 down to 1: fields lv1 "a" through lv6 "f" give
                    // "f,e,d,c,b,a".
                    String content = lv6.getText().toString() + "," + lv5.getText().toString() + "," + lv4.getText().toString()
                            + "," + lv3.getText().toString() + "," + lv2.getText().toString() + "," + lv1.getText().toString();
                    //自定义头衔
                    requestAddHonor(content, fid);
                } else {
                    ToastUtil.showToast(getActivity(), "头衔不能为空！");
                }
            }
        });
        //取消
        alertDialog.getWindow().findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
    }
}
