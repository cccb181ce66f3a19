/*
 * Shows a daily ranked-match task page: a score bar with five reward boxes sits above a task list,
 * and one task-list request fills both. onActivityCreated binds the views and then calls
 * loadTaskList. Its reply sets activeScore, boxList and achieveList, redraws the score, bar, box
 * states and list, and may post a new-flag message to MessageBus. A tapped box acts on its status:
 * an unreached box shows a popup of its prizes, a claimable box sends a claim request that opens
 * an award dialog, and a claimed box only shows a toast. Broadcasts from elsewhere either leave
 * this page for another screen, start a share, or reload the task list so the shown states stay
 * current.
 */
package com.ixvavel.sixninexiu.fragment.pk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.FullScreenSubPageActivity;
import com.ixvavel.sixninexiu.adapter.PkTaskAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.PkPrizeEntity;
import com.ixvavel.sixninexiu.bean.PkSiglePrizeResp;
import com.ixvavel.sixninexiu.bean.PkTaskBoxInfo;
import com.ixvavel.sixninexiu.bean.PkTaskInfo;
import com.ixvavel.sixninexiu.bean.PkTaskListRespEntry;
import com.ixvavel.sixninexiu.bean.PkTaskListResult;
import com.ixvavel.sixninexiu.bean.ShareAdvertise;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.listener.BackHandledFragment;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.common.util.PkAwardDialogs;
import com.ixvavel.sixninexiu.common.util.ShareHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * Implements View.OnClickListener for the back button and the five box images. Implements
 * BackHandledFragment so that the back key finishes the hosting activity.
 */
public class PkDailyTaskFragment extends BaseFragment implements View.OnClickListener, BackHandledFragment {
    /**
     * Created once in initData with a null list. Each reply then hands it a fresh list through
     * setTaskList.
     */
    private PkTaskAdapter achieveAdapter;
    /**
     * Score at which the bar reaches the full usable width. Scores at or above it also get no 4dp
     * milestone bonus in updateProgressWidth.
     */
    private static int maxScore = 166;

    private int activeScore = 0;
    /**
     * Milestone boxes from the last reply. Index 0 to 4 maps to boxImage1 to boxImage5. The list
     * is null until the first reply, and onBoxClicked checks for that.
     */
    private List<PkTaskBoxInfo> boxList = null;
    private List<PkTaskInfo> achieveList = null;

    private TextView scoreText;
    private View progressFill;
    /**
     * Each box has three views: the image, selected when the box is claimed; a flag, shown when it
     * can be claimed; and a success icon, shown once the score passes that box's milestone.
     */
    private ImageView boxImage1, boxImage2, boxImage3, boxImage4, boxImage5;
    private View boxFlag1, boxFlag2, boxFlag3, boxFlag4, boxFlag5;
    private View successIcon1, successIcon2, successIcon3, successIcon4, successIcon5;


    private ListView taskListView;

    @Override
    protected View inflate(LayoutInflater inflater) {
        // Records an analytics event each time the layout is inflated.
        StatisticsUtil.onEventAndTrack("94301");
        return inflater.inflate(R.layout.qualifying_task_layout, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews must run first because initData uses progressFill and taskListView right away.
        bindViews();
        initData();
    }

    private void initData() {
        // Draws the bar for a score of zero before any data arrives. Zero is a multiple of 30, so
        // the bar starts at 4dp wide rather than empty.
        updateProgressWidth(0);
        achieveAdapter = new PkTaskAdapter(getActivity(), achieveList);
        taskListView.setAdapter(achieveAdapter);
        loadTaskList();
    }

    private void bindViews() {
        view.findViewById(R.id.ll_back).setOnClickListener(this);

        boxImage1 = view.findViewById(R.id.iv_box_01);
        boxImage2 = view.findViewById(R.id.iv_box_02);
        boxImage3 = view.findViewById(R.id.iv_box_03);
        boxImage4 = view.findViewById(R.id.iv_box_04);
        boxImage5 = view.findViewById(R.id.iv_box_05);
        boxImage1.setOnClickListener(this);
        boxImage2.setOnClickListener(this);
        boxImage3.setOnClickListener(this);
        boxImage4.setOnClickListener(this);
        boxImage5.setOnClickListener(this);

        boxFlag1 = view.findViewById(R.id.iv_box_flag_01);
        boxFlag2 = view.findViewById(R.id.iv_box_flag_02);
        boxFlag3 = view.findViewById(R.id.iv_box_flag_03);
        boxFlag4 = view.findViewById(R.id.iv_box_flag_04);
        boxFlag5 = view.findViewById(R.id.iv_box_flag_05);

        successIcon1 = view.findViewById(R.id.iv_success_box_01);
        successIcon2 = view.findViewById(R.id.iv_success_box_02);
        successIcon3 = view.findViewById(R.id.iv_success_box_03);
        successIcon4 = view.findViewById(R.id.iv_success_box_04);
        successIcon5 = view.findViewById(R.id.iv_success_box_05);


        progressFill = view.findViewById(R.id.iv_task_current_progress);
        scoreText = view.findViewById(R.id.tv_task_score_value);

        taskListView = view.findViewById(R.id.lv_task_list);
        View emptyView = view.findViewById(R.id.loading_layout);
        // The loading layout stays visible while the adapter has no rows. This covers both the
        // wait for the reply and a reply that carries no tasks.
        taskListView.setEmptyView(emptyView);

        ((TextView) view.findViewById(R.id.tv_title_contet)).setText("每日段位");//设置标题
    }


    @Override
    public void setBroadcastFilter(IntentFilter broadcastFilter) {
        super.setBroadcastFilter(broadcastFilter);
        // Each action added here is matched by name in onReceive, and registerReceiver returning
        // true opts this fragment in.
        broadcastFilter.addAction("pk_go_pk");
        broadcastFilter.addAction("pk_go_pay");
        broadcastFilter.addAction("pk_go_lucky");
        broadcastFilter.addAction("pk_go_share");
        broadcastFilter.addAction("pk_dialog_btn_click");
    }

    @Override
    public void onReceive(String msg, int code, Bundle bundle) {
        super.onReceive(msg, code, bundle);
        if ("pk_go_pk".equals(msg)) {
            closePage();
        } else if ("pk_go_share".equals(msg)) {
            // The bundle must carry a PkTaskInfo under "share_task", because shareTask reads its
            // link directly.
            PkTaskInfo shareTask = (PkTaskInfo) bundle.getSerializable("share_task");
            shareTask(shareTask);

        } else if ("pk_go_lucky".equals(msg)) {
            openLuckyPage();
        } else if ("pk_go_pay".equals(msg)) {
            openPayPage();
        } else if ("pk_dialog_btn_click".equals(msg)) {
            int clickMsg = bundle.getInt("clickMsg");
            int dialogType = bundle.getInt("dialogType");
            // && binds tighter than ||, so the list reloads for any click when dialogType is 1,
            // but for dialogType 0 only when clickMsg is 1. For example, clickMsg 2 with
            // dialogType 1 reloads, while clickMsg 2 with dialogType 0 does nothing.
            if (clickMsg == 1 && dialogType == 0 ||
                    dialogType == 1) {
                loadTaskList();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        closePage();
        // Returning true consumes the back press, so the page is finished here instead of by the
        // default handling.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Box ids map to indexes 0 to 4 in boxList, and the tapped image is passed along to anchor
        // the prize popup.
        switch (v.getId()) {
            case R.id.ll_back:
                closePage();
                break;
            case R.id.iv_box_01:
                onBoxClicked(boxImage1, 0);
                break;
            case R.id.iv_box_02:
                onBoxClicked(boxImage2, 1);
                break;
            case R.id.iv_box_03:
                onBoxClicked(boxImage3, 2);
                break;
            case R.id.iv_box_04:
                onBoxClicked(boxImage4, 3);
                break;
            case R.id.iv_box_05:
                onBoxClicked(boxImage5, 4);
                break;
        }
    }

    public void loadTaskList() {
        NSRequestParams params = new NSRequestParams();
        // Sends no parameters. The handler parses the body in parseResponse and passes the result
        // to onSuccess. An empty body parses to null and ends in the "bad data" toast.
        NSHttpClient.create().getRequest("https://api.showlive.example/activity/activity_pk_s4/getTaskList", params, new BaseJsonHttpResponseHandler<PkTaskListResult>() {
            @Override
            protected PkTaskListResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (!TextUtils.isEmpty(rawJsonData)) {
                    DebugLog.error("----" + rawJsonData);
                    // Logs the raw body before PkTaskListResult.objectFromData turns it into the
                    // result object.
                    PkTaskListResult result = PkTaskListResult.objectFromData(rawJsonData);
                    return result;
                }
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PkTaskListResult response) {
                onTaskListResult(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PkTaskListResult errorResponse) {
                onTaskListError(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            public void onTaskListError(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PkTaskListResult errorResponse) {
                // On a failed request the page only shows a toast. Scores, boxes and the list keep
                // whatever the last good reply set.
                ToastUtil.showToast(getActivity(), "请求服务器失败。");
            }

            public void onTaskListResult(int statusCode, Header[] headers, String rawJsonResponse, PkTaskListResult response) {
                if (null != response) {
                    PkTaskListRespEntry data = response.getData();
                    if (data != null) {
                        // The fields are stored before the views are redrawn, so that box taps
                        // made after this point see the new boxList.
                        activeScore = data.getActive();
                        boxList = data.getActiveList();
                        achieveList = data.getAchieveList();
                        achieveAdapter.setTaskList(achieveList);
                        achieveAdapter.notifyDataSetChanged();

                        updateScore(activeScore);
                        updateBoxState(boxList);
                        updateNewFlag(data);
                    } else {
                        // When the reply has no data, the toast shows the server's message
                        // followed by its code.
                        ToastUtil.showToast(getActivity(), response.getMessage() + ":" + response.getCode());
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "服务器返回数据异常。");
                }
            }
        });
    }

    /**
     * Posts at most one new-flag message per reply, as soon as any task or box has status 1, the
     * same claimable status that onBoxClicked uses. Tasks are checked before boxes, and the first
     * match returns.
     */
    private void updateNewFlag(PkTaskListRespEntry data) {
        if (data != null) {
            List<PkTaskInfo> tasks = data.getAchieveList();
            if (tasks != null) {
                for (PkTaskInfo taskInfo : tasks) {
                    if (taskInfo.getStatus() == 1) {
                        MessageBus.getInstance().post("pk_home_update_newflag");
                        return;
                    }
                }
            }

            List<PkTaskBoxInfo> boxList = data.getActiveList();
            if (boxList != null) {
                for (PkTaskBoxInfo box : boxList) {
                    if (box.getStatus() == 1) {
                        MessageBus.getInstance().post("pk_home_update_newflag");
                        return;
                    }
                }
            }

        }
    }

    @SuppressLint("DefaultLocale")
    private void updateScore(int score) {
        // The score is shown as a plain integer.
        scoreText.setText(String.format("%d", score));
        updateProgressWidth(score);
        // Milestones are 30 points apart. A score of 95 shows the first three icons and hides the
        // last two.
        successIcon1.setVisibility(score >= 30 ? View.VISIBLE : View.INVISIBLE);
        successIcon2.setVisibility(score >= 60 ? View.VISIBLE : View.INVISIBLE);
        successIcon3.setVisibility(score >= 90 ? View.VISIBLE : View.INVISIBLE);
        successIcon4.setVisibility(score >= 120 ? View.VISIBLE : View.INVISIBLE);
        successIcon5.setVisibility(score >= 150 ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateBoxState(List<PkTaskBoxInfo> boxList) {
        // Needs at least five entries, and any entries past the fifth are ignored. With fewer,
        // only a toast is shown and the previous box states stay on screen.
        if (boxList != null && boxList.size() >= 5) {
            // Status 2 marks the box claimed through its selected state. Status 1, below, shows
            // the claimable flag.
            boxImage1.setSelected(boxList.get(0).getStatus() == 2);
            boxImage2.setSelected(boxList.get(1).getStatus() == 2);
            boxImage3.setSelected(boxList.get(2).getStatus() == 2);
            boxImage4.setSelected(boxList.get(3).getStatus() == 2);
            boxImage5.setSelected(boxList.get(4).getStatus() == 2);

            boxFlag1.setVisibility(boxList.get(0).getStatus() == 1 ? View.VISIBLE : View.GONE);
            boxFlag2.setVisibility(boxList.get(1).getStatus() == 1 ? View.VISIBLE : View.GONE);
            boxFlag3.setVisibility(boxList.get(2).getStatus() == 1 ? View.VISIBLE : View.GONE);
            boxFlag4.setVisibility(boxList.get(3).getStatus() == 1 ? View.VISIBLE : View.GONE);
            boxFlag5.setVisibility(boxList.get(4).getStatus() == 1 ? View.VISIBLE : View.GONE);
        } else {
            ToastUtil.showToast(getActivity(), "宝箱数据配置异常！");
        }
    }

    private void updateProgressWidth(int score) {
        // This is also reached from network callbacks that can arrive after the fragment has left
        // its activity. There is then no context for the screen width or the dp conversion.
        if (getActivity() == null) {
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressFill.getLayoutParams();
        int maxPxWidth = ZalvoTiaApplication.getScreenWidth(getActivity());
        // The usable width is the screen width less 24dp, split into ten equal units. Integer
        // division drops the remainder: with 1080px and 72px for the 24dp, realWidth is 1008 and
        // unitWidth is 100.
        int realWidth = maxPxWidth - DisplayUtil.dip2px(getActivity(), 24.0F);
        int unitWidth = realWidth / 10;
        int resultWidth;
        // The bar is piecewise. Scores 0 to 30 fill the first unit, 30 to 150 fill the next eight
        // units, and above 150 the width is a straight share of realWidth out of maxScore.
        if (score <= 30) {
            resultWidth = (unitWidth * score) / 30;
        } else if (score <= 150) {
            // With unitWidth 100 and a score of 90, the width is 100 + 8*100*60/120 = 500. A score
            // of 150 gives 900, or nine units.
            resultWidth = unitWidth + (8 * unitWidth * (score - 30)) / 120;
        } else {
            // With realWidth 1008 and a score of 160, the width is 1008*160/166 = 971 after
            // integer division. A score of 166 fills all 1008.
            resultWidth = realWidth * score / maxScore;
        }

        // Multiples of 30 below maxScore get an extra 4dp. At 90 with a density of 3, the 500 from
        // above becomes 512.
        if (score % 30 == 0 && score < maxScore) {
            resultWidth += DisplayUtil.dip2px(getActivity(), 4.0F);
        }

        params.width = resultWidth;
        progressFill.setLayoutParams(params);
    }

    private void closePage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void onBoxClicked(View v, int index) {
        // Applies the same five-entry rule as updateBoxState. Until the first reply sets boxList,
        // a tap only shows an "initializing" toast.
        if (boxList == null || boxList.size() <= 4) {
            ToastUtil.showMiddleToast(getActivity(), "宝箱数据初始化中");
            return;
        }

        PkTaskBoxInfo task = boxList.get(index);
        int status = task.getStatus();
        // Status 2 means already claimed, 1 means claimable and 0 means the score has not reached
        // the box. Any other value does nothing.
        if (status == 2) {
            ToastUtil.showMiddleToast(getActivity(), "该宝箱已领取。");
        } else if (status == 1) {
            receivePrize(task);
        } else if (status == 0) {
            showPrizePopup(v, task);
        }
    }


    //积分未达到，显示弹窗
    public void showPrizePopup(View v, PkTaskBoxInfo task) {
        // The popup needs an activity to inflate into and a prize list to show, so it silently
        // does nothing without either.
        if (getActivity() == null || getActivity().getLayoutInflater() == null
                || task == null || task.getPrize() == null)
            return;

        List<PkPrizeEntity> prizeList = task.getPrize();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_pk_task_box_tips, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );
        final TextView award1 = view.findViewById(R.id.tv_award_01);
        final TextView award2 = view.findViewById(R.id.tv_award_02);
        final TextView award3 = view.findViewById(R.id.tv_award_03);
        final TextView award4 = view.findViewById(R.id.tv_award_04);

        // The number of visible rows follows the prize count. An empty list hides all four rows
        // and matches no case below.
        award1.setVisibility(prizeList.size() > 0 ? View.VISIBLE : View.GONE);
        award2.setVisibility(prizeList.size() > 1 ? View.VISIBLE : View.GONE);
        award3.setVisibility(prizeList.size() > 2 ? View.VISIBLE : View.GONE);
        award4.setVisibility(prizeList.size() > 3 ? View.VISIBLE : View.GONE);

        // The case picks how many rows get text, so each visible row is filled from the prize at
        // the same index.
        switch (prizeList.size()) {
            case 1:
                setPrizeText(award1, prizeList.get(0));
                break;
            case 2:
                setPrizeText(award1, prizeList.get(0));
                setPrizeText(award2, prizeList.get(1));
                break;
            case 3:
                setPrizeText(award1, prizeList.get(0));
                setPrizeText(award2, prizeList.get(1));
                setPrizeText(award3, prizeList.get(2));
                break;
            case 4:
                setPrizeText(award1, prizeList.get(0));
                setPrizeText(award2, prizeList.get(1));
                setPrizeText(award3, prizeList.get(2));
                setPrizeText(award4, prizeList.get(3));
                break;
        }
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View contentView = popupWindow.getContentView();

        int gravity = Gravity.NO_GRAVITY;
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        // Measuring with 0 for both specs means unspecified. This gives the content's natural size
        // before it is shown, which the offset maths below needs.
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();

        // Centres the popup over the anchor. For an anchor at x=200 that is 100px wide and a popup
        // 160px wide, xoff is 200 + 50 - 80 = 170.
        int xoff = location[0] + v.getWidth() / 2 - width / 2;
        // Places the popup's bottom edge 15px above the top of the anchor.
        int yoff = location[1] - height - 15;
        // The second argument is the gravity, here none. The last two
        // arguments are the screen offsets worked out above.
        popupWindow.showAtLocation(v, gravity, xoff, yoff);
    }

    private void setPrizeText(TextView award, PkPrizeEntity prize) {
        if (prize != null) {
            // Fills the pk_box_award_info format string with the gift name and count.
            award.setText(getResources().getString(R.string.pk_box_award_info,
                    prize.getGiftname(), prize.getNum()));
        }
    }


    public void receivePrize(PkTaskBoxInfo info) {
        NSRequestParams params = new NSRequestParams();
        // The server picks the box to claim from its id.
        params.put("id", info.getId());
        NSHttpClient.create().getRequest("https://api.showlive.example/activity/activity_pk_s4/activePrize", params, new BaseJsonHttpResponseHandler<PkSiglePrizeResp>() {
            @Override
            protected PkSiglePrizeResp parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (!TextUtils.isEmpty(rawJsonData)) {
                    // Parsed with Gson directly, unlike the task-list reply.
                    PkSiglePrizeResp result = new Gson().fromJson(rawJsonData, PkSiglePrizeResp.class);
                    return result;
                }
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PkSiglePrizeResp response) {
                onPrizeResult(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PkSiglePrizeResp errorResponse) {
                onPrizeError(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            public void onPrizeError(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PkSiglePrizeResp errorResponse) {
                ToastUtil.showToast(getActivity(), "请求服务器失败。");
            }

            public void onPrizeResult(int statusCode, Header[] headers, String rawJsonResponse, PkSiglePrizeResp response) {
                if (null != response) {
                    // Only code 200 leads to the award dialog, and any other code shows the
                    // server's message. This handler does not reload the list, so box states
                    // change on the next loadTaskList.
                    if (response.getCode() == 200) {
                        PkTaskInfo data = response.getData();
                        if (data != null && data.getPrize() != null) {
                            PkPrizeEntity prize = data.getPrize();
                            if (prize != null) {
                                // Opens the award dialog as type 0, with a gift award built from
                                // the prize's id, name, count and type.
                                PkAwardDialogs.show(getActivity()
                                        , 0
                                        , getString(R.string.pk_dialog_title_award_success)
                                        , PkAwardDialogs.buildGiftAward(prize.getGid()
                                                , prize.getGiftname(), prize.getNum(), prize.getGifttype()));
                            }
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), response.getMessage());
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "服务器返回数据异常。");
                }
            }

        });
    }

    private void openLuckyPage() {
        Intent intent = new Intent(getActivity(), FullScreenSubPageActivity.class);
        // The fragment class to host is passed under the "CLASSFRAMENT" extra.
        intent.putExtra("CLASSFRAMENT", LotteryBoxFragment2.class);
        startActivity(intent);
        // This page is finished right after the new screen is started, so back from that screen
        // does not return here.
        closePage();
    }

    private void shareTask(PkTaskInfo shareTask) {
        ShareAdvertise advertise = new ShareAdvertise();
        // Used in the share text when no user is signed in. Otherwise the current user's nickname
        // fills the placeholder.
        String sharePlaceHolder = "我";
        if (ZalvoTiaApplication.currentUser != null) {
            sharePlaceHolder = ZalvoTiaApplication.currentUser.getNickname();
        }
        String shareContent = this.getString(R.string.pk_qualifying_share_content, sharePlaceHolder);
        advertise.setShareContent(shareContent);
        advertise.setShareTitle("直播排位赛，超凡试练");
        // A null or empty task link falls back to a fixed site address.
        if (TextUtils.isEmpty(shareTask.getLink())) {
            advertise.setShareUrl("http://www.showlive.example");
        } else {
            advertise.setShareUrl(shareTask.getLink());
        }

        // A successful share reloads the task list through ShareCallback, so the share task's new
        // state shows.
        ShareHelper.shareAdvertiseWithCallback(getActivity(), advertise, new ShareCallback());
    }

    /**
     * Only success has an effect. A failed or cancelled share leaves the page as it is.
     */
    public class ShareCallback implements ShareHelper.ShareCallback {

        @Override
        public void onShareSuccess() {
            loadTaskList();
        }

        @Override
        public void onShareFailed() {

        }

        @Override
        public void onShareCancel() {

        }
    }

    private void openPayPage() {
        // Shows a toast, starts the payment activity, then finishes this page.
        ToastUtil.showToast(getActivity(), "支付");
        Intent intent = new Intent(getActivity(), ZhifuActivity.class);
        startActivity(intent);
        closePage();
    }

    @Override
    protected boolean containTitleBar() {
        // Returns false because the layout has its own title view, whose text bindViews sets.
        return false;
    }

    @Override
    public String getFragmentTag() {
        return "pk排位赛每日任务";
    }

    @Override
    public boolean registerReceiver() {
        // Opting in to broadcasts is what lets the actions added in setBroadcastFilter reach
        // onReceive.
        return true;
    }
}
