/*
 * Shows a PK leaderboard for either this week or last week, chosen by the "which" argument. Each
 * instance requests the complete rank data from one endpoint and keeps only the list for its own
 * week, so two instances can show the two weeks side by side. A pull-down repeats the same
 * request. Results reach the list through PkRankAdapter, which always shows at least one row, so
 * the list never collapses to zero items.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.dralerio.helper.Log;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.PKRank;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * PK 排行榜（本周 / 上周）
 */
@SuppressLint("SimpleDateFormat")
public class PkRankFragment extends BaseFragment {
    /**
     * Accepted values of the "which" argument; any other value leads showRank to select no list.
     */
    public static final int THIS_WEEK = 1;
    public static final int LAST_WEEK = 2;
    private int rankType;
    /**
     * Per instance, so each fragment's loadRank fills only the adapter created by its own
     * initViews.
     */
    public PkRankAdapter rankAdapter;
    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. A missing "which" key falls back to THIS_WEEK.
        rankType = getArguments().getInt("which", THIS_WEEK);
        // The request starts in onActivityCreated, after initViews has set emptyView and listView.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pk_this_week_ranking_list, container, false);
        initViews(view);
        return view;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty view stays visible until the first response hides it.
        emptyView.setVisibility(View.VISIBLE);
        loadRank();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initViews(View view) {
        emptyView = view.findViewById(R.id.tv_pk_record_list_empty);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
        listView = (ListView) view.findViewById(R.id.listview);
        // Pulling down simply repeats the full request; showRank then picks the week again and
        // replaces the rows.
        refreshLayout.setPtrHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout puller) {
                loadRank();
            }
        });
        // The adapter is created here but attached to the list only when the first response or
        // failure arrives.
        rankAdapter = new PkRankAdapter();
        listView.setEmptyView(listView);
    }

    public void loadRank() {
        NSHttpClient client = NSHttpClient.create();
        // No query parameters are sent; the response carries both weeks.
        client.setURLEncodingEnabled(false);
        client.getRequest("https://api.live.example/live/roompk/getPkRank", new NSRequestParams(), new BaseJsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                showNetworkError(statusCode, headers, throwable, rawJsonData, (PKRank) errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                showRank(statusCode, headers, rawJsonResponse, (PKRank) response);
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseRank(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            // Throws when the body is not valid JSON, so the request is reported as a failure;
            // both handlers must still treat a null PKRank as possible.
            protected PKRank parseRank(String rawJsonData, boolean paramBoolean) throws Throwable {
                Gson gson = new GsonBuilder().create();
                PKRank rank = null;
                try {
                    rank = gson.fromJson(rawJsonData, PKRank.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    throw e;
                }
                return rank;
            }

            // Completes the pull and hides the empty view before checking the result, so a null
            // result leaves both the empty view and the old rows hidden or unchanged.
            public void showRank(int paramInt, Header[] paramArrayOfHeader, String paramString, PKRank result) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
                emptyView.setVisibility(View.GONE);
                if (result != null) {
                    if (result.getCode() == 200) {
                        // The adapter is attached lazily on the first successful response and
                        // reused on later refreshes.
                        if (listView.getAdapter() == null) {
                            listView.setAdapter(rankAdapter);
                        }
                        // Stays null when rankType is neither constant, so no rows are set.
                        List<PKRank.PkRankInfo> list = null;
                        if (rankType == THIS_WEEK) {
                            Log.i("pkrank", "RANK_THIS_WEEK_LIST");
                            list = result.getData().getThisweek();
                        } else if (rankType == LAST_WEEK) {
                            Log.i("pkrank", "RANK_LAST_WEEK_LIST");
                            list = result.getData().getPreweek();
                        }
                        // An empty or missing week list leaves the previous rows in place rather
                        // than clearing them.
                        if (list != null && list.size() != 0) {
                            rankAdapter.setItems(list);
                        }
                    } else {
                        // A non-200 code brings the empty view back and keeps the current rows.
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Besides the toast, the only visible effect is attaching the adapter: setItems(null)
            // returns immediately, so existing rows stay and an empty adapter shows its single
            // placeholder row.
            public void showNetworkError(int paramInt, Header[] paramArrayOfHeader, Throwable paramThrowable, String paramString, PKRank paramT) {
                ToastUtil.showToast(getActivity(), "网络连接超时，请重试");
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
                if (listView.getAdapter() == null) {
                    listView.setAdapter(rankAdapter);
                    rankAdapter.setItems(null);
                } else {
                    rankAdapter.setItems(null);
                }
            }
        });
    }

    @Override
    public String getFragmentTag() {
        return "PK本周排行榜";
    }


    class PkRankAdapter extends BaseAdapter {
        List<PKRank.PkRankInfo> items = new ArrayList<>();

        /**
         * With no items the count is still 1, so one unbound row is inflated to keep the layout
         * visible.
         */
        @Override
        public int getCount() {
            return items == null || items.size() == 0 ? 1 : items.size();// 当前列表为空时仍加载一个ViewHolder用以显示布局
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; stable ids are not relied on.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankViewHolder rankViewHolder;
            // Standard holder reuse: the child views are looked up once per inflated row and kept
            // in the tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.pk_ranking_list_item,
                                parent, false);
                rankViewHolder = new RankViewHolder();
                rankViewHolder.rankView = (TextView)
                        convertView.findViewById(R.id.tv_pk_ranking_item_ranking);
                rankViewHolder.nicknameView = (TextView)
                        convertView.findViewById(R.id.tv_pk_ranking_item_nickname);
                rankViewHolder.scoreView = (TextView)
                        convertView.findViewById(R.id.tv_pk_ranking_item_pk_values);
                rankViewHolder.winView = (TextView)
                        convertView.findViewById(R.id.tv_pk_ranking_item_win_num);
                rankViewHolder.avatarView = (CircularImageView)
                        convertView.findViewById(R.id.civ_pk_ranking_item_avatar);
                convertView.setTag(rankViewHolder);
            } else {
                rankViewHolder = (RankViewHolder) convertView.getTag();
            }
            // The placeholder row is returned as inflated, with nothing bound to it.
            if (items != null && items.size() != 0) {//当前列表含有数据时
                PKRank.PkRankInfo pkRankInfo = items.get(position);
                int rank = position + 1;//下标从0开始，排行从1开始，故而+1
                rankViewHolder.rankView.setText(rank + "");
                // Must run after the rank text is set, because the colour is chosen from that
                // text.
                setRankColor(rankViewHolder.rankView);
                rankViewHolder.nicknameView.setText(pkRankInfo.getNickname() + "");
                rankViewHolder.scoreView.setText(convertView.getContext().getResources().getString(R.string.pk_ranking_list_pk_values,
                        pkRankInfo.getPrice() + ""));
                rankViewHolder.winView.setText(convertView.getContext().getResources().getString(R.string.pk_ranking_list_win_num,
                        pkRankInfo.getWinnum() + ""));
                // The appended "" turns a null head image into the string "null" rather than
                // passing null.
                ZalvoTiaApplication.displayImage(rankViewHolder.avatarView, pkRankInfo.getHeadimage() + "");
            }
            return convertView;
        }

        /**
         * Picks a colour from the rank text itself: "1", "2" and "3" get the first, second and
         * third colours, and any other text, such as "4", gets the default colour.
         */
        private void setRankColor(TextView rankView) {
            String text = rankView.getText().toString().trim();
            switch (text) {
                case "1":
                    rankView.setTextColor(rankView.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_first));
                    break;
                case "2":
                    rankView.setTextColor(rankView.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_second));
                    break;
                case "3":
                    rankView.setTextColor(rankView.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_thirdly));
                    break;
                default:
                    rankView.setTextColor(rankView.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_default));

                    break;
            }
        }

        /**
         * null is ignored, so callers cannot clear the rows this way; otherwise the given list
         * itself becomes the backing list and the list view is redrawn.
         */
        public void setItems(List<PKRank.PkRankInfo> infoList) {
            if (infoList == null) return;
            items = null;
            items = infoList;
            notifyDataSetChanged();

        }

        public List<PKRank.PkRankInfo> getItems() {
            return items;
        }

    }

    /**
     * Holds the child views of one row so getView binds them without looking them up again.
     */
    static class RankViewHolder {
        TextView rankView;
        TextView nicknameView;
        TextView scoreView;
        TextView winView;
        CircularImageView avatarView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
