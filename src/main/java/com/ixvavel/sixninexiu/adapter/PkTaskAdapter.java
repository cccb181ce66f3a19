/*
 * Lists PK tasks, each row with a badge, title, description, the prize's exp and active values,
 * and one action icon whose meaning depends on the task's status. The adapter is the click
 * listener for every action icon, and each icon carries its PkTaskInfo in its tag, so onClick
 * reads the task from the tapped view. A status-1 task sends an award request through
 * requestAward, which shows an award dialog on code 200 and otherwise toasts the failure. Any
 * other status posts a MessageBus event chosen by the task type, for whatever listens to move to
 * PK, sharing, the lottery or top-up.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.PkPrizeEntity;
import com.ixvavel.sixninexiu.bean.PkTaskInfo;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.PkAwardDialogs;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * PK赛活动任务
 */
public class PkTaskAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Type codes compared with PkTaskInfo.getType in onClick; any other value makes the button
     * post nothing.
     */
    private final static int TYPE_PK = 1; // 前往PK
    private final static int TYPE_SHARE = 2; // 前往分享
    private final static int TYPE_LUCKY = 3; // 前往抽奖
    private final static int TYPE_PAY = 4; // 充值
    private Context context;
    private List<PkTaskInfo> taskList;
    private DisplayImageOptions imageLoader;
    /**
     * Badges are chosen by row position, not by task, cycling through the eight drawables; e.g.
     * position 9 gets 9 % 8 = 1, the second badge.
     */
    private int[] badgeIcons = new int[]{
            R.drawable.ic_pk_task_day_qualifying,
            R.drawable.ic_pk_task_day_win,
            R.drawable.ic_pk_task_win_streak,
            R.drawable.ic_pk_task_share_ofen,
            R.drawable.ic_pk_task_get_friend,
            R.drawable.ic_pk_task_get_mvp,
            R.drawable.ic_pk_task_lucky_ofen,
            R.drawable.ic_pk_task_tuhao,
    };

    class PkTaskHolder {
        private ImageView awardBadge;
        private ImageView actionIcon;
        private TextView titleView;
        private TextView descView;
        private TextView expView;
        private TextView activeView;
    }

    public PkTaskAdapter(Context context, List<PkTaskInfo> taskList) {
        this.context = context;
        this.taskList = taskList;
    }

    public void setTaskList(List<PkTaskInfo> taskList) {
        this.taskList = taskList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return taskList == null ? 0 : taskList.size();
    }

    @Override
    public Object getItem(int position) {
        return getTask(position);
    }

    public PkTaskInfo getTask(int position) {
        // Returns null only when there is no list; a position out of range still throws from
        // List.get.
        return taskList == null ? null : taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Suppressed for the String.format calls below, which format only integers with %d.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PkTaskInfo task = getTask(position);

        PkTaskHolder holder;
        // Recycled rows reuse the holder stored in their tag.
        if (convertView != null) {
            holder = (PkTaskHolder)convertView.getTag();
        } else {
            holder = new PkTaskHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pk_task_listitem, null);

            holder.awardBadge = (ImageView)convertView.findViewById(R.id.iv_pk_task_award_badge);
            holder.actionIcon = (ImageView)convertView.findViewById(R.id.iv_pk_task_action);

            holder.titleView = (TextView)convertView.findViewById(R.id.tv_task_title);
            holder.descView = (TextView)convertView.findViewById(R.id.tv_task_desc);
            holder.expView = (TextView)convertView.findViewById(R.id.tv_task_exp);
            holder.activeView = (TextView)convertView.findViewById(R.id.tv_task_active);

            convertView.setTag(holder);
        }

       if (task != null) {
           //显示徽章
           holder.awardBadge.setImageResource(badgeIcons[position%badgeIcons.length]);

           // 如果已领取，不显示按钮
           if (task.getStatus() == 2) {
               holder.actionIcon.setVisibility(View.INVISIBLE);

           } else {
               // Status 1 shows the icon in its selected state, which onClick treats as the claim
               // button; other statuses show it unselected as the go-to button.
               holder.actionIcon.setVisibility(View.VISIBLE);

               if (task.getStatus() == 1) {
                   holder.actionIcon.setSelected(true);
               } else {
                   holder.actionIcon.setSelected(false);
               }
           }
           // The listener and tag are set on every bind so a recycled icon always points at the
           // task it currently shows.
           holder.actionIcon.setOnClickListener(this);
           holder.actionIcon.setTag(task);


           holder.titleView.setText(task.getName());
           holder.descView.setText(task.getDesc());

           // When the prize is null the exp and active texts are cleared.
           if (task.getPrize() != null) {
               holder.expView.setText(String.format("%d", task.getPrize().getExp()));
               holder.activeView.setText(String.format("%d", task.getPrize().getActive()));
           } else {
               holder.expView.setText("");
               holder.activeView.setText("");
           }
       }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the PkTaskInfo set in getView; a view without one is ignored.
        PkTaskInfo task = (PkTaskInfo)v.getTag();
        if (task == null) {
            return;
        }
        if (v.getId() == R.id.iv_pk_task_action) {
            // 如果是领奖按钮
            if (task.getStatus() == 1) {
                // Only status 1 requests the award; nothing here changes the task's status or
                // refreshes the list.
                requestAward(task);
            } else {
                // 如果是前置按钮
                int taskType = task.getType();
                // Each type posts a named MessageBus event; only the share event carries a Bundle,
                // holding the task under the key share_task.
                if(taskType == TYPE_PK) {
                    // 前往PK
                    MessageBus.getInstance().post("pk_go_pk");
                } else if (taskType == TYPE_SHARE) {
                    // 前往分享
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("share_task", task);
                    MessageBus.getInstance().post("pk_go_share", bundle);
                } else if (taskType == TYPE_LUCKY) {
                    // 前往抽奖
                    MessageBus.getInstance().post("pk_go_lucky");
                } else if (taskType == TYPE_PAY) {
                    // 前往充值
                    MessageBus.getInstance().post("pk_go_pay");
                }
            }
        }
    }

    /**
     * 请求领取奖励
     */
    public void requestAward(final PkTaskInfo task) {
        // The award is requested by task id alone; the callbacks below use the final task captured
        // here.
        NSRequestParams params = new NSRequestParams();
        params.put("id", task.getId());
        NSHttpClient.create().getRequest("https://api.liveshow.example/activity/activity_pk_s4/achievementPrize", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
            protected BaseResultInfo parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                // An empty body yields a null result, which the success path reports as abnormal
                // server data.
                BaseResultInfo resultInfo = null;
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    Gson gson = new Gson();
                    resultInfo = gson.fromJson(rawJsonResponse, BaseResultInfo.class);
                }
                return resultInfo;
            }

            // Any request or parse failure only shows a toast and leaves the task unchanged.
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo baseResultInfo) {
                handleRequestFailure(i, headers, throwable, rawJsonData, baseResultInfo);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String rawJsonResponse, BaseResultInfo baseResultInfo) {
                handleSuccessResult(i, headers, rawJsonResponse, baseResultInfo);
            }

            public void handleSuccessResult(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo resultInfo) {
                if (resultInfo != null) {
                    // Only code 200 counts as success. The award dialog is shown only when the
                    // task has a prize.
                    if (resultInfo.getCode() == 200) {
                        PkPrizeEntity prize = task.getPrize();
                        if (prize != null) {
                            // The dialog shows the exp and active amounts from the local task's
                            // prize, not from the server response.
                            PkAwardDialogs.show(context, 0, context.getString(R.string.pk_dialog_title_award_success), PkAwardDialogs.buildExpAndActiveAwards(prize.getExp(), prize.getActive()));
                        }
                    } else {
                        // Any code other than 200 shows the server's message text in a toast.
                        ToastUtil.showToast(ZalvoTiaApplication.appContext, "失败："+resultInfo.getMessage());
                    }
                } else {
                    ToastUtil.showToast(ZalvoTiaApplication.appContext, "服务器返回数据异常。");
                }
            }

            public void handleRequestFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, BaseResultInfo baseResultInfo) {
                ToastUtil.showToast(ZalvoTiaApplication.appContext, "请求服务器失败。");
            }
        });
    }
}
