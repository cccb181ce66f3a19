/*
 * Builds a network diagnostic report that the user can submit as feedback. Intent extras supply
 * intoType, roomId, chatIp and videoIp. NetPing tasks then ping the API, pay and upload hosts,
 * plus the chat and video addresses when intoType is 1. Each task writes its own result field.
 * When a finished task sees all required results present, initData fills in the report and
 * re-enables submit. The user toggles problem types, enters contact and description text, and can
 * copy the summary to the clipboard or POST it to the server. A result code of 200 closes the
 * page.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 网络诊断反馈页面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private View left_btn;
    private EditText et_contactway;
    private LinearLayout ll_selector_1, ll_selector_2, ll_selector_3, ll_selector_4;
    private CheckBox problem_select_1, problem_select_2, problem_select_3, problem_select_4;
    private EditText et_problem_content;
    private TextView tv_submit;
    private TextView tv_copy;
    private TextView tv_problem_info;
    /**
     * Ping results are written by NetPing in the background and read on the UI thread. They are
     * null until their task finishes, and cpu is sampled in initData.
     */
    private String roomId, chatIp, videoIp, chatPing, videoPing, apiPing, payPing, cpu, imagePing;
    /**
     * Value 1 adds the chat and video pings. Any other value, including the default 0, pings only
     * the three fixed hosts.
     */
    private int intoType;
    private Dialog mDialog;
    private RelativeLayout rl_jianceNet;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        intoType = intent.getIntExtra("intoType", 0);
        roomId = intent.getStringExtra("roomId");
        chatIp = intent.getStringExtra("chatIp");
        videoIp = intent.getStringExtra("videoIp");
        findViewById();
        setListener();
        if (intoType == 1) {
            // execute() runs tasks one at a time on AsyncTask's serial executor on API 11 and
            // later, so the pings finish in start order, with the upload host last.
            new NetPing(1).execute();
            new NetPing(2).execute();
        }
        new NetPing(3).execute();
        new NetPing(4).execute();
        new NetPing(5).execute();
    }

    /**
     * 进行网络Ping操作
     */
    private class NetPing extends AsyncTask<String, String, String> {

        /**
         * Selects the target: 1 chat address, 2 video address, 3 API host, 4 pay host, 5 upload
         * host.
         */
        private int pingIndex = 0;

        public NetPing(int pingIndex) {
            this.pingIndex = pingIndex;
        }

        @Override
        protected void onPreExecute() {
            // Every task start greys out and disables submit, so it stays unusable until initData
            // runs.
            tv_submit.setText("网络检测中...");
            tv_submit.setFocusable(false);
            tv_submit.setClickable(false);
            tv_submit.setBackgroundResource(R.drawable.button_shape_grey);
        }

        @Override
        protected void onPostExecute(String result) {
            // Because the upload ping runs last, this check normally passes only after task 5.
            // With intoType 1 it requires chatPing, videoIp, apiPing, payPing and imagePing. If
            // any required ping returns an empty string, initData never runs and submit stays
            // disabled.
            if (intoType == 1) {
                if (!TextUtils.isEmpty(chatPing) && !TextUtils.isEmpty(videoIp) && !TextUtils.isEmpty(apiPing) && !TextUtils.isEmpty(payPing) && !TextUtils.isEmpty(imagePing)) {
                    initData();
                }
            } else {
                if (!TextUtils.isEmpty(apiPing) && !TextUtils.isEmpty(payPing) && !TextUtils.isEmpty(imagePing)) {
                    initData();
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if (pingIndex == 1) {
                // The result is kept in a field rather than returned; onPostExecute reads the
                // fields, not its result argument.
                chatPing = CommonUtils.ping(2, chatIp);
            } else if (pingIndex == 2) {
                videoPing = CommonUtils.ping(2, videoIp);
            } else if (pingIndex == 3) {
                apiPing = CommonUtils.ping(2, "api.liveapp.example");
            } else if (pingIndex == 4) {
                payPing = CommonUtils.ping(2, "pay.liveapp.example");
            } else if (pingIndex == 5) {
                imagePing = CommonUtils.ping(2, "upload.liveapp.example");
            }
            return "";
        }
    }


    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        title.setText("网络诊断");
        left_btn = findViewById(R.id.left_btn);
        et_contactway = (EditText) findViewById(R.id.et_contactway);
        ll_selector_1 = (LinearLayout) findViewById(R.id.ll_selector_1);
        ll_selector_2 = (LinearLayout) findViewById(R.id.ll_selector_2);
        ll_selector_3 = (LinearLayout) findViewById(R.id.ll_selector_3);
        ll_selector_4 = (LinearLayout) findViewById(R.id.ll_selector_4);
        problem_select_1 = (CheckBox) findViewById(R.id.problem_select_1);
        problem_select_2 = (CheckBox) findViewById(R.id.problem_select_2);
        problem_select_3 = (CheckBox) findViewById(R.id.problem_select_3);
        problem_select_4 = (CheckBox) findViewById(R.id.problem_select_4);
        et_problem_content = (EditText) findViewById(R.id.et_problem_content);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_problem_info = (TextView) findViewById(R.id.tv_problem_info);
        rl_jianceNet = (RelativeLayout) findViewById(R.id.rl_jianceNet);
    }

    protected void setListener() {
        left_btn.setOnClickListener(this);
        ll_selector_1.setOnClickListener(this);
        ll_selector_2.setOnClickListener(this);
        ll_selector_3.setOnClickListener(this);
        ll_selector_4.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
    }

    /**
     * 初始化ping的数据
     */
    protected void initData() {
        // Undoes the disabling from onPreExecute and turns the button into the red submit button.
        tv_submit.setFocusable(true);
        tv_submit.setClickable(true);
        tv_submit.setText("提交");
        tv_submit.setBackgroundResource(R.drawable.red_bt_01_normal);
        cpu = "" + CommonUtils.getCpuUsage();

        // The intoType 1 template takes six values (cpu, chat, video, API, pay, upload). The other
        // template takes four (cpu, API, pay, upload), in that order.
        if (intoType == 1) {
            tv_problem_info.setText(getString(R.string.feedback_content_01, cpu, chatPing, videoPing, apiPing,
                    payPing, imagePing));
        } else {
            tv_problem_info.setText(getString(R.string.feedback_content_02, cpu, apiPing,
                    payPing, imagePing));
        }
        // Lets a long report scroll inside its TextView.
        tv_problem_info.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Hides the checking overlay once results are shown.
        rl_jianceNet.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                CommonUtils.applyCloseTransition(this);
                break;
            case R.id.tv_copy:
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the same labelled summary that getProblemInfo builds from the form and
                // the report.
                cm.setText(getProblemInfo());
                Toast.makeText(ZalvoTiaApplication.appContext, "已将反馈信息复制到裁剪版", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_selector_1:
                // Tapping anywhere on a row toggles its checkbox.
                problem_select_1.setChecked(!problem_select_1.isChecked());
                break;
            case R.id.ll_selector_2:
                problem_select_2.setChecked(!problem_select_2.isChecked());
                break;
            case R.id.ll_selector_3:
                problem_select_3.setChecked(!problem_select_3.isChecked());
                break;
            case R.id.ll_selector_4:
                problem_select_4.setChecked(!problem_select_4.isChecked());
                break;
            case R.id.tv_submit:
                //添加提交上传服务器的事件
                String contact = et_contactway.getText().toString();
                // Only the contact field is mandatory; the problem types and description may be
                // empty.
                if (TextUtils.isEmpty(contact)) {
                    Toast.makeText(ZalvoTiaApplication.appContext, "请输入联系方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (intoType == 1) {
                    // At tap time it requires chatPing, videoIp, apiPing and payPing for intoType
                    // 1, and only apiPing and payPing otherwise. The displayed report text is sent
                    // as the user details.
                    if (!TextUtils.isEmpty(chatPing) && !TextUtils.isEmpty(videoIp) && !TextUtils.isEmpty(apiPing) && !TextUtils.isEmpty(payPing)) {
                        //这里进行前后台数据传递
                        submitDataToServer(roomId, et_contactway.getText().toString(), getProblemTag(), et_problem_content.getText().toString(),
                                tv_problem_info.getText().toString());
                    } else {
                        Toast.makeText(ZalvoTiaApplication.appContext, "正在进行网络检测，请稍等", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!TextUtils.isEmpty(apiPing) && !TextUtils.isEmpty(payPing)) {
                        //这里进行前后台数据传递
                        submitDataToServer(roomId, et_contactway.getText().toString(), getProblemTag(), et_problem_content.getText().toString(),
                                tv_problem_info.getText().toString());
                    } else {
                        Toast.makeText(ZalvoTiaApplication.appContext, "正在进行网络检测，请稍等", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Joins the contact, problem tags, description and report into one string, each part labelled
     * and separated by two spaces.
     */
    private String getProblemInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("联系方式：" + et_contactway.getText().toString());
        stringBuffer.append("  问题类型：" + getProblemTag());
        stringBuffer.append("  问题描述：" + et_problem_content.getText().toString());
        stringBuffer.append("  用户状态详情：" + tv_problem_info.getText().toString());
        return stringBuffer.toString();
    }

    /**
     * Appends the label of each checked box; the first three labels end with a space. For example,
     * boxes 1 and 4 checked give "视频卡顿 其他", and none checked gives an empty string.
     */
    private String getProblemTag() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(problem_select_1.isChecked() ? "视频卡顿 " : "");
        buffer.append(problem_select_2.isChecked() ? "聊天卡顿 " : "");
        buffer.append(problem_select_3.isChecked() ? "手机卡顿 " : "");
        buffer.append(problem_select_4.isChecked() ? "其他" : "");
        return buffer.toString();
    }

    /**
     * 提交数据到服务器
     */
    private void submitDataToServer(String roomid, String contactway, String tag, String content, String problem_info) {
        // POSTs the values as rid, contactway, problemType, problemDescribe and userDetails. rid
        // is null when the intent carried no roomId.
        NSHttpClient client = NSHttpClient.create();

        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomid);
        params.put("contactway", contactway);
        params.put("problemType", tag);
        params.put("problemDescribe", content);
        params.put("userDetails", problem_info);
        client.postRequest("https://api.liveapp.example/api/statlog/appLog", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog is created on the first submit and reused by later submits.
                if (mDialog == null) {
                    mDialog = CommonUtils.createLoadingDialog(FeedbackActivity.this, "正在上传信息……", false);
                }
                mDialog.show();
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();

                BaseResultInfo resultInfo = null;
                try {
                    // Malformed JSON yields null, which onSuccess reports as a failed upload.
                    resultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                }
                return resultInfo;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, BaseResultInfo mResultInfo) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Only a parsed body with code 200 closes the page; anything else leaves the form
                // filled in for a retry.
                if (mResultInfo != null && mResultInfo.getCode() == 200) {
                    Toast.makeText(ZalvoTiaApplication.appContext, "上传成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ZalvoTiaApplication.appContext, "上传失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, BaseResultInfo mResultInfo) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Every failure of the request is reported to the user as a connection timeout.
                ToastUtil.showToast(FeedbackActivity.this, "网络连接超时，请重试");
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.feedback_layout);
    }

    @Override
    protected String getActStatisticsTag() {
        // Uses the simple class name, FeedbackActivity, as the statistics tag.
        return getClass().getSimpleName();
    }
}
