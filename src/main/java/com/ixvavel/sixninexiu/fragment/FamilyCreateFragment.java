/*
 * Runs a family-creation wizard inside one fragment, stepping through a condition check, name and
 * badge, notice, poster upload and a finish screen. Five boolean step flags record the current
 * step, and onClick and goBack test them in the same order. The confirm button calls
 * sendStepRequest for the current step, and a code-200 reply calls advanceStep, which swaps
 * layouts and moves the flags forward. In the poster step, a camera or gallery image goes through
 * a crop activity, is Base64-encoded and uploaded; the final creation request is sent from
 * rightText only once posterUploaded is set.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;
import com.ixvavel.sixninexiu.login.ErrorCodes;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家族创建
 */
public class FamilyCreateFragment extends Fragment implements View.OnClickListener {

	public static final String PROTOCOL = "protocol";

	private static final String TAG="FamilyCreateFragment";

	private RippleImageButton leftButton;//返回键
	private TextView titleText;//标题
	private TextView rightText;

	private TextView protocolText;//协议
	private View rootView;

	private LinearLayout protocolLayout;
	private LinearLayout createConditionLayout;//创建家族条件
	private LinearLayout createNameLayout;//创建家族名称
	private LinearLayout introduceLayout;//家族简介
	/**
	 * Each request's onStart replaces this reference with a new loading dialog, and that request's
	 * callbacks dismiss whichever dialog is stored here.
	 */
	private Dialog progressDialog;

	private EditText usernameEdit;//家族名称
	private EditText badgeNameEdit;//家族徽章
	private EditText noticeEdit;//家族公告

	private ImageView posterImageView;

	private ImageView defaultPosterView;//背景图片
	private ImageView finishPosterView;//创建完成的海报

	//创建家族步骤--判断前进后退
	private boolean conditionStep = true;//条件判断
	/**
	 * onClick and goBack test these step flags in declaration order, so the first one that is true
	 * decides which step is active; conditionStep starts true.
	 */
	private boolean nameStep =false ;//家族名称徽章
	private boolean badgeStep =false ;//公告
	private boolean noticeStep =false;//上传海报
	private boolean posterPending =false;//是否已点击完成

	/**
	 * Cleared at the start of each upload and set only when the upload reply parses as JSON;
	 * tapping rightText submits only while it is true.
	 */
	private boolean posterUploaded=false;//海报是否上传成功
	private boolean finishStep =false;
	private boolean pendingFlag =false;

	private boolean nameValid =false;

	private int nameState;

	private Button sureButton;
	private CheckBox protocolCheckBox;

	/**
	 * Null until an upload succeeds; afterwards holds the reply's imgurl, sent as "fbackground" in
	 * the step-3 create request.
	 */
	private String backgroundUrl = null;


	private UserBase userInfo;

	/**
	 * The three request codes 1, 2 and 3 tell results apart in onActivityResult, so they must stay
	 * distinct.
	 */
	private int REQUEST_PICK =1 ;
	private int REQUEST_CAMERA =2;
	/**
	 * MediaStore row created before the camera starts; used as the image URI when the camera
	 * result carries no data URI.
	 */
	private Uri cameraUri;
	private int REQUEST_CROP =3;


		private TextWatcher nameWatcher;
	/**
	 * Kept from the crop result until the upload reply, which then shows it in defaultPosterView.
	 */
	private Bitmap posterBitmap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the host window first appears.
		getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated tree is cached, so recreating the view returns the same views with their
		// current step visibility, and initViews runs only once.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.family_create_fragment, container, false);
			initViews(rootView);
		}
		return rootView;
	}

	private void initViews(View rootView) {

		// Captured once; the token is added only when both this and the live currentUser are
		// non-null, but uploadPoster reads getUid() from it without a check.
		userInfo = ZalvoTiaApplication.currentUser;

		leftButton = (RippleImageButton) rootView.findViewById(R.id.left_btn);
		leftButton.setOnClickListener(this);

		titleText = (TextView) rootView.findViewById(R.id.title);
		titleText.setText(R.string.family_create_title);

		rightText = (TextView) rootView.findViewById(R.id.right_tv);
		rightText.setText(R.string.family_upload_btn);
		// Hidden until showPosterStep; in the poster step it acts as the submit action.
		rightText.setVisibility(View.GONE);
		rightText.setOnClickListener(this);

		protocolLayout = (LinearLayout) rootView.findViewById(R.id.family_protocol);


		protocolCheckBox = (CheckBox) rootView.findViewById(R.id.family_protocol_sure);
		// Checked before the listener is attached, so the listener does not fire now and the
		// confirm button starts enabled at full alpha.
		protocolCheckBox.setChecked(true);
		protocolCheckBox.setOnCheckedChangeListener(protocolCheckListener);


		protocolText = (TextView) rootView.findViewById(R.id.family_protocol_font);
		// Sets the underline flag on the text's paint so the protocol text looks like a link.
		protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		protocolText.setOnClickListener(this);

		posterImageView = (ImageView) rootView.findViewById(R.id.family_poster_iv);

		defaultPosterView = (ImageView) rootView.findViewById(R.id.family_default_poster_iv);
		finishPosterView = (ImageView) rootView.findViewById(R.id.family_finish_poster_iv);

		createConditionLayout = (LinearLayout) rootView.findViewById(R.id.family_createcondition_ll);

		sureButton = (Button) rootView.findViewById(R.id.family_surebtn);
		sureButton.setOnClickListener(this);

		usernameEdit = (EditText) rootView.findViewById(R.id.family_username_et);

		badgeNameEdit = (EditText) rootView.findViewById(R.id.family_badgename_et);

		createNameLayout =(LinearLayout) rootView.findViewById(R.id.family_createname);

		introduceLayout =(LinearLayout) rootView.findViewById(R.id.family_introduce_ll);


		noticeEdit= (EditText) rootView.findViewById(R.id.family_editor_et);

	}


	private TextWatcher nameTextWatcher = new TextWatcher() {		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 处理期间暂时移除监听
			badgeNameEdit.removeTextChangedListener(this);
			// Only a weighted length of exactly 2 sets nameValid; for example "家族" scores 1+1 = 2
			// and "bcde" scores 4×0.5 = 2, while "bc" scores 1 and is rejected.
			long nameLength = computeNameLength(s.toString());
			if (nameLength < 2 || nameLength > 2) {

				ToastUtil.showToast(getActivity(), "名称太短");
				nameValid = false;
				nameState = 2;
			} else {
				nameValid = true;
				ToastUtil.showToast(getActivity(), "名称正确");
			}
			badgeNameEdit.addTextChangedListener(this);

		}
	};

	// 字母和数字按半个字符计算
	private long computeNameLength(CharSequence s) {
		// Sums weights as a double and floors the total, so "bcd" gives 0.5×3 = 1.5, which floors
		// to 1, and "家b" gives 1.5, also 1.
		double len = 0;
		for (int i = 0; i < s.length(); i++) {
			char tmp = s.charAt(i);
			if ((tmp > '0' && tmp < '9')
					|| (tmp > 'a' && tmp < 'z')
					|| (tmp > 'A' && tmp < 'Z')) {
				len += 0.5;
			} else {
				len += 1;
			}
		}
		return (long) Math.floor(len);
	}

	/**
	 * 同意协议
	 */
	CompoundButton.OnCheckedChangeListener protocolCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The id check limits the reaction to the protocol checkbox.
			if(buttonView.getId()==R.id.family_protocol_sure){
				if(isChecked){
					Log.i(TAG, "checkedChangeListener"+isChecked);
					sureButton.setClickable(true);
					sureButton.setAlpha(1f);
					sureButton.setFocusable(true);
				}else{
					Log.i(TAG, "checkedChangeListener   ELSE"+isChecked);
					// Unchecking leaves the confirm button dimmed to 0.6 alpha and not clickable,
					// so no step request can be sent until the protocol is accepted again.
					sureButton.setClickable(false);
					sureButton.setAlpha(0.6f);
					sureButton.setFocusable(false);
				}
			}
		}
	};



	@Override
	public void onResume() {
		super.onResume();
		// The root view must be focusable and focused to receive key events; otherwise Back would
		// reach the activity and close it instead of stepping back.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of Back is consumed, so one press runs goBack once.
				if (event.getAction() == KeyEvent.ACTION_UP) { //监听按键
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						goBack();//之前返回
						return true;
					}
				}
				return false;
			}
		});

		// Paired with onPageEnd in onPause so the page time covers only the visible period.
		StatisticsUtil.onPageStart("家族创建");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd("家族创建");
	}

	/**
	 * Steps back one screen by restoring the previous step's flags and layouts; from the condition
	 * step it closes the activity instead.
	 */
	private void goBack() {
		if (conditionStep) {//条件判断
			CommonUtils.applyCloseTransition(getActivity());
		} else if (nameStep) {//名称确定
			conditionStep = true;
			nameStep = false;
			createNameLayout.setVisibility(View.GONE);
			protocolLayout.setVisibility(View.VISIBLE);
			createConditionLayout.setVisibility(View.VISIBLE);
		} else if (badgeStep) {
			nameStep=true;
			badgeStep =false;
			createNameLayout.setVisibility(View.VISIBLE);
			introduceLayout.setVisibility(View.GONE);
		}else if(noticeStep){
			noticeStep =false;
			badgeStep=true;
			introduceLayout.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.GONE);
			sureButton.setText(R.string.family_create_title);
			posterImageView.setVisibility(View.VISIBLE);
			defaultPosterView.setVisibility(View.GONE);    
		}else if(finishStep){
			noticeStep=true;
			sureButton.setText("上传海报");
			defaultPosterView.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.VISIBLE);
			finishPosterView.setVisibility(View.GONE);
			posterPending = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			goBack();
			break;
		case R.id.family_protocol_font:
			if(getActivity()!=null){
				Intent protocolIntent =new Intent(getActivity(),SubPageActivity.class);
				// SubPageActivity receives the fragment class to host in the "CLASSFRAMENT" extra.
				protocolIntent.putExtra("CLASSFRAMENT",FamilyProtocolFragment.class);
				getActivity().startActivity(protocolIntent);
			}
			break;
		case R.id.family_surebtn:
			// Steps 0 to 2 ask the server, and only a code-200 reply advances; the poster step
			// opens the image-source dialog, and the finish step closes the activity.
			if (conditionStep) {//成就条件是否达标
				sendStepRequest(0);
			}else if (nameStep) {
				Log.i(TAG, "网络申请判断家族名称和家族徽章");
				sendStepRequest(1);
			}else if (badgeStep) {
				sendStepRequest(2);
			}else if(noticeStep){
				showPhotoDialog();
			}else if(finishStep){
				CommonUtils.applyCloseTransition(getActivity());//退回
				posterPending = true;
			}
			break;
		case R.id.right_tv:
			// The confirm button is disabled before the create request; sendStepRequest's
			// callbacks re-enable it when a reply is handled or the request fails.
			if(posterUploaded){
				sureButton.setClickable(false);
				sureButton.setEnabled(false);
				sendStepRequest(3);//提交网络
			}else{
				CommonUtils.showCustomToast("您还没有上传家族海报");
			}

			break;
		default:
			break;
		}
	}


	/**
	 * Reads all three text fields each time but sends only those the step needs: 0 checks the
	 * creation condition, 1 checks name and badge, 2 checks the notice, and 3 creates the family
	 * with the poster URL.
	 */
	private void sendStepRequest(final int step) {
		String url ="";
		String familyName = usernameEdit.getText().toString().trim();
		String familyBadge =badgeNameEdit.getText().toString().trim();
		String familyNotice =noticeEdit.getText().toString().trim();

		NSHttpClient httpClient =NSHttpClient.create();
		NSRequestParams params=new NSRequestParams();

		switch (step) {
		case 0:
			url="https://api.liveshow.example/family/family/checkcreate";
			// With no user, the condition check is sent without a token.
			if(userInfo!=null && ZalvoTiaApplication.currentUser!=null){
				params.put("token",ZalvoTiaApplication.currentUser.getToken());
			}
			break;
		case 1:
			url ="https://api.liveshow.example/family/family/checkNameAndBadge";
			params.put("name",familyName);
			params.put("badge", familyBadge);
			break;
		case 2:
			url="https://api.liveshow.example/family/family/checkNotice";
			params.put("notice", familyNotice);
			break;
		case 3:
			url="https://api.liveshow.example/family/family/createFamily";
			params.put("name", familyName);
			params.put("badge", familyBadge);
			params.put("notice", familyNotice);
			params.put("fbackground", backgroundUrl);
			if(userInfo!=null && ZalvoTiaApplication.currentUser!=null){
				params.put("token",ZalvoTiaApplication.currentUser.getToken());
			}
			break;
		// An unknown step leaves url empty.
		default:
			break;
		}

		httpClient.getRequest(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				Log.i(TAG, "onStart");
				progressDialog = CommonUtils.createLoadingDialog(getActivity(), "加载中...", false);
				progressDialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.i(TAG, "responseString"+responseString);
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}

				if(responseString!=null){
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						// optInt returns 0 when "code" is missing, so such a reply takes the
						// error-dialog branch.
						int code =jsonObject.optInt("code");
						// A missing "message" reads as "", so a code-200 reply still advances. A body
						// that is not JSON goes to the catch below, which re-enables the button and
						// shows an error.
						String errorDesc = jsonObject.optString("message");
						if (code == 200) {
							advanceStep(step);
							if (step==3) {
								Log.i(TAG, "发送广播");
							}
						} else if(code==410){
							CommonUtils.showCustomToast("您还是其他家族的成员，请先退出家族~");
						}else {
							ErrorCodes.showErrorDialog(getActivity(), code, errorDesc, null);
						}
						// Re-enabled after every parsed reply because the step-3 submit disabled
						// the button before sending.
						sureButton.setClickable(true);
						sureButton.setEnabled(true);
					} catch (Exception e) {
						e.printStackTrace();
						sureButton.setClickable(true);
						sureButton.setEnabled(true);
						CommonUtils.showCustomToast("数据异常，请重试");
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				sureButton.setClickable(true);
				sureButton.setEnabled(true);
				CommonUtils.showCustomToast("网络连接超时，请重试");
				// On failure the dialog is dismissed without an isShowing check, unlike onSuccess.
				progressDialog.dismiss();
			}
		});
	}

	//步骤的前进
	private void advanceStep(int step){
		switch (step) {
		case 0:
			showNameStep();
			break;
		
		case 1:
			showIntroduceStep();
			break;
		case 2:
			showPosterStep();
			break;
		case 3:
			showFinishStep();
			break;
		default:
			break;
		}
	}
	//名称确认
	private void showNameStep() {
		// Each show method clears the current flag, swaps the visible layouts and sets the next
		// flag, mirroring the matching branch of goBack.
		conditionStep = false;
		protocolLayout.setVisibility(View.GONE);
		createConditionLayout.setVisibility(View.GONE);
		createNameLayout.setVisibility(View.VISIBLE);
		nameStep = true;
	}
	//家族简介
	private void showIntroduceStep() {
		nameStep = false;
		createNameLayout.setVisibility(View.GONE);
		introduceLayout.setVisibility(View.VISIBLE);
		badgeStep =true;

	}
	//展示海报
	private void showPosterStep() {
		badgeStep = false;
		introduceLayout.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);
		sureButton.setText("上传海报");
		// defaultPosterView replaces the preview and later shows the uploaded bitmap.
		posterImageView.setVisibility(View.GONE);
		defaultPosterView.setVisibility(View.VISIBLE);
		noticeStep = true;
	}
	//创建完成
	private void showFinishStep() {
		noticeStep =false;
		// From here confirm only closes the activity, because finishStep is now the only step flag
		// set.
		finishStep =true;
		sureButton.setText("完成");
		defaultPosterView.setVisibility(View.GONE);
		rightText.setVisibility(View.GONE);
		finishPosterView.setVisibility(View.VISIBLE);
	}
	/**
	 * 选择海报的图片来源
	 */
	private void showPhotoDialog() {
		// The item order sets the click positions: 0 is camera, 1 is gallery and 2 is cancel,
		// which only dismisses the dialog.
		final String[] items =new String[]{getString(R.string.update_icon_camera),
				getString(R.string.update_icon_gallery),
				getString(R.string.cancel)};

		// The dialog is shown before its window content is replaced with the custom list layout.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		View view = getActivity().getLayoutInflater().inflate(R.layout.shop_poplayout, null);
		window.setContentView(view);

		TextView vipnameTv = (TextView) view.findViewById(R.id.vipName);
		vipnameTv.setText("上传海报");
		ListView listView = (ListView) view.findViewById(R.id.shop_pop_listview);
		listView.setAdapter(new PopupListAdapter(getActivity(), items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				// A tap that CommonUtils.isFastClick600 flags returns early, leaving the dialog
				// open.
				if(CommonUtils.isFastClick600()){
					return;
				}
				if (position==0) {
					// Both sources need mounted external storage; otherwise a toast appears and
					// the dialog stays open.
					if (!Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {
						Toast.makeText(getActivity(), "未检测到sd卡", Toast.LENGTH_SHORT).show();
						return;
					}
					takePhoto();
				}else if (position==1) {
					if (!Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {
						Toast.makeText(getActivity(), "未检测到sd卡", Toast.LENGTH_SHORT).show();
						return;
					}
					pickPhoto();
				}
				dialog.dismiss();

			}});
	}

	/**
	 * 拍照获取图片
	 */
	protected void takePhoto() {
		Log.i("onClick", "takePhoto");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The capture time, formatted as year_month_day_hour_minute_second, becomes the media
		// title.
		SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String date = format.format(new Date());
		ContentValues values = new ContentValues();
		values.put(Media.TITLE, date);
		if(getActivity() != null) {
			// Inserts a media row to get a URI for the camera to write into, and keeps it in
			// cameraUri as the fallback.
			cameraUri = getActivity().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			// Started on the activity, not the fragment, so the result reaches this
			// onActivityResult only if the host activity passes it on with the raw request code.
			getActivity().startActivityForResult(intent, REQUEST_CAMERA);  
		}
	}

	/**
	 * 相册获取图片
	 */
	protected void pickPhoto() {
		LogUtil.info(TAG,"invokePhoto");
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		if(getActivity() != null) {
			getActivity().startActivityForResult(intent,REQUEST_PICK);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("onClick", "onActivityResult111");
		// The camera result prefers the intent's data URI and falls back to cameraUri; super is
		// skipped by the return.
		if (requestCode == REQUEST_CAMERA) {
			Log.i("onClick", "requestCode == REQUEST_CAMERA");
			// 处理照相返回
			if (resultCode == Activity.RESULT_OK) {
				Log.i("onClick", "onActivityResult");
				Uri uri = null;
				if (data != null && data.getData() != null) {
					uri = data.getData();
				}
				if (uri == null && cameraUri != null) {
					uri = cameraUri;
				}
				cropPhoto(uri);
			}
			return;
		} else if(requestCode == REQUEST_PICK) {
			if(resultCode == Activity.RESULT_OK && data != null) {
				LogUtil.info(TAG,"data != null");
				cropPhoto(data.getData());
			}
		} else if(requestCode ==REQUEST_CROP) {
			if(resultCode == Activity.RESULT_OK) {
				// 处理裁剪后返回的data
				posterBitmap = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
				LogUtil.info(TAG,"photo"+posterBitmap);

				// Posted to a Handler on the current looper, so the Base64 encoding and the upload
				// start after onActivityResult returns.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if (posterBitmap != null) {
							posterPath = CommonUtils.bitmapToBase64(posterBitmap);
							// 上传到服务器
							if (posterPath != null) {
								uploadPoster(posterPath);//上传海报
							}
						}
					}
				});
			}   
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 上传家族海报
	 * @param posterStr
	 */
	private void uploadPoster(final String posterStr) {
		LogUtil.info(TAG,"updateUserHeader");
		// Reset first, so a pending or failed upload blocks submission.
		posterUploaded =false;
		NSHttpClient httpClient = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		// 海报信息
		params.put("img_str", posterStr);
		// For uid 1001 the path is "fbackground/1001".
		params.put("img_path", "fbackground"+"/" + userInfo.getUid());
		httpClient.postRequest("http://upload.liveshow.example/upload.php", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				Log.i(TAG, "onStart");
				progressDialog = CommonUtils.createLoadingDialog(getActivity(), "头像上传中...", false);
				progressDialog.show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.info(TAG,"onFailure");
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				posterUploaded = false;
				Log.i("onClick", "onFailure");
				CommonUtils.showCustomToast("网络连接超时，请重试");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String responseStr) {
				Log.i(TAG, "responseString"+responseStr);
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				try {
					JSONObject result = null;
					if (responseStr != null) {

						result = new JSONObject(responseStr);
						// A plain "0" reply marks a failed upload. It would already make the
						// JSONObject constructor above throw, and the catch below reports the failure.
						if (!responseStr.equals("0")) {
							// optString gives "" when imgurl is absent, and the upload still
							// counts as done.
							String url = result.optString("imgurl");
							posterUploaded =true;
							backgroundUrl =url;
							// Shows the local cropped bitmap rather than the uploaded image.
							defaultPosterView.setImageBitmap(posterBitmap);
							LogUtil.info(TAG,"photo"+posterBitmap);
						} else {

							CommonUtils.showCustomToast("海报上传失败");

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CommonUtils.showCustomToast("海报上传失败");
				}
			};
		});
	}
	/**
	 * Holds the Base64 string of the last cropped poster.
	 */
	String posterPath = null;
	/**
	 * 裁剪图片
	 * @param originalUri
	 */
	protected void cropPhoto(Uri originalUri) {
		LogUtil.info(TAG,"doCropPhoto");
		Intent intent = buildCropIntent(originalUri);
		if(getActivity() != null) {
			getActivity().startActivityForResult(intent, REQUEST_CROP);
		}
	}

	/**
	 * Asks the system crop activity for a 4:3 crop scaled to 320×240, returned inline rather than
	 * written to a file.
	 */
	private Intent buildCropIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri,"image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 240);
		intent.putExtra("return-data", true);
		return intent;
	}


	/**
	 * Shows the image-source option strings as text rows in the dialog's list.
	 */
	class PopupListAdapter extends BaseAdapter{

		Context context;
		String[] items;

		public PopupListAdapter(Context context,String[] items){
			this.context=context;
			this.items=items;
		}
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items.length;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder =null;
			// Reuses a recycled row's ViewHolder so findViewById runs only when a row is first
			// inflated.
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.edit_popitem, null);
				viewHolder.label = (TextView) convertView.findViewById(R.id.shop_mounth);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.label.setText(items[position]);
			return convertView;
		}

		class ViewHolder{
			TextView label;
		}

	}
}
