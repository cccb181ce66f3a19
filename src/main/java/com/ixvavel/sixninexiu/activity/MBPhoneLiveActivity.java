/*
 * Screen of an anchor's own phone room. Without a signed-in user it sends the user to login and
 * closes. Otherwise it wires the tool buttons and fetches the room, and only a fetched room
 * enables MV recording and the net-speed display. The screenshot button asks the system for screen
 * capture and saves a picture once that is granted.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.CountDownView;
import com.ixvavel.sixninexiu.common.UserConfig;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.BeautyPanel;
import com.ixvavel.sixninexiu.common.util.NetSpeedMonitor;
import com.ixvavel.sixninexiu.common.util.ScreenCapture;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.RecordMvController;
import com.ixvavel.sixninexiu.login.LoginActivity;

/**
 * 手机开播: the anchor's own room with its tools (beauty panel, MV recording, screenshot, net
 * speed). The stream itself needs a live-push SDK, which the app does not ship.
 */
public class MBPhoneLiveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that matches the capture-permission answer in onActivityResult.
     */
    private static final int REQUEST_SCREEN_CAPTURE = 1001;

    private RoomInfo roomInfo;
    private BeautyPanel beautyPanel;
    private RecordMvController recordMvController;
    private NetSpeedMonitor netSpeedMonitor;
    private CountDownView countDownView;

    @Override
    protected void setContentView() {
        // Returning before the layout leaves the fields null, hence the null check in onDestroy.
        if (ZalvoTiaApplication.currentUser == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.mb_phonelive_layout);
        beautyPanel = new BeautyPanel(this, (ViewStub) findViewById(R.id.vs_beauty_panel));
        beautyPanel.setLevelListener(new BeautyPanel.OnBeautyLevelChangeListener() {
            @Override
            public void onLevelChanged(float level) {
                // Each level change is written to UserConfig as it happens.
                UserConfig.getInstance().setMbPlayBtLevel(level);
            }
        });
        // The countdown view is handed to RecordMvController once the room has loaded.
        countDownView = new CountDownView(this, (ViewStub) findViewById(R.id.vs_playlive_countdown));
        netSpeedMonitor = new NetSpeedMonitor(this);
        for (int id : new int[]{R.id.iv_phonelive_beauty, R.id.iv_phonelive_record_mv, R.id.iv_phonelive_screenshot,
                R.id.iv_phonelive_close}) {
            findViewById(id).setOnClickListener(this);
        }
        // loadRoom reads currentUser, which the check above has confirmed is set.
        loadRoom();
    }

    private void loadRoom() {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", ZalvoTiaApplication.currentUser.getRid());
        params.put("token", ZalvoTiaApplication.currentUser.getToken());
        NSHttpClient.create().getRequest("https://api.liveroom.example/v2/room_live/enterRoom", params, new NSJsonResponseHandler<EnterRoomResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String responseString, EnterRoomResultInfo response) {
                // A room counts as loaded only when the reply is non-null, its code is 200 and it
                // has data; only then is the record controller built and the speed monitor shown.
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    roomInfo = response.getData();
                    recordMvController = new RecordMvController(MBPhoneLiveActivity.this,
                            (FrameLayout) findViewById(R.id.fl_record_mv), roomInfo, countDownView);
                    netSpeedMonitor.show();
                } else {
                    // A null reply gets a fixed message; any other refusal shows the server's own
                    // message.
                    ToastUtil.showToast(MBPhoneLiveActivity.this, response == null ? "房间信息获取失败" : response.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                ToastUtil.showToast(MBPhoneLiveActivity.this, "网络连接超时，请重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_phonelive_beauty:
                if (beautyPanel.isVisible()) {
                    beautyPanel.hide();
                } else {
                    beautyPanel.showBeautyLayout();
                }
                break;
            case R.id.iv_phonelive_record_mv:
                // Until the room loads the controller is null, so the record button does nothing;
                // a recorder that is already showing is not opened again.
                if (recordMvController != null && !recordMvController.isShowing()) {
                    recordMvController.checkRecordPermission();
                }
                break;
            case R.id.iv_phonelive_screenshot:
                // The system shows its own consent screen, and the answer returns to
                // onActivityResult under REQUEST_SCREEN_CAPTURE.
                MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
                break;
            case R.id.iv_phonelive_close:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a granted request that comes with its result data starts a capture; the file name
        // is "phonelive_" plus the current milliseconds plus ".png".
        if (requestCode == REQUEST_SCREEN_CAPTURE && resultCode == RESULT_OK && data != null) {
            new ScreenCapture(this, data).captureToFile(new ScreenCapture.ScreenshotCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    // A null bitmap means the capture failed.
                    ToastUtil.showToast(MBPhoneLiveActivity.this, bitmap != null ? "截图已保存" : "截图失败");
                }
            }, "phonelive_" + System.currentTimeMillis() + ".png");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The monitor is hidden here; it is null when the activity closed before the layout was
        // set.
        if (netSpeedMonitor != null) {
            netSpeedMonitor.hide();
        }
    }
}
