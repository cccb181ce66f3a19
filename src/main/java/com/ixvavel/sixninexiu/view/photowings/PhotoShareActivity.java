/*
 * Lets the user compose a post of up to nine local photos plus text, or send photos alone to a
 * private album, and uploads them. Photos enter the shared uploadPathList from the launching
 * intent, the album picker or the camera, and the grid adapter draws that list with a trailing add
 * tile. Sending first fetches one upload token per photo, then uploads photos one at a time. Each
 * success adds a server id to uploadIdsList and posts a message to the handler, which starts the
 * next upload. After the last photo, a normal post sends the ids and text to the post endpoint,
 * while a private upload just closes the screen.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.UploadToken;
import com.ixvavel.sixninexiu.bean.UploadTokenResult;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.common.util.KeyboardAccessoryFragment;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixvavel.sixninexiu.view.InnerGridView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享照片（原文发布）activity
 */

public class PhotoShareActivity extends BaseActivity implements
		OnClickListener {
	private InnerGridView gridview;
	private PhotoGridAdapter adapter;
	/**
	 * When true the grid shows a delete badge on each photo cell; a long press on any cell sets
	 * it.
	 */
	private boolean isShowdel = false;
	private ImageLoader mImageLoader;
	private ImageLoaderConfiguration configuration;
	/**
	 * The intent import caps it at nine without duplicates, and the grid hides the add tile once
	 * it holds nine.
	 */
	private ArrayList<String> uploadPathList = new ArrayList<String>();   //多个图片路径
	private TextView right_btn;
	private EditText et_photo_dynamic;
	private TextView text_length;
	private TextView tv_upload_path;
	private LinearLayout ll_pop;
	private TextView tv_photoalbum;
	private TextView tv_takephoto;
	private TextView tv_cancel;
	private View popView;
	private PopupWindow popupWindow;
	private Uri photoUri;
	private String cachePath; //拍照得到的路径
	ArrayList<View> commonFaceviews = new ArrayList<View>();
	/**
	 * Text captured when send is tapped; the handler reuses it after the last photo uploads, so
	 * edits made during the upload are not sent.
	 */
	private String dynamicStr = "";
	protected Dialog mDialog;
	/**
	 * Changed only through setUploadPath; it picks the cat value sent with tokens and uploads, and
	 * whether text is required.
	 */
	private boolean isPrivateUpload = false;  //是否是私密上传
	/**
	 * Messages the handler reacts to; the upload callback posts raw codes 1000 and 1001, which the
	 * handler relays as UPLOAD_PHOTO_SUCCESS and UPLOAD_PHOTO_FAILURE.
	 */
	private static final int UPLOAD_PHOTO_SUCCESS = 1 ;  //   上传图片成功
	private static final int UPLOAD_PHOTO_FAILURE = 2 ;  //  上传图片失败
	private static final int UPLOAD_DYNAMIC_SUCCESS = 3 ;  //  动态上传图片成功
	private static final int UPLOAD_DYNAMIC_FAILURE = 4 ;  //  动态上传图片失败
	private static final int COMPRESS_PIC_FAILURE = 5 ;  //  压缩图片失败
	private KeyboardAccessoryFragment keyboardFragment;
	/**
	 * Filled by handleTokenSuccess; entry i is used for the photo at index i of uploadPathList.
	 */
	private List<UploadToken> uploadTokenList = new ArrayList<UploadToken>();  //七牛token 列表
	/**
	 * Server ids of photos uploaded in this attempt, in upload order; when its size equals
	 * uploadPathList's size, send skips uploading. Cleared after a photo or compression failure.
	 */
	private List<String> uploadIdsList = new ArrayList<String>();
	@Override
	protected void setContentView() {
		// Sets a translucent, light-mode status bar before inflating the layout, then configures
		// the image loader and imports any paths passed in.
		com.jaeger.library.StatusBarUtil.setTranslucentForImageView(PhotoShareActivity.this, null);
		com.jaeger.library.StatusBarUtil.setLightMode(PhotoShareActivity.this);
		setContentView(R.layout.activity_photo_share);
		// One loader thread and a weak-reference memory cache for the thumbnails; init on the
		// ImageLoader singleton applies this configuration.
		configuration = new ImageLoaderConfiguration.Builder(this).threadPoolSize(1).memoryCache(new WeakMemoryCache()).build();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(configuration);
		Intent intent = getIntent();
		if (intent != null) {
			ArrayList<String> uploadList = intent.getStringArrayListExtra("uploadPathList");
			if (uploadList!= null && uploadList.size()>0) {
				for (String path: uploadList) {
					// Skips duplicates and stops adding at nine; e.g. an extra of twelve distinct
					// paths keeps the first nine.
					if (uploadPathList.size() <9 && !uploadPathList.contains(path)) {
						uploadPathList.add(path);
					}
				}

			}

		}
		initView();
		setListener();
	}

	@Override
	protected void setStatusBar() {
		super.setStatusBar();

	}
	/**
	 * Redraws the grid from uploadPathList each time the screen returns to the front, such as
	 * after the picker or preview screens.
	 */
	protected void onResume() {
		super.onResume();
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	};

	private void setListener() {
		right_btn.setOnClickListener(this);
	}

	private void initView() {
		gridview = (InnerGridView) findViewById(R.id.gridview);
		right_btn = (TextView) findViewById(R.id.right_btn);
		text_length = (TextView) findViewById(R.id.text_length);
		et_photo_dynamic = (EditText) findViewById(R.id.et_photo_dynamic);
		tv_upload_path = (TextView) findViewById(R.id.tv_upload_path);
		tv_upload_path.setOnClickListener(this);
		// The counter starts at 150 and afterTextChanged shows 150 minus the text length, e.g. 20
		// typed characters show 130; longer text shows a negative number.
		text_length.setText(getResources().getString(R.string.dynamic_describe_length,"150"));
		adapter = new PhotoGridAdapter(this);
		gridview.setAdapter(adapter);
		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// Turns on delete badges for every photo cell; returning false leaves the long
				// press unconsumed.
				isShowdel = true;
				adapter.notifyDataSetChanged();
				return false;
			}
		});
		et_photo_dynamic.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				text_length.setText(getResources().getString(R.string.dynamic_describe_length,""+(150-s.toString().length())));
			}
		});
		// A panel the system restored with the screen gets this screen's input box instead of a second panel.
		Fragment restored = getSupportFragmentManager().findFragmentById(R.id.input_accessory_container);
		keyboardFragment = restored instanceof KeyboardAccessoryFragment ? ((KeyboardAccessoryFragment) restored).setInput(et_photo_dynamic)
				: new KeyboardAccessoryFragment().setActivity(this).attachToContainer(R.id.input_accessory_container).setInput(et_photo_dynamic);
		// Focuses the input and asks for the soft keyboard so the user can type at once.
		et_photo_dynamic.setFocusable(true);
		et_photo_dynamic.setFocusableInTouchMode(true);
		et_photo_dynamic.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et_photo_dynamic, 0);
	}
	@Override
	public void setBackListener() {
		findViewById(R.id.left_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks before leaving when there is any photo or text, the same check as
				// onBackPressed.
				if (uploadPathList.size() > 0 || !TextUtils.isEmpty(et_photo_dynamic.getText().toString())) {
					showSaveInfoDialog();
				} else {
					finish();
				}
			}
		});
	}
	/**
	 * Cells 0 to n-1 show the paths in uploadPathList, and while n is under nine a final cell acts
	 * as the add button.
	 */
	public class PhotoGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public PhotoGridAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}
		public int getCount() {
			// Three photos give four cells with the add tile at position 3; nine photos give nine
			// cells and no add tile.
			if (uploadPathList.size() <9) {
				return uploadPathList.size()+1;
			}
			return uploadPathList.size();

		}

		public Object getItem(int i)
		{
			return null;
		}

		public long getItemId(int i)
		{
			return 0;
		}



		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final GridItemHolder holder;
			// Reuses recycled cells through the GridItemHolder tag, so every piece of cell state
			// below must be reset on each call.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.show_picture_grid_item, parent, false);
				holder = new GridItemHolder();
				holder.thumbnailView = ((ImageView)convertView.findViewById(R.id.id_item_image));
				holder.selectView = ((ImageView)convertView.findViewById(R.id.id_item_select));
				convertView.setTag(holder);
			} else {
				holder = (GridItemHolder)convertView.getTag();
			}
			//删除照片
			if (isShowdel) {
				holder.selectView.setVisibility(View.VISIBLE);
			} else {
				holder.selectView.setVisibility(View.GONE);
			}
			// Clears a listener left on a recycled add tile so a photo cell does not open the
			// picker.
			holder.thumbnailView.setOnClickListener(null);
			holder.thumbnailView.setClickable(false);
			//上传照片
			if (uploadPathList.size() <9) {
				// The last position is the add tile: its delete badge stays hidden even in delete
				// mode, and a tap hides the keyboard and opens the album or camera sheet.
				if (position == uploadPathList.size()) {
					holder.selectView.setVisibility(View.GONE);
					holder.thumbnailView.setScaleType(ScaleType.FIT_XY);
					holder.thumbnailView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.add_photo_icon));
					holder.thumbnailView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							DisplayUtil.hideKeyboard(PhotoShareActivity.this);
							initPopupWindow(gridview);
						}
					});
				} else {
					if (null != mImageLoader) {
						// Wraps the local path as a file scheme URI for the image loader.
						String imgUrl = ImageDownloader.Scheme.FILE.wrap(uploadPathList.get(position));
						holder.thumbnailView.setScaleType(ScaleType.CENTER_CROP);
						mImageLoader.displayImage(imgUrl,holder.thumbnailView);
					}
				}
			} else {
				//显示9张图片
				if (null != mImageLoader) {
					String imgUrl = ImageDownloader.Scheme.FILE.wrap(uploadPathList.get(position));
					holder.thumbnailView.setScaleType(ScaleType.CENTER_CROP);
					mImageLoader.displayImage(imgUrl,holder.thumbnailView);
				}
			}
			holder.selectView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes by the position captured when this cell was bound; the redraw then
					// shifts later photos down and, when the list drops from nine to eight, brings
					// the add tile back.
					uploadPathList.remove(position);

					adapter.notifyDataSetChanged();

				}
			});
			return convertView;
		}
	}
	/**
	 * View holder stored as a cell's tag, holding the thumbnail and the delete badge drawn over
	 * it.
	 */
	public class GridItemHolder {
		public ImageView thumbnailView;
		public ImageView selectView;
	}



	//选择相册或者拍照
	private void initPopupWindow(View view){

		// The sheet view and popup are built once and reused; the click listeners below are set
		// again on each call.
		if(popView == null){
			popView = getLayoutInflater().inflate(R.layout.popupwindow_selectphoto, null);
		}

		if(popupWindow == null){
			popupWindow = new PopupWindow(popView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			ll_pop = (LinearLayout) popView.findViewById(R.id.ll_pop);
			tv_photoalbum = (TextView) popView.findViewById(R.id.tv_photoalbum);
			tv_takephoto = (TextView) popView.findViewById(R.id.tv_takephoto);
			tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
		}
		// A tap on the sheet's background container dismisses it.
		ll_pop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		tv_photoalbum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// Opens the album picker with the current selection, started with startActivity
				// rather than for a result.
				Intent intent = new Intent(PhotoShareActivity.this,
						PhtotoWingsActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				intent.putStringArrayListExtra("selectPhoto", uploadPathList);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
		});
		tv_takephoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				takePhoto();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		// Shows the full-screen sheet at the bottom of the window holding the given view.
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}



	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result leaves nothing to do; only request code 2, from takePhoto, is
		// handled.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		if (requestCode == 2) {
			// photoUri normally holds the MediaStore row from takePhoto; the returned data Uri is
			// used only when that is missing.
			if (photoUri == null && data != null && data.getData() != null) {
				photoUri = data.getData();
			}
			if (photoUri == null) {
				ToastUtil.showToast(this, "拍照失败" + "   " + "photoUri 为 :" + "null");
				return;
			}
			// Resolves the content Uri to a file path and rebuilds a file Uri from it, so the path
			// lookup on the next line works on a file.
			photoUri = Uri.fromFile(new File(DisplayUtil.getPathFromUri(this,photoUri)));
			String filePath = DisplayUtil.getFilePathFromUri(this, photoUri);
			DebugLog.infoWithTag(
					"PersonalHomePageFragment", "存储路径---------------" + filePath);
			// The bitmap is decoded before the camera file is deleted, then written back as a new
			// file in the dynamic cache directory.
			Bitmap bitmap = DisplayUtil.decodeScaledBitmap(filePath);
			if (filePath != null) {
				File deleteFile = new File(filePath);
				if (deleteFile.exists()) {
					String deletePath = DisplayUtil.getFilePathFromUri(this, Uri.fromFile(deleteFile));
					if (deletePath != null) {
						File file = new File(deletePath);
						if (file != null) {
							file.delete();
						}
					}
				}

			}

			// Keeps the camera file's name under the dynamic path; e.g. a file ending in /123.jpg
			// becomes getDynamicPath() followed by /123.jpg.
			cachePath = DisplayUtil.getDynamicPath().concat(filePath.substring(filePath.lastIndexOf("/")));
			DisplayUtil.saveBitmapToCache(bitmap,cachePath);
			// Hands the new photo to the preview screen with index 0, select type 1 and the
			// current selection.
			Intent intent = new Intent(this, ShowMorePicActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("takePhotoPath", cachePath);
			bundle.putInt("picIndex", 0);
			bundle.putInt("selectType", 1);
			intent.putExtras(bundle);
			intent.putStringArrayListExtra("selectPhoto", uploadPathList);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * 拍照
	 */
	public void takePhoto() {
		// Camera capture needs mounted external storage; otherwise only a toast is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			DebugLog.infoWithTag("PersonalHomePageFragment", "---------------  拍照开始");
			// Names the capture file after the current time in milliseconds; a failure to create
			// it is only printed.
			String picturePath = DisplayUtil.getDynamicDir(this) +"/"+ System.currentTimeMillis() + ".jpg";
			try {
				FileUtils.createFile(picturePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Registers a row titled with the file's name with MediaStore so the camera writes to
			// that Uri through EXTRA_OUTPUT. The same Uri is read back in onActivityResult.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, new File(picturePath).getName());
			photoUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 2);
		} else {
			ToastUtil.showToast(this, "本地没有SD卡或SD卡不可用");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.right_btn:   // 发送
				sendClicked();
				break;
			case R.id.tv_upload_path:   //选择上传路径
				// Ignores the tap when DisplayUtil.isFastClick600 reports it came too soon after
				// the last one, so the dialog does not open twice.
				if (DisplayUtil.isFastClick600())
					return;
				DisplayUtil.hideKeyboard(PhotoShareActivity.this);
				showSelectPathPopup();
				break;
			default:
				break;
		}
	}

	/**
	 * Validates the input for the chosen mode, shows the loading dialog and disables send, then
	 * either reuses earlier uploads or starts the token request.
	 */
	private void sendClicked() {
		dynamicStr= et_photo_dynamic.getText().toString();
		// Private mode needs at least one photo and ignores the hidden text field.
		if (isPrivateUpload) { //进入私密相册上传
			if (uploadPathList.size() > 0) {
				if (mDialog == null)
				{
					mDialog = DisplayUtil.createLoadingDialog(PhotoShareActivity.this, "图片上传中...", false);
					mDialog.show();
				}else {
					mDialog.show();
				}
				right_btn.setClickable(false);
				// Every photo already has a server id from an earlier attempt, so no upload runs
				// and the success message closes the screen.
				if (uploadPathList.size() == uploadIdsList.size()) {
					DisplayUtil.showCustomToast("上传成功");
					Message msg = new Message();
					msg.what = UPLOAD_DYNAMIC_SUCCESS;
					handler.sendMessage(msg);
				} else {
					//获取token
					getUploadToken(uploadPathList.size());
				}

			}else if(uploadPathList.size() == 0){
				ToastUtil.showToast(PhotoShareActivity.this,"发送私密相片,请捎上一张靓照吧！");
				return;
			}
		} else {  //进入普通相册上传
			// Normal mode needs both text and at least one photo; when both are missing, only the
			// text prompt appears.
			if (TextUtils.isEmpty(dynamicStr)||uploadPathList.size() == 0) {  //上传空数据
				if (TextUtils.isEmpty(dynamicStr)) { //输入的动态介绍为空
					ToastUtil.showToast(PhotoShareActivity.this,"发送动态时，请捎上一句话吧！");
					return;
				}
				if (uploadPathList.size() == 0) {
					ToastUtil.showToast(PhotoShareActivity.this, "发送动态时，请捎上一张靓照吧！");
					return;
				}
			}else {
				if (mDialog == null) {
					mDialog = DisplayUtil.createLoadingDialog(PhotoShareActivity.this, "图片上传中...", false);
					mDialog.show();
				} else {
					mDialog.show();
				}
				right_btn.setClickable(false);
				// With every id already in hand from an earlier attempt, the post is sent
				// directly; otherwise all photos are uploaded again, starting from the token
				// request.
				if (uploadPathList.size() == uploadIdsList.size()) {
					sendDynamicInfo(uploadIdsList, dynamicStr);
				} else {
					//获取token
					getUploadToken(uploadPathList.size());
				}
			}

		}

	}

	/**
	 * 选择相册拍照的上传路径
	 */
	private void showSelectPathPopup() {

		// Skipped while the activity is finishing, so no dialog is attached to a closing window.
		if (!isFinishing()) {
			final AlertDialog dialog = new AlertDialog.Builder(PhotoShareActivity.this,R.style.CustomBgTransparentDialog).create();
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_select_pathphoto, null);
			window.setContentView(view);
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			TextView tv_photoalbum = (TextView) view.findViewById(R.id.tv_photoalbum);
			TextView tv_takephoto = (TextView) view.findViewById(R.id.tv_takephoto);
			tv_photoalbum.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null)
						dialog.dismiss();
					// The album option selects normal mode.
					setUploadPath(false);
				}
			});

			tv_takephoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
						// The camera-labelled option selects private mode here.
						setUploadPath(true);
					}

				}
			});
		}
	}


	private void setUploadPath(boolean isPrivatePhotoAlbum) {
		// Private mode hides the text field and its counter, since sendClicked ignores text in
		// that mode; the label names the chosen album.
		this.isPrivateUpload = isPrivatePhotoAlbum;
		if (!isPrivateUpload) {
			tv_upload_path.setText("普通相册");
			et_photo_dynamic.setVisibility(View.VISIBLE);
			text_length.setVisibility(View.VISIBLE);
		} else {
			tv_upload_path.setText("私密相册");
			et_photo_dynamic.setVisibility(View.GONE);
			text_length.setVisibility(View.GONE);

		}
	}


	/**
	 * Main-thread state machine for the upload sequence: network callbacks post messages here, and
	 * it decides the next step.
	 */
	Handler handler = new Handler(){
		// Counts photos confirmed in the current sequence; reset to zero on a photo or compression
		// failure.
		int uploadedCount; //已经上传图片的数量
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case UPLOAD_PHOTO_SUCCESS :   //开始上传动态数据
					DebugLog.infoWithTag("PhotoShareActivity","图片上传成功");
					//上传下一张图片
					uploadedCount = uploadedCount + 1;
					// Uploads run one at a time: the next index starts only after the previous
					// success, so uploadIdsList keeps the order of uploadPathList. E.g. with three
					// photos, counts 1 and 2 start uploads 1 and 2, and count 3 ends the sequence.
					if (uploadedCount < uploadPathList.size()) {
						startUploadPhoto(uploadedCount);
					}else if(uploadedCount == uploadPathList.size()){  //上传完成
						// Normal mode posts the collected ids with the saved text; private mode
						// sends no post and closes the screen after a toast.
						if (!isPrivateUpload) {
							sendDynamicInfo(uploadIdsList, dynamicStr);
						}else{
							if (!isFinishing() && mDialog != null && mDialog.isShowing())
								mDialog.dismiss();
							ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"私密照片上传成功!请等待审核!");
							finish();
						}
					}
					break;
				case UPLOAD_PHOTO_FAILURE: // 图片上传失败
					DebugLog.infoWithTag("PhotoShareActivity","图片上传失败");
					// Drops the partial ids so the next send uploads every photo again from index
					// 0.
					uploadIdsList.clear();
					uploadedCount = 0;
					right_btn.setClickable(true);
					if (!isFinishing() && mDialog != null && mDialog.isShowing())
						mDialog.dismiss();
					break;

				case UPLOAD_DYNAMIC_SUCCESS : //发布动态成功
					DebugLog.infoWithTag("PhotoShareActivity","动态上传成功");
					right_btn.setClickable(true);
					if (!isFinishing() && mDialog != null && mDialog.isShowing())
						mDialog.dismiss();
					// Posts the event named in this screen's own broadcast filter, then finishes.
					MessageBus.getInstance().post("PhotoShareActivity", Broadcaster.DEFAULT_TYPE, null);
					finish();
					break;
				case UPLOAD_DYNAMIC_FAILURE:  //发布动态失败
					DebugLog.infoWithTag("PhotoShareActivity","动态上传失败");
					right_btn.setClickable(true);
					if (!isFinishing() && mDialog != null && mDialog.isShowing())
						mDialog.dismiss();
					break;
				case COMPRESS_PIC_FAILURE:  //压缩图片失败
					DebugLog.infoWithTag("PhotoShareActivity","压缩图片失败");
					uploadIdsList.clear();
					uploadedCount = 0;
					right_btn.setClickable(true);
					if (!isFinishing() && mDialog != null && mDialog.isShowing())
						mDialog.dismiss();
					break;
				// Raw codes from the upload callback are sent again as the named constants, so
				// each upload result passes through the queue once more before it is acted on.
				case 1000:  //单张图片上传到服务器成功
					Message successMsg = new Message();
					successMsg.what = UPLOAD_PHOTO_SUCCESS;
					handler.sendMessage(successMsg);
					break;
				case 1001:  //单张图片上传到服务器失败
					Message failureMsg = new Message();
					failureMsg.what = UPLOAD_PHOTO_FAILURE;
					handler.sendMessage(failureMsg);
					ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "上传失败 " + (String) msg.obj);
					break;
				default:
					break;
			}
			super.handleMessage(msg);

		};
	};
	/**
	 * 开始上传图片
	 */
	public void startUploadPhoto(final int index) {
		// Returns without posting any message when index lies beyond either the paths or the
		// tokens.
		if (index >= uploadPathList.size() || index >= uploadTokenList.size()) {
			return;
		}
		String srcPath = uploadPathList.get(index);
		UploadToken uploadToken = uploadTokenList.get(index);

		// A null path posts nothing; a missing file is reported as COMPRESS_PIC_FAILURE with a
		// toast.
		if (srcPath != null) {
			File newFile = new File(srcPath);
			if (newFile !=null && newFile.exists()) {
				final Map<String, String> params = new HashMap<String, String>();
				// The custom upload variable x:cat carries 5 for private uploads and 0 otherwise,
				// the same values getUploadToken sends as cat.
				if (isPrivateUpload) {
					params.put("x:cat", "5");
				} else{
					params.put("x:cat", "0");
				}
				UploadOptions uploadOptions = new UploadOptions(params, null, false, null, null);
				// Uploads the file under the key and token issued for this index, through the
				// application's shared upload manager.
				ZalvoTiaApplication.getUploadManager().put(newFile, uploadToken.getKey(), uploadToken.getToken(), new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						DebugLog.infoWithTag("startUploadPhoto","key = " + key + "  ResponseInfo  = "+ info.toString() + " response = "+ response);

						//上传图片服务器结束
						try {
							// The reply must carry success true; its id is then appended and code
							// 1000 posted. Otherwise the server message, if there is a reply,
							// travels with code 1001.
							if (response != null && response.getBoolean("success")) {
								uploadIdsList.add(response.getString("id"));
								DebugLog.infoWithTag("UploadImage", "上传文件结束");
								Message msg = new Message();
								msg.what = 1000;  //上传成功
								handler.sendMessage(msg);
							} else {
								DebugLog.infoWithTag("UploadImage", "上传文件失败");
								Message msg = new Message();
								if (response != null)
									msg.obj = response.getString("message");
								msg.what = 1001;  //上传失败
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							// A reply missing the expected fields also counts as a failed upload.
							e.printStackTrace();
							DebugLog.infoWithTag("UploadImage", "数据异常上传文件失败");
							Message msg = new Message();
							msg.obj = "数据异常上传文件失败";
							msg.what = 1001;  //数据异常，失败
							handler.sendMessage(msg);
						}
					}

				}, uploadOptions);
			}else {
				Message msg = new Message();
				msg.what = COMPRESS_PIC_FAILURE;
				handler.sendMessage(msg);
				ToastUtil.showToast(this,"压缩图片出错，请重新选择上传图片");
				return;
			}
		}

	}
	/**
	 * 拼装上传图片的url
	 */
	public String uploadImageMakePostURL(String path){
		// Builds a GET URL for a direct image upload, signed by buildKey over the device id, the
		// literal 1 and the request time; when a user token exists, it is added as a parameter and
		// prefixed to the signed string.
		String requestTime = DisplayUtil.currentTimeMillisString();
		StringBuffer stringBuffer = new StringBuffer("http://upload.showapp.example/uploadImage.php");
		stringBuffer.append("?os=1&imei="+ ZalvoTiaApplication.deviceIdentity);
		stringBuffer.append("&reqtime="+ requestTime);
		if (ZalvoTiaApplication.currentUser ==null || TextUtils.isEmpty(ZalvoTiaApplication.currentUser.getToken())) {
			stringBuffer.append("&ncode="+ DisplayUtil.buildKey(ZalvoTiaApplication.deviceIdentity +"1"+requestTime));
		} else{
			stringBuffer.append("&token="+ZalvoTiaApplication.currentUser.getToken());
			stringBuffer.append("&ncode="+ DisplayUtil.buildKey(ZalvoTiaApplication.currentUser.getToken() + ZalvoTiaApplication.deviceIdentity +"1"+requestTime));
		}
		stringBuffer.append("&img_path="+"photo");
		// The photo name is URI-encoded so that a path with slashes or spaces stays inside one
		// parameter.
		stringBuffer.append("&photoname="+ Uri.encode(path));
		stringBuffer.append("&way="+1);
		return stringBuffer.toString();
	}

	/**
	 * 普通发送动态内容
	 */
	private void sendDynamicInfo(List<String> idsList, String dynamicStr) {
		// Posts the joined photo ids and text; the JSON reply is parsed with Gson, and every
		// outcome becomes UPLOAD_DYNAMIC_SUCCESS or UPLOAD_DYNAMIC_FAILURE for the handler.
		try {
			NSHttpClient httpClient = NSHttpClient.create();
			NSRequestParams params = new NSRequestParams();
			packageParams(params, idsList, dynamicStr);
			httpClient.postRequest("https://api.showapp.example/dynamic/dynamic/addDynamicV2", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
									  BaseResultInfo errorResponse) {
					handleDynamicFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
					handleDynamicSuccess(statusCode, headers, rawJsonResponse, response);
				}

				@Override
				protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return parseDynamicResponse(rawJsonData, isFailure);
				}

				// 解析发送动态返回数据
				protected BaseResultInfo parseDynamicResponse(String responseString, boolean isFailure) throws Throwable {
					BaseResultInfo response = null;
					Gson gson = new GsonBuilder().create();
					try {
						// Malformed JSON leaves the result null, which handleDynamicSuccess
						// reports as a parse error.
						response = gson.fromJson(responseString, BaseResultInfo.class);
					} catch (JsonSyntaxException ex) {
						ex.printStackTrace();
					}
					return response;
				}

				// 动态上传成功后回调
				public void handleDynamicSuccess(int statusCode, Header[] headers, String rawJsonResponse,BaseResultInfo response) {
					DebugLog.infoWithTag("PhotoShareActivity","url222222:::  onSuccess");
					// Only code 200 counts as a published post. Any other code, or a null parse
					// result, goes to UPLOAD_DYNAMIC_FAILURE.
					if (response != null && response.getCode() == 200) {
						DisplayUtil.showCustomToast("上传成功");
						Message msg = new Message();
						msg.what = UPLOAD_DYNAMIC_SUCCESS;
						handler.sendMessage(msg);
					}else if(response != null){
						Message msg = new Message();
						msg.what = UPLOAD_DYNAMIC_FAILURE;
						handler.sendMessage(msg);
						DisplayUtil.showCustomToast("动态发布失败" + "    " +"code = " + response.getCode() +" message = " + response.getMessage());
					}else {
						Message msg = new Message();
						msg.what = UPLOAD_DYNAMIC_FAILURE;
						handler.sendMessage(msg);
						DisplayUtil.showCustomToast("动态发布失败" + "   " +"解析异常");
					}
				}
				// 动态上传失败后回调
				public void handleDynamicFailure(int statusCode, Header[] headers, Throwable throwable, String responseString,
												 BaseResultInfo response) {
					// Every request failure, whatever its status code, shows the same timeout
					// toast.
					Message msg = new Message();
					msg.what = UPLOAD_DYNAMIC_FAILURE;
					handler.sendMessage(msg);
					DisplayUtil.showCustomToast("网络连接超时，动态发布失败请重新发布");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins ids with commas and no trailing comma, e.g. ids a, b and c give a,b,c; an empty list
	 * gives an empty string. os is sent as 1 in every case.
	 */
	private void packageParams(NSRequestParams params, List<String> idsList, String content) {
		StringBuffer sbBuffer = new StringBuffer();
		for (int i = 0;i<idsList.size(); i++) {
			if (i == idsList.size()-1) {
				sbBuffer.append(idsList.get(i));
			}else{
				sbBuffer.append(idsList.get(i)+",");
			}
		}
		params.put("photoId", sbBuffer.toString());
		params.put("content", content);
		params.put("os",1);
	}

	@Override
	public void onBackPressed() {
		// Asks for confirmation only when a photo or text would be lost.
		if (uploadPathList.size() > 0 || !TextUtils.isEmpty(et_photo_dynamic.getText().toString())) {
			showSaveInfoDialog();
		} else {
			finish();
		}
	}

	/**
	 *  暂存提示弹框
	 *
	 */
	public void showSaveInfoDialog() {
		// Confirming clears the selection, posts this class's event and finishes; cancel leaves
		// everything as it was.
		DisplayUtil.showConfirmDialog(PhotoShareActivity.this,"确定要取消本次内容发布吗？",1,false,new DisplayUtil.DialogCallback() {
			@Override
			public void confirm(String id) {
				uploadPathList.clear();
				MessageBus.getInstance().post("PhotoShareActivity", Broadcaster.DEFAULT_TYPE, null);
				finish();
			}

			@Override
			public void cancle() {
			}
		});
	}


	/**
	 * Opts this screen into the base activity's receiver, filtered on the action named after this
	 * class.
	 */
	@Override
	public boolean registerReceiver() {
		return true;
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		filter.addAction("PhotoShareActivity");
	}

	@Override
	public void onReceive(String eventName, int action, Bundle bundle) {
		// Closes the screen for an event carrying this class's name.
		if ("PhotoShareActivity".equals(eventName)) {
			finish();
		}
	}

	/**
	 * 7牛上传图片获取上传图片的先取token
	 * @param count  文件的个数
	 */
	public void getUploadToken(int count) {
		NSHttpClient httpClient = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		StringBuffer sBuffer = new StringBuffer();
		// Asks for one token per photo by listing one png suffix each, e.g. count 3 sends
		// png,png,png.
		for (int i = 0; i < count; i++) {
			if (i != count -1) {
				sBuffer.append("png"+",");
			} else {
				sBuffer.append("png");
			}
		}
		params.put("suffix", sBuffer.toString());
		// cat uses the same 5 or 0 split as x:cat in startUploadPhoto.
		if (isPrivateUpload) {
			params.put("cat", 5);
		} else {
			params.put("cat", 0);
		}
		httpClient.getRequest("https://api.showapp.example/dynamic/photo/getUploadToken", params, new BaseJsonHttpResponseHandler<UploadTokenResult>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UploadTokenResult errorResponse) {
				handleTokenFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UploadTokenResult response) {
				handleTokenSuccess(statusCode, headers, rawJsonResponse, response);
			}

			@Override
			protected UploadTokenResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return parseTokenResponse(rawJsonData, isFailure);
			}
			protected UploadTokenResult parseTokenResponse(String responseString, boolean isFailure)
					throws Throwable {
				UploadTokenResult response = null;
				Gson gson = new GsonBuilder().create();
				try {
					response = gson.fromJson(responseString, UploadTokenResult.class);
				} catch (JsonSyntaxException ex) {
					ex.printStackTrace();
				}
				return response;
			}
			//token获取成功
			public void handleTokenSuccess(int statusCode, Header[] headers, String rawJsonResponse, UploadTokenResult response) {
				// Needs code 200 and a non-empty token list; the list is replaced rather than
				// appended, then the first upload starts.
				if (response != null && response.getCode() == 200 && response.getData() != null && response.getData().size() >0) {
					uploadTokenList.clear();
					uploadTokenList.addAll(response.getData());
					startUploadPhoto(0);
				} else {
					right_btn.setClickable(true);
					if (!isFinishing() && mDialog != null && mDialog.isShowing())
						mDialog.dismiss();
					// A null parse result restores the button and the dialog without showing a
					// toast.
					if (response != null)
						DisplayUtil.showCustomToast("错误码："+response.getCode()+" = "+response.getMessage());
				}
			}

			//token获取失败
			public void handleTokenFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UploadTokenResult errorResponse) {
				// A network failure re-enables send and closes the dialog so the user can try
				// again.
				right_btn.setClickable(true);
				if (!isFinishing() && mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
				DisplayUtil.showCustomToast("网络异常，上传图片失败");
			}
		});

	}
}
