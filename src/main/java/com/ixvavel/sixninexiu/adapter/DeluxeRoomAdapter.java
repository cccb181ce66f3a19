/*
 * Lists the anchors of a deluxe room with mic badge, nickname, level, manager badge, avatar and a
 * follow button that toggles between follow and unfollow. Unfollowing goes through
 * CommonUtils.subscribeFollow, while following sends its own GET request through NSHttpClient,
 * with a loading dialog shown on start and dismissed on success or failure. On code 200 either
 * path updates the anchor's isfollow flag and calls notifyDataSetChanged, so the button label is
 * redrawn from the new state; code 4403 and any other code only show a toast.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.DeluxeRoomAnchorInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class DeluxeRoomAdapter extends BaseAdapter {

    private Context context;
    private List<DeluxeRoomAnchorInfo> anchors = new ArrayList<DeluxeRoomAnchorInfo>();
    /**
     * Created in onStart of the first follow request and reused by later ones; handleSuccess and
     * handleFailure expect it to exist by then.
     */
    protected Dialog progressDialog;

    /**
     * Replaces the empty default list; a null list gives zero rows in getCount.
     */
    public DeluxeRoomAdapter(Context context, List<DeluxeRoomAnchorInfo> anchors) {
        this.context = context;
        this.anchors = anchors;
    }

    @Override
    public int getCount() {
        if (anchors != null) {
            return anchors.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return anchors.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // 该项数据
        final DeluxeRoomAnchorInfo anchor = anchors.get(i);
        FollowViewHolder viewHolder;
        if (null == view) {
            viewHolder = new FollowViewHolder();
            view = View.inflate(context, R.layout.ns_live_deluxeroom_anthor_listitem, null);
            viewHolder.headImage = (CircularImageView) view.findViewById(R.id.iv_header);
            viewHolder.nickName = (TextView) view.findViewById(R.id.anthor_nick_name);
            viewHolder.micIndex = (TextView) view.findViewById(R.id.mic_index);
            viewHolder.levelIcon = (ImageView) view.findViewById(R.id.iv_anthor_level);
            viewHolder.managerIcon = (ImageView) view.findViewById(R.id.room_anthor_manager);
            viewHolder.followButton = (Button) view.findViewById(R.id.ns_live_subscribe_btn);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FollowViewHolder) view.getTag();
        }

        // Only mics 0, 1 and 2 get a badge; other rows set background resource 0 so a recycled row
        // does not keep an old badge.
        if ("0".equals(anchor.getMic())) {  // 第一个麦位
            viewHolder.micIndex.setBackgroundResource(R.drawable.ns_live_anthor_mic_01);
        } else if ("1".equals(anchor.getMic())) {
            viewHolder.micIndex.setBackgroundResource(R.drawable.ns_live_anthor_mic_02);
        } else if ("2".equals(anchor.getMic())) {
            viewHolder.micIndex.setBackgroundResource(R.drawable.ns_live_anthor_mic_03);
        } else {
            viewHolder.micIndex.setBackgroundResource(0);
        }

        viewHolder.nickName.setText(anchor.getNickname());
        // 主播等级
        CommonUtils.setHostLevelIcon(anchor.getCredit(), viewHolder.levelIcon);
        // 关注按钮
        viewHolder.followButton.setText("0".equals(anchor.getIsfollow()) ? "关注" : "取消关注");
        // The click reads isfollow at click time, not at bind time. A user who is not logged in
        // is asked to log in instead.
        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.initLoginHelper((Activity) context, context.getString(R.string.live_login_sub));
                    return;
                }
                if ("1".equals(anchor.getIsfollow())) {  // 已关注，取消关注
                    // Unfollow passes the anchor's is_love and uid with the flag true; on code 200
                    // the anchor is marked not followed and is_love is reset to 0 before the list
                    // redraws. A null result shows nothing.
                    CommonUtils.subscribeFollow(context, anchor.getIs_love(), anchor.getUid(), ZalvoTiaApplication.currentUser.getToken(), true,
                            new CommonUtils.ResultCallback() {
                                @Override
                                public void onSuccess(BaseResultInfo info) {
                                    if (null != info) {
                                        if (info.getCode() == 200) {
                                            anchor.setIsfollow("0");
                                            anchor.setIs_love(0);
                                            notifyDataSetChanged();
                                            ToastUtil.showToast(context, "操作成功！");
                                        } else if (info.getCode() == 4403) {
                                            ToastUtil.showToast(context, "不是主播，无法关注！");
                                        } else {
                                            String msg = info.getMessage();
                                            if (TextUtils.isEmpty(msg)) msg = "操作失败！ 错误码 = " + info.getCode();
                                            ToastUtil.showToast(context, msg);
                                        }
                                    }
                                }
                            });
                } else {  // 未关注，关注
                    // Any isfollow other than "1", including null, takes the follow path.
                    requestFollow(anchor, ZalvoTiaApplication.currentUser.getToken());
                }
            }
        });

        // 管理员
        viewHolder.managerIcon.setVisibility(View.VISIBLE);
        if (Integer.valueOf(anchor.getManagerlevel()).intValue() <= 0) {
            viewHolder.managerIcon.setVisibility(View.GONE);
        }
        ZalvoTiaApplication.displayImage(viewHolder.headImage, anchor.getHeadimage());
        return view;
    }

    /**
     * identify is 1 when isfollow is "0" and 2 otherwise; since this adapter calls it only when
     * isfollow is not "1", a value other than "0" sends 2.
     */
    public void requestFollow(final DeluxeRoomAnchorInfo anchor, String token) {
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("followuid", anchor.getUid());
        params.put("identify", TextUtils.equals("0", anchor.getIsfollow()) ? 1 : 2);
        params.put("token", token);

        client.getRequest("https://api.liveshow.example/user/subscribeFollow", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            // Reuses the dialog when one exists, otherwise creates it and keeps it in
            // progressDialog for later requests.
            @Override
            public void onStart() {
                super.onStart();
                if (null != progressDialog) {
                    progressDialog.show();
                } else {
                    progressDialog = CommonUtils.createLoadingDialog(context, "操作中……", false);
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, BaseResultInfo response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData, BaseResultInfo response) {
                handleFailure(statusCode, headers, throwable, rawJsonData, response);
            }

            // The handler uses the parsed value for both the success and the failure callbacks.
            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBody(rawJsonData, isFailure);
            }

            // Malformed JSON is rethrown, so handleFailure closes the dialog and shows its toast.
            protected BaseResultInfo parseBody(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo info = null;
                try {
                    info = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    throw e;
                }
                return info;
            }

            public void handleSuccess(int statusCode, Header[] headers,
                                      String rawJsonResponse, BaseResultInfo response) {
                // The dialog is closed before the result is read, so it closes even when the body
                // parsed to null.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (null != response) {
                    if (response.getCode() == 200) {
                        // Flips the flag: "0" becomes "1", and any other value becomes "0".
                        anchor.setIsfollow("0".equals(anchor.getIsfollow()) ? "1" : "0");
                        notifyDataSetChanged();
                        ToastUtil.showToast(context, "操作成功！");
                    } else if (response.getCode() == 4403) {
                        ToastUtil.showToast(context, "不是主播，无法关注！");
                    } else {
                        // Falls back to a message carrying the code when the server sends none, so
                        // code 500 with an empty message shows the failure text ending in "= 500".
                        String msg = response.getMessage();
                        if (TextUtils.isEmpty(msg)) msg = "操作失败！ 错误码 = " + response.getCode();
                        ToastUtil.showToast(context, msg);
                    }
                }
            }

            // Every failure, including malformed JSON rethrown by parseBody, ends here with the
            // same timeout toast whatever the status code.
            public void handleFailure(int statusCode, Header[] headers,
                                      Throwable throwable, String rawJsonData, BaseResultInfo response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.showToast(context, "网络连接超时，请重试");
            }
        });

    }

    /**
     * Holds the row's views so a recycled row is rebound without searching its layout again.
     */
    class FollowViewHolder {
        CircularImageView headImage;
        TextView nickName;
        TextView micIndex;
        ImageView levelIcon;
        ImageView managerIcon;
        Button followButton;
    }
}
