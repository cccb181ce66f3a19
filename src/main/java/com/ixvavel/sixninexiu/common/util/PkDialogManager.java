/*
 * Drives the PK pop-ups of a live room: a blackhouse punishment notice for the current room, a
 * four-row end-of-match board, a two-sided qualifying result whose supporter avatars arrive from a
 * second request, and a tier-upgrade dialog. Each show method builds an AlertDialog over a custom
 * layout, caches the views it finds in fields, and then fills them, so the bind step must run
 * before anything that reads those fields. pkResults backs the end-result rows, and
 * refreshAnchorState edits it in place and redraws one row. Rescue taps from the punishment dialog
 * and from the board both go through rescueAnchor. Its success path hides the punishment save
 * button and, through the handler, cancels the punishment dialog three seconds later. Three of the
 * four dialogs also close themselves on a timer posted to their content view.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorResult;
import com.ixvavel.sixninexiu.bean.PKResult;
import com.ixvavel.sixninexiu.bean.QualifyingPkResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the activity and room passed at construction for its whole life. Every dialog, toast and
 * resource lookup below uses that activity, and a successful self-rescue writes back into that
 * RoomInfo.
 */
public class PkDialogManager {
    private LiveRoomView callback;
    private Activity activity;
    private RoomInfo roomInfo;
    /**
     * Holds the punishment dialog most recently built; the handler's message 1 cancels whichever
     * dialog this field points to when it fires.
     */
    private AlertDialog punishmentDialog;
    private ImageView punishmentCloseButton;
    private TextView punishmentSaveButton;
    private TextView punishmentContent;
    /**
     * Holds the rows of the end-result board, indexed 0 to 3 to match the four row views. It is
     * refilled on each showPkEndResult, cleared when that dialog is dismissed, and read again at
     * click time by the row buttons.
     */
    private List<PKAnchorResult> pkResults = new ArrayList<PKAnchorResult>();
    private AlertDialog endResultDialog;
    private ImageView endResultCloseButton;
    /**
     * Stay null until the first board is built; bindAnchorItem and bindResultButtons read them
     * without checks.
     */
    private View rowFirst;
    private View rowSecond;
    private View rowThird;
    private View rowFourth;
    private ImageView anchorIcon1;
    private ImageView anchorIcon2;
    private ImageView anchorIcon3;
    private ImageView anchorIcon4;
    private ImageView resultImage1;
    private ImageView resultImage2;
    private ImageView resultImage3;
    private ImageView resultImage4;
    private ImageView blackhouseIcon1;
    private ImageView blackhouseIcon2;
    private ImageView blackhouseIcon3;
    private ImageView blackhouseIcon4;
    private TextView anchorName1;
    private TextView anchorName2;
    private TextView anchorName3;
    private TextView anchorName4;
    private TextView contributionValue1;
    private TextView contributionValue2;
    private TextView contributionValue3;
    private TextView contributionValue4;
    private TextView recordLabel1;
    private TextView recordLabel2;
    private TextView recordLabel3;
    private TextView recordLabel4;
    private TextView recordContent1;
    private TextView recordContent2;
    private TextView recordContent3;
    private TextView recordContent4;
    private TextView saveButton1;
    private TextView saveButton2;
    private TextView saveButton3;
    private TextView saveButton4;
    /**
     * Tens and units digit images for a win streak, one pair per row; setWinNumber chooses their
     * drawables and visibility.
     */
    private ImageView winTens1;
    private ImageView winUnits1;
    private ImageView winTens2;
    private ImageView winUnits2;
    private ImageView winTens3;
    private ImageView winUnits3;
    private ImageView winTens4;
    private ImageView winUnits4;
    /**
     * Copy of the qualifying pair last shown; filled by showQualifyingResult and cleared when that
     * dialog is dismissed.
     */
    private List<PKAnchorResult> qualifyingResults = new ArrayList<PKAnchorResult>();
    private AlertDialog qualifyingResultDialog;
    private ImageView resultBackButton;
    private ImageView resultShareButton;
    private View qualifyingFirstItem;
    private View qualifyingSecondItem;
    private ImageView qualifyingResultImage;
    private CircularImageView qualifyingAnchorIcon1;
    private CircularImageView qualifyingAnchorIcon2;
    private TextView qualifyingName1;
    private TextView qualifyingName2;
    private TextView qualifyingRecord1;
    private TextView qualifyingRecord2;
    private TextView qualifyingValue1;
    private TextView qualifyingValue2;
    private CircularImageView fansIcon1a;
    private CircularImageView fansIcon1b;
    private CircularImageView fansIcon1c;
    private CircularImageView fansIcon2a;
    private CircularImageView fansIcon2b;
    private CircularImageView fansIcon2c;
    private ImageView fansTag1a;
    private ImageView fansTag1b;
    private ImageView fansTag1c;
    private ImageView fansTag2a;
    private ImageView fansTag2b;
    private ImageView fansTag2c;
    private ImageView fansBackground1;
    private ImageView fansBackground2;
    private LinearLayout fansLayout1;
    private LinearLayout fansLayout2;
    private LinearLayout qualifyingAnchorLayout1;
    private LinearLayout qualifyingAnchorLayout2;
    /**
     * When true, closing the qualifying result with its back button also opens the tier-upgrade
     * dialog for upgradeLevel; nothing in this class sets it.
     */
    public boolean shouldReturnToPunishment = false;
    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructs the
     * manager. rescueAnchor posts to it and sends it message 1 three seconds after a successful
     * rescue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what value is ignored; message 1 cancels the punishment dialog if one was
            // ever built, which does nothing when that dialog is already closed.
            if (msg.what == 1) {
                // 成功
                if (punishmentDialog != null) punishmentDialog.cancel();
            }
        }
    };
    /**
     * The tier the user reached, read by showUpgradeDialogForCurrent; it starts at 0 and this
     * class never assigns it.
     */
    public int upgradeLevel = 0;
    /**
     * Shared loader taken from the application in the constructor; used with imageOptions for the
     * qualifying dialog's avatars.
     */
    public ImageLoader imageLoader = null;
    /**
     * Because this is static, each new manager rebuilds it and all instances share the latest
     * options: RGB_565 bitmaps at two bytes per pixel, disk caching, and in-sample scaling.
     */
    public static DisplayImageOptions imageOptions;

    // ===== callback for share =====
    public interface ShareCallback {
        void onShareRequested(boolean fromQualifyingResult);
    }

    /**
     * Only stores its arguments and prepares image options; no dialog or request is made until a
     * show method is called.
     */
    public PkDialogManager(Activity activity, LiveRoomView callback, RoomInfo roomInfo) {
        this.activity = activity;
        this.roomInfo = roomInfo;
        this.callback = callback;

        this.imageLoader = ZalvoTiaApplication.getImageLoader();
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }
    /**
     * Shows the current room's blackhouse notice with a rescue button. Calls are not tracked, so a
     * second call builds a second dialog and the field then points only at the newest one.
     */
    public void showPunishmentDialog() {
        // Without blackhouse data there are no day or coin values to format, so nothing is shown.
        if (activity == null || roomInfo.getBhouse() == null){
            return;
        }
        punishmentDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        // The dialog is shown before its window gets the custom layout, because an AlertDialog
        // installs its own content on first show; setting the view afterwards replaces that
        // content.
        punishmentDialog.show();
        Window window = punishmentDialog.getWindow();
        // These settings block cancelling by the dialog itself, while the next line lets a tap
        // outside the window close it.
        punishmentDialog.setCancelable(false);
        punishmentDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(activity).inflate(R.layout.mblive_pk_punishment_pop, null);
        window.setContentView(view);
        // AlertDialog sets the alt-focusable-IME flag when it finds no text-input view, and that
        // flag keeps the soft keyboard away from the window; clearing it lets views in the custom
        // layout take input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        punishmentCloseButton = (ImageView) view.findViewById(R.id.iv_punishment_del);
        punishmentContent = (TextView) view.findViewById(R.id.pk_punishment_content);
        punishmentSaveButton = (TextView) view.findViewById(R.id.punishment_save);
        punishmentSaveButton.setVisibility(View.VISIBLE);
        // The format string takes three values in order: the day count twice, then the coin cost,
        // all from the room's blackhouse record.
        punishmentContent.setText(activity.getResources().getString(R.string.pk_punishment_content, roomInfo.getBhouse().getDay(), roomInfo.getBhouse().getDay(), roomInfo.getBhouse().getPaycoin()));
        punishmentCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes only while the activity is alive; once the activity is finishing, the tap
                // is ignored.
                if (activity != null && !activity.isFinishing() && punishmentDialog != null) {
                    punishmentDialog.dismiss();
                }
            }
        });
        punishmentSaveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (DisplayUtil.isFastClick600()) return;
                // Type 1 rescues this room's own anchor; on success, rescueAnchor also sets this
                // room's blackhouse flag to 0.
                rescueAnchor(roomInfo.getRid(), 1);
            }
        });
    }

    /**
     * Shows the end-of-match board for up to four anchors and closes it after one minute unless
     * the user closes it first.
     */
    public void showPkEndResult(PKResult result) {
        // A missing or empty result list means there is nothing to rank, so no dialog is built.
        if (activity == null || !(result.getPkresult() != null && result.getPkresult().size() > 0)) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // Only the list is copied; the anchor objects are shared with the result, so the resets
        // made by refreshAnchorState are visible through both.
        pkResults.clear();
        pkResults.addAll(result.getPkresult());
        // A board still on screen from an earlier call is closed so that only the newest board is
        // shown.
        if (endResultDialog != null && endResultDialog.isShowing()) {
            endResultDialog.dismiss();
        }

        // Built fresh on each call, so the view fields bound below always refer to the newest
        // board.
        endResultDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        endResultDialog.show();
        Window window = endResultDialog.getWindow();
        // Neither back nor an outside tap closes the board; it ends only through the close button
        // or the one-minute timer.
        endResultDialog.setCancelable(false);
        endResultDialog.setCanceledOnTouchOutside(false);
        final View view = LayoutInflater.from(activity).inflate(R.layout.mblive_pk_endresult_pop, null);
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Timer task for the auto-close. It checks the activity and the dialog again when it runs,
        // because up to a minute may have passed.
        final Runnable closeThread = new Runnable() {

            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (endResultDialog != null && endResultDialog.isShowing()) {
                    if (activity != null) {
                        endResultDialog.cancel();
                    }
                }
            }
        };
        // On any dismissal, the rows are cleared and the pending timer is removed from the view.
        endResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // After this clear, row buttons still bound on the board see a list too short for
                // their index checks and do nothing.
                pkResults.clear();
                if (closeThread != null) {
                    view.removeCallbacks(closeThread);
                }
            }
        });
        // Order matters: the views must be looked up before the buttons and rows are bound, since
        // both of those steps read the fields this call fills.
        bindEndResultViews(view);
        bindResultButtons();
        refreshAllAnchors();
        // Waits 60 * 1000 ms, one minute, before the board closes itself.
        view.postDelayed(closeThread, 60 * 1000);
    }

    /**
     * 主播被解救后重置其状态并刷新对应的显示
     */
    public void refreshAnchorState(String rid) {
        // An empty rid cannot match any row, so the method returns at once.
        if (TextUtils.isEmpty(rid)) {
            return;
        }
        // Only a board that is showing is updated, because a dismissed board has already cleared
        // pkResults.
        if (endResultDialog != null && endResultDialog.isShowing()) {
            int anchorIndex = -1;
            // Rows hold numeric rids, so each one is turned into a string to compare. For rid
            // "1005" matching the row at index 2, that row's loss count and blackhouse flag are
            // set to 0 and row 3 is redrawn, with its button now leading to the room instead of a
            // rescue.
            for (int i = 0; i < pkResults.size(); i++) {
                if (rid.equals(pkResults.get(i).getRid() + "")) {
                    pkResults.get(i).setFailnum(0);
                    pkResults.get(i).setIs_bhouse(0);
                    anchorIndex = i;
                    break;
                }
            }
            if (anchorIndex >= 0) {
                bindAnchorItem(anchorIndex);
            }
        }
    }

    /**
     * Wires the close button and fallback listeners for the save buttons of rows 2 to 4; row 1
     * gets its listener only from bindAnchorItem.
     */
    private void bindResultButtons() {
        endResultCloseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (endResultDialog != null) {
                    endResultDialog.dismiss();
                }
            }
        });
        // A view keeps only one click listener, so for any row inside pkResults this listener is
        // replaced when refreshAllAnchors runs next. The size check guards the index if it is not
        // replaced.
        saveButton2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pkResults.size() > 1) {
                    if (DisplayUtil.isFastClick600()) return;
                    rescueAnchor(pkResults.get(1).getRid(), 2);
                }
            }
        });
        saveButton3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pkResults.size() > 2) {
                    if (DisplayUtil.isFastClick600()) return;
                    rescueAnchor(pkResults.get(2).getRid(), 2);
                }
            }
        });
        saveButton4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pkResults.size() > 3) {
                    if (DisplayUtil.isFastClick600()) return;
                    rescueAnchor(pkResults.get(3).getRid(), 2);
                }
            }
        });
    }

    /**
     * Finds every view of the board once per dialog. The four rows repeat the same ids, so each
     * search starts from its own row container.
     */
    private void bindEndResultViews(View view) {
        endResultCloseButton = (ImageView) view.findViewById(R.id.iv_pk_del);
        rowFirst = view.findViewById(R.id.ll_frist);
        rowSecond = view.findViewById(R.id.ll_second);
        rowThird = view.findViewById(R.id.ll_third);
        rowFourth = view.findViewById(R.id.ll_fourth);
        // first
        anchorIcon1 = (ImageView) rowFirst.findViewById(R.id.pk_anchor_icon);
        resultImage1 = (ImageView) rowFirst.findViewById(R.id.pk_end_result);
        blackhouseIcon1 = (ImageView) rowFirst.findViewById(R.id.pk_blackhouse);
        anchorName1 = (TextView) rowFirst.findViewById(R.id.pk_anchor_name);
        contributionValue1 = (TextView) rowFirst.findViewById(R.id.pk_anchor_contributionvalue);
        recordLabel1 = (TextView) rowFirst.findViewById(R.id.pk_anchor_record);
        recordContent1 = (TextView) rowFirst.findViewById(R.id.pk_anchor_record_content);
        saveButton1 = (TextView) rowFirst.findViewById(R.id.pk_save);
        winTens1 = (ImageView) rowFirst.findViewById(R.id.pk_win_number_1);
        winUnits1 = (ImageView) rowFirst.findViewById(R.id.pk_win_number_2);

        // second
        anchorIcon2 = (ImageView) rowSecond.findViewById(R.id.pk_anchor_icon);
        resultImage2 = (ImageView) rowSecond.findViewById(R.id.pk_end_result);
        blackhouseIcon2 = (ImageView) rowSecond.findViewById(R.id.pk_blackhouse);
        anchorName2 = (TextView) rowSecond.findViewById(R.id.pk_anchor_name);
        contributionValue2 = (TextView) rowSecond.findViewById(R.id.pk_anchor_contributionvalue);
        recordLabel2 = (TextView) rowSecond.findViewById(R.id.pk_anchor_record);
        recordContent2 = (TextView) rowSecond.findViewById(R.id.pk_anchor_record_content);
        saveButton2 = (TextView) rowSecond.findViewById(R.id.pk_save);
        winTens2 = (ImageView) rowSecond.findViewById(R.id.pk_win_number_1);
        winUnits2 = (ImageView) rowSecond.findViewById(R.id.pk_win_number_2);

        // three
        anchorIcon3 = (ImageView) rowThird.findViewById(R.id.pk_anchor_icon);
        resultImage3 = (ImageView) rowThird.findViewById(R.id.pk_end_result);
        blackhouseIcon3 = (ImageView) rowThird.findViewById(R.id.pk_blackhouse);
        anchorName3 = (TextView) rowThird.findViewById(R.id.pk_anchor_name);
        contributionValue3 = (TextView) rowThird.findViewById(R.id.pk_anchor_contributionvalue);
        recordLabel3 = (TextView) rowThird.findViewById(R.id.pk_anchor_record);
        recordContent3 = (TextView) rowThird.findViewById(R.id.pk_anchor_record_content);
        saveButton3 = (TextView) rowThird.findViewById(R.id.pk_save);
        winTens3 = (ImageView) rowThird.findViewById(R.id.pk_win_number_1);
        winUnits3 = (ImageView) rowThird.findViewById(R.id.pk_win_number_2);
        // four
        anchorIcon4 = (ImageView) rowFourth.findViewById(R.id.pk_anchor_icon);
        resultImage4 = (ImageView) rowFourth.findViewById(R.id.pk_end_result);
        blackhouseIcon4 = (ImageView) rowFourth.findViewById(R.id.pk_blackhouse);
        anchorName4 = (TextView) rowFourth.findViewById(R.id.pk_anchor_name);
        contributionValue4 = (TextView) rowFourth.findViewById(R.id.pk_anchor_contributionvalue);
        recordLabel4 = (TextView) rowFourth.findViewById(R.id.pk_anchor_record);
        recordContent4 = (TextView) rowFourth.findViewById(R.id.pk_anchor_record_content);
        saveButton4 = (TextView) rowFourth.findViewById(R.id.pk_save);
        winTens4 = (ImageView) rowFourth.findViewById(R.id.pk_win_number_1);
        winUnits4 = (ImageView) rowFourth.findViewById(R.id.pk_win_number_2);
    }

    /**
     * Binds all four slots. Slots past the end of pkResults are hidden, so a two-anchor result
     * shows only rows 1 and 2.
     */
    private void refreshAllAnchors() {
        bindAnchorItem(0);
        bindAnchorItem(1);
        bindAnchorItem(2);
        bindAnchorItem(3);
    }

    /**
     * Fills one board row from pkResults at the given index, or hides the row when the index is
     * past the end of the list.
     */
    private void bindAnchorItem(final int anchorIndex) {
        // Row 1's views are the defaults, so an index outside 0 to 3 falls through the switch and
        // acts on row 1.
        View row = rowFirst;
        ImageView anchorIcon = anchorIcon1;
        ImageView resultImage = resultImage1;
        ImageView blackhouseIcon = blackhouseIcon1;
        TextView anchorName = anchorName1;
        TextView valueText = contributionValue1;
        TextView recordLabel = recordLabel1;
        TextView recordContent = recordContent1;
        TextView saveButton = saveButton1;
        ImageView winTens = winTens1;
        ImageView winUnits = winUnits1;
        switch (anchorIndex) {
        case 0:
            row = rowFirst;
            anchorIcon = anchorIcon1;
            resultImage = resultImage1;
            blackhouseIcon = blackhouseIcon1;
            anchorName = anchorName1;
            valueText = contributionValue1;
            recordLabel = recordLabel1;
            recordContent = recordContent1;
            saveButton = saveButton1;
            winTens = winTens1;
            winUnits = winUnits1;
            break;
        case 1:
            row = rowSecond;
            anchorIcon = anchorIcon2;
            resultImage = resultImage2;
            blackhouseIcon = blackhouseIcon2;
            anchorName = anchorName2;
            valueText = contributionValue2;
            recordLabel = recordLabel2;
            recordContent = recordContent2;
            saveButton = saveButton2;
            winTens = winTens2;
            winUnits = winUnits2;
            break;
        case 2:
            row = rowThird;
            anchorIcon = anchorIcon3;
            resultImage = resultImage3;
            blackhouseIcon = blackhouseIcon3;
            anchorName = anchorName3;
            valueText = contributionValue3;
            recordLabel = recordLabel3;
            recordContent = recordContent3;
            saveButton = saveButton3;
            winTens = winTens3;
            winUnits = winUnits3;
            break;
        case 3:
            row = rowFourth;
            anchorIcon = anchorIcon4;
            resultImage = resultImage4;
            blackhouseIcon = blackhouseIcon4;
            anchorName = anchorName4;
            valueText = contributionValue4;
            recordLabel = recordLabel4;
            recordContent = recordContent4;
            saveButton = saveButton4;
            winTens = winTens4;
            winUnits = winUnits4;
            break;
        default:
            break;
        }
        // A row is visible only when there is an anchor for it; otherwise it is set to GONE so the
        // layout closes the gap.
        if (anchorIndex < pkResults.size()) {
            row.setVisibility(View.VISIBLE);
            final PKAnchorResult anchor = pkResults.get(anchorIndex);
            ZalvoTiaApplication.displayImage(anchorIcon, anchor.getHeadimage());
            // Any nonzero blackhouse flag shows the badge and the record content. When the flag is
            // 0, the record content is INVISIBLE rather than GONE, so it still keeps its space in
            // the row.
            blackhouseIcon.setVisibility(anchor.getIs_bhouse() != 0 ? View.VISIBLE : View.GONE);
            recordContent.setVisibility(anchor.getIs_bhouse() == 0 ? View.INVISIBLE : View.VISIBLE);
            anchorName.setText(anchor.getNickname());
            valueText.setText(anchor.getTotalprice());
            // The button offers a visit when the anchor is free and a rescue when the anchor is in
            // the blackhouse; the click handler makes the same split.
            saveButton.setText(anchor.getIs_bhouse() == 0 ? "去看他" : "解救");
            saveButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // A list emptied by dismissal makes the tap do nothing.
                    if (pkResults.size() > 0) {
                        if (DisplayUtil.isFastClick600()) return;

                        // The flag is read from the captured anchor at click time, and
                        // refreshAnchorState edits that same object, so a rescued anchor's button
                        // enters the room even before the row is redrawn.
                        if (anchor.getIs_bhouse() == 0) {
                            ToastUtil.showToast(activity, "正在获取主播信息...");
                            // The rid is read again from pkResults at click time and passed as a
                            // string; the toast covers the wait for the room request.
                            enterAnchorRoom(pkResults.get(anchorIndex).getRid() + "", anchorIndex);
                        } else {
                            rescueAnchor(pkResults.get(anchorIndex).getRid(), 2);
                        }
                    }
                }
            });
            // Result codes: 0 is a draw, 1 is a win, and any other value is a loss. This first
            // pass only picks the badge image.
            if (anchor.getResult() == 0) {
                resultImage.setImageResource(R.drawable.pk_end_dogfall);
            } else if (anchor.getResult() == 1) {
                resultImage.setImageResource(R.drawable.pk_win_01);
            } else {
                resultImage.setImageResource(R.drawable.pk_end_fail);
            }

            // The second pass sets the record label. A win streak above 1 swaps in the streak
            // badge and shows the count as digit images, so a succnum of 12 shows digits 1 and 2;
            // a single win hides the digits and shows the plain win text.
            if (anchor.getResult() == 1) {
                recordLabel.setTextColor(activity.getResources().getColor(R.color.text_borderbolor_01));
                if (anchor.getSuccnum() > 1) {
                    resultImage.setImageResource(R.drawable.pk_win_02);
                    setWinNumber(anchor.getSuccnum(), winUnits, winTens);
                } else {
                    winTens.setVisibility(View.INVISIBLE);
                    winUnits.setVisibility(View.INVISIBLE);
                    recordLabel.setText("胜利");
                }

            } else {
                if (anchor.getResult() == 0) {
                    recordLabel.setTextColor(activity.getResources().getColor(R.color.text_borderbolor_02));
                    recordLabel.setText("平");
                } else {
                    recordLabel.setTextColor(activity.getResources().getColor(R.color.text_borderbolor_02));
                    // A loss count above 1 is shown before the streak suffix, so a failnum of 3
                    // reads as "3连败". A single loss, or a count reset to 0 by a rescue, shows the
                    // plain loss text.
                    if (anchor.getFailnum() > 1) {
                        recordLabel.setText(anchor.getFailnum() + "连败");
                    } else {
                        recordLabel.setText("失败");
                    }
                }
            }

        } else {
            row.setVisibility(View.GONE);
        }
    }

    /**
     * 切换房间
     */
    private void enterAnchorRoom(final String rid, final int anchorIndex) {
        // Fetches the target room's details so the room screen can be opened with the right room
        // type and nickname.
        NSHttpClient httpClient = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        httpClient.getRequest("https://api.liveshow.example/v2/room_live/getRoomInfo", params, new NSJsonResponseHandler<EnterRoomResultInfo>() {

            @Override
            public void onSuccess(int statusCode, String headers, EnterRoomResultInfo result) {
                handleRoomInfo(statusCode, headers, result);
            }

            public void handleRoomInfo(int statusCode, String header, EnterRoomResultInfo roomResultInfo) {
                // A null reply does nothing, leaving the user on the board with no message.
                if (roomResultInfo != null) {
                    RoomInfo roomInfo = roomResultInfo.getData();
                    StatisticsUtil.onEventAndTrack("920003");
                    // The target rid is the one passed in when the room is requested, so it does
                    // not depend on the result list still holding that index.
                    DisplayUtil.openAnchorRoom(activity, roomInfo.getRoomType(), rid, 1, roomInfo.getNickname());
                    // The current activity is finished right after the new room is started. A
                    // bundle with destroy set to true is then posted on the message bus for
                    // listeners of the play-control channel.
                    activity.finish();

                    Bundle bundle = new Bundle();
                    bundle.putInt("act", 123323);
                    bundle.putBoolean("destroy", true);
                    MessageBus.getInstance().post("act_mb_play_control", bundle);
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                // Any request failure ends here with a retry toast, and the board stays open.
                ToastUtil.showToast(activity, "由于网络原因，切换失败，请重试！");
            }
        });
    }

    /**
     * Draws a win count as one or two digit images; with separate units and tens views, counts up
     * to 99 fit.
     */
    private void setWinNumber(int connectCount, ImageView winUnits, ImageView winTens) {
        // Below 10, the tens view is INVISIBLE and keeps its space. The cases start at 2 because
        // bindAnchorItem only calls this for streaks above 1; a 0 or 1 leaves the units background
        // unchanged.
        if (connectCount < 10) {
            winUnits.setVisibility(View.VISIBLE);
            winTens.setVisibility(View.INVISIBLE);
            switch (connectCount) {
            case 2:
                winUnits.setBackgroundResource(R.drawable.pk_win_number_2);
                break;
            case 3:
                winUnits.setBackgroundResource(R.drawable.pk_win_number_3);
                break;
            case 4:
                winUnits.setBackgroundResource(R.drawable.pk_win_number_4);
                break;
            case 5:
                winUnits.setBackgroundResource(R.drawable.pk_win_number_5);
                break;
            case 6:
                winUnits.setBackgroundResource(R.drawable.pk_win_number_6);
                break;
            case 7:
                winUnits.setBackgroundResource(R.drawable.pk_win_number_7);
                break;
            case 8:
                winUnits.setBackgroundResource(R.drawable.pk_win_number_8);
                break;
            case 9:
                winUnits.setBackgroundResource(R.drawable.pk_win_number_9);
                break;
            default:
                break;
            }
        } else {
            // From 10 up, both digits show: count % 10 gives the units and count / 10 gives the
            // tens, so 27 shows 2 then 7. At 100 or more, the tens quotient has no case and the
            // tens view keeps its previous background.
            winUnits.setVisibility(View.VISIBLE);
            winTens.setVisibility(View.VISIBLE);
            switch (connectCount % 10) {
            case 0:
                winUnits.setBackgroundResource(R.drawable.pk_win_number_0);
                break;
            case 1:
                winUnits.setBackgroundResource(R.drawable.pk_win_number_1);
                break;
            case 2:
                winUnits.setBackgroundResource(R.drawable.pk_win_number_2);
                break;
            case 3:
                winUnits.setBackgroundResource(R.drawable.pk_win_number_3);
                break;
            case 4:
                winUnits.setBackgroundResource(R.drawable.pk_win_number_4);
                break;
            case 5:
                winUnits.setBackgroundResource(R.drawable.pk_win_number_5);
                break;
            case 6:
                winUnits.setBackgroundResource(R.drawable.pk_win_number_6);
                break;
            case 7:
                winUnits.setBackgroundResource(R.drawable.pk_win_number_7);
                break;
            case 8:
                winUnits.setBackgroundResource(R.drawable.pk_win_number_8);
                break;
            case 9:
                winUnits.setBackgroundResource(R.drawable.pk_win_number_9);
                break;
            default:
                break;
            }
            switch (connectCount / 10) {
            case 0:
                winTens.setBackgroundResource(R.drawable.pk_win_number_0);
                break;
            case 1:
                winTens.setBackgroundResource(R.drawable.pk_win_number_1);
                break;
            case 2:
                winTens.setBackgroundResource(R.drawable.pk_win_number_2);
                break;
            case 3:
                winTens.setBackgroundResource(R.drawable.pk_win_number_3);
                break;
            case 4:
                winTens.setBackgroundResource(R.drawable.pk_win_number_4);
                break;
            case 5:
                winTens.setBackgroundResource(R.drawable.pk_win_number_5);
                break;
            case 6:
                winTens.setBackgroundResource(R.drawable.pk_win_number_6);
                break;
            case 7:
                winTens.setBackgroundResource(R.drawable.pk_win_number_7);
                break;
            case 8:
                winTens.setBackgroundResource(R.drawable.pk_win_number_8);
                break;
            case 9:
                winTens.setBackgroundResource(R.drawable.pk_win_number_9);
                break;
            default:
                break;
            }

        }
    }

    /**
     * 救援主播
     * <p/>
     * type 为 1 时同时清除当前房间的小黑屋状态
     */
    private void rescueAnchor(long rid, final int type) {
        // Sends a rescue request for one anchor, with rid and type as request parameters. Type 1
        // comes from the punishment dialog for this room and type 2 from the end-result board.
        NSHttpClient httpClient = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("type", type);
        httpClient.getRequest("https://api.liveshow.example/anchorpk/saveAnchor", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            // Builds the typed result from the raw body. Malformed JSON shows a toast and yields
            // null, which the success path then treats as a failed rescue.
            protected BaseResultInfo parseBody(String rawJsonData, boolean isFailure) throws Throwable {
                BaseResultInfo result = null;
                Gson gson = new GsonBuilder().create();
                try {
                    result = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(activity, "数据解析异常，请重试");
                }
                return result;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  BaseResultInfo baseResultInfo) {
                handleFailureResult(statusCode, headers, throwable, rawJsonData, baseResultInfo);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo baseResultInfo) {
                handleSuccessResult(statusCode, headers, rawJsonResponse, baseResultInfo);
            }

            // The library calls this to turn the body into a result object; it only delegates to
            // parseBody.
            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBody(rawJsonData, isFailure);
            }

            public void handleSuccessResult(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo baseResultInfo) {
                // A reply counts as a rescue only when the body is non-null and its code is 200;
                // otherwise the failure toast includes the server's message when a body is
                // present.
                if (baseResultInfo == null || baseResultInfo.getCode() != 200) {
                    ToastUtil.showToast(activity, "解救失败 " + (baseResultInfo != null ? baseResultInfo.getMessage() : ""));
                    return;
                }
                // Type 1 also clears the blackhouse flag on this manager's RoomInfo, so later
                // reads of the room see it as free.
                if (type == 1) {
                    roomInfo.setBlackHouse(0);
                }
                ToastUtil.showToast(activity, "解救成功");
                // The button is hidden once here, and once more by a runnable posted to the
                // handler, which runs on the handler's thread after any work already queued there.
                if (punishmentSaveButton != null) {
                    punishmentSaveButton.setVisibility(View.GONE);
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (punishmentSaveButton != null) {
                            punishmentSaveButton.setVisibility(View.GONE);
                        }
                    }
                });
                // Three seconds later, message 1 cancels the punishment dialog. This message is
                // also sent after type 2 rescues, and it only has an effect if a punishment dialog
                // was built.
                handler.sendEmptyMessageDelayed(1, 3000);
            }

            public void handleFailureResult(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo baseResultInfo) {
                // Transport or HTTP errors only show a generic network toast and change no state.
                ToastUtil.showToast(activity, "网络异常，请重试");
            }
        });
    }

    /**
     * 比赛资格-结算弹窗
     */
    public void showQualifyingResult(ChatMessage errInfo, final ShareCallback callback) {
        // Requires the message and a non-empty nested result list; otherwise nothing is shown.
        if (activity == null || errInfo == null || !(errInfo.getPkresult() != null && errInfo.getPkresult().getPkresult() != null && errInfo.getPkresult().getPkresult().size()>0)) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        // As with pkResults, only the list is copied and the anchor objects are shared.
        qualifyingResults.clear();
        qualifyingResults.addAll(errInfo.getPkresult().getPkresult());

        // Any qualifying result still on screen is closed first, so the new result replaces it.
        if (qualifyingResultDialog != null && qualifyingResultDialog.isShowing()) {
            qualifyingResultDialog.dismiss();
        }

        qualifyingResultDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        qualifyingResultDialog.show();
        Window window = qualifyingResultDialog.getWindow();
        // Unlike the end-result board, this dialog closes on back or on a tap outside it.
        qualifyingResultDialog.setCancelable(true);
        qualifyingResultDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(activity).inflate(R.layout.mblive_qualifying_pk_endresult_pop, null);
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


        // Only the copied list is cleared here; the view fields stay bound until the next show.
        qualifyingResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                qualifyingResults.clear();
            }
        });
        // Views are looked up first, because the supporter request writes into these fields when
        // its reply arrives.
        bindQualifyingViews(view, qualifyingResultDialog, callback);
        loadQualifyingUsers(errInfo);
        // Closes the dialog 8000 ms after it is shown, if it is still open then.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (qualifyingResultDialog != null && qualifyingResultDialog.isShowing() && activity != null) {
                    qualifyingResultDialog.cancel();
                }
            }
        }, 8000);
    }

    /**
     * Shows the upgrade dialog for the tier in upgradeLevel, using this manager's activity.
     */
    public void showUpgradeDialogForCurrent() {
        showUpgradeDialog(activity, upgradeLevel);
    }

    /**
     * Shows the old and new tiers side by side and closes itself after five seconds.
     */
    public void showUpgradeDialog(Context context, int upgradeLevel) {
        if (context == null) return;

        int level = 0;
        // Below tier 8, the old tier is one less than the new one, so a level of 5 shows 4 then 5.
        // At 8 and above, both sides show the same tier.
        if (upgradeLevel == 8 || upgradeLevel > 8) {
            level = upgradeLevel;
        } else {
            // 升级前的段位
            level = upgradeLevel - 1;
        }

        // Kept in a local variable, not a field, so only this call's timer or the user can close
        // it.
        final AlertDialog upgradeDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        upgradeDialog.show();
        upgradeDialog.setCancelable(true);
        upgradeDialog.setCanceledOnTouchOutside(true);
        Window window = upgradeDialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.qualifying_upgrade_dialog, null);
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView title = (TextView) view.findViewById(R.id.tv_upgrade_title);
        ImageView currentDanIcon = (ImageView) view.findViewById(R.id.current_dan_iv);
        ImageView targetDanIcon = (ImageView) view.findViewById(R.id.target_dan_iv);
        TextView currentText = (TextView) view.findViewById(R.id.tv_current_dan);
        TextView targetText = (TextView) view.findViewById(R.id.tv_target_dan);

        // Both icons come from the same image path with the tier number appended, so the level
        // computed above picks the left icon and upgradeLevel picks the right one.
        ZalvoTiaApplication.displayImage(currentDanIcon, "http://img.img.liveshow.example/css-js/others/images/2018pk/dan/a" + level + ".png");
        ZalvoTiaApplication.displayImage(targetDanIcon, "http://img.img.liveshow.example/css-js/others/images/2018pk/dan/a" + upgradeLevel + ".png");

        // The title is replaced only when a tier name exists for the level; otherwise the layout's
        // default title stays.
        String upgradeTarget = DisplayUtil.getTierName(upgradeLevel);
        if (!TextUtils.isEmpty(upgradeTarget)) {
            Spanned colored = Html.fromHtml("恭喜你获得 " + "<font color=\"#d19f4b\">" + upgradeTarget + "</font>" + "段位");
            title.setText(colored);
        }
        // At tier 8 and above, the left label also shows the new tier, matching the icons.
        if (upgradeLevel >= 8) {
            String currentTier = DisplayUtil.getTierName(upgradeLevel);
            currentText.setText(currentTier);
        } else {
            String currentTier = DisplayUtil.getTierName(level);
            currentText.setText(currentTier);
        }
        targetText.setText(upgradeTarget);

        // Closes the dialog after 5000 ms if it is still showing.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (upgradeDialog != null && upgradeDialog.isShowing() && activity != null) {
                    upgradeDialog.cancel();
                }
            }
        }, 5000);
    }

    /**
     * Fetches the listed supporters for each side of the PK named by the message's pkid and hands
     * them to fillQualifyingResult. The qualifying views must already be bound before this runs.
     */
    public void loadQualifyingUsers(final ChatMessage errInfo) {
        NSHttpClient httpClient = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("pkid", errInfo.getPkid());
        httpClient.getRequest("https://api.liveshow.example/activity/activity_pk_s4/getPkUsers", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    // The envelope is read with org.json first. Only when its code is 200 is the
                    // data field parsed with Gson into a map from user id string to supporter
                    // list.
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    if (code == 200) {
                        String data = json.optString("data");
                        Map<String, List<QualifyingPkResultInfo>> dataMap = new HashMap<>();
                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        dataMap = gson.fromJson(data, new TypeToken<Map<String, List<QualifyingPkResultInfo>>>() {
                        }.getType());
                        fillQualifyingResult(dataMap, errInfo);
                    }
                } catch (JSONException e) {
                    // Bad JSON in either layer is only logged. The dialog then shows no anchor or
                    // supporter data, since fillQualifyingResult is the only place both are
                    // filled.
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, with the same outcome as a parse error.
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

            }
        });

    }


    /**
     * Looks up both sides of the qualifying layout and wires its back and share buttons. The two
     * sides repeat ids, so each lookup starts from that side's container.
     */
    private void bindQualifyingViews(View view, final AlertDialog qualifyingResultDialog, final ShareCallback callback) {
        resultBackButton = (ImageView) view.findViewById(R.id.result_back);
        resultShareButton = (ImageView) view.findViewById(R.id.result_back_share);
        qualifyingFirstItem = view.findViewById(R.id.ll_frist_item);
        qualifyingResultImage = (ImageView) view.findViewById(R.id.iv_pk_result);
        qualifyingAnchorIcon1 = (CircularImageView) qualifyingFirstItem.findViewById(R.id.pk_anchor_icon);
        qualifyingName1 = (TextView) qualifyingFirstItem.findViewById(R.id.pk_anchor_name);
        qualifyingRecord1 = (TextView) qualifyingFirstItem.findViewById(R.id.pk_anchor_record);
        qualifyingValue1 = (TextView) qualifyingFirstItem.findViewById(R.id.pk_anchor_value);
        fansIcon1a = (CircularImageView) qualifyingFirstItem.findViewById(R.id.pk_fans_one);
        fansIcon1b = (CircularImageView) qualifyingFirstItem.findViewById(R.id.pk_fans_two);
        fansIcon1c = (CircularImageView) qualifyingFirstItem.findViewById(R.id.pk_fans_three);
        fansTag1a = (ImageView) qualifyingFirstItem.findViewById(R.id.iv_one_tag);
        fansTag1b = (ImageView) qualifyingFirstItem.findViewById(R.id.iv_two_tag);
        fansTag1c = (ImageView) qualifyingFirstItem.findViewById(R.id.iv_three_tag);
        fansLayout1 = (LinearLayout) qualifyingFirstItem.findViewById(R.id.ll_fans_icons);
        fansBackground1 = (ImageView) qualifyingFirstItem.findViewById(R.id.iv_head_icon_background);
        qualifyingAnchorLayout1 = (LinearLayout) qualifyingFirstItem.findViewById(R.id.ll_anchor);
        // second
        qualifyingSecondItem = view.findViewById(R.id.ll_second_item);
        fansLayout2 = (LinearLayout) qualifyingSecondItem.findViewById(R.id.ll_fans_icons);
        qualifyingAnchorIcon2 = (CircularImageView) qualifyingSecondItem.findViewById(R.id.pk_anchor_icon);
        qualifyingName2 = (TextView) qualifyingSecondItem.findViewById(R.id.pk_anchor_name);
        qualifyingRecord2 = (TextView) qualifyingSecondItem.findViewById(R.id.pk_anchor_record);
        qualifyingValue2 = (TextView) qualifyingSecondItem.findViewById(R.id.pk_anchor_value);
        fansIcon2a = (CircularImageView) qualifyingSecondItem.findViewById(R.id.pk_fans_one);
        fansIcon2b = (CircularImageView) qualifyingSecondItem.findViewById(R.id.pk_fans_two);
        fansIcon2c = (CircularImageView) qualifyingSecondItem.findViewById(R.id.pk_fans_three);
        fansTag2a = (ImageView) qualifyingSecondItem.findViewById(R.id.iv_one_tag);
        fansTag2b = (ImageView) qualifyingSecondItem.findViewById(R.id.iv_two_tag);
        fansTag2c = (ImageView) qualifyingSecondItem.findViewById(R.id.iv_three_tag);
        fansBackground2 = (ImageView) qualifyingSecondItem.findViewById(R.id.iv_head_icon_background);
        qualifyingAnchorLayout2 = (LinearLayout) qualifyingSecondItem.findViewById(R.id.ll_anchor);

        resultBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back cancels only a dialog that is showing; the upgrade dialog follows only when
                // shouldReturnToPunishment is true.
                if (qualifyingResultDialog != null && qualifyingResultDialog.isShowing() && activity != null) {
                    qualifyingResultDialog.cancel();
                    if (shouldReturnToPunishment) {
                        showUpgradeDialogForCurrent();
                    }
                }
            }
        });
        resultShareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share does not close the dialog; it only notifies the callback.
                callback.onShareRequested(true);
            }
        });
    }

    /**
     * Fills both sides of the qualifying result from the first two PK entries and the supporter
     * map, and picks the headline image for the current room.
     */
    private void fillQualifyingResult(Map<String, List<QualifyingPkResultInfo>> data, ChatMessage errInfo) {
        int firstPkUserTag = 0;
        int secondPkUserTag = 0;
        List<PKAnchorResult> entities = errInfo.getPkresult().getPkresult();

        qualifyingResultImage.setImageResource(R.drawable.qualifying_pk_win);
        PKAnchorResult firstPKAnchor = null;
        PKAnchorResult secondPKAnchor = null;
        // Only indexes 0 and 1 are kept; any further entries are scanned but ignored.
        for (int i = 0; i < entities.size(); i++) {
            PKAnchorResult model = entities.get(i);
            if (i == 0 && model != null) {
                firstPKAnchor = model;
            }
            if (i == 1 && model != null) {
                secondPKAnchor = model;
            }
        }

        // find the winner
        if (firstPKAnchor != null && firstPKAnchor.getResult() == 1) {
            // The winner is the first side whose result is 1. If both sides report 1, only the
            // first gets the gold styling; the second falls to the grey branch because its result
            // is not 0.
            firstPkUserTag = 1;
        } else if (secondPKAnchor != null && secondPKAnchor.getResult() == 1) {
            secondPkUserTag = 1;
        }

        // The headline shows a win if this room's anchor won, a draw if it tied, and a loss
        // otherwise, including when neither side is this room.
        if (firstPKAnchor.getResult() == 1 && firstPKAnchor.getRid() == roomInfo.getRid()) {
            qualifyingResultImage.setImageResource(R.drawable.qualifying_pk_win);
        } else if (secondPKAnchor.getResult() == 1 && secondPKAnchor.getRid() == roomInfo.getRid()) {
            qualifyingResultImage.setImageResource(R.drawable.qualifying_pk_win);
        } else if (firstPKAnchor.getResult() == 0 && firstPKAnchor.getRid() == roomInfo.getRid()) {
            qualifyingResultImage.setImageResource(R.drawable.qualifying_pk_tie);
        } else if (secondPKAnchor.getResult() == 0 && secondPKAnchor.getRid() == roomInfo.getRid()) {
            qualifyingResultImage.setImageResource(R.drawable.qualifying_pk_tie);
        } else {
            qualifyingResultImage.setImageResource(R.drawable.qualifying_pk_lose);
        }
        if (firstPKAnchor != null) {
            // win tie lose
            if (firstPKAnchor.getResult() == 1) {
                // Win, tie and loss each pick a matching row background and avatar frame for side
                // one.
                qualifyingAnchorLayout1.setBackgroundResource(R.drawable.qualifying_pk_item_bg_win);
                fansBackground1.setImageResource(R.drawable.qualifying_pk_icon_bg_win);

            } else if (firstPKAnchor.getResult() == 0) {
                qualifyingAnchorLayout1.setBackgroundResource(R.drawable.qualifying_pk_item_bg_tie);
                fansBackground1.setImageResource(R.drawable.qualifying_pk_icon_bg_tie);

            } else {
                qualifyingAnchorLayout1.setBackgroundResource(R.drawable.qualifying_pk_item_bg_lose);
                fansBackground1.setImageResource(R.drawable.qualifying_pk_icon_bg_lose);
            }

            // The anchor avatar is loaded with the shared loader and options, not with the
            // application helper used on the board.
            imageLoader.displayImage(firstPKAnchor.getHeadimage(), qualifyingAnchorIcon1, imageOptions, null);
            qualifyingName1.setText(firstPKAnchor.getNickname());
            String win = "";
            String mvpValue = "";
            // The winner's streak and PK value are wrapped in font tags and parsed as HTML to show
            // gold numbers. Draw and loss sides get plain text tinted red or grey.
            if (firstPkUserTag != 0) {
                win = "连胜 :  " + "<font color=\"#d7b767\">" + firstPKAnchor.getSuccnum() + "</font>";
                mvpValue = "PK值 :   " + "<font color=\"#d7b767\">" + firstPKAnchor.getTotalprice() + "</font>";
                qualifyingName1.setTextColor(activity.getResources().getColor(R.color.qualifying_win_gold));

                qualifyingRecord1.setText(Html.fromHtml(win));
                qualifyingValue1.setText(Html.fromHtml(mvpValue));
            } else {
                if (firstPKAnchor.getResult() == 0) {
                    win = "连胜 :  " + firstPKAnchor.getSuccnum();
                    mvpValue = "PK值 : " + firstPKAnchor.getTotalprice();
                    qualifyingRecord1.setText(win);
                    qualifyingValue1.setText(mvpValue);
                    qualifyingName1.setTextColor(activity.getResources().getColor(R.color.qualifying_tie_red));
                    qualifyingRecord1.setTextColor(activity.getResources().getColor(R.color.qualifying_tie_red));
                    qualifyingValue1.setTextColor(activity.getResources().getColor(R.color.qualifying_tie_red));
                } else {
                    win = "连胜 :  " + firstPKAnchor.getSuccnum();
                    mvpValue = "PK值 :   " + firstPKAnchor.getTotalprice();
                    qualifyingRecord1.setText(win);
                    qualifyingValue1.setText(mvpValue);
                    qualifyingName1.setTextColor(activity.getResources().getColor(R.color.qualifying_lose_grey));
                    qualifyingRecord1.setTextColor(activity.getResources().getColor(R.color.qualifying_lose_grey));
                    qualifyingValue1.setTextColor(activity.getResources().getColor(R.color.qualifying_lose_grey));
                }
            }
        }

        // Side two repeats side one's styling using its own views.
        if (secondPKAnchor != null) {
            // win tie lose
            if (secondPKAnchor.getResult() == 1) {
                qualifyingAnchorLayout2.setBackgroundResource(R.drawable.qualifying_pk_item_bg_win);
                fansBackground2.setImageResource(R.drawable.qualifying_pk_icon_bg_win);

            } else if (secondPKAnchor.getResult() == 0) {
                qualifyingAnchorLayout2.setBackgroundResource(R.drawable.qualifying_pk_item_bg_tie);
                fansBackground2.setImageResource(R.drawable.qualifying_pk_icon_bg_tie);
            } else {
                qualifyingAnchorLayout2.setBackgroundResource(R.drawable.qualifying_pk_item_bg_lose);
                fansBackground2.setImageResource(R.drawable.qualifying_pk_icon_bg_lose);
            }

            imageLoader.displayImage(secondPKAnchor.getHeadimage(), qualifyingAnchorIcon2, imageOptions, null);
            qualifyingName2.setText(secondPKAnchor.getNickname());
            String win = "";
            String mvpValue = "";
            if (secondPkUserTag != 0) {
                win = "连胜 :  " + "<font color=\"#d7b767\">" + secondPKAnchor.getSuccnum() + "</font>";
                mvpValue = "PK值 :   " + "<font color=\"#d7b767\">" + secondPKAnchor.getTotalprice() + "</font>";
                qualifyingName2.setTextColor(activity.getResources().getColor(R.color.qualifying_win_gold));
                qualifyingRecord2.setText(Html.fromHtml(win));
                qualifyingValue2.setText(Html.fromHtml(mvpValue));
            } else {
                if (secondPKAnchor.getResult() == 0) {
                    win = "连胜 :  " + secondPKAnchor.getSuccnum();
                    mvpValue = "PK值 : " + secondPKAnchor.getTotalprice();
                    qualifyingRecord2.setText(win);
                    qualifyingValue2.setText(mvpValue);
                    qualifyingName2.setTextColor(activity.getResources().getColor(R.color.qualifying_tie_red));
                    qualifyingRecord2.setTextColor(activity.getResources().getColor(R.color.qualifying_tie_red));
                    qualifyingValue2.setTextColor(activity.getResources().getColor(R.color.qualifying_tie_red));
                } else {
                    win = "连胜 :  " + secondPKAnchor.getSuccnum();
                    mvpValue = "PK值 :   " + secondPKAnchor.getTotalprice();
                    qualifyingRecord2.setText(win);
                    qualifyingValue2.setText(mvpValue);
                    qualifyingName2.setTextColor(activity.getResources().getColor(R.color.qualifying_lose_grey));
                    qualifyingRecord2.setTextColor(activity.getResources().getColor(R.color.qualifying_lose_grey));
                    qualifyingValue2.setTextColor(activity.getResources().getColor(R.color.qualifying_lose_grey));
                }
            }
        }
        // fill fans
        Iterator iter = data.entrySet().iterator();
        // Each map key is a user id string compared with each side's uid, so supporters for users
        // outside the pair are skipped.
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            if (key.equals(firstPKAnchor.getUid() + "")) {
                List<QualifyingPkResultInfo> userModelList;
                userModelList = (List<QualifyingPkResultInfo>) entry.getValue();
                // An empty list hides that side's supporter strip. One to three entries fill slots
                // a, b and c in order, and a longer list fills none.
                if (userModelList.size() == 0) {
                    fansLayout1.setVisibility(View.GONE);
                } else if (userModelList.size() == 1) {
                    imageLoader.displayImage(userModelList.get(0).getHeadimage(), fansIcon1a, imageOptions, null);
                    // A tag of 0 leaves the badge hidden; a nonzero tag shows the badge and
                    // setFansTagIcon picks its drawable.
                    if (userModelList.get(0).getTag() != 0) {
                        fansTag1a.setVisibility(View.VISIBLE);
                        setFansTagIcon(fansTag1a, userModelList.get(0).getTag(), fansIcon1a);
                    }
                    // The frame color depends on the side's result and on whether this supporter
                    // holds tag 1.
                    setFansBorderColor(fansIcon1a, firstPKAnchor.getResult(), userModelList.get(0).getTag());
                } else if (userModelList.size() == 2) {
                    imageLoader.displayImage(userModelList.get(0).getHeadimage(), fansIcon1a, imageOptions, null);
                    imageLoader.displayImage(userModelList.get(1).getHeadimage(), fansIcon1b, imageOptions, null);
                    if (userModelList.get(0).getTag() != 0) {
                        fansTag1a.setVisibility(View.VISIBLE);
                        setFansTagIcon(fansTag1a, userModelList.get(0).getTag(), fansIcon1a);
                    }
                    if (userModelList.get(1).getTag() != 0) {
                        fansTag1b.setVisibility(View.VISIBLE);
                        setFansTagIcon(fansTag1b, userModelList.get(1).getTag(), fansIcon1b);
                    }
                    setFansBorderColor(fansIcon1a, firstPKAnchor.getResult(), userModelList.get(0).getTag());
                    setFansBorderColor(fansIcon1b, firstPKAnchor.getResult(), userModelList.get(1).getTag());
                } else if (userModelList.size() == 3) {
                    imageLoader.displayImage(userModelList.get(0).getHeadimage(), fansIcon1a, imageOptions, null);
                    imageLoader.displayImage(userModelList.get(1).getHeadimage(), fansIcon1b, imageOptions, null);
                    imageLoader.displayImage(userModelList.get(2).getHeadimage(), fansIcon1c, imageOptions, null);
                    if (userModelList.get(0).getTag() != 0) {
                        fansTag1a.setVisibility(View.VISIBLE);
                        setFansTagIcon(fansTag1a, userModelList.get(0).getTag(), fansIcon1a);
                    }
                    if (userModelList.get(1).getTag() != 0) {
                        fansTag1b.setVisibility(View.VISIBLE);
                        setFansTagIcon(fansTag1b, userModelList.get(1).getTag(), fansIcon1b);
                    }
                    if (userModelList.get(2).getTag() != 0) {
                        fansTag1c.setVisibility(View.VISIBLE);
                        setFansTagIcon(fansTag1c, userModelList.get(2).getTag(), fansIcon1c);
                    }
                    setFansBorderColor(fansIcon1a, firstPKAnchor.getResult(), userModelList.get(0).getTag());
                    setFansBorderColor(fansIcon1b, firstPKAnchor.getResult(), userModelList.get(1).getTag());
                    setFansBorderColor(fansIcon1c, firstPKAnchor.getResult(), userModelList.get(2).getTag());
                }
            }

            if (key.equals(secondPKAnchor.getUid() + "")) {
                List<QualifyingPkResultInfo> userModelList;
                userModelList = (List<QualifyingPkResultInfo>) entry.getValue();
                if (userModelList.size() == 0) {
                    fansLayout2.setVisibility(View.GONE);
                } else if (userModelList.size() == 1) {
                    // Mirrors side one's handling. Here the avatar loads after the badge and frame
                    // are set, which does not change the outcome because each call sets a
                    // different property.
                    if (userModelList.get(0).getTag() != 0) {
                        fansTag2a.setVisibility(View.VISIBLE);
                        setFansTagIcon(fansTag2a, userModelList.get(0).getTag(), fansIcon2a);
                    }
                    setFansBorderColor(fansIcon2a, secondPKAnchor.getResult(), userModelList.get(0).getTag());
                    imageLoader.displayImage(userModelList.get(0).getHeadimage(), fansIcon2a, imageOptions, null);
                } else if (userModelList.size() == 2) {
                    imageLoader.displayImage(userModelList.get(0).getHeadimage(), fansIcon2a, imageOptions, null);
                    imageLoader.displayImage(userModelList.get(1).getHeadimage(), fansIcon2b, imageOptions, null);
                    if (userModelList.get(0).getTag() != 0) {
                        fansTag2a.setVisibility(View.VISIBLE);
                        setFansTagIcon(fansTag2a, userModelList.get(0).getTag(), fansIcon2a);
                    }
                    if (userModelList.get(1).getTag() != 0) {
                        fansTag2b.setVisibility(View.VISIBLE);
                        setFansTagIcon(fansTag2b, userModelList.get(1).getTag(), fansIcon2b);
                    }
                    setFansBorderColor(fansIcon2a, secondPKAnchor.getResult(), userModelList.get(0).getTag());
                    setFansBorderColor(fansIcon2b, secondPKAnchor.getResult(), userModelList.get(1).getTag());
                } else if (userModelList.size() == 3) {
                    imageLoader.displayImage(userModelList.get(0).getHeadimage(), fansIcon2a, imageOptions, null);
                    imageLoader.displayImage(userModelList.get(1).getHeadimage(), fansIcon2b, imageOptions, null);
                    imageLoader.displayImage(userModelList.get(2).getHeadimage(), fansIcon2c, imageOptions, null);
                    if (userModelList.get(0).getTag() != 0) {
                        fansTag2a.setVisibility(View.VISIBLE);
                        setFansTagIcon(fansTag2a, userModelList.get(0).getTag(), fansIcon2a);
                    }
                    if (userModelList.get(1).getTag() != 0) {
                        fansTag2b.setVisibility(View.VISIBLE);
                        setFansTagIcon(fansTag2b, userModelList.get(1).getTag(), fansIcon2b);
                    }
                    if (userModelList.get(2).getTag() != 0) {
                        fansTag2c.setVisibility(View.VISIBLE);
                        setFansTagIcon(fansTag2c, userModelList.get(2).getTag(), fansIcon2c);
                    }
                    setFansBorderColor(fansIcon2a, secondPKAnchor.getResult(), userModelList.get(0).getTag());
                    setFansBorderColor(fansIcon2b, secondPKAnchor.getResult(), userModelList.get(1).getTag());
                    setFansBorderColor(fansIcon2c, secondPKAnchor.getResult(), userModelList.get(2).getTag());
                }
            }
        }

    }

    /**
     * Picks the frame color: on a winning side, tag 1 gets the MVP color and everyone else the win
     * color; a draw gives everyone the tie red; any other result gives the loss color.
     */
    private void setFansBorderColor(CircularImageView fansIcon, int result, int tag) {
        if (result == 1) {
            if (tag == 1) {
                fansIcon.setBorderColor(activity.getResources().getColor(R.color.qualifying_pk_user_mvp));
            } else {
                fansIcon.setBorderColor(activity.getResources().getColor(R.color.qualifying_pk_user_win));
            }
        } else if (result == 0) {
            fansIcon.setBorderColor(activity.getResources().getColor(R.color.qualifying_tie_red));
        } else {
            fansIcon.setBorderColor(activity.getResources().getColor(R.color.qualifying_pk_user_lose));
        }
    }

    /**
     * Maps tags 1 to 5 to badge drawables; any other tag leaves the image as it was.
     */
    private void setFansTagIcon(ImageView imageView, int tag, CircularImageView fansIcon) {
        switch (tag) {
        case 1:
            imageView.setImageResource(R.drawable.qualifying_result_mvp);
            break;
        case 2:
            imageView.setImageResource(R.drawable.qualifying_first_blood);
            break;
        case 3:
            imageView.setImageResource(R.drawable.qualifying_god_like);
            break;
        case 4:
            imageView.setImageResource(R.drawable.qualifying_penta_kill);
            break;
        case 5:
            imageView.setImageResource(R.drawable.qualifying_treble_kill);
            break;
        default:
            break;
        }
    }
}
