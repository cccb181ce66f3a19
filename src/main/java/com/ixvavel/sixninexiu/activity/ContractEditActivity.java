/*
 * Verifies the user's identity through Alipay. The user enters a real name, phone number and ID
 * number, and the activity requests a verification URL from the server. It then opens that URL in
 * the Alipay app, or offers the Alipay site in a browser when the app is missing. The onPause and
 * onResume flags make sure that status polling starts only after a commit and a return to this
 * screen. Poll results reach the handler as message 4 (success, result 200) or 5 (failure, result
 * 400), and either one finishes the activity.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.pay.PayHelper;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractEditActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private Button btnCommit;
    private EditText et_phoneNumber;
    private EditText et_IDNumber;
    private EditText et_realName;
    private Button checkStatus;

    /**
     * False after onCreate and true after any onPause, so the first onResume following creation
     * never starts a status check.
     */
    private Boolean isCheck;
    private Dialog mDialog;
    //默认进入这个页面不检测支付宝验证状态
    private Boolean isCheckTemp = false;
    /**
     * Replaced on every checkStatus call; the previous instance is stopped first so that only one
     * poll runs at a time.
     */
    private PayHelper payUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCheck = false;
        findViewsById();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records that the screen was left, for example by switching to the Alipay app, so the
        // next resume may check status.
        isCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are required. A pause and resume before any commit tap starts no polling.
        // After a commit, every later resume starts a fresh check.
        if (isCheck && isCheckTemp) {
            checkStatus();
        }
    }

    private void findViewsById() {
        title = (TextView) findViewById(R.id.title);
        title.setText("实名认证");

        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        CommonUtils.resetView(btnCommit);

        et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);

        et_IDNumber = (EditText) findViewById(R.id.et_id_number);

        et_realName = (EditText) findViewById(R.id.et_real_name);

        checkStatus = (Button) findViewById(R.id.btn_check);
        checkStatus.setOnClickListener(this);
        // The check button is hidden, so checking starts only from onResume.
        checkStatus.setVisibility(View.GONE);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_contract_edit);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_commit) {
            // Set before getVerifyUrl validates the fields, so even a rejected commit lets a later
            // pause and resume start polling.
            isCheckTemp = true;
            CommonUtils.hideKeyboard(this);
            getVerifyUrl();
        }
    }

    /**
     * Dismisses any earlier poll and dialog, then shows a loading dialog. It polls through
     * PayHelper, whose callback queries the verify status endpoint. The handler is passed so that
     * results end up in handleMessage.
     */
    private void checkStatus() {
        if (payUtil != null) {
            payUtil.stopPolling();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = CommonUtils.createLoadingDialog(this, "正在验证……", true);
        mDialog.show();
        payUtil = new PayHelper();
        PayHelper.CheckOrderCallback callback = new PayHelper.CheckOrderCallback() {
            @Override
            public void checkOrder() {
                //支付宝认证状态查询
                PayHelper.queryVerifyStatus("https://api.liveapp.example/oAuth/certification/verifyStatus", new PayHelper.VerifyStatusCallback() {
                    @Override
                    public void success(int statusCode) {
                        // Status 1 maps to message 4 (success) and status 2 to message 5
                        // (failure). Any other status sends nothing, so the dialog stays open.
                        if (1 == statusCode) {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            // Results go through the handler, so the toast, result code and finish
                            // all run in handleMessage rather than in the network callback.
                            Message msg = handler.obtainMessage();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        } else if (2 == statusCode) {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            handler.sendEmptyMessage(5);
                        }
                    }

                    @Override
                    public void failure() {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        handler.sendEmptyMessage(5);
                    }
                });
            }

            @Override
            public void failure() {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                handler.sendEmptyMessage(5);
            }
        };

        payUtil.startPolling(callback, 2000, 0, 20, handler);
    }

    /**
     * Message 4 marks the current user as certified (setIsCert(1)), stops polling, sets result 200
     * and finishes. Message 5 stops polling, sets result 400 and finishes. Other what values are
     * ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    ToastUtil.showShortToast(getApplicationContext(), "验证成功!");
                    ZalvoTiaApplication.currentUser.setIsCert(1);
                    // Stops further status queries after the first success. The failure case also
                    // calls this.
                    payUtil.stopPolling();//关闭轮询
                    setResult(200);
                    finish();
                    break;
                case 5:
                    ToastUtil.showShortToast(getApplicationContext(), "验证失败，请重试！");
                    payUtil.stopPolling();
                    setResult(400);
                    finish();
            }
        }
    };

    /**
     * Stops with a toast if any of the three fields is empty. Otherwise it sends them as realname,
     * telephone and idcardno in a GET request. A body with code 200 passes data.url to doVerify.
     * Any other code shows the code and message, and an empty body is ignored.
     */
    private void getVerifyUrl() {
        if (TextUtils.isEmpty(et_IDNumber.getText().toString())
                || TextUtils.isEmpty(et_phoneNumber.getText().toString())
                || TextUtils.isEmpty(et_realName.getText().toString())) {
            ToastUtil.showShortToast(this, "请完善资料!");
            return;
        }
        NSHttpClient client = NSHttpClient.create();

        NSRequestParams params = new NSRequestParams();
        params.put("realname", et_realName.getText().toString());
        params.put("telephone", et_phoneNumber.getText().toString());
        params.put("idcardno", et_IDNumber.getText().toString());
        client.getRequest("https://api.liveapp.example/oAuth/certification/getUrl", params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        ToastUtil.showShortToast(ContractEditActivity.this, "连接超时");
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String responseString) {
                        if (!TextUtils.isEmpty(responseString)) {
                            try {
                                JSONObject object = new JSONObject(responseString);
                                int code = object.optInt("code");
                                String message = object.optString("message");
                                if (200 == code) {
                                    JSONObject data = object.optJSONObject("data");
                                    String url = data.optString("url");
                                    doVerify(url);
                                } else {
                                    ToastUtil.showShortToast(ContractEditActivity.this, "code:" + code + " 错误原因:" + message);
                                }
                            } catch (JSONException e) {
                                // Malformed JSON shows a generic retry toast instead of a code.
                                e.printStackTrace();
                                ToastUtil.showShortToast(ContractEditActivity.this, "请求失败,请重试");
                                return;
                            }
                        }
                    }
                }
        );
    }

    private void doVerify(String url) {
        boolean has = hasApplication();
        if (has) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The verification URL is URL-encoded and passed as the url parameter of an alipays
            // scheme URI carrying a fixed appId, so the Alipay app opens that page.
            intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067" + "&url=" + URLEncoder.encode(url)));
            startActivity(intent);
        } else {
            // 提示跳转支付宝下载页
            new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://m.alipay.com"));
                            startActivity(intent);
                        }
                    }).setNegativeButton("算了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    // 判断是否现在了支付宝
    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clears pending success or failure messages so that none reach handleMessage after
            // the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
