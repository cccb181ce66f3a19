/*
 * Shows the users in a live room and lets a signed-in viewer open a card for any of them. The
 * lifecycle never starts a load: the caller sets the room with setRoomInfo and then calls
 * loadAudienceList. Each successful load parses the users, drops stealth users, sorts them by
 * weight, tops them up from extraUsers toward maxAudience and builds a fresh adapter with a click
 * listener. Join, leave and kick events then edit that adapter directly and are dropped until the
 * first load has succeeded.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.LiveAudienceAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AnchorUserCardDialog;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.LiveRoomView;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.WeightComparator;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间用户
 */
@SuppressLint("SimpleDateFormat")
public class AudienceListFragment extends Fragment {
	private ListView listView;

	private View loadingLayout;
	private LiveAudienceAdapter audienceAdapter;
	private ArrayList<UserBase> userList = new ArrayList<UserBase>();
	/**
	 * Users appended after the fetched ones, but only as many as fit below maxAudience.
	 */
	private ArrayList<UserBase> extraUsers = new ArrayList<UserBase>();
	private AnchorUserCardDialog userActionDialog;
	private LiveRoomView roomInfo;
	/**
	 * Target list size; fetched users beyond it are kept, and only the extra-user filler is
	 * limited.
	 */
	private int maxAudience;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.ns_live_audience_listview, container, false);
		initViews(rootView);
		return rootView;
	}

	@SuppressLint("HandlerLeak") @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Without a room, the request is sent with no rid parameter.
	 */
	public void setRoomInfo(LiveRoomView room) {
		roomInfo = room;
	}

	private void initViews(View view) {
		userActionDialog = new AnchorUserCardDialog();
		listView = (ListView) view.findViewById(R.id.listview);
		loadingLayout = view.findViewById(R.id.loading_layout);
	}

	public void loadAudienceList() {
		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();

		if(roomInfo != null) {
			params.put("rid", roomInfo.getRoomId());
		}
		params.put("os", "1");
		// Offset is always 0, so each load fetches the list from its start.
		params.put("offset", "0");

		if (null != ZalvoTiaApplication.currentUser) {
			params.put("token", ZalvoTiaApplication.currentUser.getToken());
		}

				client.getRequest("https://api.liveshow.example/room/getuserlist", params, new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The loading view is shown here and hidden again in both onSuccess and
						// onFailure.
						setLoading(true);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						setLoading(false);
						// The list is cleared before the body is checked, so it stays empty when
						// the body is null, has a non-200 code or fails to parse.
						userList.clear();
						if(responseString != null) {
							try {
								JSONObject result = new JSONObject(responseString);
								String code = result.optString("code");
								// The server's success marker is the string code "200"; any other
								// code only shows a toast.
								if("200".equals(code)) {
									JSONObject data = result.optJSONObject("data");
									JSONObject usersJsonObject = data != null ? data.optJSONObject("user") : null;
									if (usersJsonObject != null) {
										// The user object is keyed by arbitrary names; each value
										// holds an inner "user" object and a "weight", and entries
										// with no inner user are skipped.
										for (int i = 0; i < usersJsonObject.names().length(); i++) {
											JSONObject userBaseJsonObject = usersJsonObject.getJSONObject((String) usersJsonObject.names().get(i));
											//用户信息
											JSONObject userJsonObject = userBaseJsonObject.optJSONObject("user");
											if (userJsonObject == null) {
												continue;
											}
											//权重值
											int weight = userBaseJsonObject.optInt("weight");
											//解析用户信息
											UserBase user = parseUser(userJsonObject);
											//过滤隐身直播用户
											if(user.getStealthCard() != 1) {
												// The outer weight replaces the value that parseUser
												// copied from "identity".
												user.setWeight(weight);
												userList.add(user);
											}
										}
									}
									// Sets the JVM system property that selects the legacy merge
									// sort; being a system property, it stays set for the whole
									// process.
									System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
									Collections.sort(userList, WeightComparator.getInstance());
									// Free slots left; with maxAudience 50 and 42 fetched users
									// this is 8, and with 60 fetched users it is 0.
									int leftCount = maxAudience - userList.size() > 0 ? maxAudience - userList.size() : 0;
									if (null != extraUsers && extraUsers.size() != 0) {
										// Takes the smaller of free slots and available extras; 8
										// slots and 3 extras add 3.
										int wantFetchCount = leftCount > extraUsers.size() ? extraUsers.size() : leftCount;
										userList.addAll(extraUsers.subList(0, wantFetchCount));
									}
									//更新adapter数据
									audienceAdapter = new LiveAudienceAdapter(roomInfo,userList);
									// A fresh adapter is attached on each successful load,
									// replacing whatever the join and leave events had changed.
									listView.setAdapter(audienceAdapter);
									listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
											// Repeat taps are ignored according to isFastClick600.
											if (CommonUtils.isFastClick600()) {
												return;
											}
											listView.post(new Runnable() {
												@Override
												public void run() {
													// A viewer who is not signed in gets the login
													// prompt instead of a user card.
													if(ZalvoTiaApplication.currentUser==null){
														CommonUtils.initLoginHelper(getActivity(),ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_audience));
														return;
													}
													// Position indexes the adapter's current list, which
													// join and leave events may have changed since it
													// was built.
													UserBase clickedUser = audienceAdapter.getUsers().get(position);
													// Viewers with a manager level above 0 open the card
													// with 2, all others with 3.
													userActionDialog.showOperationPanel(getActivity(), ZalvoTiaApplication.currentUser.getManagerLevel()>0?2:3, AnchorUserCardDialog.MODE_USER_CARD, null, clickedUser, roomInfo.getRoomId(), "", null, null, null,roomInfo,0);
												}
											});

										}
									});
								} else {
									ToastUtil.showToast(getActivity(), "初始化信息失败，请重试");
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						setLoading(false);
						ToastUtil.showToast(getActivity(),"网络连接超时，请重试");
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Missing fields fall back to 0 or an empty string through the opt getters; weight starts from
	 * "identity" and is overwritten by the caller.
	 */
	private UserBase parseUser(JSONObject jsonObject) throws JSONException {
		UserBase user;
		user = new UserBase();
		user.setUid(jsonObject.optLong("uid"));
		user.setAccountid(jsonObject.optString("accountid"));
		user.setNickname(jsonObject.optString("nickname"));
		user.setAvatarUrl120(jsonObject.optString("headimage120"));
		user.setMoney(jsonObject.optInt("money"));
		user.setTokencoin(jsonObject.optInt("tokencoin"));
		user.setVipId(jsonObject.optInt("vipId"));
		user.setViplevel(jsonObject.optInt("viplevel"));
		user.setCarId(jsonObject.optInt("carId"));
		user.setWealth(jsonObject.optLong("wealth"));
		user.setOs(jsonObject.optInt("os"));
		user.setStealthCard(jsonObject.optInt("stealthCard"));
		user.setManagerLevel(jsonObject.optInt("managerlevel"));
		user.setWeight(jsonObject.optInt("identity"));
		user.setCredit(jsonObject.optString("credit"));
		return user;
	}

	/**
	 * Events that arrive before the first successful load are lost, because the adapter is still
	 * null.
	 */
	public void onUserJoin(ChatMessage msg) {
		if (audienceAdapter != null) {
			audienceAdapter.addUser(msg);
		}
	}

	public void onUserLeave(ChatMessage msg) {
		if (audienceAdapter != null) {
			audienceAdapter.removeUser(msg.getUid());
		}
	}

	public void onUserKicked(ChatMessage msg) {
		if (audienceAdapter != null) {
			// A kick removes the message's destination user, not its sender.
			audienceAdapter.removeUser(Long.valueOf(msg.getDstuid()));
		}
	}

	public void setLoading(boolean isLoading) {
		// Calls made before onCreateView are ignored, because the layout does not exist yet.
		if (null != loadingLayout) {
			if (isLoading) {
				loadingLayout.setVisibility(View.VISIBLE);
			} else {
				loadingLayout.setVisibility(View.GONE);
			}
		}
	}
}
