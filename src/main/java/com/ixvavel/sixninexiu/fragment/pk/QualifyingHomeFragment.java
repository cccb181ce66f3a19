/*
 * Shows the qualifying lobby: four equally sized entry cards, an event-time banner and a countdown
 * to the start or end of the event. loadIndexStatus fetches the event status after the views are
 * wired. bindInfo stores the start and end times in seconds, sets the phase through
 * updateCountdown, and startCountdown posts the first tick to timerHandler. Each tick draws
 * remainSeconds as days, hours, minutes and seconds and counts down by one. At zero, each tick
 * asks updateCountdown for the next phase, so a count to the start flows into a count to the end.
 * The cards open sub-pages in a full-screen host activity, and two of them require a logged-in
 * user.
 */
package com.ixvavel.sixninexiu.fragment.pk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.FullScreenSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.PkQualifyingHomeInfo;
import com.ixvavel.sixninexiu.bean.PkQualifyingHomeResp;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.listener.BackHandledFragment;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.ViewUtil;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.login.LoginActivity;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QualifyingHomeFragment extends BaseFragment implements View.OnClickListener,BackHandledFragment {

    private static final int MSG_TICK = 0x10;
    /**
     * Last drawn parts, indexed as days, hours, minutes and seconds; they hold dashes until the
     * first tick.
     */
    private String[] timeParts = new String[]{"--", "--", "--", "--"};
    /**
     * Scratch buffer shared by showTime and formatTime. It is cleared around each part, so nothing
     * else may use it while a tick is drawing.
     */
    private StringBuffer timeBuffer = new StringBuffer();
    private TextView tipsText;
    private TextView dayText;
    private TextView hoursText;
    private TextView minutesText;
    private TextView secondsText;
    /**
     * Card size in pixels. The first sizeView call computes it and later calls reuse it.
     */
    private int cardWidth = 0, cardHeight = 0;
    private TextView actTimeText;
    private View beginTimeLayout;
    private View newFlagView;

    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Order matters here: the value is drawn before it is decremented, so the labels count
            // down through 0. When the value is already 0, updateCountdown picks the next phase.
            // If that phase has seconds left the loop keeps going; if the event has ended,
            // remainSeconds is 0 and the loop stops without rescheduling. Example: with 2 seconds
            // left before the start, ticks show 2, 1, 0. The next phase then sets the seconds
            // until the end, and ticking resumes.
            if (msg.what == MSG_TICK) {
                showTime(remainSeconds);
                if (remainSeconds > 0) {
                    remainSeconds--;
                } else {
                    updateCountdown();
                    if (remainSeconds == 0) {
                        return;
                    }
                }
                if (remainSeconds >= 0) {
                    timerHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                }
            }
        }
    };

    @Override
    protected View inflate(LayoutInflater inflater) {
        StatisticsUtil.onEventAndTrack("94301");
        return inflater.inflate(R.layout.qualifying_home_layout,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        loadData();
    }

    private void loadData() {
        loadIndexStatus();
    }

    private void initView() {
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        View goActDetailView = view.findViewById(R.id.iv_go_act_detail);
        View goDailyTaskView = view.findViewById(R.id.iv_go_daily_task);
        View goLuckBoxView = view.findViewById(R.id.iv_go_luck_box);
        View goDanRewardView = view.findViewById(R.id.iv_go_dan_reward);

        goActDetailView.setOnClickListener(this);
        goDailyTaskView.setOnClickListener(this);
        goLuckBoxView.setOnClickListener(this);
        goDanRewardView.setOnClickListener(this);
        // All four cards get the same computed size.
        sizeView(goActDetailView);
        sizeView(goDailyTaskView);
        sizeView(goLuckBoxView);
        sizeView(goDanRewardView);
        tipsText = (TextView) view.findViewById(R.id.tv_pk_home_top_tips);
        dayText = (TextView) view.findViewById(R.id.tv_day_less);
        hoursText = (TextView) view.findViewById(R.id.tv_hours_less);
        minutesText = (TextView) view.findViewById(R.id.tv_minutes_less);
        secondsText = (TextView) view.findViewById(R.id.tv_seconds_less);
        actTimeText = (TextView) view.findViewById(R.id.tv_tips_act_time);
        beginTimeLayout = view.findViewById(R.id.ll_less_begain_time);
        newFlagView = view.findViewById(R.id.iv_daily_task_new_flag);
        adjustTopMargin(view.findViewById(R.id.ll_pk_home_tips));
    }

    @Override
    public String getFragmentTag() {
        return "pk排位赛大厅";
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        // These are the two actions that onReceive handles.
        intentFilter.addAction("pk_go_pk");
        intentFilter.addAction("pk_home_update_newflag");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle data) {
        super.onReceive(action, resultCode, data);
        // pk_go_pk closes the lobby the same way as back. The newflag action hides the daily-task
        // badge if it is showing.
        if ("pk_go_pk".equals(action)) {
            closeFragment();
        } else if ("pk_home_update_newflag".equals(action)) {
            if (newFlagView != null && ViewUtil.isVisible(newFlagView)) {
                newFlagView.setVisibility(View.GONE);
            }
        }
    }

    private void adjustTopMargin(View mTopLayout) {
        ViewGroup.LayoutParams lp = mTopLayout.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlLayoutParams = (RelativeLayout.LayoutParams) lp;
            // Example: a long side of 1920 gives 1920 * 401 / 1332 = 578 after integer division.
            // The bottom margin is set to 0 and the start and end margins are kept, and all of
            // this applies only when the params are RelativeLayout ones.
            int screenHeight = ZalvoTiaApplication.getScreenLongSide(getActivity());
            DebugLog.error("screenHeight = " + screenHeight);
            // top margin scaled from a 1332px design height
            int topMargin = screenHeight * 401 / 1332;
            rlLayoutParams.setMargins(rlLayoutParams.getMarginStart(), topMargin, rlLayoutParams.getMarginEnd(),
                    0);
            mTopLayout.setLayoutParams(rlLayoutParams);
        }
    }

    private void sizeView(View goActDetailView) {
        // Both sizes being zero means they have not been computed yet. Example: a long side of
        // 1920 gives a height of 1920 * 245 / 1332 = 353 and a width of 353 * 215 / 245 = 309,
        // which keeps the 215:245 shape.
        if (cardWidth == 0 && cardHeight == 0) {
            cardHeight = ZalvoTiaApplication.getScreenLongSide(getActivity()) * 245 / 1332;
            cardWidth = cardHeight * 215 / 245;
        }
        ViewGroup.LayoutParams layoutParams = goActDetailView.getLayoutParams();

        layoutParams.height = cardHeight;
        layoutParams.width = cardWidth;
        goActDetailView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_go_act_detail:
                openPage(QualifyingDetailFragment.class);
                break;
            case R.id.iv_go_daily_task:
                // The daily task and luck box cards need a currentUser; without one the login
                // screen opens instead.
                if (ZalvoTiaApplication.currentUser != null) {
                    openPage(PkDailyTaskFragment.class);
                } else {
                    openLogin();
                }
                break;
            case R.id.iv_go_dan_reward:
                openPage(DanPrizeFragment.class);
                break;
            case R.id.iv_go_luck_box:
                if (ZalvoTiaApplication.currentUser != null) {
                    openPage(LotteryBoxFragment2.class);
                } else {
                    openLogin();
                }
                break;
            case R.id.iv_back:
                closeFragment();
                break;
            default:
                break;
        }
    }

    public void loadIndexStatus() {
        NSRequestParams nsRequestParams = new NSRequestParams();
        // The request is sent with empty params, and parseStatusResp turns the reply into a
        // PkQualifyingHomeResp.
        NSHttpClient.create().getRequest("https://api.showhall.example/activity/activity_pk_s4/getIndexStatus", nsRequestParams, new
                BaseJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                        handleStatusSuccess(statusCode, headers, rawJsonResponse, (PkQualifyingHomeResp) response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                          Object errorResponse) {
                        handleStatusFailure(statusCode, headers, throwable, rawJsonData, (PkQualifyingHomeResp)
                                errorResponse);
                    }

                    @Override
                    protected PkQualifyingHomeResp parseResponse(String rawJsonData, boolean isFailure) throws
                            Throwable {
                        return parseStatusResp(rawJsonData, isFailure);
                    }

                    private void handleStatusSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                                     PkQualifyingHomeResp response) {
                        // A null response comes from an empty body. A response that has no data
                        // shows its message in a toast.
                        if (response != null) {
                            PkQualifyingHomeInfo info = response.getData();
                            if (info != null) {
                                bindInfo(info);
                            } else {
                                ToastUtil.showToast(getActivity(), "数据异常。msg:" + response.getMessage());
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), "服务器返回数据异常。");
                        }
                    }

                    private void handleStatusFailure(int statusCode, Header[] headers, Throwable throwable,
                                                     String rawJsonData, PkQualifyingHomeResp errorResponse) {
                        ToastUtil.showToast(getActivity(), "请求服务器失败。");
                    }

                    protected PkQualifyingHomeResp parseStatusResp(String rawJsonData, boolean isFailure) throws
                            Throwable {
                        // An empty body returns null, which handleStatusSuccess reports as a
                        // server data error.
                        if (!TextUtils.isEmpty(rawJsonData)) {
                            DebugLog.error("----" + rawJsonData);
                            return PkQualifyingHomeResp.objectFromData(rawJsonData);
                        }
                        return null;
                    }
                });
    }

    /**
     * The event window as Unix seconds from the server, plus the seconds left in the current
     * phase; all three start at 0.
     */
    long startTime = 0;
    long endTime = 0;
    long remainSeconds = 0;

    /**
     * A reply that arrives after the fragment is detached is dropped, because the getString and
     * view calls below need an attached fragment.
     */
    private void bindInfo(PkQualifyingHomeInfo info) {
        // bind top time dashboard
        if (!isAdded()) {
            return;
        }
        // A hasNew value of 1 shows the daily-task badge; any other value hides it.
        if (info.getHasNew() == 1) {
            newFlagView.setVisibility(View.VISIBLE);
        } else {
            newFlagView.setVisibility(View.GONE);
        }

        this.startTime = info.getStartTime();
        this.endTime = info.getEndTime();
        actTimeText.setText(getString(R.string.pk_qualifying_home_act_time, formatDate(startTime), formatDate
                (endTime)));
        // The phase must be set before the first tick so that remainSeconds is valid when it is
        // drawn.
        updateCountdown();
        startCountdown();
    }

    private void updateCountdown() {
        // Time is taken in seconds to match startTime and endTime. Before the start, the count
        // runs to the start. Inside the window, with endTime excluded, it runs to the end. From
        // endTime on, the countdown row is hidden and remainSeconds is 0. Example: start 1000, end
        // 5000 and now 4000 give the running text and 1000 seconds left.
        long currentTimes = System.currentTimeMillis() / 1000;
        if (currentTimes < startTime) {
            tipsText.setText(R.string.pk_tips_game_wait);
            remainSeconds = startTime - currentTimes;
        } else if (currentTimes >= startTime && currentTimes < endTime) {
            tipsText.setText(R.string.pk_tips_game_overly_time);
            remainSeconds = endTime - currentTimes;
        } else {
            tipsText.setText(R.string.pk_tips_game_end);
            beginTimeLayout.setVisibility(View.GONE);
            remainSeconds = 0;
        }
    }

    private void showTime(long time) {
        // Negative values draw nothing.
        if (time >= 0) {
            timeBuffer.setLength(0);
            // index 0: days, 1: hours, 2: minutes, 3: seconds
            for (int type = 3; type >= 0; type--) {
                long cur = 0;
                // Parts are filled from seconds back to days. Seconds, minutes and hours divide
                // the value by 60 to the power 3 - type and take it modulo 60 or 24; days are
                // whole 86400-second blocks. Example: 90061 seconds gives 1 day, 1 hour, 1 minute
                // and 1 second, drawn as 01, 01, 01, 01.
                if (type != 0) {
                    int mode = (type == 1) ? 24 : 60;
                    cur = (long) (time / Math.pow(60, (3 - type)) % mode);
                } else {
                    cur = time / (60 * 60 * 24);
                }
                timeParts[type] = formatTime(cur);
                // Clears the shared buffer so that the next part is not appended to this one.
                timeBuffer.setLength(0);
            }
            dayText.setText(timeParts[0]);
            hoursText.setText(timeParts[1]);
            minutesText.setText(timeParts[2]);
            secondsText.setText(timeParts[3]);
        }
    }

    private String formatTime(long time) {
        // Pads to two digits, so 5 becomes 05, while 120 days prints in full. The result is
        // appended to timeBuffer, so the caller must clear it first.
        if (time < 10) {
            timeBuffer.append("0").append(time);
        } else {
            timeBuffer.append(time);
        }

        return timeBuffer.toString();
    }

    public String formatDate(long time) {
        long nowStamp = System.currentTimeMillis();
        // The output shows month, day, hour and minute in the device's default time zone.
        Date date = new Date(time * 1000);//时间戳为10位需*1000，时间戳为13位的话不需乘1000
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日HH:mm");
        return format.format(date);
    }

    public void startCountdown() {
        // Posts an immediate tick; later ticks are rescheduled from handleMessage.
        if (remainSeconds >= 0 && timerHandler != null) {
            timerHandler.sendEmptyMessage(MSG_TICK);
        }
    }

    private void closeFragment() {
        // Pending ticks are removed and the handler is dropped before finishing, so no further
        // tick runs and later startCountdown calls do nothing.
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
        if(getActivity()!=null){
            getActivity().finish();
        }

    }


    @Override
    public boolean onBackPressed() {
        closeFragment();
        return true;
    }

    @Override
    public void onDestroyView() {
        if (timerHandler != null) {
            // Pending ticks are removed when the view goes, because each tick writes to views. The
            // handler itself is kept.
            timerHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    private void openPage(Class targetFragmentClass){
        Intent intent = new Intent(getActivity(), FullScreenSubPageActivity.class);
        // The target fragment class is passed to FullScreenSubPageActivity under the CLASSFRAMENT
        // extra key.
        intent.putExtra("CLASSFRAMENT",targetFragmentClass);
        startActivity(intent);
    }

    private void openLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected boolean containTitleBar() {
        return false;
    }
}
