/*
 * Edits one family setting, picked by the "type" argument: 1 is the notice, 2 is the poster and 3
 * is the introduction. For types 1 and 3, the right button reads the text, checks its length and
 * posts it to the matching endpoint. For type 2, the submit button opens a camera or gallery
 * picker, and the image goes through a crop activity. The cropped bitmap is then encoded as base64
 * and uploaded, and the returned URL is kept in posterUrl. The right button then posts that URL.
 * initViews must run before initEditMode, because initEditMode writes into the views. The static
 * published flag reports the outcome of the last submission.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.login.ErrorCodes;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyManagerEditFragment extends BaseFragment implements View.OnClickListener{

	private static final String TAG = "FamilyManagerEditFragment";
	private TextView titleView,rightButton;
	private NSHttpClient netClient;
	
	private ImageView posterView;
	private EditText editText;
	private Button submitButton;
	
	private String familyId;
	private String content;
	
	private int type;
	/**
	 * Set true after a code-200 reply, and false after a network failure or an unparseable reply;
	 * being static, it outlives this fragment for other code to read.
	 */
	public static boolean published;
	
	/**
	 * Stays null until an upload succeeds; a type-2 submission is refused while it is null.
	 */
	private String posterUrl;
	/**
	 * Kept so that the cropped image can be shown in posterView only after the upload returns a
	 * URL.
	 */
	private Bitmap posterBitmap;
	private UserBase userBase;
	private boolean uploading = false;
	
	/**
	 * These three codes tell apart the picker, camera and crop results in onActivityResult.
	 */
	private int REQUEST_PICK = 1;
	private int REQUEST_CAMERA = 2;
	private int REQUEST_CROP = 3;
	@Override
	protected View inflate(LayoutInflater layoutInflater) {
		return layoutInflater
                .inflate(R.layout.family_manager_edit, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Called after onCreateView, so titleView, rightButton and the other views are set.
		initEditMode();
		// The poster mode has no text field, so the keyboard is kept hidden there and shown for
		// the text modes.
		if (type!=2) {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		} else {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}
	
	private void initEditMode() {
		netClient = NSHttpClient.create();
		Bundle bundle = getArguments();
		familyId = bundle.getString("fid");
		if(bundle!=null)
		{
			String  typeStr = bundle.getString("type");
			// The "type" argument must be a numeric string, or valueOf throws; a value outside 1
			// to 3 keeps the default title from initViews.
			type = Integer.valueOf(typeStr);
			userBase = ZalvoTiaApplication.currentUser;
		}
		if(type == 1){
			titleView.setText("编辑公告");
			rightButton.setText("发布");
		}else if(type == 2){
			titleView.setText("编辑海报");
			rightButton.setText("提交");
			// Type 2 swaps the text editor for the poster preview and the upload button.
			editText.setVisibility(View.GONE);
			posterView.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.VISIBLE);
		}else if(type == 3){
			titleView.setText("编辑介绍");
			rightButton.setText("发布");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		
		initViews(rootView);
		return rootView;
	}
	
	private void initViews(View rootView) {
		titleView = (TextView) rootView.findViewById(R.id.title);
		// Default title, replaced by initEditMode for types 1 to 3.
		titleView.setText(getResources().getString(R.string.family_manager_audit));
		rightButton = (TextView) rootView.findViewById(R.id.right_tv);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		editText = (EditText) rootView.findViewById(R.id.family_editor_et);
		posterView = (ImageView) rootView.findViewById(R.id.family_default_poster_iv);
		submitButton = (Button) rootView.findViewById(R.id.family_surebtn);
		submitButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv://提交或发布
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		
		// In poster mode the hidden editor is normally empty, so the length check passes and
		// submitEdit sends posterUrl.
		content = editText.getText().toString();
		if (posterUrl==null&&type==2) {
			CommonUtils.showCustomToast("请先上传海报");
		}else if(!checkIntroLength(content)){
			submitEdit();
		}
		break;
		
		case R.id.family_surebtn:
			showPickerDialog();
			
			break;
		}
	}
	
	/**
	 * Shows the tip and returns true only for non-empty text longer than 100 characters; for
	 * example, 101 characters are blocked, while 100 or an empty string pass.
	 */
	private boolean checkIntroLength(String content) {
		if (!TextUtils.isEmpty(content)) {
			if (content.length()<0||content.length()>100) {
				CommonUtils.showCustomToast(getActivity().getString(R.string.family_create_introduce_tips));
				return true;
			}
		}
		return false;
	}
	
	private void submitEdit() {
		String url = ""; 
		NSRequestParams params = new NSRequestParams();
		// Every type sends fid; each one picks its own endpoint and parameter name for the content
		// or the poster URL.
		if(type == 1){
		url = "https://api.liveshow.example/family/familyManage/setNotice?token="+ZalvoTiaApplication.currentUser.getToken(); 
		params.put("fid", familyId);
		params.put("fnotic", content);
		}else if(type == 2){
			url = "https://api.liveshow.example/family/familyManage/setFbackground?token="+ZalvoTiaApplication.currentUser.getToken(); 
			params.put("fid", familyId);
			params.put("fbackground", posterUrl);
		}else if(type == 3){
			url = "https://api.liveshow.example/family/familyManage/setFdesc?token="+ZalvoTiaApplication.currentUser.getToken(); 
			params.put("fid", familyId);
			params.put("fdesc", content);
		}
		netClient.postRequest(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				// progressDialog is a field shared with uploadPoster, and each request replaces it
				// with a new dialog.
				progressDialog = CommonUtils.createLoadingDialog(getActivity(), "加载中...", true);
				progressDialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				if(progressDialog.isShowing()){
				progressDialog.dismiss();
				}
				if(response!=null){
					try {
						JSONObject json;
						String message;
						int code=11111;
						json = new JSONObject(response);
						// optInt gives 0 when "code" is missing, which falls through to the error
						// dialog; a missing "message" makes getString throw, which ends in the
						// failure toast with published false.
						code = json.optInt("code");
						message = json.getString("message");
						// 200 means success, 6001 means the text has sensitive words, and 413 or
						// 5011 mean empty content; any other code goes to
						// ErrorCodes.showErrorDialog.
						if(code==200){
							CommonUtils.showCustomToast("发布成功");
							published = true;
							CommonUtils.isMobileConnected(getActivity());
						}else if(code==6001){
							CommonUtils.showCustomToast("发布失败!含有敏感词汇！");
						}
						else if(code==413||code==5011)
						{
							CommonUtils.showCustomToast("内容不能为空！");
						}
						else{
							Log.e("错误！", "code"+code+"message"+message);
							ErrorCodes.showErrorDialog(getActivity(), code, message, null);
						}
					} catch (Exception e) {
						CommonUtils.showCustomToast("操作失败");
						published = false;
					}
					
				}else{
					CommonUtils.showCustomToast("操作失败");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Unlike onSuccess, this dismisses the dialog without checking isShowing.
				progressDialog.dismiss();
				published = false;
				CommonUtils.showCustomToast("网络连接超时，请重试");
			}
		});
	}
	
	private void showPickerDialog() {
		// The item order matters: position 0 opens the camera, 1 opens the gallery, and 2 (cancel)
		// only dismisses the dialog.
		String[] items = new String[3];
		items[0] = getString(R.string.update_icon_camera);
		items[1] = getString(R.string.update_icon_gallery);
		items[2] = getString(R.string.cancel);
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog)
		.create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		View view = getActivity().getLayoutInflater().inflate(R.layout.shop_poplayout, null);
		window.setContentView(view);
		TextView titleState = (TextView) view.findViewById(R.id.vipName);
		titleState.setText("上传海报");
		ListView lv_option = (ListView) view.findViewById(R.id.shop_pop_listview);
		
		lv_option.setAdapter(new ShopPopAdapter(getActivity(), items));
		
		lv_option.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// When isFastClick600 reports true, the tap is ignored and the dialog stays open.
				if (CommonUtils.isFastClick600()) {
					return;
				}
				if(position == 0){
					// Camera and gallery both need mounted external storage; otherwise the toast
					// shows and the return keeps the dialog open.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					    openCamera();
					 }else{
							Toast.makeText(getActivity(), "未检测到sd卡", Toast.LENGTH_SHORT).show();
							return;
					 }
				} else if(position == 1){
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					    openGallery();
					 }else{
							Toast.makeText(getActivity(), "未检测到sd卡", Toast.LENGTH_SHORT).show();
							return;
					 }
				}

				alertDialog.dismiss();
			}
		});

	}
	
	protected void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The timestamp becomes the MediaStore title, so each capture gets its own entry, for
		// example "2024_01_05_13_45_09".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String date = simpleDateFormat.format(new Date());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, date);
		// The new MediaStore row is passed as EXTRA_OUTPUT so that the camera writes there, and it
		// is kept as a fallback when the result intent has no data.
		cameraUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		// The camera, gallery and crop intents are started from the host activity, so their
		// results reach onActivityResult here only if that activity forwards them.
		getActivity().startActivityForResult(intent, REQUEST_CAMERA);
	}
	
	protected void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		if (getActivity() != null) {
			getActivity().startActivityForResult(intent, REQUEST_PICK);
		}
	}
	/**
	 * Backs the option list in the picker dialog, showing one label per string and reusing rows
	 * through ViewHolder tags.
	 */
	class ShopPopAdapter extends BaseAdapter{

		Context context;
		String[]items;
		
		public ShopPopAdapter(Context context,String[] items) {
			super();
			this.context = context;
			this.items = items;
		}

		public int getCount() {
			return items.length;
		}

		public Object getItem(int position) {
			return items[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view=null;
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder tag, so only new rows are inflated.
			if(convertView==null){
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.edit_popitem, null);
				holder.label = (TextView) view.findViewById(R.id.shop_mounth);
				view.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
				view=convertView;
			}
			holder.label.setText(items[position]);
			return view;
		}
		class ViewHolder{
			TextView label;
		}
	}
	private Uri cameraUri;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("onClick","onActivityResult111");
		// The camera branch returns before super.onActivityResult, while the other request codes
		// fall through to it.
		if (requestCode == REQUEST_CAMERA) {
			Log.i("onClick","requestCode == REQUEST_CAMERA");
			if (resultCode == Activity.RESULT_OK) {
				Log.i("onClick","onActivityResult");
				Uri photoUri = null;
				// 有可能点击舍弃按钮，防止缩略图为空
				if (data != null && data.getData() != null) {
					photoUri = data.getData(); 
				}
				// 有些手机取到的data是空的，后面会进行二次处理
				if (photoUri == null && cameraUri != null) {
					photoUri = cameraUri;
				}
				
				cropPhoto(photoUri);
			}
			return;
		}
		if (requestCode == REQUEST_PICK) {
			// A picked image's Uri goes straight to the crop activity; a cancelled pick or missing
			// data is ignored.
			if (resultCode == Activity.RESULT_OK && data != null) {
				cropPhoto(data.getData());
			}

		}
		else if(requestCode == REQUEST_CROP){
			if (resultCode == Activity.RESULT_OK) {
				// The crop activity returns the bitmap in the "data" extra because buildCropIntent
				// sets return-data; with no extras the bitmap is null and nothing is uploaded.
				Bundle extras = data != null ? data.getExtras() : null;
				posterBitmap = extras != null ? (Bitmap) extras.getParcelable("data") : null;
				Log.i("onClick","photo"+posterBitmap);
				// The Handler posts to this thread's looper, so the base64 encoding and the upload
				// start after this callback has returned.
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(posterBitmap!=null)
						{
							String base64Str = CommonUtils
									.bitmapToBase64(posterBitmap);
							if (base64Str != null) {
								uploadPoster(base64Str);
							}
						}
					}
				});
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private Dialog progressDialog;
	/**
	 * Uploads the base64 image under a path built from the user's uid; on success it stores the
	 * returned "imgurl" in posterUrl and shows posterBitmap. The user must still press the right
	 * button to save it through submitEdit.
	 */
	private void uploadPoster(final String baseStr){
			
			uploading = false;
			// This local client shadows the field of the same name, so the upload uses a client of
			// its own.
			NSHttpClient netClient = NSHttpClient.create();
			NSRequestParams params = new NSRequestParams();
			params.put("img_str",baseStr);
			params.put("img_path", "fbackground/"
					+ userBase.getUid());
			netClient.postRequest(
					"http://upload.liveshow.example/upload.php", params,
					new TextHttpResponseHandler() {
						

						@Override
						public void onStart() {
							super.onStart();
							progressDialog = CommonUtils.createLoadingDialog(getActivity(),
									"海报上传中...", false);
							progressDialog.show();
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							uploading = false;
							CommonUtils.showCustomToast("网络连接超时，请重试");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if (response != null) {
								JSONObject jobj;
								try {
									// A body that is not a JSON object throws here and ends in the
									// failure toast.
									jobj = new JSONObject(response);
									if (!response.equals("0")) {
										String url = jobj.optString("imgurl");
										CommonUtils.showCustomToast(
												"海报上传成功，请确认保存");
										posterUrl = url;
										posterView.setImageBitmap(posterBitmap);
									} else {
										CommonUtils.showCustomToast("海报上传失败");
									}

								} catch (JSONException e) {
									e.printStackTrace();
									CommonUtils.showCustomToast("海报上传失败");
								}
							}
						}
							});
	}
	
	protected void cropPhoto(Uri data) {
		Log.i("onClick","doCropPhoto");
		Intent intent = buildCropIntent(data);
		getActivity().startActivityForResult(intent, REQUEST_CROP);
	}
	
	private Intent buildCropIntent(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		// 设置宽高比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		// 设置裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 240);
		// return-data makes the crop activity put the bitmap in the result extras, which the
		// REQUEST_CROP branch reads.
		intent.putExtra("return-data", true);
		return intent;
	}
}
