/*
 * Shows the signed-in user's profile (ids, wealth level, VIP tier, nickname, sex, location and
 * avatar) and lets the user edit it. Nickname, sex and location edits are only held in the views,
 * mProvince/mCity and the hasContentModify/isModifyUserName flags until the save label is tapped;
 * the update request then writes them back to the in-memory user, the cache manager and the
 * "user_edit" preferences, and finishes the activity. The avatar follows its own chain: camera or
 * gallery, then crop into uploadUri, then an upload-token request, then the file upload, then a
 * message to mHandler that updates the head image. The save and upload flows share the single
 * mDialog loading dialog.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.PopItemAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UploadToken;
import com.ixvavel.sixninexiu.bean.UploadTokenResult;
import com.ixvavel.sixninexiu.common.listener.InputDialogCallback;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.fragment.GenderEditFragment;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every tappable row itself through onClick; sub-pages are started for a result and their
 * answers arrive in onActivityResult, keyed by request code.
 */
public class EditUserInfoActivity extends BaseActivity implements android.view.View.OnClickListener {
	private static final String TAG = "EditUserInfoActivity";
	private TextView tvNickName;
	private TextView tvSex;
	/**
	 * Location sent on save; these defaults are overwritten by initLocationInfo in onCreate and by
	 * the city picker result.
	 */
	private String mProvince = "北京", mCity = "北京";
	private SharedPreferences userInfoSp;
	private SharedPreferences sharedPreferences;
	/**
	 * Preferences file whose "sex", "provice" and "city" keys are written after a successful save
	 * and read back as fallbacks when the user object lacks those values.
	 */
	private static final String SP_NAME_USEREDIT = "user_edit";
	/**
	 * Set by any edit; decides whether back or the left button asks to save before leaving.
	 */
	private boolean hasContentModify = false;
	/**
	 * When true, saving validates the nickname text and sends it.
	 */
	private boolean isModifyUserName = false;
	private TextView tvAddress;
	private ImageView ivHead;
	private TextView tvShortNextLevel;
	private TextView tvUserId;
	private ImageView ivUserLevelIcon;
	private TextView tvAccountName;
	private static final String KEY_USERINFO_SEX = "sex";
	private static final String KEY_USERINFO_PROVICE = "provice";
	private static final String KEY_USERINFO_CITY = "city";

	/**
	 * MediaStore entry created by takePhoto; used as the photo source when the camera result
	 * carries no data URI.
	 */
	private Uri photoUri;

	/**
	 * Request codes 1 to 3 do not clash with the literal codes 200 (city) and 110 (gender) used
	 * elsewhere in this activity.
	 */
	private int REQUEST_PHOTO = 1;
	private int REQUEST_CAMERA = 2;
	private int REQUEST_PICKED = 3;
	/**
	 * Crop output file, fixed once per activity instance in onCreate; the REQUEST_PICKED result
	 * reads the cropped image from here.
	 */
	private Uri uploadUri;
	/**
	 * One loading dialog shared by save and avatar upload; getUploadToken reuses it, keeping the
	 * text it was created with.
	 */
	private Dialog mDialog;
	private TextView tv_right;
	private TextView tv_id_copy, tv_account_copy;
	private TextView tv_priority;
	private View rl_user_priority;
	private String[] sexArray;
	/**
	 * Refilled on each successful token response; only its first entry is used.
	 */
	private List<UploadToken> uploadTokenList = new ArrayList<>();
	/**
	 * VIP index passed to the shop page as "toVIP"; set by initPriority.
	 */
	private int currentVipLevel = 0;
	/**
	 * Binds views and listeners, then fills them from ZalvoTiaApplication.currentUser, using empty
	 * or hidden fields when no user is signed in.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = (TextView) findViewById(R.id.title);
		tv_right = (TextView) findViewById(R.id.right_tv);

		tv_right.setText("保存");
		title.setText("编辑资料");
		findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
		tvNickName = ((TextView) findViewById(R.id.tv_nickname));
		tvSex = (TextView) findViewById(R.id.tv_sex);
		sexArray = getResources().getStringArray(R.array.sex_select);
		tvAddress = (TextView) findViewById(R.id.tv_city);
		ivHead = (ImageView) findViewById(R.id.iv_user_head);
		ivHead.setImageResource(R.drawable.icon_default_avatar);
		tvShortNextLevel = (TextView) findViewById(R.id.tv_short_next_level);
		tvUserId = (TextView) findViewById(R.id.tv_user_id);
		tvAccountName = (TextView) findViewById(R.id.tv_user_account_id);
		ivUserLevelIcon = (ImageView) findViewById(R.id.iv_userlevel_icon);
		tv_id_copy = (TextView) findViewById(R.id.tv_id_copy);
		tv_account_copy = (TextView) findViewById(R.id.tv_account_copy);
		tv_priority = (TextView) findViewById(R.id.tv_priority);
		rl_user_priority = findViewById(R.id.rl_user_priority);
		if (ZalvoTiaApplication.currentUser!= null){
			tvUserId.setText(""+ ZalvoTiaApplication.currentUser.getUid());
			tvAccountName.setText(""+ ZalvoTiaApplication.currentUser.getAccountid());
			// Gold still needed for the next level is next-level value minus current wealth, e.g.
			// 1500 - 1200 shows 300.
			tvShortNextLevel.setText(getResources().getString(R.string.personal_short_gold, "" + (ZalvoTiaApplication.currentUser.getNextlevelvalues() - ZalvoTiaApplication.currentUser.getWealth())));
			ivUserLevelIcon.setImageResource(DisplayUtil.getUserLevelIcon(ZalvoTiaApplication.currentUser.getWealthlevel()));
		} else {
			tvUserId.setText("");
			tvAccountName.setText("");
			tvShortNextLevel.setVisibility(View.GONE);
			ivUserLevelIcon.setVisibility(View.GONE);
		}
		findViewById(R.id.rl_user_level).setOnClickListener(this);
		findViewById(R.id.layout_city).setOnClickListener(this);
		findViewById(R.id.layout_nickname).setOnClickListener(this);
		findViewById(R.id.layout_head).setOnClickListener(this);
		findViewById(R.id.layout_sex).setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
		rl_user_priority.setOnClickListener(this);
		tv_id_copy.setOnClickListener(this);
		tv_account_copy.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		// Must be assigned before initSexTextView and initLocationInfo, which both read their
		// fallbacks from it.
		userInfoSp = this.getSharedPreferences(SP_NAME_USEREDIT, Context.MODE_PRIVATE);


		initSexTextView();
		if (ZalvoTiaApplication.currentUser != null && DisplayUtil.isValidString(ZalvoTiaApplication.currentUser.getNickname())) {
			tvNickName.setText(ZalvoTiaApplication.currentUser.getNickname());
		} else {
			tvNickName.setText("未填写");
		}

		initLocationInfo();
		if (ZalvoTiaApplication.currentUser != null) {
			displayImage(ivHead, ZalvoTiaApplication.currentUser.getAvatarUrl120());
		}

		// The crop target file is named from the current time in milliseconds, so each activity
		// instance writes a new file.
		File dir = new File(DisplayUtil.getDynamicDir(this));
		uploadUri = Uri.parse("file://" + new File(dir, System.currentTimeMillis() + ".jpg").toString());
		initPriority();

	}

	/**
	 * Maps the user's VIP id to a label and a shop index: 800002, 800003 and 800004 give levels 1,
	 * 2 and 3; 800001 gives level 0, as do no user and any other id.
	 */
	private void initPriority() {
		if (ZalvoTiaApplication.currentUser == null){
			tv_priority.setText("无特权");
			currentVipLevel = 0;
		}else if (ZalvoTiaApplication.currentUser.getVipId() == 800001) {
			tv_priority.setText("黄金VIP");
			currentVipLevel = 0;
		}
		else if (ZalvoTiaApplication.currentUser.getVipId() == 800002) {
			tv_priority.setText("白金VIP");
			currentVipLevel = 1;
		}
		else if (ZalvoTiaApplication.currentUser.getVipId() == 800003) {
			tv_priority.setText("钻石VIP");
			currentVipLevel = 2;
		}
		else if (ZalvoTiaApplication.currentUser.getVipId() == 800004) {
			tv_priority.setText("至尊VIP");
			currentVipLevel = 3;
		}
		else {
			tv_priority.setText("无特权");
			currentVipLevel = 0;
		}

	}

	/**
	 * Uses the user's province and city only when both are non-empty; otherwise both come from
	 * preferences, defaulting to "北京".
	 */
	public void initLocationInfo() {
		if (ZalvoTiaApplication.currentUser != null && !TextUtils.isEmpty(ZalvoTiaApplication.currentUser.getProvince()) && !TextUtils.isEmpty(ZalvoTiaApplication.currentUser.getCity())) {
			mProvince = ZalvoTiaApplication.currentUser.getProvince();
			mCity = ZalvoTiaApplication.currentUser.getCity();
		} else {
			mProvince = userInfoSp.getString(KEY_USERINFO_PROVICE, "北京");
			mCity = userInfoSp.getString(KEY_USERINFO_CITY, "北京");
		}
		tvAddress.setText(mProvince + "  " + mCity);
		// The label trims to empty only when both stored values were empty strings; a fixed
		// default label is then shown.
		if (tvAddress.getText().toString().trim().equals(""))
			tvAddress.setText("北京 北京");
	}

	/**
	 * init the sex textview when activity created
	 */
	public void initSexTextView() {
		// Without a user the label is "未知", which save maps to "2", but save returns early with no
		// user anyway.
		if (ZalvoTiaApplication.currentUser == null) {
			tvSex.setText("未知");
			return;
		}

		// Server sex "1" shows "男", any other non-empty value shows "女"; an empty value falls back
		// to the label saved in preferences, default "男".
		String sex = TextUtils.isEmpty(ZalvoTiaApplication.currentUser.getSex()) ? userInfoSp.getString(KEY_USERINFO_SEX, "男") : (ZalvoTiaApplication.currentUser.getSex().equals("1") ? "男" : "女");
		tvSex.setText(sex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				// Leaving with unsaved edits goes through the save prompt instead of closing
				// directly.
				if (hasContentModify) {
					showModifyDialog();
				} else {
					finish();
				}
				break;
			case R.id.layout_nickname:
				showEditNickNameDialog();
				break;
			case R.id.layout_head:
				uploadHeadIcon();
				break;
			case R.id.layout_sex:
				// The gender page gets the current label and answers under request code 110 with
				// an int "gender" extra.
				Intent intent1 = new Intent(EditUserInfoActivity.this, SubPageActivity.class);
				intent1.putExtra("CLASSFRAMENT", GenderEditFragment.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("gender", tvSex.getText().toString());
				intent1.putExtras(bundle1);
				startActivityForResult(intent1, 110);
				break;
			case R.id.layout_city:
				Intent intent2 = new Intent(EditUserInfoActivity.this, PositionActivity.class);
				// The position picker answers under request code 200 with "provice" and "city"
				// extras.
				startActivityForResult(intent2, 200);
				break;
			case R.id.right_tv:
				// Passes the nickname flag so the nickname is only checked and sent when it was
				// edited.
				doUpdateUserInfoTask(isModifyUserName);
				break;
			case R.id.rl_user_level:
				Intent intent = new Intent(this, AdvertiseActivity.class);
				intent.putExtra("url", "http://www.liveshow.example/mobileapp/mobile_wealth");
				intent.putExtra("title", "我的等级");
				intent.putExtra("advertiseMentTitle", "我的等级");
				intent.putExtra("noShare", true);
				startActivity(intent);
				break;
			case R.id.tv_id_copy:
				// Copies the shown id text, which is an empty string when no user was signed in.
				ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clip.setText(tvUserId.getText().toString());
				//复制
				Toast.makeText(ZalvoTiaApplication.appContext, "复制成功", Toast.LENGTH_SHORT).show();
				break;
			case R.id.tv_account_copy:
				ClipboardManager clipAccount = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipAccount.setText(tvAccountName.getText().toString());
				//复制
				Toast.makeText(ZalvoTiaApplication.appContext, "复制成功", Toast.LENGTH_SHORT).show();
				break;
			case R.id.rl_user_priority:
				// Opens the shop page preselected at the user's VIP index from initPriority.
				Intent intent3 = new Intent(EditUserInfoActivity.this, SubPageActivity.class);
				intent3.putExtra("CLASSFRAMENT", ShopFragment.class);
				Bundle bundle = new Bundle();
				bundle.putInt("toVIP", currentVipLevel);
				intent3.putExtras(bundle);
				startActivity(intent3);
			default:
				break;
		}
	}


	/**
	 * update the user info
	 */
	private void doUpdateUserInfoTask(final boolean isUpdateUserName) {
		// Builds the update request from the current labels and fields; no request is sent without
		// a signed-in user or with a bad nickname length.
		if (ZalvoTiaApplication.currentUser == null) {
			return;
		}
		NSRequestParams mRequestParams = new NSRequestParams();
		mRequestParams.put("token", ZalvoTiaApplication.currentUser.getToken());
		final String newName = tvNickName.getText().toString().trim();
		// Length is counted in Java chars after trimming, e.g. "ab" (2) or "abcdefgh" (8) shows
		// the toast and sends nothing.
		if (isUpdateUserName) {
			int length = newName.length();
			if (length < 3 || length > 7) {
				DisplayUtil.showCustomToast("昵称长度只能是3~7个字符");
				return;
			}
			mRequestParams.put("nickname", newName);
		}
		// Only the label "男" is sent as "1"; every other label, including "女", is sent as "2".
		if (tvSex.getText().toString().equals("男")) {
			mRequestParams.put("sex", "1");
		} else
			mRequestParams.put("sex", "2");
		mRequestParams.put("province", mProvince);
		mRequestParams.put("city", mCity);

		// The dialog is created in onStart, which runs before the request completes. Both
		// onSuccess and onFailure therefore expect mDialog to be non-null.
		NSHttpClient.create().getRequest("https://api.liveshow.example/user/updateuserinfo", mRequestParams, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				mDialog = DisplayUtil.createLoadingDialog(EditUserInfoActivity.this, "保存中...", true);
				mDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (mDialog.isShowing())
					mDialog.dismiss();
				// A null body closes the dialog with no message and leaves the activity open.
				if (responseString != null) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						int code = jsonObject.optInt("code");
						// On code 200 the edits are applied locally, then the activity closes;
						// every other code shows a toast and keeps the edits on screen.
						if (200 == code) {
							DisplayUtil.showCustomToast("更新成功");

							SharedPreferences.Editor userinfoEditor = userInfoSp.edit();
							if (isUpdateUserName) {
								ZalvoTiaApplication.currentUser.setNickname(newName);
								userinfoEditor.putString("nickname", newName);
							}
							ZalvoTiaApplication.currentUser.setSex(tvSex.getText().toString().equals("男") ? "1" : "2");
							ZalvoTiaApplication.currentUser.setProvince(mProvince);
							ZalvoTiaApplication.currentUser.setCity(mCity);
							// Persists the updated user through the cache manager so the change is
							// kept beyond the in-memory object.
							ZalvoTiaApplication.cacheManager.saveUser(ZalvoTiaApplication.currentUser);

							// Preferences store the sex as its display label, which is what
							// initSexTextView reads back as its fallback.
							userinfoEditor.putString("sex", tvSex.getText().toString());
							userinfoEditor.putString("provice", mProvince);
							userinfoEditor.putString("city", mCity);
							userinfoEditor.commit();
							finish();
						} else if (4501 == code)
							DisplayUtil.showCustomToast("新昵称不能为空");
						else if (4502 == code)
							DisplayUtil.showCustomToast("新昵称含敏感词，请重新输入");
						else if (4503 == code)
							DisplayUtil.showCustomToast("昵称长度只能是3~7个字符");
						else if (4504 == code)
							DisplayUtil.showCustomToast("该昵称已被占用");
						else if (4505 == code)
							DisplayUtil.showCustomToast("修改昵称失败，请重新提交");
						else {
							// optString gives an empty string if "message" is absent, and the
							// default text is shown instead.
							String msg = jsonObject.optString("message");
							if (TextUtils.isEmpty(msg))
								msg = "修改失败！";
							DisplayUtil.showCustomToast(msg);
						}
					} catch (Exception e) {
						// A malformed body is only logged; the dialog is already closed and the
						// activity stays open.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				if (mDialog.isShowing())
					mDialog.dismiss();
				// Any transport failure shows the same timeout message whatever the cause.
				DisplayUtil.showCustomToast("网络连接超时");
			}
		});

	}

	/**
	 * Routes each sub-page answer by request code: city, camera, gallery, crop and gender.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				// Any accepted city change counts as an edit and makes the save label visible.
				hasContentModify = true;
				if (hasContentModify || isModifyUserName) {
					tv_right.setVisibility(View.VISIBLE);
				} else {
					tv_right.setVisibility(View.GONE);
				}
				tvAddress.setText("");
				// Both fields are replaced from the picker's extras and shown as province, one
				// space, city.
				mProvince = data.getStringExtra("provice");
				tvAddress.append(mProvince);
				tvAddress.append(" ");
				mCity = data.getStringExtra("city");
				tvAddress.append(mCity);
			}
		} else if (requestCode == REQUEST_CAMERA) {
			if (resultCode == RESULT_OK) {
				// The camera may return the image as intent data; otherwise the MediaStore entry
				// made in takePhoto is cropped.
				Uri uri = null;
				if (data != null && data.getData() != null) {
					uri = data.getData();
				}
				if (uri == null) {
					if (photoUri != null) {
						uri = photoUri;
					}
				}
				doCropPhoto(uri);
			}
			// This branch returns before the super call, unlike the other request codes.
			return;
		} else if (requestCode == REQUEST_PHOTO) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					doCropPhoto(data.getData());
				}

			}

		} else if (requestCode == REQUEST_PICKED) {
			if (resultCode == RESULT_OK) {
				if (uploadUri != null) {
					// The crop activity writes into uploadUri, so the upload only starts when that
					// file exists.
					File file = new File(uploadUri.getPath());

					if (file != null && file.exists()) {
						getUploadToken(file);
					} else {
						DisplayUtil.showCustomToast("图片存储异常");
					}
				}
			}
		} else if (requestCode == 110 && data != null) {
			// The gender answer is handled whenever data is present, without checking resultCode;
			// 1 and 2 set the label, any other value leaves it unchanged.
			int gender = data.getIntExtra("gender", 0);
			Log.e("RRRRRR", "gender ==" + gender);
			hasContentModify = true;
			// The nickname flag is left as it is, so the nickname is validated and sent only
			// when it was edited.
			if (hasContentModify || isModifyUserName) {
				tv_right.setVisibility(View.VISIBLE);
			} else {
				tv_right.setVisibility(View.GONE);
			}
			switch (gender) {
				case 1:
					tvSex.setText("男");
					break;
				case 2:
					tvSex.setText("女");
					break;
				default:
					break;
			}
		}

		// Passes every non-camera result on to the base activity.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a GET upload URL with os, device id, request time, an optional token and an ncode
	 * key, for head images.
	 */
	public String uploadImageMakePostURL() {
		String time = DisplayUtil.currentTimeMillisString();
		StringBuffer buffer = new StringBuffer("http://upload.liveshow.example/uploadImage.php");
		buffer.append("?os=1");
		buffer.append("&imei="+ ZalvoTiaApplication.deviceIdentity);
		buffer.append("&reqtime=" + time);
		// ncode is built from the token (if any), the device id, the os and the request time
		if (ZalvoTiaApplication.currentUser != null && !TextUtils.isEmpty(ZalvoTiaApplication.currentUser.getToken())) {
			// With a token the key input is token + device id + "1" + time, e.g. token "t", id
			// "d", time "5" gives buildKey("td15").
			buffer.append("&token=" + ZalvoTiaApplication.currentUser.getToken()+ "&ncode="+DisplayUtil.buildKey(ZalvoTiaApplication.currentUser.getToken() + ZalvoTiaApplication.deviceIdentity + "1" + time));
		} else {
			buffer.append("&ncode=" + DisplayUtil.buildKey(ZalvoTiaApplication.deviceIdentity + "1" + time));
		}
		buffer.append("&img_path=headimage");
		buffer.append("&way=1");
		return buffer.toString();
	}

	private void displayImage(ImageView view, String imageUrl) {
		ZalvoTiaApplication.displayImage(view,imageUrl);
	}

	@Override
	public void onDestroy() {
		// Dismisses the shared dialog so it does not outlive the activity's window.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected String getActStatisticsTag() {
		return getClass().getSimpleName();
	}

	/**
	 * Shows a three-item menu for the avatar: camera, gallery and cancel, in that order.
	 */
	private void uploadHeadIcon() {
		String[] itemsPop = {getString(R.string.update_icon_camera), getString(R.string.update_icon_gallery), getString(R.string.cancel)};
		final AlertDialog aDialog = new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog).create();
		aDialog.show();
		final Window popW = aDialog.getWindow();
		View inflate = getLayoutInflater().inflate(R.layout.shop_poplayout, null);
		popW.setContentView(inflate);
		TextView tvTitle = (TextView) inflate.findViewById(R.id.vipName);
		tvTitle.setText("上传头像");
		ListView lvMenu = (ListView) inflate.findViewById(R.id.shop_pop_listview);
		PopItemAdapter popAdapter = new PopItemAdapter(this, itemsPop);
		lvMenu.setAdapter(popAdapter);
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Camera and gallery both need mounted external storage; when it is missing the
				// toast is shown and the menu stays open because dismiss is skipped.
				if (position == 0) {
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Toast.makeText(EditUserInfoActivity.this, "未检测到sd卡", Toast.LENGTH_SHORT).show();
						return;
					}
					takePhoto();
				} else if (position == 1) {
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Toast.makeText(EditUserInfoActivity.this, "未检测到sd卡", Toast.LENGTH_SHORT).show();
						return;
					}
					invokePhoto();
				}
				// Position 2, the cancel item, reaches only this dismiss.
				aDialog.dismiss();

			}
		});

	}

	/**
	 * Opens an image picker; if no app handles the intent, the exception is swallowed and nothing
	 * happens.
	 */
	protected void invokePhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		try {
			startActivityForResult(intent, REQUEST_PHOTO);
		} catch (ActivityNotFoundException e) {

		}

	}

	/**
	 * Creates an empty MediaStore image entry titled with the current timestamp and asks the
	 * camera to write into it, keeping the URI in photoUri for the result.
	 */
	protected void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String date = sdf.format(new Date());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, date);
		photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * Starts the crop step; with no crop handler installed the exception is swallowed and no
	 * upload happens.
	 */
	protected void doCropPhoto(Uri contentUri) {
		Intent intent = getCropImageIntent(contentUri);
		try {
			startActivityForResult(intent, REQUEST_PICKED);
		} catch (ActivityNotFoundException e) {

		}
	}

	/**
	 * Requests a square 200 by 200 JPEG crop written to uploadUri rather than returned in the
	 * result intent.
	 */
	private Intent getCropImageIntent(Uri contentUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(contentUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uploadUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		return intent;
	}


	/**
	 * Supplies the layout that BaseActivity installs; onCreate's findViewById calls depend on it.
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.edit_user_info_layout);
	}

	/**
	 * Only rejects an empty nickname here; the 3 to 7 length rule is checked when saving.
	 */
	public void showEditNickNameDialog() {
		DisplayUtil.showInputDialog(EditUserInfoActivity.this, "修改昵称", new InputDialogCallback() {
			@Override
			public void onCancel() {

			}

			@Override
			public void onConfirm(String value) {
				if (TextUtils.isEmpty(value)) {
					DisplayUtil.showCustomToast("您还没有输入昵称呢");
				} else {
					tvNickName.setText(value);
					// Both flags are set, so the save label appears and the next save sends the
					// nickname.
					hasContentModify = true;
					isModifyUserName = true;
					if (hasContentModify || isModifyUserName) {
						tv_right.setVisibility(View.VISIBLE);
					} else {
						tv_right.setVisibility(View.GONE);
					}
				}

			}
		});
	}

	/**
	 * Confirming saves, which closes the activity only on a successful response; declining closes
	 * it and discards the edits.
	 */
	public void showModifyDialog() {
		DisplayUtil.showConfirmDialog(this, "保存", "不保存", "是否保存修改内容？", AppConstants.modeSecond, new DisplayUtil.DialogCallback() {
			@Override
			public void confirm(String gId) {
				doUpdateUserInfoTask(isModifyUserName);
			}

			@Override
			public void cancle() {
				finish();
			}
		});
	}


	/**
	 * Gender choice from the sex_select array, shown in the same popup layout as the avatar menu.
	 */
	public void showModifySixDialog() {
		final AlertDialog aDialog = new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog).create();
		aDialog.show();
		final Window popW = aDialog.getWindow();
		View inflate = getLayoutInflater().inflate(R.layout.shop_poplayout, null);
		popW.setContentView(inflate);
		TextView tvTitle = (TextView) inflate.findViewById(R.id.vipName);
		tvTitle.setText("选择性别");
		ListView lvMenu = (ListView) inflate.findViewById(R.id.shop_pop_listview);
		PopItemAdapter popAdapter = new PopItemAdapter(this, sexArray);
		lvMenu.setAdapter(popAdapter);
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				hasContentModify = true;
				// This also sets the nickname flag, so the next save validates and sends the
				// current nickname text even if it was not edited.
				isModifyUserName = true;
				if (hasContentModify || isModifyUserName) {
					tv_right.setVisibility(View.VISIBLE);
				} else {
					tv_right.setVisibility(View.GONE);
				}
				// Positions 0 and 1 copy the array label; the save maps only the label "男" to "1".
				switch (position) {
					case 0:
						tvSex.setText(sexArray[position]);
						break;
					case 1:
						tvSex.setText(sexArray[position]);
						break;
					default:
						break;
				}
				aDialog.dismiss();
			}
		});
	}

	/**
	 * Mirrors the left button: unsaved edits trigger the save prompt.
	 */
	@Override
	public void onBackPressed() {
		if (hasContentModify) {
			showModifyDialog();
		} else
			finish();
	}

	/**
	 * Shows the loading dialog, requests an upload token for a "png" suffix, then uploads the
	 * cropped file with the first returned token.
	 */
	public void getUploadToken(final File file) {
		if (mDialog == null) {
			mDialog = DisplayUtil.createLoadingDialog(this, "图片上传中...", true);
			mDialog.show();
		} else {
			mDialog.show();
		}
		NSHttpClient client = NSHttpClient.create();
		Map<String,String> param = new HashMap<>();
		// Extra "x:type" parameter passed with the upload through UploadOptions.
		param.put("x:type", "1");
		NSRequestParams requestParams = new NSRequestParams();
		requestParams.put("suffix","png");
		client.getRequest("https://api.liveshow.example/ucenter/my/getUploadToken", requestParams, new BaseJsonHttpResponseHandler<UploadTokenResult>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UploadTokenResult response) {
				// Only a code-200 response with at least one token starts the upload; a null,
				// failed or empty result takes the else branch.
				if (response != null && response.getCode() == 200 && response.getData() != null && response.getData().size() >0 ) {
					uploadTokenList.clear();
					uploadTokenList.addAll(response.getData());
					final UploadToken uploadToken = uploadTokenList.get(0);
					// The file is uploaded under the key and token given by the server.
					ZalvoTiaApplication.getUploadManager().put(file, uploadToken.getKey(), uploadToken.getToken(),
							new UpCompletionHandler() {
								@Override
								public void complete(String key, ResponseInfo info, JSONObject response) {
									DebugLog.infoWithTag("startUploadPhoto", "key = " + key + "  ResponseInfo  = " + info.toString() + " response = " + response  );
									try {
										// Success needs a true "success" field; the result goes
										// through mHandler so the view update runs on the thread
										// that created it.
										if (response != null && response.getBoolean("success")) {
											DebugLog.infoWithTag("UploadImage", "上传文件结束");
											Message msg = mHandler.obtainMessage();
											msg.what = 1000;
											msg.obj = response.optString("imgUrl");
											mHandler.sendMessage(msg);
										} else {
											DebugLog.infoWithTag("UploadImage", "上传文件失败");
											Message msg = mHandler.obtainMessage();
											msg.what = 1001;
											mHandler.sendMessage(msg);
										}
									} catch (JSONException e) {
										// A response without a "success" boolean is treated as a
										// failed upload.
										e.printStackTrace();
										DebugLog.infoWithTag("UploadImage", "数据异常上传文件失败");
										Message msg = mHandler.obtainMessage();
										msg.what = 1001;
										mHandler.sendMessage(msg);
									}
								}
							}, new UploadOptions(param, null, false,
									null, null));
				} else {
					// Closes the dialog; the error toast is shown only when a response was parsed.
					if (!EditUserInfoActivity.this.isFinishing() && mDialog != null && mDialog.isShowing())
						mDialog.dismiss();
					if (response != null) {
						DisplayUtil.showCustomToast("错误码："+ response.getCode()+ " = "+ response.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UploadTokenResult errorResponse) {
				if (!EditUserInfoActivity.this.isFinishing() && mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
				DisplayUtil.showCustomToast("网络异常，上传图片失败");
			}

			// Parses the body with Gson; a syntax error returns null, which onSuccess handles as a
			// failure with no toast.
			@Override
			protected UploadTokenResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder()
						.create();
				UploadTokenResult data = null;
				try {
					data = gson.fromJson(rawJsonData, UploadTokenResult.class);
				}catch (JsonSyntaxException e){
					e.printStackTrace();
				}
				return data;

			}
		});
	}

	/**
	 * Receives upload outcomes: 1000 carries the image URL, 1001 and 1002 mean failure.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1000:
					// The dismiss is skipped while finishing, as onDestroy handles the dialog
					// then.
					if (!EditUserInfoActivity.this.isFinishing() && mDialog != null && mDialog.isShowing())
						mDialog.dismiss();
					String url = (String) msg.obj;
					// Only the in-memory user's avatar URL and the head view are updated here.
					ZalvoTiaApplication.currentUser.setAvatarUrl120(url);
					ZalvoTiaApplication.displayImage(ivHead, url);
					DisplayUtil.showCustomToast("头像上传并保存成功");

					break;
				// 图片上传失败
				case 1001:
				// 1002 shares the failure handling of 1001.
				case 1002:
					if (!EditUserInfoActivity.this.isFinishing() && mDialog != null && mDialog.isShowing())
						mDialog.dismiss();
					DisplayUtil.showCustomToast("网络异常，请重试");
					break;

				default:
					break;
			}

		}
	};

}
