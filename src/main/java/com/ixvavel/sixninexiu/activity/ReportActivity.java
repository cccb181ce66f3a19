/*
 * Runs a report form for a room or a user. onCreate takes the target from intent extras. The user
 * picks one of four mutually exclusive types, enters a contact QQ and a reason, and picks an
 * image. compressImage downsamples that image into a JPEG whose path is kept in uploadImagePath.
 * Submit validates the fields, shows the loading dialog and uploads the image through ImageUtil,
 * which reports back by messages to the handler. A successful upload passes the thumbnail URL to
 * report(), which posts the form fields that onClick stored in the public fields. The dialog is
 * closed when the upload fails or the report request finishes.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.UploadPhotoResult;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.BitmapUtil;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.common.util.ImageUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 举报界面
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView title;
	private View left_btn;
	
	private EditText et_contactway;		//联系方式
	private LinearLayout ll_selector_1;	//选择类型
	private LinearLayout ll_selector_2;
	private LinearLayout ll_selector_3;
	private LinearLayout ll_selector_4;
	private CheckBox report_select_1;	//选择状态
	private CheckBox report_select_2;
	private CheckBox report_select_3;
	private CheckBox report_select_4;
	private EditText et_report_content;	//举报内容
	private TextView tv_submit;			//提交
	private TextView tv_content_size;
	private ImageView iv_add_icon;
	
	/****************图片选择及上传*************/
	private final int  CHOOSE_PHOTO = 1;	//启动系统选择图片
	private final int COMMPRESS_PIC_FAILURE=5;//压缩图片失败
	/*****************************/
	public  int reportTag = 0;			//0：举报房间，1：举报用户
	public String reportRid;		//被举报房间id
	public String reportUid;		//被举报用户id
	public String reportQQ = "";
	/**
	 * -1 until a submit finds a checked box. It is never reset, so a later submit with no box
	 * checked keeps the last type found.
	 */
	public int reportType=-1;
	public String reportContent = "";
	/**
	 * Thumbnail URL from the upload response; it becomes the screenshot parameter of the report
	 * request.
	 */
	public String uploadForResult = "";
	
	protected Dialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing tag extra defaults to 0 (room report). A missing id extra leaves that id null.
		Intent intent = getIntent();
		if(intent != null){
			reportTag = intent.getIntExtra("reportTag", 0);
			reportUid = intent.getStringExtra("reportUid");
			reportRid = intent.getStringExtra("reportRid");
		}
		findViewById();
	}
	
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		title.setText("举报");
		left_btn = findViewById(R.id.left_btn);
		et_contactway = (EditText) findViewById(R.id.et_contactway);
		ll_selector_1 = (LinearLayout) findViewById(R.id.ll_selector_1);
		ll_selector_2 = (LinearLayout) findViewById(R.id.ll_selector_2);
		ll_selector_3 = (LinearLayout) findViewById(R.id.ll_selector_3);
		ll_selector_4 = (LinearLayout) findViewById(R.id.ll_selector_4);
		report_select_1 = (CheckBox) findViewById(R.id.report_select_1);
		report_select_2 = (CheckBox) findViewById(R.id.report_select_2);
		report_select_3 = (CheckBox) findViewById(R.id.report_select_3);
		report_select_4 = (CheckBox) findViewById(R.id.report_select_4);
		et_report_content = (EditText) findViewById(R.id.et_report_content);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		iv_add_icon = (ImageView) findViewById(R.id.iv_add_icon);
		tv_content_size=(TextView) findViewById(R.id.tv_content_size);
		
		left_btn.setOnClickListener(this);
		ll_selector_1.setOnClickListener(this);
		ll_selector_2.setOnClickListener(this);
		ll_selector_3.setOnClickListener(this);
		ll_selector_4.setOnClickListener(this);
		iv_add_icon.setOnClickListener(this);
		
		tv_submit.setOnClickListener(this);
		tv_content_size.setText("0/200");
		// The counter shows the text length after every edit, e.g. typing "abc" displays "3/200".
		et_report_content.addTextChangedListener(new TextWatcher() { 
            @Override 
            public void onTextChanged(CharSequence s, int start, int before, int count) { 

            } 
 
            @Override 
            public void beforeTextChanged(CharSequence s, int start, int count,int after) { 
 
            } 
 
            @Override 
            public void afterTextChanged(Editable s) { 
            	if(s != null)
            		tv_content_size.setText(s.toString().length()+"/200");
                else
                	tv_content_size.setText("0/200");
            } 
        }); 
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_report);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			DisplayUtil.applyCloseTransition(this);
			break;

		// The four rows act like radio buttons. Clicking an unchecked row first checks its box, so
		// the next three lines read true and clear the others. Clicking a row that is already
		// checked does nothing, so a chosen type cannot be cleared through these rows.
		case R.id.ll_selector_1:
			if(report_select_1.isChecked()){			
			}else{
				report_select_1.setChecked(!report_select_1.isChecked());
				report_select_2.setChecked(!report_select_1.isChecked());
				report_select_3.setChecked(!report_select_1.isChecked());
				report_select_4.setChecked(!report_select_1.isChecked());
			}
			break;
		case R.id.ll_selector_2:
			if(report_select_2.isChecked()){			
			}else{
				report_select_2.setChecked(!report_select_2.isChecked());
				report_select_1.setChecked(!report_select_2.isChecked());
				report_select_3.setChecked(!report_select_2.isChecked());
				report_select_4.setChecked(!report_select_2.isChecked());
			}
			break;
		case R.id.ll_selector_3:
			if(report_select_3.isChecked()){			
			}else{
				report_select_3.setChecked(!report_select_3.isChecked());
				report_select_1.setChecked(!report_select_3.isChecked());
				report_select_2.setChecked(!report_select_3.isChecked());
				report_select_4.setChecked(!report_select_3.isChecked());
			}
			break;
		case R.id.ll_selector_4:
			if(report_select_4.isChecked()){			
			}else{
				report_select_4.setChecked(!report_select_4.isChecked());
				report_select_1.setChecked(!report_select_4.isChecked());
				report_select_2.setChecked(!report_select_4.isChecked());
				report_select_3.setChecked(!report_select_4.isChecked());
			}
			break;
		case R.id.tv_submit:
			
			// A second tap within the short click window is ignored, which keeps one tap from
			// starting two uploads.
			if(DisplayUtil.isRecentClick800()){
				return;
			}
			reportQQ = et_contactway.getText().toString();
			reportContent = et_report_content.getText().toString();
			
			// If several boxes are checked, the first in this order wins, e.g. boxes 2 and 4 both
			// checked gives type 1.
			if(report_select_1.isChecked()){
				reportType = 0;
			}else if(report_select_2.isChecked()){
				reportType = 1;
			}else if(report_select_3.isChecked()){
				reportType = 2;
			}else if(report_select_4.isChecked()){
				reportType = 3;
			}
			
			// Checks run in a fixed order: contact, type, content, then image. Only the first
			// failure is toasted.
			if(TextUtils.isEmpty(reportQQ)){
				ToastUtil.showToast(ZalvoTiaApplication.appContext, "联系QQ不能为空");
				return;
			}
			if(reportType == -1){
				ToastUtil.showToast(ZalvoTiaApplication.appContext, "举报类型不能为空");
				return;
			}
			if(TextUtils.isEmpty(reportContent)){
				ToastUtil.showToast(ZalvoTiaApplication.appContext, "举报内容不能为空");
				return;
			}
			// The loading dialog is created once and reused on later submits; it is dismissed when
			// the upload fails or the report request ends.
			if(mDialog == null){
				mDialog = DisplayUtil.createLoadingDialog(this, "举报中...", true);
			}
			
			// The image is required. The dialog may already exist here but is only shown once an
			// image path is present.
			if(TextUtils.isEmpty(uploadImagePath)){
				ToastUtil.showToast(ZalvoTiaApplication.appContext, "请提供图片作为证据！");
				return;
			}else{
				mDialog.show();
				// Submission runs in two steps: upload the image, then the handler's UPLOAD_SUCCESS case
				// calls report() with the returned thumbnail URL.
				startUploadPhoto(uploadImagePath);
			}
			
			
			break;
		case R.id.iv_add_icon:
			Intent intent = new Intent();
			// 开启Pictures画面Type设定为image
			intent.setType("image/*");
			// Before KitKat the picker uses GET_CONTENT, later versions use OPEN_DOCUMENT. Either
			// way the result comes back to onActivityResult under CHOOSE_PHOTO.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			    intent.setAction(Intent.ACTION_GET_CONTENT);
			} else {
			    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			}
			// 取得相片後返回本画面
			startActivityForResult(intent, CHOOSE_PHOTO);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//选择图片返回
		if (requestCode == CHOOSE_PHOTO && resultCode == Activity.RESULT_OK) {
			// The content URI is turned into a file path, and that file is compressed into a new
			// JPEG.
			uploadImagePath=compressImage(FileUtils.getPathFromUri(ReportActivity.this,data.getData()));
			// An empty path means the source could not be resolved or decoded, or compression
			// threw an IOException; the previous preview and path are kept.
			if(TextUtils.isEmpty(uploadImagePath)){
				ToastUtil.showToast(ZalvoTiaApplication.appContext, "压缩图片失败");
				return;
			}
			// The preview decodes the compressed copy, not the original picture.
			Bitmap bitmap = BitmapFactory.decodeFile(uploadImagePath);
			iv_add_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv_add_icon.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * 压缩图片上传
	 */
	private String uploadImagePath="";
	/**
	 * Returns the path of a new JPEG written under DisplayUtil.getReportPath(), or "" on empty
	 * input, an undecodable image or IOException.
	 */
	public String compressImage(String inputFile) {
		if (TextUtils.isEmpty(inputFile)) {
			return "";
		}
		FileInputStream fis = null;
		FileOutputStream stream;
		try {
			fis = new FileInputStream(inputFile);
			// Each call writes a new file named with the current date-time, so earlier compressed
			// copies stay on disk.
			File out = new File(DisplayUtil.getReportPath(), "report_" + DisplayUtil.getCurrentDateTime() + ".jpg");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Subsampling decodes only a fraction of the pixels, so a large photo is never held at
			// full size; BitmapFactory may round 5 down to a power of two.
			options.inSampleSize = 5;
			Bitmap bitmapOut = BitmapFactory.decodeStream(fis, null, options);
			fis.close();
			// decodeStream returns null when the file is not a decodable image.
			if (bitmapOut == null) {
				return "";
			}
			Bitmap bitmapScaled = BitmapUtil.scaleBitmap(bitmapOut, 500);
			stream = new FileOutputStream(out);
			// Quality 100 means the size reduction comes only from subsampling and
			// BitmapUtil.scaleBitmap.
			bitmapScaled.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			stream.flush();
			stream.close();
			// Both bitmaps are recycled once written, since the file and not the bitmap is what
			// the caller uses.
			if (bitmapOut != null && !bitmapOut.isRecycled()) {
				bitmapOut.recycle();
				bitmapOut = null;
				System.gc();
			}

			if (bitmapScaled != null && !bitmapScaled.isRecycled()) {
				bitmapScaled.recycle();
				bitmapScaled = null;
				System.gc();
			}
			return out.getPath();
		} catch (IOException e) {
			e.toString();
		}
		return "";
	}
	
	// ------------------------------------------------以下为网络请求回调处理---------------------------------
		Handler handler = new Handler() {
			// UPLOAD_SUCCESS carries the upload response JSON in msg.obj; the two other upload
			// codes are network failures.
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// A 200 code with data continues to report(). Any other outcome toasts and closes
				// the dialog, because no report request follows.
				case ImageUtil.UPLOAD_SUCCESS:
					String result = (String) msg.obj;
					if (!TextUtils.isEmpty(result)) {
						Gson gson = new GsonBuilder().create();
						try {
							UploadPhotoResult ret = gson.fromJson(result, UploadPhotoResult.class);
							if(ret.getCode() ==200 && ret.getData() != null){
								uploadForResult = ret.getData().getPhotothumburl();
								// The dialog stays visible until the report request's callbacks
								// close it.
								report(uploadForResult);
							}else{
								DisplayUtil.showCustomToast("图片上传失败" + "    code = " + ret.getCode()+ " message = " +ret.getMessage());
								if(mDialog != null){ mDialog.dismiss(); }
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							DisplayUtil.showCustomToast("图片上传失败" + "   解析异常");
							if(mDialog != null){ mDialog.dismiss(); }
						}
					} else {
						// On every failure path here the loading dialog is dismissed, because
						// the report request is not sent.
						DisplayUtil.showCustomToast("网络连接异常 上传失败");
						if(mDialog != null){ mDialog.dismiss(); }
					}
					break;
				case ImageUtil.UPLOAD_HTTP_FAILURE:
				case ImageUtil.UPLOAD_EXCEPTION:
					DisplayUtil.showCustomToast("网络连接异常 上传失败");
					if(mDialog != null){ mDialog.dismiss(); }
					break;
				// Posted by startUploadPhoto when the compressed file is gone. It only re-attaches
				// the picker click listener and logs.
				case COMMPRESS_PIC_FAILURE:
					iv_add_icon.setOnClickListener(ReportActivity.this);
					DebugLog.infoWithTag("PhotoShareActivity","压缩图片失败");
					break;
				}
				super.handleMessage(msg);
			}
		};
		
	/**
	 * 开始上传图片
	 */
	public void startUploadPhoto(String filePath){
		// onClick only calls this with a non-empty path.
		if(null == filePath){
			return;
		}
		File file = new File(filePath);
		// The compressed file can be missing if it was removed after the pick. In that case no
		// upload starts, the user is asked to pick again and the dialog is closed.
		if (file!= null&& file.exists()) {
			String uploadUrl = uploadImageMakePostURL();
			// The upload runs asynchronously; its outcome comes back as a message to handler.
			ImageUtil.uploadFileAsync(uploadUrl,filePath, handler);
			return;
		} else {
			Message msg = new Message();
			msg.what=COMMPRESS_PIC_FAILURE;
			handler.sendMessage(msg);
			ToastUtil.showToast(ReportActivity.this,
					"压缩图片出错，请重新选择上传图片");
			if(mDialog != null){ mDialog.dismiss(); }
		}
	}
	
	/**
	 * 生成上传图片的地址
	 */
	public String uploadImageMakePostURL() {

		// One timestamp is used both for reqtime and inside ncode. ncode is built from token +
		// device id + "1" + time when a token exists, otherwise from device id + "1" + time.
		String currentTime = DisplayUtil.currentTimeMillisString();
		StringBuffer uploadUrl = new StringBuffer();
		uploadUrl.append("https://upload.liveshow.example/uploadImage.php");
		uploadUrl.append("?os=1&imei=" + ZalvoTiaApplication.deviceIdentity);
		uploadUrl.append("&reqtime=" + currentTime);
		if (ZalvoTiaApplication.currentUser != null	&& !TextUtils.isEmpty(ZalvoTiaApplication.currentUser.getToken())) {
			uploadUrl.append("&token=" + ZalvoTiaApplication.currentUser.getToken()	+ "&ncode="
							+ DisplayUtil.buildKey(ZalvoTiaApplication.currentUser.getToken()
											+ ZalvoTiaApplication.deviceIdentity
											+ "1" + currentTime));
		} else {
			uploadUrl.append("&ncode="
					+ DisplayUtil.buildKey(ZalvoTiaApplication.deviceIdentity
							+ "1" + currentTime));
		}
		uploadUrl.append("&img_path=" + "report");
		uploadUrl.append("&way=1");
		return uploadUrl.toString();
	}
	
	/**
	 * Needs a logged-in user; otherwise it toasts, closes the dialog and sends nothing.
	 */
	public void report(String screenshot){
		if(ZalvoTiaApplication.currentUser == null){
			ToastUtil.showToast(ZalvoTiaApplication.appContext, "请先登录！");
			if(mDialog != null){ mDialog.dismiss(); }
			return;
		}
		NSHttpClient nsHttpClient = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		params.put("type", reportType);
		params.put("userqq", reportQQ);
		params.put("reason", reportContent);
		params.put("tag", reportTag);
		// An empty screenshot URL is left out of the request rather than sent empty.
		if(!TextUtils.isEmpty(screenshot)){
			params.put("screenshot",screenshot);
		}		
		if(reportTag == 0){
			params.put("rid", reportRid);
		}else if(reportTag == 1){
			params.put("report_uid", reportUid);
		}
		if(ZalvoTiaApplication.currentUser != null){
			params.put("token",ZalvoTiaApplication.currentUser.getToken());
		}
		params.put("os", 1);
		// parseResponse runs before onSuccess. Malformed JSON yields null, which onSuccess reports
		// as a server error.
		nsHttpClient.postRequest("https://api.liveshow.example/anchreport/addRoomReport", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, BaseResultInfo arg4) {
				if(mDialog != null){ mDialog.dismiss(); }
				ToastUtil.showToast(ZalvoTiaApplication.appContext, "网络连接异常 举报失败");
				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2, BaseResultInfo response) {
				if(response != null){
					if(response.getCode() == 200){
						ToastUtil.showToast(ZalvoTiaApplication.appContext, "举报成功");
						DisplayUtil.applyCloseTransition(ReportActivity.this);
					}else{
						ToastUtil.showToast(ZalvoTiaApplication.appContext, "举报失败，"+response.getMessage());
					}
				}else{
					ToastUtil.showToast(ZalvoTiaApplication.appContext, "服务器异常！");
				}
			}

			@Override
			protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				// The dialog is dismissed here rather than in onSuccess, so it closes for any
				// response the handler parses; onFailure also dismisses it.
				if(mDialog != null){
					mDialog.dismiss();
				}
				Gson gson = new GsonBuilder().create();
				BaseResultInfo info = null;
				try {
					info = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return info;
			}
		});
	}
}
