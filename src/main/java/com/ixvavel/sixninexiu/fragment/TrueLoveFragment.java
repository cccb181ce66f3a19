/*
 * Loads the user's true-love anchor list from a REST endpoint and shows it through
 * TrueLoveAnchorAdapter; this fragment is the adapter's action listener. onCreateView calls
 * initViews, which sets up the title bar, the help button and the list footer, then starts
 * loadList. loadList's response goes to showList, which either creates the adapter or swaps its
 * data. onAnchorAction and onRepresentChange each send one GET request with the row's rid; on
 * success they toast the server message and post message 1 to handler, which reloads the list 500
 * ms later. A received pay-success broadcast triggers the same delayed reload. The recharge flow
 * opens a charge dialog and then a pay dialog; the pay dialog keeps the chosen type in payType
 * until TranslucentPayActivity is launched.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.TranslucentPayActivity;
import com.ixvavel.sixninexiu.adapter.TrueLoveAnchorAdapter;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.TrueLoveAnchor;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixvavel.sixninexiu.view.mzbanner.MZBannerView;
import com.ixvavel.sixninexiu.view.mzbanner.holder.BannerHolder;
import com.ixvavel.sixninexiu.view.mzbanner.holder.HolderCreator;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class TrueLoveFragment extends BaseFragment implements TrueLoveAnchorAdapter.TrueLoveActionListener {

    /**
     * Created in the constructor and used only by the two row-action requests; loadList builds its
     * own client on each call.
     */
    private NSHttpClient httpClient;
    private View loadingView;
    private ListView listView;
    private TrueLoveAnchorAdapter adapter;
    private View emptyView;
    private View bottomView;
    ;
    /**
     * Created on the first load that starts while the fragment is attached, and reused by later
     * loads.
     */
    private Dialog loadingDialog;
    /**
     * Drawable ids for the banner in the charge dialog, shown in this order.
     */
    private int[] adImages = new int[]{R.drawable.true_love_ad_1,
            R.drawable.true_love_ad_2,
            R.drawable.true_love_ad_3};


    public TrueLoveFragment() {
        super();
        // The client exists before any view does, so row callbacks can use it as soon as the
        // adapter is bound.
        httpClient = NSHttpClient.create();
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_true_love_list_layout, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        initViews(view, inflater);

        return view;
    }

    private void initViews(View view, LayoutInflater inflater) {

        loadingView = view.findViewById(R.id.loading_layout);
        view.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.title)).setText("真爱主播");
        view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        ImageView help = (ImageView) view.findViewById(R.id.iv_right);
        help.setImageResource(R.drawable.mblive_lovefans_help_new);
        help.setVisibility(View.VISIBLE);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                // When CommonUtils.isFastClick600 returns true, the tap is dropped and no page
                // opens.
                if (CommonUtils.isFastClick600()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
                intent.putExtra("url", "http://www.liveshow.example/mobileapp/mobile_love");
                intent.putExtra("title", "真爱团");
                intent.putExtra("advertiseMentTitle", "真爱团");
                // The advertise screen gets noShare = true along with the url and the two titles.
                intent.putExtra("noShare", true);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        listView = view.findViewById(R.id.subscribe_list);
        emptyView = view.findViewById(R.id.no_data);
        emptyView.setVisibility(View.GONE);
        // The footer is inflated without a parent and added before any adapter is set. On older
        // Android releases, ListView accepts footers only before setAdapter.
        bottomView = inflater.inflate(R.layout.truelove_list_bottom_view_layout, null);
        listView.addFooterView(bottomView);
        // Image loading pauses while the user drags the list but continues during a fling.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, null));

        // The first load starts as soon as the views exist.
        loadList(true);
    }

    private void loadList(boolean loading) {
        // The response arrives through NSJsonResponseHandler already parsed into TrueLoveAnchor.
        // Success, failure and onStart all touch the views from this fragment.
        NSHttpClient.create().getRequest("https://api.liveshow.example/api/truelove/myTrueLoveList", null, new NSJsonResponseHandler<TrueLoveAnchor>() {
            @Override
            public void onSuccess(int statusCode, String responseString, TrueLoveAnchor anchor) {
                handleAnchorData(statusCode, responseString, anchor);
            }


            // Hides the loading layout and cancels the dialog when it is showing. A null anchor or
            // a null data block both reach showList as null, which hides the footer and gives the
            // adapter no rows.
            public void handleAnchorData(int statusCode, String responseString, TrueLoveAnchor anchor) {
                loadingView.setVisibility(View.GONE);
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.cancel();
                else
                    loadingView.setVisibility(View.GONE);
                if (anchor != null) {
                    showList(anchor.getData() == null ? null : anchor.getData().getList());
                } else {
                    showList(null);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                // A failed request is handled like an empty response: the loading UI is removed
                // and showList gets null.
                loadingView.setVisibility(View.GONE);
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.cancel();
                else
                    loadingView.setVisibility(View.GONE);
                showList(null);
            }

            @Override
            public void onStart() {
                // The dialog is built only once, and only while the fragment is added. Later loads
                // show the same dialog again as long as the activity is not finishing.
                if (loadingDialog == null && isAdded() && getActivity() != null) {
                    loadingDialog = CommonUtils.createLoadingDialog(getActivity(),
                            "正在获取中...", true);
                    loadingDialog.show();
                } else if (null != getActivity() && !getActivity().isFinishing()) {
                    loadingDialog.show();
                }

                // The in-layout loading view stays hidden; progress is shown only by the dialog.
                loadingView.setVisibility(View.GONE);
                super.onStart();
            }
        });
    }

    /**
     * The footer is visible only when there is at least one anchor. The adapter is created once
     * per list view and gets its empty view; later loads only swap its data.
     */
    private void showList(List<TrueLoveAnchor.DataBean.ListBean> anchors) {

        // Null and empty lists are treated the same way.
        if (anchors == null || anchors.size() == 0) {
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }

        // A new adapter is also built when the list view has lost its adapter, for example after
        // the view was recreated while this field still held the old one.
        if (adapter == null || listView.getAdapter() == null) {
            adapter = new TrueLoveAnchorAdapter(anchors, getContext(), emptyView, this);
            listView.setAdapter(adapter);
        } else {
            adapter.setAnchors(anchors);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts at 160. rl_alipay sets 160 and rl_wechat sets 159, closing the pay dialog resets it
     * to 160, and the recharge button reads it into the "type" extra.
     */
    private int payType = 160;

    @Override
    public void onAnchorAction(int rid) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        httpClient.getRequest("https://api.liveshow.example/ucenter/lovefans/cancleLove", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo baseResultInfo) {
                handleFailure(statusCode, headers, throwable, rawJsonData, baseResultInfo);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo baseResultInfo) {
                handleSuccess(statusCode, headers, rawJsonResponse, baseResultInfo);
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData,
                                                   boolean isFailure) throws Throwable {
                // Parsing never throws for malformed JSON: JsonSyntaxException is caught and null
                // is returned. In that case handleSuccess skips the toast but still schedules the
                // reload.
                return parseBaseResult(rawJsonData, isFailure);
            }


            public void handleSuccess(int arg0, Header[] arg1, String arg2, BaseResultInfo baseResultInfo) {
                if (baseResultInfo != null && getActivity() != null) {
                    ToastUtil.showShortToast(getActivity(), baseResultInfo.getMessage());
                }
                // Message 1 reaches handler after 500 ms and calls loadList(true), so the list is
                // fetched again after the change.
                handler.sendEmptyMessageDelayed(1, 500);
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable arg2, String arg3, BaseResultInfo baseResultInfo) {
                // No reload is scheduled on failure, so the list keeps its current rows.
                ToastUtil.showShortToast(getActivity(), "网络请求失败");
            }

            ;

            protected BaseResultInfo parseBaseResult(String json,
                                                     boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo baseResult = null;
                try {
                    baseResult = gson.fromJson(json, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return baseResult;
            }
        });
    }

    /**
     * Bound to the looper of the thread that builds the fragment. Only what == 1 does anything,
     * and it reloads the list; other values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadList(true);
                    break;
            }
        }
    };

    @Override
    public void onRepresentChange(int rid, int type) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("type", type);
        httpClient.getRequest("https://api.liveshow.example/api/truelove/setRepresent", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo baseResultInfo) {
                handleFailure(statusCode, headers, throwable, rawJsonData, baseResultInfo);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo baseResultInfo) {
                handleSuccess(statusCode, headers, rawJsonResponse, baseResultInfo);
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData,
                                                   boolean isFailure) throws Throwable {
                return parseBaseResult(rawJsonData, isFailure);
            }


            public void handleSuccess(int arg0, Header[] arg1, String arg2, BaseResultInfo baseResultInfo) {
                if (baseResultInfo != null && getActivity() != null) {
                    ToastUtil.showShortToast(getActivity(), baseResultInfo.getMessage());
                }
                // A successful response, even one that failed to parse, leads to a reload 500 ms
                // later.
                handler.sendEmptyMessageDelayed(1, 500);
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable arg2, String arg3, BaseResultInfo baseResultInfo) {
                ToastUtil.showShortToast(getActivity(), "网络请求失败");
            }

            ;

            protected BaseResultInfo parseBaseResult(String json,
                                                     boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo baseResult = null;
                try {
                    baseResult = gson.fromJson(json, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return baseResult;
            }
        });
    }

    @Override
    public void onRechargeClick(TrueLoveAnchor.DataBean.ListBean bean) {
        showChargeDialog(bean);
    }

    private void showChargeDialog(TrueLoveAnchor.DataBean.ListBean bean) {
        // The dialog is shown first and only then adjusted: its window is pinned to the bottom at
        // full width with no decor padding, and its content is replaced with the charge layout.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(),
                R.style.CustomBgTransparentDialog).create();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.mblive_activefans_charge, null);

        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        window.setWindowAnimations(R.style.dialogWindowAnim);
        // Clearing FLAG_ALT_FOCUSABLE_IM allows an input method to attach to this dialog's window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(view);

        TextView tv_charge_title = view.findViewById(R.id.tv_charge_title);
        TextView tv_deadline = view.findViewById(R.id.tv_deadline);
        // The title and expiry texts are filled only for a non-null bean; otherwise the layout's
        // own text stays.
        if (bean != null) {
            tv_charge_title.setText(Html.fromHtml("续费" + "<font color=\"#FD265C\">" +
                    bean.getNickname() + "</font>" + "的真爱团"));
            tv_deadline.setText(Html.fromHtml("到期时间 : " + "<font color=\"#FD265C\">" +
                    CommonUtils.formatDateTime(bean.getExpire()) + "</font>"));
        }
        MZBannerView banner = view.findViewById(R.id.banner);
        List<Integer> imageResList = new ArrayList<Integer>();
        // The int array is copied into a boxed list in the same order because setPages takes a
        // List.
        for (int i = 0; i < adImages.length; i++) {
            imageResList.add(adImages[i]);
        }
        // The page indicator is hidden, and each page is built by an
        // ActiveFansFragment.ImageBannerHolder.
        banner.setIndicatorVisible(false);
        banner.setPages(imageResList, new HolderCreator() {

            @Override
            public BannerHolder createViewHolder() {
                return newImageHolder();
            }

            public ActiveFansFragment.ImageBannerHolder newImageHolder() {
                return new ActiveFansFragment.ImageBannerHolder();
            }
        });

        Button bt_recharge = view.findViewById(R.id.bt_recharge);
        bt_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The charge dialog closes before the pay dialog opens, and the anchor's rid is
                // passed on as a string.
                dialog.dismiss();
                showPayDialog(bean.getRid());

            }
        });
    }


    /**
     * Uses the same bottom full-width window setup as the charge dialog. The two payment rows
     * write the shared payType field, and the recharge button reads it when it builds the pay
     * intent.
     */
    private void showPayDialog(String to_rid) {// 显示购买爱粉对话框
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(),
                R.style.CustomBgTransparentDialog).create();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.active_fans_pay_layout, null);

        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(view);
        final ImageView pay_ali_checked = (ImageView) view.findViewById(R.id.pay_ali_checked);
        final ImageView pay_wechat_checked = (ImageView) view.findViewById(R.id.pay_wechat_checked);
        RelativeLayout rl_alipay = (RelativeLayout) view.findViewById(R.id.rl_alipay);
        RelativeLayout rl_wechat = (RelativeLayout) view.findViewById(R.id.rl_wechat);
        final Button bt_recharge = (Button) view.findViewById(R.id.bt_recharge);

        rl_alipay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only one check mark is visible at a time; choosing this row hides the other one.
                pay_ali_checked.setVisibility(View.VISIBLE);
                pay_wechat_checked.setVisibility(View.GONE);
                payType = 160;
            }
        });

        rl_wechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pay_ali_checked.setVisibility(View.GONE);
                pay_wechat_checked.setVisibility(View.VISIBLE);
                payType = 159;
            }
        });

        bt_recharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends a count of "1" as a string, the current payType, formType 10001 and the
                // rid parsed to int. A non-numeric rid makes Integer.parseInt throw
                // NumberFormatException. The pay dialog is not closed here.
                Intent intent = new Intent(getActivity(), TranslucentPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("count", 1 + "");
                bundle.putInt("type", payType);
                bundle.putInt("formType", 10001);
                bundle.putInt("rid", Integer.parseInt(to_rid));
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resetting on dismiss means a dialog opened later starts with 160 even if 159 was
                // chosen last time.
                payType = 160;
            }
        });
    }

    /**
     * 设置需要注册事件的广播过滤器
     */
    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // This is the only action added, and it is the one onReceive checks for.
        filter.addAction("act_love_fans_pay_success");
    }

    /**
     * 是否注册广播
     */
    @Override
    public boolean registerReceiver() {
        return true;
    }

    /**
     * 广播处理
     */
    @Override
    public void onReceive(String action, int arg1, Bundle data) {
        // A completed payment reloads the list through the same delayed message 1 used after row
        // actions.
        if (action.equals("act_love_fans_pay_success")) {
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }
}
