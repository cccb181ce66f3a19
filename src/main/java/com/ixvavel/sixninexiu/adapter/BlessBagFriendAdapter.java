/*
 * Lists friends for a bless-card event and gives each row one button that either asks that friend
 * for the current card or gives it to them. The constructor fixes the card's display name from
 * fu.getName(). getView binds each row, and its click handler reads type and fu at click time.
 * Asking sends an IM message at once. Giving first posts to the server through sendFu, and only a
 * 200 result sends the IM notice and calls the activity's callback.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.NewYearActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.FuBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.im.FriendListBean;
import com.ixvavel.sixninexiu.im.IMUserInfoManager;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class BlessBagFriendAdapter extends BaseAdapter {

    private List<FriendListBean.DataBean.FriendInfo> friends;
    private Context context;
    /**
     * getView checks type == 1 to pick the ask icon, while the click handler checks type == 2 to
     * give, so only the values 1 and 2 keep the icon and the action in step.
     */
    private int type;//1: 索要, 2: 赠送
    private FuBean fu;
    private NewYearActivity.SendFuCallBack callback;
    /**
     * Display name of the card, chosen once in the constructor and used in both the ask message
     * and the give notice.
     */
    private String blessName;

    public BlessBagFriendAdapter(Context context, int type, FuBean fu, List<FriendListBean.DataBean.FriendInfo> friends,
                                 NewYearActivity.SendFuCallBack callback) {
        this.context = context;
        this.friends = friends;
        this.type = type;
        this.fu = fu;
        this.callback = callback;
        // Card codes 2 to 6 each map to a name; any other code leaves blessName null.
        switch (fu.getName()) {
            case 2:
                blessName = "平安福";
                break;
            case 3:
                blessName = "和谐福";
                break;
            case 4:
                blessName = "兴旺福";
                break;
            case 5:
                blessName = "敬业福";
                break;
            case 6:
                blessName = "九秀福";
                break;
        }
    }

    @Override
    public int getCount() {
        // A null friend list counts as empty, so the list shows no rows instead of failing.
        return friends != null ? friends.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return friends.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Changes the mode without calling notifyDataSetChanged: click handlers read the field live on
     * their next click, but row icons keep the old mode until the list rebinds.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        BlessBagFriendAdapter.FriendViewHolder holder;
        // Standard holder reuse: views are looked up once per inflated row and kept in the tag for
        // recycled rows.
        if (view == null) {
            holder = new BlessBagFriendAdapter.FriendViewHolder();
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.collectfu_friends_item, viewGroup, false);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.actionView = (TextView) view.findViewById(R.id.tv_but);
            view.setTag(holder);
        } else {
            holder = (BlessBagFriendAdapter.FriendViewHolder) view.getTag();
        }
        final FriendListBean.DataBean.FriendInfo friend = friends.get(position);
        holder.nameView.setText(friend.getNickname());
        holder.actionView.setBackgroundResource(type == 1 ? R.drawable.collectfu_askfor : R.drawable.collectfu_send);
        // A fresh listener is set on every bind, so a recycled button always acts for the friend
        // it now shows rather than the one it showed before.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early when CommonUtils reports a recent click, so a quick double tap
                // does not send two requests or two messages.
                if (CommonUtils.isRecentClick800()) {
                    return;
                }
                if (type == 2) {
                    sendFu(fu.getName(), friend.getUid());
                } else {
                    // Needs ZalvoTiaApplication.currentUser to be set; the message is the user's
                    // nickname, the ask text and the card name, sent to the friend together with
                    // the type and the card code.
                    String message = ZalvoTiaApplication.currentUser.getNickname() + "请求赐一张" + blessName;
                    IMUserInfoManager.sendBlessBagMsg(context, friend.getUid(), message, type, fu.getName());
                }
            }
        });
        return view;
    }

    class FriendViewHolder {
        TextView nameView;
        TextView actionView;
    }

    /**
     * Posts the card code as "fu" and the friend's uid as "fuid"; the handler parses the body with
     * parseResult and then runs handleSuccess or handleFailure. The parameter fu shadows the
     * field, so inside the handler the card object is reached as BlessBagFriendAdapter.this.fu.
     */
    public void sendFu(final int fu, final String uid) {
        NSHttpClient hClient = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("fu", fu);
        params.put("fuid", uid);
        hClient.postRequest("https://www.live-show.example/activity/activity_year2018_fu/setGiveAwayFu", params, new
                BaseJsonHttpResponseHandler<BaseResultInfo>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, BaseResultInfo
                            baseResultInfo) {
                        handleFailure(statusCode, headers, throwable, s, baseResultInfo);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo
                            response) {
                        handleSuccess(statusCode, headers, rawJsonResponse, response);
                    }

                    @Override
                    protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        return parseResult(rawJsonData, isFailure);
                    }

                    public void handleSuccess(int statusCode, Header[] headers, String
                            rawJsonResponse, BaseResultInfo baseResultInfo) {

                        // Only code 200 counts as a gift. Any other parsed result shows its code
                        // and message. A null result, which comes from malformed JSON, shows
                        // nothing more here because parseResult has already shown a toast.
                        if (baseResultInfo != null && baseResultInfo.getCode() == 200) {
                            //赠送成功后发一条消息通知对方
                            ToastUtil.showShortToast(context, "赠送成功");
                            String message = ZalvoTiaApplication.currentUser.getNickname() + "赠送了一张" + blessName;
                            // The notice carries the adapter's type as it stands when the response
                            // arrives, not as it stood at click time.
                            IMUserInfoManager.sendBlessBagMsg(context, uid, message, type,
                                    BlessBagFriendAdapter.this.fu.getName());
                            // The activity is told only after the notice has been handed to
                            // IMUserInfoManager.
                            callback.onSuccess();
                        } else if (baseResultInfo != null) {
                            ToastUtil.showToast(ZalvoTiaApplication.appContext, "错误码：" + baseResultInfo.getCode() +
                                    " " + baseResultInfo.getMessage());
                        }
                    }

                    public void handleFailure(int statusCode, Header[]
                            headers, Throwable throwable, String s,
                                              BaseResultInfo
                                                      baseResultInfo) {
                        // Every failure shows the same network toast, whatever the status code or
                        // body.
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "网络连接出错!请重试!");
                    }

                    protected BaseResultInfo parseResult(String
                                                                 rawResponse, boolean isFailure) throws Throwable {
                        // Malformed JSON is turned into a toast and a null result instead of an
                        // exception, so the handler still reaches handleSuccess, which ignores a
                        // null result.
                        Gson gson = new GsonBuilder().create();
                        BaseResultInfo result;
                        try {
                            result = gson.fromJson(rawResponse, BaseResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "赠送福数据解析出错");
                            e.printStackTrace();
                            result = null;
                        }
                        return result;
                    }
                });

    }

}
