/*
 * Lets the user choose who may send them friend requests, from four options, each shown as a
 * clickable row with a radio button. When the view is built, the radio matching the type stored in
 * UserConfig is checked, and its id is kept in savedRadioId. Tapping a row posts that row's type
 * to the server while a loading dialog shows. On a 200 reply the stored type is updated and the
 * tapped radio becomes the only checked one. A network error, a non-200 code or an unparsable
 * reply instead re-checks the radio whose id is in savedRadioId.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.UserConfig;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

public class FriendSettingFragment extends BaseFragment implements View.OnClickListener {
    private static final String API_SET_FRIEND_REQUEST = "https://api.liveshow.example/im/setFriendRequestConfig";

    private LinearLayout addAllLayout, addNoneLayout, anchorOnlyLayout, levelLimitLayout;
    private RadioButton addAllRadio, addNoneRadio, anchorOnlyRadio, levelLimitRadio;
    private RadioGroup radioGroup;
    /**
     * Id of the radio for the last confirmed setting; every failed request re-checks this one, and
     * only a 200 reply moves it.
     */
    private int savedRadioId = 0;
    /**
     * Codes sent as the "type" parameter and stored in UserConfig; they match the literal cases
     * 1–4 in syncRadioState and onSuccess.
     */
    public static int TYPE_ADD_ALL = 1, TYPE_ADD_NONE = 2, TYPE_ANCHOR_ONLY = 3, TYPE_LEVEL_LIMIT = 4;
    /**
     * Created afresh in each request's onStart and dismissed in both onSuccess and onFailure.
     */
    private Dialog progressDialog;
    private TextView titleView;

    public FriendSettingFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View returnView = super.onCreateView(inflater, container, savedInstanceState);
        titleView = ((TextView) returnView.findViewById(R.id.title));
        titleView.setText("好友设置");
        // The back button finishes the host activity; the null check skips this when the fragment
        // is no longer attached.
        returnView.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
        addAllLayout = ((LinearLayout) returnView.findViewById(R.id.ll_add_all));
        anchorOnlyLayout = ((LinearLayout) returnView.findViewById(R.id.ll_add_anchor_only));
        levelLimitLayout = ((LinearLayout) returnView.findViewById(R.id.ll_level_limit));
        addNoneLayout = ((LinearLayout) returnView.findViewById(R.id.ll_add_none));
        CommonUtils.resetView(addAllLayout);
        CommonUtils.resetView(anchorOnlyLayout);
        CommonUtils.resetView(levelLimitLayout);
        CommonUtils.resetView(addNoneLayout);
        addAllLayout.setOnClickListener(this);
        anchorOnlyLayout.setOnClickListener(this);
        levelLimitLayout.setOnClickListener(this);
        addNoneLayout.setOnClickListener(this);
        addAllRadio = ((RadioButton) returnView.findViewById(R.id.rb_add_all));
        anchorOnlyRadio = ((RadioButton) returnView.findViewById(R.id.rb_anchor_only));
        levelLimitRadio = ((RadioButton) returnView.findViewById(R.id.rb_level_limit));
        addNoneRadio = ((RadioButton) returnView.findViewById(R.id.rb_add_none));
        // Runs before savedRadioId is read below, so the id captured there reflects the stored
        // setting.
        syncRadioState();
        radioGroup = (RadioGroup) returnView.findViewById(R.id.radio_group_im);
        // If the stored type is outside 1–4, no radio is checked and RadioGroup returns -1;
        // findViewById(-1) then gives null, so a failure re-checks nothing.
        savedRadioId = radioGroup.getCheckedRadioButtonId();
        return returnView;
    }

    /**
     * 根据本地保存的设置，设置选择的条目
     */
    private void syncRadioState() {
        // Maps the stored type to a radio, e.g. 3 checks anchorOnlyRadio; any other value leaves
        // all four unchecked.
        switch (UserConfig.getInstance().getAddFriendType()) {
            case 1:
                addAllRadio.setChecked(true);
                break;
            case 2:
                addNoneRadio.setChecked(true);
                break;
            case 3:
                anchorOnlyRadio.setChecked(true);
                break;
            case 4:
                levelLimitRadio.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * 取消所有选择
     */
    private void uncheckAllRadios() {
        // Called just before the newly confirmed radio is checked, so only that one stays checked.
        addAllRadio.setChecked(false);
        anchorOnlyRadio.setChecked(false);
        levelLimitRadio.setChecked(false);
        addNoneRadio.setChecked(false);
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        // Supplies the settings layout, inflated with no parent.
        return inflater.inflate(R.layout.im_setting_layout, null);
    }

    /**
     * The null check covers the case where onStart found no activity and so never created a
     * dialog.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 提交好友申请设置
     */
    private void saveFriendRequestConfig(final int type, final RadioButton radioButton) {
        NSRequestParams params = new NSRequestParams();
        params.put("type", type);
        // The handler's callbacks run in order: onStart, then parseResponse on the raw body, then
        // onSuccess or onFailure.
        NSHttpClient.create().postRequest(API_SET_FRIEND_REQUEST, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                if (getActivity() != null) {
                    progressDialog = CommonUtils.createLoadingDialog(getActivity(), "设置中...", true);
                    progressDialog.show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, BaseResultInfo baseResultInfo) {
                dismissProgressDialog();
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "设置失败!网络错误!");
                // The lookup is null when savedRadioId is -1 or names no view in the group; the
                // null check guards both cases.
                if ((RadioButton) radioGroup.findViewById(savedRadioId) != null) {
                    ((RadioButton) radioGroup.findViewById(savedRadioId)).setChecked(true);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                dismissProgressDialog();
                // response is null when parseResponse could not read the body, and this is treated
                // as a failure.
                if (response != null) {
                    if (response.getCode() == 200) {
                        // Stores the confirmed type, e.g. a tap on ll_add_none sends 2, and on a
                        // 200 reply stores 2.
                        if (type == TYPE_ADD_ALL) {
                            UserConfig.getInstance().setAddFriendType(1);
                        } else if (type == TYPE_ADD_NONE) {
                            UserConfig.getInstance().setAddFriendType(2);
                        } else if (type == TYPE_ANCHOR_ONLY) {
                            UserConfig.getInstance().setAddFriendType(3);
                        } else if (type == TYPE_LEVEL_LIMIT) {
                            UserConfig.getInstance().setAddFriendType(4);
                        }
                        // Recorded before the radio is checked, so a later failed request reverts
                        // to this choice.
                        savedRadioId = radioButton.getId();
                        uncheckAllRadios();
                        radioButton.setChecked(true);
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "设置成功!");
                    } else {
                        // Shows the server's message when there is one, else a generic failure
                        // text.
                        if (TextUtils.isEmpty(response.getMessage())) {
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "设置失败!");
                        } else {
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext, response.getMessage());
                        }
                        if ((RadioButton) radioGroup.findViewById(savedRadioId) != null) {
                            ((RadioButton) radioGroup.findViewById(savedRadioId)).setChecked(true);
                        }
                    }
                } else {
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "设置失败!");
                    if ((RadioButton) radioGroup.findViewById(savedRadioId) != null) {
                        ((RadioButton) radioGroup.findViewById(savedRadioId)).setChecked(true);
                    }
                }
            }


            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean b) throws Throwable {
                // Malformed JSON is caught and logged, and null is returned, which onSuccess
                // handles as a failure.
                Gson gson = new GsonBuilder().create();
                BaseResultInfo result = null;
                try {
                    result = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each row maps to one type and its radio, e.g. ll_level_limit sends TYPE_LEVEL_LIMIT (4);
        // the null checks skip clicks made before the radios are bound.
        switch (view.getId()) {
            case R.id.ll_add_all:
                if (addAllRadio != null) {
                    saveFriendRequestConfig(TYPE_ADD_ALL, addAllRadio);
                }
                break;
            case R.id.ll_add_anchor_only:
                if (anchorOnlyRadio != null) {
                    saveFriendRequestConfig(TYPE_ANCHOR_ONLY, anchorOnlyRadio);
                }
                break;
            case R.id.ll_add_none:
                if (addNoneRadio != null) {
                    saveFriendRequestConfig(TYPE_ADD_NONE, addNoneRadio);
                }
                break;
            case R.id.ll_level_limit:
                if (levelLimitRadio != null) {
                    saveFriendRequestConfig(TYPE_LEVEL_LIMIT, levelLimitRadio);
                }
                break;

        }
    }
}
