/*
 * Shows the members of one family ranked by wealth. inflate builds the list, its empty view and a
 * loading layer, then posts the family id from the arguments, with type "2", to the family rank
 * service. The reply's "data" array becomes Family beans that are put into the richers list, and
 * the list gets a fresh adapter while the fragment is still attached. A failed request only hides
 * the loading layer and shows a timeout toast.
 */
package com.ixvavel.sixninexiu.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FamilyRichRankAdapter;
import com.ixvavel.sixninexiu.bean.Family;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家族富豪榜: the richest members of the family "fid" (arguments), by wealth.
 */
public class FamilyRichRankFragment extends BaseFragment {

    private ListView listView;
    private View loadingLayout;
    /**
     * The one list instance that both adapters are built over; each reply clears it and refills
     * it.
     */
    private ArrayList<Family> richers = new ArrayList<Family>();

    @Override
    protected View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.family_richrank_layout, null);
        ((TextView) view.findViewById(R.id.title)).setText("家族富豪榜");
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setEmptyView(view.findViewById(R.id.no_data));
        loadingLayout = view.findViewById(R.id.loading_layout);
        // The list starts empty, so until the reply arrives the no_data view is what the ListView
        // shows.
        listView.setAdapter(new FamilyRichRankAdapter(getActivity(), richers));
        // Needs arguments that carry "fid"; getString on a null Bundle would throw.
        loadRichers(getArguments().getString("fid"));
        return view;
    }

    private void loadRichers(String fid) {
        NSRequestParams params = new NSRequestParams();
        params.put("type", "2");
        params.put("fid", fid);
        NSHttpClient.create().postRequest("https://api.liveshow.example/family/family/getFamilyRank", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                loadingLayout.setVisibility(View.GONE);
                // The list is cleared before parsing, so a malformed reply leaves it empty, or
                // holding only the rows parsed before the exception.
                richers.clear();
                try {
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    Gson gson = new Gson();
                    for (int i = 0; i < data.length(); i++) {
                        // Each array element goes back to a JSON string so that Gson can map it
                        // onto Family.
                        richers.add(gson.fromJson(data.getJSONObject(i).toString(), Family.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The reply can arrive after the fragment has detached; getActivity() is then null
                // and the list is left as it is.
                if (getActivity() != null) {
                    listView.setAdapter(new FamilyRichRankAdapter(getActivity(), richers));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                loadingLayout.setVisibility(View.GONE);
                CommonUtils.showCustomToast("网络连接超时，请重试");
            }
        });
    }
}
