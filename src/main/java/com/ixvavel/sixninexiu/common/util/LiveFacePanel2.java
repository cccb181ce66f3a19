/*
 * Implements the emoji and colour-bar panel of a live-room chat input. The panel has four tabs
 * that share one pager, one page indicator and one preview popup: common faces, VIP faces, colour
 * bars and a picture-emotion layout. The constructor finds all views under the given root view,
 * builds every page once, and opens the common tab. Face grid taps insert face text into the
 * EditText at the cursor, or delete backwards from it. Colour-bar taps and picture-emotion taps go
 * through the room presenter's controller, and a long press on a picture emotion shows a scaled
 * preview above the item.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.imagepipeline.image.ImageInfo;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.FacePagerAdapter;
import com.ixvavel.sixninexiu.adapter.FaceAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.view.FaceViewPager;
import com.ixvavel.sixninexiu.view.NSGifView;
import com.ixvavel.sixninexiu.view.NsSylarioLayout;

import java.util.ArrayList;

/**
 * Each tab click ends in switchTab, which is the only place that picks the visible content, tab
 * colours and underline views.
 */
public class LiveFacePanel2 implements View.OnClickListener {
    /**
     * Tab indices passed to switchTab; each one selects one text colour, one underline view and
     * one adapter branch.
     */
    private static final int TAB_COMMON = 0;
    private static final int TAB_VIP = 1;
    private static final int TAB_CAITIAO = 2;
    private static final int TAB_SYLARIO = 3;

    private Context context;
    private EditText inputEdit;
    private EmojiHelper faceTextHelper;
    /**
     * Face names from EmojiHelper, indexed by the item id of a face grid cell in insertFace.
     */
    private String[] faceTexts;
    private View rootView;

    private FaceViewPager faceViewPager;
    private NsSylarioLayout sylarioLayout;
    private LinearLayout vipBugLayout;
    private TextView vipBugText;
    private TextView tvSylarioTitle;//斗图表情按钮
    private CirclePageIndicator faceIndicator;
    private TextView vipFace;
    private TextView commonFace;
    private TextView caitiaoFace;
    private FacePagerAdapter commonPagerAdapter;
    private FacePagerAdapter vipPagerAdapter;
    private FacePagerAdapter caitiaoPagerAdapter;
    /**
     * Underline views under each tab title; switchTab shows exactly one of them and keeps the
     * others INVISIBLE, so their layout space stays reserved.
     */
    View commonFaceIdentify;
    View vipFaceIdentify;
    View caitiaoFaceIdentify;
    View sylarioIdentify;

    /**
     * Grid pages for each pager adapter, filled once in buildPages; the colour-bar list only ever
     * holds a single grid.
     */
    ArrayList<View> commonPages = new ArrayList<View>();
    ArrayList<View> vipPages = new ArrayList<View>();
    ArrayList<View> caitiaoPages = new ArrayList<View>();

    private boolean enabled = false;
    /**
     * When false, the colour-bar tab title gets no click listener, so taps on it cannot switch to
     * that tab.
     */
    private boolean caitiaoClickable = true;

    private LiveRoomView roomPresenter;

    /**
     * roomPresenter is dereferenced during initViews without a null check, so it must be non-null
     * here, and rootview must contain every view id that initViews looks up.
     */
    public LiveFacePanel2(LiveRoomView roomPresenter, Context context, EditText editText, View rootview, boolean caitiaoClickable) {
        this.context = context;
        this.inputEdit = editText;
        this.roomPresenter = roomPresenter;
        faceTextHelper = EmojiHelper.getInstance();
        faceTexts = faceTextHelper.getLiveFaceNames();
        rootView = rootview;
        this.caitiaoClickable = caitiaoClickable;
        initViews();
    }

    /**
     * The order matters: views are looked up first, then buildPages creates the adapters, and only
     * then does switchTab(TAB_COMMON) attach one of them; tab listeners are added last.
     */
    private void initViews() {
        faceViewPager = (FaceViewPager) rootView.findViewById(R.id.live_room_face_viewpager);
        sylarioLayout = (NsSylarioLayout) rootView.findViewById(R.id.ns_sylario_root);
        sylarioLayout.setOnSylarioClickLinsener(new NsSylarioLayout.SylarioClickListener() {
            @Override
            public void onEmotionClick(String url, int emojiId, int height, int width) {
                if (roomPresenter != null) {
                    // Id, height and width are sent as strings; a false result only triggers the
                    // failure toast, and the analytics event below is tracked either way.
                    if(!roomPresenter.getController().sendPictureMessage(emojiId+"",url,height+"",width+"",true,ZalvoTiaApplication.currentUser)){
                        ToastUtil.showToast(ZalvoTiaApplication.appContext,"发送失败，请先购买斗图卡！");
                    }
                    StatisticsUtil.onEventAndTrack("90053");
                }
            }

            @Override
            public void onEmotionLongClick(String url, View v) {
                showSylarioPreview(url, v);
            }

            @Override
            public void onGestureEnd() {
                // Dismisses the preview opened by onEmotionLongClick once the touch gesture ends;
                // the field is null until the first long press.
                if(sylarioPreviewPopup!=null&&sylarioPreviewPopup.isShowing()){
                    DebugLog.error("onTouchUp-------2");
                    sylarioPreviewPopup.dismiss();
                }
            }
        });
        vipBugLayout = (LinearLayout) rootView.findViewById(R.id.ll_bug_vip);
        vipBugText = (TextView) rootView.findViewById(R.id.tv_bug_vip);
        faceIndicator = (CirclePageIndicator) rootView.findViewById(R.id.live_room_face_viewpager_indicator);
        commonFace = (TextView) rootView.findViewById(R.id.common_face);
        vipFace = (TextView) rootView.findViewById(R.id.vip_face);
        caitiaoFace = (TextView) rootView.findViewById(R.id.caitiao_face);
        tvSylarioTitle = (TextView) rootView.findViewById(R.id.tv_sylario_title);
        // The picture-emotion tab title is shown only after the application reports itself
        // initialized.
        if(ZalvoTiaApplication.initialized){
            tvSylarioTitle.setVisibility(View.VISIBLE);
        }else{
            tvSylarioTitle.setVisibility(View.GONE);
        }
        if (roomPresenter.getRoomInfo() != null ) {
            // In rooms of type 9, both the colour-bar and picture-emotion titles are hidden, so
            // those tabs cannot be reached by tapping.
            if(roomPresenter.getRoomInfo().getRoomType() == 9){
                ViewUtil.hideView(caitiaoFace);
                ViewUtil.hideView(tvSylarioTitle);
            }
        }
        vipFaceIdentify = rootView.findViewById(R.id.vip_face_identify);
        commonFaceIdentify = rootView.findViewById(R.id.common_face_identify);
        caitiaoFaceIdentify = rootView.findViewById(R.id.caitiao_face_identify);
        sylarioIdentify = rootView.findViewById(R.id.sylario_identify);

        buildPages();

        switchTab(TAB_COMMON);

        commonFace.setOnClickListener(this);
        vipFace.setOnClickListener(this);
        if (caitiaoClickable) {
            caitiaoFace.setOnClickListener(this);
        }
        tvSylarioTitle.setOnClickListener(this);

        // The buy-VIP link asks for confirmation first; on confirm it hides the keyboard, sets a
        // flag on the hosting activity and opens the shop page, so context must be that activity.
        vipBugText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayUtil.showSingleButtonDialog(context, "VIP表情,是否购买VIP?", AppConstants.modeThird, new DisplayUtil.DialogCallback() {

                    @Override
                    public void confirm(String password) {
                        DisplayUtil.hideKeyboard(context);
                        ((MBLiveRoomActivity) context).isStopPlay = false;
                        Intent buyVipIntent = new Intent(context, SubPageActivity.class);
                        buyVipIntent.putExtra("CLASSFRAMENT", ShopFragment.class);
                        context.startActivity(buyVipIntent);
                    }

                    @Override
                    public void cancle() {
                    }
                });

            }
        });
    }

    /**
     * Goes through the same onClick path as a user tap on the VIP title.
     */
    public void clickVipTab() {
        vipFace.performClick();
    }

    /**
     * Every call recomputes the full state of every tab, so callers may switch from any tab to any
     * other in any order.
     */
    public void switchTab(int tabIndex) {
        // The buy-VIP bar is hidden first and shown again only by the VIP branch below, so it
        // never stays visible on the other tabs.
        vipBugLayout.setVisibility(View.GONE);
        commonFace.setTextColor(context.getResources().getColor(tabIndex == TAB_COMMON ? R.color.mb_face_pancel_tab_select : R.color.badges_item_desc_textcolor));
        vipFace.setTextColor(context.getResources().getColor(tabIndex == TAB_VIP ? R.color.mb_face_pancel_tab_select : R.color.badges_item_desc_textcolor));
        caitiaoFace.setTextColor(context.getResources().getColor(tabIndex == TAB_CAITIAO ? R.color.mb_face_pancel_tab_select : R.color.badges_item_desc_textcolor));
        tvSylarioTitle.setTextColor(context.getResources().getColor(tabIndex == TAB_SYLARIO ? R.color.mb_face_pancel_tab_select : R.color.badges_item_desc_textcolor));
        commonFaceIdentify.setVisibility(tabIndex == TAB_COMMON ? View.VISIBLE : View.INVISIBLE);
        vipFaceIdentify.setVisibility(tabIndex == TAB_VIP ? View.VISIBLE : View.INVISIBLE);
        caitiaoFaceIdentify.setVisibility(tabIndex == TAB_CAITIAO ? View.VISIBLE : View.INVISIBLE);
        sylarioIdentify.setVisibility(tabIndex == TAB_SYLARIO ? View.VISIBLE : View.INVISIBLE);
        // The picture-emotion tab swaps the pager out for the separate layout; all other tabs
        // reuse the same pager with a different adapter.
        faceViewPager.setVisibility(tabIndex == TAB_SYLARIO ? View.GONE : View.VISIBLE);
        sylarioLayout.setVisibility(tabIndex == TAB_SYLARIO ? View.VISIBLE : View.GONE);
        switch (tabIndex) {
            case TAB_COMMON:
                if (commonPagerAdapter != null) {
                    faceViewPager.setAdapter(commonPagerAdapter);
                    faceIndicator.setVisibility(View.VISIBLE);
                }
                break;
            case TAB_VIP:
                // The buy bar appears for a logged-out user or for a vip id of 0; the VIP pages
                // are still attached behind it.
                if (ZalvoTiaApplication.currentUser == null || ZalvoTiaApplication.currentUser.getVipId() == 0) {
                    vipBugLayout.setVisibility(View.VISIBLE);
                }
                if (vipPagerAdapter != null) {
                    faceViewPager.setAdapter(vipPagerAdapter);
                    faceIndicator.setVisibility(View.VISIBLE);
                }
                break;
            case TAB_CAITIAO:
                if (caitiaoPagerAdapter != null) {
                    faceViewPager.setAdapter(caitiaoPagerAdapter);
                    // The colour-bar pager has a single page, so its indicator is hidden but keeps
                    // its space.
                    faceIndicator.setVisibility(View.INVISIBLE);
                }
                break;
            case TAB_SYLARIO:
                faceIndicator.setVisibility(View.GONE);
                break;
        }
        // Rebinds the indicator after every switch so its dot count follows whichever adapter is
        // now attached, including on the picture-emotion tab.
        faceIndicator.setViewPager(faceViewPager);
    }

    /**
     * Builds all common, VIP and colour-bar pages at once and wraps each list in its own
     * FacePagerAdapter.
     */
    private void buildPages() {
        // Page count is the ceiling of the icon count divided by 20: for example 45 icons give 45
        // / 20 = 2 plus 1 for the remainder of 5, so 3 pages.
        int commonCount = ApiConstants.faceIconsFirst.length / 20 + (ApiConstants.faceIconsFirst.length % 20 > 0 ? 1 : 0);
        for (int i = 0; i < commonCount; i++) {
            View view = (GridView) View.inflate(context, R.layout.live_room_face_gridview, null);
            GridView grid = (GridView) view;
            FaceAdapter adapter = new FaceAdapter(context, i, false);
            grid.setAdapter(adapter);
            // The last cell of every common page acts as delete; any other cell's item id indexes
            // faceTexts. Users without a login or below wealth level 3 only get a toast.
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
                    if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getWealthlevel() >= 3) {
                        if (pos == adapter.getAdapter().getCount() - 1) {
                            deleteFace();
                        } else {
                            long itemId = adapter.getAdapter().getItemId(pos);
                            insertFace((int) itemId);
                        }
                    } else {
                        ToastUtil.showToast(context, "3富以上才能使用表情功能哟~");
                    }
                }
            });
            commonPages.add(view);
        }

        // VIP pages divide by 21 instead of 20, so 45 VIP icons give 2 plus 1 for the remainder of
        // 3, that is 3 pages.
        int vipCount = ApiConstants.faceIconsRest.length / 21 + (ApiConstants.faceIconsRest.length % 21 > 0 ? 1 : 0);
        for (int i = 0; i < vipCount; i++) {
            View view = (GridView) View.inflate(context, R.layout.live_room_face_gridview, null);
            GridView grid = (GridView) view;
            FaceAdapter adapter = new FaceAdapter(context, i, true);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
                    // VIP cells react only for a user with vip id of at least 1; for anyone else a
                    // tap does nothing here.
                    if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getVipId() >= 1) {
                        if (pos == adapter.getAdapter().getCount() - 1) {
                            deleteFace();
                        } else {
                            long itemId = adapter.getAdapter().getItemId(pos);
                            insertFace((int) itemId);
                        }
                    }
                }
            });
            vipPages.add(view);
        }

        View view = (GridView) View.inflate(context, R.layout.live_room_caitiao_gridview, null);
        final GridView grid = (GridView) view;
        // Rooms of type 8 get the four-column icon grid; every other room gets the text label
        // grid, and the choice also decides the type offset in the click handler.
        final boolean iconRoom = roomPresenter.getRoomInfo() != null && roomPresenter.getRoomInfo().getRoomType() == 8;
        if (iconRoom) {
            CaitiaoIconAdapter adapter = new CaitiaoIconAdapter();
            grid.setNumColumns(4);
            grid.setAdapter(adapter);
        } else {
            CaitiaoTextAdapter adapter = new CaitiaoTextAdapter();
            grid.setAdapter(adapter);
        }
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // A logged-out user is sent to the login helper, which needs context to be an
                // Activity; users below wealth level 3 get a toast, and nothing is sent without a
                // controller.
                if (ZalvoTiaApplication.currentUser == null) {
                    DisplayUtil.initLoginHelper((Activity) context, ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_audience));
                } else {
                    if (ZalvoTiaApplication.currentUser.getWealthlevel() < 3) {
                        ToastUtil.showToast(context, "3富以上才能使用此功能哟~");
                    } else {
                        if (roomPresenter.getController() != null) {
                            int type = position;
                            // 图标彩条的类型从10开始
                            if (iconRoom) {
                                type = position + 10;
                            }
                            // The grid position maps directly to the bar type: text labels give 0
                            // to 8 and icons give 10 to 15. The flag is true outside private chat.
                            roomPresenter.getController().sendColorBar(type, !roomPresenter.isPrivateChat() ? true : false);
                        }
                    }
                }
            }
        });
        caitiaoPages.add(view);

        // The adapters are created only after all page lists are complete.
        commonPagerAdapter = new FacePagerAdapter(commonPages);
        vipPagerAdapter = new FacePagerAdapter(vipPages);
        caitiaoPagerAdapter = new FacePagerAdapter(caitiaoPages);
    }

    /**
     * Inserts the face name plus a trailing space at the selection start; the trailing space is
     * what deleteFace looks for as "] ".
     */
    private void insertFace(int emojiResId) {
        Editable editable = inputEdit.getText();
        editable.insert(inputEdit.getSelectionStart(), faceTextHelper.replaceWithResourceFaces(faceTexts[emojiResId] + " "));
    }

    /**
     * Deletes backwards from the selection start: either one whole face, from its "[" through its
     * "] ", or a single character. Nothing happens when the cursor is at position 0.
     */
    private void deleteFace() {
        int start = inputEdit.getSelectionStart();
        if (start > 0) {
            String str = inputEdit.getText().toString();
            if (TextUtils.isEmpty(str)) {
                return;
            }
            String prefix = str.substring(0, start);
            // lastIndexOf returns -1 when "] " is missing, so lastCloseEnd becomes 1, which the
            // check below treats as no face before the cursor.
            int lastOpen = prefix.lastIndexOf("[");
            int lastCloseEnd = prefix.lastIndexOf("] ") + 2;
            //如果光标前有表情
            if (lastOpen != -1 && lastCloseEnd != 1) {
                //最后一个表情之后还有字符，删除一个字符
                if (lastCloseEnd < start) {
                    // For "[a] xy" with the cursor at 6, lastCloseEnd is 4, which is less than 6,
                    // so only the "y" is removed.
                    inputEdit.getEditableText().delete(start - 1, start);
                }
                //删除最后一个表情
                else {
                    // For "hi[smile] " with the cursor at 10, lastOpen is 2 and lastCloseEnd is 8
                    // + 2 = 10, which equals the cursor, so the range from 2 to 10 ("[smile] ") is
                    // removed.
                    inputEdit.getEditableText().delete(lastOpen, start);
                }
            } else {
                //删除最后一个字符
                inputEdit.getEditableText().delete(prefix.length() - 1, start);
            }
        }
    }

    /**
     * Reports the enabled flag, which starts as false and is not changed by any code in this
     * class.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Shared by both colour-bar adapters: the text adapter fills only nameView and the icon
     * adapter fills only iconView.
     */
    private final class ViewHolder {
        public TextView nameView;
        public ImageView iconView;
    }

    @Override
    public void onClick(View v) {
        // Only the picture-emotion tab tracks an analytics event when it is clicked.
        switch (v.getId()) {
            case R.id.common_face:
                switchTab(TAB_COMMON);
                break;

            case R.id.vip_face:
                switchTab(TAB_VIP);
                break;

            case R.id.caitiao_face:
                switchTab(TAB_CAITIAO);
                break;
            case R.id.tv_sylario_title:
                switchTab(TAB_SYLARIO);
                StatisticsUtil.onEventAndTrack("90050");
                break;
        }
    }

    class CaitiaoTextAdapter extends BaseAdapter {

        /**
         * The label order fixes the colour-bar type sent for each position, from 0 through 8.
         */
        String labels[] = {"冒个泡", "真好听", "加油!加油", "红心", "太感动了", "太强悍了", "你真棒", "啪啪啪", "赞赞赞"};

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Object getItem(int position) {
            return labels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View v = null;
            // Recycled rows reuse the holder stored in their tag, so only new rows inflate the
            // layout and look up their view.
            if (convertView == null) {
                holder = new ViewHolder();

                v = View.inflate(context, R.layout.ns_live_caitiao_item, null);

                holder.nameView = (TextView) v.findViewById(R.id.type_name);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                v = convertView;
            }

            holder.nameView.setText(labels[position]);
            return v;
        }
    }

    class CaitiaoIconAdapter extends BaseAdapter {
        /**
         * The icon order fixes the type for each position; after the offset of 10 they cover types
         * 10 through 15.
         */
        int icons[] = {R.drawable.caitiao_666, R.drawable.caitiao_v587, R.drawable.caitiao_bangbangda, R.drawable.caitiao_nice, R.drawable.caitiao_fullmarks, R.drawable.caitiao_fabulous};

        public int getCount() {
            return icons.length;
        }

        public Object getItem(int position) {
            return icons[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v = null;
            if (convertView == null) {
                holder = new ViewHolder();
                v = View.inflate(context, R.layout.ns_live_caitiao_tianlai_item, null);
                holder.iconView = (ImageView) v.findViewById(R.id.type_icon);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                v = convertView;
            }
            holder.iconView.setImageResource(icons[position]);
            return v;
        }
    }

    /**
     * Holds the most recent preview popup so that onGestureEnd can dismiss it.
     */
    PopupWindow sylarioPreviewPopup = null;

    /**
     * Each long press builds a new preview popup, 120 dp high with a transparent background, whose
     * width follows the image's aspect ratio. It is placed above the pressed view and centred on
     * it.
     */
    private void showSylarioPreview(String url, View v) {
        View roomView = LayoutInflater.from(context).inflate(R.layout.pop_sylario_preview, null);
        NSGifView ivSylario = (NSGifView) roomView.findViewById(R.id.iv_sylario_preview);
        // A new popup is created for each long press.
        sylarioPreviewPopup = new PopupWindow(roomView, ViewGroup.LayoutParams.WRAP_CONTENT,
                DisplayUtil.dpToPxChecked(context, 120f), true);
        sylarioPreviewPopup.setTouchable(true);
        sylarioPreviewPopup.setOutsideTouchable(true);
        sylarioPreviewPopup.setFocusable(true);
        sylarioPreviewPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sylarioPreviewPopup.update();
        // The image starts loading before the size check, but the popup is shown only if the
        // pressed view carries a size tag with a non-zero height; the check also prevents division
        // by zero.
        if (ivSylario != null) {
            ViewUtil.loadImageKeepRatio(ivSylario, url);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            ImageInfo imageInfo = (ImageInfo) v.getTag(R.id.tag_sylario_image_size);
            if (imageInfo == null || imageInfo.getHeight() == 0) return;
            // Width is 120 dp scaled by width over height. For example, at a density where 120 dp
            // is 360 px, a 200 by 100 image gives 360 * 200 / 100 = 720 px.
            int width = DisplayUtil.dpToPxChecked(context, 120f) * imageInfo.getWidth() / imageInfo.getHeight();
            // Shifts left by half of the extra width so the preview is centred on the item: with
            // 720 px against 360 px, x is the item's left edge minus 180.
            int x = location[0] - (width - DisplayUtil.dpToPxChecked(context, 120f)) / 2 ;
            // x is clamped at 0 so a wide preview does not start off the left edge of the screen;
            // y places the bottom of the 120 dp popup at the item's top edge.
            sylarioPreviewPopup.showAtLocation(v, Gravity.NO_GRAVITY, x>0?x:0, location[1] - DisplayUtil.dpToPxChecked(context, 120f));
        }
    }



    /**
     * Forwards to the picture-emotion layout, if it was found, so its content can be reloaded.
     */
    public void refresh() {
        if(sylarioLayout!=null) {
            sylarioLayout.refresh();
        }
    }
}
