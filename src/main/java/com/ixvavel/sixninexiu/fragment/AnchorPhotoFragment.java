/*
 * Shows one user's photos in a paged list, lets the owner pick and delete photos, and controls
 * entry to a secret album by follow and guard status, offering a guard purchase when it is needed.
 * loadPhotos sends the current page. On page 0, handleSuccess replaces photoList and builds a new
 * adapter; on later pages it appends. page, photoList, photoAdapter, needRefresh and guardLevel
 * are shared between the request callbacks, the broadcast handler and the lifecycle methods.
 * AnchorPhotoAdapter's static reload flag tells other instances that a delete happened. onAddPhoto
 * does nothing until setAnchorInfo has supplied an anchor.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.AnchorPhotoAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPhotoDatas;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DialogHelper;
import com.ixvavel.sixninexiu.common.util.RenewGuardAdapter;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.view.NSListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播照片.
 *
 */
public class AnchorPhotoFragment extends BaseFragment implements AnchorPhotoAdapter.OnAddPhotoListener, NSListView.OnLoadMoreListener {
	
	private NSListView listView;
	private NSHttpClient httpClient;
	private AnchorPhotoAdapter photoAdapter;
	/**
	 * Page number sent with the next request. At 0 the response replaces the list. It becomes 1
	 * after the first non-empty page and goes up by one for each appended page.
	 */
	private int page = 0;
	// 主播id或用户id
	private String anchorUid;
	// 是否是从编辑照片页面跳过来
	// 1是,0否
	private int flag = 0;
	// 主播照片数据
	private ArrayList<AnchorPhotoInfo> photoList = new ArrayList<AnchorPhotoInfo>();
	private RelativeLayout deleteBar;
	private TextView selectedNumberText;
	/**
	 * Set by selectListener when the selection count changes; the delete bar opens its confirm
	 * dialog only while this is true.
	 */
	private boolean deleteEnabled = false;
	/**
	 * Taken from the guard field of each page-0 response with data, and set to 1 after a purchase;
	 * a following user with level 1 may open the secret album.
	 */
	public int guardLevel = 0;

	private Dialog buyDialog;// 购买进度对话框
	private AnchorInfo anchorInfo;
	private View rootView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		// needRefresh is set by the guard-success broadcast and cleared by the next successful
		// load, so a purchase made elsewhere shows up when the user returns.
		if(needRefresh) {
			page = 0;
			loadPhotos(false);
		}
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only once and cached, so the arguments are read only on the first
		// call; later calls return the same view.
		if(rootView == null) {
			anchorUid = getArguments().getString("uid");
			flag = getArguments().getInt("flag", 0);
			rootView =  super.onCreateView(inflater, container, savedInstanceState);
			initViews(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	    // Detaches the cached view from its old parent so onCreateView can return it again; a view
	    // that still has a parent cannot be added to a new container.
	    ViewGroup parent = (ViewGroup) rootView.getParent();
	    if (parent != null) {
	        parent.removeView(rootView);
	    }
	}

	
	private TextView noDataText;
	private View noDataView;
	private View loadingView;

	private void initViews(View rootView) {
		if (httpClient == null) {
			httpClient = NSHttpClient.create();
		}
		listView = (NSListView) rootView.findViewById(R.id.listview);
		deleteTitleBar = (RelativeLayout) rootView.findViewById(R.id.photo_delete_title_rl);
		backButton = (TextView) rootView.findViewById(R.id.photo_delete_back_btn);
		selectedNumberText = (TextView) rootView.findViewById(R.id.photo_delete_selected_number_tv);
		deleteBar = (RelativeLayout) rootView.findViewById(R.id.rl_photo_delete);
		deleteBar.setClickable(false);
		deleteBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm dialog appears only when at least one photo is selected.
				if (deleteEnabled) {
					CommonUtils.showConfirmDialog(getContext(), "确定", "取消", "是否确定删除", 1,
							new CommonUtils.DialogCallback() {
								@Override
								public void confirm(String result) {
									deletePhotos();
								}
								@Override
								public void cancle() {
								}
					});
				}
			}
		});
		// flag 1 means edit mode, where both delete bars are shown. Otherwise the bottom bar stays
		// INVISIBLE, keeping its space, while the title bar is GONE.
		if (flag == 1) {
			deleteBar.setVisibility(View.VISIBLE);
			deleteTitleBar.setVisibility(View.VISIBLE);
		} else {
			deleteBar.setVisibility(View.INVISIBLE);
			deleteTitleBar.setVisibility(View.GONE);
		}
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnchorPhotoFragment.this.getActivity().finish();
			}
		});
		
		noDataView = rootView.findViewById(R.id.no_data);
		noDataText = (TextView) rootView.findViewById(R.id.no_data_text);
		loadingView = rootView.findViewById(R.id.loading_layout);
		// The list calls onLoadMore on this fragment when the user scrolls to the end.
		listView.setInterface(this);
	}

	@SuppressLint("HandlerLeak") @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load always starts from page 0.
		page = 0;
		loadPhotos(false);
	}

	/**
	 * isRefresh true resets page to 0 and skips the full-screen loading view shown in onStart.
	 */
	public void loadPhotos(final boolean isRefresh) {
		if (isRefresh) {
			page = 0;
		}
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		// With no uid argument, the logged-in user's own photos are requested.
		if (TextUtils.isEmpty(anchorUid) && ZalvoTiaApplication.currentUser != null) {
			params.put("uid", ZalvoTiaApplication.currentUser.getUid());
		} else {
			params.put("uid", anchorUid);
		}
		params.put("page", page);
		if (ZalvoTiaApplication.currentUser != null) {
			params.put("token", ZalvoTiaApplication.currentUser.getToken());
		}
		params.put("type", 0);
		httpClient.getRequest("https://api.liveshow.example/dynamic/photo/getNewPhotoList", params, new BaseJsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				if(!isRefresh &&  AnchorPhotoFragment.this.page == 0) {
					loadingView.setVisibility(View.VISIBLE);
				}
			}
			
			// Returns null for malformed JSON, so handleSuccess treats it like an empty response.
			protected AnchorPhotoDatas parseDatas(String response, boolean isResponseSuccess) {
				Gson gson = new GsonBuilder().create();
				AnchorPhotoDatas result = null;
				try {
					result = gson.fromJson(response, AnchorPhotoDatas.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return result;
			};
			@Override
			protected Object parseResponse(String response, boolean isResponseSuccess) throws Throwable {
				return parseDatas(response, isResponseSuccess);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				handleSuccess(statusCode, headers, rawJsonResponse, (AnchorPhotoDatas)response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					Object errorResponse) {
				handleFailure(statusCode, headers, throwable, rawJsonData, (AnchorPhotoDatas) errorResponse);
			}

			public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorPhotoDatas response) {
				listView.hideFooter();
				loadingView.setVisibility(View.GONE);
				noDataView.setVisibility(View.GONE);
				needRefresh = false;
				// Page 0 rebuilds the list; any other page appends to it.
				if (AnchorPhotoFragment.this.page == 0) {
					if (response != null && response.getData() != null && getActivity() != null &&
							response.getData().getList() != null) {
						if (response.getData().getList().size() > 0) {
							AnchorPhotoFragment.this.page = 1;
							photoList.clear();
							photoList.addAll(response.getData().getList());
							// 密相加一个特殊位置
							if (response.getData().getCount5() > 0
									&& !TextUtils.isEmpty(response.getData().getPhotovault_url())) {
								// A photoType 5 entry holding the vault URL is put at index 0 as
								// the secret-album cell. For example, 3 photos with count5 = 2
								// give 4 rows, with the album cell first.
								AnchorPhotoInfo info = new AnchorPhotoInfo();
								info.setPhotoType(5);
								info.setPhotothumburl(response.getData().getPhotovault_url());
								photoList.add(0, info);
							}
							// A new adapter is created for each first page, so the old selection
							// is dropped and the counter is reset to 0.
							photoAdapter = new AnchorPhotoAdapter(getActivity(), photoList, flag, selectListener, anchorUid, AnchorPhotoFragment.this);
							listView.setAdapter(photoAdapter);
							selectListener.onSelectionChanged(0);
						} else {
							// With an empty list, only the album cell is shown when count5 > 0.
							// When count5 is 0, the previous list and adapter stay as they were
							// and the no-data view stays hidden.
							if (response.getData().getCount5() > 0) {
								// 仅存在一个密相
								photoList.clear();
								if (!TextUtils.isEmpty(response.getData().getPhotovault_url())) {
									AnchorPhotoInfo info = new AnchorPhotoInfo();
									info.setPhotoType(5);
									info.setPhotothumburl(response.getData().getPhotovault_url());
									photoList.add(0, info);
								}
								photoAdapter = new AnchorPhotoAdapter(getActivity(), photoList, flag, selectListener, anchorUid, AnchorPhotoFragment.this);
								listView.setAdapter(photoAdapter);
								selectListener.onSelectionChanged(0);
							}
						}
						guardLevel = response.getData().getGuard();
					} else {
						// A null response, null data or null list, or a detached activity, shows
						// the no-data text. The reload flag is raised for other instances.
						if (photoAdapter != null) {
							photoAdapter.notifyDataSetChanged();
							AnchorPhotoAdapter.setNeedReload(true);
						}
						noDataView.setVisibility(View.VISIBLE);
						noDataText.setText("暂无数据");
					}
				} else {
					// Loading ends for a null response or null data, or for an empty page while
					// more than 15 photos are held. For example, with 10 photos held, an empty
					// page changes nothing and leaves page as it was.
					if (response == null || response.getData() == null || 
							((response.getData().getList() == null || response.getData().getList().size() == 0)
							&& photoList != null && photoList
							.size() > 15)) {
						listView.setNoData(true);
						ToastUtil.showToast(getActivity(), "没有更多数据啦！");
					} else {
						if (response != null && response.getData() != null && response.getData().getList() != null
								&& response.getData().getList().size() != 0) {
							// page moves forward only when items arrived, so an empty reply asks
							// for the same page again.
							AnchorPhotoFragment.this.page++;
							if (photoAdapter != null) {
								photoList.addAll(response.getData().getList());
								photoAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}

			public void handleFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					AnchorPhotoDatas response) {
				// page is left unchanged on failure, so the next load retries the same page.
				throwable.printStackTrace();
				listView.hideFooter();
				loadingView.setVisibility(View.GONE);
				CommonUtils.showCustomToast("网络连接超时，请重试");
			}
		});
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		filter.addAction("PhotoShareActivity");
		filter.addAction("act_go_to_secret_album");
		filter.addAction("act_guard_success");
	}

	@Override
	public void onReceive(String action, int type, Bundle bundle) {
		// A share event reloads from page 0.
		if ("PhotoShareActivity".equals(action)) {
			page = 0;
			loadPhotos(false);
		} else if (TextUtils.equals("act_go_to_secret_album", action)) {
			onAddPhoto();
		} else if(TextUtils.equals("act_guard_success", action)) {
			// The reload waits until onResume, which runs it only if the flag is still set.
			needRefresh = true;
		}
	}
	@Override
	protected View inflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ns_live_anchor_photo_layout2, null, false);
	}

	/**
	 * Updates the selected-count label and switches the delete bar between grey (disabled) and
	 * blue (enabled).
	 */
	private AnchorPhotoAdapter.OnSelectionListener selectListener = new AnchorPhotoAdapter.OnSelectionListener() {

		@Override
		public void onSelectionChanged(int selectedNumber) {
			selectedNumberText.setText("选择照片（" + selectedNumber + "）");
			if (selectedNumber == 0) {
				deleteBar.setBackgroundColor(getResources().getColor(
						R.color.grey_2));
				deleteEnabled = false;
			} else {
				deleteBar.setBackgroundColor(getResources().getColor(
						R.color.blue));
				deleteEnabled = true;
			}
		}
	};

	/**
	 * Called from the delete confirm dialog, which opens only after the adapter has reported a
	 * non-zero selection, so photoAdapter is already set.
	 */
	public void deletePhotos() {
		if (httpClient == null) {
			httpClient = NSHttpClient.create();
		}
		NSRequestParams params = new NSRequestParams();
		final ArrayList<Long> selectedIds = photoAdapter.getSelectedIds();
		params.put("ids", selectedIds.toArray());
		httpClient.postRequest("https://api.liveshow.example/dynamic/photo/delPhoto", params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The dialog is stored so that both response callbacks can close it through
				// dismissProgress.
				progressDialog = CommonUtils.createLoadingDialog(
						getContext(), "删除中...", false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				dismissProgress();
				try {
					JSONObject json = new JSONObject(responseString);
					CommonUtils.showCustomToast(json.optString("message"));
					// On code 200, every selected id removes its first matching row.
					if (json.optInt("code") == 200) {
						for (int i = 0; i < selectedIds.size(); i++) {
							for (int j = 0; j < photoList.size(); j++) {
								if (photoList.get(j).getId() == selectedIds.get(i)) {
									photoList.remove(j);
									break;
								}
							}
						}
						refreshAfterDelete(selectedIds);
					} else {
						// On partial success, "data.suc" lists the deleted entries. Rows are
						// removed by matching each reported id, and each reported id is also
						// taken out of the selection list. The rows still
						// selected are then unchecked.
						JSONObject data = json.optJSONObject("data");
						// For example, with ids 4, 7 and 9 selected and suc = [4, 9], rows 4 and 9
						// are removed and row 7 is unchecked. A missing or empty suc leaves the
						// list untouched, and only the message toast is shown.
						JSONArray array = data != null ? data.optJSONArray("suc") : null;
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								long id = array.optLong(i);
								for (int j = 0; j < photoList.size(); j++) {
									if (photoList.get(j).getId() == id) {
										photoList.remove(j);
										break;
									}
								}
								// Long.valueOf makes this call remove(Object); a plain long would
								// be narrowed into the remove(int index) overload.
								selectedIds.remove(Long.valueOf(id));
							}
							for (int i = 0; i < selectedIds.size(); i++) {
								for (int j = 0; j < photoList.size(); j++) {
									if (photoList.get(j).getId() == selectedIds.get(i)) {
										photoList.get(j).setSelect(false);
										break;
									}
								}
							}
							refreshAfterDelete(selectedIds);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CommonUtils.showCustomToast("解析数据出错，请重试！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dismissProgress();
				CommonUtils.showCustomToast("服务器出错，请重试！");
			}
		});
	}

	/**
	 * 刷新照片列表.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Only in view mode (flag 0), and only when another instance raised the shared reload
		// flag. The flag is cleared after the reload starts.
		if (photoAdapter != null && flag == 0 && AnchorPhotoAdapter.getNeedReload()) {
			page = 0;
			loadPhotos(false);
			AnchorPhotoAdapter.setNeedReload(false);
		}
	}

	private Dialog progressDialog;

	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private TextView backButton;
	private RelativeLayout deleteTitleBar;

	/**
	 * Redraws the list, raises the shared reload flag so view-mode instances reload in onStart,
	 * empties the given selection list and resets the counter to 0.
	 */
	private void refreshAfterDelete(final ArrayList<Long> selectedIds) {
		photoAdapter.notifyDataSetChanged();
		AnchorPhotoAdapter.setNeedReload(true);
		selectedIds.clear();
		selectListener.onSelectionChanged(0);
	}

	@Override
	public void onLoadMore() {
		loadPhotos(false);
	}

	private boolean needRefresh = false;
	@Override
	public void onAddPhoto() {
		// The account owner always gets in. A non-follower gets a toast. A follower gets in with
		// guardLevel 1 and otherwise sees the guard price dialog. Any other isfollow value does
		// nothing.
		if (anchorInfo != null) {
			// 本人或者主播本人可进入相册
			if(getActivity() != null && ZalvoTiaApplication.currentUser != null
					&& TextUtils.equals(ZalvoTiaApplication.currentUser.getUid() + "",anchorInfo.getUid())) {
				Intent intent = new Intent(getActivity(), SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT",
						SecretAlbumFragment.class);
				Bundle bundle = new Bundle();
				bundle.putString("uid",  anchorUid);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			} else if (anchorInfo.getIsfollow() == 0) {
				ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "需要关注并开通守护后可解锁该相册!");
			} else if (anchorInfo.getIsfollow() == 1) {
				if (guardLevel == 1) {
					// 进入密相列表
					if(getActivity() != null && anchorInfo != null) {
						Intent intent = new Intent(getActivity(), SubPageActivity.class);
						intent.putExtra("CLASSFRAMENT",
								SecretAlbumFragment.class);
						Bundle bundle = new Bundle();
						bundle.putString("uid",  anchorUid);
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					}
				} else {
					// 弹出开通守护对话框
					if(getActivity() != null && anchorInfo != null)
						showGuardPriceDialog();
				}
			}
		}
	}

	/**
	 * 显示守护价格弹窗
	 */
	private void showGuardPriceDialog() {
		// Two parallel four-entry lists go to the guard dialog with the two guard labels.
		// onConfirm passes the chosen root type and month count to buyGuard.
		ArrayList<Integer> normalPrices = new ArrayList<>();
		normalPrices.add(299000);
		normalPrices.add(897000);
		normalPrices.add(1794000);
		normalPrices.add(3588000);

		ArrayList<Integer> moneyPirces = new ArrayList<>();
		moneyPirces.add(499000);
		moneyPirces.add(1497000);
		moneyPirces.add(2994000);
		moneyPirces.add(5988000);
		new RenewGuardAdapter(getActivity(), false, normalPrices, moneyPirces, "普通守护","钻石守护", Boolean.TRUE, RenewGuardAdapter.MODE_OPEN) {
			@Override
			protected void onConfirm(int rootType, int month) {
				buyGuard(rootType,month);
			}
		};
	}

	/**
	 * rootType 0 and 1 each select a gid; any other value sends gid 0. A separate client is
	 * created for this request.
	 */
	private void buyGuard(int rootType,int month)
	{
		if(ZalvoTiaApplication.currentUser==null)
		{
			CommonUtils.showCustomToast("请登录！");
			return;
		}
		NSHttpClient httpClient= NSHttpClient.create();
		NSRequestParams reqParms=new NSRequestParams();
		int gid=0;
		if(rootType==0)
		{
			gid=90001;
		}else if(rootType==1)
		{
			gid=90003;
		}
		reqParms.put("month",month);
		reqParms.put("gid",gid);
		reqParms.put("anchor_uid",anchorInfo.getUid());
		httpClient.getRequest("https://api.liveshow.example/shop/buyGuard",reqParms, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				Log.e("buynobel","start");
				buyDialog = CommonUtils.createLoadingDialog(
						getActivity(), "购买中...", true);
				buyDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String resultJson) {
				Log.e("buynobel","onSuccess"+resultJson);
				buyDialog.dismiss();
				try {
					// A null body is skipped with no toast.
					if(resultJson!=null)
					{
						JSONObject rootJson=new JSONObject(resultJson);
						String code=rootJson.optString("code");
						handleBuyResult(code,rootJson);
					}
				}catch (Exception e)
				{
					e.printStackTrace();
					CommonUtils.showCustomToast("购买失败，请重试！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
				Log.e("buyvip","onFailure"+rawJsonData);
				CommonUtils.showCustomToast("网络连接超时");
			}
		});
	}

	//处理用户购买的结果
	private void handleBuyResult(String code,JSONObject rootJson)
	{
		// The code is compared as a string. 4305 and 4301 each get their own handling, and any
		// other code shows a generic failure toast.
		if("200".equals(code))
		{
			CommonUtils.showCustomToast("购买成功");
			JSONArray dataArray=rootJson.optJSONArray("data");
			// A success reply without a "data" array leaves the stored balances as they are.
			if(dataArray!=null && dataArray.length()>0)
			{
				try {
					JSONObject data=dataArray.getJSONObject(0);
					if(ZalvoTiaApplication.currentUser!=null)
					{
						ZalvoTiaApplication.currentUser.setMoney(data.optLong("money"));
						ZalvoTiaApplication.currentUser.setTokencoin(data.optLong("tokencoin"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			//通知守护购买成功
			Bundle bundle = new Bundle();
			bundle.putString("id", anchorInfo.getUid());
			// guardLevel is raised at once so the album opens without a reload. The broadcast also
			// sets needRefresh in every fragment registered for this action.
			guardLevel = 1;
			MessageBus.getInstance().post("act_guard_success",Broadcaster.DEFAULT_TYPE,bundle);
		}
		else if("4305".equals(code))
		{
			CommonUtils.showCustomToast("已经存在欲购买的贵族守护，或者已存在的比欲购买的等级高");
		}
		else if("4301".equals(code))
		{
			DialogHelper.showPayGuide(getActivity(), 0);
		}else
		{
			CommonUtils.showCustomToast("购买失败");
		}
	}


	public void setAnchorInfo(AnchorInfo anchorInfo) {
		this.anchorInfo = anchorInfo;
	}

	/**
	 * page is not reset, so after a successful load this fetches the next page instead of
	 * reloading.
	 */
	public void refresh() {
		loadPhotos(false);
	}

	/**
	 * When an adapter exists, the back key is handed to it; otherwise the activity is finished
	 * unless it is already finishing.
	 */
	public void handleBack() {
		DebugLog.error("监听返回按键");
		if (photoAdapter != null) {
			photoAdapter.handleBack();
		} else {
			if (getActivity() != null && !getActivity().isFinishing()) {
				getActivity().finish();
			}
		}
	}

	@Override
	public boolean registerReceiver() {
		return true;
	}
	@Override
	public String getFragmentTag() {
		return "主播相册";
	}
}
