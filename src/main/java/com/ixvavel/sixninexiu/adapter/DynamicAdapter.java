/*
 * Turns a list of Dynamic feed items into rows of a list view. getView inflates a row once, caches
 * its child views in a ViewHolder, and then fills in the item at that position: author, time, a
 * body layout chosen by the item's type, comment previews, like and comment counts, and follow
 * controls. Click handlers on each row open the detail page, a profile, the report page or the
 * login prompt, or send a like through praise. One IjkVideoViewNew, created in the constructor, is
 * shared by all video rows; playVideo moves it into the clicked row or hands it to a fullscreen
 * controller, using viewHolders to strip it from all rows before attaching it elsewhere. Photo and
 * fullscreen viewers open only on SubPageActivity, and while either is open the fullScreenVideo or
 * photoPreview field is set, which handleBack checks before finishing the activity.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.fenlato.widget.media.IjkVideoViewNew;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.ReportActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicCommentSimple;
import com.ixvavel.sixninexiu.bean.DynamicPhotoInfo;
import com.ixvavel.sixninexiu.bean.DynamicSystemMsg;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateUtil;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.FollowHelper2;
import com.ixvavel.sixninexiu.common.util.PhotoBrowser;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.DynamicVideoFullscreenController;
import com.ixvavel.sixninexiu.fragment.DynamicDetailFragment;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.AutoSplitGraidView;
import com.ixvavel.sixninexiu.view.BadgeSpan;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 动态列表适配器
 */
public class DynamicAdapter extends BaseAdapter {
    /**
     * Has to be an Activity. The constructor, the like click, the photo listener and handleBack
     * all cast it, and playVideo and PhotoClickListener compare its class name, parsed from
     * toString, with SubPageActivity.
     */
    private Context context;
    /**
     * Stored as passed, not copied, so getCount and getView read the caller's list on each call.
     * getView also writes to it, giving short-video items a photo list.
     */
    private List<Dynamic> dynamics;
    private EmojiHelper emojiParser;
    /**
     * A scratch builder, reassigned for each text that goes through the emoji parser; it carries
     * nothing from one bind to the next.
     */
    private SpannableStringBuilder contentBuilder;
    private DisplayImageOptions imageOptions, videoImageOptions;
    private ImageLoader imageLoader;
    /**
     * The item behind the last detail-opening click that records it: the text, system-message,
     * comment-more, comment-button, author-block and video-text clicks do, while the 'more' link
     * and the image container do not. It stays null until one of those clicks.
     */
    private Dynamic clickedDynamic;
    /**
     * showFollowActions gates the follow, unfollow and live icons and the fan count.
     * openProfileOnClick decides whether tapping the author block opens the profile page or the
     * detail page.
     */
    private boolean showFollowActions, openProfileOnClick;
    /**
     * Non-null only while a photo viewer is open; onViewerClosed clears it, and handleBack closes
     * the viewer when no fullscreen video is open.
     */
    private PhotoBrowser photoPreview;//图片预览容器
    /**
     * getCount never reports fewer rows than this; positions past the real list are padding rows
     * that getView hides.
     */
    private final int minCount = 6;
    private int maxLength = 200;
    /**
     * setCommentText looks for these placeholders in the formatted comment text, and
     * applyManageLevelSpan and applyToManageLevelSpan either cover each one with a badge or delete
     * it.
     */
    private String manageLevelTag = "[managelevel]";
    private String toManageLevelTag = "[tomanagelevel]";
    /**
     * Cached placeholder lengths, 13 and 15 characters, used to shift offsets when a placeholder
     * is deleted or kept.
     */
    private int manageLevelTagLength;
    private int toManageLevelTagLength;
    private ArrayList<View> inflatedViews = new ArrayList<View>();
    /**
     * Every holder this adapter has inflated, kept for the adapter's life. getView and playVideo
     * walk it to remove the shared player from all rows and reset every play icon. It grows only
     * when getView inflates a new row.
     */
    private ArrayList<ViewHolder> viewHolders = new ArrayList<ViewHolder>();
    /**
     * Non-null while the fullscreen video controller is showing. playVideo ignores SubPageActivity
     * clicks until onPlayerDetached clears it, and handleBack gives it the back press first.
     */
    private DynamicVideoFullscreenController fullScreenVideo;
    public DynamicAdapter(Context context, List<Dynamic> dynamics, EmojiHelper emojiParser, boolean openProfileOnClick,boolean showFollowActions) {
        super();
        this.manageLevelTagLength = manageLevelTag.length();
        this.toManageLevelTagLength = toManageLevelTag.length();
        this.dynamics = dynamics;
        DebugLog.error("创建适配器成功");
        this.context = context;
        this.showFollowActions = showFollowActions;
        this.emojiParser = emojiParser;
        this.openProfileOnClick = openProfileOnClick;
        imageLoader = ZalvoTiaApplication.getImageLoader();
        // Options for avatars and photos: RGB_565 bitmaps, the same default drawable while
        // loading, for an empty URI and on failure, disc caching, and IN_SAMPLE_INT decoding.
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // The same as imageOptions except for EXACTLY_STRETCHED scaling; createPhotoGrid uses
        // these options for the cover of items that carry a short video.
        videoImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        // The cast throws ClassCastException for a context that is not an Activity. The shared
        // player is created only if the activity is not finishing; otherwise videoView stays null.
        Activity activity = (Activity) this.context;
        if (activity != null && !activity.isFinishing()) {
            videoView = new IjkVideoViewNew(context);
        }
    }

    @Override
    public int getCount() {
        // Pads the count up to minCount: a null list or 2 items gives 6 rows, and 10 items gives
        // 10.
        int count = 0;
        if (dynamics != null) {
            count = dynamics.size();
        }
        if (count < minCount) {
            count = minCount;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Only positions below dynamics.size() map to an item. The padding positions that getCount
        // adds have none, and List.get throws for them.
        return dynamics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than item identity.
        return position;
    }

    /**
     * Returns the item recorded by the last detail-opening click that sets it, or null before any
     * such click.
     */
    public Dynamic getClickedDynamic() {
        return clickedDynamic;
    }

    /**
     * Binds one row. It reuses or inflates the view, hides padding rows, and then applies the
     * item's author, a body chosen by type (0 or 1 text and photos, 4 a system message, anything
     * else plain text, with type 10 later switched to the video card), comments, counts, listeners
     * and follow state. Most listeners are set again on every bind so that they capture the
     * current item and holder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View target = null;
        final ViewHolder holder;
        // A new row is inflated only when the list has no view to recycle; the holder keeps its
        // child views so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            target = View.inflate(this.context, R.layout.dynamic_list_item_v2, null);
            holder.anchorInfo = (LinearLayout) target.findViewById(R.id.ll_anchor_info);
//            人物信息布局长图标签
            holder.longPhotoTag = target.findViewById(R.id.tv_longpoto);
//            动态头像
            holder.headPortrait = (CircularImageView) target.findViewById(R.id.ahthor_head_portrait);
            holder.nameText = (TextView) target.findViewById(R.id.tv_anthor_name);

            holder.levelIcon = (ImageView) target.findViewById(R.id.anthor_level);
//            发送时间
            holder.sendTimeText = (TextView) target.findViewById(R.id.tv_dynamic_sendTime);
//            系统消息图标
            holder.systemIconLayout = (FrameLayout) target.findViewById(R.id.fl_system_icon);
            holder.systemAnchorIcon = (CircularImageView) target.findViewById(R.id.iv_dynamic_anchor_icon);
            holder.systemTagIcon = (ImageView) target.findViewById(R.id.iv_system_tag);
//           上部文本图片布局
            holder.textAndImageLayout = (LinearLayout) target.findViewById(R.id.ll_dynamic_textAndImage);
//            文本布局
            holder.textAndImageTextLayout = (LinearLayout) target.findViewById(R.id.ll_dynamic_textAndImage_text);
            holder.textAndImageText = (TextView) target.findViewById(R.id.tv_dynamic_textAndImage_text);
            holder.textAndImageMore = (TextView) target.findViewById(R.id.tv_textAndImage_more);
//            动态图片
            holder.imageContainer = (FrameLayout) target.findViewById(R.id.fl_textAndImage_image);

            holder.textLayout = (RelativeLayout) target.findViewById(R.id.rl_dynamic_text);
            holder.dynamicText = (TextView) target.findViewById(R.id.tv_dynamic_text);
//            评论
            holder.commentLayout = (LinearLayout) target.findViewById(R.id.ll_dynamic_comment);
            holder.comment1Text = (TextView) target.findViewById(R.id.dynamic_comment_01);
            holder.comment2Text = (TextView) target.findViewById(R.id.dynamic_comment_02);
            holder.comment3Text = (TextView) target.findViewById(R.id.dynamic_comment_03);
            holder.commentMoreText = (TextView) target.findViewById(R.id.dynamic_comment_more);
//            喜欢数
            holder.loveNumText = (TextView) target.findViewById(R.id.love_num);
            holder.commentNumText = (TextView) target.findViewById(R.id.comment_num);
//            喜欢按钮
            holder.loveLayout = (LinearLayout) target.findViewById(R.id.ll_freshnews_love);
            holder.loveIcon = (ImageView) target.findViewById(R.id.love_iv);
//            评论按钮
            holder.commentBtnLayout = (LinearLayout) target.findViewById(R.id.ll_freshnews_comment);
//            举报
            holder.reportLayout = (LinearLayout) target.findViewById(R.id.ll_freshnews_report);
//            直播开关
            holder.attentionIcon = (ImageView) target.findViewById(R.id.iv_attention_btn);
//            取消关注按钮
            holder.cancelAttentionBtn = (TextView) target.findViewById(R.id.cacel_attention_btn);
//            订阅按钮
            holder.subscribeBtn = (TextView) target.findViewById(R.id.ll_subscribe_btn);
//            关注数
            holder.concernText = (TextView) target.findViewById(R.id.tv_concern);
            holder.concernDivider = target.findViewById(R.id.v_concern);
//            底部滚动提示栏
            holder.videoBottomBar = target.findViewById(R.id.ll_video_bom_btn);
//            底部滚动文字
            holder.rollText = (TextView) target.findViewById(R.id.tv_roll);
//            开始播放按钮
            holder.videoSwitchIcon = (ImageView) target.findViewById(R.id.iv_video_switch);
            holder.videoSwitchBtn = target.findViewById(R.id.ll_video_switch);
            holder.ijkPlayerContainer = target.findViewById(R.id.cd_ijkPlayer);
            holder.ijkBox = (RelativeLayout) target.findViewById(R.id.rl_ijk_box);

            // The holder travels with the view as its tag and is also registered in viewHolders,
            // so player cleanup can reach rows that are not being bound.
            target.setTag(holder);
            viewHolders.add(holder);
        } else {
            target = convertView;
            holder = (ViewHolder) target.getTag();
        }
        // Padding rows from getCount keep their space but are drawn invisible, and a recycled view
        // is made visible again for a real item.
        if (this.dynamics.size() <= position) {
            target.setVisibility(View.INVISIBLE);
            return target;
        } else {
            target.setVisibility(View.VISIBLE);
        }

        final Dynamic dynamic = dynamics.get(position);
        // A short-video item without photos gets a one-entry photo list built from the video's
        // cover, id and URL and flagged as video. The photo grid can then show the cover, and
        // PhotoClickListener can tell from the flag that it should play.
        if (dynamic.getShortvideo() != null && dynamic.getPhoto() == null) {
            List<DynamicPhotoInfo> photoList = new ArrayList<>();
            DynamicPhotoInfo dynamicPhotoInfo = new DynamicPhotoInfo();
            dynamicPhotoInfo.setPhotothumburl(dynamic.getShortvideo().getVideoImage());
            dynamicPhotoInfo.setVideo(true);
            dynamicPhotoInfo.setVideoid(dynamic.getShortvideo().getVideoid());
            dynamicPhotoInfo.setVideoUrl(dynamic.getShortvideo().getVideoUrl());
            photoList.add(dynamicPhotoInfo);
            // The list is stored on the item itself, so later binds of the same item see a photo
            // list and take the else branch, leaving holder.isVideo false.
            dynamic.setPhoto(photoList);
            holder.isVideo = true;
        } else {
            holder.isVideo = false;
        }
        // 加载动态用户信息
        if (dynamic.getInfo() != null) {
            // The tag caches the avatar URL last shown in this row, so the avatar is reloaded only
            // when it changes.
            if (holder.headPortrait.getTag() == null || !holder.headPortrait.getTag().equals(dynamic.getInfo().getHeadimage())) {
                imageLoader.displayImage(dynamic.getInfo().getHeadimage(),
                        holder.headPortrait, imageOptions);
                holder.headPortrait.setTag(dynamic.getInfo().getHeadimage());
            }
            holder.nameText.setText(dynamic.getInfo().getNickname());
            holder.levelIcon.setImageDrawable(context.getResources().getDrawable
                    (CommonUtils.getHostLevelIcon(dynamic.getInfo().getCreditLevel())));

        } else {
            // Without author info the avatar is given an empty URI, which these options map to the
            // default drawable, and the name is cleared.
            imageLoader.displayImage(
                    "",
                    holder.headPortrait, imageOptions);
            holder.nameText.setText("");
        }
        // 发送时间
        holder.sendTimeText.setText(DateUtil.formatSmartTime(dynamic.getAddtime()));
        // Types 0 and 1 use the text-and-photos layout; the video bar is hidden and isVideo is
        // forced to false here.
        if (dynamic.getType() == 0 || dynamic.getType() == 1) {
//          文本加图片
            holder.isVideo = false;
            holder.videoBottomBar.setVisibility(View.GONE);
            holder.textLayout.setVisibility(View.GONE);
            holder.textAndImageLayout.setVisibility(View.VISIBLE);
            // Opens the detail page with the item's own type and records the item as the clicked
            // one.
            holder.textAndImageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", dynamic.getDynamicid());
                    clickedDynamic = dynamic;
                    bundle.putInt("type", dynamic.getType());
                    intent.putExtras(bundle);

                    context.startActivity(intent);
                }
            });
            // Non-empty text is shown after passing through emojiParser.replaceWithResourceFaces;
            // the 'more' link is always hidden in this branch.
            if (!TextUtils.isEmpty(dynamic.getContent())) {
                holder.textAndImageTextLayout.setVisibility(View.VISIBLE);
                contentBuilder = new SpannableStringBuilder(dynamic.getContent());
                holder.textAndImageText.setText(emojiParser.replaceWithResourceFaces(contentBuilder));
                holder.textAndImageMore.setVisibility(View.GONE);
//                展开
                holder.textAndImageMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", dynamic.getDynamicid());
                        bundle.putInt("type", dynamic.getType());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            } else {
                // With no text, the image container itself opens the detail page instead.
                holder.textAndImageTextLayout.setVisibility(View.GONE);
                holder.imageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", dynamic.getDynamicid());
                        bundle.putInt("type", dynamic.getType());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
            // The container's width starts at the screen's short side and its height follows the
            // photo count, making room for the grid that createPhotoGrid fills.
            if (dynamic.getPhoto() != null && dynamic.getPhoto().size() > 0) {
                holder.imageContainer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = holder.imageContainer.getLayoutParams();
                layoutParams.width = ZalvoTiaApplication.getScreenShortSide(context);

                // A single photo is sized from its thumbnail dimensions. A landscape thumbnail
                // gets half of dpToPxChecked(461) wide by half of dpToPxChecked(300) tall.
                if (dynamic.getPhoto().size() == 1) {
                    int thumbw = dynamic.getPhoto().get(0).getThumbw();
                    int thumbh = dynamic.getPhoto().get(0).getThumbh();
                    if (thumbw > thumbh) {
                        layoutParams.height = CommonUtils.dpToPxChecked(context, 300) / 2;
                        layoutParams.width = CommonUtils.dpToPxChecked(context, 461) / 2;
                    } else if (thumbw >= thumbh && thumbh != 0 && thumbw != 0) {
                        layoutParams.height = (CommonUtils.dpToPxChecked(context, 200));
                        layoutParams.width = (CommonUtils.dpToPxChecked(context, 200));
                    } else {
                        // Thumbnails taller than wide, and those with both sides 0, land here and
                        // get half of dpToPxChecked(300) wide by half of dpToPxChecked(400) tall.
                        layoutParams.height = CommonUtils.dpToPxChecked(context, 400) / 2;
                        layoutParams.width = CommonUtils.dpToPxChecked(context, 300) / 2;
                        // The integer ratio of height to width, set to 0 when the width is 0. For
                        // a 300 by 1300 thumbnail it is 4 and the long-photo tag shows; for 300 by
                        // 1100 it is 3 and the tag is hidden.
                        int rate = thumbw == 0 ? 0 : thumbh / thumbw;
                        if (rate > 3) {
                            holder.longPhotoTag.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams longPhotoLayoutParams = (RelativeLayout.LayoutParams) holder.longPhotoTag.getLayoutParams();
                            longPhotoLayoutParams.setMargins(CommonUtils.dpToPxChecked(context, 235) / 2, CommonUtils.dpToPxChecked(context, 350) / 2, 0, 0);
                            holder.longPhotoTag.setLayoutParams(longPhotoLayoutParams);
                        } else {
                            holder.longPhotoTag.setVisibility(View.INVISIBLE);
                        }
                    }
                } else if (dynamic.getPhoto().size() == 2) {
                    // Multi-photo heights use the short side minus dpToPxChecked(20). If that is
                    // 1080 minus 60, or 1020, then two photos give 510, three give 340, four to
                    // six give 680 (two rows), and seven or more give 1020.
                    layoutParams.height = (ZalvoTiaApplication.getScreenShortSide(context) - CommonUtils.dpToPxChecked(context, 20)) * 2 / 4;
                } else if (dynamic.getPhoto().size() > 2 && dynamic.getPhoto().size() <= 3) {
                    layoutParams.height = (ZalvoTiaApplication.getScreenShortSide(context) - CommonUtils.dpToPxChecked(context, 20)) / 3;
                } else if (dynamic.getPhoto().size() > 3 && dynamic.getPhoto().size() <= 6) {
                    layoutParams.height = (ZalvoTiaApplication.getScreenShortSide(context) - CommonUtils.dpToPxChecked(context, 20)) * 2 / 3;
                } else if (dynamic.getPhoto().size() > 6) {
                    layoutParams.height = (ZalvoTiaApplication.getScreenShortSide(context) - CommonUtils.dpToPxChecked(context, 20));
                }
                holder.imageContainer.setLayoutParams(layoutParams);
                // The container is reused across binds, so the previous grid is removed before a
                // new one is built for this item.
                holder.imageContainer.removeAllViews();
                AutoSplitGraidView mGridView = createPhotoGrid(dynamics.get(position), holder);
                holder.imageContainer.addView(mGridView);
            } else {
                holder.imageContainer.setVisibility(View.GONE);
            }
        } else if (dynamic.getType() == 4) {
            holder.videoBottomBar.setVisibility(View.GONE);
            holder.textAndImageLayout.setVisibility(View.GONE);
            holder.textLayout.setVisibility(View.VISIBLE);
            // 系统消息
            Gson gson = new GsonBuilder().create();
            DynamicSystemMsg msg = null;
            // Malformed JSON is logged and leaves msg null, which clears the text further down.
            // Gson also returns null for null content.
            try {
                msg = gson.fromJson(dynamic.getContent(), DynamicSystemMsg.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
//            如果有系统消息
            if (msg != null) {
                if (msg.getType() == 1) {//升级
                    holder.systemIconLayout.setVisibility(View.VISIBLE);
                    // As with the row avatar, the avatar is reloaded only when its URL differs
                    // from the tag. This branch also reads getInfo() without a null
                    // check.
                    if (holder.systemAnchorIcon.getTag() == null || !holder.systemAnchorIcon.getTag().equals(dynamic.getInfo().getHeadimage())) {

                        imageLoader.displayImage(
                                dynamic.getInfo().getHeadimage(),
                                holder.systemAnchorIcon, imageOptions);
                        holder.systemAnchorIcon.setTag(dynamic.getInfo().getHeadimage());
                    }
                    holder.systemTagIcon.setImageResource(R.drawable.system_msg_leveup);
                    // The level number gets a space inserted before it, and a BadgeSpan with that
                    // level's icon covers it through the end of the text. With level 12 and
                    // content 'reached 12', the text becomes 'reached  12' and the span starts at
                    // the index of '12'. String.replace touches every occurrence. The text has to
                    // contain the number, or indexOf returns -1 and setSpan rejects that start.
                    String levelStr = msg.getLevel() + "";
                    String content = msg.getContent().replace(levelStr, " " + levelStr);
                    int startIndex = content.indexOf(levelStr);

                    SpannableStringBuilder levelBuilder = new SpannableStringBuilder(
                            content);
                    int icon = CommonUtils.getHostLevelIcon(msg.getLevel());

                    levelBuilder.setSpan(new BadgeSpan(this.context, icon, 0), startIndex,
                            content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.dynamicText.setText(levelBuilder);

                } else if (msg.getType() == 2) {
//                    开通守护
                    holder.videoBottomBar.setVisibility(View.GONE);
                    holder.systemIconLayout.setVisibility(View.VISIBLE);
                    // The tag is not updated in this branch; the guard image and text are set on
                    // every bind.
                    if (holder.systemAnchorIcon.getTag() == null || !holder.systemAnchorIcon.getTag().equals(dynamic.getInfo().getHeadimage())) {
                        imageLoader.displayImage(
                                dynamic.getInfo().getHeadimage(),
                                holder.systemAnchorIcon, imageOptions);
                    }
                    holder.systemTagIcon.setImageResource(R.drawable.system_msg_guard);
                    holder.dynamicText.setText(msg.getContent());


                } else {
                    // Other message types show the plain text with no icon.
                    holder.videoBottomBar.setVisibility(View.GONE);
                    holder.systemIconLayout.setVisibility(View.GONE);
                    holder.dynamicText.setText(msg.getContent());
                }
            } else {
                // Content that did not parse leaves an empty text row with no icon.
                holder.videoBottomBar.setVisibility(View.GONE);
                holder.systemIconLayout.setVisibility(View.GONE);
                holder.dynamicText.setText("");
            }
            // Tapping a system message opens the detail page with type 0, not the item's own type
            // 4.
            holder.textLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", dynamic.getDynamicid());
                    clickedDynamic = dynamic;
                    bundle.putInt("type", 0);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        } else {
            // Every other type, 10 included, shows the content as emoji-parsed plain text; for
            // type 10 with a short video, bindVideoItem later switches the row to the video card.
            holder.textAndImageLayout.setVisibility(View.GONE);
            holder.textLayout.setVisibility(View.VISIBLE);
            holder.systemIconLayout.setVisibility(View.GONE);
            contentBuilder = new SpannableStringBuilder(dynamic.getContent());
            holder.dynamicText.setText(emojiParser.replaceWithResourceFaces(contentBuilder));
        }
        // 评论
        if (dynamic != null && dynamic.getComment() != null && dynamic.getComment().size() > 0) {
            // The comment block is set to GONE in every branch here. The three TextViews are also
            // set to GONE and filled from the first one to three comments; setCommentText only
            // sets their text.
            holder.commentLayout.setVisibility(View.GONE);
            if (dynamic.getComment().size() == 1) {
                holder.comment1Text.setVisibility(View.GONE);
                holder.comment2Text.setVisibility(View.GONE);
                holder.comment3Text.setVisibility(View.GONE);
                holder.commentMoreText.setVisibility(View.GONE);
                setCommentText(dynamic.getComment().get(0), holder.comment1Text);
            } else if (dynamic.getComment().size() == 2) {
                holder.comment1Text.setVisibility(View.GONE);
                holder.comment2Text.setVisibility(View.GONE);
                holder.comment3Text.setVisibility(View.GONE);
                holder.commentMoreText.setVisibility(View.GONE);
                setCommentText(dynamic.getComment().get(0), holder.comment1Text);
                setCommentText(dynamic.getComment().get(1), holder.comment2Text);
            } else if (dynamic.getComment().size() == 3) {
                holder.comment1Text.setVisibility(View.GONE);
                holder.comment2Text.setVisibility(View.GONE);
                holder.comment3Text.setVisibility(View.GONE);
                setCommentText(dynamic.getComment().get(0), holder.comment1Text);
                setCommentText(dynamic.getComment().get(1), holder.comment2Text);
                setCommentText(dynamic.getComment().get(2), holder.comment3Text);
            } else if (dynamic.getComment().size() > 3) {
                holder.comment1Text.setVisibility(View.GONE);
                holder.comment2Text.setVisibility(View.GONE);
                holder.comment3Text.setVisibility(View.GONE);
                setCommentText(dynamic.getComment().get(0), holder.comment1Text);
                setCommentText(dynamic.getComment().get(1), holder.comment2Text);
                setCommentText(dynamic.getComment().get(2), holder.comment3Text);
                holder.commentMoreText.setVisibility(View.GONE);
            }

        } else {
            holder.commentLayout.setVisibility(View.GONE);
        }
        // 是否已喜欢
        if (dynamic.getIspraise() == 1) {
            // setBackground exists from API 16 (JELLY_BEAN); older releases use
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.loveIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dynamic_like));
            } else {
                holder.loveIcon.setBackground(context.getResources().getDrawable(R.drawable.dynamic_like));
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.loveIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dynamic_like_normal));
            } else {
                holder.loveIcon.setBackground(context.getResources().getDrawable(R.drawable.dynamic_like_normal));
            }
        }
        // A zero count shows a label instead of the number, and the comment count below does the
        // same.
        if (dynamic.getUpnum() > 0) {
            holder.loveNumText.setText(dynamic.getUpnum() + "");
        } else {
            holder.loveNumText.setText("喜欢");
        }
        if (dynamic.getReplynum() > 0) {
            holder.commentNumText.setText(dynamic.getReplynum() + "");
        } else {
            holder.commentNumText.setText("评论");
        }
//        查看更多评论
        holder.commentMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
                Bundle bundle = new Bundle();
                bundle.putLong("id", dynamic.getDynamicid());
                clickedDynamic = dynamic;
                bundle.putInt("type", 0);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.loveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that CommonUtils.isRecentClick800 reports as coming too soon after
                // the previous one.
                if (CommonUtils.isRecentClick800()) {
                    return;
                }
                // A logged-out user gets the login prompt, and no request is sent.
                if (!ZalvoTiaApplication.cacheManager.isLoggedIn()) {
                    CommonUtils.initLoginHelper((Activity) context, ZalvoTiaApplication.appContext.getString(R.string.login_dynam));
                    return;
                }
                // Only an item that is not yet liked sends a request; tapping a liked item does
                // nothing, so this row has no unlike. The holder's views are passed so that praise
                // can update them on success.
                if (dynamic.getIspraise() == 0) {
                    praise(dynamic, holder.loveNumText, holder.loveIcon);
                }
            }
        });
//      评论按钮
        holder.commentBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
                Bundle bundle = new Bundle();
                bundle.putLong("id", dynamic.getDynamicid());
                clickedDynamic = dynamic;
//                动态详情type
                bundle.putInt("type", 0);
//               跳转到第1个包含评论页的位置
                bundle.putInt("toPage", 1);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
//        举报
        holder.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report page receives tag 0 and the item id as a string.
                Intent intent = new Intent(context, ReportActivity.class);
                intent.putExtra("reportTag", 0);
                intent.putExtra("reportRid", "" + dynamic.getDynamicid());
                context.startActivity(intent);
            }
        });

        holder.anchorInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With openProfileOnClick set, the author's uid opens the profile page with
                // roomType 1. Otherwise the detail page opens, and only for items that have author
                // info.
                if (openProfileOnClick) {
                    //                跳转到个人主页
                    Intent intent = new Intent(context,
                            TranslucentSubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("roomType", 1);
                    bundle.putString("uid", dynamic.getInfo().getUid());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    if (dynamic.getInfo() != null) {
                        Intent intent = new Intent(context,
                                SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", dynamic.getDynamicid());
                        clickedDynamic = dynamic;
//                动态详情type
                        bundle.putInt("type", 0);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }

            }
        });

        holder.cancelAttentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper starts the unfollow request when it is created; the instance is not
                // kept. Success brings back the follow button in place of this one.
                new FollowHelper2(context, false, false, dynamic.getInfo().getUid()) {
                    @Override
                    protected void onFollowResult(Boolean success) {
                        // On success the unfollow button gives way to the follow button; a failed
                        // request leaves both buttons as they are.
                        if (success) {
                            holder.subscribeBtn.setVisibility(View.VISIBLE);
                            holder.cancelAttentionBtn.setVisibility(View.INVISIBLE);
                        }
                    }
                };
            }
        });
//        关注按钮
        holder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                关注主播
                new FollowHelper2(context, false, true, dynamic.getInfo().getUid()) {
                    @Override
                    protected void onFollowResult(Boolean success) {
                        // After a successful follow, the follow button is removed and the unfollow
                        // button shown; for a live author the live icon is hidden too.
                        if (success) {
                            holder.subscribeBtn.setVisibility(View.GONE);
                            holder.cancelAttentionBtn.setVisibility(View.VISIBLE);
                            if (dynamic.getIsplay() == 1) {
                                holder.attentionIcon.setVisibility(View.GONE);
                            }

                        }
                    }
                };
            }
        });

        // A debug trace of the live and follow flags that choose which buttons show below.
        DebugLog.error((dynamic.getInfo() != null ? dynamic.getInfo().getNickname() : "") + "打印是否开播" + dynamic.getIsplay() + "打印是否关注" + dynamic.getIsfollow());
//        如果开播了
        if (dynamic.getIsplay() == 1) {
//            隐藏关注和已关注
            holder.subscribeBtn.setVisibility(View.INVISIBLE);
            holder.cancelAttentionBtn.setVisibility(View.INVISIBLE);
            // The live indicator replaces both follow buttons, which stay INVISIBLE so the layout
            // keeps their space; Glide loads the drawable with animation turned off.
            holder.attentionIcon.setVisibility(View.VISIBLE);
            RequestOptions mRequestOptions = new RequestOptions().priority(Priority.NORMAL).dontAnimate();
            Glide.with(context).load(R.drawable.attention_list_live).apply(mRequestOptions).into(holder.attentionIcon);
        } else {
//            如果已关注
            if (dynamic.getIsfollow() == 1) {
                holder.subscribeBtn.setVisibility(View.INVISIBLE);
                holder.cancelAttentionBtn.setVisibility(View.VISIBLE);
            } else {
                // Not followed: only the follow button is shown.
                holder.subscribeBtn.setVisibility(View.VISIBLE);
                holder.cancelAttentionBtn.setVisibility(View.INVISIBLE);
            }
        }
//        是否显示关注主播按钮
        if (!showFollowActions) {
            // When follow actions are off, this overrides whatever the live and follow checks
            // above chose, so it has to run after them.
            holder.subscribeBtn.setVisibility(View.GONE);
            holder.cancelAttentionBtn.setVisibility(View.GONE);
            holder.attentionIcon.setVisibility(View.GONE);
        }
//      滚动文字
        holder.rollText.setText(dynamic.getInfo() != null ? dynamic.getInfo().getNickname() : "");
//        显示关注数
        if (showFollowActions) {
            // The fan count is shown and hidden together with the follow controls.
            holder.concernText.setText(dynamic.getFanscount() + "关注");
            holder.concernText.setVisibility(View.VISIBLE);
            holder.concernDivider.setVisibility(View.VISIBLE);
        } else {
            holder.concernText.setVisibility(View.GONE);
            holder.concernDivider.setVisibility(View.GONE);
        }
        // 移除所有条目中的播放器
        for (int i = 0; i < viewHolders.size(); i++) {
            // Every bind strips the shared player from all rows, so binding any row also takes the
            // player out of the row that held it. The play icons are not reset here.
            viewHolders.get(i).ijkBox.removeAllViews();
        }
        // Type 10 runs after all the shared setup above and overrides the body layout.
        if (dynamic.getType() == 10) {
            bindVideoItem(holder, position, dynamic);

        }
        return target;
    }

    /**
     * Turns a type 10 row into a video card: text above, a cover grid sized to the card, a marquee
     * bar with the author's name, and two play targets. An item without a short video keeps the
     * plain text layout and only loses the bar.
     */
    private void bindVideoItem(ViewHolder holder, int position, Dynamic dynamic) {

        if (dynamics.get(position).getShortvideo() != null) {

            if (!TextUtils.isEmpty(dynamic.getContent())) {
                holder.textAndImageTextLayout.setVisibility(View.VISIBLE);
                contentBuilder = new SpannableStringBuilder(dynamic.getContent());
                holder.textAndImageText.setText(emojiParser.replaceWithResourceFaces(contentBuilder));
                // For video items the 'more' link stays hidden and its listener does nothing.
                holder.textAndImageMore.setVisibility(View.GONE);
                holder.textAndImageMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                holder.textAndImageTextLayout.setVisibility(View.GONE);
            }

            // Opens the detail page with type 10 and records the item as the clicked one.
            holder.textAndImageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", dynamic.getDynamicid());
                    clickedDynamic = dynamic;
                    bundle.putInt("type", dynamic.getType());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            holder.textLayout.setVisibility(View.GONE);
            holder.textAndImageLayout.setVisibility(View.VISIBLE);
            holder.imageContainer.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = holder.imageContainer.getLayoutParams();
            // The card is the short side divided by 1.6 wide and 1.7 times that tall. A 1080 short
            // side gives 675 by 1147 (1147.5 truncated). The bar below is 7 narrower at 668, and
            // playVideo sizes the player 6 narrower at 669.
            layoutParams.width = (int) (ZalvoTiaApplication.getScreenShortSide(context) / 1.6);
            layoutParams.height = (int) ((ZalvoTiaApplication.getScreenShortSide(context) / 1.6) * 1.7);

            holder.imageContainer.setLayoutParams(layoutParams);

            holder.videoBottomBar.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams1 = holder.videoBottomBar.getLayoutParams();
            layoutParams1.width = (int) ((ZalvoTiaApplication.getScreenShortSide(context) / 1.6) - 7);
            holder.videoBottomBar.setLayoutParams(layoutParams1);

//          开始滚动
            holder.rollText.setSelected(true);


//            播放视频按钮事件
            holder.videoSwitchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch button plays or pauses inline in the row, while tapping the
                    // player area asks for fullscreen.
                    playVideo(holder, dynamic, false, true);
                }
            });
            holder.ijkPlayerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(holder, dynamic, true, true);
                }
            });


            holder.imageContainer.setLayoutParams(layoutParams);
            holder.imageContainer.removeAllViews();
            // The grid shows the cover from the item's photo list, which getView built when the
            // item had only a short video. Tapping the cover goes through PhotoClickListener,
            // which plays the video fullscreen.
            AutoSplitGraidView mGridView = createPhotoGrid(dynamics.get(position), holder);

            holder.imageContainer.addView(mGridView);

        } else {
            holder.videoBottomBar.setVisibility(View.GONE);

        }
    }

    /**
     * Plays an item's short video. Outside SubPageActivity it opens VideoShowActivity with that
     * one video. On SubPageActivity it ignores calls while fullscreen is open. With fullScreen it
     * makes sure the shared player holds this video and then hands it to a fullscreen controller.
     * Otherwise it toggles pause and play when the player already holds this video, or loads this
     * video into this row.
     */
    private void playVideo(ViewHolder holder, Dynamic dynamic, Boolean fullScreen, Boolean swithc) {
        // 取当前 Activity 的简单类名
        String currentPageName = context.toString().substring(context.toString().lastIndexOf(".") + 1, context.toString().indexOf("@"));
        // The simple class name is cut from the default Object.toString form 'package.Class@hash':
        // for 'a.b.SubPageActivity@1f2e' it is 'SubPageActivity'. The parse depends on that
        // default form.
        if (!currentPageName.equals("SubPageActivity")) {
//                        跳到视频详情页
            VideoRoomBean.VideoInfo dynamicList = new VideoRoomBean.VideoInfo();
            // The video id has to be a decimal integer string; Integer.parseInt throws
            // NumberFormatException otherwise.
            dynamicList.setVideoid(Integer.parseInt(dynamic.getShortvideo().getVideoid()));
            dynamicList.setVideourl(dynamic.getShortvideo().getVideoUrl());

            ArrayList<VideoRoomBean.VideoInfo> dynamics = new ArrayList<>();
            dynamics.add(dynamicList);

            Intent intent = new Intent();
            intent.putExtra("id", "0");
            intent.putExtra("live_show_data", dynamics);
            intent.setClass(context, VideoShowActivity.class);
            context.startActivity(intent);
        } else {
            // While the fullscreen controller is open every call is ignored, so a second tap
            // cannot open another controller.
            if (fullScreenVideo != null) {
                return;
            }
            HttpProxyCacheServer proxy = ZalvoTiaApplication.getProxyServer();
            videoView.setBackgroundColor(Color.parseColor("#000000"));
            if (fullScreen) {
                // Loads only when the player is not already on this video: the URL is non-empty,
                // and the player either has no path or has a path that differs from this video's
                // proxy URL. The comparison uses the proxy URL because the player is only ever
                // given proxied addresses.
                if ((!TextUtils.isEmpty(dynamic.getShortvideo().getVideoUrl()) && !TextUtils.isEmpty(videoView.getVideoPath())
                        && !videoView.getVideoPath().equals(proxy.getProxyUrl(dynamic.getShortvideo().getVideoUrl()))) ||
                        (TextUtils.isEmpty(videoView.getVideoPath()) && !TextUtils.isEmpty(dynamic.getShortvideo().getVideoUrl()))) {

                    // The old stream is released, and every row loses the player and gets the
                    // ended icon; then the player is attached to this row's box at card size and
                    // started.
                    videoView.release(true);
                    for (int i = 0; i < viewHolders.size(); i++) {
                        viewHolders.get(i).ijkBox.removeAllViews();
                        viewHolders.get(i).videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                    }
                    holder.ijkBox.addView(videoView);
                    ViewGroup.LayoutParams viewLayoutParams = videoView.getLayoutParams();
                    viewLayoutParams.width = (int) (ZalvoTiaApplication.getScreenShortSide(context) / 1.6 - 6);
                    viewLayoutParams.height = (int) ((ZalvoTiaApplication.getScreenShortSide(context) / 1.6) * 1.7);
                    videoView.setLayoutParams(viewLayoutParams);
                    holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);

                    holder.ijkPlayerContainer.setVisibility(View.VISIBLE);
                    // The player is given the HttpProxyCacheServer address for the video rather
                    // than the raw URL, so playback streams through the cache.
                    String proxyUrl = proxy.getProxyUrl(dynamic.getShortvideo().getVideoUrl());
                    videoView.setVideoPath(proxyUrl);
                    videoView.requestFocus();
                    videoView.start();
                }

                // Whether or not a load happened, the player is then pulled out of every row
                // again, this one included, which leaves it detached from all rows when the
                // controller receives it.
                for (int i = 0; i < viewHolders.size(); i++) {
                    viewHolders.get(i).ijkBox.removeAllViews();
                    viewHolders.get(i).videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                }
                if (!currentPageName.equals("SubPageActivity")) {
                    return;
                }
                // The SubPageActivity root view is cast to RelativeLayout, and the cast throws if
                // it is anything else.
                RelativeLayout activityView = (RelativeLayout) ((SubPageActivity) context).getRootView();

                // The helper moves the player into SubPageActivity's viewer layer. When it closes,
                // onVideoReady puts the player back into this row, paused, at card size.
                fullScreenVideo = new DynamicVideoFullscreenController(holder.imageContainer, activityView, holder.ijkBox, videoView, context, dynamic) {
                    @Override
                    protected void onPlayerDetached(IjkVideoViewNew videoView) {
                        // The box is emptied before addView so it never holds two children;
                        // addView itself throws if the player still has another parent.
                        holder.ijkBox.removeAllViews();
                        holder.ijkBox.addView(DynamicAdapter.this.videoView);
                        DynamicAdapter.this.videoView.pauseVideo();

                        ViewGroup.LayoutParams viewLayoutParams = DynamicAdapter.this.videoView.getLayoutParams();
                        viewLayoutParams.width = (int) (ZalvoTiaApplication.getScreenShortSide(context) / 1.6 - 6);
                        viewLayoutParams.height = (int) ((ZalvoTiaApplication.getScreenShortSide(context) / 1.6) * 1.7);
                        DynamicAdapter.this.videoView.setLayoutParams(viewLayoutParams);

                        // Clearing the field lets playVideo and handleBack act normally again; the
                        // play icon then shows whether the player is still playing.
                        fullScreenVideo = null;
                        if (DynamicAdapter.this.videoView.isPlaying()) {
                            holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
                        } else {
                            holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                        }
                    }
                };
            } else {
                // Inline mode: when the player already holds this video, a tap toggles between
                // pause and play and swaps the icon to match.
                if (!TextUtils.isEmpty(videoView.getVideoPath()) && videoView.getVideoPath().equals(proxy.getProxyUrl(dynamic.getShortvideo().getVideoUrl()))) {
                    if (videoView.isPlaying()) {
                        holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                        videoView.pauseVideo();
                    } else {
                        holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
                        videoView.start();
                    }

                } else {
                    // A different video, or an empty player, goes through the same release, reset,
                    // attach and start steps as the fullscreen load, plus a completion listener
                    // that sets this row's ended icon when playback finishes.
                    videoView.release(true);
                    for (int i = 0; i < viewHolders.size(); i++) {
                        viewHolders.get(i).ijkBox.removeAllViews();
                        viewHolders.get(i).videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                    }
                    holder.ijkBox.addView(videoView);
                    ViewGroup.LayoutParams viewLayoutParams = videoView.getLayoutParams();
                    viewLayoutParams.width = (int) (ZalvoTiaApplication.getScreenShortSide(context) / 1.6 - 6);
                    viewLayoutParams.height = (int) ((ZalvoTiaApplication.getScreenShortSide(context) / 1.6) * 1.7);
                    videoView.setLayoutParams(viewLayoutParams);
                    holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);

                    holder.ijkPlayerContainer.setVisibility(View.VISIBLE);
                    String proxyUrl = proxy.getProxyUrl(dynamic.getShortvideo().getVideoUrl());
                    videoView.setVideoPath(proxyUrl);
                    videoView.requestFocus();
                    videoView.start();
                    videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(IMediaPlayer mp) {
                            holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                        }
                    });
                }
            }
        }
    }

    /**
     * The single player shared by all rows. The constructor creates it, and it stays null if the
     * activity was already finishing at that time.
     */
    private IjkVideoViewNew videoView;

    /**
     * 设置评论文本
     *
     * @param dynamicComment
     * @param textView
     */
    private void setCommentText(DynamicCommentSimple dynamicComment, TextView textView) {
        // Formats one comment preview. Replies (touid set and not 0) use dynamic_comment_02 with
        // both nicknames, and other comments use dynamic_comment_01. The manage-level placeholders
        // in the result are badged or removed, nicknames are colored, and the emoji parser runs
        // last.
        String nickname = "";
        if (!TextUtils.isEmpty(dynamicComment.getNickname())) {
            nickname = dynamicComment.getNickname();
        }
        int addon = 0;
        SpannableStringBuilder levelBuilder = null;
        String content = "";
        // touid has to be numeric when present, since Integer.parseInt throws on anything else; a
        // value of 0 counts as having no reply target.
        if (!TextUtils.isEmpty(dynamicComment.getTouid()) && Integer.parseInt(dynamicComment.getTouid()) != 0) {
            content = context.getString(R.string.dynamic_comment_02, nickname, dynamicComment.getTonickname(), dynamicComment.getContent());
            levelBuilder = new SpannableStringBuilder(
                    content);
            // addon tracks where the reply target's nickname starts in the builder. With the badge
            // kept (13) and the nickname 'Ann' (3), it is 13 + 3 + 5 = 21, so the target name is
            // colored from 21 to 21 plus its length; without the badge the same case gives 8.
            addon = applyManageLevelSpan(content, dynamicComment, levelBuilder);
            if (!TextUtils.isEmpty(dynamicComment.getNickname())) {
                addon += dynamicComment.getNickname().length();
                levelBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_title_2)),
                        0, dynamicComment.getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            addon += 5;
            // Has to run after applyManageLevelSpan, because it searches the unmodified content
            // and subtracts 13 when the commenter's placeholder was deleted from the builder.
            applyToManageLevelSpan(content, dynamicComment, levelBuilder);
            levelBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_title_2)),
                    0, nickname.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(dynamicComment.getTonickname())) {
                levelBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_title_2)),
                        addon, addon + dynamicComment.getTonickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }


        } else {
            content = context.getString(R.string.dynamic_comment_01, nickname, dynamicComment.getContent());
            levelBuilder = new SpannableStringBuilder(
                    content);
            addon = applyManageLevelSpan(content, dynamicComment, levelBuilder);
            if (!TextUtils.isEmpty(dynamicComment.getNickname())) {
                addon += dynamicComment.getNickname().length();
            }
            // Without a reply target, the colored prefix covers the badge, the nickname and 3 more
            // characters: with no badge and the nickname 'Bob' it spans 0 to 6.
            addon += 3;
            levelBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_title_2)),
                    0, addon, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Emoji replacement runs after all spans are set, on the builder whose placeholders have
        // already been handled.
        textView.setText(emojiParser.replaceWithResourceFaces(levelBuilder));
    }

    /**
     * 设置管理等级
     *
     * @param comment
     * @param dynamicComment
     * @param levelBuilder
     * @return
     */
    public int applyManageLevelSpan(String comment, DynamicCommentSimple dynamicComment,
                                    SpannableStringBuilder levelBuilder) {
        // Finds the placeholder in the original text. For a commenter with no role it is deleted,
        // shifting later text 13 characters left, and 0 is returned. Otherwise a BadgeSpan with
        // the role's icon covers those 13 characters and 13 is returned. The text must contain the
        // placeholder, or indexOf gives -1 as the range start.
        int startIndex = comment.indexOf(manageLevelTag);
        int endIndex = startIndex + manageLevelTagLength;
        if (getManageLevelType(dynamicComment) == 0) {
            levelBuilder.replace(startIndex, endIndex, "");
        } else {
            int icon = CommonUtils.getManageLevelIcon(getManageLevelType(dynamicComment));
            levelBuilder.setSpan(new BadgeSpan(context, icon, 0), startIndex, endIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return manageLevelTagLength;
        }
        return 0;
    }

    /**
     * Does the same for the reply target's role, using the 15-character placeholder. Because it
     * searches the unmodified text, its index is moved back 13 when the commenter's placeholder
     * was deleted: a tag at 30 in the text sits at 17 in the builder. That shift relies on the
     * commenter's placeholder coming first. Returns 0 after deleting, or 16 when the badge is
     * kept.
     */
    public int applyToManageLevelSpan(String comment, DynamicCommentSimple dynamicComment,
                                      SpannableStringBuilder levelBuilder) {
        int startIndex = comment.indexOf(toManageLevelTag);
        if (getManageLevelType(dynamicComment) == 0) {
            startIndex = startIndex - manageLevelTagLength;
        }
        int endIndex = startIndex + toManageLevelTagLength;
        if (getToManageLevelType(dynamicComment) == 0) {
            levelBuilder.replace(startIndex, endIndex, "");
        } else {
            int icon = CommonUtils.getManageLevelIcon(getToManageLevelType(dynamicComment));
            levelBuilder.setSpan(new BadgeSpan(context, icon, 0), startIndex, endIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return toManageLevelTagLength + 1;
        }
        return 0;
    }

    /**
     * 获取管理等级类型
     * 0:非管理   1：守护  2：房管或主播
     *
     * @param dynamicComment
     * @return
     */
    private int getManageLevelType(DynamicCommentSimple dynamicComment) {
        // A guard takes precedence: a non-zero guardgid gives 1 even when isowner is 1; isowner of
        // 1 alone gives 2; neither gives 0.
        int type = 0;
        if (dynamicComment.getGuardgid() == 0 && dynamicComment.getIsowner() != 1) {
            type = 0;
        } else if (dynamicComment.getGuardgid() != 0) {
            type = 1;
        } else if (dynamicComment.getIsowner() == 1) {
            type = 2;
        }
        return type;
    }

    /**
     * 获取管理等级类型
     * 0:非管理   1：守护  2：房管或主播
     *
     * @param dynamicComment
     * @return
     */
    private int getToManageLevelType(DynamicCommentSimple dynamicComment) {
        // The same rule, applied to the reply target's fields.
        int type = 0;
        if (dynamicComment.getToguardgid() == 0 && dynamicComment.getToisowner() != 1) {
            type = 0;
        } else if (dynamicComment.getToguardgid() != 0) {
            type = 1;
        } else if (dynamicComment.getToisowner() == 1) {
            type = 2;
        }
        return type;
    }

    /**
     * Click handler for one grid cell: video items play fullscreen, and photo items open the photo
     * viewer at this cell's index with large-image URLs.
     */
    class PhotoClickListener implements View.OnClickListener {


        /**
         * The index of this cell in the item's photo list, used as the viewer's start position.
         */
        public int position;

        public List<DynamicPhotoInfo> photos;

        private View imageView;

        private Dynamic dynamic;

        /**
         * The grid's ImageViews, one list shared by all cells of a grid. createPhotoGrid keeps
         * adding to it while it builds, so by the time a click arrives it holds every cell.
         */
        private ArrayList<ImageView> imageViews;
        private ViewHolder holder;

        public PhotoClickListener(ViewHolder holder, Dynamic dynamic, int position, View imageView, ArrayList<ImageView> imageViews) {
            this.position = position;
            this.photos = dynamic.getPhoto();
            this.imageView = imageView;
            this.dynamic = dynamic;
            this.imageViews = imageViews;
            this.holder = holder;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {

            // The first photo's video flag decides the mode for every cell, since a video item's
            // list holds only the cover.
            if (photos.get(0).getVideo()) {
                playVideo(holder, dynamic, true, false);
            } else {
                // Large-image URLs are made by turning each '_s.' into '_b.'. The list keeps the
                // photos' order, so position picks the same photo in the viewer.
                ArrayList<String> urls = new ArrayList<>();
                for (int i = 0; i < photos.size(); i++) {
                    String photoUrl = photos.get(i).getPhotothumburl();
                    String newPhotoUrl = photoUrl.replace("_s.", "_b.");
                    if (!newPhotoUrl.contains("_s.")) {
                        urls.add(newPhotoUrl);
                    }
                }
                ((Activity) context).overridePendingTransition(0, 0);
                String newPhotoUrl = photos.get(position).getPhotothumburl().replace("_s.", "_b.");
                // The viewer needs SubPageActivity's viewer layer, so photos do not open on any other
                // page.
                if (!context.toString().substring(context.toString().lastIndexOf(".") + 1, context.toString().indexOf("@")).equals("SubPageActivity")) {
                    return;
                }
                // Reached only on SubPageActivity; its root view is cast to RelativeLayout to host
                // the viewer.
                RelativeLayout activityView = (RelativeLayout) ((SubPageActivity) context).getRootView();

                // The viewer receives the cell views, the activity root, the start index and the
                // URLs; onViewerClosed clears photoPreview so that handleBack stops sending back
                // presses to it.
                photoPreview = new PhotoBrowser(imageViews, activityView, context, position, 1, urls, null) {
                    @Override
                    protected void onViewerClosed() {
                        photoPreview = null;
                    }
                };
            }
        }
    }

    /**
     * Builds a new grid for one item on every bind: one inflated cell per photo, each sized by the
     * photo count, with its own PhotoClickListener and image load.
     */
    private AutoSplitGraidView createPhotoGrid(final Dynamic dynamic, ViewHolder holder) {
        ArrayList<ImageView> imageViews = new ArrayList<>();

        AutoSplitGraidView mGridView = new AutoSplitGraidView(context);
        // The grid is told whether the item has a short video, and for a single photo its base
        // size is computed from the thumbnail's width and height together with that flag.
        if (dynamic.getShortvideo() != null) {
            mGridView.setVideo(true);
        } else {
            mGridView.setVideo(false);
        }
        if (dynamic.getPhoto().size() == 1) {
            DynamicPhotoInfo photoInfo = dynamic.getPhoto().get(0);
            mGridView.calculateBaseSize(photoInfo.getThumbw(), photoInfo.getThumbh(), dynamic.getShortvideo() != null);
        }

        // The cell count is set on the grid before any cell is added.
        mGridView.setGraidCount(dynamic.getPhoto().size());
        for (int i = 0; i < dynamic.getPhoto().size(); i++) {

            View photoItem = View.inflate(context, R.layout.dynamic_image_item, null);
            ImageView imageView = (ImageView) photoItem.findViewById(R.id.iv_item);
            // Multi-photo items without a video get padding around each cell, given in raw pixels.
            if (dynamic.getPhoto().size() > 1 && dynamic.getShortvideo() == null) {
                photoItem.setPadding(5, 8, 5, 0);
            }
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // A lone photo is half of dpToPxChecked(300) by half of dpToPxChecked(400). Two photos
            // are half the usable short side tall and (short side - 70)/2 wide, and three or more
            // use a third of each. With a 1080 short side and 60 for the 20 units, that is 510 by
            // 505 for two and 340 by 336 for three or more. A single video cover keeps the size
            // from the cell layout.
            if (dynamic.getPhoto().size() == 1 && dynamic.getShortvideo() == null) {
                layoutParams.height = CommonUtils.dpToPxChecked(context, 400) / 2;
                layoutParams.width = CommonUtils.dpToPxChecked(context, 300) / 2;
            } else if (dynamic.getPhoto().size() == 2) {
                layoutParams.height = (ZalvoTiaApplication.getScreenShortSide(context) - CommonUtils.dpToPxChecked(context, 20)) * 2 / 4;
                layoutParams.width = (ZalvoTiaApplication.getScreenShortSide(context) - 70) / 2;
            } else {
                if (dynamic.getShortvideo() == null) {
                    layoutParams.height = (ZalvoTiaApplication.getScreenShortSide(context) - CommonUtils.dpToPxChecked(context, 20)) / 3;
                    layoutParams.width = (ZalvoTiaApplication.getScreenShortSide(context) - 70) / 3;
                }
            }
            imageView.setLayoutParams(layoutParams);
            imageViews.add(imageView);
            imageView.setOnClickListener(new PhotoClickListener(holder, dynamic, i, imageView, imageViews));
            mGridView.addView(photoItem);
            // Video covers load with the stretched options and photos with the sampled ones.
            if (dynamic.getShortvideo() == null) {

                imageLoader.displayImage(
                        dynamic.getPhoto().get(i).getPhotothumburl(), imageView, imageOptions);
            } else {
                imageLoader.displayImage(
                        dynamic.getPhoto().get(i).getPhotothumburl(),
                        imageView, videoImageOptions);
            }

        }
        return mGridView;
    }

    /**
     * The child views of one row, found once at inflation and reused on every bind; each holder is
     * also kept in viewHolders for player cleanup.
     */
    class ViewHolder {
//        人物信息
        public LinearLayout anchorInfo;

//        是否为视频
        Boolean isVideo;
        //        动态头像
        public CircularImageView headPortrait;
        public TextView nameText;
        //        等级图标
        public ImageView levelIcon;
        //        动态发送时间
        public TextView sendTimeText;
        //        开播后提示
        public ImageView attentionIcon;
        //        取消关注
        public TextView cancelAttentionBtn;
        //        订阅关注
        public TextView subscribeBtn;
        //        关注数
        public TextView concernText;
        public View concernDivider;

        //        系统消息布局
        public FrameLayout systemIconLayout;
        //        系统消息主播头像
        public CircularImageView systemAnchorIcon;
        //        系统消息图标
        public ImageView systemTagIcon;
//        文字与图片动态布局
        public LinearLayout textAndImageLayout;
//        文字布局
        public LinearLayout textAndImageTextLayout;
        //        动态文字
        public TextView textAndImageText;
        //       动态文字更多
        public TextView textAndImageMore;
//        视频图片容器
        public FrameLayout imageContainer;
//        系统消息布局
        public RelativeLayout textLayout;
        //        系统消息文字
        public TextView dynamicText;

//        评论布局
        public LinearLayout commentLayout;
        //        评论
        public TextView comment1Text;
        public TextView comment2Text;
        public TextView comment3Text;
        public TextView commentMoreText;
//        喜欢布局
        public LinearLayout loveLayout;
//        喜欢图标
        public ImageView loveIcon;
//        喜欢数
        public TextView loveNumText;
//        举报按钮
        public LinearLayout reportLayout;
//        评论按钮布局
        public LinearLayout commentBtnLayout;
//        评论数
        public TextView commentNumText;

//        长长图标签
        public View longPhotoTag;
//        动态播放布局
        public RelativeLayout ijkBox;
//      底部滚动提示栏
        public View videoBottomBar;
//        底部滚动文字
        public TextView rollText;
//        播放视频按钮
        public ImageView videoSwitchIcon;
        /**
         * Tapping this area requests fullscreen playback through playVideo.
         */
        public View ijkPlayerContainer;
        /**
         * Tapping this button toggles inline play in the row.
         */
        public View videoSwitchBtn;
    }

    /**
     * 动态点赞
     *
     * @param dynamic
     * @param text
     * @param image
     */
    public void praise(final Dynamic dynamic, final TextView text, final ImageView image) {
        // Sends the like request with the item id and, when a user is cached, its token, and the
        // handler parses the reply into a CommentResult. A 200 code marks the item liked, adds 1
        // to its count, and updates the given TextView and ImageView with a shake animation. Any
        // other code shows a toast with the code and message, and a failed request shows a retry
        // toast.
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("subid", dynamic.getDynamicid());
        // Without a current user, the request is sent with no token.
        if (ZalvoTiaApplication.currentUser != null) {
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        client.getRequest("https://api.liveshow.example/dynamic/praise/addPraise", params,
                new BaseJsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected Object parseResponse(String response, boolean isFailure)
                            throws Throwable {
                        // Parsing happens inside the handler, so a body that is not valid JSON
                        // reaches onSuccess as a null result, and then nothing changes.
                        CommentResult result = parseCommentResult(response, isFailure);
                        return result;
                    }

                    protected CommentResult parseCommentResult(String response,
                                                               boolean arg1) throws Throwable {
                        // A new Gson is built for each response; malformed JSON is logged and
                        // yields null instead of an error.
                        Gson gson = new GsonBuilder().create();
                        CommentResult commentResult;
                        try {
                            commentResult = gson.fromJson(response,
                                    CommentResult.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            commentResult = null;
                        }
                        return commentResult;
                    }

                    public void handlePraiseSuccess(int arg0, Header[] arg1,
                                                    String arg2, final CommentResult result) {
                        // Local state changes only after the server confirms with code 200. Here
                        // the icon is set with setBackgroundDrawable on every API level, unlike in
                        // getView.
                        if (result != null && 200 == result.getCode()) {
                            dynamic.setIspraise(1);
                            dynamic.setUpnum(dynamic.getUpnum() + 1);
                            text.setText(dynamic.getUpnum() + "");

                            image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dynamic_like));
                            Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.praise_scale_shake);
                            image.startAnimation(shakeAnimation);

                        } else if (result != null) {
                            // Any code other than 200 shows its code and message in a toast, and
                            // the item stays unliked.
                            ToastUtil.showToast(context, "code == " + result.getCode()+ " message == " +result.getMessage());
                        }

                    }

                    public void handlePraiseFailure(int arg0, Header[] arg1,
                                                    Throwable arg2, String arg3, CommentResult result) {
                        // Every failure shows the same timeout message, whatever the cause or
                        // status code.
                        ToastUtil.showToast(
                                context, "网络连接超时，请重试");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          Object response) {
                        // The object returned by parseResponse arrives here and is cast back to
                        // CommentResult.
                        CommentResult result = (CommentResult) response;
                        handlePraiseSuccess(statusCode, headers, rawJsonResponse, result);

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, Object errorResponse) {
                        CommentResult result = (CommentResult) errorResponse;
                        handlePraiseFailure(statusCode, headers, throwable, rawJsonData, result);
                    }
                });
    }

    /**
     * Handles a back press in priority order: close the fullscreen video, else close the photo
     * viewer, else finish the activity unless it is already finishing.
     */
    public void handleBack() {
        if (fullScreenVideo != null) {
            fullScreenVideo.onBack();
        } else if (photoPreview != null) {
            photoPreview.closeViewer();
        } else {
            if (((Activity) context).isFinishing()) {
                return;
            }
            ((Activity) context).finish();
        }
    }
}
