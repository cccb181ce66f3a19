/*
 * Shows lottery boxes that can be opened with diamonds in a two-column grid, and handles opening
 * them. Box data arrives from outside through appendBoxes, while the diamond balance is read from
 * and written back to the LotteryBoxFragment2 given to setBalanceListener, which must be set
 * before openBox runs. Tapping a box shows its prizes in a dialog; opening one checks the balance,
 * calls the server and shows the won gifts in a type-3 award dialog. The last id and count are
 * remembered so a broadcast from that dialog's button can repeat the same open.
 */
package com.ixvavel.sixninexiu.fragment.pk;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.LotteryBoxAdapter;
import com.ixvavel.sixninexiu.adapter.LotteryPrizeAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.LotteryBoxBean;
import com.ixvavel.sixninexiu.bean.OpenBoxResult;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.PkAwardDialogs;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.view.GridSpaceItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class LotteryBoxFragment extends BaseFragment implements LotteryBoxAdapter.BoxListener {

    private RecyclerView listView;
    private List<LotteryBoxBean.DataBean.DiamondListBean> diamondList = new ArrayList<>();
    private LotteryBoxAdapter adapter;
    /**
     * Source of the diamond balance; openBox reads it before every request and updates it from the
     * server's remaining count.
     */
    private LotteryBoxFragment2 balanceListener;
    /**
     * Last box id and count passed to openBox, reused by onReceive to repeat the open.
     */
    private int selectedId;
    private int selectedCount;

    public static LotteryBoxFragment newInstance() {

        LotteryBoxFragment fragment = new LotteryBoxFragment();
        return fragment;
    }

    public void setBalanceListener(LotteryBoxFragment2 balanceListener) {
        this.balanceListener = balanceListener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();

    }

    private void initViews() {

        listView = (RecyclerView) view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2,GridLayoutManager.VERTICAL,false);
        listView.setLayoutManager(layoutManager);
        GridSpaceItemDecoration decoration = new GridSpaceItemDecoration(2,15,true) ;
        listView.addItemDecoration(decoration);
        adapter = new LotteryBoxAdapter(getActivity(),diamondList,this);
        adapter.setHasStableIds(true);
        listView.setAdapter(adapter);
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_recyclerview_layout, null);
    }


    /**
     * Adds to the existing boxes without clearing them. Boxes appended before initViews has run
     * still appear, since the adapter is later built over this same list.
     */
    public void appendBoxes(List<LotteryBoxBean.DataBean.DiamondListBean> boxDatas) {

        if (diamondList != null) {
            diamondList.addAll(boxDatas);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * position indexes diamondList; the dialog lists that box's prizes in a sideways grid two rows
     * high.
     */
    public void showBoxDetail(int position) {

        if (getActivity() == null) return;

        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.lottery_box_detail_pop,null);
        // The window content is set only after show, replacing the dialog's own layout with
        // lottery_box_detail_pop.
        window.setContentView(contentView);

        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        RecyclerView prizeList = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2,GridLayoutManager.HORIZONTAL,false);
        LotteryPrizeAdapter prizeAdapter = new LotteryPrizeAdapter(getActivity(),diamondList.get(position).getPrize());
        prizeList.setLayoutManager(layoutManager);
        prizeList.setAdapter(prizeAdapter);

        ImageView closeIcon = (ImageView) contentView.findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dialog.dismiss();
            }
        });

    }

    @Override
    public void openBox(final int id, final int count) {

        if (balanceListener.getDiamondNum() < count) {
            ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"钻石不足~");
            return;
        }
        // Stored before the request so a later dialog broadcast can repeat this exact open.
        selectedId = id;
        selectedCount = count;
        NSHttpClient client = new NSHttpClient();
        NSRequestParams params = new NSRequestParams();
        params.put("id",id);
        params.put("count",count);
        client.getRequest("https://api.live.example/activity/activity_pk_s4/diamondPrize", params, new BaseJsonHttpResponseHandler<OpenBoxResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, OpenBoxResult response) {

                if (response != null) {
                    if (response.getCode() == 200 && response.getData() != null) {
                        // Takes the balance from the server's remaining count rather than
                        // subtracting count locally.
                        if (balanceListener != null) balanceListener.setDiamondNum(response.getData().getRemain());
                        if (response.getData().getPrizelist() != null && getActivity() != null) {

                            // Type 3 is the same dialogType that onReceive checks, so the button
                            // on this dialog can start another open.
                            PkAwardDialogs.show(getActivity(),3,getString(R.string.pk_dialog_title_box_open),PkAwardDialogs.buildGiftAwards(response.getData().getPrizelist()));
                        }
                    } else {
                        // A non-200 code or missing data shows the server message, or a generic
                        // failure toast when the message is empty.
                        if (TextUtils.isEmpty(response.getMessage())) {
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"开启失败!");
                        } else {
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext,response.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, OpenBoxResult errorResponse) {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"网络连接错误!");

            }

            @Override
            protected OpenBoxResult parseResponse(String responseString, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                OpenBoxResult resultBean = null;

                try {
                    resultBean = gson.fromJson(responseString, OpenBoxResult.class);
                } catch(JsonSyntaxException exception) {
                    exception.printStackTrace();
                    // Besides logging, a parse error shows a toast; the null result then makes
                    // onSuccess do nothing.
                    ToastUtil.showToast(ZalvoTiaApplication.appContext, "数据解析异常，请重试");
                }
                return resultBean;
            }
        });
    }

    @Override
    public void onBoxClicked(int position) {
        showBoxDetail(position);
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);

        // Adds the PK dialog button action to the filter the base class prepares.
        intentFilter.addAction("pk_dialog_btn_click");
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int sendId, Bundle extras) {

        // Repeats the last open only for a dialog button broadcast whose clickMsg is 1 and
        // dialogType is 3; openBox then checks the balance again.
        if ("pk_dialog_btn_click".equals(action) && (extras.getInt("clickMsg") == 1)
            && ( extras.getInt("dialogType") == 3)) {
            openBox(selectedId,selectedCount);
        }

    }
}
