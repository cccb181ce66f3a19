/*
 * Shows an end-of-broadcast dialog for one anchor with avatar, name, fan count and a follow
 * button, plus a horizontal list of recommended anchors fetched from the server. show checks the
 * activity and fragment, builds and shows the dialog, inflates the layout, then bindViews and
 * fillData fill it. Header data comes from roomInfo when present, otherwise from anchorInfo.
 * Follow taps go through FollowHelper, and its callback updates the button and the count. close
 * dismisses the dialog and also leaves the room when the parent fragment is an MbLiveRoomFragment;
 * a recommendation tap or a failed recommendation request also ends in close.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.adapter.EndRecommedAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AdviseAnchorInfo;
import com.ixvavel.sixninexiu.bean.AdviseAnchorListResult;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.MbLiveRoomFragment;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.VpgRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class PlayEndDialog implements View.OnClickListener {
    private Activity activity;
    private RoomInfo roomInfo;
    private CircularImageView anchorAvatar;
    private TextView anchorNameView;
    private TextView fansCountView;
    private TextView followButton;
    private VpgRecyclerView recommendRecycler;
    private ImageView backButton;
    private ImageView talkButton, leaveButton, placeholderIcon;
    private FollowHelper followHelper;
    private AlertDialog dialog;
    private AnchorInfo anchorInfo;
    private Fragment parentFragment;
    private static PlayEndDialog instance;
    private View contentView;
    /**
     * Set in fillData and on a successful follow; while true, follow taps return at once.
     */
    private boolean followed;
    /**
     * Fan count shown at open time; a successful follow shows this value plus one and leaves the
     * field unchanged.
     */
    private int fansCount;

    public void show(Activity activity, RoomInfo roomInfo, AnchorInfo anchorInfo, Fragment fragment) {
        // A missing or finishing activity, a missing fragment, or a dialog that is already showing
        // stops the call, so at most one dialog from this object is on screen.
        if (activity == null || (activity != null && activity.isFinishing())) {
            return;
        }
        if (fragment == null) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        this.activity = activity;
        this.roomInfo = roomInfo;
        parentFragment = fragment;
        this.anchorInfo = anchorInfo;
        dialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        if (!dialog.isShowing()) {
            // The dialog is shown before its window is resized and given the content view; the
            // window is sized to the screen's short side by its long side minus the status bar
            // height.
            dialog.show();
        }
        dialog.getWindow().setLayout(ZalvoTiaApplication.getScreenShortSide(activity), ZalvoTiaApplication.getScreenLongSide(activity) - ZalvoTiaApplication.getStatusBarHeight(activity));
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        View contentView = LayoutInflater.from(activity).inflate(R.layout.play_end_layout, null);
        window.setContentView(contentView);
        bindViews(contentView);
        fillData();
    }


    private void bindViews(View v) {
        anchorAvatar = (CircularImageView) v.findViewById(R.id.anchor_icon);
        anchorNameView = (TextView) v.findViewById(R.id.anchor_name);
        fansCountView = (TextView) v.findViewById(R.id.fans_count);
        recommendRecycler = (VpgRecyclerView) v.findViewById(R.id.rv_recommend_anchor);
        followButton = (TextView) v.findViewById(R.id.pay_attention_btn);
        talkButton = (ImageView) v.findViewById(R.id.pk_end_talk_btn);
        leaveButton = (ImageView) v.findViewById(R.id.pk_end_leave_btn);
        backButton = (ImageView) v.findViewById(R.id.back_btn);
        v.findViewById(R.id.play_end_background).setOnClickListener(this);
        v.findViewById(R.id.play_end_centent).setOnClickListener(this);
        followButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        leaveButton.setOnClickListener(this);

    }

    private void fillData() {
        // With both sources null there is nothing to draw, and no recommendation request is sent.
        if (roomInfo == null && anchorInfo == null) {
            return;
        }
        followHelper = new FollowHelper();
        // The recommendation request starts before the header is filled; its reply arrives later
        // and fills recommendRecycler.
        loadRecommendAnchors();
        // roomInfo wins over anchorInfo for each field; anchorInfo is used only when roomInfo is
        // null, with its 120-size head image.
        ZalvoTiaApplication.displayImage(anchorAvatar, roomInfo == null ? anchorInfo.getHeadimage120() : roomInfo.getHeadimage());
        anchorNameView.setText(roomInfo == null ? anchorInfo.getNickname() : roomInfo.getNickname());
        fansCount = roomInfo == null ? anchorInfo.getFanscount() : roomInfo.getFans_count();
        fansCountView.setText("关注人数："+fansCount);
        // roomInfo gives a boolean follow flag, while anchorInfo gives an int in which only 1
        // counts as followed.
        if (roomInfo != null) followed = roomInfo.isfollow();
        else followed = anchorInfo.getIsfollow() == 1;
        followButton.setVisibility(View.VISIBLE);
        updateFollowButton(followed);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Background, talk and back only dismiss the dialog and stay in the room; the leave
            // button also exits the room through close.
            case R.id.play_end_background:
            case R.id.pk_end_talk_btn:
            case R.id.back_btn:
                dialog.dismiss();
                break;
            case R.id.pk_end_leave_btn:
                close();
                break;
            case R.id.pay_attention_btn:
                if (followed)
                    return;
                // Taps within the fast-click window are dropped, so one tap sends one follow
                // request.
                if (DisplayUtil.isFastClick600()) return;
                // Without a logged-in user a toast is shown and no request is sent.
                if (ZalvoTiaApplication.currentUser == null) {
                    DisplayUtil.showCustomToast("登陆后才可以进行此项设置！");
                    break;
                }
                // The target uid is roomInfo's artist uid when roomInfo exists, otherwise
                // anchorInfo's uid; the callback handles the result.
                if (roomInfo != null) {
                    followHelper.toggleFollow(activity, roomInfo.getArtistuid() + "", false, followCallback);
                } else if (anchorInfo != null) {
                    followHelper.toggleFollow(activity, anchorInfo.getUid(), false, followCallback);
                }
                break;
        }
    }

    public void close() {
        dialog.dismiss();
        // Only an MbLiveRoomFragment parent exits the room; for other fragments close only
        // dismisses the dialog.
        if (parentFragment instanceof MbLiveRoomFragment) {
            ((MbLiveRoomFragment) parentFragment).exitRoom();
        }
    }

    /**
     * Runs only on success. The followed field is set here, so a later tap sends no further
     * follow request.
     */
    private FollowHelper.FollowCallback followCallback = new FollowHelper.FollowCallback() {
        @Override
        public void onFollowStateChanged(boolean followSucceed) {
            // A failed follow leaves the button and count as they were; on success the
            // follow-success action is posted on the MessageBus.
            if (followSucceed) {
                followed = true;
                updateFollowButton(true);
                fansCountView.setText("关注人数："+(fansCount+1));
                MessageBus.getInstance().post("action_attention_success", Broadcaster.DEFAULT_TYPE, null);
            }
        }
    };

    public void loadRecommendAnchors() {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        // The query asks for four recommended anchors; no other parameters are sent.
        String url = "https://api.liveshow.example/v2/main/shuffleRecommend" + "?num=4";
        client.getRequest(url, params, new BaseJsonHttpResponseHandler<AdviseAnchorListResult>() {
            @Override
            protected AdviseAnchorListResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseAdviseList(rawJsonData, isFailure);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AdviseAnchorListResult response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AdviseAnchorListResult errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }
            @Override
            public void onStart() {
                super.onStart();
            }

            protected AdviseAnchorListResult parseAdviseList(String json, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                AdviseAnchorListResult result;
                try {
                    // Malformed JSON gives a toast and a null result, which handleSuccess then
                    // ignores, so the list stays empty.
                    result = gson.fromJson(json, AdviseAnchorListResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    result = null;
                    ToastUtil.showToast(activity, "数据解析异常");
                }
                return result;
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonData, AdviseAnchorListResult response) {
                // A null reply or an empty data list leaves the recommendation list empty.
                if (response == null || response.getData() == null || response.getData().size() <= 0)
                    return;
                showRecommendAnchors(response.getData());
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AdviseAnchorListResult errorResponse) {
                // A failed request shows a toast and calls close, which dismisses the dialog and
                // may also exit the room.
                ToastUtil.showToast(activity, "网络连接超时");
                close();
            }
        });
    }

    private void showRecommendAnchors(List<AdviseAnchorInfo> list) {
        // The reply can arrive after the activity has finished, and then the list is not built.
        if (activity == null || activity.isFinishing())
            return;
        EndRecommedAdapter adapter = new EndRecommedAdapter(R.layout.play_end_recommend_item, list);
        LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recommendRecycler.setLayoutManager(llm);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps within the fast-click window are ignored, so one tap opens one page.
                if (DisplayUtil.isFastClick600())
                    return;
                AdviseAnchorInfo infotmp = (AdviseAnchorInfo) adapter.getData().get(position);
                // Status "1" opens that anchor's room with a new AnchorInfo copied from the item;
                // any other status opens the anchor's personal home page instead.
                if (TextUtils.equals(infotmp.getStatus(), "1")) {
                    AnchorInfo liveInfo = new AnchorInfo();
                    // Room type and status arrive as strings and are parsed to int here.
                    liveInfo.setRoomType(Integer.valueOf(infotmp.getRoom_type()));
                    liveInfo.setStatus(Integer.valueOf(infotmp.getStatus()));
                    liveInfo.setRid(infotmp.getRid());
                    liveInfo.setPhonehallposter(infotmp.getPhonehallposter());
                    liveInfo.setHeadimage(infotmp.getHeadimage());
                    liveInfo.setHeadimage120(infotmp.getHeadimage120());
                    // The dialog is closed, and the current room possibly left, before the new
                    // room opens.
                    close();
                    DisplayUtil.openRoom(activity, liveInfo);
                } else {
                    Intent intent = new Intent(activity, TranslucentSubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                    Bundle bundle = new Bundle();
                    // The home page is keyed by artist_id when it is non-empty, otherwise by uid.
                    if (!TextUtils.isEmpty(infotmp.getArtist_id()))
                        bundle.putString("uid", infotmp.getArtist_id());
                    else
                        bundle.putString("uid", infotmp.getUid());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    close();
                }
            }
        });
        recommendRecycler.setAdapter(adapter);
    }


    /**
     * Only the text changes between the two states; both use the same background drawable.
     */
    private void updateFollowButton(boolean followed) {
        if (followed) {
            followButton.setText("已关注");
            followButton.setBackgroundResource(R.drawable.play_end_pay_attention_btn);
        } else {
            followButton.setText("关注");
            followButton.setBackgroundResource(R.drawable.play_end_pay_attention_btn);
        }
    }
}
