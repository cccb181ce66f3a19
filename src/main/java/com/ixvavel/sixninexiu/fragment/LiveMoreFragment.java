/*
 * Builds and handles the "more" grid panel of a live room, where each tile opens a payment, shop,
 * chat, ranking, support or game feature. When the view is created, a tile list is picked from the
 * anchor flag and panel type, and game tiles are added if the game center reports them. Each tile
 * is identified by its drawable id, which the click handler switches on. Popups and managers are
 * created on first tap and kept in fields for reuse. The host room view must be set before any
 * tile is tapped, since most handlers read the room id or room info from it.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.FeedbackActivity;
import com.ixvavel.sixninexiu.activity.ServiceCenterActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.LiveMoreAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.AnchorUserCardDialog;
import com.ixvavel.sixninexiu.common.util.BroadcastInputPopup;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.EggImageUtils;
import com.ixvavel.sixninexiu.common.util.LiveFansManager;
import com.ixvavel.sixninexiu.common.util.LiveRoomView;
import com.ixvavel.sixninexiu.common.util.LuckDrawManager;
import com.ixvavel.sixninexiu.common.util.NicknameEditPopup;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.LiveRoomGamesActivity;
import com.ixvavel.sixninexiu.game.Version;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.service.LuckDrawDownLoadService;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveMoreFragment extends Fragment implements View.OnClickListener, ScaleLinearLayout.ItemClickListener {

    /**
     * Drawable ids of the tiles in display order; each id also acts as the tile's action key in
     * onItemClick, so an id appears at most once per list.
     */
    private List<Integer> iconIds;
    /**
     * Tile captions kept index-aligned with iconIds; every insertion is applied to both lists at
     * the same index so captions stay matched to icons.
     */
    private List<String> labels;
    private GridView gridView;
    /**
     * One popup serves both the broadcast and the bullet-chat tiles, told apart only by the mode
     * passed to show.
     */
    private BroadcastInputPopup barrageController;
    private NicknameEditPopup nicknameEditor;
    private LiveRoomView roomHost;
    /**
     * Shared by the fans-ranking and deluxe-ranking tiles; comes from a singleton and is bound to
     * fansStub and the room id on first use.
     */
    private LiveFansManager fansDialog;
    /**
     * Lucky-wheel panel from a singleton, bound to the host room's view stub on first use;
     * released and cleared in onDestroyView so a new view binds it again.
     */
    private LuckDrawManager walletDialog;
    private ViewStub fansStub;
    private AnchorUserCardDialog blacklistManager;


    /**
     * Read only in setupItems, so it takes effect only if set before onCreateView runs.
     */
    private boolean anchorMode = false;
    /**
     * Zero selects the viewer list with the fans ranking; any other value selects the short list
     * with the deluxe ranking. Like anchorMode, it must be set before the view is created.
     */
    private int panelType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Tiles are chosen here, while the adapter is attached only in onActivityCreated, when
        // getActivity() is available for the adapter's context.
        View view = inflater.inflate(R.layout.ns_live_more_layout, container, false);
        setupItems(view);
        return view;
    }

    /**
     * Must be called before the user can tap a tile; nearly every handler reads the room id or
     * room info from this view, and the popups are built around it.
     */
    public void setRoomHost(LiveRoomView roomHost) {
        this.roomHost = roomHost;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAdapter();
        setupListeners();
    }

    public void setPanelType(int panelType) {
        this.panelType = panelType;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables taps that were blocked when a tile launched another activity, so the grid
        // works again after the user comes back.
        gridView.setEnabled(true);
    }

    /**
     * Hides or dismisses each helper that has been created without releasing it, so they can be
     * shown again later; helpers never created are skipped.
     */
    public void releaseHelpers() {
        if (fansDialog != null) fansDialog.hide();
        if (nicknameEditor != null) nicknameEditor.dismiss();
        if (walletDialog != null) walletDialog.hide();
        if (barrageController != null) barrageController.dismiss();
    }

    @Override
    public void onDestroyView() {
        // The two singleton managers are released and nulled because they were bound to this
        // view's stubs; the next tap re-initialises them against the new view.
        super.onDestroyView();
        if (fansDialog != null) {
            fansDialog.release();
            fansDialog = null;
        }
        if (walletDialog != null) {
            walletDialog.release();
            walletDialog = null;
        }
    }

    private void setupItems(View view) {
        // Three tile sets are possible: anchor mode (ten tiles), viewer with panelType 0 (thirteen
        // tiles) and viewer with any other panel type (eight tiles).
        if (anchorMode) {
            iconIds = new ArrayList<>(Arrays.asList(
                    R.drawable.ns_live_more_charge,
                    R.drawable.ns_live_more_shop,
                    R.drawable.ns_live_more_edit,
                    R.drawable.ns_live_more_broadcast,
                    R.drawable.ns_live_more_subtitle,
                    R.drawable.ns_live_more_service,
                    R.drawable.ns_live_more_luck,
                    R.drawable.ns_live_more_football,
                    R.drawable.ns_live_more_egg,
                    R.drawable.ns_live_more_black
            ));
            labels = new ArrayList<>(Arrays.asList("充值", "商城", "修改昵称", "广播", "弹幕", "客服中心", "幸运转盘", "动感足球", "砸蛋", "举报拉黑"));
            // The size check always passes for the ten-item list. Index 9 is the report/block
            // tile, so games are inserted just before it. Because each game is inserted at the
            // same index, the second one ends up ahead of the first: for example [..., egg, black]
            // becomes [..., egg, hdzdy, brnn, black].
            if (GameCenterHelper.getVersion("疯狂斗牛") != null && iconIds.size() > 9) {
                iconIds.add(9, R.drawable.ns_live_more_brnn);
                labels.add(9, "疯狂斗牛");
            }
            if (GameCenterHelper.getVersion("海底总动员") != null && iconIds.size() > 9) {
                iconIds.add(9, R.drawable.ns_live_more_hdzdy);
                labels.add(9, "海底总动员");
            }
        } else if (panelType == 0) {
            iconIds = new ArrayList<>(Arrays.asList(
                    R.drawable.ns_live_more_charge,
                    R.drawable.ns_live_more_shop,
                    R.drawable.ns_live_more_edit,
                    R.drawable.ns_live_more_fans,
                    R.drawable.ns_live_more_broadcast,
                    R.drawable.ns_live_more_subtitle,
                    R.drawable.ns_live_more_service,
                    R.drawable.ns_live_more_feedback,
                    R.drawable.ns_live_more_luck,
                    R.drawable.ns_live_more_zodiac,
                    R.drawable.ns_live_more_football,
                    R.drawable.ns_live_more_egg,
                    R.drawable.ns_live_more_black
            ));
            labels = new ArrayList<>(Arrays.asList("充值", "商城", "修改昵称", "粉丝榜", "广播", "弹幕", "客服中心", "网络诊断", "幸运转盘", "十二生肖", "动感足球", "砸蛋", "举报拉黑"));
            // Same scheme as the anchor list, with index 12 being the report/block tile of the
            // thirteen-item list, so it stays last.
            if (GameCenterHelper.getVersion("疯狂斗牛") != null && iconIds.size() > 12) {
                iconIds.add(12, R.drawable.ns_live_more_brnn);
                labels.add(12, "疯狂斗牛");
            }
            if (GameCenterHelper.getVersion("海底总动员") != null && iconIds.size() > 12) {
                iconIds.add(12, R.drawable.ns_live_more_hdzdy);
                labels.add(12, "海底总动员");
            }
        } else {
            iconIds = new ArrayList<>(Arrays.asList(
                    R.drawable.ns_live_more_charge,
                    R.drawable.ns_live_more_shop,
                    R.drawable.ns_live_more_edit,
                    R.drawable.ns_live_more_deluxe,
                    R.drawable.ns_live_more_broadcast,
                    R.drawable.ns_live_more_subtitle,
                    R.drawable.ns_live_more_service,
                    R.drawable.ns_live_more_black
            ));
            labels = new ArrayList<>(Arrays.asList("充值", "商城", "修改昵称", "豪华榜", "广播", "弹幕", "客服中心", "举报拉黑"));

        }
        // Views are looked up after the lists are built but before the adapter exists;
        // setupAdapter relies on gridView being non-null.
        gridView = (GridView) view.findViewById(R.id.live_more_grid);
        fansStub = (ViewStub) view.findViewById(R.id.live_fans_stub);
        // Created eagerly here, but the report/block handler still checks for null before use.
        blacklistManager = new AnchorUserCardDialog();
    }

    private void setupAdapter() {
        LiveMoreAdapter adapter = new LiveMoreAdapter(getActivity(), iconIds, labels);
        // Taps reach onItemClick through this listener rather than through GridView's own
        // item-click callbacks.
        adapter.setOnLayoutClickListener(this);
        gridView.setAdapter(adapter);
    }

    private void setupListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    public void setAnchorMode(boolean anchorMode) {
        this.anchorMode = anchorMode;
    }

    @Override
    public void onItemClick(View view) {

        // The adapter is expected to tag each tile with its drawable id; a tile without this tag
        // would fail on the unboxing cast.
        int resId = (Integer) view.getTag(R.id.tag_live_more);

        switch (resId) {
            // 充值
            case R.drawable.ns_live_more_charge: {
                // Logged-out users get a login prompt instead of the payment screen; the same
                // guard pattern recurs in most branches below.
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(),
                            getResources().getString(R.string.live_login_more));
                } else {
                    Intent intent = new Intent(getActivity(), ZhifuActivity.class);
                    startActivity(intent);
                }
                break;
            }
            // 豪华榜
            case R.drawable.ns_live_more_deluxe: {
                StatisticsUtil.onEventAndTrack("90103");

                // The manager is shared with the fans tile, so whichever ranking tile is tapped
                // first performs the init.
                if (fansDialog == null) {
                    fansDialog = LiveFansManager.getInstance();
                    fansDialog.init(getActivity(), fansStub, roomHost.getRoomId());
                }
                // Shows only for non-zero panel types, matching the list that contains this tile;
                // the fans branch uses the opposite test.
                if (panelType != 0) {
                    fansDialog.show();
                }
                break;
            }
            // 商城
            case R.drawable.ns_live_more_shop: {
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(),
                            getResources().getString(R.string.live_login_more));
                } else {
                    Intent intent = new Intent(getActivity(),
                            SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", ShopFragment.class);
                    startActivity(intent);
                    // Disabling the grid blocks repeat taps while the new activity starts;
                    // onResume turns it back on.
                    gridView.setEnabled(false);
                }
                break;
            }
            // 修改昵称
            case R.drawable.ns_live_more_edit: {
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_more));
                } else {
                    // The editor is built once and reused, so later taps show the same popup
                    // instance.
                    if (this.nicknameEditor == null) {
                        nicknameEditor = new NicknameEditPopup(roomHost);
                    }
                    nicknameEditor.show(1);
                }
                break;
            }
            // 粉丝榜
            case R.drawable.ns_live_more_fans: {
                StatisticsUtil.onEventAndTrack("90103");

                if (fansDialog == null) {
                    fansDialog = LiveFansManager.getInstance();
                    fansDialog.init(getActivity(), fansStub, roomHost.getRoomId());
                }
                if (panelType == 0) {
                    fansDialog.show();
                }
                break;
            }
            // 广播
            case R.drawable.ns_live_more_broadcast: {

                // Here the login check ends the case with break, so no popup is created for
                // logged-out users.
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(),
                            getResources().getString(R.string.live_login_broadcast));
                    break;
                }

                //广播弹出输入框
                if (barrageController == null) {
                    barrageController = new BroadcastInputPopup(roomHost, roomHost.getRoomId());
                }
                // Mode 4 selects broadcast input; the subtitle tile reuses the same popup with
                // mode 5.
                barrageController.show(4);
                break;
            }
            // 弹幕
            case R.drawable.ns_live_more_subtitle: {
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(),
                            getResources().getString(R.string.live_login_broadcast));
                    break;
                }
                //弹幕弹出输入框
                if (barrageController == null) {
                    barrageController = new BroadcastInputPopup(roomHost, roomHost.getRoomId());
                }
                barrageController.show(5);
                break;
            }
            // 客服中心
            case R.drawable.ns_live_more_service: {
                Intent intent = new Intent(getActivity(),
                        ServiceCenterActivity.class);
                startActivity(intent);
                gridView.setEnabled(false);
                break;
            }
            // 网络诊断
            case R.drawable.ns_live_more_feedback: {
                Intent intent = new Intent(getActivity(),
                        FeedbackActivity.class);
                intent.putExtra("intoType", 1);
                // The room id is sent as a String, whereas the game tiles below pass getRid()
                // without conversion.
                intent.putExtra("roomId", roomHost.getRoomInfo().getRid() + "");
                intent.putExtra("chatIp", roomHost.getRoomInfo().getG_ip());
                String videoDomain = roomHost.getRoomInfo().getVideo_domain();
                videoDomain = videoDomain.replaceFirst("^[^:/]*://", "").replaceFirst("[:/].*", "");
                intent.putExtra("videoIp", videoDomain);
                startActivity(intent);
                gridView.setEnabled(false);
                break;
            }
            // 十二生肖
            case R.drawable.ns_live_more_zodiac: {
                // The event is logged before the login check, so taps by logged-out users are
                // counted too.
                StatisticsUtil.onEventAndTrack("90108");
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(),
                            getResources().getString(R.string.live_login_game));
                    break;
                }
                // The current activity is finished only when the game room was actually entered;
                // on false the user stays in this room.
                boolean isEnterRoom = CommonUtils.enterGameRoom(getActivity());
                if (isEnterRoom) {
                    getActivity().finish();
                }
                break;
            }
            // 动感足球
            case R.drawable.ns_live_more_football: {

                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_game));
                    break;
                }
                StatisticsUtil.onEvent(getContext(), "90110");

                // The football and egg tiles differ only in gameType, the game URL and their
                // analytics event; both slide the game screen in from the bottom.
                Intent intent = new Intent(getActivity(), LiveRoomGamesActivity.class);
                intent.putExtra("gameType", 2);
                intent.putExtra("roomId", roomHost.getRoomInfo().getRid());
                intent.putExtra("url", "http://www.liveroom.example/mobilegame/football");
                intent.putExtra("appName", "football");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
                break;
            }
            // 砸蛋
            case R.drawable.ns_live_more_egg: {
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_game));
                    break;
                }

                StatisticsUtil.onEvent(getContext(), "90111");

                Intent intent = new Intent(getActivity(), LiveRoomGamesActivity.class);
                intent.putExtra("gameType", 1);
                intent.putExtra("roomId", roomHost.getRoomInfo().getRid());
                intent.putExtra("url", "http://www.liveroom.example/mobilegame/egg");
                intent.putExtra("appName", "football");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
                break;
            }
            // 幸运转盘
            case R.drawable.ns_live_more_luck: {
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_game));
                    break;
                }
                // Without egg image data the wheel is not opened; the user sees a busy toast and a
                // load is started, so a later tap can succeed.
                if (ZalvoTiaApplication.eggImageResult != null) {
                    // If the images need downloading, a download service is started and the wheel
                    // stays closed for this tap.
                    if (EggImageUtils.needsDownload(ZalvoTiaApplication.eggImageResult, getActivity())) {
                        CommonUtils.showCustomToast("系统繁忙，请稍候再试");
                        ComponentName downloadService = new ComponentName(getActivity(), LuckDrawDownLoadService.class);
                        Intent intent = new Intent();
                        intent.setComponent(downloadService);
                        getActivity().startService(intent);
                        break;
                    }
                    if (walletDialog == null) {
                        walletDialog = LuckDrawManager.getInstance();
                        // init uses the host room's view stub rather than this fragment's
                        // fansStub.
                        walletDialog.init(getActivity(), roomHost.getViewStub(), roomHost.getRoomId());
                    }
                    // The coin balance is set on every tap, so it shows the current balance.
                    walletDialog.setCoins(ZalvoTiaApplication.currentUser.getMoney());
                    walletDialog.show();
                } else {
                    CommonUtils.showCustomToast("系统繁忙，请稍候再试");
                    EggImageUtils.loadEggImages(getActivity());
                    break;
                }
                break;
            }
            // 举报拉黑
            case R.drawable.ns_live_more_black: {
                // The report menu is given an AnchorInfo built from the current room's artist uid,
                // nickname and block flag; the uid is converted to a String.
                RoomInfo roomInfo = roomHost.getRoomInfo();
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.setUid(roomInfo.getArtistuid() + "");
                anchorInfo.setNickname(roomInfo.getNickname());
                anchorInfo.setIs_black(roomInfo.getIsBlack());
                if (null == blacklistManager) {
                    blacklistManager = new AnchorUserCardDialog();
                }
                blacklistManager.showReportMenu(roomHost.getRootView(), getActivity(), 4, anchorInfo);
                break;
            }
            // 疯狂斗牛
            case R.drawable.ns_live_more_brnn: {
                // Taps closer together than the helper's interval are dropped with return before
                // any other check.
                if (CommonUtils.isFastClick1500()) {
                    return;
                }
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_game));
                    break;
                }
                // Looked up again on tap because the tile was added when the view was built; a
                // null result now simply ignores the tap.
                Version version = GameCenterHelper.getVersion("疯狂斗牛");
                if (version == null) {
                    return;
                }
                // Users whose wealth level is below the game's limit level get a toast and the
                // game is not opened; equal levels are allowed.
                if (ZalvoTiaApplication.currentUser.getWealthlevel() < version.getLimitlevel()) {
                    ToastUtil.showShortToast(getActivity(), "等级不足，" + version.getLimitlevel() + "富以下不允许进入该房间！");
                    return;
                }
                // The game is opened with the current room id so it can be tied to this room.
                ZalvoTiaApplication.getApkOperator().openApk(getActivity(), version, roomHost.getRoomId());
                break;
            }
            // 海底总动员
            case R.drawable.ns_live_more_hdzdy: {
                // Same flow as the previous game tile, keyed by this game's name in the game
                // center lookup.
                if (CommonUtils.isFastClick1500()) {
                    return;
                }
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_game));
                    break;
                }
                Version version = GameCenterHelper.getVersion("海底总动员");
                if (version == null) {
                    return;
                }
                if (ZalvoTiaApplication.currentUser.getWealthlevel() < version.getLimitlevel()) {
                    ToastUtil.showShortToast(getActivity(), "等级不足，" + version.getLimitlevel() + "富以下不允许进入该房间！");
                    return;
                }
                // As above, a missing version or insufficient wealth level ends the handler before
                // this launch.
                ZalvoTiaApplication.getApkOperator().openApk(getActivity(), version, roomHost.getRoomId());
                break;
            }
        }
    }

}
