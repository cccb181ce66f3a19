/*
 * Shows the detail screen for one feed post. It reads the post id, post type and start page from
 * the hosting activity's intent, requests the post detail over HTTP, and binds the result into a
 * header plus one of several bodies chosen by post type: text with a photo grid, a system message,
 * a short video, or plain text. Below the post, a ViewPager holds a praise list fragment and a
 * comment list fragment; this fragment loads their pages on first show, on pull-to-refresh and
 * when the scroll view is released at the bottom, and resizes the pager to the heights the tabs
 * report. Logged-in users can like, comment or reply through one shared input bar, and an anchor
 * who owns the post can delete it; each action is a separate request whose success updates
 * counters and child lists and posts a MessageBus event. The inline video player is created on
 * first play, paused in onPause and resumed in onResume.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.fenlato.widget.media.IjkVideoViewNew;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.activity.ReportActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorDynamicDetailResult;
import com.ixvavel.sixninexiu.bean.CommentData;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicPhotoInfo;
import com.ixvavel.sixninexiu.bean.DynamicSystemMsg;
import com.ixvavel.sixninexiu.bean.DynamicVideoInfo;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.listener.TabHeightListener;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateUtil;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.FacePanel;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.NSScrollView;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.view.AutoSplitGraidView;
import com.ixvavel.sixninexiu.view.BadgeSpan;
import com.ixvavel.sixninexiu.view.StopScrollViewpager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 主播的动态详情页面
 */
@SuppressLint("NewApi")
public class DynamicDetailFragment extends BaseFragment implements OnClickListener, TabHeightListener, AnchorDynamicCommentFragment.OnCommentClickListener {


    /*** viewpager和他的适配器*/
    private StopScrollViewpager viewPager;
    /*** viewpager对应的两个fragment*/
    private AnchorPraiseFragment loveFragment;
    /**
     * Besides showing comments, this child receives the post owner's uid in bindDynamic and gets
     * newly sent comments inserted locally through insertComment, so the list updates without a
     * reload.
     */
    private AnchorDynamicCommentFragment commentFragment;
    /**
     * Backing array for DynamicPagerAdapter: its length is the page count and each slot index is
     * the page position, so slot 0 must stay the praise fragment and slot 1 the comment fragment
     * for the 0/PAGENUMBER switches in the page and scroll listeners to hit the right list.
     */
    private Fragment[] tabFragments = new Fragment[2];
    /*** 标识：第一次进入时是否要从第一页开始刷新*/
    private int currentTab = 0;
    /**
     * One-shot flags read by onPageSelected: the first time a tab page is selected its list loads
     * and the flag is cleared, so swiping back and forth does not reload; the public setters below
     * can set them again.
     */
    private boolean commentNeedsLoad = true;
    private boolean loveNeedsLoad = true;
    /***
     * 滚动视图的滚动区域
     */
    private NSScrollView scrollView;
    /**
     * Looked up in bindViews; no other method in this class reads it.
     */
    private RelativeLayout commentEditLayout; //底部编辑布局
    /**
     * Shown when the detail request fails or returns a non-200 code; successful binding does not
     * hide it again.
     */
    private LinearLayout emptyView;      //空页面提示页面
    /**
     * Shared pull-to-refresh container; it is also handed to both child fragments through
     * setConfig, and its handler reloads the detail and both lists together.
     */
    private PtrClassicFrameLayout refreshLayout;
    // 顶部标题
    private TextView titleView;
    private CircularImageView headerImage;
    private TextView ownerName;              //动态发布者名字
    private ImageView anchorLevelIcon;      //动态发布者级别
    private TextView timeText;               //动态发布时间
    /**
     * The title bar's right-hand text view, relabelled as a delete action in bindViews; it is
     * visible only when the current user is an anchor who owns the post.
     */
    private TextView deleteButton;           //删除动态按钮
    /**
     * Its click listener is attached in bindDynamic, because it needs the loaded post's id, so
     * tapping it before the detail arrives does nothing.
     */
    private  View reportLayout;             //动态举报按钮
    /*** 系统图标*/
    private FrameLayout systemIconLayout;
    private CircularImageView anchorIcon;
    private ImageView systemTagIcon;

    /*视频页面各个组件*/
    private View videoSwitchLayout,videoPlayerView;
    private RelativeLayout videoBox;
    /**
     * Created on the first inline play in playVideo; it stays null until then, which is why
     * onResume, onPause and onDestroy all null-check it.
     */
    private IjkVideoViewNew videoView;
    /**
     * Set only when onPause actually paused a playing video, so onResume restarts playback that
     * was running before, and leaves alone a video the user had paused by hand.
     */
    private boolean videoPausedOnPause = false;
    /**
     * Switches between the playing and play-ended drawables to mirror the inline player's state.
     */
    private ImageView videoSwitchIcon;
    /**
     * Bottom control strip of the video box, sized and placed in bindVideoDynamic relative to the
     * video container.
     */
    private View videoBottomBtn;

    /*** 图片*/
    private FrameLayout imageContainer;
    /**
     * Visible for types 0, 1 and 10 (text plus image grid or video cover) and hidden for system
     * and unknown types, where textContainer is shown instead.
     */
    private LinearLayout textAndImageLayout;
    private LinearLayout textLayout;
    private TextView contentText;
    /*** 系统消息和图片的公共部分*/
    private RelativeLayout textContainer;
    /**
     * Shows system messages for type 4 and the emoji-converted content of any type not handled by
     * the other branches.
     */
    private TextView systemMsgText;
    /*** 底部喜欢和评论显示的数量*/
    private TextView loveNum;
    /**
     * Bottom counter for comments; topCommentNum repeats the same text in the top bar and every
     * update writes both.
     */
    private TextView commentNum;
    /**
     * Looked up in bindViews; not read elsewhere in this class.
     */
    private View dynamicLayout;




    private int[] scrollLocation = new int[2];
    /*** 评论和喜欢布局*/
    private LinearLayout loveLayout;
    /**
     * Tapping it opens the comment input for a new top-level comment, unlike topCommentLayout,
     * which only switches tabs.
     */
    private LinearLayout commentLayout;
    /*** 编辑栏*/
    private LinearLayout topLoveCommentLayout;
    /**
     * The top floating love/comment bar mirrors the bottom counters; setListeners hides the whole
     * bar, but its counters are still kept in step with loveNum and commentNum.
     */
    private LinearLayout topLoveLayout;
    private TextView topLoveNum;
    private ImageView topLoveIcon;
    private LinearLayout topCommentLayout;
    private TextView topCommentNum;
    private LinearLayout topRightUpArrow;
    private LinearLayout leftUpArrow;
    private LinearLayout rightUpArrow;
    private LinearLayout topLeftUpArrow;
    /**
     * Tap target for praising; its background switches between the normal and liked drawables from
     * isPraised, first in bindDynamic and then after a successful praise.
     */
    private ImageView loveIcon;
    private LinearLayout bottomLoveLayout;
    private LinearLayout bottomCommentLayout; //底部评论布局
    private ImageView bottomLoveIcon;

    /*** 评论输入框的相关View和状态*/
    private View inputLayout;
    /**
     * One input serves both new comments and replies: the hint shows which mode is active and
     * replyTarget holds the comment being answered.
     */
    private EditText chatInput;
    private ImageView faceIcon;
    /**
     * Created in initInputViews from chatInput and the face ViewStub; it is null before
     * onCreateView, which hideFacePanel and isFaceShowing guard against by returning false.
     */
    private FacePanel faceHelper;
    /**
     * Forced visible in initInputViews; its click sends whatever chatInput holds through
     * sendComment.
     */
    private TextView sendButton;




    /**
     * Null means a new top-level comment (sent with touid 0); onCommentClick sets it to the tapped
     * comment, and it is cleared when the bottom comment entry is tapped and after a successful
     * send.
     */
    private CommentData replyTarget;
    private ImageLoader imageLoader;
    private EmojiHelper emojiHelper;
    /**
     * Used for the grid thumbnails and the system-message avatar; the header image goes through
     * ZalvoTiaApplication.displayImage instead.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Rebuilt from the post content on each bind so emoji replacement always works on fresh text.
     */
    private SpannableStringBuilder contentBuilder;
    /*** 可以输入的文本长度*/
    private int maxContentLength = 200;
    //上一次选中的Tab的高度
    private int loveTabHeight = 0;
    /**
     * Last heights reported through onTabHeightChanged; selectTab reuses them when a tab is picked
     * by button, so the pager can be sized at once without waiting for a new report.
     */
    private int commentTabHeight = 0;
    /*** 喜欢和评论的id（即动态的id）和类型*/
    private long dynamicId;
    /**
     * Post type from the intent extras; it is passed to the comment fragment and used as the
     * comment type in sendComment, where 10 is sent as 3.
     */
    private int type;
    /**
     * Shared extras for the comment and praise events; bindDynamic stores the owner uid under
     * "uid", so events can only carry it after the detail has loaded.
     */
    private Bundle broadcastArgs = new Bundle();
    /*** 外界传进来的：从哪一页开始刷新	*/
    private int initialPage = 1;

    /*** 动态信息*/
    private Dynamic dynamic;
    /**
     * Mirrors the server's ispraise flag; once true, later taps on loveIcon send nothing, because
     * this class only ever adds a praise.
     */
    private boolean isPraised = false;

    /**
     * Built once on the first delete request and reused; its content view is inflated lazily too.
     */
    private PopupWindow deletePopup;
    private View popupContentView;
    private TextView popupDeleteText, popupCancelText;
    private LinearLayout popupLayout;
    /**
     * Created in bindViews; loadDetail uses it, so bindViews must run before the first detail
     * request in onCreateView.
     */
    private NSHttpClient httpClient;
    /**
     * Shared by the delete and comment requests; the first onStart that runs creates it and later
     * requests reuse the same dialog.
     */
    private Dialog progressDialog;
    /**
     * Full-screen loading indicator shown only for the first, non-pull-down detail request.
     */
    private View loadingLayout;
    /**
     * Sets up helpers that need no views: shared emoji and image-loader instances, and image
     * options with one default drawable for stub, empty URI, failure and loading, disk caching and
     * IN_SAMPLE_INT downscaling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens; it appears only when
        // toggleKeyboard is called for the comment input.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        emojiHelper = EmojiHelper.getInstance();
        imageLoader = ZalvoTiaApplication.getImageLoader();
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory for
        // avatars and thumbnails.
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    /**
     * Builds the screen only while the cached view is null; later calls return the same view, so
     * binding, listener setup and the first detail request each run once per fragment instance.
     * The order matters: bindViews creates httpClient and the tab fragments that setListeners and
     * loadDetail use, and initInputViews must come before setListeners because sendButton,
     * chatInput and faceIcon are wired there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            bindViews(view);
            initInputViews(view);
            setListeners();
            loadDetail(false);
        }

        return view;
    }

    /**
     * Reuses a chat-style input bar for comments: the gift and face-delete buttons are hidden, the
     * send button is forced visible, and the whole bar starts hidden until a comment or reply is
     * started.
     */
    private void initInputViews(View view) {
        faceIcon = (ImageView) view.findViewById(R.id.live_face_icon);
        inputLayout = view.findViewById(R.id.input_edittext);
        chatInput = (EditText) view.findViewById(R.id.live_chat_input);
        inputLayout.setVisibility(View.GONE);
        sendButton = (TextView) view.findViewById(R.id.live_chat_send);
        sendButton.setVisibility(View.VISIBLE);
        view.findViewById(R.id.live_chat_gift).setVisibility(View.GONE);
        view.findViewById(R.id.live_face_del).setVisibility(View.GONE);
        ViewStub faceStub = (ViewStub) view.findViewById(R.id.live_face_stub);
        this.faceHelper = new FacePanel(getActivity(), chatInput, faceStub);

    }
    /**
     * Resets the face icon first, so it shows the face glyph even if the panel was already closed,
     * then returns the panel's hide result, or false when no panel exists.
     */
    public boolean hideFacePanel() {
        faceIcon.setImageResource(R.drawable.live_input_face_icon);
        return faceHelper != null ? faceHelper.hide():false;
    }

    /**
     * 加载动态的详情
     *
     * @param isPullDown
     */
    private void loadDetail(final boolean isPullDown) {
        // Returns without a request when the fragment is detached, since the response handlers
        // touch views and the activity.
        if (getActivity() == null) {
            return;
        }
        // The post id is always sent; the token only when someone is logged in, so guests still
        // get the detail but the server cannot report their praise state.
        NSRequestParams params = new NSRequestParams();
        params.put("id", dynamicId);
        if (ZalvoTiaApplication.currentUser != null)
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        // The handler parses the body itself and routes to onDetailLoaded or onDetailFailed,
        // keeping response handling in named methods below.
        httpClient.getRequest("https://api.9xiu.com/dynamic/dynamic/getDynamicDetail", params, new BaseJsonHttpResponseHandler<AnchorDynamicDetailResult>() {
            @Override
            protected AnchorDynamicDetailResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Delegates to parseDetail, which returns null on malformed JSON instead of
                // throwing, so onSuccess can receive a null result.
                return parseDetail(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
                // On the first load the full-screen loading layout shows progress; on pull-down
                // the refresh header already does, so the layout stays hidden.
                if (!isPullDown)
                    loadingLayout.setVisibility(View.VISIBLE);
            }

            protected AnchorDynamicDetailResult parseDetail(String rawJsonData, boolean isFailure) {
                AnchorDynamicDetailResult result = null;
                DebugLog.infoWithTag("AnchorDynamicFragment", "rawJsonData" + rawJsonData);
                Gson gson = new GsonBuilder().create();
                try {
                    result = gson.fromJson(rawJsonData, AnchorDynamicDetailResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString,
                                  AnchorDynamicDetailResult errorResponse) {
                onDetailFailed(statusCode, headers, throwable, responseString, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString,
                                  AnchorDynamicDetailResult response) {
                onDetailLoaded(statusCode, headers, responseString, response);

            }

            public void onDetailLoaded(int statusCode, Header[] headers, String responseString,
                                       AnchorDynamicDetailResult response) {
                // Hidden first so the loading layout never stays on screen, whatever the result.
                loadingLayout.setVisibility(View.GONE);
                DebugLog.error("打印详情页的视频数据" + responseString);
                // Binding needs code 200, non-null data and an attached activity. A non-200 result
                // shows the empty view and a toast with code and message; a null result, which is
                // what unparseable JSON gives, only removes the loading layout.
                if (response != null && response.getCode() == 200) {
                    if (response.getData() != null && getActivity() != null) {
                        bindDynamic(response.getData());
                    }
                } else {
                    if (response != null) {
                        emptyView.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(getActivity(), "code = " + response.getCode() + " message = " + response.getMessage());
                    }
                }

            }

            public void onDetailFailed(int statusCode, Header[] headers, Throwable throwable, String responseString,
                                       AnchorDynamicDetailResult response) {
                // Any transport failure shows the empty view and the same timeout toast, whatever
                // the actual cause or status code.
                throwable.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                CommonUtils.showCustomToast("网络连接超时，请重试");

            }

        });
    }

    /**
     * Restarts only video that onPause itself paused; the flag is cleared first so a later resume
     * does not restart it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(getFragmentTag());
        if (videoPausedOnPause && videoView != null) {
            videoPausedOnPause = false;
            videoView.start();
            videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
        }
    }


    /**
     * 绑定数据
     *
     * @param dynamic
     */
    private void bindDynamic(final Dynamic dynamic) {
        // The listener captures this post, so it is set again on each bind and always reports the
        // post currently shown, with report tag 0 and the post id as a string.
        reportLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ReportActivity.class);
                intent.putExtra("reportTag", 0);
                intent.putExtra("reportRid", "" + dynamic.getDynamicid());
                getActivity().startActivity(intent);
            }
        });
        ZalvoTiaApplication.displayImage(headerImage, dynamic.getInfo().getHeadimage());
        ownerName.setText(dynamic.getInfo().getNickname());
        // The add time is shown relative to now through DateUtil.timeAgo rather than as a date.
        timeText.setText("" + DateUtil.timeAgo(dynamic.getAddtime()));

        CommonUtils.setHostLevelImage("" + dynamic.getInfo().getCreditLevel(), anchorLevelIcon);
        // A zero count shows the label text instead of "0"; a non-zero count shows the bare number
        // in both the bottom and top counters.
        if (dynamic.getUpnum() != 0) {
            loveNum.setText("" + dynamic.getUpnum());
            topLoveNum.setText("" + dynamic.getUpnum());
        } else {
            loveNum.setText("喜欢");
            topLoveNum.setText("喜欢");
        }
        if (dynamic.getReplynum() != 0) {
            commentNum.setText("" + dynamic.getReplynum());
            topCommentNum.setText("" + dynamic.getReplynum());
        } else {
            commentNum.setText("评论");
            topCommentNum.setText("评论");
        }
        // setBackgroundDrawable is used below API 16 because setBackground only exists from
        // JELLY_BEAN; both branches set the same drawable.
        if (dynamic.getIspraise() == 1) {
            isPraised = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                loveIcon.setBackgroundDrawable(getActivity().getResources()
                        .getDrawable(R.drawable.dynamic_like));
            } else {
                loveIcon.setBackground(getActivity().getResources()
                        .getDrawable(R.drawable.dynamic_like));
            }
        } else {
            isPraised = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                loveIcon.setBackgroundDrawable(getActivity().getResources()
                        .getDrawable(R.drawable.dynamic_like_normal));
            } else {
                loveIcon.setBackground(getActivity().getResources().getDrawable(R.drawable.dynamic_like_normal));
            }
        }
        // Delete is offered only when a user is logged in, is an anchor (is_anchor 1), the post
        // has an owner uid, and that uid equals the current uid as a string; onClick checks the
        // same rule again before showing the popup.
        if (ZalvoTiaApplication.currentUser == null
                || ZalvoTiaApplication.currentUser.getIs_anchor() != 1 || TextUtils.isEmpty(dynamic.getInfo().getUid())
                || !dynamic.getInfo().getUid().equals(ZalvoTiaApplication.currentUser.getUid() + "")) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        // Stored after the header is bound; click handlers that read this field see null until the
        // first successful load and ignore the tap.
        this.dynamic = dynamic;
        broadcastArgs.putString("uid", this.dynamic.getInfo().getUid());
        commentFragment.setAnchorUid(dynamic.getInfo().getUid());
        // Types 0 and 1 share the text-plus-photo layout; the text row hides when the content is
        // empty, and the image container hides when there are no photos.
        if (dynamic.getType() == 0 || dynamic.getType() == 1) {
            textAndImageLayout.setVisibility(View.VISIBLE);
            textContainer.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(dynamic.getContent())) {
                textLayout.setVisibility(View.VISIBLE);
                // Emoji codes in the text are replaced with drawable faces before display.
                contentBuilder = new SpannableStringBuilder(dynamic.getContent());
                contentText.setText(emojiHelper.replaceWithResourceFaces(contentBuilder));
            } else {
                textLayout.setVisibility(View.GONE);
            }
            if (dynamic.getPhoto() != null && dynamic.getPhoto().size() > 0) {
                imageContainer.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams imageContainerParams = (RelativeLayout.LayoutParams) imageContainer
                        .getLayoutParams();
                // Default width is the screen's short side; only the single-photo branch narrows
                // it.
                imageContainerParams.width = ZalvoTiaApplication.getScreenShortSide(getActivity());
                // A single photo gets a box by thumbnail orientation. Landscape (width > height)
                // uses half of 461x300 dp, so at density 2 it is 461x300 px. Portrait, or a zero
                // width or height, uses half of 300x400 dp. A square photo uses 200x200 dp, not
                // halved.
                if (dynamic.getPhoto().size() == 1) {
                    // 设置不同的布局，即id不同的布局
                    int width = dynamic.getPhoto().get(0).getThumbw();
                    int height = dynamic.getPhoto().get(0).getThumbh();
                    if (width > height) {
                        imageContainerParams.height = CommonUtils.dpToPxChecked(getActivity(), 300) / 2;
                        imageContainerParams.width = CommonUtils.dpToPxChecked(getActivity(), 461) / 2;
                    } else if (width < height || height == 0 || width == 0) {
                        imageContainerParams.height = CommonUtils.dpToPxChecked(getActivity(), 400) / 2;
                        imageContainerParams.width = CommonUtils.dpToPxChecked(getActivity(), 300) / 2;
                        int r = imageContainerParams.height / imageContainerParams.width;
                    } else {
                        imageContainerParams.height = CommonUtils.dpToPxChecked(getActivity(), 200);
                        imageContainerParams.width = CommonUtils.dpToPxChecked(getActivity(), 200);
                    }
                    DebugLog.error("打印图片长宽"+imageContainerParams.width+","+imageContainerParams.height);
                } else if (dynamic.getPhoto().size() == 2) {
                    imageContainerParams.height = 2 *
                            (ZalvoTiaApplication.getScreenShortSide(getActivity())
                            -
                                    CommonUtils.dpToPxChecked(getActivity(), 20))
                            / 4;
                } else if (dynamic.getPhoto().size() > 1 && dynamic.getPhoto().size() <= 3) {
                    imageContainerParams.height = (ZalvoTiaApplication.getScreenShortSide(getActivity())-CommonUtils.dpToPxChecked(getActivity(), 20)) / 3;
                } else if (dynamic.getPhoto().size() > 3 && dynamic.getPhoto().size() <= 6) {
                    imageContainerParams.height = (ZalvoTiaApplication.getScreenShortSide(getActivity())-CommonUtils.dpToPxChecked(getActivity(), 20)) * 2 / 3;
                } else if (dynamic.getPhoto().size() > 6) {
                    imageContainerParams.height = ZalvoTiaApplication.getScreenShortSide(getActivity())-CommonUtils.dpToPxChecked(getActivity(), 20);
                }

                imageContainer.setLayoutParams(imageContainerParams);
                // Clearing first means a refresh replaces the old grid instead of stacking a
                // second one inside the container.
                imageContainer.removeAllViews();
                AutoSplitGraidView imageGridView = createImageGrid(dynamic);
                imageContainer.addView(imageGridView);
            } else {
                imageContainer.setVisibility(View.GONE);
            }
        } else if (dynamic.getType() == 4) {
            textAndImageLayout.setVisibility(View.GONE);
            textContainer.setVisibility(View.VISIBLE);
            DynamicSystemMsg system = null;
            Gson gson = new GsonBuilder().create();
            try {
                system = gson.fromJson(dynamic.getContent(), DynamicSystemMsg.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (system != null) {
                // Level-up messages put a space before each occurrence of the level number, then
                // span from its first index to the end with a level badge. Example: level 12 and
                // content "reached 12" become "reached  12"; indexOf gives 9, so the badge covers
                // characters 9 to 11.
                if (system.getType() == 1) {
                    systemIconLayout.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(dynamic.getInfo().getHeadimage(), anchorIcon, displayOptions);
                    systemTagIcon.setImageResource(R.drawable.system_msg_leveup);
                    String level = system.getLevel() + "";
                    String content = system.getContent();
                    String contentMiddle = content.replace(level, " " + level);
                    int index = contentMiddle.indexOf(level);
                    SpannableStringBuilder builder = new SpannableStringBuilder(contentMiddle);
                    int icon = CommonUtils.getHostLevelIcon(system.getLevel());
                    builder.setSpan(new BadgeSpan(getActivity(), icon, 0), index, contentMiddle.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    systemMsgText.setText(builder);
                } else if (system.getType() == 2) {
                    systemIconLayout.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(dynamic.getInfo().getHeadimage(), anchorIcon, displayOptions);
                    systemTagIcon.setImageResource(R.drawable.system_msg_guard);
                    systemMsgText.setText(system.getContent());
                } else {
                    systemIconLayout.setVisibility(View.GONE);
                    systemMsgText.setText(system.getContent());
                }
            } else {
                systemIconLayout.setVisibility(View.GONE);
                systemMsgText.setText("");
            }

        } else if (dynamic.getType() == 10) {
            bindVideoDynamic(dynamic);
        } else {
            textAndImageLayout.setVisibility(View.GONE);
            textContainer.setVisibility(View.VISIBLE);
            systemIconLayout.setVisibility(View.GONE);
            contentBuilder = new SpannableStringBuilder(dynamic.getContent());
            systemMsgText.setText(emojiHelper.replaceWithResourceFaces(contentBuilder));
        }
    }

    /**
     * Lays out a type-10 post. Text is handled as for types 0 and 1; the image container becomes a
     * portrait box S / 1.6 wide and 1.7 times that tall, so S = 1080 gives 675 x 1147 px. The
     * video cover is wrapped in a one-item photo list and stored on the post, so createImageGrid,
     * PhotoClickListener and the container click treat it as a single photo that carries a video
     * URL.
     */
    private void bindVideoDynamic(final Dynamic dynamic) {
        textAndImageLayout.setVisibility(View.GONE);
        textContainer.setVisibility(View.GONE);
        systemIconLayout.setVisibility(View.GONE);
        textAndImageLayout.setVisibility(View.VISIBLE);
        textContainer.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(dynamic.getContent())) {
            textLayout.setVisibility(View.VISIBLE);
            contentBuilder = new SpannableStringBuilder(dynamic.getContent());
            contentText.setText(emojiHelper.replaceWithResourceFaces(contentBuilder));
        } else {
            textLayout.setVisibility(View.GONE);
        }
        textContainer.setVisibility(View.GONE);
        textAndImageLayout.setVisibility(View.VISIBLE);
        imageContainer.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams videoParams =  imageContainer.getLayoutParams();
        videoParams.width =  (int) (ZalvoTiaApplication.getScreenShortSide(getActivity())/1.6);
        videoParams.height =  (int)  (ZalvoTiaApplication.getScreenShortSide(getActivity())/1.6*1.7);
        imageContainer.setLayoutParams(videoParams);
        videoBottomBtn.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams)videoBottomBtn.getLayoutParams();
        // The bottom strip is 7 px narrower than the box and placed 150 px above its bottom edge;
        // with S = 1080 the top margin is 1147 - 150 = 997 px.
        bottomParams.width = (int) (ZalvoTiaApplication.getScreenShortSide(getActivity())/1.6-7);
        bottomParams.setMargins(6,(int)  (ZalvoTiaApplication.getScreenShortSide(getActivity())/1.6*1.7)-150,0,0);
        videoBottomBtn.setLayoutParams(bottomParams);
        // The switch toggles inline playback in the box, while tapping the player view opens the
        // full-screen video activity.
        videoSwitchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(dynamic, false,true);
            }
        });
        videoPlayerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(dynamic, true,true);

            }
        });
        imageContainer.setLayoutParams(videoParams);
        imageContainer.removeAllViews();
        DynamicPhotoInfo  photoInfo = new DynamicPhotoInfo();
        photoInfo.setVideoUrl(dynamic.getShortvideo().getVideoUrl());
        photoInfo.setPhotothumburl(dynamic.getShortvideo().getVideoImage());
        ArrayList<DynamicPhotoInfo> list = new ArrayList<>();
        list.add(photoInfo);
        // Overwrites the post's photo list with the single cover item; the image container click
        // and PhotoClickListener later read this list.
        dynamic.setPhoto(list);
        AutoSplitGraidView imageGridView = createImageGrid(dynamic);
        imageContainer.addView(imageGridView);

    }
    /**
     * 播放视频动态
     * @param dynamic
     */
    private void playVideo(Dynamic dynamic, Boolean isStartActivity,Boolean isReloadVideo) {
        // With isStartActivity true the full-screen activity opens; otherwise the inline player is
        // toggled. isReloadVideo is not read.
        if (isStartActivity) {
            VideoRoomBean.VideoInfo video = new VideoRoomBean.VideoInfo();
            // The short-video id arrives as a string and is parsed with Integer.parseInt, so a
            // non-numeric id throws NumberFormatException here.
            video.setVideoid(Integer.parseInt(dynamic.getShortvideo().getVideoid()));
            video.setVideourl(dynamic.getShortvideo().getVideoUrl());
            List<VideoRoomBean.VideoInfo> list = new ArrayList<VideoRoomBean.VideoInfo>();
            list.add(video);
            Intent intent = new Intent();
            intent.putExtra("id", "0");
            // The cast to ArrayList selects the Serializable overload of putExtra; the activity
            // gets a one-item list under "live_show_data" and id "0".
            intent.putExtra("live_show_data",(ArrayList<VideoRoomBean.VideoInfo>)list);
            intent.setClass(getActivity(), VideoShowActivity.class);
            getActivity().startActivity(intent);
            return;

        } else {
            // The inline player is created once and reused by later taps.
            if (videoView == null) {
                videoView = new IjkVideoViewNew(getActivity());
            }
            // Acts as a toggle: a playing video is paused; a paused one with a path already set
            // resumes; only the first play goes on to set up the player.
            if (videoView.isPlaying()) {
                videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                videoView.pauseVideo();
                return;
            } else {
                if (!TextUtils.isEmpty(videoView.getVideoPath())) {
                    videoView.start();
                    videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
                    return;
                }
                videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
                // First play: the player is initialised, added to videoBox and sized to the box
                // minus 6 px of width.
                videoView.initVideoView(true);
                // 添加播放器
                videoBox.addView(videoView);
                ViewGroup.LayoutParams ijkParams = videoView.getLayoutParams();
                ijkParams.width =  (int) (ZalvoTiaApplication.getScreenShortSide(getActivity())/1.6-6);
                ijkParams.height =  (int)  (ZalvoTiaApplication.getScreenShortSide(getActivity())/1.6*1.7);
                videoView.setLayoutParams(ijkParams);
                final String videoUrl = dynamic.getShortvideo().getVideoUrl();
                HttpProxyCacheServer proxy = ZalvoTiaApplication.getProxyServer();
                // The URL is routed through the HttpProxyCacheServer, which serves it from a local
                // cache, so bytes already played need not be fetched again.
                String proxyUrl = proxy.getProxyUrl(videoUrl);
                videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
                videoPlayerView.setVisibility(View.VISIBLE);
                videoView.setVideoPath(proxyUrl);
                videoView.requestFocus();
                 videoView.start();
                // Completion only swaps the icon; the path stays set, so the next tap goes through
                // the start() branch above instead of setting up again.
                videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer mp) {
                        videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                    }
                });



            }
        }

    }

    //点击图片跳转到查看大图片页面
    class PhotoClickListener implements OnClickListener {
        /**
         * Index of the tapped cell, used as the album browser's starting position.
         */
        public int position;
        /**
         * Taken from the post at construction; for video posts it is the one-item cover list built
         * in bindVideoDynamic.
         */
        public List<DynamicPhotoInfo> photos;
        public Dynamic dynamic;


        /**
         * Each grid cell gets its own listener, carrying the post and the cell's index.
         */
        public PhotoClickListener(Dynamic dynamic,int position) {
            this. position = position;
            this.photos = dynamic.getPhoto();
            this.dynamic = dynamic;

        }

        @Override
        public void onClick(View v) {
            // The first item's video URL decides the action: empty opens the album browser at the
            // tapped position with every thumbnail URL; otherwise the full-screen video activity
            // opens.
            if (TextUtils.isEmpty(photos.get(0).getVideoUrl())) {
                Intent intent = new Intent(getContext(),
                        AlbumBrowerActivity.class);
                intent.putExtra("curPosition", position);
                intent.putExtra("dynamicType", 1);
                ArrayList<String> photoList = new ArrayList<>();
                for (int i = 0; i < photos.size(); i++) {
                    photoList.add(photos.get(i).getPhotothumburl());
                }

                intent.putStringArrayListExtra("photoList", photoList);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.zoom_in, 0);
            } else {
                playVideo(dynamic,true,false);
            }

        }
    }

    /**
     * 创建动态的图片网格
     *
     * @param dynamic
     * @return
     */
    private AutoSplitGraidView createImageGrid(Dynamic dynamic) {
        // A new grid is built on each bind; the caller removes the old one from the container
        // first.
        AutoSplitGraidView imageGridView = new AutoSplitGraidView(getActivity());
        final DynamicVideoInfo video = dynamic.getShortvideo();
        // The grid's video flag follows whether the post has a short-video object, independent of
        // the photo count.
        if (video != null) {
            imageGridView.setVideo(true);
        } else {
            imageGridView.setVideo(false);
        }

        // Only a single item lets the grid size itself from the thumbnail's width and height and
        // whether it is a video; multi-item grids use their own layout.
        if (dynamic.getPhoto().size() == 1) {
            imageGridView
                    .calculateBaseSize(dynamic.getPhoto().get(0).getThumbw(), dynamic.getPhoto().get(0).getThumbh(),
                            !TextUtils.isEmpty(dynamic.getPhoto().get(0).getVideoUrl()));
        }

        // The cell count is set before any cells are added.
        imageGridView.setGraidCount(dynamic.getPhoto().size());
        for (int j = 0; j < dynamic.getPhoto().size(); j++) {
            // Each cell is inflated from dynamic_image_item, loads its thumbnail with
            // displayOptions and gets a PhotoClickListener with its index.
            View view = View.inflate(getActivity(), R.layout.dynamic_image_item, null);
            final ImageView img = (ImageView) view.findViewById(R.id.iv_item);
            imageLoader.displayImage(dynamic.getPhoto().get(j).getPhotothumburl(), img, displayOptions);
            img.setOnClickListener(new PhotoClickListener(dynamic, j));
            imageGridView.addView(view);
        }

        return imageGridView;
    }

    // 实例化控件并设置控件样式
    private void bindViews(View view) {
        // Extras come from the host activity's intent, not fragment arguments: "id" defaults to 0,
        // "type" to 0 and "toPage" to 1. They must be read before the child fragments are
        // configured below.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            dynamicId = bundle.getLong("id", 0);
            type = bundle.getInt("type", 0);
            initialPage = bundle.getInt("toPage", 1);
        }
        this.emojiHelper = EmojiHelper.getInstance();
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText("详情");
        // Back closes the host activity when the fragment is still attached.
        view.findViewById(R.id.left_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity()!=null) {
                    getActivity().finish();
                }

            }
        });
        View lineShadow = view.findViewById(R.id.line_shadow);
        reportLayout = view.findViewById(R.id.ll_freshnews_report);
        lineShadow.setVisibility(View.VISIBLE);
        // The shared title layout's right text view is reused as the delete button.
        deleteButton = (TextView) view.findViewById(R.id.right_tv);
        deleteButton.setText("删除");
        httpClient = NSHttpClient.create();
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
        scrollView = (NSScrollView) view.findViewById(R.id.anchor_scrollview);
        headerImage = (CircularImageView) view.findViewById(R.id.iv_header);
        ownerName = (TextView) view.findViewById(R.id.owner_name);
        anchorLevelIcon = (ImageView) view.findViewById(R.id.anchor_level);
        timeText = (TextView) view.findViewById(R.id.freshnews_time);
        loadingLayout = view.findViewById(R.id.loading_layout);
         // 默认隐藏
         View describeLayout = view.findViewById(R.id.ll_freshnews_describe);
         describeLayout.setVisibility(View.GONE);
         View iconLayout = view.findViewById(R.id.fl_freshnews_icon);
         iconLayout.setVisibility(View.GONE);
        // 系统布局
        systemIconLayout = (FrameLayout) view.findViewById(R.id.fl_system_icon);
        anchorIcon = (CircularImageView) view.findViewById(R.id.iv_dynamic_anchor_icon);
        systemTagIcon = (ImageView) view.findViewById(R.id.iv_system_tag);
        View tAiText = view.findViewById(R.id.fl_dynamic_textAndImage);
        tAiText.setVisibility(View.VISIBLE);
        textAndImageLayout = (LinearLayout) view.findViewById(R.id.ll_dynamic_textAndImage);
        textLayout = (LinearLayout) view.findViewById(R.id.ll_dynamic_textAndImage_text);
        contentText = (TextView) view.findViewById(R.id.tv_dynamic_textAndImage_text);
        dynamicLayout = view.findViewById(R.id.dynamic_ll);
        // Lifts any line limit from the layout so the full post text is shown on this screen.
        contentText.setMaxLines(Integer.MAX_VALUE);
        //视频
        videoBottomBtn = view.findViewById(R.id.ll_video_bom_btn);
        videoSwitchLayout= view.findViewById(R.id.ll_video_switch);
        videoBox = (RelativeLayout)view.findViewById(R.id.rl_ijk_box);
        videoPlayerView = view.findViewById(R.id.cd_ijkPlayer);
        videoSwitchIcon = (ImageView)view.findViewById(R.id.iv_video_switch);
        // 图片

        imageContainer = (FrameLayout) view.findViewById(R.id.fl_textAndImage_image2);
        textContainer = (RelativeLayout) view.findViewById(R.id.rl_dynamic_text);
        systemMsgText = (TextView) view.findViewById(R.id.tv_dynamic_text);
        // 喜欢和评论布局
        loveLayout = (LinearLayout) view.findViewById(R.id.ll_freshnews_love);
        loveNum = (TextView) view.findViewById(R.id.love_num);
        commentLayout = (LinearLayout) view.findViewById(R.id.ll_freshnews_comment);
        commentNum = (TextView) view.findViewById(R.id.comment_num);

        // 顶部悬浮布局
        topLoveCommentLayout = (LinearLayout) view.findViewById(R.id.top_love_comment_ll);
        topLoveLayout = (LinearLayout) view.findViewById(R.id.top_love_ll);
        topLoveNum = (TextView) view.findViewById(R.id.top_love_num_tv);
        topLoveIcon = (ImageView) view.findViewById(R.id.top_love_icon_iv);
        topLeftUpArrow = (LinearLayout) view.findViewById(R.id.top_left_up_arrow_ll);
        topRightUpArrow = (LinearLayout) view.findViewById(R.id.top_right_up_arrow_ll);
        topCommentLayout = (LinearLayout) view.findViewById(R.id.top_comment_ll);
        topCommentNum = (TextView) view.findViewById(R.id.top_comment_num_tv);

        commentEditLayout = (RelativeLayout) view.findViewById(R.id.rl_freshnew_commentoredit);
        leftUpArrow = (LinearLayout) view.findViewById(R.id.left_up_arrow_ll);
        rightUpArrow = (LinearLayout) view.findViewById(R.id.right_up_arrow_ll);
        loveIcon = (ImageView) view.findViewById(R.id.love_iv);
        loveIcon.setOnClickListener(this);
        bottomLoveLayout = (LinearLayout) view.findViewById(R.id.bottom_love_ll);
        bottomCommentLayout = (LinearLayout) view.findViewById(R.id.bottom_comment_ll);
        bottomLoveIcon = (ImageView) view.findViewById(R.id.bottom_love_icon_iv);
        emptyView = (LinearLayout) view.findViewById(R.id.ns_emptyview);
        // viewPager设置页数
        viewPager = (StopScrollViewpager) view.findViewById(R.id.tab_viewpager);
        // A limit of 2 with only two pages keeps both tab fragments alive, so switching tabs does
        // not destroy a list that has already loaded.
        viewPager.setOffscreenPageLimit(2);
        loveFragment = new AnchorPraiseFragment();
        // Both children get this fragment, the shared emoji helper, the refresh layout, the post
        // id and the start page; the comment list also gets the post type and this fragment as its
        // comment-click listener.
        loveFragment.setConfig(this, emojiHelper, refreshLayout, dynamicId, initialPage);
        tabFragments[0] = loveFragment;
        commentFragment = new AnchorDynamicCommentFragment();
        commentFragment.setConfig(this, emojiHelper, refreshLayout, dynamicId, type, initialPage);
        commentFragment.setCommentClickListener(this);
        tabFragments[1] = commentFragment;
        viewPager.setAdapter(new DynamicPagerAdapter(getChildFragmentManager()));
        // The screen opens on the comment tab; currentTab is set to match so bottom-of-scroll
        // loading goes to the comments.
        onTabIndexChanged(PAGENUMBER);
        viewPager.setCurrentItem(PAGENUMBER);
        currentTab = PAGENUMBER;
        // Pull-to-refresh reloads the detail without the loading layout and calls both list loads
        // with true, the same value the comment tab uses on its first show.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadDetail(true);
                if (loveFragment != null) {
                    loveFragment.loadPraises(true);
                }
                if (commentFragment != null) {
                    commentFragment.loadComments(true);
                }
            }
        });
    }

    /**
     * Position of the comment tab in the pager and in tabFragments.
     */
    private static final int PAGENUMBER = 1;
    /**
     * Routes every button to onClick, where login is checked once for all of them, and installs
     * the page and scroll listeners.
     */
    private void setListeners() {
        deleteButton.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        loveLayout.setOnClickListener(this);
        topLoveLayout.setOnClickListener(this);
        topCommentLayout.setOnClickListener(this);
        bottomCommentLayout.setOnClickListener(this);
        bottomLoveLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        imageContainer.setOnClickListener(this);
        chatInput.setOnClickListener(this);
        faceIcon.setOnClickListener(this);
        // The first visit to a page triggers its load and clears its flag: the praise list loads
        // with false and the comment list with true.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        if (loveNeedsLoad) {
                            loveNeedsLoad = false;
                            loveFragment.loadPraises(false);
                        }
                        break;
                    case PAGENUMBER:
                        if (commentNeedsLoad) {
                            commentNeedsLoad = false;
                            commentFragment.loadComments(true);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The top floating bar starts hidden; no code in this class shows it again.
        topLoveCommentLayout.setVisibility(View.GONE);
        // Any touch on the scroll view closes the input bar and keyboard. On ACTION_UP, when the
        // content bottom is within view, the next page of currentTab loads: content 3000, scrollY
        // 1800 and height 1200 give 3000 <= 3000, so it loads. Returning false leaves scrolling to
        // the view.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                chatInput.clearFocus();
                CommonUtils.hideKeyboard(inputLayout.getContext());
                inputLayout.setVisibility(View.GONE);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    View scrollContent = ((NSScrollView) view).getChildAt(0);
                    DebugLog.infoWithTag("AnchorDynamicDetailFragment", "mScrollView" + "   setOnTouchListener");
                    // 滑到底部时加载当前Tab的下一页
                    if (scrollContent.getMeasuredHeight() <= view.getScrollY() + view.getHeight()) {
                        LogUtil.info("PersonalHomePageFragment", "高度2" + currentTab);

                        switch (currentTab) {
                            case 0:
                                loveFragment.loadPraises(false);
                                break;
                            case PAGENUMBER:
                                commentFragment.loadComments(false);
                                break;
                        }
                    }
                }

                return false;
            }
        });
    }


    /**
     * Lets a caller make the comment tab load again the next time it is selected.
     */
    public void setCommentNeedsLoad(boolean needsLoad) {
        this.commentNeedsLoad = needsLoad;
    }

    /**
     * Lets a caller make the praise tab load again the next time it is selected.
     */
    public void setLoveNeedsLoad(boolean needsLoad) {
        this.loveNeedsLoad = needsLoad;
    }

    /**
     * Inflates the detail layout without a parent view.
     */
    @Override
    protected View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.anchor_dynamic_detail_layout, null, false);
    }

    /**
     * 绑定按钮点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Every click here needs an attached activity and a login; without a login a
        // non-cancelable dialog is shown and nothing else runs, including tab switches.
        if (getActivity() == null) {
            return;
        }
        if (!ZalvoTiaApplication.cacheManager.isLogin()) {
            CommonUtils.createNonCancelableLoadingDialog(getActivity(), getString(R.string.login_dynam));
            return;
        }
        switch (view.getId()) {
            // Opening from the bottom comment entry starts a new top-level comment, so any pending
            // reply target is dropped.
            case R.id.ll_freshnews_comment:
                replyTarget = null;
                inputLayout.setVisibility(View.VISIBLE);
                chatInput.requestFocus();
                CommonUtils.toggleKeyboard(chatInput.getContext());
                chatInput.setHint("发表评论");
                break;
            // The top comment entry only switches to the comment tab and resizes the pager with
            // that tab's last reported height.
            case R.id.top_comment_ll:
                viewPager.setCurrentItem(PAGENUMBER);
                selectTab(PAGENUMBER, commentTabHeight);
                break;
            case R.id.love_iv:
            // The like icon sends a praise, and only when it is not already praised;
            // isRecentClick800 drops repeated taps within 800 ms.
                if(ZalvoTiaApplication.currentUser==null){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                if (CommonUtils.isRecentClick800())
                    break;
                // The post is null until the detail loads, so a tap before that sends nothing.
                if (!isPraised) {
                    if (dynamic != null) {
                        praiseDynamic(dynamic);
                    }
                }
                break;
            // Both love entries switch to the praise tab and resize the pager with its last
            // reported height.
            case R.id.ll_freshnews_love:
            case R.id.top_love_ll:
                viewPager.setCurrentItem(0);
                selectTab(0, loveTabHeight);
                break;
            // The same owner rule as in bindDynamic is checked again, which also needs the post to
            // be loaded.
            case R.id.right_tv:
                if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getIs_anchor() == 1
                        && dynamic != null && !TextUtils.isEmpty(dynamic.getInfo().getUid()) &&
                        dynamic.getInfo().getUid().equals(ZalvoTiaApplication.currentUser.getUid() + "")) {
                    showDeletePopup();
                }
                break;
            // Tapping the text field closes the face panel so the keyboard and panel are not both
            // open.
            case R.id.live_chat_input:
                hideFacePanel();
                break;
            // Toggles between panel and keyboard: if the panel is showing it is hidden and the
            // keyboard returns; otherwise the icon switches to the keyboard glyph and the panel
            // opens after a 50 ms delay.
            case R.id.live_face_icon:
                if (isFaceShowing()) {
                    faceIcon.setImageResource(R.drawable.live_input_face_icon);
                    faceHelper.hide();
                    DebugLog.error("live_face_icon  getIsShow true");
                    chatInput.requestFocus();
                    CommonUtils.toggleKeyboard(chatInput.getContext());
                } else {
                    faceIcon.setImageResource(R.drawable.live_input_icon);
                    faceIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            faceHelper.show();
                        }
                    }, 50);
                }
                break;
            case R.id.live_chat_send:
                DebugLog.infoWithTag("AnchorDynamicDetailFragment","点击");
                // Empty text, or a post not yet loaded, shows a toast and keeps the input open;
                // otherwise the bar and keyboard close and the comment is sent, with replyTarget
                // deciding the touid.
                if (dynamic == null || TextUtils.isEmpty(chatInput.getText().toString())) {
                    if (getActivity() != null) {
                        ToastUtil.showToast(getActivity(), "您输入的数据为空");
                    }
                    break;
                }
                inputLayout.setVisibility(View.GONE);
                CommonUtils.hideKeyboard(getActivity());
                DebugLog.infoWithTag("AnchorDynamicDetailFragment","发送数据");
                if (replyTarget == null) {
                    sendComment(type, dynamic.getDynamicid(), replyTarget, chatInput.getText().toString());
                    break;
                }
                sendComment(type, dynamic.getDynamicid(), replyTarget, chatInput.getText().toString());
                break;
            // Opens the album browser at position 0 with every thumbnail, the post id and the
            // owner uid; with no photos the list is sent empty.
            case R.id.fl_textAndImage_image2: {
                    if (dynamic == null) {
                        break;
                    }
                    Intent intent = new Intent(getActivity(), AlbumBrowerActivity.class);
                    intent.putExtra("curPosition", 0);
                    intent.putExtra("dynamicType", 1);
                    intent.putExtra("eId", dynamic.getDynamicid());
                    intent.putExtra("owerId", dynamic.getInfo().getUid());
                    ArrayList<String> photoList = new ArrayList<>();
                    if (dynamic.getPhoto() !=null && dynamic.getPhoto().size() >0) {
                        for (int i = 0; i < dynamic.getPhoto().size(); i++) {
                            photoList.add(dynamic.getPhoto().get(i).getPhotothumburl());
                        }
                    }

                    intent.putStringArrayListExtra("photoList", photoList);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, 0);
                }
                break;

        }
    }

    /*删除动态的弹出*/
    private void showDeletePopup() {
        // The content view and the popup are built only once, and the three click listeners are
        // set again on each show. The popup fills the screen, and its background drawable together
        // with outside-touchable lets taps outside dismiss it.
        if (popupContentView == null && getActivity() != null) {
            // 加载弹出框的布局
            popupContentView = getActivity().getLayoutInflater().inflate(
                    R.layout.popupwindow_albumbrower, null);
        }

        // 弹出框是否已经初始化
        if (deletePopup == null) {
            deletePopup = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            deletePopup.setFocusable(true);
            deletePopup.setBackgroundDrawable(new BitmapDrawable());
            // 设置外部可点击
            deletePopup.setOutsideTouchable(true);
            popupDeleteText = (TextView) popupContentView.findViewById(R.id.tv_save);
            popupDeleteText.setText("删除");
            popupContentView.findViewById(R.id.tv_report).setVisibility(View.GONE);
            popupCancelText = (TextView) popupContentView.findViewById(R.id.tv_cancel);
            popupLayout = (LinearLayout) popupContentView.findViewById(R.id.popuwindow_ll);
        }
        // 删除动态
        popupDeleteText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != deletePopup) {
                    deletePopup.dismiss();
                }

                // The popup closes before the delete request starts, so its own progress dialog is
                // not covered.
                deleteDynamic();
            }
        });
        // 取消删除
        popupCancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消删除
                if (null != deletePopup) {
                    deletePopup.dismiss();
                }
            }
        });

        // Tapping the popup's root layout, outside the buttons, cancels just like the cancel
        // button.
        popupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消删除
                if (null != deletePopup) {
                    deletePopup.dismiss();
                }
            }
        });
        // 显示PopupWindow
        deletePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Reports false when the face panel was never created.
     */
    public boolean isFaceShowing() {
        return faceHelper != null ? faceHelper.isShowing():false;
    }

    /**
     * 删除动态
     */
    private void deleteDynamic() {
        // Uses its own client with URL encoding turned off and the shared progress dialog; it
        // reads the post id, so it is reached only through the owner check that needs a loaded
        // post.
        if (getActivity() == null) {
            return;
        }
        NSHttpClient httpClient = NSHttpClient.create();
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("id", dynamic.getDynamicid());
        if (ZalvoTiaApplication.currentUser != null)
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        httpClient.getRequest("https://api.9xiu.com/dynamic/dynamic/delDynamic", params,
                new BaseJsonHttpResponseHandler<CommentResult>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is shown only while the activity is alive; showing it on a
                        // finishing activity would throw.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (progressDialog == null)
                                progressDialog = CommonUtils.createLoadingDialog(getActivity(), "删除中……", false);
                            progressDialog.show();
                        }
                    }

                    @Override
                    protected CommentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        return parseResult(rawJsonData, isFailure);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString,
                                          CommentResult errorResponse) {
                        onDeleteFailed(statusCode, headers, throwable, responseString, errorResponse);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString,
                                          CommentResult response) {
                        onDeleteSucceeded(statusCode, headers, responseString, response);
                    }

                    protected CommentResult parseResult(String rawJsonData, boolean isFailure) throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        CommentResult result = null;
                        try {
                            result = gson.fromJson(rawJsonData, CommentResult.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    public void onDeleteSucceeded(int statusCode, Header[] headers, String responseBody,
                                                  CommentResult result) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        // On code 200 the square-refresh event is posted with the owner uid and
                        // post id so other screens can drop the post, then the host activity
                        // finishes. Another code shows a toast; a null result only dismisses the
                        // dialog.
                        if (result != null && 200 == result.getCode()) {
                            // 删除动态
                            Bundle args = new Bundle();
                            args.putString("uid", dynamic.getInfo().getUid());
                            args.putLong("dynamicid", dynamic.getDynamicid());
                            MessageBus.getInstance().post("android.dynamic.square.refersh", Broadcaster.DEFAULT_TYPE, args);
                            getActivity().finish();
                        } else if (result != null) {
                            ToastUtil.showToast(getActivity(),
                                    "code == " + result.getCode() + " message == " + result.getMessage());
                        }
                    }

                    public void onDeleteFailed(int statusCode, Header[] headers, Throwable throwable,
                                               String responseString, CommentResult errorResponse) {
                        // A transport failure dismisses the dialog and shows the generic timeout
                        // toast.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        ToastUtil.showToast(getActivity(), "网络连接超时，请重试");
                    }
                });
    }

    /**
     * currentTab is updated after the resize, and tab switches made by buttons go through here so
     * bottom-of-scroll loading follows the chosen tab.
     */
    public void selectTab(int index, int height) {
        onTabIndexChanged(index);
        resetViewPagerHeight(index, height);
        currentTab = index;
    }

    /**
     * Sizes the pager to the tab's content but never shorter than the screen minus the status bar
     * and 48 dp: with a 1920 px long side, a 72 px status bar and density 3 the minimum is 1920 -
     * 72 - 144 = 1704 px. Taller content gets 2 px of slack. Nothing changes while the pager has
     * no child at that index.
     */
    public void resetViewPagerHeight(int index, int height) {
        if (getActivity() == null) {
            return;
        }

        int minHeight = ZalvoTiaApplication.getScreenLongSide(getActivity()) -
                ZalvoTiaApplication.getStatusBarHeight(getActivity())
               - CommonUtils.dpToPxChecked(getActivity(), 48);
        DebugLog.infoWithTag("resetViewPagerHeight", "params.height" +
                ZalvoTiaApplication.getScreenLongSide(getActivity()) +
                "::" +  ZalvoTiaApplication.getStatusBarHeight(getActivity())
                + "::" +CommonUtils.dpToPxChecked(getActivity(), 48));
        if (viewPager.getChildAt(index) == null)
            return;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        if (height < minHeight) {
            params.height = minHeight;
        } else {
            params.height = height + 2;
        }
        viewPager.setLayoutParams(params);
    }

    @Override
    public void onTabHeightChanged(int index, int height) {
        // Only the visible tab resizes the pager, but each report is kept for later selectTab
        // calls.
        if (index == currentTab)
            resetViewPagerHeight(index, height);
        // Index 0 is the praise tab; any other index is stored as the comment tab's height.
        if (index == 0) {
            loveTabHeight = height;
        } else {
            commentTabHeight = height;
        }
    }

    /**
     * @param type       是哪一类动态
     * @param subid      被回复的动态的ID
     * @param replyTo    被要被回复的人
     * @param reviewText 评论的内容
     */
    public void sendComment(int type, long subid, final CommentData replyTo, final String reviewText) {
        // Shows a toast and returns when nobody is logged in, since the token in the URL below
        // needs a current user.
        if (ZalvoTiaApplication.currentUser == null) {
            ToastUtil.showToast(getActivity(), "请先登录！");
            return;
        }
        // Video posts (type 10) are sent with comment type 3; all other types are sent unchanged.
        if (type == 10) {
            type = 3;
        }
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("type", type);
        params.put("subid", subid);
        // 如果touid=0的话，那么评论的是动态，如果touid!=0的话，那么回复的就是对方的评论
        if (replyTo == null)
            params.put("touid", 0);
        else
            params.put("touid", replyTo.getUid());
        params.put("content", reviewText);

        // The token goes in the URL query, while type, subid, touid and content go in the POST
        // body.
        client.postRequest(
                "https://api.9xiu.com/dynamic/comment/addComment?token=" + ZalvoTiaApplication.currentUser.getToken(),
                params, new BaseJsonHttpResponseHandler<CommentResult>() {
                    @Override
                    protected CommentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        return parseResult(rawJsonData, isFailure);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        LogUtil.info("AnchorDynamicDetailFragment", "onStart+");

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (progressDialog == null)
                                progressDialog = CommonUtils.createLoadingDialog(getActivity(), "发送中……", false);
                            progressDialog.show();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString,
                                          CommentResult errorResponse) {
                        onCommentFailed(statusCode, headers, throwable, responseString, errorResponse);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString,
                                          CommentResult response) {
                        onCommentSucceeded(statusCode, headers, responseString, response);
                    }

                    protected CommentResult parseResult(String rawJsonData, boolean isFailure) throws Throwable {
                        CommentResult result = null;
                        LogUtil.info("AnchorDynamicDetailFragment", "rawJsonData+" + rawJsonData);
                        Gson gson = new GsonBuilder().create();
                        try {
                            result = gson.fromJson(rawJsonData, CommentResult.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            // Unparseable JSON also shows a toast here and returns null, which
                            // leaves the input text and reply target untouched.
                            ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
                        }
                        return result;
                    }

                    public void onCommentSucceeded(int statusCode, Header[] headers, String responseBody,
                                                   CommentResult result) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // On code 200 a local comment row is built with the current time in
                        // seconds and the user's uid, avatar and nickname, plus the reply target's
                        // uid, guard id and nickname when replying. The text comes from chatInput,
                        // which is then cleared and its hint restored, and the row is inserted
                        // into the comment list.
                        if (result != null && result.getCode() == 200) {
                            CommentData data = new CommentData();
                            data.setCurtime(System.currentTimeMillis() / 1000);
                            data.setUid(ZalvoTiaApplication.currentUser.getUid());
                            data.setHeadimage(ZalvoTiaApplication.currentUser.getAvatarUrl120());
                            data.setNickname(ZalvoTiaApplication.currentUser.getNickname());
                            if (replyTo != null) {
                                data.setTouid(replyTo.getUid());
                                data.setToguardgid(replyTo.getGuardgid());
                                data.setTonickname(replyTo.getNickname());
                            }
                            if (replyTo != null) {
                                data.setContent(chatInput.getText().toString());
                                chatInput.setText("");
                                chatInput.setHint("回复评论");
                            } else {
                                data.setContent(chatInput.getText().toString());
                                chatInput.setText("");
                                chatInput.setHint("发表评论");
                            }

                            commentFragment.insertComment(data);
                            dynamic.setReplynum(dynamic.getReplynum() + 1);
                            if (dynamic.getReplynum() > 0 && getActivity() != null) {
                                // After a send the counter reads "评论 （n）"; a post with 3 comments
                                // shows "评论 （4）".
                                commentNum.setText("评论 （" + dynamic.getReplynum() + "）");
                                topCommentNum.setText("评论 （" + dynamic.getReplynum() + "）");
                            } else {
                                commentNum.setText("评论");
                                topCommentNum.setText("评论");
                            }
                            // Posts the comment event with the shared owner-uid extras, then drops
                            // the reply target so the next send is a new top-level comment.
                            notifyCommentChanged();
                            replyTarget = null;

                        } else if (result != null) {
                            ToastUtil.showToast(getActivity(),
                                    "code = " + result.getCode() + " message = " + result.getMessage());
                        }

                    }

                    public void onCommentFailed(int statusCode, Header[] headers, Throwable throwable,
                                                String responseString, CommentResult errorResponse) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.showToast(getActivity(), "网络连接超时，请重试");
                    }
                });
    }

    /**
     * Login is checked again because this method is public; the token is sent only when a current
     * user exists.
     */
    public void praiseDynamic(final Dynamic dynamic) {
        if (!ZalvoTiaApplication.cacheManager.isLogin()) {
            CommonUtils.createNonCancelableLoadingDialog(getActivity(), getString(R.string.login_dynam));
            return;
        }
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("subid", dynamic.getDynamicid());
        if (ZalvoTiaApplication.currentUser != null) {
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        client.getRequest("https://api.9xiu.com/dynamic/praise/addPraise", params,
                new BaseJsonHttpResponseHandler<CommentResult>() {
                    @Override
                    protected CommentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        return parseResult(rawJsonData, isFailure);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString,
                                          CommentResult errorResponse) {
                        onPraiseFailed(statusCode, headers, throwable, responseString, errorResponse);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString,
                                          CommentResult response) {
                        onPraiseSucceeded(statusCode, headers, responseString, response);
                    }

                    protected CommentResult parseResult(String rawJsonData, boolean isFailure) throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        CommentResult result = null;
                        try {
                            result = gson.fromJson(rawJsonData, CommentResult.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    public void onPraiseSucceeded(int statusCode, Header[] headers, String responseString,
                                                  CommentResult result) {
                        // On code 200 the praise state is set, a praise row with the user's
                        // avatar, nickname, time in seconds and a fixed text is added to the
                        // praise list, and upnum is raised by one. When called from onClick the
                        // parameter is this fragment's own post, so both refer to the same object.
                        if (result != null && 200 == result.getCode()) {
                            isPraised = true;
                            CommentData data = new CommentData();
                            if (ZalvoTiaApplication.currentUser != null) {
                                data.setHeadimage(ZalvoTiaApplication.currentUser.getAvatarUrl120());
                                data.setNickname(ZalvoTiaApplication.currentUser.getNickname());
                                data.setAddtime(System.currentTimeMillis() / 1000 + "");
                                data.setContent("喜欢了这条动态");
                                dynamic.setIspraise(1);
                                loveFragment.addComment(data);
                                DynamicDetailFragment.this.dynamic.setUpnum(DynamicDetailFragment.this.dynamic.getUpnum() + 1);
                                if (DynamicDetailFragment.this.dynamic.getUpnum() > 0 && getActivity() != null) {
                                    loveNum.setText(DynamicDetailFragment.this.dynamic.getUpnum() + "");
                                    topLoveNum.setText(DynamicDetailFragment.this.dynamic.getUpnum() + "");
                                } else {
                                    loveNum.setText("喜欢");
                                    topLoveNum.setText("喜欢");
                                }
                            }
                            DebugLog.infoWithTag("doPraiseTask", "设置完成");
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                loveIcon.setBackgroundDrawable(getActivity().getResources()
                                        .getDrawable(R.drawable.dynamic_like));
                            } else {
                                loveIcon.setBackground(getActivity().getResources()
                                        .getDrawable(R.drawable.dynamic_like));
                            }
                            // The like icon plays a scale-shake animation after the liked drawable
                            // is set, then the praise event is posted.
                            Animation shakeAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.praise_scale_shake);
                            loveIcon.startAnimation(shakeAnim);
                            notifyPraiseChanged();
                            isPraised = true;
                        } else if (result != null) {
                            ToastUtil.showToast(getActivity(),
                                    "code == " + result.getCode() + " message == " + result.getMessage());
                        }

                    }

                    // A failure shows nothing and leaves isPraised false, so the user can tap
                    // again to retry.
                    public void onPraiseFailed(int statusCode, Header[] headers, Throwable throwable,
                                               String responseString, CommentResult errorResponse) {
                    }
                });
    }



    /**
     * Called by the comment list when a comment is tapped: the input opens with a reply hint
     * naming the author, and the comment becomes replyTarget, so the next send uses its uid as
     * touid.
     */
    @Override
    public void onCommentClick(CommentData data) {
        inputLayout.setVisibility(View.VISIBLE);
        chatInput.requestFocus();
        CommonUtils.toggleKeyboard(chatInput.getContext());
        chatInput.setHint("回复   " + data.getNickname());
        replyTarget = data;
    }

    /**
     * Posts the comment event with the shared extras, whose uid is the post owner once the detail
     * has loaded.
     */
    public void notifyCommentChanged() {
        MessageBus.getInstance().post("com.zalvotia.dynamic.comment", Broadcaster.DEFAULT_TYPE, broadcastArgs);
    }

    /**
     * Posts the praise event with the same shared extras as the comment event.
     */
    public void notifyPraiseChanged() {
        MessageBus.getInstance().post("com.zalvotia.dynamic.praise", Broadcaster.DEFAULT_TYPE, broadcastArgs);
    }

    /**
     * Pauses a playing inline video and records it, so onResume restarts only playback that this
     * pause interrupted.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(getFragmentTag());
        if (videoView != null && videoView.isPlaying()) {
            videoView.pauseVideo();
            videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
            videoPausedOnPause = true;
        }
    }

    /**
     * Stops playback before the fragment is torn down so the player does not keep running.
     */
    @Override
    public void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    /**
     * Serves the fragments already built in bindViews; FragmentPagerAdapter calls getItem only
     * when its child FragmentManager does not already hold a fragment for that position.
     */
    public class DynamicPagerAdapter extends FragmentPagerAdapter {
        public DynamicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments[position];
        }

        @Override
        public int getCount() {
            return tabFragments.length;
        }
    }


    private void onTabIndexChanged(int index) {

    }

    @Override
    public void onTabReady(int index) {

    }

    /**
     * This name is reported to StatisticsUtil at page start in onResume and page end in onPause.
     */
    @Override
    public String getFragmentTag() {
        return "主播动态详情";
    }

}
