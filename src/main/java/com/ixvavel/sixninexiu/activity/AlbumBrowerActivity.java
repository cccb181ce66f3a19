/*
 * Shows a swipeable full-screen pager of photos passed in by the launching Intent. The photos
 * arrive either as AnchorPhotoInfo objects when dynamicType is 2 or 5, or as plain URL strings for
 * any other type. onCreate reads the extras, then initData wires the pager, its page-change
 * listener and the footer buttons. PagerViewAdapter builds each page from the list that
 * dynamicType selects, and resetTitle keeps the "n/total" label in step with mCurPosition. The
 * owner can delete a photo through deletePhoto, which then shrinks the list, rebuilds the pages
 * and tells the album screens over MessageBus; other viewers get a long-press popup to save or
 * report.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.statusbar.helper.StatusBarHelper;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorPhotoAdapter;
import com.ixvavel.sixninexiu.adapter.AnchorPhotoAdapter2;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.common.util.GiftEffectUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.view.photoview.PhotoView;
import com.ixvavel.sixninexiu.view.photoview.PhotoViewAttacher;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播相册图少图预览界面
 *
 */
public class AlbumBrowerActivity extends Activity {
	/**
	 * Footer with the save and delete buttons, visible only to the album's owner viewing type 2 or
	 * 5 data.
	 */
	private RelativeLayout rl_photo_footer;
	private TextView photo_save_btn, photo_delete_btn, photo_select_tag,
			tv_save, tv_report, tv_cancel;
	private ViewPager mViewPager;
	/**
	 * Photo view used by the save button; the adapter sets it to the newest built page, and the
	 * save button replaces it with the page tagged with mCurPosition.
	 */
	private ImageView currentPhoto;
	private PagerViewAdapter mPageViewAdapter;
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions mOptions;
	/**
	 * Plain image URLs, used when dynamicType is neither 2 nor 5; onCreate replaces it with the
	 * photoList extra, which can be null if the extra is absent.
	 */
	private List<String> mAllMedias = new ArrayList<String>();
	/**
	 * Index of the visible page, starting from the curPosition extra; resetTitle, the save button
	 * and deletePhoto all read it.
	 */
	private int mCurPosition;
	/**
	 * Chooses the data source: 2 or 5 use mPhotoList, any other value uses mAllMedias; 5 also
	 * changes the report calls and the refresh message sent after a delete.
	 */
	private int dynamicType;
	private View popView;
	private PopupWindow popupWindow;
	/**
	 * Album owner's uid as a string, compared with the logged-in user's uid to decide on the
	 * footer and on the long-press popup.
	 */
	private String uid;
	/**
	 * Loading dialog shown while a delete request is in flight.
	 */
	private Dialog dialog;
	/**
	 * Photo objects for types 2 and 5; for other types it stays the empty list, not null.
	 */
	private ArrayList<AnchorPhotoInfo> mPhotoList = new ArrayList<AnchorPhotoInfo>();
	/**
	 * Read from the extra spelled owerId, so a launcher using another key leaves it at 0; when it
	 * equals the current user's uid the report item is hidden.
	 */
	private long ownerId;
	/**
	 * Id sent with every report from the popup.
	 */
	private long eId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_albumbrower_layout);
		 StatusBarHelper.setTranslucentForView(this,null);
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// RGB_565 uses two bytes per pixel instead of four, the same placeholder covers the stub,
		// empty, failed and loading states, and images are cached on disk and downsampled by an
		// integer factor.
		mOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		mCurPosition = intent.getIntExtra("curPosition", 0);
		dynamicType = intent.getIntExtra("dynamicType", 0);
		eId = intent.getLongExtra("eId", 0);
		ownerId = intent.getLongExtra("owerId", 0);
		// Only one list is read from the Intent; the other keeps its initial empty list.
		if (dynamicType == 2 || dynamicType == 5) {
			mPhotoList = (ArrayList<AnchorPhotoInfo>) intent.getSerializableExtra("datas");
		}else{
			mAllMedias = intent.getStringArrayListExtra("photoList");
		}
		initData();
	}

	private void initData() {
		mViewPager = (ViewPager) findViewById(R.id.album_viewpager);
		photo_select_tag = (TextView) findViewById(R.id.photo_select_tag);
		// resetTitle reads photo_select_tag, so the lookup above must come first.
		resetTitle();
		mPageViewAdapter = new PagerViewAdapter();
		mViewPager.setAdapter(mPageViewAdapter);
		// The page-change listener is attached after this call, so the starting page never passes
		// through onPageSelected; the footer check below is repeated for it.
		mViewPager.setCurrentItem(mCurPosition);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				mCurPosition = position;
				resetTitle();

				// Photo type 5 opens a jump prompt instead of the image. The pager is hidden and
				// the screen closes whichever button is pressed.
				if (mPhotoList != null && mCurPosition < mPhotoList.size() && mPhotoList.get(mCurPosition).getPhotoType() == 5) {
					mViewPager.setVisibility(View.INVISIBLE);
					rl_photo_footer.setVisibility(View.GONE);
					DisplayUtil.showDialogHideSecondButton(AlbumBrowerActivity.this, "确定", "取消", "是否跳转到私密相册", AppConstants.modeFirst, false, new DisplayUtil.DialogCallback() {
						
						@Override
						public void confirm(String inputString) {
							MessageBus.getInstance().post(
									"act_go_to_secret_album",
									Broadcaster.DEFAULT_TYPE,
									null);  //点击确定的时候跳转到私密相册
							finish();  //不管点击哪个都要把当前页面关闭
						}

						@Override
						public void cancle() {
							finish();
						}
					});
				}else{
					mViewPager.setVisibility(View.VISIBLE);
				}

				// Footer rule: uid set, data of type 2 or 5, a user logged in, and uid equal to
				// that user's uid as a decimal string, e.g. uid "123" with current uid 123 shows
				// it.
				if (TextUtils.isEmpty(uid) || (dynamicType != 2 && dynamicType != 5) || ZalvoTiaApplication.currentUser == null
						|| !uid.equals("" + ZalvoTiaApplication.currentUser.getUid()))
					rl_photo_footer.setVisibility(View.GONE);
				else {
					rl_photo_footer.setVisibility(View.VISIBLE);
				}
			}
		});
		mViewPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlbumBrowerActivity.this.finish();
			}
		});
		// Assigned after the listener is attached; the listener only fires on later page changes,
		// by then this field is set.
		rl_photo_footer = (RelativeLayout) findViewById(R.id.rl_photo_footer);
		if (TextUtils.isEmpty(uid) || (dynamicType != 2 && dynamicType != 5) || ZalvoTiaApplication.currentUser == null
				|| !uid.equals("" + ZalvoTiaApplication.currentUser.getUid()))
			rl_photo_footer.setVisibility(View.GONE);
		else {
			rl_photo_footer.setVisibility(View.VISIBLE);
		}
		photo_save_btn = (TextView) findViewById(R.id.photo_save_btn);
		photo_delete_btn = (TextView) findViewById(R.id.photo_delete_btn);
		// Saves what the visible page currently draws, not a download; this reads mPhotoList
		// directly, which holds because the footer only shows for types 2 and 5.
		photo_save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DisplayUtil.showCustomToast("保存照片成功！");
				try {
					// currentPhoto is taken from the page tagged with the visible position, since
					// the pager builds neighbouring pages ahead.
					currentPhoto = (ImageView) mViewPager.findViewWithTag(mCurPosition).findViewById(R.id.iv_photo);
					currentPhoto.setDrawingCacheEnabled(true);
					Bitmap bi = currentPhoto.getDrawingCache();
					String file_path = mPhotoList.get(mCurPosition).getPhotothumburl();
					// File name is the last path segment with _s. turned into _b., e.g.
					// ".../p12_s.jpg" gives "p12_b.jpg".
					String new_file_path = file_path.substring(file_path.lastIndexOf("/") + 1).replace("_s.", "_b.");
					DisplayUtil.saveJpegToPhotoDir(bi, new_file_path);
					File destFile = new File(DisplayUtil.photoDirPath, new_file_path);
					// The media scanner broadcast makes the new file appear in the gallery.
					Intent scanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					scanIntent.setData(Uri.fromFile(destFile));
					sendBroadcast(scanIntent);
					ToastUtil.showToast(AlbumBrowerActivity.this, "图片已保存至"
							+ DisplayUtil.photoDirPath + "文件夹");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(AlbumBrowerActivity.this, "保存失败");
				}
			}
		});
		photo_delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Deletion runs only after the user confirms; cancelling does nothing.
				DisplayUtil.showIconDialog(AlbumBrowerActivity.this, "确定", "取消",
						"是否确定删除", 1,
						new com.ixvavel.sixninexiu.common.util.DisplayUtil.DialogCallback() {

							@Override
							public void confirm(String inputString) {
								deletePhoto();
							}

							@Override
							public void cancle() {
							}
						});
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end is reported before the session pause, mirroring the order in onResume.
		StatisticsUtil.onPageEndOf(this);
		StatisticsUtil.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onPageStartOf(this);
		StatisticsUtil.onResume(this);
	}

	/**
	 * Shows a bottom popup for a long-pressed photo with save, report and cancel items. The view
	 * and window are built once and reused, while the click listeners are set again on each call
	 * so they capture the latest bitmap and file name.
	 */
	private void initPopupWindow(View parent, final Bitmap bm,
			final String fileName) {

		if (popView == null)
			popView = getLayoutInflater().inflate(
					R.layout.popupwindow_albumbrower, null);

		if (popupWindow == null) {
			popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			// Giving the popup a background drawable is what lets outside touches and the back key
			// dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			tv_save = (TextView) popView.findViewById(R.id.tv_save);
			tv_report = (TextView) popView.findViewById(R.id.tv_report);
			tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
			// Report visibility is decided only when the popup is first built; later calls keep
			// that choice.
			if (ZalvoTiaApplication.currentUser != null && ownerId == ZalvoTiaApplication.currentUser.getUid()){
				tv_report.setVisibility(View.GONE);
			}else{
				tv_report.setVisibility(View.VISIBLE);
			}
		}

		tv_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
				try {
					// Saves the bitmap taken from the long-pressed view's drawing cache under the
					// name built in instantiateItem.
					DisplayUtil.saveJpegToPhotoDir(bm, fileName);
					File destFile = new File(DisplayUtil.photoDirPath, fileName);
					Intent scanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					scanIntent.setData(Uri.fromFile(destFile));
					sendBroadcast(scanIntent);
					ToastUtil.showToast(AlbumBrowerActivity.this, "图片已保存至"
							+ DisplayUtil.photoDirPath + "文件夹");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(AlbumBrowerActivity.this, "保存失败");
				}
			}
		});
		tv_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
				DisplayUtil.showIconDialog(AlbumBrowerActivity.this, "举报", "取消",
						"确定举报此条动态", 1,
						new com.ixvavel.sixninexiu.common.util.DisplayUtil.DialogCallback() {

							@Override
							public void confirm(String inputString) {
								// For type 5 the report is sent twice, first with type 2 and then
								// with type 5; other types send it once.
								if(dynamicType == 5){
									GiftEffectUtil.reportContent(2, eId);
								}
								GiftEffectUtil.reportContent(dynamicType, eId);
							}

							@Override
							public void cancle() {
							}
						});
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});
		// Anchored at the bottom of the window that holds the pressed photo view.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void finish() {
		// Every close path, including taps, dialogs and an emptied list, goes through here and
		// gets the zoom-out exit animation.
		super.finish();
		overridePendingTransition(0, R.anim.zoom_out);
	}

	/**
	 * Builds one page per photo and tags each page with its position so the save button can find
	 * the visible one.
	 */
	class PagerViewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The count must use the same list that resetTitle uses, or the "n/total" label and
			// the pages disagree.
			if (dynamicType == 2 || dynamicType == 5) {
				return mPhotoList == null ? 0 : mPhotoList.size();
			} else {
				return mAllMedias == null ? 0 : mAllMedias.size();

			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are their own keys, since instantiateItem returns the page view itself.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public View instantiateItem(View container, int position) {
			RelativeLayout view = (RelativeLayout) mLayoutInflater.inflate(
					R.layout.viewpageritem_image_layout, null);
			PhotoView imageView = (PhotoView) view.findViewById(R.id.iv_photo);
			view.setTag(position);
			if(mPhotoList == null){
				return view;
			}
			String strArrId = "";
			if(dynamicType == 2 || dynamicType == 5){
				strArrId = mPhotoList.get(position).getPhotothumburl();
			}else{
				strArrId = mAllMedias.get(position);
			}
			if (TextUtils.isEmpty(strArrId))
				return view;
			// Same name rule as the save button: last path segment with _s. swapped for _b..
			final String fileName = strArrId.substring(
					strArrId.lastIndexOf("/") + 1).replace("_s.", "_b.");
			// replace swaps every occurrence, so the larger image is loaded, e.g. ".../a_s.jpg"
			// becomes ".../a_b.jpg".
			String final_url = strArrId.replace("_s.", "_b.");
			ZalvoTiaApplication.imageLoader.displayImage(final_url, imageView,
					mOptions);
			if (imageView != null) {
				imageView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View view) {
						// The owner's long press is consumed without a popup; everyone else gets
						// the save and report popup. True is returned in both cases so no click
						// follows.
						if (uid != null && ZalvoTiaApplication.currentUser != null
								&& uid.equals(""+ZalvoTiaApplication.currentUser.getUid()))
							return true;
						imageView.setDrawingCacheEnabled(true);
						Bitmap bi = imageView.getDrawingCache();
						initPopupWindow(imageView, bi, fileName);
						return true;
					}
				});

				imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

					@Override
					public void onPhotoTap(View view, float x, float y) {
							AlbumBrowerActivity.this.finish();
					}
				});
				// This is the most recently built page, which may be a neighbour rather than the
				// visible one.
				currentPhoto = imageView;
			}
			((ViewPager) container).addView(view);
			return view;
		}
		
		@Override
		public int getItemPosition(Object object) {
			//重写此方法用于在调用notifyDataSetChanged的时候回调重新赋值
			return POSITION_NONE;
		}
	}

	/**
	 * Sends the id of the current photo as a one-element Long array, and on a code of 200 updates
	 * the list, pages and title and notifies the album screens.
	 */
	private void deletePhoto() {
		NSHttpClient client = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		// Deletes the photo at mCurPosition when the request is made; the success handler uses
		// that same position.
		final int delPosition = mCurPosition;
		params.put("ids", new Long[] { mPhotoList.get(mCurPosition).getId() });
		client.postRequest(
				"https://api.photoshow.example/dynamic/photo/delPhoto",
				params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog is created when the request starts and dismissed in
						// both success and failure.
						dialog = DisplayUtil.createCancelableLoadingDialog(
								AlbumBrowerActivity.this, "删除中...", true);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						cancelDialog();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseString);
							// The server's message is shown for any code, not only for success.
							DisplayUtil.showCustomToast(jsonObject
									.optString("message"));
							int code = jsonObject.optInt("code");
							// Only code 200 changes the list; any other code just shows the
							// message.
							if (code == 200) {
								mPhotoList.remove(delPosition);
								// finish only schedules the close, so the steps below still run
								// once on the empty list.
								if (mPhotoList.size() == 0) {
									finish();
								}
								mPageViewAdapter.notifyDataSetChanged();
								resetTitle();
								// These static flags make the album adapters reload and allow
								// selection again.
								AnchorPhotoAdapter.setNeedReload(true);
								AnchorPhotoAdapter2.setSelectEnabled(true);
								// Type 5 refreshes the secret album and every other type the
								// normal album, both told the deleted index.
								if(dynamicType == 5){
									Bundle params = new Bundle();
									params.putInt("position", delPosition);
									MessageBus.getInstance().post(
											"act_refresh_secret_album",
											Broadcaster.DEFAULT_TYPE,
											params);
								}else{
									Bundle params = new Bundle();
									params.putInt("position", delPosition);
									MessageBus.getInstance().post(
											"act_refresh_narmal_album",
											Broadcaster.DEFAULT_TYPE,
											params);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A response that is not JSON leaves the list untouched and shows a
							// parse-error toast.
							DisplayUtil.showCustomToast("数据解析出错，请重试！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						cancelDialog();
						DisplayUtil.showCustomToast("服务器出错，请重试！");
					}
				});
	}
	
	public void cancelDialog() {
		// Does nothing when no loading dialog was created.
		if (dialog != null)
			dialog.dismiss();
	}
	
	/**
	 * Writes "position/total" with the position part coloured, e.g. mCurPosition 2 of 7 gives
	 * "3/7" with span 0 to 1, and 9 of 12 gives "10/12" with span 0 to 2.
	 */
	private void resetTitle() {
		int totalCount = (dynamicType == 2 || dynamicType == 5) ? mPhotoList
				.size() : mAllMedias.size();
		SpannableStringBuilder ssb = new SpannableStringBuilder(
				(mCurPosition + 1) + "/" + totalCount);
		ForegroundColorSpan fcs = new ForegroundColorSpan(getResources()
				.getColor(R.color.public_selece_textcolor));
		ssb.setSpan(fcs, 0, ("" + (mCurPosition + 1)).length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		photo_select_tag.setText(ssb);
	}

}
