/*
 * Shows one user's profile page. It reads uid, toPage and isSelf from the host activity's intent
 * extras, requests the profile over HTTP and fills the header with the avatar, blurred backdrop,
 * counters and the follow, message and add-friend actions. Below the header, four child pages sit
 * in a ViewPager driven by a tab strip. The header restyles itself as the AppBarLayout collapses,
 * and pull-to-refresh asks the current page's child fragment to reload. When viewers open their
 * own page, a floating upload menu offers camera capture, gallery picking and photo management,
 * and camera results come back through onActivityResult. Callbacks share their state through
 * fields such as userId, anchorInfo, isFollowing, isLove and the child fragment references the
 * pager adapter assigns.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.activity.EditUserInfoActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.DynamicAnchorInfo;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AnchorUserCardDialog;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.common.util.FollowHelper;
import com.ixvavel.sixninexiu.common.util.RoomEnterUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.ViewAnimations;
import com.ixvavel.sixninexiu.im.IMAppContext;
import com.ixvavel.sixninexiu.im.IMUserInfoManager;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.PagerTipsTabStrip;
import com.ixvavel.sixninexiu.view.photowings.PhtotoWingsActivity;
import com.ixvavel.sixninexiu.view.photowings.ShowMorePicActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.statusbar.util.StatusBarHelper;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as its own click listener for the header views, with onClick dispatching on view id. It
 * is also the SmartRefreshLayout refresh listener, so a pull reaches onRefresh.
 */
public class PersonalHomePageFragment extends BaseFragment implements OnClickListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener {

    /**
     * Holds the profile from the last successful load, with code 200 and non-null data. It stays
     * null until that response arrives. The more menu, the send-message path and any child page
     * created later read it from here.
     */
    private AnchorInfo anchorInfo;
    /**
     * Holds the MediaStore row that openCamera creates as the capture target. onActivityResult
     * falls back to the returned intent's data only when this is still null, then replaces it with
     * the Uri that rotateImageFile returns.
     */
    private Uri photoUri;
    /**
     * Holds the cache-directory copy of the captured picture, which is handed to
     * ShowMorePicActivity as "takePhotoPath".
     */
    private String photoPath;
    /**
     * Request code for the camera intent. onActivityResult ignores results that carry any other
     * code.
     */
    private static final int IMAGE_CAPTURE = 2;
    private View rootView;
    private CircularImageView avatarImage;
    private TextView idText;
    private TextView nicknameText;
    private TextView fansNumText;
    private TextView attentionNumText;
    private TextView followNumText;
    private TextView attentionText;
    private TextView sendMsgText;
    private TextView addFriendText;
    private ImageView preLevelIcon;
    private TextView familyBadgeText;
    private TextView moreButton;
    private ImageView playStateIcon;
    private FrameLayout pendingVideoIcon;
    private RelativeLayout ugcLayout;
    private LinearLayout deleteLayout;
    private LinearLayout photoLayout;
    private LinearLayout picLayout;
    private ImageView addButton;
    /**
     * Starts empty. initViews sets it from the "uid" extra, and showAnchorInfo later overwrites it
     * with the uid the server returns. It feeds every request, the own-profile checks, which parse
     * it with Long.parseLong, and the arguments of each child page.
     */
    private String userId = "";
    /**
     * toPage :0或未定义打开资料  1 动态  2图片  3视频
     */
    private int pageIndex = 0;
    /**
     * These are the bottom action rows, and onClick matches them by id. After a profile loads,
     * showAnchorInfo makes exactly one of sendMsgLayout and addFriendLayout visible, depending on
     * is_friend.
     */
    private View attentionLayout, sendMsgLayout, addFriendLayout;
    private LinearLayout bottomLayout;
    private FrameLayout bottomFrame;
    private View backgroundView, ugcView;
    /**
     * Records the header state the offset listener saw last. Icons and colours are reapplied only
     * when the state changes, not on every offset event. INTERNEDIATE is any partly collapsed
     * offset.
     */
    private enum CollapsingToolbarLayoutState{
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE;
    }
    /**
     * Starts as null, so the first offset event restyles the header whichever state it falls in.
     */
    private CollapsingToolbarLayoutState collapsingState;
    private TextView toolbarTitle;
    private RelativeLayout tabRoot;
    private View personTopContent;
    /**
     * Created in initViews and used by loadAnchorInfo only. sendFriendRequest builds its own
     * client.
     */
    private com.ixvavel.sixninexiu.common.net.NSHttpClient netClient;
    /**
     * Sends the follow request. It is given attentionText to update and reports the outcome
     * through attentionCallback.
     */
    private FollowHelper attentionHelper = new FollowHelper();
    /**
     * Starts from the server's isfollow flag. The follow and unfollow callbacks and the block
     * callback then change it. onClick uses it to choose between the unfollow dialog and a follow
     * request.
     */
    private boolean isFollowing = false;
    /**
     * True only when the logged-in uid, turned into a string, equals the launch uid. It is
     * computed once in initViews and chooses between the edit and more icons, and between opening
     * the edit screen and the report menu.
     */
    private Boolean isOwnProfile = false;
    /**
     * Copied from the profile's is_love and passed to the unfollow dialog. It is reset to 0 after
     * a successful unfollow.
     */
    private int isLove = 0;
    /**
     * Shows the blurred avatar behind the header. Both the pull listener and the app bar offset
     * listener move it vertically.
     */
    private ImageView backdropImage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This class builds its view in onCreateView instead, so this hook returns null.
     */
    @Override
    protected View inflate(LayoutInflater inflater) {
        return null;
    }

    /**
     * Inflates and wires the layout only the first time it runs. When the view is requested again,
     * the cached rootView is returned unchanged, so initViews, the autoRefresh and the profile
     * request do not repeat.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.personal_homepage_fragment_layout_new, null, false);
            // Avatar display options for Universal Image Loader. RGB_565 stores pixels in 16 bits
            // rather than 32, the same placeholder covers the stub, empty Uri, failure and loading
            // cases, and IN_SAMPLE_INT decodes the image downsampled by an integer factor.
            displayOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showStubImage(R.drawable.anthor_moren)
                    .showImageForEmptyUri(R.drawable.anthor_moren)
                    .showImageOnFail(R.drawable.anthor_moren)
                    .showImageOnLoading(R.drawable.anthor_moren)
                    .cacheOnDisc()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
            // Must come before bindClickListeners, which calls methods on the view fields that
            // initViews assigns.
            initViews(rootView);
            bindClickListeners();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Registers this fragment for the back and more buttons and the three action rows. initViews
     * registers the fan count, follow count, pending-video and add-friend views itself. Every one
     * of these taps ends in the onClick switch.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        sendMsgLayout.setOnClickListener(this);
        addFriendLayout.setOnClickListener(this);
    }

    /**
     * Reads the launch extras, finds the views, applies the own-profile differences, and sets up
     * refresh, header sizing, the pager, the tab listener and the scroll listeners before starting
     * the profile request. userId has to be read first, because isOwnProfile, the id label, the
     * adapter's page arguments and loadAnchorInfo all depend on it.
     */
    private void initViews(View view) {
        if (getActivity() != null) {
            // With no extras, userId stays empty and loadAnchorInfo later shows an error toast and
            // finishes the activity. A missing "uid" key yields null, which TextUtils.isEmpty also
            // treats as empty. "isSelf" defaults to false.
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                userId = bundle.getString("uid");
                pageIndex = bundle.getInt("toPage", 0);
                isSelf = bundle.getBoolean("isSelf");

            } else {
                userId = "";
            }
        }
        if (ZalvoTiaApplication.currentUser != null) {
            // Compares as strings. A logged-in uid of 1024 becomes "1024", which must equal userId
            // exactly. Without a login, isOwnProfile keeps its false default.
            isOwnProfile = (ZalvoTiaApplication.currentUser.getUid() + "").equals(userId);
        }
        netClient = com.ixvavel.sixninexiu.common.net.NSHttpClient.create();
        backButton = (ImageView) view.findViewById(R.id.anchor_back_btn);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        backdropImage=(ImageView) rootView.findViewById(R.id.backdrop);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableHeaderTranslationContent(true);
        // Starts the refresh animation, which leads to onRefresh. onRefresh skips any child page
        // the adapter has not created yet.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableAutoLoadmore(true);
        moreButton = (TextView) view.findViewById(R.id.anchor_more);

        // The icon differs for the owner. setCompoundDrawables draws a drawable only within bounds
        // already set on it, so the bounds are set to the drawable's minimum size first.
        if (isOwnProfile) {

            Drawable drawableRight = getResources().getDrawable(R.drawable.edit_user_profile_icon);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            moreButton.setCompoundDrawables(null, null, drawableRight, null);
        } else {
            Drawable drawableRight = getResources().getDrawable(R.drawable.more);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            moreButton.setCompoundDrawables(null, null, drawableRight, null);
        }
        avatarImage = (CircularImageView) view.findViewById(R.id.imageButton_personal_icon);
        preLevelIcon = (ImageView) view.findViewById(R.id.iv_pre_level_icon);
        familyBadgeText = (TextView) view.findViewById(R.id.family_badge);
        nicknameText = (TextView) view.findViewById(R.id.tv_anchor_nickname);
        fansNumText = (TextView) view.findViewById(R.id.tv_fans_num);
        pendingVideoIcon = (FrameLayout) view.findViewById(R.id.fl_pending_video_icon);
        pendingVideoIcon.setOnClickListener(this);
        fansNumText.setOnClickListener(this);
        attentionNumText = (TextView) view.findViewById(R.id.tv_attention_num);
        playStateIcon = (ImageView) view.findViewById(R.id.iv_play_state);
        followNumText = (TextView) view.findViewById(R.id.tv_follow_num);
        followNumText.setOnClickListener(this);
        attentionLayout = view.findViewById(R.id.ll_attention);
        sendMsgLayout = view.findViewById(R.id.ll_sendMsg);
        addFriendLayout = view.findViewById(R.id.ll_add_friend);
        attentionText = (TextView) view.findViewById(R.id.tv_is_attention);
        sendMsgText = (TextView) view.findViewById(R.id.tv_sendMsg);
        addFriendText = (TextView) view.findViewById(R.id.tv_add_friend);
        addFriendText.setOnClickListener(this);
        ugcView = view.findViewById(R.id.home_ugc);
        backgroundView = view.findViewById(R.id.bg_View);
        ugcLayout = (RelativeLayout) ugcView.findViewById(R.id.ugc);
        deleteLayout = (LinearLayout) ugcView.findViewById(R.id.ugc_delete);
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll__bottom);
        bottomFrame = (FrameLayout) view.findViewById(R.id.fl_bottom);
        idText = (TextView) view.findViewById(R.id.tv_id);
        // The label shows the launch uid. The later reassignment of userId from the server does
        // not update it.
        idText.setText("ID:" + userId);
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);

        tabRoot = (RelativeLayout) view.findViewById(R.id.rl_tab_root);

        mToolBar = (Toolbar) view.findViewById(R.id.toolbar);

        photoLayout = (LinearLayout) ugcView.findViewById(R.id.ugc_photo);
        picLayout = (LinearLayout) ugcView.findViewById(R.id.ugc_pic);
        addButton = (ImageView) ugcView.findViewById(R.id.ugc_add);
        // Parses userId as a number here, so a logged-in viewer needs a numeric uid extra. An
        // empty userId short-circuits before parseLong runs.
        if (ZalvoTiaApplication.currentUser != null && !TextUtils.isEmpty(userId) && ZalvoTiaApplication.currentUser.getUid() == Long.parseLong(userId)) {//如果是自己
            ugcView.setVisibility(View.VISIBLE);
            setupUgcListeners();
            // An anchor viewing their own page loses the bottom follow, message and add-friend
            // bar, and the upload menu stays visible.
            if(ZalvoTiaApplication.currentUser.getIs_anchor()==1){
                bottomLayout.setVisibility(View.GONE);
                ugcView.setVisibility(View.VISIBLE);
            }
        } else {
            ugcView.setVisibility(View.GONE);
        }

        // Created here ahead of time. onClick builds a new one if this reference is ever null.
        moreMenu = new AnchorUserCardDialog();

        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        appBar = (AppBarLayout) view.findViewById(R.id.appbar);
        personTopContent = view.findViewById(R.id.person_top_content);
        // Requires mToolBar, appBar and personTopContent, which the lines above assign.
        setupToolbarHeight();

        viewPager = (ViewPager) view.findViewById(R.id.dyanmic_viewPager);
        // With four pages and a limit of 4, no created page is ever outside the limit, so the
        // adapter keeps every page it creates. The child fragment references then stay tied to
        // live pages for onRefresh.
        viewPager.setOffscreenPageLimit(4);
        tabStrip = (PagerTipsTabStrip) view.findViewById(R.id.moretab_indicator);
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Every callback here is empty. The page reactions are registered through the tab strip
        // below.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabStrip.setViewPager(viewPager);
        tabStrip.setTabTextColors(R.color.public_selece_textcolor, R.color.livehall_tab_text_unselected);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_15));
        tabStrip.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_15));
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // On the image page (position 2), owners see the pending-video button when
            // getNativeVideos() is non-empty, and the upload menu otherwise. Other viewers get no
            // menu. On any other page the pending button hides, and for an owning anchor the
            // bottom bar hides and the menu shows. For example, a non-anchor owner with two local
            // videos sees the pending button on page 2, and on page 1 that button hides while
            // ugcView stays hidden.
            @Override
            public void onPageSelected(int position) {
                if (position == 2) {//图片
                    if (ZalvoTiaApplication.currentUser != null && !TextUtils.isEmpty(userId) && ZalvoTiaApplication.currentUser.getUid() == Long.parseLong(userId)) {//如果是自己
                        if (ZalvoTiaApplication.getNativeVideos().size() > 0) {
                            pendingVideoIcon.setVisibility(View.VISIBLE);
                            ugcView.setVisibility(View.GONE);
                        } else {
                            pendingVideoIcon.setVisibility(View.GONE);
                            ugcView.setVisibility(View.VISIBLE);
                        }
                    } else {/*外人无法看到该功能*/
                        ugcView.setVisibility(View.GONE);
                    }
                } else {
                    pendingVideoIcon.setVisibility(View.GONE);
                    if (ZalvoTiaApplication.currentUser != null&&ZalvoTiaApplication.currentUser.getIs_anchor()==1
                            && !TextUtils.isEmpty(userId) && ZalvoTiaApplication.currentUser.getUid() == Long.parseLong(userId)) {//自己的主页
                        bottomLayout.setVisibility(View.GONE); // 不显示底部布局
                        ugcView.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // This first selection comes from the toPage extra.
        viewPager.setCurrentItem(pageIndex);

        setupScrollListeners();

        // Runs after the pager is set up, and the response fills the header later. Pages created
        // before the response arrives get arguments without anchorInfo.
        loadAnchorInfo(userId);
        DebugLog.error("打印传参2"+isSelf);
        // This selection runs after the toPage one, so it decides the page finally shown: 0 when
        // isSelf is true, 1 otherwise.
        if(!isSelf){
            viewPager.setCurrentItem(1);
        }else{
            viewPager.setCurrentItem(0);
        }

    }


    /**
     * Sizes the toolbar to the status bar height plus dpToPxChecked(44), with top padding of the
     * status bar height plus 1 px so its content sits below the status bar. For a 72 px status bar
     * with dpToPxChecked(44) = 132, the height is 204 and the padding 73.
     */
    private void setupToolbarHeight() {

        ViewGroup.LayoutParams para = mToolBar.getLayoutParams();

        para.height = getStatusBarHeight() + CommonUtils.dpToPxChecked(getActivity(), 44);
        mToolBar.setLayoutParams(para);
        mToolBar.setPadding(0, getStatusBarHeight() + 1, 0, 0);
        // When the status bar is taller than dpToPxChecked(40), the header content gets
        // dpToPxChecked(35) of top padding.
        if (getStatusBarHeight() > CommonUtils.dpToPxChecked(getActivity(), 40)) {
            personTopContent.setPadding(0, CommonUtils.dpToPxChecked(getActivity(), 35), 0, 0);
        }

        // Posted because personTopContent has its measured height only after layout. The app bar
        // height becomes the status bar height plus dpToPxChecked(44), the content height and
        // dpToPxChecked(10). For example, 72 + 132 + 600 + 30 gives 834 px.
        appBar.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams para = appBar.getLayoutParams();
                para.height = getStatusBarHeight() + CommonUtils.dpToPxChecked(getActivity(), 44) + personTopContent.getHeight() + CommonUtils.dpToPxChecked(getActivity(), 10);
                appBar.setLayoutParams(para);
            }
        });
    }

    /**
     * Holds half of the refresh header's latest pull offset and is written by both pull callbacks.
     */
    private int translationOffset=0;
    /**
     * Adds a parallax pull: the backdrop moves down by half the header offset, so a 200 px pull
     * shifts it by 100 px. On collapse the backdrop follows the app bar offset one to one. The
     * same listener swaps the status bar style, icons and colours by state.
     */
    private void setupScrollListeners() {
        refreshLayout.setOnMultiPurposeListener(new com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener() {
            @Override
            public void onHeaderPulling(com.scwang.smartrefresh.layout.api.RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                translationOffset = offset/2;
                backdropImage.setTranslationY(translationOffset);
            }
            @Override
            public void onHeaderReleasing(com.scwang.smartrefresh.layout.api.RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                translationOffset = offset/2;
                backdropImage.setTranslationY(translationOffset);
            }
        });
        // The offset is 0 when the bar is fully expanded and grows negative as it collapses. It
        // reaches minus getTotalScrollRange() when fully collapsed.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                backdropImage.setTranslationY(verticalOffset);
                // Fully expanded. The expanded status bar style is applied on every zero-offset
                // event, outside the state guard, while the collapsed style is applied only on
                // entering COLLAPSED.
                if (verticalOffset == 0) {

                    if (getActivity() != null) {
                        StatusBarHelper.applyExpandedStyle(getActivity());
                    }

                    if (collapsingState != CollapsingToolbarLayoutState.EXPANDED) {
                        collapsingState = CollapsingToolbarLayoutState.EXPANDED;
                        collapsingToolbar.setTitle("EXPANDED");
                        toolbarTitle.setTextColor(getResources().getColor(R.color.white));
                        backButton.setImageResource(R.drawable.anchor_back_pic);
                        tabRoot.setBackgroundColor(getResources().getColor(R.color.transparent));

                        if (isOwnProfile) {//自己
                            Drawable drawableRight = getResources().getDrawable(R.drawable.edit_user_profile_icon);
                            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                            moreButton.setCompoundDrawables(null, null, drawableRight, null);
                        } else {
                            Drawable drawableRight = getResources().getDrawable(R.drawable.more);
                            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                            moreButton.setCompoundDrawables(null, null, drawableRight, null);
                        }
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {

                    if (collapsingState != CollapsingToolbarLayoutState.COLLAPSED) {

                        if (getActivity() != null) {
                            StatusBarHelper.applyCollapsedStyle(getActivity());
                        }

                        collapsingToolbar.setTitle("");
                        collapsingState = CollapsingToolbarLayoutState.COLLAPSED;
                        toolbarTitle.setTextColor(getResources().getColor(R.color.black));
                        backButton.setImageResource(R.drawable.anchor_back_pic_black);
                        tabRoot.setBackgroundColor(getResources().getColor(R.color.white));

                        if (isOwnProfile) {//自己
                            Drawable drawableRight = getResources().getDrawable(R.drawable.edit_user_profile_icon_black);
                            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                            moreButton.setCompoundDrawables(null, null, drawableRight, null);
                        } else {
                            Drawable drawableRight = getResources().getDrawable(R.drawable.more_black);
                            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                            moreButton.setCompoundDrawables(null, null, drawableRight, null);
                        }
                    }

                } else {//中间状态

                    if (collapsingState != CollapsingToolbarLayoutState.INTERNEDIATE) {

                        if (collapsingState == CollapsingToolbarLayoutState.COLLAPSED) {

                        }

                        collapsingToolbar.setTitle("INTERNEDIATE");
                        collapsingState = CollapsingToolbarLayoutState.INTERNEDIATE;

                        toolbarTitle.setTextColor(getResources().getColor(R.color.black));

                        backButton.setImageResource(R.drawable.anchor_back_pic_black);

                        tabRoot.setBackgroundColor(getResources().getColor(R.color.white));

                        if (isOwnProfile) {//自己
                            Drawable drawableRight = getResources().getDrawable(R.drawable.edit_user_profile_icon_black);
                            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                            moreButton.setCompoundDrawables(null, null, drawableRight, null);
                        } else {
                            Drawable drawableRight = getResources().getDrawable(R.drawable.more_black);
                            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                            moreButton.setCompoundDrawables(null, null, drawableRight, null);
                        }
                    }

                }


            }
        });
    }


    /**
     * Checks the uid first, adds the login token when there is one, and issues a GET. A Gson parse
     * error is caught and yields a null response, so a malformed body ends with only the loader
     * hidden.
     */
    private void loadAnchorInfo(String uid) {
        // Request parameters go out without URL-encoding.
        netClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // An empty or null uid sends no request. The user sees an error toast and the host
        // activity is finished.
        if (TextUtils.isEmpty(uid)) {
            ToastUtil.showToast(ZalvoTiaApplication.appContext, "参数错误!");
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        params.put("uid", uid);
        // Anonymous viewers send no token.
        if (ZalvoTiaApplication.currentUser != null) {
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        netClient.getRequest("https://api.liveshow.example/dynamic/artist/getArtistInfo"
                , params, new BaseJsonHttpResponseHandler<DynamicAnchorInfo>() {
                    @Override
                    protected DynamicAnchorInfo parseResponse(String rawJsonData, boolean isFailure) throws
                            Throwable {
                        DebugLog.errorWithTag("anchorInfo", "rawJsonData=" + rawJsonData);
                        DynamicAnchorInfo anchorInfo = null;
                        Gson gson = new GsonBuilder().create();
                        try {
                            anchorInfo = gson.fromJson(rawJsonData, DynamicAnchorInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        return anchorInfo;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // showLoading builds and shows its dialog only while loadingDialog is
                        // still null.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            showLoading();
                        }
                    }


                    // Every failure, whatever the status code, hides the loader and shows the same
                    // timeout toast.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DynamicAnchorInfo response) {
                        throwable.printStackTrace();
                        hideLoading();
                        CommonUtils.showCustomToast("网络连接超时，请重试");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DynamicAnchorInfo response) {
                        DebugLog.infoWithTag("PersonalHomePageFragment", "rawJsonResponse" + rawJsonResponse);
                        hideLoading();
                        // Only code 200 with non-null data changes anything. The field is assigned
                        // before showAnchorInfo runs because that method reads is_love from the
                        // field.
                        if (response != null) {
                            if (response.getCode() == 200) {
                                if (response.getData() != null) {
                                    anchorInfo = response.getData();
                                    showAnchorInfo(response.getData());
                                }
                            }
                        }
                    }
                });
    }

    private AnchorUserCardDialog moreMenu;
    /**
     * Runs after the more menu reports a change. It marks the profile as blocked with is_black set
     * to 1 and resets the follow label and flag. anchorInfo must already be loaded when this runs.
     */
    private com.ixvavel.sixninexiu.common.util.AnchorUserCardDialog.ActionCallback moreMenuListener = new AnchorUserCardDialog.ActionCallback() {
        @Override
        public void onUserChanged() {
            anchorInfo.setIs_black(1);
            attentionText.setText("关注");
            isFollowing = false;
        }
    };


    /**
     * Stores the helper's result as the new follow state, so a failed follow leaves isFollowing
     * false. The "action_attention_success" message is posted whatever the result.
     */
    private FollowHelper.FollowCallback attentionCallback = new FollowHelper.FollowCallback() {
        @Override
        public void onFollowStateChanged(boolean success) {
            isFollowing = success;
            MessageBus.getInstance().post("action_attention_success", Broadcaster.DEFAULT_TYPE, null);
        }
    };


    /**
     * The pager adapter's getItem sets these four child page references. Each stays null until its
     * page is created, which is why onRefresh and showAnchorInfo check for null.
     */
    private DynamicListFragment dynamicFragment;

    private AnchorRecordFragment profileFragment;

    private VideoHallFragment videoFragment;

    private AnchorPhotoFragment photoFragment;



    /**
     * Fills the header from the profile and hands it to the image page if that page exists. It
     * also rebinds the avatar and play-state click handlers to this profile and replaces userId
     * with the server's uid.
     */
    private void showAnchorInfo(final AnchorInfo anchor) {

        if (photoFragment != null) {
            photoFragment.setAnchorInfo(anchor);
        }



        // The credit level is passed as a string, for example 12 becomes "12".
        CommonUtils.setHostLevelImage(anchor.getCreditLevel() + "", preLevelIcon);

        if (!TextUtils.isEmpty(anchor.getFamilyBadge())) {
            familyBadgeText.setText("" + anchor.getFamilyBadge());
        } else {
            familyBadgeText.setText("无");
        }

        isLove=anchorInfo.getIs_love();
        nicknameText.setText(anchor.getNickname());
        fansNumText.setText(anchor.getFanscount() + "  粉丝");
        attentionNumText.setText(anchor.getGuardcount() + " 守护");
        followNumText.setText(anchor.getFollow_num() + " 关注");
        // An isfollow value of 0 means not following, and any other value counts as following.
        if (anchor.getIsfollow() == 0) {
            attentionText.setText("关注");
            isFollowing = false;
        } else {
            attentionText.setText("取消关注");
            isFollowing = true;
        }

        // Universal Image Loader with displayOptions draws the avatar, while the backdrop is the
        // same image loaded through Glide with a blur transformation.
        ZalvoTiaApplication.imageLoader.displayImage(anchor.getHeadimage(), avatarImage, displayOptions);
        RequestOptions options=new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.personpage_head_bg)
                .error(R.drawable.personpage_head_bg)
                .dontAnimate()
                .priority(Priority.NORMAL);

        // BlurTransformation(18, 1) blurs with radius 18 at sampling 1, and
        // DiskCacheStrategy.RESOURCE caches the transformed result on disk.
        RequestOptions options2=
                RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(18,1))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if (getActivity() != null) {
            Glide.with(getActivity())
                    .load(anchor.getHeadimage())
                    .apply(options2)
                    .into(backdropImage);
        }

        // When RoomEnterUtil.loadingDialog is true, the tap finishes the host activity. Otherwise
        // it opens this anchor's room.
        playStateIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RoomEnterUtil.loadingDialog) {
                    getActivity().finish();
                } else {
                    CommonUtils.openRoom(getActivity(), anchor);
                }
            }
        });
        // Opens the album browser with a one-item list at position 0. An empty head image leaves
        // the tap with no effect.
        avatarImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> urlList = new ArrayList<>();
                if (!TextUtils.isEmpty(anchor.getHeadimage())) {
                    urlList.add(anchor.getHeadimage());
                    Intent intent = new Intent(getActivity(), AlbumBrowerActivity.class);
                    intent.putExtra("curPosition", 0);
                    intent.putStringArrayListExtra("photoList", urlList);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, 0);
                }
            }
        });
        // An isplay value of 1 selects the online background, and any other value the offline one.
        if (anchor.getIsplay() == 1) {
            playStateIcon.setBackgroundResource(R.drawable.anchor_info_online);
        } else {
            playStateIcon.setBackgroundResource(R.drawable.anchor_info_offline);
        }

        // An is_friend value of 1 shows the message row. Any other value shows the add-friend row.
        if (anchor.getIs_friend() == 1) {
            addFriendLayout.setVisibility(View.GONE);
            sendMsgLayout.setVisibility(View.VISIBLE);
        } else {
            addFriendLayout.setVisibility(View.VISIBLE);
            sendMsgLayout.setVisibility(View.GONE);
        }

        // From here on, follow, message, friend and list requests use the server's uid.
        userId = anchor.getUid();

    }

    /**
     * Dispatches taps by view id. Most cases first make sure someone is logged in: with no user
     * and an attached activity they show the login dialog and return. If the activity is detached
     * they fall through.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.anchor_back_btn:
                if (getActivity() != null) {
                    CommonUtils.applyCloseTransition(getActivity());
                }
                break;
            // The owner goes to the edit screen. Everyone else gets the report menu, given the
            // code 4 and the current anchorInfo, with moreMenuListener attached.
            case R.id.anchor_more:
                if (ZalvoTiaApplication.currentUser == null) {
                    if (getActivity() != null) {
                        CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_audience));
                        return;
                    }
                }
                if (isOwnProfile) {
                    Intent intent = new Intent(getActivity(), EditUserInfoActivity.class);
                    startActivity(intent);
                } else {
                    if (moreMenu == null) {
                        moreMenu = new AnchorUserCardDialog();
                    }

                    moreMenu.setActionCallback(moreMenuListener);
                    moreMenu.showReportMenu(rootView, getActivity(), 4, anchorInfo);
                }
                break;
            // Opens the pending-video list inside SubPageActivity, which receives the fragment
            // class through the "CLASSFRAMENT" extra.
            case R.id.fl_pending_video_icon:
                if (ZalvoTiaApplication.currentUser == null) {
                    if (getActivity() != null) {
                        CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_audience));
                        return;
                    }
                }
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", PendingVideoFragment.class);
                startActivity(intent);
                break;
            case R.id.ll_attention:
                if (ZalvoTiaApplication.currentUser == null) {
                    if (getActivity() != null) {
                        CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_audience));
                        return;
                    }
                }
                // Covers the detached-activity case the first check lets through, using a
                // different login message.
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(), getString(R.string.live_login_sub));
                    return;
                } else {
                    // Already following leads to the unfollow dialog, which takes isLove. On code
                    // 200 it clears the flag and label, posts "action_follow_change" with the new
                    // status and uid, and resets isLove. Other codes toast the server message, or
                    // a fallback that includes the code.
                    if (isFollowing) {

                        CommonUtils.showUnsubscribeDialog(getActivity(),isLove,userId,ZalvoTiaApplication.currentUser.getToken(),false, new CommonUtils.ResultCallback() {
                            @Override
                            public void onSuccess(BaseResultInfo info) {
                                if (info != null) {
                                    if (info.getCode() == 200) {
                                        isFollowing = false;
                                        attentionText.setText("关注");

                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("attention_status", isFollowing);
                                        bundle.putString("uid", userId);
                                        MessageBus.getInstance().post("action_follow_change", bundle);
                                        ToastUtil.showToast(getActivity(), "已取消关注");
                                        isLove=0;
                                    } else {
                                        String errorMsg = info.getMessage();
                                        if (TextUtils.isEmpty(errorMsg)) {
                                            errorMsg = "操作失败！ 错误码 = " + info.getCode();
                                        }
                                        ToastUtil.showToast(FeedbackAPI.mContext, errorMsg);
                                    }
                                }
                            }
                        });
                    } else {
                        // Not following leads to FollowHelper, which updates attentionText itself
                        // and reports through attentionCallback.
                        attentionHelper.followUser(userId + "", attentionText, isFollowing, null, null, null, attentionCallback);
                    }
                }
                break;
            // Needs a login, where the check returns without a dialog, and a loaded profile. It
            // refuses the viewer's own uid and opens a chat only with friends.
            case R.id.ll_sendMsg:
                if (ZalvoTiaApplication.currentUser == null) {
                    return;
                }
                if (anchorInfo != null && getActivity() != null) {
                    if (String.valueOf(ZalvoTiaApplication.currentUser.getUid()).equals(userId)) {
                        ToastUtil.showToast(ZalvoTiaApplication.appContext, "不能给自己发送消息!");
                        return;
                    }
                    if (anchorInfo.getIs_friend() == 1) {

                        // Prefers the name cached by the IM library. Otherwise it builds a
                        // UserInfo from the profile's nickname and avatar and refreshes the RongIM
                        // cache before the chat opens, so the chat has a name and picture for this
                        // uid.
                        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
                        if (userInfo != null) {
                            IMUserInfoManager.getInstans().startPrivateChat(getActivity(), userId, userInfo.getName());
                            IMAppContext.getInstance().popAllActivity();
                        } else {
                            userInfo = new UserInfo(userId, anchorInfo.getNickname(), TextUtils.isEmpty(anchorInfo.getHeadimage()) ? null : Uri.parse(anchorInfo.getHeadimage()));
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                            IMUserInfoManager.getInstans().startPrivateChat(getActivity(), userId, anchorInfo.getNickname());
                            IMAppContext.getInstance().popAllActivity();
                        }

                    } else {
                        ToastUtil.showToast(ZalvoTiaApplication.appContext, "加为好友之后沟通更方便哦~");
                    }
                }
                break;
            case R.id.tv_add_friend:
                if (ZalvoTiaApplication.currentUser == null) {
                    if (getActivity() != null) {
                        CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_audience));
                        return;
                    }
                }
                // Passes the login check only when the user is logged in, or when the activity is
                // detached.
                sendFriendRequest();
                break;
            case R.id.tv_fans_num:
                if (ZalvoTiaApplication.currentUser == null) {
                    if (getActivity() != null) {
                        CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_audience));
                        return;
                    }
                }
                // Opens the fan list for userId. The intent variable declared in the pending-video
                // case is reused here.
                intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", FansListFragment.class);
                Bundle fans_b = new Bundle();
                fans_b.putString("uid", userId);
                intent.putExtras(fans_b);
                startActivity(intent);
                break;
            case R.id.tv_follow_num:
                if (ZalvoTiaApplication.currentUser == null) {
                    if (getActivity() != null) {
                        CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_audience));
                        return;
                    }
                }
                // Opens the following list for userId.
                intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", FansAttentionFragment.class);
                Bundle atten_b = new Bundle();
                atten_b.putString("uid", userId);
                intent.putExtras(atten_b);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Wires the owner-only upload menu. Tapping the add button closes the menu when both the
     * camera and gallery items are visible and opens it otherwise. While open, backgroundView
     * covers the page and closes the menu when tapped.
     */
    private void setupUgcListeners() {
        ugcLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoLayout.getVisibility() == View.VISIBLE && picLayout.getVisibility() == View.VISIBLE) {
                    ViewAnimations.rotateToClose(addButton);

                    // slideOutAndHide takes the "_in" dimensions and slideInWithFade the "_out"
                    // ones, item by item.
                    ViewAnimations.slideOutAndHide(deleteLayout, getResources().getDimension(R.dimen.pagehome_table_delete_in));
                    ViewAnimations.slideOutAndHide(photoLayout, getResources().getDimension(R.dimen.pagehome_table_photo_in));
                    ViewAnimations.slideOutAndHide(picLayout, getResources().getDimension(R.dimen.pagehome_table_pic_in));

                    backgroundView.setVisibility(View.GONE);

                } else {
                    ViewAnimations.rotateToOpen(addButton);

                    ViewAnimations.slideInWithFade(deleteLayout, getResources().getDimension(R.dimen.pagehome_table_delete_out));
                    ViewAnimations.slideInWithFade(photoLayout, getResources().getDimension(R.dimen.pagehome_table_photo_out));
                    ViewAnimations.slideInWithFade(picLayout, getResources().getDimension(R.dimen.pagehome_table_pic_out));

                    deleteLayout.setVisibility(View.VISIBLE);
                    photoLayout.setVisibility(View.VISIBLE);
                    picLayout.setVisibility(View.VISIBLE);

                    backgroundView.setVisibility(View.VISIBLE);

                }
            }
        });

        backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewAnimations.rotateToClose(addButton);

                ViewAnimations.slideOutAndHide(deleteLayout, getResources().getDimension(R.dimen.pagehome_table_delete_in));
                ViewAnimations.slideOutAndHide(photoLayout, getResources().getDimension(R.dimen.pagehome_table_photo_in));
                ViewAnimations.slideOutAndHide(picLayout, getResources().getDimension(R.dimen.pagehome_table_pic_in));

                backgroundView.setVisibility(View.GONE);
            }
        });

        // Launches the camera, then collapses the menu without animation.
        photoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                openCamera();

                hideUgcButtons();

            }
        });

        // Opens the picture picker in a new task with an empty bundle.
        picLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), PhtotoWingsActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);

                hideUgcButtons();

            }
        });

        // Does nothing unless someone is logged in. Otherwise it opens the photo page in
        // SubPageActivity with flag 1, and that bundle travels nested under the "bundle" extra
        // rather than as the intent's extras.
        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ZalvoTiaApplication.currentUser != null) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", AnchorPhotoFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("flag", 1);

                    intent.putExtra("bundle", bundle);
                    getActivity().startActivity(intent);

                    hideUgcButtons();
                }

            }
        });
    }

    /**
     * Collapses the upload menu right away, with no closing animation for the items.
     */
    protected void hideUgcButtons() {
        // The item choice handlers call this, while the add button and background taps use the
        // animated close.
        deleteLayout.setVisibility(View.GONE);
        photoLayout.setVisibility(View.GONE);
        picLayout.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        ViewAnimations.rotateToClose(addButton);
    }

    /**
     * Turns a camera capture into a cached picture and opens the preview. The steps are: fall back
     * to the intent's Uri, rotate, resolve a file path, decode a scaled bitmap, delete the file at
     * that path, write the bitmap into the dynamic cache, and start ShowMorePicActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture is ignored.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // Any other request code is ignored.
        if (requestCode == IMAGE_CAPTURE) {
            if (photoUri == null && data != null && data.getData() != null) {
                photoUri = data.getData();
            }

            if (photoUri == null) {
                ToastUtil.showToast(getActivity(), "拍照失败   photoUri 为 :" + null);
                return;
            }

            photoUri = CommonUtils.rotateImageFile(getActivity(), photoUri);
            String reallyPath = CommonUtils.getFilePathFromUri(getActivity(),
                    photoUri);

            DebugLog.infoWithTag("PersonalHomePageFragment", "存储路径---------------" + reallyPath);

            // Has to run before the delete below, because it reads the file at reallyPath.
            Bitmap bitmap = CommonUtils.decodeScaledBitmap(reallyPath);

            if (reallyPath != null) {
                // Resolves the same file again through a file Uri and deletes it. The capture then
                // survives only as the decoded bitmap.
                File capturedFile = new File(reallyPath);
                if (capturedFile.exists()) {
                    Uri uri = Uri.fromFile(capturedFile);
                    String path = CommonUtils.getFilePathFromUri(
                            getActivity(), uri);
                    if (reallyPath != null) {
                        File file = new File(path);
                        if (file != null) {
                            file.delete();
                        }
                    }
                }
            }


            if (reallyPath == null) {
                ToastUtil.showToast(getActivity(), "拍照失败");
                return;
            }
            // Keeps the slash and file name of the original path. A reallyPath of
            // "/sdcard/d/abc.jpg" gives getDynamicPath() followed by "/abc.jpg".
            photoPath=CommonUtils.getDynamicPath().concat(reallyPath.substring(reallyPath.lastIndexOf("/")));
            CommonUtils.saveBitmapToCache(bitmap,photoPath);


            // The preview receives the cached path, index 0 and selectType 1, and starts in a new
            // task.
            Intent changeIntent = new Intent(getActivity(), ShowMorePicActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("takePhotoPath",photoPath);
            bundle.putInt("picIndex",0);
            bundle.putInt("selectType",1);

            changeIntent.putExtras(bundle);

            changeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(changeIntent);
        }
    }

    /**
     * Needs mounted external storage and otherwise only shows a toast. The file named after the
     * current millisecond supplies the title of a new MediaStore row, and the camera writes into
     * that row's Uri through EXTRA_OUTPUT. The host activity starts the request with the
     * IMAGE_CAPTURE code.
     */
    public void openCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent img_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            DebugLog.infoWithTag("PersonalHomePageFragment", "---------------  拍照开始");
            ContentValues value = new ContentValues();
            String filePath = CommonUtils.getDynamicDir(getActivity()) + "/"
                    + System.currentTimeMillis() + ".jpg";
            try {
                FileUtils.createFile(filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            value.put(MediaStore.Images.ImageColumns.TITLE, new File(filePath).getName());
            photoUri = getActivity().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
            img_intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            getActivity().startActivityForResult(img_intent, IMAGE_CAPTURE);
        } else {
            ToastUtil.showToast(getActivity(), "本地没有SD卡或SD卡不可用");
        }
    }


    /**
     * showLoading creates this once and keeps it, and hideLoading only dismisses it. Once it
     * exists, later showLoading calls find it non-null and do not show it again.
     */
    private Dialog loadingDialog;
    private DisplayImageOptions displayOptions;
    private ViewPager viewPager;
    private PagerTipsTabStrip tabStrip;
    private ProfilePagerAdapter pagerAdapter;
    private ImageView backButton;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar mToolBar;
    private RefreshLayout refreshLayout;

    public void showLoading() {
        if (loadingDialog == null && getActivity() != null) {
            loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "加载中...", false);
            loadingDialog.show();
        }
    }


    /**
     * Does nothing when no dialog exists or the dialog is already hidden.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Combines a fixed label with the simple class name.
     */
    @Override
    public String getFragmentTag() {
        return "个人主页" + PersonalHomePageFragment.class.getSimpleName();
    }

    // 好友申请
    private void sendFriendRequest() {
        // Builds a new client for each request and posts dstuid and a fixed message text. A parse
        // error shows a toast and returns null, and a null response leads to no UI change.
        com.ixvavel.sixninexiu.common.net.NSHttpClient httpClient = com.ixvavel.sixninexiu.common.net.NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid", userId);
        params.put("content", "请求加为好友");

        httpClient.postRequest("https://api.liveshow.example/im/sendfriendrequest"
                , params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
                    @Override
                    protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable {
                        BaseResultInfo baseResultInfo = null;
                        Gson gson = new GsonBuilder().create();
                        try {
                            baseResultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            ToastUtil.showToast(ZalvoTiaApplication.appContext, "数据解析异常!");
                            e.printStackTrace();
                        }

                        return baseResultInfo;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                            String rawJsonData, BaseResultInfo response) {
                        CommonUtils.showCustomToast("网络连接超时，请重试");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                            BaseResultInfo response) {
                        if (response != null) {
                            // Code 200 shows the server message. Code 408 also opens
                            // RegisterActivity with type 3 when the activity is attached. Every
                            // other code shows the server message too.
                            if (response.getCode() == 200) {
                                ToastUtil.showToast(ZalvoTiaApplication.appContext, response.getMessage());
                            } else if (response.getCode() == 408) {
                                if (getActivity() != null) {
                                    Intent intent = new Intent(getActivity(), RegisterActivity.class);
                                    intent.putExtra("type", 3);
                                    getActivity().startActivity(intent);
                                }
                                ToastUtil.showToast(ZalvoTiaApplication.appContext, response.getMessage());
                            } else {
                                ToastUtil.showToast(ZalvoTiaApplication.appContext, response.getMessage());
                            }
                        }
                    }
                });
    }


    /**
     * Ends the refresh animation after a fixed 1000 ms, whether or not the child load has
     * finished. Only the current page is reloaded, and a page not yet created is skipped.
     */
    @Override
    public void onRefresh(RefreshLayout layout) {
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
            }
        }, 1000);
        switch (viewPager.getCurrentItem()) {

            case 0:
                if (profileFragment != null) {
                    profileFragment.refresh();
                }
                break;
            case 1:
                if (dynamicFragment != null) {
                    // The dynamics page reloads through loadDynamics with both arguments true,
                    // while the other pages call refresh.
                    dynamicFragment.loadDynamics(true, true);
                }
                break;
            case 2:
                if (photoFragment != null) {
                    photoFragment.refresh();
                }
                break;
            case 3:
                if (videoFragment != null) {
                    videoFragment.refresh();
                }
                break;

        }
    }

    /**
     * Provides the four profile pages. Each getItem call builds a new fragment and overwrites the
     * matching field. It passes uid and, once the profile is loaded, anchorInfo as a Serializable.
     */
    public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Titles by position, in the same order as the toPage extra: profile, dynamics, pictures,
         * videos.
         */
        private String titles[] = {"资料", "动态", "图片", "视频"};

        public String[] getTitles() {
            return titles;
        }

        public ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for any position outside 0 to 3, but getCount limits positions to that
            // range.
            Fragment frg = null;

            if (position == 1) {
                dynamicFragment = new DynamicListFragment();
                frg = dynamicFragment;
                Bundle bundle = new Bundle();
                bundle.putString("uid", userId);
                if(anchorInfo!=null)
                    bundle.putSerializable("anchorInfo",anchorInfo);
                frg.setArguments(bundle);
            } else if (position == 0) {
                profileFragment = new AnchorRecordFragment();
                frg = profileFragment;
                Bundle bundle = new Bundle();
                bundle.putString("uid", userId);
                if(anchorInfo!=null)
                    bundle.putSerializable("anchorInfo",anchorInfo);
                frg.setArguments(bundle);
            } else if (position == 2) {
                photoFragment = new AnchorPhotoFragment();
                frg = photoFragment;
                Bundle bundle = new Bundle();
                bundle.putString("uid", userId);
                if(anchorInfo!=null)
                    bundle.putSerializable("anchorInfo",anchorInfo);
                frg.setArguments(bundle);
            } else if (position == 3) {
                videoFragment = new VideoHallFragment();
                frg = videoFragment;
                Bundle bundle = new Bundle();
                bundle.putString("uid", userId);
                if(anchorInfo!=null)
                    bundle.putSerializable("anchorInfo",anchorInfo);
                frg.setArguments(bundle);

            }

            return frg;
        }
    }


    /**
     * Read from the "isSelf" extra and false by default. It sets the page finally selected in
     * initViews.
     */
    boolean isSelf=false;
    /**
     * Sends the back key to the image page, so that page must have been created before this is
     * called.
     */
    public void onBackKeyPressed() {
        DebugLog.error("监听返回按键");
        photoFragment.handleBack();
    }

    /**
     * Looks up the platform "status_bar_height" dimension by name and returns its pixel size, or 0
     * when the resource id is not found. It needs an attached activity.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getActivity().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
