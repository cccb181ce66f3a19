/*
 * Shows a chat-settings page for one peer and lets the user add, rename, delete, block, unblock,
 * report or open the profile of that peer; the peer is named by the "uid" extra of the host
 * activity's intent. The first inflate binds the views and shows any locally stored Friend record
 * at once. Every inflate also fetches the peer's profile from the server, and that reply then
 * decides which buttons show and refreshes the cached Friend and the Rong IM user cache. Delete,
 * block and unblock ask for confirmation, post to an endpoint chosen by getOperateURL, and on code
 * 200 pass through handleResult to update the buttons and local state. The fields uid, friendInfo
 * and isAnchor carry state between these asynchronous callbacks.
 */
package com.ixvavel.sixninexiu.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.ReportActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.IMUserInfoBean;
import com.ixvavel.sixninexiu.common.listener.InputDialogCallback;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.UserPageFragment;
import com.ixvavel.sixninexiu.im.db.Friend;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class PrivateChatDetailFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Cached after the first inflate, so later inflate calls reuse the same view tree and skip the
     * view setup and the local lookup.
     */
    private View rootView;
    private TextView nickName_tv ;
    private AsyncImageView headImg;
    private LinearLayout ll_set_name;
    private LinearLayout ll_delete;
    private LinearLayout ll_block;
    private LinearLayout ll_unblock;
    private LinearLayout ll_report;
    /**
     * Peer id read from the host activity's extras; it is sent as "uid" or "dstuid" in every
     * request and used as the key for local and Rong IM lookups.
     */
    private String uid;
    private TextView tv_add_friends;
    /**
     * Operation codes passed to operateRequest and handleResult; their values match the switch
     * cases in getOperateURL, e.g. BLOCK = 4 selects the add-black-status endpoint.
     */
    private int ADD=1;
    private int DELETE=2;
    private int SETNAME=3;
    private int BLOCK=4;
    private int UNBLOCK=5;
    private int REPORT=6;
    /**
     * Set by resetUserInfo from is_anchor and read when the avatar is tapped; it stays false until
     * the server reply arrives.
     */
    private boolean isAnchor = false;

    /**
     * Last server reply accepted by resetUserInfo.
     */
    private IMUserInfoBean userInfo;
    /**
     * Local Friend record; it stays null unless the asynchronous lookup in inflate returns one,
     * and resetUserInfo only updates it when it is non-null.
     */
    private Friend friendInfo;


    @Override
    protected View inflate(LayoutInflater inflater) {
        if (rootView == null){
            rootView = inflater.inflate(R.layout.im_private_chat_detail_layout, null);
            // Extras are taken from the host activity's intent, not from fragment arguments, so
            // whoever starts the activity must put "uid" there.
            Bundle args = getActivity().getIntent().getExtras();
            if (args != null){
                uid = args.getString("uid");
            }else {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"获取用户信息出错!");
                getActivity().finish();
            }
            // Registers the host activity with IMAppContext; onDestroy pops the same activity.
            IMAppContext.getInstance().pushActivity(getActivity() );
            // Must run before the lookup below, because fillData writes into the views that
            // initView binds.
            initView();
            // The local record, if present, is shown straight away as a friend; errors and
            // failures are ignored, so the page simply waits for the server reply.
            IMUserInfoManager.getInstans().getFriendByID(uid, new IMUserInfoManager.ResultCallback<Friend>() {
                @Override
                public void onSuccess(Friend friend) {
                    if (friend != null){
                        friendInfo = friend;
                        fillData(friend);
                    }
                }

                @Override
                public void onError(String errorString) {

                }

                @Override
                public void onFailure() {

                }
            });
        }
        // Sits outside the null check, so every inflate queries the server again, even when the
        // cached view is reused.
        initData();
        return rootView;
    }

    private void initData() {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("uid",uid);
        // On a reply with code 200 and non-null data the profile is applied; any other reply shows
        // a toast and closes the host activity, while a network failure only shows a toast and
        // leaves the page open.
        client.getRequest("https://api.chatapp.example/im/getuserinfo",params,new BaseJsonHttpResponseHandler<IMUserInfoBean>(){
            @Override
            public void onSuccess(int i, Header[] headers, String s, IMUserInfoBean imUserInfoBean) {
                if (imUserInfoBean != null && imUserInfoBean.getCode() == 200 && imUserInfoBean.getData() != null){
                    resetUserInfo(imUserInfoBean);
                }else {
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"获取出错请重试!");
                    if (getActivity()!=null){
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, IMUserInfoBean imUserInfoBean) {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"网络连接出错!");
            }

            @Override
            protected IMUserInfoBean parseResponse(String s, boolean b) throws Throwable {
                Gson gson = new GsonBuilder().create();
                IMUserInfoBean imUserInfoBean = null;
                try {
                    imUserInfoBean = gson.fromJson(s,IMUserInfoBean.class);
                }catch (JsonSyntaxException e){
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"解析数据出错!");
                    e.printStackTrace();
                }
                return imUserInfoBean;
            }
        });
    }

    /**
     * The display name prefers the remark over the nickname, e.g. an empty remark with nickname
     * "Tom" shows "Tom". Having a local record is treated as being a friend, so add is hidden and
     * delete shown; only the block button is toggled here, while unblock is left as the layout
     * sets it.
     */
    private void fillData(final Friend friend) {
        if (!TextUtils.isEmpty(friend.getRemark_name())){
            nickName_tv.setText(friend.getRemark_name());
        }else {
            nickName_tv.setText(friend.getNickname());
        }
        ZalvoTiaApplication.displayImage(headImg,friend.getPortrait());
        tv_add_friends.setVisibility(View.GONE);
        ll_delete.setVisibility(View.VISIBLE);
        if (friend.getIs_black() == 0){
            ll_block.setVisibility(View.VISIBLE);
        }else {
            ll_block.setVisibility(View.GONE);
        }

    }

    /**
     * The server reply overrides whatever fillData showed from the local record.
     */
    private void resetUserInfo(IMUserInfoBean imUserInfoBean){
        this.userInfo = imUserInfoBean;
        // Values other than 0 or 1 leave isAnchor at its previous value.
        if (imUserInfoBean.getData().getIs_anchor() == 0){
            isAnchor = false;
        }else if (imUserInfoBean.getData().getIs_anchor() == 1){
            isAnchor = true;
        }

        // The chosen name is kept in nName because it is reused below for the Rong IM cache entry.
        String nName = "";
        if (!TextUtils.isEmpty(imUserInfoBean.getData().getRemark_name())){
            nName = imUserInfoBean.getData().getRemark_name();
        }else {
            nName = imUserInfoBean.getData().getNickname();
        }
        nickName_tv.setText(nName);
        ZalvoTiaApplication.displayImage(headImg,imUserInfoBean.getData().getPortrait());

        // Friends get delete and rename; non-friends get only the add button.
        if (imUserInfoBean.getData().getIs_friend() == 1){ //已经是好友
            tv_add_friends.setVisibility(View.GONE);
            ll_delete.setVisibility(View.VISIBLE);
            ll_set_name.setVisibility(View.VISIBLE);
        }else { //不是好友
            tv_add_friends.setVisibility(View.VISIBLE);
            ll_delete.setVisibility(View.GONE);
            ll_set_name.setVisibility(View.GONE);
            // When the server says the peer is not a friend but a local record still exists, that
            // record is deleted and a refresh is broadcast, so friend lists drop the entry.
            if (IMUserInfoManager.getInstans().getFriendByID(uid) != null){
                IMUserInfoManager.getInstans().deleteFriendByID(uid);
                MessageBus.getInstance().post("action_im_refresh_friends");
            }
        }

        // Block and unblock are toggled as a pair, so exactly one of them shows after this step.
        if (imUserInfoBean.getData().getIs_black() == 0){ //是否拉黑   0 正常 1 拉黑
            ll_block.setVisibility(View.VISIBLE);
            ll_unblock.setVisibility(View.GONE);
        }else {
            ll_block.setVisibility(View.GONE);
            ll_unblock.setVisibility(View.VISIBLE);
        }

        // Changes apply to the in-memory friendInfo object only; unlike setNickName, no
        // insertOrReplace is called here.
        if (friendInfo != null){
            if (!TextUtils.isEmpty(imUserInfoBean.getData().getRemark_name())){
                friendInfo.setRemark_name(imUserInfoBean.getData().getRemark_name());
                // The pinyin initial is recomputed from the new remark, so first_case keeps
                // matching the name being shown.
                String pinyinInitial =CommonUtils.getPinyinInitial(imUserInfoBean.getData().getRemark_name());
                friendInfo.setFirst_case(pinyinInitial);
            }
            friendInfo.setPortrait(imUserInfoBean.getData().getPortrait());
            friendInfo.setIs_black(imUserInfoBean.getData().getIs_black());
            // Pushes the same name and portrait into the Rong IM user cache, so chat headers match
            // this page.
            UserInfo rongUserInfo = new UserInfo(uid,nName, Uri.parse(imUserInfoBean.getData().getPortrait()));
            RongIM.getInstance().refreshUserInfoCache(rongUserInfo);
        }
    }

    /**
     * Every clickable view, avatar included, is routed to onClick, which branches on the view id.
     */
    private void initView(){
        TextView titleTv = rootView.findViewById(R.id.title);
        titleTv.setText("聊天设置");
        headImg = rootView.findViewById(R.id.iv_head_icon);
        nickName_tv = rootView.findViewById(R.id.friend_name);
        tv_add_friends = rootView.findViewById(R.id.tv_add_friends);
        ll_set_name = rootView.findViewById(R.id.ll_set_name);
        ll_delete = rootView.findViewById(R.id.ll_delete);
        ll_block = rootView.findViewById(R.id.ll_block);
        ll_unblock = rootView.findViewById(R.id.ll_unblock);
        ll_report = rootView.findViewById(R.id.ll_report);
        tv_add_friends.setOnClickListener(this);
        ll_set_name.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
        ll_block.setOnClickListener(this);
        ll_unblock.setOnClickListener(this);
        ll_report.setOnClickListener(this);
        headImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The fast-click guard drops repeated taps, so one tap cannot start two dialogs or two
        // requests.
        if (CommonUtils.isFastClick600()){
            return;
        }
        switch (v.getId()){
            case R.id.iv_head_icon:
                // Both branches open TranslucentSubPageActivity with the fragment class in
                // "CLASSFRAMENT" and uid in the extras; anchors get PersonalHomePageFragment,
                // everyone else UserPageFragment.
                if (isAnchor){
                    Intent tranIntent = new Intent(getActivity(),TranslucentSubPageActivity.class);
                    tranIntent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid",uid);
                    tranIntent.putExtras(bundle);
                    getActivity().startActivity(tranIntent);
                }else {
                    Intent tranIntent = new Intent(getActivity(),TranslucentSubPageActivity.class);
                    tranIntent.putExtra("CLASSFRAMENT", UserPageFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid",uid);
                    tranIntent.putExtras(bundle);
                    getActivity().startActivity(tranIntent);
                }
                break;
            case R.id.tv_add_friends:
                addFriends();
                break;
            case R.id.ll_set_name:
                showChangeNickNameDialog();
                break;
            case R.id.ll_delete:
                if (getActivity() != null){
                    // Only confirm sends the request; cancel does nothing. The same pattern is
                    // used for block and unblock below.
                    CommonUtils.showConfirmDialog(getActivity(), "确定", "取消", "是否确认删除该好友?", 1, new CommonUtils.DialogCallback() {
                        @Override
                        public void confirm(String inputValue) {
                            operateRequest(DELETE);
                        }

                        @Override
                        public void cancle() {

                        }
                    });
                }
                break;
            case R.id.ll_block:
                if (getActivity() != null){
                    CommonUtils.showConfirmDialog(getActivity(), "确定", "取消", "是否确认拉黑该好友?您将不再收到他的消息!", 1, new CommonUtils.DialogCallback() {
                        @Override
                        public void confirm(String inputValue) {
                            operateRequest(BLOCK);
                        }

                        @Override
                        public void cancle() {

                        }
                    });
                }

                break;
            case R.id.ll_unblock:
                if (getActivity() != null){
                    CommonUtils.showConfirmDialog(getActivity(), "确定", "取消", "是否解除拉黑该好友?", 1, new CommonUtils.DialogCallback() {
                        @Override
                        public void confirm(String inputValue) {
                            operateRequest(UNBLOCK);
                        }

                        @Override
                        public void cancle() {

                        }
                    });
                }
                break;
            case R.id.ll_report:
                // The report screen gets reportTag 1 and the peer's uid, and opens only when uid
                // is non-empty.
                if (getActivity()!=null && !TextUtils.isEmpty(uid)){
                    Intent intent = new Intent(getActivity(),ReportActivity.class);
                    intent.putExtra("reportTag",1);
                    intent.putExtra("reportUid",uid);
                    getActivity().startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty remark is rejected with a toast and sends no request; a non-empty one goes to
     * setNickName.
     */
    private void showChangeNickNameDialog() {
        if (getActivity() != null){
            CommonUtils.showInputDialog(getActivity(), "设置备注", new InputDialogCallback() {
                @Override
                public void onConfirm(String inputValue) {
                    if (TextUtils.isEmpty(inputValue)){
                        CommonUtils.showCustomToast("您还没有输入备注呢!");
                    }else {
                        setNickName(inputValue);
                    }

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }


    /**
     * Posts the friend request directly instead of going through operateRequest, and leaves the
     * view state unchanged. Code 200 shows the server message; code 408 also opens
     * RegisterActivity with type 3; any other code just shows the message. A network failure is
     * silent.
     */
    private void addFriends() {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid",uid);
        params.put("content","请求加为好友");
        client.postRequest("https://api.chatapp.example/im/sendfriendrequest",params,new BaseJsonHttpResponseHandler<BaseResultInfo>(){
            @Override
            public void onSuccess(int i, Header[] headers, String s, BaseResultInfo baseResultInfo) {
                if (baseResultInfo != null){
                    if (baseResultInfo.getCode() == 200){
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext,baseResultInfo.getMessage());
                    }else if (baseResultInfo.getCode() == 408){
                        if (getActivity() != null){
                            Intent intent = new Intent(getActivity(),RegisterActivity.class);
                            intent.putExtra("type",3);
                            getActivity().startActivity(intent);
                        }
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext,baseResultInfo.getMessage());
                    }else {
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext,baseResultInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, BaseResultInfo baseResultInfo) {

            }

            @Override
            protected BaseResultInfo parseResponse(String s, boolean b) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo searchResultInfo = null;
                try {
                    searchResultInfo = gson.fromJson(s,BaseResultInfo.class);
                }catch (JsonSyntaxException e){
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"数据解析异常!");
                    e.printStackTrace();
                }
                return searchResultInfo;
            }
        });
    }


    /**
     * The URL comes from getOperateURL(type) and the only parameter is dstuid.
     */
    private void operateRequest(final int type) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        String url = getOperateURL(type);
        params.put("dstuid",uid);
        client.postRequest(url,params,new BaseJsonHttpResponseHandler<BaseResultInfo>(){
            @Override
            public void onSuccess(int i, Header[] headers, String s, BaseResultInfo baseResultInfo) {
                if (baseResultInfo != null){
                    // handleResult runs on the UI thread and is skipped when the fragment is
                    // detached, but the server message toast is still shown either way.
                    if (baseResultInfo.getCode() == 200){
                        if (getActivity()!= null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handleResult(type,uid);
                                }
                            });
                        }
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext,baseResultInfo.getMessage());
                    }else {
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext,baseResultInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, BaseResultInfo baseResultInfo) {
                // A network failure shows a toast and changes nothing, so the buttons keep their
                // previous state.
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"网络连接出错!");
            }

            @Override
            protected BaseResultInfo parseResponse(String s, boolean b) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo searchResultInfo = null;
                try {
                    searchResultInfo = gson.fromJson(s,BaseResultInfo.class);
                }catch (JsonSyntaxException e){
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"数据解析异常!");
                    e.printStackTrace();
                }
                return searchResultInfo;
            }

        });
    }


    /**
     * Runs only after the server reports success, and mirrors the change in the buttons and in
     * local IM state. The uid parameter hides the field, though operateRequest passes the field's
     * value.
     */
    private void handleResult(int type,final String uid) {
        if (type == BLOCK) {
            ll_unblock.setVisibility(View.VISIBLE);
            ll_block.setVisibility(View.GONE);
            // The local Rong IM blacklist is updated after the buttons are swapped; its outcome is
            // only logged, and the buttons stay as set either way.
            RongIM.getInstance().addToBlacklist(uid, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    Log.e("RRRRRR","拉黑成功 + " + uid);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("RRRRRR","拉黑失败 + " + uid);
                }
            });
        } else if (type == UNBLOCK) {
            ll_block.setVisibility(View.VISIBLE);
            ll_unblock.setVisibility(View.GONE);
            RongIM.getInstance().removeFromBlacklist(uid, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    Log.e("RRRRRR","解除拉黑成功 + " + uid);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("RRRRRR","解除拉黑失败 + " + uid + "  errorCode" + errorCode);
                }
            });
        } else if (type == DELETE) {
            // Deleting shows add again, hides delete and rename, removes the local record and
            // broadcasts a refresh, the same steps resetUserInfo takes for a non-friend.
            tv_add_friends.setVisibility(View.VISIBLE);
            ll_delete.setVisibility(View.GONE);
            ll_set_name.setVisibility(View.GONE);
            IMUserInfoManager.getInstans().deleteFriendByID(uid);
            MessageBus.getInstance().post("action_im_refresh_friends");
        }
    }

    /**
     * Sends the remark through IMUserInfoManager.setFriendRemark with uid and the input text. On
     * code 200 it updates the label, saves the local Friend with the new remark and pinyin
     * initial, refreshes the Rong IM cache and broadcasts a refresh; the broadcast and toast
     * happen even with no local record.
     */
    private void setNickName(final String inputValue) {
        IMUserInfoManager.getInstans().setFriendRemark(new IMUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The callback is raw, so the result arrives as Object and is cast to
                // BaseResultInfo; a null result is ignored.
                BaseResultInfo baseResultInfo = (BaseResultInfo) result;
                if (baseResultInfo != null){
                    if (baseResultInfo.getCode() == 200){
                        nickName_tv.setText(inputValue);
                        // Re-reads the record through the synchronous lookup rather than using
                        // friendInfo, then writes it back with insertOrReplace.
                        Friend friend = IMUserInfoManager.getInstans().getFriendByID(uid);
                        if(friend != null){
                            friend.setRemark_name(inputValue);
                            friend.setFirst_case(CommonUtils.getPinyinInitial(inputValue));
                            IMUserInfoManager.getInstans().getFriendDao().insertOrReplace(friend);
                            UserInfo rongUserInfo = new UserInfo(friend.getUid(),friend.getRemark_name(), Uri.parse(friend.getPortrait()));
                            RongIM.getInstance().refreshUserInfoCache(rongUserInfo);
                        }
                        MessageBus.getInstance().post("action_im_refresh_friends");
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, baseResultInfo.getMessage());
                    }else {
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, baseResultInfo.getMessage());
                    }
                }
            }

            @Override
            public void onError(String errorString) {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"数据异常!");
            }

            @Override
            public void onFailure() {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "网络连接错误");
            }
        },uid,inputValue);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pops the activity pushed in inflate, guarded because the fragment may already be
        // detached.
        if (getActivity() != null){
            IMAppContext.getInstance().popActivity(getActivity());
        }
    }

    /**
     * Maps operation codes to endpoints, e.g. 2 (DELETE) gives the delete-friend endpoint and 5
     * (UNBLOCK) the del-black-status endpoint; 6 (REPORT) or any unlisted code falls to the
     * default and returns an empty string.
     */
    public String getOperateURL(int type){
        String key ="";
        switch (type){
            case 1:
                key = "https://api.chatapp.example/im/sendfriendrequest";
                break;
            case 2:
                key = "https://api.chatapp.example/im/delfriendlink";

                break;
            case 3:
                key = "https://api.chatapp.example/im/setFriendRemarkName";

                break;
            case 4:
                key = "https://api.chatapp.example/im/addBlackStaus";
                break;
            case 5:
                key = "https://api.chatapp.example/im/delBlackStaus";
                break;
            default:
                break;
        }
        return key;
    }


}
