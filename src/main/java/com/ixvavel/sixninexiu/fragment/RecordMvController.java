/*
 * Drives the MV recording panel inside a given container through a chain of server calls:
 * checkRecordPermission asks whether the current user may record, a dialog collects a title, and
 * checkTitle validates it before show() opens the panel. Pressing the button starts a countdown,
 * then reportRecordState(1) marks the start. After that the Handler ticks once a second to update
 * progress until the user stops or 600 seconds pass, and either way reportRecordState(2) is sent.
 * A confirmed stop offers to publish, and submitVideo sends the room id with the stored title. The
 * recording flag, seconds counter, title and button clickability are shared across these steps.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.CountDownView;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar;

import cz.msebera.android.httpclient.Header;

/**
 * mv 录制 控制器  可对倒计时器布局显示 ，和录制时长,隐藏 对进度条loading 进行相应的隐藏和显示
 */

public class RecordMvController implements View.OnClickListener{
    /**私有布局引用*/
    // 倒计时布局容器
    private  FrameLayout container;
    // 录制时间
    private  TextView timeText;
    // 进度条
    private MyRoundCornerProgressBar progressBar;
    // 控制按钮
    private TextView actionButton;

    /**私有数据变量*/

    // 引用activity
    private Activity activity;
    // 传递进来的 房间信息
    private RoomInfo roomInfo;
    // 录制mv开始的 监听者
    private CountDownView listener;
    // 是否在录制中
    public  boolean recording = false;
    // 录制时长最多10分钟=600秒
    private int maxSeconds = 600;
    // 当前已录制时长
    private int currentRecordSeconds = 0;
    // 录制标题
    private String title;

    // 开始录制
    private final static int MSG_START = 5004;
    // 每秒通知
    private final static  int MSG_TICK = 5005;
    // 消息处理
    private Handler handler =  new Handler() {
        // The handler comes from the no-argument Handler constructor, so it runs on the looper of
        // the thread that builds the controller; its view updates happen there.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

            // Fires 4 seconds after the countdown appears and reports the start to the server;
            // ticking only begins once that report succeeds.
            case MSG_START:
                reportRecordState(1);
                break;
            case MSG_TICK:
                // Each tick shows the current count, advances it and schedules the next tick 1 s
                // later. Trace: at 600 updateProgress closes the panel and reports the end, the
                // count becomes 601, and the next tick fails this check, so the chain stops. A
                // manual stop also ends it because the queued tick is removed.
                if(recording && currentRecordSeconds <= maxSeconds){
                    // 每秒更新一次
                    updateProgress(currentRecordSeconds);
                    currentRecordSeconds++;
                    // 继续发送消息
                    Message message = handler.obtainMessage();
                    message.what = MSG_TICK;
                    handler.sendMessageDelayed(message,1000);

                }

                break;
            default:
                break;
            }
        };
    };

    /**
     * 带参构造器
     * @param activity
     * @param container
     */
    public RecordMvController(Activity activity,FrameLayout container,RoomInfo roomInfo,CountDownView listener) {
        // The container must hold the time text, progress bar and button looked up in bindViews;
        // it starts hidden.
        this.container = container;
        this.activity = activity;
        this.roomInfo = roomInfo;
        this.listener = listener;
        bindViews(this.container);
    }

    /**
     * 绑定对应布局
     * @param view
     */
    private void bindViews(View view){
        timeText = (TextView) view.findViewById(R.id.tv_mv_endTime);
        progressBar = (MyRoundCornerProgressBar) view.findViewById(R.id.pb_anchor_uplevel_progress);
        actionButton = (TextView) view.findViewById(R.id.tv_mv_button);

        // 默认是隐藏
        container.setVisibility(View.GONE);

        // 绑定点击事件
        actionButton.setOnClickListener(this);
    }

    /**
     * 是否正在显示
     * @return
     */
    public boolean isShowing(){
        // Visibility of the container is the only record of whether the panel is open.
        return container.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_mv_button:
                // 点击开始录制时，按钮标识为停止，点击停止后标识为开始
                actionButton.setClickable(false);
                if (!recording) {
                    // The counter is reset so the first tick shows 0; the start report goes out
                    // about 5 s after the tap, 1 s of delay plus the 4 s countdown.
                    currentRecordSeconds = 0;
                    // 开始 在倒计时数字1秒后开始
                    actionButton.setText("停止");
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 显示 倒计时数字动画，延时 4秒发送 开始录制
                            listener.showCountDown(4);
                            Message message = handler.obtainMessage();
                            message.what = MSG_START;
                            handler.sendMessageDelayed(message, (4 * 1000));

                        }
                    }, 1 * 1000);
                } else {
                    // 结束
                    handler.removeMessages(MSG_TICK);
                    // With the queued tick removed, the time and progress freeze at the moment of
                    // the tap, before the server answers.
                    actionButton.setText("开始");
                    container.setVisibility(View.GONE);
                    // Stopping always reports type 2. Recording is cleared when that report
                    // succeeds or when show() opens the layout again, so a failed report leaves
                    // recording true and the button reading Stop until then.
                    reportRecordState(2);
                }
                break;
        }
    }
    /**
     * 显示录制MV布局
     */
    public void show(){
        // The layout opens on Start, so a recording whose stop report failed is not resumed.
        recording = false;
        // Clears the counter and display so each recording starts from 0 and 00:00.
        currentRecordSeconds = 0;
        container.setVisibility(View.VISIBLE);

        // 初始化数据
        progressBar.setProgress(0);
        timeText.setText("00:00");
        actionButton.setText("开始");
    }

    /**
     * 隐藏录制MV布局
     */
    public void hide() {
        // Resets the counter and display as show() does, but leaves recording and any queued
        // message unchanged.
        currentRecordSeconds = 0;
        container.setVisibility(View.GONE);
        // 初始化数据
        progressBar.setProgress(0);
        timeText.setText("00:00");
        actionButton.setText("开始");
    }

    /**
     * 更新进度
     */
    private void updateProgress(int seconds){
        // Progress is a whole-number percentage of maxSeconds taken from the counter: 150 s gives
        // 150*100/600 = 25, 5 s gives 0 after truncation, and 600 s gives 100.
        progressBar.setProgress(currentRecordSeconds * 100 / maxSeconds);
        timeText.setText(CommonUtils.formatSeconds(seconds));
        // Reaching the limit closes the panel and sends the same end report as a manual stop.
        if(seconds >= maxSeconds){
            container.setVisibility(View.GONE);
            reportRecordState(2);
        }
    }

    /**
     *对 录制mv按钮进行校验
     */
    public void checkRecordPermission() {
        // Clears any title from an earlier recording; only a successful checkTitle stores one
        // again.
        title = "";
        // Without a logged-in user nothing is requested and no message is shown.
        if (ZalvoTiaApplication.currentUser == null) {
            return;
        }
        NSHttpClient client = NSHttpClient.create();
        // URL encoding is turned off on this client, as on all four clients in this class.
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomInfo.getRid());
        params.put("uid", ZalvoTiaApplication.currentUser.getUid());
        client.getRequest("https://api.liveapp.example/live/recordvideo/checkTimes", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo baseResultInfo = null;
                try {
                    baseResultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return baseResultInfo;
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                // A body that failed to parse arrives as null and only produces a toast.
                if(response==null){
                    ToastUtil.showToast(activity,"服务器获取数据失败");
                    return;
                }
                // Code 200 with an activity present opens the title dialog; any other case toasts
                // the server message.
                if (response.getCode() == 200 && activity != null) {
                    ToastUtil.showToast(activity, "可以进行录制MV");
                    // 弹出输入录制标题的确认框
                    CommonUtils.showConfirmDialog(activity, new CommonUtils.DialogCallback() {

                        @Override
                        public void confirm(String title) {
                            // The entered title goes to the server check, and the panel opens only
                            // after that check passes.
                            checkTitle(title);
                        }

                        @Override
                        public void cancle() {

                        }
                    });

                }else{
                    // 错误提示
                    ToastUtil.showToast(activity, response.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                ToastUtil.showToast(activity, "网络连接超时，请重试");
            }
        });
    }

    /**
     * 校验录制标题，通过后显示录制MV布局，否则重新弹出标题输入框
     */
    public void checkTitle(final String title) {

        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("title", title);
        client.getRequest("https://api.liveapp.example/live/recordvideo/checkTitle", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo baseResultInfo = null;
                try {
                    baseResultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return baseResultInfo;
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                if(response!=null && response.getCode() == 200 && activity != null) {
                    // The parameter shadows the field, so the qualified name is needed to keep the
                    // approved title for submitVideo.
                    RecordMvController.this.title = title;
                    // show() is posted to the container's queue so the panel opens on the thread
                    // that owns the view.
                    container.post(new Runnable (){

                        @Override
                        public void run() {
                            show();
                        }

                    });

                }else{
                    // A null body, a non-200 code or a missing activity reopens the title dialog,
                    // so the user retries until a title passes or the dialog is cancelled; network
                    // failures only toast.
                    CommonUtils.showConfirmDialog(activity, new CommonUtils.DialogCallback() {

                        @Override
                        public void confirm(String title) {
                            checkTitle(title);
                        }

                        @Override
                        public void cancle() {

                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                ToastUtil.showToast(activity, "网络连接超时，请重试");
            }
        });
    }


    /**
     * type : 1为开始录制，2为结束录制
     */
    private void reportRecordState(final int type) {
        // Without a logged-in user no report is sent.
        if (ZalvoTiaApplication.currentUser == null) {
            return;
        }
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomInfo.getRid());
        // type is 1 for start, sent from MSG_START, and 2 for end, sent from onClick and
        // updateProgress.
        params.put("type", type);
        params.put("uid", ZalvoTiaApplication.currentUser.getUid());
        client.getRequest("https://api.liveapp.example/live/recordvideo/setVideoTime", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo baseResultInfo = null;
                try {
                    baseResultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return baseResultInfo;
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                // Every parsed or unparsed reply enables the button again, whatever its content.
                actionButton.setClickable(true);
                if(response==null){
                    // A failed start turns the label back to Start; after a failed end the label
                    // keeps its current text.
                    if (type == 1) {
                        actionButton.setText("开始");
                    }
                    ToastUtil.showToast(activity,"服务器获取数据失败");
                    return;
                }
                if (response.getCode() == 200 && activity != null) {
                    if (type == 1) {
                        // 开始录制
                        recording = true;
                        actionButton.setText("停止");

                        // 检查倒计时 每秒更新一次
                        Message message = handler.obtainMessage();
                        message.what = MSG_TICK;
                        // The first tick, 1 s later, shows 0 seconds; after that the counter
                        // advances once per tick.
                        handler.sendMessageDelayed(message, 1000);

                        // 上报打点统计
                        StatisticsUtil.onEventAndTrack("96000");
                        ToastUtil.showToast(activity, "录制mv开始");

                    } else {
                        // 结束录制
                        recording = false;
                        // Recording is cleared only on this confirmed end; the publish dialog
                        // follows, confirming it calls submitVideo, and cancelling sends nothing.
                        ToastUtil.showToast(activity, "录制mv结束");
                        // 提交相关信息，上传到服务器
                        CommonUtils.showConfirmDialog(activity, "录制MV", "录制完成，您是否保存并发布MV视频", new CommonUtils.DialogCallback() {

                            @Override
                            public void confirm(String title) {
                                submitVideo();
                            }

                            @Override
                            public void cancle() {
                            }
                        });
                    }
                }else{
                    // 错误提示
                    if (type == 1) {
                        actionButton.setText("开始");
                    }
                    ToastUtil.showToast(activity, response.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {

                actionButton.setClickable(true);
                // The label matches the state left behind, since recording is unchanged: Start
                // after a failed start, Stop after a failed end.
                if (type == 1) {
                    actionButton.setText("开始");
                } else {
                    actionButton.setText("停止");
                }
                ToastUtil.showToast(activity, "网络连接超时，请重试");
            }
        });
    }
    /**
     * 提交录制信息
     */
    private void submitVideo() {
        // Sends the room id with the title last stored by checkTitle; without a logged-in user
        // nothing is sent.
        if (ZalvoTiaApplication.currentUser == null) {
            return;
        }
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid",  roomInfo.getRid());
        params.put("title", title);
        client.getRequest("https://api.liveapp.example/live/recordvideo/sendVideo", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo baseResultInfo = null;
                try {
                    baseResultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return baseResultInfo;
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                // The outcome only produces a toast; no controller state changes here.
                if(response!=null){
                    if (response.getCode() == 200 && activity != null) {
                        ToastUtil.showColorToast(activity, "保存成功 \r\n 您的录制MV作品已保存至待处理视频栏");

                    }else{
                        ToastUtil.showToast(activity, response.getMessage());
                    }
                }else{
                    ToastUtil.showToast(activity,"服务器获取数据失败");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                ToastUtil.showColorToast(activity, "网络连接超时，请重试");
            }
        });
    }


}
