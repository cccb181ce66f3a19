/*
 * Shows a panel of up to four PK anchors, each with an avatar and a contribution value, plus a
 * countdown for the PK round. The constructor binds the views, keeps the panel hidden and asks the
 * server for the room's PK state. The parsed reply is posted to countdownHandler as message 1
 * (data) or 2 (failure), which leads to applyPkData or hide. applyPkData fills the slots and
 * starts message 3, which ticks once a second until remainingTime drops below zero, then hides the
 * panel and closes the PK video. Tapping a slot starts playback of that anchor's stream through
 * pkFragment.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.Domain;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.PKData;
import com.ixvavel.sixninexiu.bean.PKResponse;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.PlayLiveFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * PK进行时
 */
public class PkPanelView extends ReceiverBaseFragment implements View.OnClickListener {
    /**
     * Scratch references that bindAnchor points at one slot's views before filling them; they only
     * hold meaning during a bindAnchor call.
     */
    LinearLayout currentPanel;
    CircularImageView currentAvatar;
    TextView currentContribution;
    private LinearLayout firstAnchorPanel, secondAnchorPanel, thirdAnchorPanel, fourthAnchorPanel;
    private CircularImageView firstAnchorAvatar, secondAnchorAvatar, thirdAnchorAvatar, fourthAnchorAvatar;
    private TextView firstContribution, secondContribution, thirdContribution, fourthContribution, endTimeView;
    private RoomInfo roomInfo;

    /**
     * Copy of the server's anchor list; position i is drawn in slot i, and the click and update
     * paths index into it by that slot order.
     */
    private List<PKAnchorInfo> anchorList = new ArrayList<>();
    private View rootView;
    private ImageView qualifyingIcon, richPkIcon;
    /**
     * Seconds still shown in endTimeView; applyPkData and startCountdown set it, and each
     * COUNTDOWN tick shows it and then decrements it.
     */
    private int remainingTime;
    private PlayLiveFragment pkFragment;

    public PkPanelView(Activity context, View rootView, PlayLiveFragment playLiveFragment, RoomInfo roomInfo) {
        this.rootView = rootView;
        this.roomInfo = roomInfo;
        this.pkFragment = playLiveFragment;
        // Views are bound before the request, because the reply reaches applyPkData or hide, which
        // both use rootView and the slot views.
        bindViews(this.rootView);
        requestPkState();
    }

    private void bindViews(View v) {
        // The panel starts hidden and only becomes visible once applyPkData receives PK data with
        // at least one anchor.
        rootView.setVisibility(View.GONE);
        qualifyingIcon = (ImageView) v.findViewById(R.id.iv_qualifying);
        qualifyingIcon.setVisibility(View.GONE);
        richPkIcon = (ImageView) v.findViewById(R.id.iv_rich_pk);
        richPkIcon.setVisibility(View.GONE);
        firstAnchorPanel = (LinearLayout) v.findViewById(R.id.ll_pk_fristAnchor);
        firstAnchorAvatar = (CircularImageView) v.findViewById(R.id.fristAnchor_icon);
        firstContribution = (TextView) v.findViewById(R.id.fristAnchor_contributionvalue);

        secondAnchorPanel = (LinearLayout) v.findViewById(R.id.ll_pk_secondAnchor);
        secondAnchorAvatar= (CircularImageView) v.findViewById(R.id.secondAnchor_icon);
        secondContribution = (TextView) v.findViewById(R.id.secondAnchor_contributionvalue);

        thirdAnchorPanel = (LinearLayout) v.findViewById(R.id.ll_pk_thirdAnchor);
        thirdAnchorAvatar = (CircularImageView) v.findViewById(R.id.thirdAnchor_icon);
        thirdContribution = (TextView) v.findViewById(R.id.thirdAnchor_contributionvalue);

        fourthAnchorPanel = (LinearLayout) v.findViewById(R.id.ll_pk_fourthAnchor);
        fourthAnchorAvatar = (CircularImageView) v.findViewById(R.id.fourthAnchor_icon);
        fourthContribution = (TextView) v.findViewById(R.id.fourthAnchor_contributionvalue);

        endTimeView = (TextView) v.findViewById(R.id.tv_pk_endtime);

        firstAnchorPanel.setOnClickListener(this);
        secondAnchorPanel.setOnClickListener(this);
        thirdAnchorPanel.setOnClickListener(this);
        fourthAnchorPanel.setOnClickListener(this);



    }

    public void applyPkData(PKData pkData) {
        // A missing reply or is_pk of 0 means no PK is running, so the panel is hidden.
        if (pkData == null || pkData.getIs_pk() == 0) {
            rootView.setVisibility(View.GONE);
            return;
        }
        // An empty anchor list returns without hiding, so whatever the panel showed before stays
        // on screen.
        if (pkData.getUser() == null || pkData.getUser().size() <= 0) {
            return;
        }
        // Type 6 shows qualifyingIcon and type 8 shows richPkIcon; any other type hides both, so
        // icons from an earlier PK do not linger.
        if (pkData.getType()==6){
            qualifyingIcon.setVisibility(View.VISIBLE);
        }else {
            qualifyingIcon.setVisibility(View.GONE);
        }
        if (pkData.getType()==8){
            richPkIcon.setVisibility(View.VISIBLE);
        }else {
            richPkIcon.setVisibility(View.GONE);
        }
        anchorList.clear();
        anchorList.addAll(pkData.getUser());
        rootView.setVisibility(View.VISIBLE);
        // All four slots are rebound, so slots past the end of the new list are turned invisible
        // rather than keeping old anchors.
        bindAnchor(0);
        bindAnchor(1);
        bindAnchor(2);
        bindAnchor(3);
        remainingTime = pkData.getRemaintime();
        endTimeView.setText(DisplayUtil.formatSeconds(remainingTime));
        // Pending ticks are removed first; otherwise a second chain of COUNTDOWN messages would
        // run beside the first and the clock would drop two seconds per second.
        countdownHandler.removeMessages(COUNTDOWN);
        countdownHandler.sendEmptyMessage(COUNTDOWN);
    }

    /**
     * Fills slot index (0 to 3) from anchorList[index], or makes the slot INVISIBLE when the list
     * is shorter, so it still keeps its place in the layout.
     */
    private void bindAnchor(int index) {
        switch (index) {
            case 0:
                currentPanel = firstAnchorPanel;
                currentAvatar = firstAnchorAvatar;
                currentContribution = firstContribution;
                break;
            case 1:
                currentPanel = secondAnchorPanel;
                currentAvatar = secondAnchorAvatar;
                currentContribution = secondContribution;
                break;
            case 2:
                currentPanel = thirdAnchorPanel;
                currentAvatar = thirdAnchorAvatar;
                currentContribution = thirdContribution;
                break;
            case 3:
                currentPanel = fourthAnchorPanel;
                currentAvatar = fourthAnchorAvatar;
                currentContribution = fourthContribution;
                break;
        }
        if (index < anchorList.size()) {
            currentPanel.setVisibility(View.VISIBLE);
            // The avatar's tag holds the image address it last loaded, so rebinding the same
            // anchor (for example from updateTotalPrice) does not load the image again.
            if (!anchorList.get(index).getHeadimage().equals(currentAvatar.getTag())) {
                ZalvoTiaApplication.displayImage(currentAvatar, anchorList.get(index).getHeadimage());
                currentAvatar.setTag(anchorList.get(index).getHeadimage());
            }
            // The total price is turned into a string by concatenation before it is set as text.
            currentContribution.setText(anchorList.get(index).getTotalprice() + "");
        } else {
            currentPanel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        String url;
        switch (v.getId()) {
            case R.id.ll_pk_fristAnchor:
                // Each case first checks that the list reaches this slot, so a tap on an empty
                // slot or after hide() does nothing.
                if (anchorList.size() > 0) {
                    // Tapping the anchor of the room already being watched is ignored.
                    if (roomInfo.getRid() == anchorList.get(0).getRid())
                        return;
                    url = buildStreamUrl(anchorList.get(0).getDomain());
                    // An empty URL (anchor without a flow) or the URL started last time is
                    // skipped, so tapping the same anchor twice does not restart its stream.
                    if (!TextUtils.isEmpty(url) && !lastStreamUrl.equals(url)) {
                        pkFragment.startPkPlayback(anchorList.get(0), url);
                        lastStreamUrl = url;
                    }
                }
                break;
            case R.id.ll_pk_secondAnchor:
                if (anchorList.size() > 1) {
                    if (roomInfo.getRid() == anchorList.get(1).getRid())
                        return;
                    url = buildStreamUrl(anchorList.get(1).getDomain());
                    if (!TextUtils.isEmpty(url) && !lastStreamUrl.equals(url)) {
                        pkFragment.startPkPlayback(anchorList.get(1), url);
                        lastStreamUrl = url;
                    }
                }
                break;
            case R.id.ll_pk_thirdAnchor:
                if (anchorList.size() > 2) {
                    if (roomInfo.getRid() == anchorList.get(2).getRid())
                        return;
                    url = buildStreamUrl(anchorList.get(2).getDomain());
                    if (!TextUtils.isEmpty(url) && !lastStreamUrl.equals(url)) {
                        pkFragment.startPkPlayback(anchorList.get(2), url);
                        lastStreamUrl = url;
                    }
                }
                break;
            case R.id.ll_pk_fourthAnchor:
                if (anchorList.size() > 3) {
                    if (roomInfo.getRid() == anchorList.get(3).getRid())
                        return;
                    url = buildStreamUrl(anchorList.get(3).getDomain());
                    if (!TextUtils.isEmpty(url) && !lastStreamUrl.equals(url)) {
                        pkFragment.startPkPlayback(anchorList.get(3), url);
                        lastStreamUrl = url;
                    }
                }
                break;
        }
    }

    /**
     * URL of the PK stream started most recently; onClick compares against it, and
     * resetLastStreamUrl clears it so the same stream can be started again.
     */
    private String lastStreamUrl = "";

    public void resetLastStreamUrl() {
        lastStreamUrl = "";
    }

    /**
     * Empty video_flow gives "". A click that gets "" is ignored, so an anchor without a flow
     * never starts playback.
     */
    private String buildStreamUrl(Domain domain) {
        String url;
        if (!TextUtils.isEmpty(domain.getVideo_flow())) {
            url = domain.getVideo_domain() + domain.getVideo_flow();
            return url;
        }
        return "";

    }

    public void startCountdown(int second) {
        countdownHandler.removeMessages(COUNTDOWN);
        // The tick sent at once shows remainingTime, so storing second - 1 makes a call with 10
        // show 9, 8, … 0 and hide on the following tick, ten ticks after the start.
        remainingTime = second - 1;
        countdownHandler.sendEmptyMessage(COUNTDOWN);
    }

    /**
     * Finds the first anchor whose uid, as a string, equals currentAnchorUid (uid 123 matches
     * "123"), stores the new price and redraws only that slot; if no anchor matches, nothing
     * changes.
     */
    public void updateTotalPrice(String currentAnchorUid, String newPrice) {
        int dataIndex = -1;
        for (int i = 0; i < anchorList.size(); i++) {
            if (currentAnchorUid.equals(anchorList.get(i).getUid() + "")) {
                anchorList.get(i).setTotalprice(newPrice);
                dataIndex = i;
                break;
            }
        }
        if (dataIndex < 0)
            return;
        bindAnchor(dataIndex);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
        // Clearing the list makes later slot taps and price updates find nothing.
        anchorList.clear();
    }

    private void requestPkState() {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        // The room id is the only parameter; the reply gives the current PK state of that room.
        params.put("rid", roomInfo.getRid());
        client.getRequest("https://api.liveshow.example/v2/room_live/getRoomPkState", params, new BaseJsonHttpResponseHandler<PKResponse>() {
            @Override
            protected PKResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Parsing is done by parsePkResponse, which returns null for malformed JSON
                // instead of throwing, so a bad body still reaches onSuccess with a null response.
                return parsePkResponse(rawJsonData, isFailure);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PKResponse response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PKResponse errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            protected PKResponse parsePkResponse(String json, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                PKResponse result;
                try {
                    result = gson.fromJson(json, PKResponse.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    result = null;
                }
                return result;
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonData, PKResponse response) {
                // The result is handed to countdownHandler instead of being applied here, so the
                // view changes run in handleMessage on the handler's thread.
                Message msg = countdownHandler.obtainMessage();
                if (response == null) {
                    // A null obj makes handleMessage case 1 hide the panel.
                    msg.obj = null;
                } else {
                    msg.obj = response.getData();
                }
                msg.what = 1;
                countdownHandler.sendMessage(msg);
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PKResponse errorResponse) {
                Message msg = countdownHandler.obtainMessage();
                // Message 2 makes handleMessage hide the panel on any request failure.
                msg.what = 2;
                countdownHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Must stay equal to the literal 3 in handleMessage's switch, which is the tick case.
     */
    private final static int COUNTDOWN = 3;

    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        PKData data = (PKData) msg.obj;
                        applyPkData(data);
                    } else {
                        hide();
                    }
                    break;
                case 2:
                    hide();
                    break;
                case 3:
                    // Each tick shows the current value, decrements it and schedules the next tick
                    // one second later; once the value is negative, the panel is hidden and
                    // pkFragment closes the PK video.
                    if (remainingTime >= 0) {
                        endTimeView.setText(DisplayUtil.formatSeconds(remainingTime));
                        remainingTime--;
                        countdownHandler.sendEmptyMessageDelayed(COUNTDOWN, 1000);
                    } else {
                        hide();
                        pkFragment.closePkVideo();
                    }
                    break;
            }
        }
    };

    @Override
    public void onReceive(String action, int resultCode, Bundle transfer) {
        super.onReceive(action, resultCode, transfer);
        if ("action_closeing_liveroom".equals(action)) {
            // Removing every message stops the countdown and drops any PK reply still queued,
            // before the bus registration is ended.
            countdownHandler.removeCallbacksAndMessages(null);
            onEvent();
        }
    }

    @Override
    public void initFilter(IntentFilter filter) {
        super.initFilter(filter);
        // Adds the room-closing action so onReceive is called when the live room is closing.
        filter.addAction("action_closeing_liveroom");
    }

    @Override
    public void onEvent() {
        // shouldRegister always returns true here, so onEvent always unregisters the receiver from
        // the MessageBus.
        if (shouldRegister()) {
            MessageBus.getInstance().getBus().unregister(receiver);
        }
    }

    @Override
    public boolean shouldRegister() {
        return true;
    }
}
