/*
 * Turns each chat message into one styled line of text for a live-room chat list. getView switches
 * on the message id, fills a string-resource template, and lays colour, icon and clickable spans
 * over character offsets computed from the lengths of the inserted values. For user messages,
 * removeUnusedTags first strips the badge placeholders such as "[level]" that the message does not
 * qualify for. applyLevelSpans then covers the remaining placeholders with icon spans and returns
 * where the nickname starts, which setNicknameSpans and setCarSpans build on. Tapping a row goes
 * through UserClickListener to showReportPopup or straight to showUserCard. A missing gift or car
 * image file makes startGiftDownload ask a service to reload the gift list.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.ZodiacGiftInfo;
import com.ixvavel.sixninexiu.common.util.AnchorUserCardDialog;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.LiveRoomView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.service.DownLoadService;
import com.ixvavel.sixninexiu.view.BadgeSpan;

import java.io.File;
import java.util.List;

/**
 * Holds the caller's message list by reference rather than copying it. The caller must call
 * notifyDataSetChanged after changing the list so that getCount and getView see the same size.
 */
public class ChatAdapter extends BaseAdapter {

    private Context context;
    private AnchorUserCardDialog reportHelper;
    /**
     * Shared with the caller and read on every bind. getCount treats null as empty, but getItem
     * and getView index into it directly.
     */
    private List<ChatMessage> messages;
    /**
     * Supplies room info, the room id, the root view used to anchor the popup, the activity used
     * for startActivityForResult, and stop() before leaving for another room.
     */
    private LiveRoomView chatFragment;
    /**
     * Keyed by strings, so gift ids and drawable resource ids turned into strings share this one
     * 10-entry cache. A cached BadgeSpan object is set onto every later line that shows the same
     * image.
     */
    private LruCache<String, BadgeSpan> giftImageCache;
    /**
     * Keyed by drawable resource id and shared by setLevelIcon, setVipIcon and setLoveIcon. Two
     * badges that resolve to the same resource therefore reuse one span and one decoded bitmap.
     */
    private LruCache<Integer, BadgeSpan> emoticonCache;
    /**
     * Car image spans keyed by car id. Only setCarSpans fills it, and only when the car file
     * exists on disk.
     */
    private LruCache<Integer, BadgeSpan> carImageCache;
    private LruCache<Integer, BadgeSpan> iconCache;
    /**
     * Holds the single span built for the operator icon, keyed by its resource id.
     */
    private LruCache<Integer, BadgeSpan> operatorIconCache;
    private EmojiHelper emojiParser;
    /**
     * Literal placeholders that the string templates are expected to contain. The icon span is
     * laid over the placeholder text itself, so every offset after a tag depends on that tag's
     * exact length, for example 7 characters for "[level]" and 5 for "[vip]".
     */
    private String levelTag = "[level]";
    private String vipTag = "[vip]";
    private String guardTag = "[guard]";
    private String loveTag = "[love]";
    private String rankTag = "[rank]";
    private String sylarioTag = "[sylario]";
    private String yunyingTag = "[yunying]";
    /**
     * The popup and its child views are created on the first showReportPopup call and reused after
     * that. Only their click listeners and texts change from call to call.
     */
    private PopupWindow popupWindow ;
    private LinearLayout popupLayout;
    private TextView reportView;
    private TextView backlistView;
    private TextView cancelView;
    private View popupView;
    private View parentView;

    /**
     * Stores the collaborators and creates the caches. Each cache holds 10 entries, because
     * LruCache's default sizeOf counts every entry as 1.
     */
    public ChatAdapter(Context context, List<ChatMessage> messages, EmojiHelper emojiHelper, View parentView,
                       LiveRoomView fragment, boolean isReport) {
        this.context = context;
        this.parentView = parentView;
        this.messages = messages;
        this.emojiParser = emojiHelper;
        this.chatFragment = fragment;
        // Once a cache holds 10 spans, each new key evicts the least recently used one. An evicted
        // image is decoded again the next time it is needed.
        giftImageCache = new LruCache<String, BadgeSpan>(10);
        emoticonCache = new LruCache<Integer, BadgeSpan>(10);
        carImageCache = new LruCache<Integer, BadgeSpan>(10);
        operatorIconCache = new LruCache<Integer, BadgeSpan>(10);
        reportHelper = new AnchorUserCardDialog();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView asks for no views.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        // Throws if the list is null or the index is out of range. There is no guard here, unlike
        // getView.
        return messages.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids shift whenever messages are inserted before a
        // row.
        return index;
    }


    /**
     * When someone is logged in, the nickname is passed through CommonUtils.displayNameOrMe
     * together with the current user's nickname. Callers use this same result both in the template
     * and in their offset arithmetic, so the two stay consistent.
     */
    private String applyNickname(String nickname) {
        if (ZalvoTiaApplication.currentUser != null) {
            return CommonUtils.displayNameOrMe(nickname, ZalvoTiaApplication.currentUser.getNickname());
        } else {
            return nickname;
        }
    }

    /**
     * Reuses one inflated TextView per row through ViewHolder and then rebuilds its whole text on
     * every call. Everything the previous message set on a recycled row must be reset here:
     * visibility, movement method, text colour, text and click binding.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row stores its holder in the view tag. A recycled row gets it back from the tag,
        // so the TextView lookup and the listener object are created only once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.ns_live_chat_item_text, null);
            holder.textView = (TextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty or null list hides the row instead of binding anything.
        if (messages != null && messages.size() > 0) {
            ChatMessage chatMessage = null;
            // The list can shrink between getCount and this call. The out-of-range position is
            // caught and logged, a refresh is requested, and the row is hidden for this pass.
            try {
                chatMessage = messages.get(position);
            } catch (IndexOutOfBoundsException e) {
                DebugLog.errorWithTag("ChatAdapter", "ChatAdapter："
                        + "e.getMessage()=" + e.getMessage() + ";" + "捕捉到IndexOutOfBoundsException");
                notifyDataSetChanged();
                holder.textView.setVisibility(View.GONE);
                return convertView;
            }
            holder.textView.setVisibility(View.VISIBLE);
            // LinkMovementMethod makes the ClickableSpans below respond to taps. It is removed
            // again after the switch whenever the row carries a nickname, so those rows go to
            // UserClickListener instead.
            holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
            // The default colour is reset on every bind. Without it, a recycled row would keep the
            // system colour set by an earlier message.
            holder.textView.setTextColor(context.getResources().getColor(R.color.live_chat_description));
            // Stays empty unless the gift branch or the plain chat branch fills it. An empty value
            // leaves link spans active and makes the row's click listener return without doing
            // anything.
            String  mNickname = "";
            // The message id alone chooses the layout. Ids without a case fall to default and show
            // an empty line.
            switch (chatMessage.getMsgId()) {
                // The clickable ranges are fixed offsets into the message content. Content shorter
                // than the last end offset, for example under 61 characters, makes setSpan throw
                // IndexOutOfBoundsException.
                case -1:
                case -3: {
                    holder.textView.setTextColor(context.getResources().getColor(
                            R.color.live_chat_system_default));
                    SpannableStringBuilder ssb = new SpannableStringBuilder(
                            chatMessage.getContent());
                    // Type 0 opens registration and type 1 opens login. Id -1 also gets a type 2
                    // span further on, which opens payment or login.
                    ActionSpan actionSpan4 = new ActionSpan(0);
                    ssb.setSpan(actionSpan4, 56, 58, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    ActionSpan actionSpan3 = new ActionSpan(1);
                    ssb.setSpan(actionSpan3, 59, 61, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    if(-1 == chatMessage.getMsgId()){
                        ActionSpan actionSpan5 = new ActionSpan(2);
                        ssb.setSpan(actionSpan5, 108, 110, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.textView.setText(ssb);
                    break;
                }
                // A single type 2 span covers content characters 76 to 78. This needs content of
                // at least 78 characters.
                case -4:
                case -2: {
                    holder.textView.setTextColor(context.getResources().getColor(
                            R.color.live_chat_system_default));
                    SpannableStringBuilder ssb = new SpannableStringBuilder(
                            chatMessage.getContent());
                    ActionSpan actionSpan = new ActionSpan(2);
                    ssb.setSpan(actionSpan, 76, 78,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.textView.setText(ssb);
                    break;
                }
                // The colour ranges are walked left to right from fixed widths. With time "12:30"
                // and nickname "Ann", the spans land at [0,5), [6,8), [9,12) and [13,17), and the
                // first gift text starts at 21.
                case -5:
                case -6: {
                    int start = chatMessage.getTime().length() + 1;
                    int end = start + 2;
                    // Each gift message is followed by one space. That space later carries the
                    // gift's icon span.
                    String glodBeanText = context.getString(R.string.live_chat_game, chatMessage.getTime(), chatMessage.getNickname(), chatMessage.getGameName()) + " ";
                    for (ZodiacGiftInfo gift : chatMessage.getGifts()) {
                        glodBeanText += gift.getMessage() + " ";
                    }
                    SpannableStringBuilder ssb = new SpannableStringBuilder(glodBeanText);
                    ForegroundColorSpan colorSpan0 = new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_time));
                    ssb.setSpan(colorSpan0, 0, chatMessage.getTime().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_congratulations));
                    ssb.setSpan(colorSpan1, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The nickname span begins one character after the two-character span before
                    // it.
                    start = end + 1;
                    end += 1 + chatMessage.getNickname().length();
                    ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_username));
                    ssb.setSpan(colorSpan2, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    start = end + 1;
                    // The game-name span is assumed to be four characters wide, plus one
                    // separator.
                    end += 1 + 4;
                    ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_gamename));
                    ssb.setSpan(colorSpan3, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Gift text is assumed to start four characters after the game-name span ends.
                    // If the template is laid out differently, every gift span shifts.
                    start = end + 4;
                    // Walks the gifts in the same order as the loop that built the text. A gift
                    // message "abc" starting at 21 is coloured over [21,24), its icon goes on the
                    // space at [24,25), and the next gift starts at 25.
                    for (ZodiacGiftInfo gift : chatMessage.getGifts()) {
                        end = start + gift.getMessage().length();
                        ForegroundColorSpan colorSpan4 = new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_prizename));
                        ssb.setSpan(colorSpan4, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        File dir = CommonUtils.getZipDir(context);
                        String gid = gift.getGid();
                        // A child name that starts with "/" still resolves inside dir, so this
                        // looks for a file named after the gift id in the zip directory.
                        File file = new File(dir, "/mgift" + gid);
                        if (file.exists()) {
                            BadgeSpan imageSpan = new BadgeSpan(context, Uri.fromFile(file), 0);
                            // The image replaces the trailing space, not the gift text, so the
                            // text stays readable next to its icon.
                            ssb.setSpan(imageSpan, end, end + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            // The text is left without an icon, and the download request is sent
                            // again every time such a row is bound.
                            startGiftDownload();
                        }
                        start = end + 1;
                    }
                    holder.textView.setText(ssb);
                    break;
                }
                // Every gift is drawn as its message followed by an icon. The whole line is then
                // coloured in the system colour.
                case -7: {
                    String rsp = chatMessage.getTime() + " " + chatMessage.getContent();
                    // Recorded before the gifts are appended, so it marks where the first gift
                    // message begins.
                    int count = rsp.length();
                    for (ZodiacGiftInfo gift : chatMessage.getGifts()) {
                        rsp += gift.getMessage() + " ";
                    }

                    SpannableStringBuilder ssb = new SpannableStringBuilder(rsp);

                    for (ZodiacGiftInfo gift : chatMessage.getGifts()) {
                        count += gift.getMessage().length();
                        // The gift id must parse as an int, or NumberFormatException escapes
                        // getView. For "09:00 Won:" (length 10) and gift message "x2", the icon
                        // goes at [12,13) and the counter moves to 13.
                        BadgeSpan imageSpan = new BadgeSpan(context, Integer.parseInt(gift.getGid()), 1);
                        ssb.setSpan(imageSpan, count, count + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        count += 1;
                    }
                    // Applied last and over the full length, including the gift text.
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_system_default));
                    ssb.setSpan(colorSpan, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.textView.setText(ssb);
                    break;
                }
                // Lists every prize as count, "个" and name, and optionally adds a lucky-bonus
                // tail. All spans are computed from fixed template widths around the time and
                // nickname lengths.
                case 26: {
                    int start = chatMessage.getTime().length() + 1;
                    int end = start + 2;

                    StringBuffer sb = new StringBuffer();
                    List<GiftInfo> eggList = chatMessage.getEggRewardList();
                    // With a null or empty reward list, sb stays empty and the prize span later
                    // has zero width.
                    if(null != eggList && eggList.size() > 0){
                        for (int i = 0; i < eggList.size(); i++) {
                            // Only the last entry skips the ", " separator. For rewards 2 Rose and
                            // 1 Car the text is "2个Rose, 1个Car".
                            if(i == (eggList.size() - 1)){
                                sb.append(eggList.get(i).getNum() + "个" + eggList.get(i).getName());
                            }else{
                                sb.append(eggList.get(i).getNum() + "个" + eggList.get(i).getName() + ", ");
                            }
                        }
                    }
                    String glodEggBeanText;
                    // A positive award count selects the template that carries the extra
                    // lucky-bonus text. Otherwise the shorter template is used and the bonus spans
                    // below are skipped.
                    if(chatMessage.getAwardCount() > 0){
                        glodEggBeanText = context.getString(R.string.live_chat_glod_egg_luck, chatMessage.getTime(), chatMessage.getNickname(),
                                sb.toString(), chatMessage.getAwardCount() + "", chatMessage.getAwardGiftName());
                    }else{
                        glodEggBeanText = context.getString(R.string.live_chat_glod_egg, chatMessage.getTime(),
                                chatMessage.getNickname(), sb.toString());
                    }
                    SpannableStringBuilder ssb = new SpannableStringBuilder(glodEggBeanText);
                    ForegroundColorSpan colorSpan0 = new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.live_chat_time));
                    ssb.setSpan(colorSpan0, 0, chatMessage.getTime().length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.live_chat_congratulations));
                    // With time length 5 and nickname "Ann", these steps give [0,5), [6,8), [9,12)
                    // and a three-character game span [13,16). The prize list then starts at 20.
                    ssb.setSpan(colorSpan1, start, end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    start = end + 1;
                    end += 1 + chatMessage.getNickname().length();
                    ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.live_chat_username));
                    ssb.setSpan(colorSpan2, start, end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    start = end + 1;
                    end += 1 + 3;
                    ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.live_chat_gamename));
                    ssb.setSpan(colorSpan3, start, end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The prize list begins four characters after the game name, and start is
                    // reused as its end.
                    end += 4;
                    start = end + sb.toString().length();
                    ForegroundColorSpan colorSpan4 = new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.live_chat_prizename));
                    ssb.setSpan(colorSpan4, end, start,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Within the bonus text, the fixed widths are a 7-character span, directly
                    // followed by a 5-character span, then a gap of one.
                    if(chatMessage.getAwardCount() > 0){// 幸运暴击
                        end = start + 1;
                        start = end + 7;
                        ForegroundColorSpan colorSpan5 = new ForegroundColorSpan(context.getResources()
                                .getColor(R.color.live_chat_gamename));
                        ssb.setSpan(colorSpan5, end, start,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        end = start + 5;
                        ForegroundColorSpan colorSpan6 = new ForegroundColorSpan(context.getResources()
                                .getColor(R.color.live_chat_congratulations));
                        ssb.setSpan(colorSpan6, start, end,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        start = end + 1;
                        // The awarded item spans its name, the digits of the award count, and 3
                        // more template characters. Count 12 with name "Car" gives 3 + 2 + 3 = 8
                        // characters.
                        end = start + chatMessage.getAwardGiftName().length() + String.valueOf(chatMessage.getAwardCount()).length() + 3;
                        ForegroundColorSpan colorSpan7 = new ForegroundColorSpan(context.getResources()
                                .getColor(R.color.live_chat_prizename));
                        ssb.setSpan(colorSpan7, start, end,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.textView.setText(ssb);
                    break;
                }
                // Gift-like events share one template and differ only in the icon placed after the
                // recipient. Id 8 uses the downloaded gift image, and ids 11, 23 and 1008 use
                // bundled drawables.
                case 8:
                case 11:
                case 23:
                case 1008: {
                    String giftText = context.getString(R.string.live_chat_send_gift,applyNickname(chatMessage.getNickname()), chatMessage.getDstusername(), chatMessage.getGiftName(), chatMessage.getGiftCount()+"");
                    // Tags are stripped before the builder is created, so every offset computed
                    // from here on refers to the stripped string.
                    giftText = removeUnusedTags(giftText,chatMessage);
                    SpannableStringBuilder ssbGift = new SpannableStringBuilder(giftText);
                    // The returned index is where the sender's nickname starts. With "[level] " in
                    // front it is 8, and "Bob" then spans [8,11).
                    int giftIndex = applyLevelSpans(giftText,chatMessage,ssbGift);
                    int giftNameIndex2 = giftIndex + applyNickname(chatMessage.getNickname()).length();
                    int giftNameIndex1 = giftIndex;
                    ForegroundColorSpan fcs0 = new ForegroundColorSpan(context.getResources().getColor(R.color.mb_operation_manager_showinfo_red_font));
                    ssbGift.setSpan(fcs0, giftNameIndex1, giftNameIndex2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    ForegroundColorSpan fcs1 = new ForegroundColorSpan(context.getResources().getColor(R.color.mb_operation_manager_showinfo_red_font));
                    // The recipient is assumed to start three characters after the sender's
                    // nickname, so with the sender ending at 11, "Amy" spans [14,17).
                    ssbGift.setSpan(fcs1, giftNameIndex2+3, giftNameIndex2+3+chatMessage.getDstusername().length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    // Marks the row as clickable for a user card. The stored value is the
                    // displayed form returned by applyNickname.
                    mNickname = applyNickname(chatMessage.getNickname());

                    // The icon covers a single character three positions after the recipient name,
                    // which is [20,21) in the example above.
                    int start = giftNameIndex2+3+chatMessage.getDstusername().length()+3;
                    int end = start+1;
                    if (chatMessage.getMsgId() == 8) {
                        File dir = CommonUtils.getZipDir(context);
                        File file = new File(dir, "/mgift" + chatMessage.getGid());
                        if (file.exists()) {
                            // Cached by gift id in string form. A hit reuses the same span object,
                            // so the file is decoded only on the first line that shows this gift.
                            if(giftImageCache.get(chatMessage.getGid() + "") == null){
                                Bitmap load = ImageLoader.getInstance().loadImageSync("file://" + file.getAbsolutePath());
                                BadgeSpan imageSpan = new BadgeSpan(context, load, 1);
                                ssbGift.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                giftImageCache.put(chatMessage.getGid() + "", imageSpan);
                            }else{
                                ssbGift.setSpan(giftImageCache.get(chatMessage.getGid() + ""), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            startGiftDownload();
                        }
                    }else
                    if(chatMessage.getMsgId() == 11){
                        // The drawable's resource id in string form is the cache key, so these
                        // icons live in the same cache as the gift images.
                        if(giftImageCache.get(R.drawable.ns_live_chat_sendheart + "") == null){
                            BadgeSpan imageSpan = new BadgeSpan(context, R.drawable.ns_live_chat_sendheart, 1);
                            ssbGift.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            giftImageCache.put(R.drawable.ns_live_chat_sendheart + "", imageSpan);
                        }else{
                            ssbGift.setSpan(giftImageCache.get(R.drawable.ns_live_chat_sendheart + ""), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }else
                    if (chatMessage.getMsgId() == 23) {
                        if(giftImageCache.get(R.drawable.ns_live_chat_sendsofa + "") == null){
                            BadgeSpan imageSpan = new BadgeSpan(context, R.drawable.ns_live_chat_sendsofa, 1);
                            ssbGift.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            giftImageCache.put(R.drawable.ns_live_chat_sendsofa + "", imageSpan);
                        }else{
                            ssbGift.setSpan(giftImageCache.get(R.drawable.ns_live_chat_sendsofa + ""), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }else
                        if (chatMessage.getMsgId() == 1008) {
                        if(giftImageCache.get(R.drawable.pic_gift_flower_chat + "") == null){
                            BadgeSpan imageSpan = new BadgeSpan(context, R.drawable.pic_gift_flower_chat, 1);
                            ssbGift.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            giftImageCache.put(R.drawable.pic_gift_flower_chat + "", imageSpan);
                        }else{
                            ssbGift.setSpan(giftImageCache.get(R.drawable.pic_gift_flower_chat + ""), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    holder.textView.setText(ssbGift);
                    break;
                }
                // Id -10 shows a blank line and leaves the row without a nickname.
                case -10:
                    holder.textView.setText("");
                    break;
                // Plain chat. Content containing both "<img style=" and ".gif" is treated as a
                // colour-bar picture, and any other content is shown as text with emoji faces.
                case 3:
                case 4:
                case -33:
                    // The colour-bar path leaves mNickname empty, so these rows keep their link
                    // movement and do not open a user card when tapped.
                    if (chatMessage.getContent().indexOf("<img style=") != -1 && chatMessage.getContent().indexOf(".gif") != -1) {
                        String tmp = "";
                        boolean appendDstUserName = false;
                        // A recipient name that is blank after trimming selects the single-user
                        // template. The recipient name must not be null.
                        if ("".equals(chatMessage.getDstusername().trim())) {
                            tmp = context.getString(R.string.live_chat_user_say, applyNickname(chatMessage.getNickname()), "");
                        } else {
                            tmp = context.getString(R.string.live_chat_user_say2b, applyNickname(chatMessage.getNickname()), chatMessage.getDstusername(), "");
                            appendDstUserName = true;
                        }
                        // The same stripped string has to go into both the builder and
                        // setNicknameSpans, otherwise the nickname offsets drift.
                        tmp = removeUnusedTags(tmp,chatMessage);
                        SpannableStringBuilder ssbTmp = new SpannableStringBuilder(tmp);
                        setNicknameSpans(tmp, chatMessage, ssbTmp, appendDstUserName);
                        // The parsed colour-bar token is appended after the spans are set. This
                        // keeps the nickname offsets valid, because appending does not move
                        // earlier text.
                        ssbTmp.append(buildColorBarText(chatMessage));
                        holder.textView.setText(ssbTmp);
                    } else {
                        String info = "";
                        boolean appendDstUserName = false;
                            if ("".equals(chatMessage.getDstusername().trim())) {
                                info = context.getString(R.string.live_chat_user_say,applyNickname(chatMessage.getNickname()),
                                        chatMessage.getContent());
                            } else {
                                info = context.getString(R.string.live_chat_user_say2b, applyNickname(chatMessage.getNickname()),
                                        chatMessage.getDstusername(), chatMessage.getContent());
                                appendDstUserName = true;
                            }
                        info = removeUnusedTags(info,chatMessage);
                        SpannableStringBuilder ssbInfo = new SpannableStringBuilder(info);
                        setNicknameSpans(info, chatMessage, ssbInfo, appendDstUserName);
                        // Faces are replaced only after the nickname spans are in place, since
                        // those spans were computed on the raw text.
                        holder.textView.setText(emojiParser.replaceWithResourceFaces(ssbInfo));
                        mNickname = applyNickname(chatMessage.getNickname());
                    }
                    break;
                // Room-entry notice. The template depends on whether a car is shown and whether
                // the wealth passes CommonUtils.isAboveLevelThreshold.
                case 1001:
                case 1100: {
                    boolean showCar = true;
                    String content = "";
                    // Car ids below 2000000 take the no-car templates. setCarSpans is then told
                    // not to place a car image.
                    if (chatMessage.getCarId() < 2000000) {
                        showCar = false;
                        // The entry identity string is joined directly in front of the nickname.
                        // setCarSpans counts both lengths to find where the car tag starts.
                        content = CommonUtils.isAboveLevelThreshold(chatMessage.getWealth()) ?
                                context.getString(R.string.live_enter_room_rich,
                                        chatMessage.getIntoRoomIdentity() + chatMessage.getNickname(),getCarTag(chatMessage)):
                                context.getString(R.string.live_enter_room_nomal,
                                        chatMessage.getIntoRoomIdentity() + chatMessage.getNickname(),getCarTag(chatMessage));
                    } else {
                        content = CommonUtils.isAboveLevelThreshold(chatMessage.getWealth()) ?
                                context.getString(R.string.live_enter_room_rich_car,
                                        chatMessage.getIntoRoomIdentity() +chatMessage.getNickname(),getCarTag(chatMessage),
                                        chatMessage.getCarName()):
                                context.getString(R.string.live_enter_room_car,
                                        chatMessage.getIntoRoomIdentity() + chatMessage.getNickname(),getCarTag(chatMessage),
                                        chatMessage.getCarName());
                    }
                    content = removeUnusedTags(content,chatMessage);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                    // Receives the same stripped content that the builder holds, so the tag
                    // offsets match.
                    setCarSpans(content, chatMessage, ssb, showCar);
                    holder.textView.setText(ssb);
                    break;
                }
                // Football result laid out like the game cases. The fixed widths used are 2
                // characters, the nickname, 10 characters, then the gift description.
                case 90: {
                    int pos = chatMessage.getTime().length() + 1;
                    int endPos = pos + 2;
                    // A positive award count picks the template with the lucky-bonus tail. The
                    // extra spans below are only applied in that case.
                    String footBallLuckText = chatMessage.getAwardCount() > 0 ? context.getString(R.string.live_chat_luck_football_luck, chatMessage.getTime(),
                            chatMessage.getNickname(), chatMessage.getGiftCount() + "",
                            chatMessage.getGiftName(), chatMessage.getAwardCount() + "",
                            chatMessage.getAwardGiftName()) : context.getString(R.string.live_chat_luck_football, chatMessage.getTime(),
                            chatMessage.getNickname(), chatMessage.getGiftCount() + "",
                            chatMessage.getGiftName());
                    SpannableStringBuilder ssb = new SpannableStringBuilder(footBallLuckText);
                    ForegroundColorSpan colorSpan0 = new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_time));
                    ssb.setSpan(colorSpan0, 0, chatMessage.getTime().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_congratulations));
                    ssb.setSpan(colorSpan1, pos, endPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    pos = endPos + 1;
                    endPos += 1 + chatMessage.getNickname().length();
                    ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_username));
                    ssb.setSpan(colorSpan2, pos, endPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    pos = endPos + 1;
                    // With time length 5 and nickname "Ann", the spans so far are [0,5), [6,8),
                    // [9,12), and this one is [13,23).
                    endPos += 1 + 10;
                    ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_gamename));
                    ssb.setSpan(colorSpan3, pos, endPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    pos = endPos + 1;
                        // The gift description covers the gift name, the digits of its count, and
                        // 3 template characters. Gift "Ball" with count 2 starting at 24 ends at
                        // 32.
                        endPos = pos + chatMessage.getGiftName().length() + String.valueOf(chatMessage.getGiftCount()).length() + 3;
                    ForegroundColorSpan colorSpan4 = new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_prizename));
                    ssb.setSpan(colorSpan4, pos, endPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Unlike case 26, the 7-character span starts one character after the previous
                    // span. The 5-character span directly follows it, and the award span starts
                    // one character later.
                    if(chatMessage.getAwardCount() > 0){// 幸运暴击
                        pos = endPos + 1;
                        endPos = pos + 7;
                        ForegroundColorSpan colorSpan5 = new ForegroundColorSpan(context.getResources()
                                .getColor(R.color.live_chat_gamename));
                        ssb.setSpan(colorSpan5, pos, endPos,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        pos = endPos;
                        endPos = pos + 5;
                        ForegroundColorSpan colorSpan6 = new ForegroundColorSpan(context.getResources()
                                .getColor(R.color.live_chat_congratulations));
                        ssb.setSpan(colorSpan6, pos, endPos,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        pos = endPos + 1;
                        endPos = pos + chatMessage.getAwardGiftName().length() + String.valueOf(chatMessage.getAwardCount()).length() + 3;
                        ForegroundColorSpan colorSpan7 = new ForegroundColorSpan(context.getResources()
                                .getColor(R.color.live_chat_prizename));
                        ssb.setSpan(colorSpan7, pos, endPos,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.textView.setText(ssb);
                    break;
                }
                // Win notice with an icon just after the time. The recipient and gift spans are
                // derived from the nickname's end offset.
                case 9: {
                    // Skips the time, a separator, the one-character icon slot and a two-character
                    // word, plus one more, so the nickname starts at time length + 5.
                    int start = chatMessage.getTime().length() + 5;
                    // If the nickname is null, end falls back to 0.
                    int end = chatMessage.getNickname() != null ? start + chatMessage.getNickname().length() : 0;
                    String text = context.getString(R.string.live_chat_win_prize_text, chatMessage.getTime(), chatMessage.getNickname(),
                            chatMessage.getDstusername(), chatMessage.getGiftName(), chatMessage.getWin_beishu() + "", chatMessage.getWin_num() + "",
                            chatMessage.getWin_price() + "");
                    SpannableStringBuilder colorBuilder = new SpannableStringBuilder(text);
                    // With time length 5, start is 10, so the icon covers [6,7) and the
                    // two-character highlight covers [7,9).
                    BadgeSpan imageSpan = new BadgeSpan(context, R.drawable.ns_live_chat_xixun);
                    colorBuilder.setSpan(imageSpan, start - 4, start - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    colorBuilder.setSpan(
                            new ForegroundColorSpan(context.getResources()
                                    .getColor(R.color.live_chat_congratulations)),
                            chatMessage.getTime().length() + 1 + 1, chatMessage.getTime().length() + 1 + 2 + 1,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    colorBuilder.setSpan(
                            new ForegroundColorSpan(context.getResources()
                                    .getColor(R.color.live_chat_username)), start, end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The recipient starts three characters after the nickname ends. With "Ann"
                    // ending at 13, "Amy" spans [16,19).
                    colorBuilder.setSpan(
                            new ForegroundColorSpan(context.getResources()
                                    .getColor(R.color.live_chat_username)),
                            end + 4 - 1, end + 4 - 1 + chatMessage.getDstusername().length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The gift name starts one character after the recipient, so in the example it
                    // begins at 13 + 4 + 3 + 1 = 21.
                    int giftStart = end + 4 + chatMessage.getDstusername().length() + 1;
                    File dir = CommonUtils.getZipDir(context);
                    File file = new File(dir, "/mgift" + chatMessage.getGid());

                    // The image span covers the whole gift name. When the file is missing, the
                    // name stays as text and no download is started here.
                    if (file.exists()) {
                        colorBuilder.setSpan(new BadgeSpan(context, Uri.fromFile(file), 1), giftStart,
                                giftStart + chatMessage.getGiftName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.textView.setText(colorBuilder);
                    break;
                }
                // System and red-packet notices. An empty type is a plain announcement, and types
                // "1" to "6" each have their own template and icon offsets.
                case 34: {
                    holder.textView.setTextColor(context.getResources().getColor(R.color.live_chat_system_default));
                    // The announcement links the entire line. A room id other than "0" opens that
                    // room; otherwise a non-empty activity URL opens it in a web page.
                    if (TextUtils.isEmpty(chatMessage.getType())) {
                        String content = context.getString(R.string.live_chat_item_text_public, chatMessage.getTime(), "【系统消息】", chatMessage.getContent());
                        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                        int len = chatMessage.getTime().length();
                        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)),
                                0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        if (!"0".equals(chatMessage.getRid())) {
                            RoomLinkSpan linkSpan = new RoomLinkSpan(chatMessage.getRid(),chatMessage.getIsplay(),chatMessage.getRoomType());
                            ssb.setSpan(linkSpan, 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else if(!TextUtils.isEmpty(chatMessage.getActivityUrl())){
                            ActivityLinkSpan linkSpan = new ActivityLinkSpan(chatMessage.getActivityUrl());
                            ssb.setSpan(linkSpan, 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                        holder.textView.setText(ssb);
                    } else {
                        int len = chatMessage.getTime().length();
                        String content ="";
                        SpannableStringBuilder ssb;
                        // Clears the recycled row first, so a type matching none of the branches
                        // below shows nothing rather than the previous message.
                        holder.textView.setText("");
                        // Type "1" has four icon slots: the sender's level, the room owner's
                        // level, the packet icon, and the owner's level again at the end.
                        if ("1".equals(chatMessage.getType())) {
                            content = context.getString(R.string.live_chat_bonuses_text4, chatMessage.getTime(), chatMessage.getNickname(),
                                    chatMessage.getDstusername(), chatMessage.getGiftCount() + "", chatMessage.getDstusername());
                            ssb = new SpannableStringBuilder(content);
                            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)),
                                    0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            // " 【系统消息】" is 7 characters, so with time "12:00" the first icon sits
                            // at [12,13).
                            int poi = len + " 【系统消息】".length();
                            int iconLen = 1;
                            // The literal mystery nickname gets the mystery icon. A sender whose
                            // name equals the recipient's gets the host icon at the recipient's
                            // level, and anyone else gets the user icon at their wealth level.
                            if (chatMessage.getNickname().equals("神秘人")) {
                                setLevelIconByType(ssb, -1, chatMessage.getWealthlevel(), poi, poi + iconLen);
                            } else if (chatMessage.getNickname().equals(chatMessage.getDstusername())) {
                                setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);
                            } else {
                                setLevelIconByType(ssb, 1, chatMessage.getWealthlevel(), poi, poi + iconLen);
                            }

                            // With nickname "Ann", the next icon moves to 12 + 1 + 3 + 1 = 17.
                            poi += iconLen + chatMessage.getNickname().length() + "在".length();
                            setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);

                            // With recipient "Amy" and count 10, the packet icon lands at 17 + 1 +
                            // 3 + 5 + 2 + 1 = 29.
                            poi += iconLen + chatMessage.getDstusername().length() + "房间派发了".length() + (chatMessage.getGiftCount() + "").length() + "个".length();
                            ssb.setSpan(new BadgeSpan(context, R.drawable.ns_small_bonuses, 1), poi, poi + iconLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            // "小红包~！" is 5 characters, so the closing host icon sits at 35 in this
                            // example.
                            poi += iconLen + "小红包~！".length();
                            setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);
                            holder.textView.setText(ssb);
                            // Leaves the switch, not getView, so the nickname check and the
                            // listener binding after the switch still run.
                            break;
                        } else if ("2".equals(chatMessage.getType())) {
                            int bonusIcon = R.drawable.ns_big_bonuses;
                            if (chatMessage.getGid() == 2000257) {
                                bonusIcon = R.drawable.ns_god_wealth_bonuses;
                            }
                            if (chatMessage.getSeconds() == 3) {
                                content = context.getString(R.string.live_chat_bonuses_text1, chatMessage.getTime(),
                                        chatMessage.getNickname(), chatMessage.getDstusername(),
                                        chatMessage.getSeconds() + "", chatMessage.getGiftCount() + "", chatMessage.getGiftName());
                            } else if (chatMessage.getSeconds() > 0) {
                                content = context.getString(R.string.live_chat_bonuses_text2, chatMessage.getTime(), chatMessage.getNickname(),
                                        chatMessage.getSeconds() + "", chatMessage.getGiftCount() + "", chatMessage.getGiftName());
                            } else {
                                content = context.getString(R.string.live_chat_bonuses_text3, chatMessage.getTime(), chatMessage.getNickname(),
                                        chatMessage.getDstusername(), chatMessage.getGiftCount() + "", chatMessage.getGiftName(), chatMessage.getNickname());
                            }
                            ssb = new SpannableStringBuilder(content);
                            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)),
                                    0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            int iconLen = 1;
                            int poi = len + " 【系统消息】".length();
                            if (chatMessage.getNickname().equals("神秘人")) {
                                setLevelIconByType(ssb, -1, chatMessage.getWealthlevel(), poi, poi + iconLen);
                            } else if (chatMessage.getNickname().equals(chatMessage.getDstusername())) {
                                setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);
                            } else {
                                setLevelIconByType(ssb, 1, chatMessage.getWealthlevel(), poi, poi + iconLen);
                            }
                            // The seconds == 3 template names the room. The whole span from the
                            // end of the time to the end of the invitation text becomes a room
                            // link.
                            if (chatMessage.getSeconds() == 3) {
                                poi += iconLen + chatMessage.getNickname().length() + "在".length();
                                setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);

                                poi += iconLen + chatMessage.getDstusername().length() + "直播间准备".length() + (chatMessage.getSeconds() + "").length() +
                                        "分钟之后派发".length() + (chatMessage.getGiftCount() + "").length() + "个".length();
                                ssb.setSpan(new BadgeSpan(context, bonusIcon, 1), poi, poi + iconLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                // Counts the gift name plus the fixed closing phrase. The room
                                // link therefore ends right after that phrase, measured from the
                                // character after the packet icon.
                                final int aHalfBox = (chatMessage.getGiftName() + "，见者有份，速来领红包！").length();
                                len = chatMessage.getTime().length();
                                final int poi2 = poi + iconLen + aHalfBox;
                                ssb.setSpan(new RoomLinkSpan(chatMessage.getRid(),chatMessage.getIsplay(),chatMessage.getRoomType()), len, poi2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                holder.textView.setText(ssb);
                                break;
                            } else if (chatMessage.getSeconds() > 0) {
                                // These offsets count the seconds digits, then the gift-count
                                // digits, matching how this branch lays out the template text.
                                poi += iconLen + chatMessage.getNickname().length() + "将在".length() + (chatMessage.getSeconds() + "").length() + "分钟之后派发".length() +
                                        (chatMessage.getGiftCount() + "").length() + "个".length();
                                // The positive-seconds layout has no room-owner icon and no link.
                                // Only the sender icon and the packet icon are placed.
                                ssb.setSpan(new BadgeSpan(context, bonusIcon, 1), poi, poi + iconLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                holder.textView.setText(ssb);
                                break;
                            }
                            // With zero or fewer seconds, the text names the room, the packet, and
                            // ends with a thank-you to the room owner. Each of these gets an icon.
                            poi += iconLen + chatMessage.getNickname().length() + "向".length() ;
                            setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);
                            poi += iconLen + chatMessage.getDstusername().length() + "直播间的所有用户派发了".length() +
                                    ("" + chatMessage.getGiftCount()).length() + "个".length();
                            ssb.setSpan(new BadgeSpan(context, bonusIcon, 1), poi, poi + iconLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            // The final owner icon follows the gift name and the fixed "，感谢"
                            // suffix.
                            poi += iconLen + (chatMessage.getGiftName() + "，感谢").length();
                            setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);
                            holder.textView.setText(ssb);
                        } else if ("3".equals(chatMessage.getType())) {
                            if (chatMessage.getSeconds() == 3) {
                                content = context.getString(R.string.live_chat_bonuses_text1, chatMessage.getTime(),
                                        chatMessage.getNickname(), chatMessage.getDstusername(),
                                        chatMessage.getSeconds() + "", chatMessage.getGiftCount() + "", "财神红包");
                                ssb = new SpannableStringBuilder(content);
                                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)),
                                        0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                int iconLen = 1;
                                int poi = len + " 【系统消息】".length();
                                if (chatMessage.getNickname().equals("神秘人")) {
                                    setLevelIconByType(ssb, -1, chatMessage.getWealthlevel(), poi, poi + iconLen);
                                } else if (chatMessage.getNickname().equals(chatMessage.getDstusername())) {
                                    setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);
                                } else {
                                    setLevelIconByType(ssb, 1, chatMessage.getWealthlevel(), poi, poi + iconLen);
                                }
                                poi += iconLen + chatMessage.getNickname().length() + "在".length();
                                setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);

                                poi += iconLen + chatMessage.getDstusername().length() + "直播间准备".length() + (chatMessage.getSeconds() + "").length() +
                                        "分钟之后派发".length() + (chatMessage.getGiftCount() + "").length() + "个".length();
                                ssb.setSpan(new BadgeSpan(context, R.drawable.ns_mammon_bonuses, 1), poi, poi + iconLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                // The fixed packet name replaces the gift name in the link length,
                                // so the link ends after "财神红包" and its closing phrase.
                                final int aHalfBox = "财神红包，见者有份，速来领红包！".length();
                                len = chatMessage.getTime().length();
                                final int poi2 = poi + iconLen + aHalfBox;
                                ssb.setSpan(new RoomLinkSpan(chatMessage.getRid(),chatMessage.getIsplay(),chatMessage.getRoomType()), len, poi2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                holder.textView.setText(ssb);
                                break;
                            } else if (chatMessage.getSeconds() > 0) {
                                content = context.getString(R.string.live_chat_bonuses_text2, chatMessage.getTime(), chatMessage.getNickname(),
                                        chatMessage.getSeconds() + "", chatMessage.getGiftCount() + "", "财神红包");
                                ssb = new SpannableStringBuilder(content);
                                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)),
                                        0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                int iconLen = 1;
                                int poi = len + " 【系统消息】".length();
                                if (chatMessage.getNickname().equals("神秘人")) {
                                    setLevelIconByType(ssb, -1, chatMessage.getWealthlevel(), poi, poi + iconLen);
                                } else if (chatMessage.getNickname().equals(chatMessage.getDstusername())) {
                                    setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);
                                } else {
                                    setLevelIconByType(ssb, 1, chatMessage.getWealthlevel(), poi, poi + iconLen);
                                }
                                poi += iconLen + chatMessage.getNickname().length() + "将在".length() + (chatMessage.getSeconds() + "").length() + "分钟之后派发".length() +
                                        (chatMessage.getGiftCount() + "").length() + "个".length();
                                ssb.setSpan(new BadgeSpan(context, R.drawable.ns_mammon_bonuses, 1), poi, poi + iconLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                holder.textView.setText(ssb);
                                break;
                            }
                            content = context.getString(R.string.live_chat_bonuses_text3, chatMessage.getTime(),
                                    chatMessage.getNickname(), chatMessage.getDstusername(),
                                    chatMessage.getGiftCount() + "", "财神红包", chatMessage.getNickname());
                            ssb = new SpannableStringBuilder(content);
                            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)),
                                    0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            int iconLen = 1;
                            int poi = len + " 【系统消息】".length();
                            if (chatMessage.getNickname().equals("神秘人")) {
                                setLevelIconByType(ssb, -1, chatMessage.getWealthlevel(), poi, poi + iconLen);
                            } else if (chatMessage.getNickname().equals(chatMessage.getDstusername())) {
                                setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);
                            } else {
                                setLevelIconByType(ssb, 1, chatMessage.getWealthlevel(), poi, poi + iconLen);
                            }
                            poi += iconLen + chatMessage.getNickname().length() + "向".length();
                            setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);
                            poi += iconLen + chatMessage.getDstusername().length() + "直播间的所有用户派发了".length() +
                                    ("" + chatMessage.getGiftCount()).length() + "个".length();
                            ssb.setSpan(new BadgeSpan(context, R.drawable.ns_mammon_bonuses, 1), poi, poi + iconLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            poi += iconLen + "财神红包，感谢".length();
                            setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);
                            holder.textView.setText(ssb);
                        } else if ("5".equals(chatMessage.getType())){
                            if (chatMessage.getSeconds() == 3) {
                                content = context.getString(R.string.live_chat_bonuses_text1, chatMessage.getTime(),
                                        chatMessage.getNickname(), chatMessage.getDstusername(),
                                        chatMessage.getSeconds() + "", chatMessage.getGiftCount() + "", "家族红包");
                                ssb = new SpannableStringBuilder(content);
                                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)),
                                        0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                int iconLen = 1;
                                int poi = len + " 【系统消息】".length();
                                if (chatMessage.getNickname().equals("神秘人")) {
                                    setLevelIconByType(ssb, -1, chatMessage.getWealthlevel(), poi, poi + iconLen);
                                } else if (chatMessage.getNickname().equals(chatMessage.getDstusername())) {
                                    setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);
                                } else {
                                    setLevelIconByType(ssb, 1, chatMessage.getWealthlevel(), poi, poi + iconLen);
                                }
                                poi += iconLen + chatMessage.getNickname().length() + "在".length();
                                setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);

                                poi += iconLen + chatMessage.getDstusername().length() + "直播间准备".length() + (chatMessage.getSeconds() + "").length() +
                                        "分钟之后派发".length() + (chatMessage.getGiftCount() + "").length() + "个".length();
                                ssb.setSpan(new BadgeSpan(context, R.drawable.ns_mammon_bonuses, 1), poi, poi + iconLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                final int aHalfBox = "家族红包，见者有份，速来领红包！".length();
                                len = chatMessage.getTime().length();
                                final int poi2 = poi + iconLen + aHalfBox;
                                ssb.setSpan(new RoomLinkSpan(chatMessage.getRid(),chatMessage.getIsplay(),chatMessage.getRoomType()), len, poi2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                holder.textView.setText(ssb);
                                break;
                            } else if (chatMessage.getSeconds() > 0) {
                                content = context.getString(R.string.live_chat_bonuses_text2, chatMessage.getTime(), chatMessage.getNickname(),
                                        chatMessage.getSeconds() + "", chatMessage.getGiftCount() + "", "家族红包");
                                ssb = new SpannableStringBuilder(content);
                                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)),
                                        0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                int iconLen = 1;
                                int poi = len + " 【系统消息】".length();
                                if (chatMessage.getNickname().equals("神秘人")) {
                                    setLevelIconByType(ssb, -1, chatMessage.getWealthlevel(), poi, poi + iconLen);
                                } else if (chatMessage.getNickname().equals(chatMessage.getDstusername())) {
                                    setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);
                                } else {
                                    setLevelIconByType(ssb, 1, chatMessage.getWealthlevel(), poi, poi + iconLen);
                                }
                                poi += iconLen + chatMessage.getNickname().length() + "将在".length() + (chatMessage.getSeconds() + "").length() + "分钟之后派发".length() +
                                        (chatMessage.getGiftCount() + "").length() + "个".length();
                                ssb.setSpan(new BadgeSpan(context, R.drawable.ns_mammon_bonuses, 1), poi, poi + iconLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                holder.textView.setText(ssb);
                                break;
                            }
                            content = context.getString(R.string.live_chat_bonuses_text3, chatMessage.getTime(),
                                    chatMessage.getNickname(), chatMessage.getDstusername(),
                                    chatMessage.getGiftCount() + "", "家族红包", chatMessage.getNickname());
                            ssb = new SpannableStringBuilder(content);
                            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)),
                                    0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            int iconLen = 1;
                            int poi = len + " 【系统消息】".length();
                            if (chatMessage.getNickname().equals("神秘人")) {
                                setLevelIconByType(ssb, -1, chatMessage.getWealthlevel(), poi, poi + iconLen);
                            } else if (chatMessage.getNickname().equals(chatMessage.getDstusername())) {
                                setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);
                            } else {
                                setLevelIconByType(ssb, 1, chatMessage.getWealthlevel(), poi, poi + iconLen);
                            }
                            poi += iconLen + chatMessage.getNickname().length() + "向".length();
                            setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);
                            poi += iconLen + chatMessage.getDstusername().length() + "直播间的所有用户派发了".length() +
                                    ("" + chatMessage.getGiftCount()).length() + "个".length();
                            ssb.setSpan(new BadgeSpan(context, R.drawable.ns_mammon_bonuses, 1), poi, poi + iconLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            poi += iconLen + "家族红包，感谢".length();
                            setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);
                            holder.textView.setText(ssb);
                        }
                        else if ("4".equals(chatMessage.getType())){
                            content = context.getString(R.string.live_chat_item_text_public, chatMessage.getTime(), "【系统消息】", chatMessage.getContent());
                            ssb = new SpannableStringBuilder(content);
                            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)),
                                    0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            if (!"0".equals(chatMessage.getRid())) {
                                RoomLinkSpan linkSpan = new RoomLinkSpan(chatMessage.getRid(),chatMessage.getIsplay(),chatMessage.getRoomType());
                                ssb.setSpan(linkSpan, 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else if(!TextUtils.isEmpty(chatMessage.getActivityUrl())){
                                ActivityLinkSpan linkSpan = new ActivityLinkSpan(chatMessage.getActivityUrl());
                                ssb.setSpan(linkSpan, 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            holder.textView.setText(ssb);
                        }
                        else if ("6".equals(chatMessage.getType())){
                            if (chatMessage.getSeconds() == 3) {
                                content = context.getString(R.string.live_chat_bonuses_text11, chatMessage.getTime(),
                                        chatMessage.getDstusername(), chatMessage.getSeconds() + "");
                                ssb = new SpannableStringBuilder(content);
                                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_system_default)),
                                        0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new RoomLinkSpan(chatMessage.getRid(),chatMessage.getIsplay(),chatMessage.getRoomType()), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                holder.textView.setText(ssb);
                                break;
                            }else if (chatMessage.getSeconds() > 0){
                                content = context.getString(R.string.live_chat_bonuses_text12, chatMessage.getTime(), chatMessage.getSeconds() + "");
                                ssb = new SpannableStringBuilder(content);
                                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_system_default)),
                                        0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new RoomLinkSpan(chatMessage.getRid(),chatMessage.getIsplay(),chatMessage.getRoomType()), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                holder.textView.setText(ssb);
                                break;
                            }else{
                                content = context.getString(R.string.live_chat_bonuses_text13, chatMessage.getTime(), chatMessage.getDstusername());
                                ssb = new SpannableStringBuilder(content);
                                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_system_default)),
                                        0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new RoomLinkSpan(chatMessage.getRid(),chatMessage.getIsplay(),chatMessage.getRoomType()), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                holder.textView.setText(ssb);
                                break;
                            }
                        }
                    }
                    break;
                }
                // Notice that the viewer received a packet. The packet icon is chosen from the
                // type the same way the posting messages choose theirs.
                case 35: {
                    holder.textView.setTextColor(context.getResources().getColor(R.color.live_chat_system_default));
                    // A null or empty type falls through to the plain announcement at the end of
                    // this case.
                    if (chatMessage.getType() != null && !"".equals(chatMessage.getType())) {
                        int len = chatMessage.getTime().length();
                        String type = chatMessage.getType();
                        // Types "3" and "5" keep this default. "1" and unknown types use the small
                        // icon, "6" its own icon, and "2" the big or gift-2000257 icon.
                        int bonusIcon = R.drawable.ns_mammon_bonuses;
                        if ("1".equals(type)) {
                            bonusIcon = R.drawable.ns_small_bonuses;
                        } else if ("2".equals(type)) {
                            bonusIcon = chatMessage.getGid() == 2000257 ? R.drawable.ns_god_wealth_bonuses : R.drawable.ns_big_bonuses;
                        } else if (!"3".equals(type) && !"5".equals(type)) {
                            if ("6".equals(type)) {
                                bonusIcon = R.drawable.ns_newyear_bonuses;
                            } else {
                                bonusIcon = R.drawable.ns_small_bonuses;
                            }
                        }
                        String content = context.getString(R.string.live_chat_bonuses_text5, chatMessage.getTime(),
                                chatMessage.getNickname(), chatMessage.getGiftName(), chatMessage.getGiftCount() + "");
                        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)),
                                0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        int iconLen = 1;
                        // " 【系统消息】恭喜你在" is 11 characters, so with time length 5 the level icon
                        // sits at [16,17).
                        int poi = len + " 【系统消息】恭喜你在".length();
                        // A getLess value of 1 shows the host icon at the recipient's level; any
                        // other value shows the user icon at the sender's wealth level.
                        if (chatMessage.getLess() == 1) {
                            setLevelIconByType(ssb, 0, chatMessage.getDstlevel(), poi, poi + iconLen);
                        } else {
                            setLevelIconByType(ssb, 1, chatMessage.getWealthlevel(), poi, poi + iconLen);
                        }
                        // With nickname "Ann", the packet icon follows at 17 + 3 + 3 = 23.
                        poi += iconLen + chatMessage.getNickname().length() + "派发的".length();
                        ssb.setSpan(new BadgeSpan(context, bonusIcon, 1), poi, poi + iconLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.textView.setText(ssb);
                        break;
                    }
                    // Untyped receipt notices show the content as an announcement, with the time
                    // coloured and no link.
                    String content = context.getString(R.string.live_chat_item_text_public, chatMessage.getTime(), "【系统消息】", chatMessage.getContent());
                    SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                    int len = chatMessage.getTime().length();
                    ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)),
                            0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.textView.setText(ssb);
                    break;
                }
                // Ids 16, 17, 14 and 15 fill a template with the target user's name, and id 18
                // adds the acting user. Each colours its whole line in one colour and leaves
                // mNickname empty.
                case 16: {
                    String banspeakText = context.getString(R.string.mb_live_chat_item_banspeak, chatMessage.getDstusername());
                    SpannableStringBuilder ssb = new SpannableStringBuilder(banspeakText);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_description_entroom));
                    ssb.setSpan(colorSpan, 0, banspeakText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.textView.setText(ssb);
                    break;
                }
                case 17: {
                    String unbanspeakText = context.getString(R.string.mb_live_chat_item_recoverspeak, chatMessage.getDstusername());
                    SpannableStringBuilder unbanspeakBuilder = new SpannableStringBuilder(unbanspeakText);
                    ForegroundColorSpan unbanspeakcolor = new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_description_entroom));
                    unbanspeakBuilder.setSpan(unbanspeakcolor, 0, unbanspeakText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.textView.setText(unbanspeakBuilder);
                    break;
                }
                case 14: {
                    String managerText = context.getString(R.string.mb_live_chat_item_set_manager, chatMessage.getDstusername());
                    SpannableStringBuilder managerBuilder = new SpannableStringBuilder(managerText);
                    ForegroundColorSpan colorSpanmanager = new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_description_entroom));
                    managerBuilder.setSpan(colorSpanmanager, 0, managerText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.textView.setText(managerBuilder);
                    break;
                }
                case 15: {
                    String removeManagerText = context.getString(R.string.mb_live_chat_item_cancel_manager, chatMessage.getDstusername());
                    SpannableStringBuilder removeManagerBuilder = new SpannableStringBuilder(removeManagerText);
                    ForegroundColorSpan colorSpanremoveManager = new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_description_entroom));
                    removeManagerBuilder.setSpan(colorSpanremoveManager, 0, removeManagerText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.textView.setText(removeManagerBuilder);
                    break;
                }
                case 18: {
                    String kickUserText = context.getString(R.string.mb_live_chat_item_kick, chatMessage.getNickname(), chatMessage.getDstusername());
                    SpannableStringBuilder kickUserBuilder = new SpannableStringBuilder(kickUserText);
                    ForegroundColorSpan colorSpankick = new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_description_entroom));
                    kickUserBuilder.setSpan(colorSpankick, 0, kickUserText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.textView.setText(kickUserBuilder);
                    break;
                }
                // Unknown ids blank the row, so a recycled view never shows stale text.
                default:
                    holder.textView.setText("");
                    break;
            }
            // Rows with a nickname drop LinkMovementMethod, so a tap reaches the TextView's click
            // listener instead of being taken by link handling.
            if (!TextUtils.isEmpty(mNickname)) {
                holder.textView.setMovementMethod(null);
            }
            // The holder's single listener is rebound on every call, so it always refers to the
            // message currently shown in this row.
            holder.clickListener.bind(mNickname, chatMessage);
            holder.textView.setOnClickListener(holder.clickListener);
        } else {
            holder.textView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * One per row view, stored in its tag. The listener is created together with the holder and
     * then only rebound.
     */
    class ViewHolder {
        TextView textView;
        public UserClickListener clickListener = new UserClickListener();
    }

    /**
     * Chooses between showing one user card and offering the sender and the recipient in a popup.
     * The choice depends on whether the message has a recipient.
     */
    public class UserClickListener implements OnClickListener {
        private String nickname;
        private ChatMessage chatMessage;
        /**
         * Must be called before the listener can do anything useful. With an empty nickname,
         * onClick returns without acting.
         */
        public void bind(String nickname,ChatMessage msg) {
            this.nickname = nickname;
            this.chatMessage = msg;
        }

        @Override
        public void onClick(View v) {
            String name = nickname;
            // The login prompt comes before the nickname check, so even system rows show it to a
            // logged-out viewer.
            if (ZalvoTiaApplication.currentUser == null) {
                CommonUtils.showDialogHideSecondButton((Activity) context, ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_audience));
                return;
            }
            if (TextUtils.isEmpty(nickname)) {
                return;
            }
            // Taps that arrive too soon after the previous one, as judged by
            // CommonUtils.isFastClick600, are ignored.
            if (CommonUtils.isFastClick600()) {
                return;
            }
            String dstUid = chatMessage.getDstuid() + "";
			// A recipient id of "0" means a message with no recipient, so the sender's card opens
			// directly without the popup.
			if (TextUtils.isEmpty(dstUid) || "0".equals(dstUid)) {
				String uid = String.valueOf(chatMessage.getUid());
				showUserCard(uid, name);
            } else {
                UserBase one = null;
                UserBase another = null;
                // When the viewer sent the message, the recipient is listed first. This puts the
                // other user in the report slot and the viewer in the second slot, which is shown
                // as "我".
                if (chatMessage.getUid() == ZalvoTiaApplication.currentUser.getUid()) {
                    one = new UserBase(chatMessage.getDstuid(), chatMessage.getDstusername());
                    another = new UserBase(chatMessage.getUid(), chatMessage.getNickname());
                } else {
                    one = new UserBase(chatMessage.getUid(), chatMessage.getNickname());
                    another = new UserBase(chatMessage.getDstuid(), chatMessage.getDstusername());
                }
                // The popup is anchored to the fragment's root view rather than to the tapped row.
                showReportPopup(chatFragment.getRootView(), context, one, another);
            }
        }
    }
    /**
     * Shows a bottom popup with one button per user and a cancel button. Picking a user opens that
     * user's card and arranges for the popup to close when the card hides.
     */
    private void showReportPopup(View parent, Context context, final UserBase firstUser, final UserBase secondUser) {
        if (context == null) {
            return;
        }
        // The layout is inflated once and reused. The window and the views looked up inside it are
        // also created only on the first call.
        if (popupView == null) {
            popupView = View.inflate(context, R.layout.popupwindow_report, null);
        }
            if (popupWindow == null) {
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setFocusable(true);
                // A non-null background lets outside touches and the back key dismiss a focusable
                // PopupWindow on older Android versions.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true); // 点popupwindow外边时判定为关闭
                popupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupLayout = (LinearLayout) popupView.findViewById(R.id.ll_pop);
                reportView = (TextView) popupView.findViewById(R.id.tv_report);
                backlistView = (TextView) popupView.findViewById(R.id.tv_pushto_backlist);
                cancelView = (TextView) popupView.findViewById(R.id.tv_cancel);
        }
         // Reads currentUser without a null check, so it relies on UserClickListener having
         // already returned for logged-out viewers.
         backlistView.setText(secondUser.getUid() == ZalvoTiaApplication.currentUser.getUid() ? "我" : secondUser.getNickname());
         reportView.setText(firstUser.getNickname());
        // Listeners are set again on every call because they capture this call's users. Reusing
        // the old ones would open the previous pair's cards.
        reportView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showUserCard("" + firstUser.getUid(), firstUser.getNickname());
                if(reportHelper == null){
                    reportHelper = new AnchorUserCardDialog();
                }
                reportHelper.setAudienceViewListener(dismissCallback);
            }
        });
        backlistView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showUserCard("" + secondUser.getUid(), secondUser.getNickname());
                if(reportHelper == null){
                    reportHelper = new AnchorUserCardDialog();
                }
                reportHelper.setAudienceViewListener(dismissCallback);
            }
        });
        // Cancel and taps on the outer layout both dismiss the popup. The null check guards
        // against a window that was never created.
        cancelView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        popupLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // Shown at the bottom with no offset, filling the parent because it was created with
        // MATCH_PARENT in both directions.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Registered on reportHelper whenever a user is picked in the popup, so hiding the card also
     * closes a popup that is still showing.
     */
    private AnchorUserCardDialog.AudienceViewListener dismissCallback = new AnchorUserCardDialog.AudienceViewListener() {
        @Override
        public void onHide() {
            if(popupWindow !=null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }
    };
    /**
     * Chooses the operation panel arguments. The first int is 1 when the viewer is the room's
     * artist; otherwise it is 2 for managers and 3 for everyone else. The second int is 4 when the
     * tapped uid is the artist and 5 otherwise.
     */
    public void showUserCard(String uid, String uname){
        if (reportHelper == null) {
            reportHelper = new AnchorUserCardDialog();
        }
        // Needs a logged-in user and non-null room info. Either one being null throws here.
        if(ZalvoTiaApplication.currentUser.getUid() == chatFragment.getRoomInfo().getArtistuid()){
            if (!TextUtils.isEmpty(uid) && uid.equals(chatFragment.getRoomInfo().getArtistuid() + "")) {
                DebugLog.errorWithTag("ChatAdapter","主主fragment.getRoomInfo()="+chatFragment.getRoomInfo()
                        + ";fragment.getRoomId()="+ chatFragment.getRoomId() + ";uid=" + uid);
                reportHelper.showOperationPanel((Activity) context, 1, 4, chatFragment.getRoomInfo(), null, chatFragment.getRoomId(), uid,
                        null,null,uname, chatFragment, 0);
            } else {
                DebugLog.errorWithTag("ChatAdapter","主普fragment.getRoomInfo()="+chatFragment.getRoomInfo()
                        + ";fragment.getRoomId()="+ chatFragment.getRoomId() + ";uid=" + uid);
                reportHelper.showOperationPanel((Activity) context, 1, 5, null, null, chatFragment.getRoomId(), uid,
                        null,null,uname, chatFragment, 0);
            }
        }else{
            // When a non-artist viewer taps the artist, the room info is passed and the uid
            // argument is sent as an empty string instead of the artist's uid.
            if (!TextUtils.isEmpty(uid) && uid.equals(chatFragment.getRoomInfo().getArtistuid() + "")) {
                DebugLog.errorWithTag("ChatAdapter","普主fragment.getRoomInfo()="+chatFragment.getRoomInfo()
                        + ";fragment.getRoomId()="+ chatFragment.getRoomId() + ";uid=" + uid);
                // Managers are recognised by a manager level above 0.
                reportHelper.showOperationPanel((Activity) context, ZalvoTiaApplication.currentUser.getManagerLevel() > 0 ?
                                2 : 3,
                        4, chatFragment.getRoomInfo(), null, chatFragment.getRoomId(), "",
                        null,null,uname, chatFragment, 0);
            } else {
                DebugLog.errorWithTag("ChatAdapter","普普fragment.getRoomInfo()="+chatFragment.getRoomInfo()
                        + ";fragment.getRoomId()="+ chatFragment.getRoomId() + ";uid=" + uid);
                reportHelper.showOperationPanel((Activity) context, ZalvoTiaApplication.currentUser.getManagerLevel() > 0 ?  2 : 3,
                        5, null, null, chatFragment.getRoomId(), uid,
                        null,null,uname, chatFragment, 0);
            }
        }
    }
    /**
     * Starts the download service explicitly through a ComponentName, with an action string and a
     * reload flag. Repeated calls reach an already running service again through onStartCommand.
     */
    private void startGiftDownload() {
        ComponentName cn = new ComponentName(context, DownLoadService.class);
        Intent i = new Intent("com.ixvavel.sixninexiu.service.DownLoadService.getgiftlist");
        i.setComponent(cn);
        // Marks the request as a reload. How the service reads this flag is decided inside the
        // service.
        i.putExtra("isReload", true);
        context.startService(i);
    }

    /**
     * Pulls the number between the last "_" before ".gif" and ".gif", wraps it in a colorbar
     * token, and parses that token into a styled builder.
     */
    public SpannableStringBuilder buildColorBarText(ChatMessage chatMessage) {
        // The content must contain ".gif", or substring throws. For
        // "bar_12.gif" the result is " [#colorbar12#] ".
        int start = chatMessage.getContent().lastIndexOf("_", chatMessage.getContent().indexOf(".gif"));
        int end = chatMessage.getContent().indexOf(".gif");
        String colorBar = " [#colorbar" + chatMessage.getContent().substring(start + 1, end) + "#] ";
        // Only text matching "[#word#]" is handled by CommonUtils.parseExpressions. The
        // surrounding spaces stay as plain text.
        return CommonUtils.parseExpressions(context, colorBar, "\\[#\\w+#\\]");
    }

    /**
     * Colours the sender's nickname and, when asked, the recipient's name. Both positions are
     * counted from where applyLevelSpans says the nickname starts.
     */
    public void setNicknameSpans(String content, ChatMessage chatMessage, SpannableStringBuilder ssb, boolean appendDstUserName) {
        int nickIndex = applyLevelSpans(content, chatMessage, ssb);
        // Covers the displayed nickname plus one following character. With the nickname at 8 and
        // "Bob", the span is [8,12).
        int dstloveIndex = nickIndex + applyNickname(chatMessage.getNickname()).length() + 1;
        ForegroundColorSpan foregroundSpan0 = new ForegroundColorSpan(context.getResources().getColor(R.color.public_selece_textcolor));
        ssb.setSpan(foregroundSpan0, nickIndex, dstloveIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The recipient starts two characters after that span ends. In the example, "Amy" gets
        // [14,18).
        if (appendDstUserName) {
            dstloveIndex += 2;
            // 增加个空格计算
            int nickloveIndex = dstloveIndex + chatMessage.getDstusername().length() + 1;
            ForegroundColorSpan foregroundSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.public_selece_textcolor));
            ssb.setSpan(foregroundSpan1, dstloveIndex, nickloveIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Colours the entry identity and the bracketed account tag, then either places the car image
     * over the car name or colours the name red and requests a download.
     */
    public void setCarSpans(String content, ChatMessage chatMessage, SpannableStringBuilder ssb, boolean showCar) {
        int levelIndex = applyLevelSpans(content, chatMessage, ssb);
		// The tag begins one character after the identity and nickname. With the nickname at 8, no
		// identity and "Bob", carnameIndex is 11, and a null nickname makes it just the level
		// index.
		int carnameIndex = levelIndex + (chatMessage.getNickname() != null?chatMessage.getIntoRoomIdentity().length() + chatMessage.getNickname().length():0);
		if(!TextUtils.isEmpty(chatMessage.getIntoRoomIdentity())){
			ForegroundColorSpan foregroundSpan0 = new ForegroundColorSpan(context.getResources().getColor( R.color.mb_live_chat_user_name));
			ssb.setSpan(foregroundSpan0, levelIndex, levelIndex + chatMessage.getIntoRoomIdentity().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		// A tag "【123】" of length 5 is coloured over [12,17). Without an account tag, this span is
		// skipped.
		if(getCarTag(chatMessage).length()>0){
			ForegroundColorSpan foregroundSpan2 = new ForegroundColorSpan(context.getResources().getColor( R.color.mb_operation_manager_showinfo_red_font));
			ssb.setSpan(foregroundSpan2, carnameIndex+1, carnameIndex+1+getCarTag(chatMessage).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
        
		// The car name is assumed to start 5 characters after the tag length is added to
		// carnameIndex, so in the example it starts at 11 + 5 + 5 = 21.
		if(showCar){
            File dir = CommonUtils.getZipDir(context);
            File file = new File(dir, "/car" + chatMessage.getCarId());
            if (file.exists()) {
                // The image span covers the whole car name and is cached by car id, so later
                // entries with the same car skip the bitmap decode.
                if (carImageCache.get(chatMessage.getCarId()) == null) {
                    Bitmap load = ImageLoader.getInstance().loadImageSync("file://" + file.getAbsolutePath());
                    BadgeSpan imageSpan = new BadgeSpan(context, load, 1);
                    ssb.setSpan(imageSpan,
                            carnameIndex + getCarTag(chatMessage).length() + 5,
                            carnameIndex + getCarTag(chatMessage).length() + 5 + chatMessage.getCarName().length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    carImageCache.put(chatMessage.getCarId(), imageSpan);
                } else {
                    ssb.setSpan(carImageCache.get(chatMessage.getCarId()),
                            carnameIndex + getCarTag(chatMessage).length() + 5,
                            carnameIndex + getCarTag(chatMessage).length() + 5 + chatMessage.getCarName().length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            } else {
                // Without the file, the car name stays visible in red and the download is
                // requested on every bind of such a row.
                ForegroundColorSpan foregroundSpan2 = new ForegroundColorSpan(context.getResources().getColor( R.color.live_chat_nickname_red ));
                ssb.setSpan(foregroundSpan2, carnameIndex +getCarTag(chatMessage).length()+5, carnameIndex +getCarTag(chatMessage).length()+5+ chatMessage.getCarName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                startGiftDownload();
            }
		}		
		return;
    }

    /**
     * Places badge icons over the placeholder tags and returns the tag end plus one, which callers
     * use as the nickname start. For "[level] [vip] Bob", the level icon covers [0,7), the vip
     * icon [8,13), and 14 is returned.
     */
    public int applyLevelSpans(String content, ChatMessage chatMessage, SpannableStringBuilder ssb) {
        int levelIndex = 0;
        // For the literal mystery nickname, the tag lengths are added up as if the tags sat back
        // to back at the start, each but the first followed by a space. One mystery icon then
        // covers the whole run.
        if("神秘人".equals(chatMessage.getNickname())){

        	if(content.contains(levelTag)){
        		levelIndex+=levelTag.length();
        	}
        	if(content.contains(guardTag)){
        		// Level and vip give 7 + 6 = 13, so the mystery icon covers [0,13) and 14 is
        		// returned, the same as in the normal path.
        		levelIndex+=guardTag.length()+1;
        	}
        	if(content.contains(vipTag)){
        		levelIndex+=vipTag.length()+1;
        	}
        	if(content.contains(this.loveTag)){
        		levelIndex+=this.loveTag.length()+1;
        	}
        	// The operator tag is not counted here, so it keeps its text for this nickname.
        	setLevelIconByType(ssb, -1, chatMessage.getSrclevel(), 0, levelIndex);
        }else{
            // The level tag is assumed to sit at position 0, since its span always starts there.
            if (content.contains(levelTag)) {
                levelIndex = levelTag.length();

                int type = 1;
                // The host icon is used when the sender is the room's artist; otherwise the user
                // icon is used. Without room info, the sender is treated as a regular user.
                if (null != chatFragment.getRoomInfo() && chatMessage.getUid() == chatFragment.getRoomInfo().getArtistuid()) {
                    type = 0;
                }

                // A missing level is derived from the wealth value and written back into the
                // message. Later binds of the same message then skip the conversion.
                if (chatMessage.getSrclevel() == -1) {
                    if (chatMessage.getSrcwealth() == -1) {
                        return 1;
                    }
                    if (type == 0) {
                        chatMessage.setSrclevel(CommonUtils.getHostLevel("" + chatMessage.getSrcwealth()));
                    } else {
                        chatMessage.setSrclevel(CommonUtils.getLevelIndex(Long.valueOf(chatMessage.getSrcwealth())));
                    }
                }
                setLevelIconByType(ssb, type, chatMessage.getSrclevel(), 0, levelIndex);
            }

            // Each later tag is found by indexOf and overwrites levelIndex. The return value is
            // therefore based on the last tag found in this fixed order: guard, vip, love,
            // operator.
            if (content.contains(guardTag)) {
                int guardIndex = content.indexOf(guardTag);
                levelIndex = guardIndex + guardTag.length();
                setLoveIcon(ssb, chatMessage.getGuardId(), chatMessage.getGuardLevel(), guardIndex, levelIndex);
            }

            if (content.contains(vipTag)) {
                int vipId = content.indexOf(vipTag);
                levelIndex = vipId + vipTag.length();
                setVipIcon(ssb, chatMessage.getVipId(), vipId, levelIndex);
            }

            if (content.contains(loveTag)) {
                int loveIndex = content.indexOf(loveTag);
                levelIndex = loveIndex + loveTag.length();
                setLevelIcon(ssb, chatMessage.getLoveLevel(), loveIndex, levelIndex);
            }
            // The operator icon is decoded once and its span cached. Every line with this tag
            // shares that one span object.
            if (content.contains(yunyingTag)) {
                int yunyingIndex = content.indexOf(yunyingTag);
                levelIndex = yunyingIndex + yunyingTag.length();
                if (operatorIconCache.get(R.drawable.chat_operator_icon) == null) {
                    Bitmap sizingBmp = BitmapFactory.decodeResource(context.getResources(),R.drawable.chat_operator_icon);
                    BadgeSpan imageSpan = new BadgeSpan(context, sizingBmp);
                        ssb.setSpan(imageSpan, yunyingIndex, levelIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        operatorIconCache.put(R.drawable.chat_operator_icon, imageSpan);
                } else {
                    ssb.setSpan(operatorIconCache.get(R.drawable.chat_operator_icon), yunyingIndex, levelIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // The +1 steps over the space that follows the last tag. Content with no tags at all
        // returns 1.
        return levelIndex + 1;
    }

    /**
     * Removes the placeholders that the message does not qualify for. It must run before the
     * builder is created, because later offsets are measured on the returned string.
     */
    public String removeUnusedTags(String content,ChatMessage msg){
    	// The level tag goes only when both level and wealth are -1, and it is removed without its
    	// trailing space, unlike the other tags.
    	if(msg.getSrclevel() == -1 && msg.getSrcwealth() == -1){
    		content = content.replace(levelTag, "");
    	}
    	// The guard tag stays only for guard ids 90001 to 90004, and the vip tag only for vip ids
    	// 800001 to 800004.
    	if(msg.getGuardId()!=90001 
    			&&msg.getGuardId()!=90002 
    			&&msg.getGuardId()!=90003
    			&&msg.getGuardId()!=90004 ){
    		content = content.replace(guardTag+" ", "");
    	}    	
    	if(msg.getVipId()!=800001 
    			&&msg.getVipId()!=800002 	
    			&&msg.getVipId()!=800003 
    			&&msg.getVipId()!=800004){
    		content = content.replace(vipTag+" ", "");
    	}
    	// A love level of 0 removes the love tag. The operator tag stays only when the source
    	// identity equals "3".
    	if(msg.getLoveLevel() == 0){
    		content = content.replace(loveTag+" ", "");
    	}
    	if(TextUtils.isEmpty(msg.getSrcidentity()) || !msg.getSrcidentity().equals("3")){
    		content = content.replace(yunyingTag+" ", "");
    	}
    	return content;
    }

    /**
     * Looks up the love-level icon and decodes its bitmap only on a cache miss. The resulting span
     * is cached under the resource id in the cache shared with vip and guard icons.
     */
    public void setLevelIcon(SpannableStringBuilder ssb, int level, int startIndex, int endIndex) {
        int icon = CommonUtils.getUserLoveLevelIcon(level);
        if(emoticonCache.get(icon) == null){
            Bitmap sizingBmp = BitmapFactory.decodeResource(context.getResources(),icon);
            BadgeSpan imageSpan = new BadgeSpan(context, sizingBmp);
            ssb.setSpan(imageSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            emoticonCache.put(icon, imageSpan);
        }else{
            ssb.setSpan(emoticonCache.get(icon), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * An icon id of 0 means no vip icon, so the tag text is left as it is.
     */
    public void setVipIcon(SpannableStringBuilder ssb, long level, int startIndex, int endIndex) {
        int icon = CommonUtils.getAudienceVipIcon(level);
        if (icon == 0) {
            return;
        }
        if (emoticonCache.get(icon) == null) {
            Bitmap sizingBmp = BitmapFactory.decodeResource(context.getResources(), icon);
            BadgeSpan imageSpan = new BadgeSpan(context, sizingBmp);
            ssb.setSpan(imageSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            emoticonCache.put(icon, imageSpan);
        } else {
            ssb.setSpan(emoticonCache.get(icon), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Picks the icon from the guard id and guard level through CommonUtils.getGuardLevelIcon, then
     * caches its span the same way setLevelIcon does.
     */
    public void setLoveIcon(SpannableStringBuilder ssb, long level, int guardLevel, int startIndex, int endIndex) {
        int icon = CommonUtils.getGuardLevelIcon(level, guardLevel);
        if(emoticonCache.get(icon) == null){
            Bitmap sizingBmp = BitmapFactory.decodeResource(context.getResources(),icon);

            BadgeSpan imageSpan = new BadgeSpan(context, sizingBmp);
            ssb.setSpan(imageSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            emoticonCache.put(icon, imageSpan);
        }else{
            ssb.setSpan(emoticonCache.get(icon), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * Type -1 selects the mystery icon, 0 a host-level icon and 1 a user-level icon. Any other
     * type leaves the icon id at 0.
     */
    public void setLevelIconByType(SpannableStringBuilder ssb, int type, int srclevel, int startIndex, int endIndex) {
        int icon = 0;
        if (type == -1) {
            icon = R.drawable.mystery_level_icon;
        } else if (type == 0) {
            icon = CommonUtils.getHostLevelIcon(srclevel);
        } else if (type == 1) {
            icon = CommonUtils.getUserLevelIcon(srclevel);
        }

        // Not cached: every call builds a new span from the resource id.
        BadgeSpan imageSpan = new BadgeSpan(context, icon, 0);
        ssb.setSpan(imageSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    /**
     * Wraps an account id of 1 to 7 characters in 【】. For example "888" becomes "【888】", which is
     * 5 characters. Any other id gives an empty tag.
     */
    private String getCarTag(ChatMessage chatMessage){
    	String catTag ="";
    	if(!TextUtils.isEmpty(chatMessage.getAccountid())){
    		if(chatMessage.getAccountid().length()>=1 && chatMessage.getAccountid().length() <=7){
    			catTag = "【"+chatMessage.getAccountid() +"】";
    		}
    	}
    	return catTag;
    }


    /**
     * Clickable link inside system text. Type 0 opens registration, 1 opens login, and 2 opens
     * payment, or login when nobody is logged in.
     */
    class ActionSpan extends ClickableSpan {
        private int actionType = 0;

        public ActionSpan(int type) {
            actionType = type;
        }

        /**
         * Activities are started through the fragment's activity with request code 0 for
         * registration and 1 for login, so their results return to that activity.
         */
        @Override
        public void onClick(View widget) {
            switch (actionType) {
                case 0:
                    Intent registerIntent = new Intent(context, RegisterActivity.class);
                    registerIntent.putExtra("isfromliveroom", true);
                    chatFragment.getActivity2().startActivityForResult(registerIntent, 0);
                    break;
                case 1:
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    loginIntent.putExtra("isfromliveroom", true);
                    chatFragment.getActivity2().startActivityForResult(loginIntent, 1);

                    break;
                // A logged-out user is sent to login with request code 1 instead of payment.
                case 2:
                    if (ZalvoTiaApplication.currentUser == null) {
                        Intent loginIntent2 = new Intent(context, LoginActivity.class);
                        loginIntent2.putExtra("isfromliveroom", true);
                        chatFragment.getActivity2().startActivityForResult(loginIntent2, 1);

                        return;
                    }
                    Intent intent = new Intent(context, ZhifuActivity.class);
                    chatFragment.getActivity2().startActivity(intent);
                    break;
                default:
                    break;
            }
        }

        /**
         * Draws the link in the highlight colour without an underline, so it reads as coloured
         * text.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.public_selece_textcolor));
            ds.setUnderlineText(false);
        }

    }

    /**
     * Link that leaves the current room for another one. It carries the room id, play flag and
     * room type taken from the message.
     */
    class RoomLinkSpan extends ClickableSpan {
        private int roomType;
        private String roomId;
        private String playFlag;
        public RoomLinkSpan(String roomId,String playFlag,int roomType) {
        	this.roomId = roomId;
        	this.playFlag = playFlag;
            this.roomType = roomType;
        }


        /**
         * Stops the current room first, then opens the target room through
         * CommonUtils.openAnchorRoom.
         */
        @Override
        public void onClick(View widget) {
            if (chatFragment != null) {
                chatFragment.stop();
            }
            // Room id "99001" forces room type 2. The change is written into the span's own field,
            // so it also holds for later taps on the same span.
            if("99001".equals(roomId+"")){
                roomType = 2;
            }
            CommonUtils.openAnchorRoom(context,roomType,roomId+"",1,"");
        }

        /**
         * Room links keep the system colour and are underlined so they stand out from plain system
         * text.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.live_chat_system_default));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Opens the activity URL in AdvertiseActivity. It starts the activity from the adapter's
     * context, which other parts of this adapter cast to Activity.
     */
    class ActivityLinkSpan extends ClickableSpan {
        private String url;
        public ActivityLinkSpan(String url) {
            this.url = url;
        }


        /**
         * Passes the URL as the "url" extra, without checking it first.
         */
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context,AdvertiseActivity.class);
            intent.putExtra("url",url);
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.live_chat_system_default));
            ds.setUnderlineText(true);
        }
    }

}
