/*
 * Shows three ranking positions for one family. initViews reads the family id from the fragment
 * arguments and binds the views, and onCreateView then requests the ranking for that id. Each
 * value is written into its TextView as 第N名. The loading layout stays visible from view setup
 * until the request succeeds or fails.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家族荣誉
 */

public class FamilyHonourFragment extends BaseFragment {

	private TextView titleView;
	private View loadingLayout;
	private String familyId;
	private TextView consumeView,anchorNumsView,richNumsView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// initViews must run first, because it sets familyId, which loadHonour sends.
		initViews(rootView);
		loadHonour(familyId);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected View inflate(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.family_honour, null);
		return view;
	}
	
	private void initViews(View mView){
		// The arguments must be non-null and hold "fid". A missing key yields null, and that null
		// is still appended to the request URL.
		familyId = getArguments().getString("fid");
		titleView = (TextView)mView.findViewById(R.id.title);
		titleView.setText("家族排行");
		mView.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.title_bottom_splite_view).setVisibility(View.VISIBLE);
		loadingLayout = mView.findViewById(R.id.loading_layout);
		loadingLayout.setVisibility(View.VISIBLE);
		
		consumeView = (TextView)mView.findViewById(R.id.tv_consume);
		anchorNumsView = (TextView)mView.findViewById(R.id.tv_anchorNums);
		richNumsView = (TextView)mView.findViewById(R.id.tv_richNums);
	}
	
	/**
	 * 家族荣誉排名
	 * @param fid 家族id
	 */
	private void loadHonour(String fid) {
		NSHttpClient netClient = NSHttpClient.create();
		NSRequestParams requestParams = new NSRequestParams();
		// The id is concatenated into the query string as given, and the POST body carries no
		// parameters.
		String url = "http://api.showhall.example/family/family/familyHonor?fid=" + fid;
		netClient.postRequest(url, requestParams, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The loading layout is hidden before parsing, so it disappears even when the body
				// cannot be parsed.
				loadingLayout.setVisibility(View.GONE);
				if (responseString != null) {
					try {
						JSONObject json = new JSONObject(responseString);
						JSONObject jsonObject = json.getJSONObject("data");
						if (jsonObject != null) {
							// getString throws JSONException for a missing key. Fields set before
							// that point keep their new text, and later ones keep their layout
							// text. For example, a consume of "3" is shown as 第3名.
							String consume = jsonObject.getString("consume");
							consumeView.setText("第" + consume + "名");
							String anchorNums = jsonObject.getString("anchorNums");
							anchorNumsView.setText("第" + anchorNums + "名");
							String richNums = jsonObject.getString("richNums");
							richNumsView.setText("第" + richNums + "名");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Failure also hides the loading layout, then shows a retry toast.
				loadingLayout.setVisibility(View.GONE);
				CommonUtils.showCustomToast("网络连接超时，请重试");
			}

			@Override
			public void onStart() {
				super.onStart();
				// Shows the loading layout again when the request begins.
				loadingLayout.setVisibility(View.VISIBLE);
			}
		});
	}
}
