/*
 * Shows the newcomer task list and lets the user claim a finished task's reward after answering an
 * image captcha. loadTask runs on every onStart, fetches the tasks with the user's token and
 * passes them to setData. setData binds a TaskAdapter and sends taps on unfinished rows to the
 * profile-editing or payment screens. A row's claim button shows a loading dialog and calls
 * getAuthentic, whose captcha URL opens showAuthenticDialog. Confirming sends the typed code to
 * drawCoin, which marks the row claimed on success. The list field and the adapter hold the same
 * list object, so drawCoin's change appears after notifyDataSetChanged.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.TaskInfo;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 新手任务
 */
@SuppressLint("NewApi")
public class NewerTaskActivity extends FragmentActivity {
    /**
     * Same object the current TaskAdapter holds; drawCoin changes an entry in it by row position.
     */
    private ArrayList<TaskInfo> list;
    /**
     * Built once by showAuthenticDialog and reused afterwards; refresh and editText are taken from
     * its layout when it is built.
     */
    private Dialog authenticDialog = null;
    private ImageView refresh = null;
    private EditText editText = null;
    private TaskAdapter taskAdapter;
    /**
     * Loading dialog, created lazily by showDialog and reused; cancelDialog hides it when a
     * captcha request ends.
     */
    private Dialog dialog;
    /**
     * Width of the captcha dialog, set in onCreate to six tenths of the screen width.
     */
    private int dialogWidth;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call stays ahead of
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setTranslucentStatus uses an API 19 flag, so it only runs on KitKat or later; passing
        // false clears the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(false);
        }
        setContentView(R.layout.ns_newertask);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // Example: a screen 1080 pixels wide gives (1080 / 10.0) * 6 = 648.
        dialogWidth = (int) ((width / 10.0f) * 6);

        initTitleBar();
        listView = (ListView) findViewById(R.id.tasklist);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list reloads each time the screen becomes visible, so task states are fetched again
        // after returning from the edit or payment screens.
        loadTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEndOf(this);
        StatisticsUtil.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onPageStartOf(this);
        StatisticsUtil.onResume(this);
        // Re-enables the list that onItemClick disables after launching another screen.
        listView.setEnabled(true);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.title)).setText("新手任务");
        ((ImageView) findViewById(R.id.left_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
    }

    protected void loadTask() {
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("token", ZalvoTiaApplication.currentUser.getToken());
        params.put("tasktype", "1");
        // The response body is parsed into TaskResultInfo; a JSON syntax error gives a null result
        // instead of a failure callback.
        client.getRequest("https://api.liveshow.example/user/getusertask", params, new BaseJsonHttpResponseHandler<NewerTaskActivity.TaskResultInfo>() {
            @Override
            protected NewerTaskActivity.TaskResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                NewerTaskActivity.TaskResultInfo taskResultInfo = null;
                try {
                    taskResultInfo = gson.fromJson(rawJsonData, NewerTaskActivity.TaskResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return null;
                }
                return taskResultInfo;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, NewerTaskActivity.TaskResultInfo response) {
                // A parse failure yields a null response, which keeps the current list reference
                // and leaves any existing adapter in place.
                setData(response == null ? null : response.getData());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, NewerTaskActivity.TaskResultInfo errorResponse) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Claims the reward for taskid with the typed captcha answer and the t value cut from the
     * captcha URL; position must index the list field.
     */
    protected void drawCoin(final String taskid, final int position, String authcode, String t) {
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("token", ZalvoTiaApplication.currentUser.getToken());
        params.put("taskid", taskid);
        params.put("authcode", authcode);
        params.put("t", t);

        client.getRequest("https://api.liveshow.example/user/new_finishtask", params, new BaseJsonHttpResponseHandler<String>() {

            @Override
            protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonData);
                    // Returns the "200" marker on success, otherwise the server's message; any
                    // parse error, including a missing message key, returns null.
                    if (200 == jsonObject.optInt("code")) {
                        return "200";
                    } else {
                        return jsonObject.getString("message");
                    }
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, String response) {
                if ("200".equals(response)) {
                    // Setting draw to "2" makes getView show 已领取 (claimed) and hide the claim
                    // button for that row.
                    list.get(position).setDraw("2");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (taskAdapter != null) {
                                taskAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    DisplayUtil.showCustomToast("领取奖励成功！");
                    // The captcha dialog closes only on success; on any other answer it stays open
                    // so the user can try again.
                    if (authenticDialog != null && authenticDialog.isShowing()) {
                        authenticDialog.dismiss();
                    }
                } else {
                    // A null or empty result shows the daily error-limit text instead of a server
                    // message.
                    DisplayUtil.showCustomToast(TextUtils.isEmpty(response) ? "已超出今天错误次数限制！" : response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String errorResponse) {
                throwable.printStackTrace();
                DisplayUtil.showCustomToast("网络连接超时，请重试！");
            }
        });

    }

    /**
     * The list field is kept when the new list is null, so drawCoin after a failed reload still
     * indexes the rows the adapter shows.
     */
    private void setData(ArrayList<TaskInfo> list) {
        if (list == null)
            return;
        this.list = list;
        // The adapter wraps the same list object stored in the field above.
        taskAdapter = new TaskAdapter(list);
        listView.setAdapter(taskAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap that DisplayUtil reports as too soon after the previous one is ignored.
                if (DisplayUtil.isFastClick600()) {
                    return;
                }
                TaskInfo mTaskInfo = taskAdapter.getTaskInfo(position);
                if (!mTaskInfo.getFinish().equals("1")) {//只有未完成的任务响应点击
                    return;
                }
                // Rows are matched by fixed position: row 1 opens profile editing (or login when
                // no user is set) and rows 5 and 6 open payment; other rows do nothing. The list
                // stays disabled until onResume, which blocks a second launch.
                switch (position) {
                    case 1:
                        if (ZalvoTiaApplication.currentUser == null) {
                            startActivity(new Intent(NewerTaskActivity.this, LoginActivity.class));
                            return;
                        }
                        Intent intent = new Intent(NewerTaskActivity.this, EditUserInfoActivity.class);
                        startActivity(intent);
                        listView.setEnabled(false);
                        break;
                    case 5:
                    case 6:
                        startActivity(new Intent(NewerTaskActivity.this, ZhifuActivity.class));
                        listView.setEnabled(false);
                        break;
                }
            }
        });
    }

    /**
     * Returns the title text before the first comma, e.g. "A,B" gives "A"; the title is expected
     * to contain a comma.
     */
    private String dealTaskName(String task_title) {
        int index = task_title.indexOf(",");
        return task_title.substring(0, index);
    }

    /**
     * Requests a new captcha image URL for the given task and row; the loading dialog shown by the
     * claim button is hidden whatever the outcome.
     */
    private void getAuthentic(final String taskid, final int position) {
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        client.getRequest("https://api.liveshow.example/api/getverifyimg/getImg", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (refresh != null) {
                    // Refresh is disabled while the request runs so a second fetch can't start.
                    refresh.setEnabled(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
                cancelDialog();
                if (rawJsonResponse != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        if (200 == jsonObject.optInt("code")) {
                            // The dialog opens only when code is 200; other codes show an error
                            // and enable refresh again.
                            showAuthenticDialog(jsonObject.optString("data"), taskid, position);
                        } else {
                            DisplayUtil.showCustomToast("获取验证码失败，请重试！");
                            if (refresh != null) {
                                refresh.setEnabled(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DisplayUtil.showCustomToast("获取验证码失败，请重试！");
                        if (refresh != null) {
                            refresh.setEnabled(true);
                        }
                    }
                } else {
                    DisplayUtil.showCustomToast("获取验证码失败，请重试！");
                    if (refresh != null) {
                        refresh.setEnabled(true);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
                cancelDialog();
                DisplayUtil.showCustomToast("网络连接超时");
                if (refresh != null) {
                    refresh.setEnabled(true);
                }
            }
        });
    }

    /**
     * Shows the captcha dialog for one task, building it on the first call and reusing it
     * afterwards; url is both the image to load and the source of the t value.
     */
    private void showAuthenticDialog(final String url, final String taskid, final int position) {
        ImageView authenticcode;
        TextView confirm;
        if (authenticDialog == null) {
            authenticDialog = new Dialog(this);
            authenticDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog is shown before its window content is set, and the views are read from
            // the inflated layout.
            authenticDialog.show();
            Window window = authenticDialog.getWindow();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.ns_authenticcode_layout, null);
            authenticcode = (ImageView) dialogView.findViewById(R.id.authenticcode);
            refresh = (ImageView) dialogView.findViewById(R.id.refresh);
            confirm = (TextView) dialogView.findViewById(R.id.confirm);
            editText = (EditText) dialogView.findViewById(R.id.edittext);

            window.setContentView(dialogView, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            authenticDialog.show();
            // On reuse the views are read again from the dialog's window, and the earlier answer
            // is cleared.
            authenticcode = (ImageView) authenticDialog.getWindow().findViewById(R.id.authenticcode);
            confirm = (TextView) authenticDialog.getWindow().findViewById(R.id.confirm);
            editText.setText("");
        }

        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The refresh listener is rebound on every showing, so it follows the current
                // task and position.
                getAuthentic(taskid, position);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: a url ending in "?t=abc" splits into two parts, and index 1 gives
                // "abc".
                drawCoin(taskid, position, editText.getText().toString(), url.split("t=")[1]);
            }
        });

        // Refresh stays disabled while the image loads and is enabled again when loading
        // completes, fails or is cancelled.
        ZalvoTiaApplication.displayImageWithListener(authenticcode, url, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (refresh != null) {
                    refresh.setEnabled(false);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (refresh != null) {
                    refresh.setEnabled(true);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (refresh != null) {
                    refresh.setEnabled(true);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (refresh != null) {
                    refresh.setEnabled(true);
                }
            }
        });
    }

    /**
     * Binds each TaskInfo to a row that shows its icon, name, state, reward and claim button.
     */
    class TaskAdapter extends BaseAdapter {

        private ArrayList<TaskInfo> tasks = new ArrayList<TaskInfo>();
        private android.widget.LinearLayout.LayoutParams lParams;

        public TaskAdapter(ArrayList<TaskInfo> taskList) {
            tasks = taskList;
            lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        /**
         * Returns null when the list is null or pos is past the end, which lets callers check a
         * row before using it.
         */
        public TaskInfo getTaskInfo(int pos) {
            if (tasks != null) {
                if (pos < tasks.size())
                    return tasks.get(pos);
            }
            return null;
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public TaskInfo getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TaskHolder holder;
            final TaskInfo taskInfo = getItem(position);

            // A new row view stores its child views in a TaskHolder tag; a recycled view reuses
            // them.
            if (convertView == null) {
                holder = new TaskHolder();
                convertView = getLayoutInflater().inflate(R.layout.ns_newertask_item, null);
                holder.taskName = (TextView) convertView.findViewById(R.id.taskname);
                holder.taskIcon = (ImageView) convertView.findViewById(R.id.iv_task_icon);
                holder.taskState = (TextView) convertView.findViewById(R.id.taskstate);
                holder.taskPrice = (TextView) convertView.findViewById(R.id.taskprice);
                holder.taskBtn = (TextView) convertView.findViewById(R.id.taskbtn);
                holder.bottomGap = convertView.findViewById(R.id.ns_newertask_bottom_gap_layout);
                holder.topGap = convertView.findViewById(R.id.ns_newertask_top_gap_layout);
                holder.taskArrow = convertView.findViewById(R.id.icon_newertask_arrow);

                convertView.setTag(holder);
            } else {
                holder = (TaskHolder) convertView.getTag();
            }

            setTaskIcon(holder.taskIcon, position);

            // The first row shows only the top gap and hides its arrow, the last shows only the
            // bottom gap, and the rest show neither; a one-row list takes the first branch.
            if (position == 0) {
                holder.bottomGap.setVisibility(View.GONE);
                holder.topGap.setVisibility(View.VISIBLE);
                holder.taskArrow.setVisibility(View.INVISIBLE);
            } else if (position == getCount() - 1) {
                holder.bottomGap.setVisibility(View.VISIBLE);
                holder.topGap.setVisibility(View.GONE);
                holder.taskArrow.setVisibility(View.VISIBLE);
            } else {
                holder.bottomGap.setVisibility(View.GONE);
                holder.topGap.setVisibility(View.GONE);
                holder.taskArrow.setVisibility(View.VISIBLE);
            }

            holder.taskName.setText(dealTaskName(taskInfo.getTask_title()));

            // finish "1" means not done (未完成, no button); otherwise draw "1" means done but
            // unclaimed (已完成, button shown), and any other draw value means claimed (已领取).
            if ("1".equals(taskInfo.getFinish())) {
                holder.taskState.setText("未完成");
                holder.taskBtn.setVisibility(View.GONE);

            } else {
                holder.taskBtn.setVisibility(View.VISIBLE);
                if ("1".equals(taskInfo.getDraw())) {
                    holder.taskBtn.setVisibility(View.VISIBLE);
                    holder.taskState.setText("已完成");
                } else { //领取则不显示领取按钮
                    holder.taskBtn.setVisibility(View.GONE);
                    holder.taskState.setText("已领取");
                }
            }
            // The listener is set again on each bind, so a recycled view uses the task and
            // position of its current row.
            holder.taskBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();
                    getAuthentic(taskInfo.getTaskid(), position);
                }
            });
            // Example with 7 rows: positions 0 to 4 show 财富值 and positions 5 and 6 show 九币.
            if (position < getCount() - 2) {
                holder.taskPrice.setText(taskInfo.getGive_num() + "财富值");
            } else {
                holder.taskPrice.setText(taskInfo.getGive_num() + "九币");
            }
            return convertView;
        }

        /**
         * Only positions 0 to 6 have icons; other positions set nothing.
         */
        public void setTaskIcon(ImageView iv, int position) {
            switch (position) {
                case 0:
                    iv.setImageResource(R.drawable.icon_newer_task_01);
                    break;
                case 1:
                    iv.setImageResource(R.drawable.icon_newer_task_02);
                    break;
                case 2:
                    iv.setImageResource(R.drawable.icon_newer_task_03);
                    break;
                case 3:
                    iv.setImageResource(R.drawable.icon_newer_task_04);
                    break;
                case 4:
                    iv.setImageResource(R.drawable.icon_newer_task_05);
                    break;
                case 5:
                    iv.setImageResource(R.drawable.icon_newer_task_06);
                    break;
                case 6:
                    iv.setImageResource(R.drawable.icon_newer_task_07);
                    break;
            }
        }

        public class TaskHolder {
            public TextView taskName;
            public TextView taskState;
            public TextView taskPrice;
            public TextView taskBtn;
            public View topGap;
            public View bottomGap;
            public View taskArrow;
            public ImageView taskIcon;
        }
    }

    /**
     * Gson target for the task list response; the code and data fields take the JSON keys of the
     * same names.
     */
    class TaskResultInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String code;
        private ArrayList<TaskInfo> data;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public ArrayList<TaskInfo> getData() {
            return data;
        }

        public void setData(ArrayList<TaskInfo> data) {
            this.data = data;
        }

    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on the window with bit operations, then applies the
     * changed attributes.
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Creates the loading dialog on first use and shows it again on later calls.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = DisplayUtil.createLoadingDialog(this, "", false);
        }
        dialog.show();
    }

    private void cancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
