/*
 * Shows a full-screen bottom popup that lists paged comments for one item (subId) and lets the
 * user post, reply to or delete comments over HTTP. show() builds the popup once and then reuses
 * it, starts loadComments and attaches the key and dismiss listeners. loadComments, sendComment
 * and deleteComment each send a request with type 5 and the current subId, and their callbacks
 * update the shared comments list that CommentAdapter renders. Reply target, page counter and
 * ownership flags live in fields that show, hide, the dismiss listener and the adapter callbacks
 * all read and reset.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.adapter.CommentAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CommentReplyBean;
import com.ixvavel.sixninexiu.bean.VideoCommentBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.UserPageFragment;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixvavel.sixninexiu.view.SoftKeyboardWatcher;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's action listener so that clicks, avatar taps and long-presses on rows
 * come back here as replies, profile navigation and deletion.
 */
public class CommentPopup implements View.OnClickListener, CommentAdapter.OnCommentActionListener {
    private Activity activity;
    private View anchorView;
    private PopupWindow popupWindow;
    private View commentView;
    private ImageView closeButton;
    private RelativeLayout commentLayout;
    private RelativeLayout closeLayout;
    private View loadingView;
    private View emptyView;
    private PtrClassicFrameLayout refreshLayout;
    private ListView commentList;
    private FacePanel facePanel;
    private ImageView faceButton;
    private TextView commentCountView;
    private EditText inputEdit;
    private Button sendButton;
    private CommentAdapter commentAdapter;
    /**
     * Page cursor. A value of 0 makes the next successful load replace the list; the first
     * non-empty page sets it to 1, and each later non-empty page adds 1.
     */
    private int currentPage = 0;
    private EmojiHelper manager;
    private String text = "";
    /**
     * Target of a reply. When it is empty or null, sendComment posts a top-level comment;
     * onCommentClick sets it, and hide and the dismiss listener reset it to "".
     */
    private String replyToUid;
    private String subId;
    private boolean isRefreshing = false;
    private int startIndex = 0;
    private int pageSize = 10;
    private View placeholderView;
    private List<VideoCommentBean.DataBean.CommentListBean> comments = new ArrayList<>();
    /**
     * Taken from the latest load response that carried data; together with isCurrentUser it
     * decides whether long-press deletion is offered.
     */
    private boolean isOwner = false;
    /**
     * True only when the logged-in user's uid equals the uid passed to show(); it is recomputed on
     * every show.
     */
    private Boolean isCurrentUser = false;

    public CommentPopup(Activity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.manager = EmojiHelper.getInstance();

    }

    /**
     * Must be called before any other method that reaches the views, because initViews runs only
     * here, on the first call. Later calls reuse the same PopupWindow and views but reload the
     * comments and attach new listeners.
     */
    public void show(String subId, String replyUid,int uid) {
        replyToUid = replyUid;
        this.subId = subId;

        isCurrentUser = false;
        // A missing logged-in user leaves isCurrentUser false, so that viewer cannot delete
        // through this flag.
        if(ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getUid() == uid){
            isCurrentUser = true;
        }

        // Inflates the layout and configures the window only once; commentView being non-null
        // marks the popup as already built.
        if (commentView == null) {
            commentView = LayoutInflater.from(activity).inflate(R.layout.ns_video_comments_layout, null);
            popupWindow = new PopupWindow(commentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setAnimationStyle(R.style.bottomAnimation);
            popupWindow.update();
            initViews(commentView);
        }
        if(facePanel != null && isFaceShowing()){
            facePanel.hide();
        }
        // The request starts before the popup appears; its onStart resets currentPage to 0 and
        // shows the loading view over the old list.
        loadComments(true);

        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        commentView.setFocusable(true);
        commentView.setFocusableInTouchMode(true);

        // Replaces the previous listener on each show, so only one key listener is active at a
        // time.
        commentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the face panel first; any other key dismisses the popup
                if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
                // Returning false here leaves the Back event unconsumed after the face panel is
                // hidden.
                if (keyCode == KeyEvent.KEYCODE_BACK && facePanel != null && isFaceShowing()) {
                    facePanel.hide();
                    return false;
                }
                CommentPopup.this.popupWindow.dismiss();
                return true;
            }
        });
        // Fires on every dismissal, including the one from hide(), and restores the default hint
        // so a cancelled reply does not carry over.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (facePanel != null && isFaceShowing()) {
                    facePanel.hide();
                }
                replyToUid = "";
                inputEdit.setHint("点击输入想对TA说的话");
            }
        });
    }

    /**
     * With refresh true, sends page 0 and shows the loading view. With refresh false, sends
     * currentPage, so callers that first set currentPage to 0 get a silent reload of the first
     * page.
     */
    private void loadComments(final boolean refresh) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("subid", subId);

        // For example, after two pages have loaded currentPage is 2, so a load-more sends page 2,
        // while a refresh always sends 0.
        if (refresh) {
            params.put("page", 0);
        } else {
            params.put("page", currentPage);
        }
        // The server is asked for 5 items per page; the pageSize field is not used here.
        params.put("pagesize", 5);
        params.put("type",5);

        client.getRequest("https://api.liveshow.example/dynamic/comment/getComment",params, new BaseJsonHttpResponseHandler<VideoCommentBean>() {
            @Override
            protected VideoCommentBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseComment(rawJsonData, isFailure);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VideoCommentBean response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VideoCommentBean errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            // onStart runs before the response arrives, so a refresh has already reset currentPage
            // to 0 when handleSuccess checks it.
            @Override
            public void onStart() {
                if (refresh) {
                    currentPage = 0;
                    loadingView.setVisibility(View.VISIBLE);
                }
                super.onStart();
            }

            protected void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, VideoCommentBean model) {

                // Both pull indicators are stopped on every success, whether the request came from
                // a refresh or a load-more.
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete(true);
                loadingView.setVisibility(View.GONE);

                if(model != null && model.getData() != null){
                    // Ownership is re-read from every response that carries data. It gates
                    // deletion in onCommentLongClick.
                    isOwner = model.getData().getIsowner() == 1;
                }
                // currentPage being 0 means this response is the first page, so it replaces the
                // list instead of appending to it.
                if (currentPage == 0) {
                    // An empty first page clears the list, shows the empty view and a count of 0,
                    // then returns.
                    if(model == null || model.getData() == null || model.getData().getCommentList() == null || model.getData().getCommentList().size() <= 0){
                        comments.clear();
                        if (commentAdapter != null) commentAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.VISIBLE);
                        commentCountView.setText("0");
                        return;
                    }

                    emptyView.setVisibility(View.GONE);
                    // After the first page is stored, the next load-more asks for page 1.
                    currentPage = 1;
                    comments.clear();
                    // The adapter is created once around the shared comments list, so later
                    // changes to that list only need notifyDataSetChanged.
                    if (commentAdapter == null) {
                        commentAdapter = new CommentAdapter(activity,comments, CommentPopup.this);
                        commentList.setAdapter(commentAdapter);
                    }
                    commentAdapter.clear();
                    comments.addAll(model.getData().getCommentList());
                    commentAdapter.notifyDataSetChanged();
                    commentCountView.setText(model.getData().getCommentCount() + "");
                } else {
                    // An empty or unparsable later page shows a toast and leaves currentPage
                    // unchanged, so the next load-more asks for the same page again.
                    if (model == null || model.getData() == null || model.getData().getCommentList() == null || model.getData().getCommentList().size() <= 0) {
                        ToastUtil.showToast(ZalvoTiaApplication.appContext, "没有更多的评论数据");
                        return;
                    }
                    // For example, page 1 returns 5 items, currentPage goes from 1 to 2, and the
                    // list grows from 5 to 10 entries.
                    currentPage++;
                    comments.addAll(model.getData().getCommentList());
                    if (commentAdapter != null) {
                        commentAdapter.notifyDataSetChanged();
                    }

                }
            }

            // Clears the loading view and both pull indicators so the list does not stay stuck in
            // a loading state after a network error.
            protected void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VideoCommentBean errorResponse) {
                loadingView.setVisibility(View.GONE);
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete(true);
                DisplayUtil.showCustomToast("网络连接超时，请重试");
            }

            // Malformed JSON yields null instead of an exception, and handleSuccess then treats
            // null as an empty page.
            protected VideoCommentBean parseComment(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                VideoCommentBean model = null;
                try {
                    model = gson.fromJson(rawJsonData, VideoCommentBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return model;
            }

        });
    }

    /**
     * Looks up and wires all child views; runs once per CommentPopup, on the first show.
     */
    private void initViews(View commentView) {
        commentLayout = (RelativeLayout) commentView.findViewById(R.id.rl_comment);
        commentCountView = (TextView) commentView.findViewById(R.id.tv_comment_count);
        closeButton = (ImageView) commentView.findViewById(R.id.comment_close);
        closeLayout = (RelativeLayout) commentView.findViewById(R.id.rl_comment_close);
        commentList = (ListView) commentView.findViewById(R.id.comment_list);

        loadingView = commentView.findViewById(R.id.loading_layout);
        emptyView = commentView.findViewById(R.id.ns_emptyview);
        commentList.setOnScrollListener(new PauseOnScrollListener(ZalvoTiaApplication.imageLoader, false, false));
        faceButton = (ImageView) commentView.findViewById(R.id.iv_input_face);
        inputEdit = (EditText) commentView.findViewById(R.id.et_input);
        refreshLayout = commentView.findViewById(R.id.ptrpFrameLayout);
        sendButton = (Button) commentView.findViewById(R.id.bt_mb_liveroom_input_send);

        // Sets the comment area's height to the activity's visible frame. For example, a frame
        // with top 72 and bottom 1920 gives 1848 px. The cast requires the parent of commentLayout
        // to be a LinearLayout.
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) commentLayout.getLayoutParams();
        lp.height = rect.bottom - rect.top;
        commentLayout.setLayoutParams(lp);

        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        sendButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        // Sends on the IME Send action or on the Enter key. When a key event is present, only
        // ACTION_DOWN sends, so a single Enter press does not post twice; both phases are
        // consumed.
        inputEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        sendComment(replyToUid, inputEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        // A load-more calls loadComments(false), which requests page currentPage and appends the
        // results.
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                loadComments(false);
            }
        });
        // Resetting currentPage before loadComments(false) makes the reply replace the list
        // without showing the full-screen loading view.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                currentPage = 0;
                loadComments(false);
            }
        });
        // The face panel inflates from the stub and writes into inputEdit.
        facePanel = new FacePanel(activity,
                inputEdit, (ViewStub) commentView.findViewById(R.id.live_face_stub));

        // Watches the activity through anchorView; when the soft keyboard opens, an open face
        // panel is hidden so the two do not stack.
        new SoftKeyboardWatcher(anchorView).addListener(new SoftKeyboardWatcher.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                if (isFaceShowing() && facePanel != null) {
                    facePanel.hide();
                }
            }

            @Override
            public void onKeyboardHidden() {

            }
        });
    }


    /**
     * Handles the send, face and close controls, which initViews registered with this listener.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.bt_mb_liveroom_input_send:
                // Only text that is fully empty stops here; whitespace-only input such as "  "
                // goes on, and sendComment rejects it after trimming.
                if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                    return;
                }
                sendComment(replyToUid, inputEdit.getText().toString().trim());
                break;

            case R.id.iv_input_face:
                // Toggles the panel. Opening it first hides the keyboard and then shows the panel
                // 100 ms later, using the background and text colours from resources.
                if (isFaceShowing()) {
                    facePanel.hide();
                } else {
                    DisplayUtil.hideKeyboardForView(activity,inputEdit);
                    faceButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            facePanel.show(
                                    activity.getResources().getColor(
                                            R.color.mblive_seatview_bg),
                                    activity.getResources().getColor(
                                            R.color.white));
                        }
                    },100);
                }
                break;
            // Both the icon and its surrounding layout close the popup; the keyboard hide is
            // requested first and hide() runs 100 ms later.
            case R.id.comment_close:
            case R.id.rl_comment_close:
                DisplayUtil.hideKeyboardForView(activity,inputEdit);
                faceButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                },100);
                break;
        }
    }

    /**
     * Does nothing unless the popup is showing. It resets paging and the reply target and empties
     * the list, so the next show starts from a clean first page.
     */
    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            if (isFaceShowing()) {
                facePanel.hide();
            }
            currentPage = 0;
            replyToUid = "";
            comments.clear();
            if(commentAdapter != null){
                commentAdapter.notifyDataSetChanged();
            }

            // Dismissing here also triggers the dismiss listener set in show(), which restores the
            // hint.
            popupWindow.dismiss();
        }
    }

    /**
     * The comment arrives already trimmed; an empty string stops with a toast before any request
     * is made.
     */
    private void sendComment(String replyToUid, String comment) {
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "评论内容为空");
            return;
        }
        NSHttpClient client = NSHttpClient.create();

        NSRequestParams params = new NSRequestParams();
        params.put("subid", subId);
        // touid is sent only when a reply target is set, so a top-level comment carries just
        // subid, content and type.
        if (!TextUtils.isEmpty(replyToUid)) {
            params.put("touid", replyToUid);
        }
        params.put("content", comment);
        params.put("type",5);
        client.postRequest("https://api.liveshow.example/dynamic/comment/addComment",params, new NSJsonResponseHandler<CommentReplyBean>() {
            @Override
            public void onSuccess(int statusCode, String responseString, CommentReplyBean model) {
                handleSuccess(statusCode, responseString, model);
            }

            public void handleSuccess(int statusCode, String responseString, CommentReplyBean model) {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "评论发布成功!");
                inputEdit.setText("");

                // The displayed count is taken from the reply's replynum field, not computed from
                // the local list.
                commentCountView.setText(model.getData().getReplynum() + "");
                DisplayUtil.hideKeyboardForView(activity,inputEdit);
                if(isFaceShowing()){
                    facePanel.hide();
                }

                // After 500 ms the first page is reloaded through the silent path (currentPage 0
                // with refresh false), so the new comment appears without the loading view.
                commentCountView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 0;
                        loadComments(false);
                    }
                },500);
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, responseString);
            }

        });
    }

    /**
     * Returns false when the face panel has not been created yet, that is, before the first show.
     */
    public boolean isFaceShowing() {
        return facePanel != null ? (facePanel != null ? facePanel.isShowing() : false) : false;
    }

    /**
     * Deletes one comment by its id. The list entry is removed only after the server confirms, and
     * the same comment object is passed to remove.
     */
    public void deleteComment(final VideoCommentBean.DataBean.CommentListBean comment) {
        NSHttpClient client = NSHttpClient.create();
        // URL encoding is switched off for this client before the query is built.
        client.setURLEncodingEnabled(false);
        NSRequestParams nsRequestParams = new NSRequestParams();
        nsRequestParams.put("type",5);
        nsRequestParams.put("subid",subId);
        nsRequestParams.put("id",comment.getId());

        client.getRequest("https://api.liveshow.example/dynamic/comment/delComment",nsRequestParams,new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseResult(rawJsonData,isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            protected BaseResultInfo parseResult(String rawJsonData, boolean isFailure) {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo model = null;
                try {
                    model = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return model;
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo model) {
                if (model != null) {
                    // Only code 200 counts as success; any other code shows the server's message
                    // and leaves the list unchanged.
                    if (model.getCode() == 200) {
                        DisplayUtil.showCustomToast("删除成功");
                        // Removal relies on the list's equals lookup, so the bean must be the same
                        // instance, or an equal one, as the entry shown in the list.
                        comments.remove(comment);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        DisplayUtil.showCustomToast("删除失败：" + model.getMessage());
                    }
                } else {
                    DisplayUtil.showCustomToast("网络连接失败，请重试");
                }
            }

            // A transport failure only shows a timeout toast; the local list is left as it was.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                      BaseResultInfo errorResponse) {
                throwable.printStackTrace();
                DisplayUtil.showCustomToast("网络连接超时，请重试");
            }

        });
    }

    /**
     * Closes whichever input surface is open. Both steps are skipped safely before initViews has
     * run, because the fields are still null.
     */
    public void hideInputPanels(){
        if (facePanel != null && facePanel.isShowing()) {
            facePanel.hide();
        }

        if(inputEdit != null){
            DisplayUtil.hideKeyboard(inputEdit.getContext());
        }

    }

    /**
     * Toggles the soft keyboard rather than forcing it open; does nothing before the popup has
     * been built.
     */
    public void showKeyboard(){
        if(inputEdit != null){
            DisplayUtil.toggleKeyboardFromWindow(inputEdit.getContext());
        }
    }

    /**
     * Sets the reply target and its hint; the next send includes touid until hide or dismiss
     * resets it.
     */
    @Override
    public void onCommentClick(VideoCommentBean.DataBean.CommentListBean commentListBean) {
        inputEdit.setHint("回复" + commentListBean.getNickname());
        replyToUid = commentListBean.getUid();
    }

    /**
     * Opens a profile page in TranslucentSubPageActivity, passing the fragment class as the
     * "CLASSFRAMENT" extra and the commenter's uid in the bundle.
     */
    @Override
    public void onAvatarClick(VideoCommentBean.DataBean.CommentListBean commentListBean) {
        if(commentListBean == null){
            return;
        }

        // An isanchor value of 1 selects the personal home page fragment; any other value selects
        // the plain user page.
        if(commentListBean.getIsanchor() == 1){
            Intent intent = new Intent(activity, TranslucentSubPageActivity.class);
            intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("uid", commentListBean.getUid());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }else{
            Intent intent = new Intent(activity, TranslucentSubPageActivity.class);
            intent.putExtra("CLASSFRAMENT", UserPageFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("uid", commentListBean.getUid());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * Offers deletion through a confirm dialog; confirming calls deleteComment, and cancelling
     * does nothing.
     */
    @Override
    public void onCommentLongClick(final VideoCommentBean.DataBean.CommentListBean comment) {

        // Only the owner flag from the last load, or a viewer whose uid matched in show(), may
        // delete; for everyone else a long-press does nothing.
        if(!isOwner && !isCurrentUser)
            return;

        if(comment == null){
            return;
        }

        DisplayUtil.showConfirmDialog(activity, "确定", "取消", "是否删除该条评论?",
                1, new DisplayUtil.DialogCallback() {
                    @Override
                    public void confirm(String text) {
                        deleteComment(comment);
                    }

                    @Override
                    public void cancle() {

                    }
                });
    }
}
