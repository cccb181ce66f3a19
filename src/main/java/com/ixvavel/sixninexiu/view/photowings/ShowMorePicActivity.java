/*
 * Full-screen pager that previews either a single photo just taken (selectType 1) or the gallery
 * grid's photos (selectType 2). It lets the user toggle selection on the current page, then opens
 * PhotoShareActivity with the chosen paths. In gallery mode, selection is read and written
 * directly in PhtotoWingsActivity.instansce.mSelectedImage, the same list the grid adapter uses,
 * so both screens stay in step. The pager is rebuilt from listDate on every onResume. After
 * sharing, this screen posts the "PhotoShareActivity" message on the MessageBus, and its own
 * onReceive then clears its list and finishes.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ShowMorePicActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "WingsPicActivity";
	private View left_btn;
	private TextView photo_select_ok,tv_photo_num;
	private ImageView iv_pic_select;
	private ViewPager photo_viewpager;
	
	private PhotoPagerAdapter mPagerAdapter;
	private int picIndex;
	private int selectType;
	private String takePhotoPath;
	private Bitmap normalBmp,selectBmp;
	private List<String> listDate;
	
	/**
	 * Paths carried in the taken-photo flow; capped at nine and free of duplicates.
	 */
	private ArrayList<String> selectList = new ArrayList<>();
	
	@Override
	protected void setContentView() {
		setContentView(com.ixvavel.sixninexiu.R.layout.activity_photopreview);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// picIndex is the start page; takePhotoPath is only used when selectType is 1.
		picIndex = bundle.getInt("picIndex");
		selectType = bundle.getInt("selectType");
		takePhotoPath = bundle.getString("takePhotoPath");
		if (intent != null) {
			ArrayList<String> selectPhotos = intent.getStringArrayListExtra("selectPhoto");
			if (selectPhotos != null && selectPhotos.size() > 0) {
				for (String path : selectPhotos) {
					// Keeps the first nine distinct paths in their given order; later duplicates
					// and extras are dropped.
					if (selectList.size() < 9 && !selectList.contains(path)) {
						selectList.add(path);
					}
				}
			}
		}
		findViewById();
		setListener();
	}

	private void findViewById() {
		left_btn = findViewById(R.id.left_btn);
		tv_photo_num = (TextView) findViewById(R.id.tv_photo_num);
		photo_select_ok = (TextView) findViewById(R.id.photo_select_ok);
		iv_pic_select = (ImageView) findViewById(R.id.photo_select_tag);
		photo_viewpager = (ViewPager) findViewById(R.id.photo_viewpager);
		
		// Both icons are decoded once here and swapped on the selection tag as pages change.
		normalBmp = BitmapFactory.decodeResource(getResources(), com.ixvavel.sixninexiu.R.drawable.picture_unselected);
		selectBmp = BitmapFactory.decodeResource(getResources(), com.ixvavel.sixninexiu.R.drawable.pictures_selected);
		
		// Only gallery mode shows the selection tag; other selectType values leave its layout
		// visibility untouched.
		if (selectType == 1) {
			iv_pic_select.setVisibility(View.GONE);
		} else if (selectType == 2) {
			iv_pic_select.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		// Rebuilding here means a return from another screen shows the current shared selection
		// and reopens at picIndex, which onPageSelected keeps updated.
		if (selectType == 1) {
			initTakePhotoFillImage();
		} else if (selectType == 2) {
			initPhotoFillImage();
		}
		super.onResume();
	}
	
	private void initPhotoFillImage() {
		if (PhtotoWingsActivity.instansce.mSelectedImage == null) {
			return;
		}
		// Only the first character gets the colour; with at most nine selected it is the whole
		// count, e.g. 3 selected gives "3/9" with "3" coloured.
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(PhtotoWingsActivity.instansce.mSelectedImage.size()+"/9");
		spannableStringBuilder .setSpan(new ForegroundColorSpan(getResources().getColor(com.ixvavel.sixninexiu.R.color.public_selece_textcolor)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 设置指定位置文字的颜色
		if (PhtotoWingsActivity.instansce.mSelectedImage.size() > 0) {
			tv_photo_num.setText(spannableStringBuilder);
		} else {
			tv_photo_num.setText(spannableStringBuilder);
		}
		// Pager positions must match the gallery grid positions, because picIndex comes from the
		// grid or the last swipe.
		listDate = PhtotoWingsActivity.instansce.mAdapter.getFullPaths();
		mPagerAdapter = new PhotoPagerAdapter();
		photo_viewpager.setAdapter(mPagerAdapter);
		photo_viewpager.setCurrentItem(picIndex);
		
		// The page-change listener below is attached after setCurrentItem, so the start page's tag
		// is set here.
		if (PhtotoWingsActivity.instansce.mSelectedImage.contains(listDate.get(picIndex))) {
			iv_pic_select.setImageBitmap(selectBmp);
		} else {
			iv_pic_select.setImageBitmap(normalBmp);
		}
		photo_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				picIndex = position;
				if (PhtotoWingsActivity.instansce.mSelectedImage.contains(listDate.get(position))) {
					iv_pic_select.setImageBitmap(selectBmp);
				} else {
					iv_pic_select.setImageBitmap(normalBmp);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	private void initTakePhotoFillImage() {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("1/1");
		spannableStringBuilder .setSpan(new ForegroundColorSpan(getResources().getColor(com.ixvavel.sixninexiu.R.color.public_selece_textcolor)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 设置指定位置文字的颜色
		tv_photo_num.setText(spannableStringBuilder);
		// listDate is reused across resumes and cleared so the pager holds exactly one page,
		// takePhotoPath.
		if (listDate == null) {
			listDate = new ArrayList<>();
		}
		listDate.clear();
		listDate.add(takePhotoPath);
		mPagerAdapter = new PhotoPagerAdapter();
		photo_viewpager.setAdapter(mPagerAdapter);
	}

	private void setListener() {
		left_btn.setOnClickListener(this);
		photo_select_ok.setOnClickListener(this);
		iv_pic_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against a current item past the end of listDate, e.g. an empty pager.
				if (photo_viewpager.getCurrentItem() < listDate.size()) {
					String path = listDate.get(photo_viewpager.getCurrentItem());
					if (PhtotoWingsActivity.instansce.mSelectedImage.contains(path)) {
						PhtotoWingsActivity.instansce.mSelectedImage.remove(path);
						iv_pic_select.setImageBitmap(normalBmp);
					} else {
						// Same cap of nine as the grid; at the limit the tap only shows a toast.
						if (PhtotoWingsActivity.instansce.mSelectedImage.size() < 9) {
							PhtotoWingsActivity.instansce.mSelectedImage.add(path);
							iv_pic_select.setImageBitmap(selectBmp);
						} else {
							ToastUtil.showToast(ShowMorePicActivity.this, "最多选取9张图片");
						}
					}
					
					// The counter is refreshed after every tap, even when the add was refused.
					SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(PhtotoWingsActivity.instansce.mSelectedImage.size()+"/9");
					spannableStringBuilder .setSpan(new ForegroundColorSpan(getResources().getColor(com.ixvavel.sixninexiu.R.color.public_selece_textcolor)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 设置指定位置文字的颜色
					tv_photo_num.setText(spannableStringBuilder);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				ShowMorePicActivity.this.finish();
				break;
			case R.id.photo_select_ok:
				// Ignores the tap when DisplayUtil.isFastClick600 reports a rapid repeat, so one
				// press starts one share screen.
				if(DisplayUtil.isFastClick600())
					return;
				Intent intent = new Intent(this, PhotoShareActivity.class);
				if (selectType == 1) {
					// The taken photo is added once, so pressing again does not duplicate it.
					if (!selectList.contains(takePhotoPath)) {
						selectList.add(takePhotoPath);
					}
					intent.putStringArrayListExtra("uploadPathList", selectList);
				}else {
					// Gallery mode sends the shared selection held by PhtotoWingsActivity.
					intent.putStringArrayListExtra("uploadPathList", PhtotoWingsActivity.instansce.mSelectedImage);
				}
				startActivity(intent);
				// This message reaches onReceive below, which clears selectList and finishes this
				// screen.
				MessageBus.getInstance().post("PhotoShareActivity", Broadcaster.DEFAULT_TYPE, null);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Each page is a PhotoPreview view added straight to the pager. The view itself is the page
	 * key, which isViewFromObject compares by identity and destroyItem removes.
	 */
	class PhotoPagerAdapter extends PagerAdapter {
		private ImageLoaderConfiguration config;
		private ImageLoader imageLoader;
		public PhotoPagerAdapter() {
			// Re-initialises the shared ImageLoader with one thread and a weak memory cache, as
			// the grid adapter does.
			config = new ImageLoaderConfiguration.Builder(getApplicationContext())
					.threadPoolSize(1)
					.memoryCache(new WeakMemoryCache())
					.build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPage(container, position);
		}

		@Override
		public int getCount() {
			// Zero pages before listDate is filled.
			if (listDate == null)  return 0;
			return listDate.size();
		}
		
		public View createPage(ViewGroup container, int position){
			PhotoPreview pre = new PhotoPreview(getApplicationContext());
			ViewPager pager = (ViewPager)container;
			pager.addView(pre);
			pre.loadImage(imageLoader, listDate.get(position));
			return pre;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) { 
			return view == object;
		}
	}

	@Override
	public void setBroadcastFilter(IntentFilter intentFilter) {
		// Subscribes to the message this screen posts after starting the share screen.
		intentFilter.addAction("PhotoShareActivity");
	}

	@Override
	public boolean registerReceiver() {
		return true;
	}

	@Override
	public void onReceive(String action, int type, Bundle bundle) {
		if ("PhotoShareActivity".equals(action)) {
			if (selectList != null) {
				selectList.clear();
			}
			finish();
		}
	}
}
