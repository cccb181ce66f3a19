/*
 * Hosts a two-page feed screen (a square page and a follow page in a ViewPager) plus one comment
 * input bar that either page opens through DynamicCommentListener. onCreateView inflates the
 * layout once and wires the tabs and input views; later calls return the same ResizeLayout, which
 * onDestroyView detaches from its parent. A comment tap stores the target dynamic and an optional
 * reply comment in fields, and the send button posts them to the server. Both fields are cleared
 * only after a 200 result. The plus icon, shown only for anchor users, opens a popup that starts
 * either the camera, whose result onActivityResult handles under request code 2, or a picture
 * picker.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicCommentSimple;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DynamicCommentListener;
import com.ixvavel.sixninexiu.common.util.FacePanel;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.view.ResizeLayout;
import com.ixvavel.sixninexiu.view.photowings.PhtotoWingsActivity;
import com.ixvavel.sixninexiu.view.photowings.ShowMorePicActivity;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;

/**
 * 动态 fragment
 *
 */
public class DynamicTabFragment extends BaseFragment implements OnClickListener, DynamicCommentListener {
	private TextView squareButton; //广场
	private TextView dynamicButton; //动态
	// 关注动态标签下划线
	private View guardLine ;
	private View mySquareLine ;
	
	private ViewPager viewPager;
	/**
	 * The index matches the pager position: 0 holds the square page and 1 the follow page. The
	 * adapter hands out these same instances rather than creating new ones.
	 */
	private Fragment[] pageFragments = new Fragment[2];
	/**
	 * Last selected position, 0 or 1. handleBack reads it to send the back key to the matching
	 * page.
	 */
	private int currentPage = 0;
	private ImageView addDynamicIcon;
	private DynamicSquareFragment squareFragment;
	/**
	 * Content URI of the MediaStore row created in takePhoto. onActivityResult falls back to the
	 * result intent's data only when this is null.
	 */
	private Uri photoUri ;
	
	private FollowDynamicFragment followFragment ;
	
	private View clickMask;  //点击隐藏评论view
	private View inputContainer; //输入容器
	private ImageView faceIcon; //face icon
	private EditText chatInput; //chat input
	private TextView sendButton; //发送评论
	private FacePanel emojiHelper; //face helper
	/**
	 * Reused bundle posted on the message bus. Its "hiddenOrShow" flag is set to true each time
	 * the input bar is closed by the mask or a comment succeeds.
	 */
	private Bundle inputStateBundle = new Bundle();
	
	private RelativeLayout titleLayout;
	private PopupWindow mPopupWindow;
	private ResizeLayout resizeLayout;
	/**
	 * Set in onCommentSelected and read by the send button. It is cleared only after a successful
	 * send, so a failed or cancelled send keeps the same target for the next attempt.
	 */
	private Dynamic currentDynamic; // 当前点击评论的动态实体类
	/**
	 * Null when the comment goes to the dynamic itself, otherwise the comment being answered. It
	 * decides the touid sent and the hint text shown.
	 */
	private DynamicCommentSimple replyComment; //回复谁之类的
	private Dialog loadingDialog;
	/**
	 * Cache path of the captured photo: the dynamic directory plus the photo's own file name. It
	 * is passed to ShowMorePicActivity.
	 */
	private String takePhotoPath;
	public DynamicTabFragment() {
		// Required empty public constructor
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is inflated and wired only once per fragment instance. When the view is
		// recreated, the same views and child fragments are reused instead of being rebuilt.
		if(resizeLayout == null){
			resizeLayout = (ResizeLayout)inflater.inflate(R.layout.fragment_dynamic, container, false);
			// resizeLayout must be assigned before this call, because initTabs registers the
			// keyboard listener on that field.
			initTabs(resizeLayout); //绑定所有view
			bindInputViews(resizeLayout);
		}
		return resizeLayout;
	}
	
	@Override
	protected View inflate(LayoutInflater inflater) {
		// Returns null. This fragment's view comes from onCreateView above, which does not call
		// the base version.
		return null;
	}
	
	private void bindInputViews(View rootView) {
		rootView.findViewById(R.id.video_rootview); //rootview
		
		faceIcon = (ImageView) rootView.findViewById(R.id.live_face_icon);
		inputContainer = rootView.findViewById(R.id.input_edittext);
		chatInput = (EditText) rootView.findViewById(R.id.live_chat_input);
		// The input bar starts hidden and unfocused. Only onCommentSelected makes it visible.
		chatInput.clearFocus();
	
		inputContainer.setVisibility(View.GONE);
		
		sendButton = (TextView) rootView.findViewById(R.id.live_chat_send);
		clickMask = rootView.findViewById(R.id.click);
		sendButton.setVisibility(View.VISIBLE);
		sendButton.setOnClickListener(this);
		
		// 绑定非事件
		chatInput.setOnClickListener(this); // 输入框点击
		faceIcon.setOnClickListener(this); // 切换表情面板
		clickMask.setOnClickListener(this);//清除面板
		// The gift and delete buttons of the shared input layout are not used on this screen, so
		// they are hidden.
		rootView.findViewById(R.id.live_chat_gift).setVisibility(View.GONE);
		rootView.findViewById(R.id.live_face_del).setVisibility(View.GONE);
		// 表情面板相关
		ViewStub emojiViewStub = (ViewStub) rootView.findViewById(R.id.live_face_stub);
		// The face panel inflates from the stub and types into chatInput, so it must be created
		// after chatInput is bound.
		emojiHelper = new FacePanel(getActivity(), chatInput, emojiViewStub);
	}
	
	/**
	 * 隐藏表情面板
	 */
	public boolean hideFacePanel() {
		// The icon is reset to the face image even when no panel exists. The method returns what
		// FacePanel.hide reports, or false when there is no panel.
		faceIcon.setImageResource(R.drawable.live_input_face_icon);
		if (null != emojiHelper) {
			if (null != emojiHelper) {
				return emojiHelper.hide();
			}
			return false;
		}
		return false;
	}
	private void initTabs(View rootView) {
		titleLayout = (RelativeLayout) rootView.findViewById(R.id.title); //title
		squareButton = (TextView) rootView.findViewById(R.id.square_button); //广场
		dynamicButton = (TextView) rootView.findViewById(R.id.dynamic_button); //动态
		guardLine = rootView.findViewById(R.id.guard_dynamic_line) ;
		mySquareLine = rootView.findViewById(R.id.my_square_line); 
		addDynamicIcon = (ImageView) rootView.findViewById(R.id.add_dynamic_icon); //+
		viewPager = (ViewPager) rootView.findViewById(R.id.dynamic_viewPager);
		// Only a logged-in user whose is_anchor is 1 sees and can use the plus button. onReceive
		// repeats the same check on login and logout.
		if(ZalvoTiaApplication.currentUser !=null &&
				ZalvoTiaApplication.currentUser.getIs_anchor() ==1){
			addDynamicIcon.setVisibility(View.VISIBLE);
			addDynamicIcon.setOnClickListener(this); //+ 按钮
		}else{
			addDynamicIcon.setVisibility(View.GONE);
			addDynamicIcon.setOnClickListener(null); //+ 按钮
		}
		
		// Giving both pages this fragment as listener lets either one call onCommentSelected, so
		// they share one input bar.
		squareFragment = new DynamicSquareFragment();
		squareFragment.setListener(this);
		followFragment = new FollowDynamicFragment();
		followFragment.setListener(this);
		//广场和关注
		pageFragments[0] = squareFragment;
		//关注
		pageFragments[1] = followFragment;
		// The child fragment manager ties the page fragments to this fragment's lifecycle.
		viewPager.setAdapter(new DynamicPagerAdapter(this.getChildFragmentManager()));
		// With only two pages, a limit of 2 keeps both alive while paging.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pageIndex) {
				// selectTab calls setCurrentItem with the page already shown. ViewPager treats a
				// request for the current index as a no-op, so this does not loop back into
				// onPageSelected.
				selectTab(pageIndex);
				currentPage = pageIndex;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// The square tab is selected first.
		selectTab(0);
		
		squareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(0);
			}
		});
		
		dynamicButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(1);
			}
		});
		
		resizeLayout.setOnKeyboardShowListener(new ResizeLayout.KeyboardListener() {
			@Override
			public void onKeyboardHide() {
			}
			
			@Override
			public void onKeyboardShow() {
			}

			@Override
			public void onKeyboardShow(int arg0) {
			}
		});
		
		rootView.findViewById(R.id.left_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button closes the hosting activity unless it is already finishing.
				if(!getActivity().isFinishing())
					getActivity().finish();
			}
		});
	}
	
	/**
	 * Colours the active tab label black and the other with the normal text colour, shows only the
	 * active tab's underline, then moves the pager. Any index other than 0 shows the follow
	 * underline.
	 */
	public void selectTab(int pageIndex) {
		currentPage = pageIndex;
		squareButton.setTextColor(pageIndex == 0 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.public_normal_textcolor));
		dynamicButton.setTextColor(pageIndex == 1 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.public_normal_textcolor));
		if(pageIndex == 0){
			mySquareLine.setVisibility(View.VISIBLE) ;
			guardLine.setVisibility(View.GONE); 
		}else{
			mySquareLine.setVisibility(View.GONE) ;
			guardLine.setVisibility(View.VISIBLE); 
		}
		viewPager.setCurrentItem(pageIndex);
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the cached root from its old parent lets onCreateView put the same view into a
		// new container. Otherwise Android throws because the child already has a parent.
		ViewGroup parent = (ViewGroup) resizeLayout.getParent();
		if (parent != null) {
			parent.removeView(resizeLayout);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Clicks that arrive after the fragment is detached from its activity are ignored.
		if (null == getActivity()) {
			return;
		}
		switch (v.getId()) {
		case R.id.live_chat_send: //回复评论
			// Sending needs a selected dynamic and non-empty text. Otherwise a toast reports empty
			// input and the bar stays open. The bar and keyboard close before the request, but the
			// typed text is cleared only on success.
			if (null != currentDynamic&&!TextUtils.isEmpty(chatInput.getText().toString())) {
				//隐藏输入联动
				inputContainer.setVisibility(View.GONE);
				clickMask.setVisibility(View.GONE);
				CommonUtils.hideKeyboard(getActivity());
				// Both branches pass type 0. sendComment checks whether replyComment is null to
				// choose touid 0 or the replied user's uid.
				if(replyComment==null){
					sendComment(0, currentDynamic.getDynamicid(), null, chatInput.getText().toString());
				}else{
					sendComment(0, currentDynamic.getDynamicid(), replyComment, chatInput.getText().toString());
				}
				
			} else {
				if(getActivity()!=null) {
					ToastUtil.showToast(getActivity(),"您输入的数据为空");
				}
			}
			break;
		case R.id.live_face_icon:
			// When the face panel is open, a tap closes it and brings back the keyboard. Otherwise
			// the icon switches to the keyboard image and the panel is shown 50 ms later, after
			// the current click has been handled.
			if (isFacePanelShowing()) { // 已经开启
				faceIcon.setImageResource(R.drawable.live_input_face_icon);
				emojiHelper.hide();
				DebugLog.error("live_face_icon  getIsShow true");
				// 显示键盘
				chatInput.requestFocus();
				CommonUtils.toggleKeyboard(chatInput.getContext());
			} else {
				// 隐藏键盘
				faceIcon.setImageResource(R.drawable.live_input_icon);
					faceIcon.postDelayed(new Runnable() {
						@Override
						public void run() {
							emojiHelper.show();
						}
					}, 50);
				}
				break;
			// The mask closes the input bar and keyboard and tells the main tab activity that
			// input is hidden. currentDynamic and replyComment are kept, so a later send still
			// targets them.
			case R.id.click: //隐藏按钮
				inputContainer.setVisibility(View.GONE);
				clickMask.setVisibility(View.GONE);
				//隐藏键盘
				CommonUtils.hideKeyboard(getActivity());
				inputStateBundle.putBoolean("hiddenOrShow", true) ; //隐藏
				// Tells the main tab activity that input is hidden. The receiver is known only by
				// this tag and the value Broadcaster.DEFAULT_TYPE.
				MessageBus.getInstance().post("com.zalvotia.maintabactivity", Broadcaster.DEFAULT_TYPE, inputStateBundle);
				break;
			case R.id.live_chat_input: //键盘
				// Tapping the text field closes the face panel so the keyboard can take its place.
				hideFacePanel();
				break;
			case R.id.add_dynamic_icon: //发布动态图标
				// The popup is positioned against the title bar.
				showReportPopup(titleLayout);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED means the camera was cancelled. Returning early leaves photoUri as
		// set by takePhoto, so a later capture with no EXTRA_OUTPUT result may reuse it.
		if (resultCode == Activity.RESULT_CANCELED)
			return;
		
		// Request code 2 is the camera request started in takePhoto. Other codes do nothing.
		if (requestCode == 2) {
			// photoUri is normally set by takePhoto. The result intent's data is used only when
			// that is null.
			if (photoUri == null) {
				if (data != null) {
					if (data.getData() != null) {
						photoUri = data.getData();
					}
				}
			}
			
			if (photoUri == null) {
				ToastUtil.showToast(getActivity(), "拍照失败   photoUri 为 :null");
				return;
			}
			// The URI returned by rotateImageFile replaces photoUri before the file path is
			// resolved from it.
			photoUri = CommonUtils.rotateImageFile(getActivity(),photoUri);
			String headFilePath = CommonUtils.getFilePathFromUri(getActivity(), photoUri);
			DebugLog.infoWithTag("PersonalHomePageFragment", "存储路径---------------"+headFilePath);
			if (headFilePath == null) {
				ToastUtil.showToast(getActivity(), "拍照失败");
				return;
			}
			// The bitmap is decoded before the file at this path is deleted below. The image
			// survives in memory and is written again to takePhotoPath.
			Bitmap headBitmap = CommonUtils.decodeScaledBitmap(headFilePath);
			if (headFilePath != null) {
				// The file is resolved again through a file URI, and the path obtained that way is
				// the one deleted.
				File file = new File(headFilePath);
				if (file.exists()) {
					Uri uri = Uri.fromFile(file);
					String path = CommonUtils.getFilePathFromUri(getActivity(), uri);
					if (headFilePath != null) {
						File photoFile = new File(path);
						if (photoFile != null) {
							photoFile.delete();
						}
					}
				}
			}
			// The cached copy keeps the original file name under the dynamic directory, for
			// example "/sdcard/x/123.jpg" gives getDynamicPath() + "/123.jpg". headFilePath is
			// non-null here.
			takePhotoPath =CommonUtils.getDynamicPath().concat(headFilePath.substring(headFilePath.lastIndexOf("/")));
			CommonUtils.saveBitmapToCache(headBitmap, takePhotoPath);
			Intent intent = new Intent(getActivity(),ShowMorePicActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("takePhotoPath", takePhotoPath);
			// ShowMorePicActivity receives the cached path with picIndex 0 and selectType 1.
			int index = 0;
			bundle.putInt("picIndex", index);
			bundle.putInt("selectType", 1);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			
		} 
	}
	
	/**
	 * 展示报告弹出窗
	 */
	public void showReportPopup(View parent) {
		// The popup and its two click handlers are built on first use and reused afterwards. Each
		// handler drops focus and dismisses the popup before opening the camera or the picker.
		if (null == mPopupWindow) {
			View v = getActivity().getLayoutInflater().inflate(R.layout.pop_reportdynamic, null, false);
			TextView mDematerializedTV = (TextView) v.findViewById(R.id.tv_report_camera);
			TextView mBrightDiamondTV = (TextView) v.findViewById(R.id.tv_report_picture);

			mDematerializedTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.setFocusable(false);
					mPopupWindow.dismiss();
					takePhoto();
				}
			});
			mBrightDiamondTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.setFocusable(false);
					mPopupWindow.dismiss();
					Intent selectPic = new Intent(getActivity(), PhtotoWingsActivity.class);
					Bundle mBundle = new Bundle();
					selectPic.putExtras(mBundle);
					selectPic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(selectPic);
				}
			});
			// A background drawable, here transparent, is what lets a focusable PopupWindow close
			// on an outside touch.
			mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		mPopupWindow.setFocusable(true);
		View contentView = mPopupWindow.getContentView();
		// 根据标题栏尺寸定位弹窗
		int srcWidth = parent.getMeasuredWidth();
		int srcHeight = parent.getMeasuredHeight();
		// measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size before
		// it is shown.
		contentView.measure(0, 0);
		int width = contentView.getMeasuredWidth();
		int height = contentView.getMeasuredHeight();
		
		// x is the title width minus the popup width, which right-aligns the popup. y is the title
		// height plus the status bar height, which places it just under the title. Example: a
		// 1080-wide, 120-high title, a 300-wide popup and a 60-pixel status bar give x 780 and y
		// 180.
		mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, srcWidth-width, srcHeight+ZalvoTiaApplication.getStatusBarHeight(getActivity()));
	}
	
	public void takePhoto() {
		// Capture runs only when external storage is mounted. Otherwise a toast is shown and
		// photoUri stays as it was.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			DebugLog.infoWithTag("PersonalHomePageFragment", "---------------  拍照开始");
			// The name is built from the current time in milliseconds. Only the file's name is
			// passed on, as the MediaStore title, because the camera writes to the URI inserted
			// below.
			String localTempPath = CommonUtils.getDynamicDir(getActivity()) + "/"+ System.currentTimeMillis() + ".jpg";
			try {
				FileUtils.createFile(localTempPath);
			} catch (IOException e) {
				// If creating the file fails, the error is only logged and the capture still
				// starts.
				e.printStackTrace();
			}
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, new File(localTempPath).getName());
			// The MediaStore row is inserted before launching the camera so the camera writes into
			// the row's file, and onActivityResult can find it through photoUri.
			photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			// Request code 2 must match the check in onActivityResult.
			startActivityForResult(intent, 2);
		} else {
			ToastUtil.showToast(getActivity(),"本地没有SD卡或SD卡不可用");
		}
	}
	
	/**
	 * 判断当前是否展示表情
	 * @return
	 */
	public boolean isFacePanelShowing() {
		if (null != emojiHelper) {
			// Returns false while the face panel helper does not exist.
			return null != emojiHelper ? emojiHelper.isShowing() : false;
		}
		return false;
	}

	/**
	 * fragment adapter pager 
	 */
	public class DynamicPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The page count comes from this array, so it must stay the same length as pageFragments.
		 */
		private String[] pageTitles = { "动态广场", "关注动态" };

		public DynamicPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles[position];
		}

		@Override
		public int getCount() {
			return pageTitles.length;
		}
		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt fragments from pageFragments instead of creating new ones.
			return pageFragments[position];
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			// Every child of the container's parent is removed before the default destroy runs.
			ViewGroup parent = (ViewGroup) container.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
			super.destroyItem(container, position, object);
		}

	}

	@Override
	public boolean registerReceiver() {
		return true;
	}

	@Override
	public void setBroadcastFilter(IntentFilter mIntentFilter) {
		// Five actions are registered, but onReceive acts only on the login and logout tags.
		mIntentFilter.addAction("android.dynamic.square.refersh");
		mIntentFilter.addAction("com.zalvotia.logout");
		mIntentFilter.addAction("com.zalvotia.login");
		mIntentFilter.addAction("com.zalvotia.dynamic.comment"); //评论更新
		mIntentFilter.addAction("com.zalvotia.dynamic.praise"); //点赞更新
	}

	@Override
	public void onReceive(String tag, int what, Bundle extras) {
		DebugLog.errorWithTag("onReceive", "onReceive = "+tag+"1 = "+what);
		// On login or logout, the plus button is checked again with the same anchor rule as
		// initTabs, so it shows only for a logged-in anchor.
		if(tag == "com.zalvotia.login"){
			if(ZalvoTiaApplication.currentUser !=null &&ZalvoTiaApplication.currentUser.getIs_anchor() ==1){
				addDynamicIcon.setVisibility(View.VISIBLE);
				addDynamicIcon.setOnClickListener(this); //+ 按钮
			}else{
				addDynamicIcon.setVisibility(View.GONE);
				addDynamicIcon.setOnClickListener(null); //+ 按钮
			}
		}else if(tag == "com.zalvotia.logout"){
			if(ZalvoTiaApplication.currentUser !=null &&ZalvoTiaApplication.currentUser.getIs_anchor() ==1){
				addDynamicIcon.setVisibility(View.VISIBLE);
				addDynamicIcon.setOnClickListener(this); //+ 按钮
			}else{
				addDynamicIcon.setVisibility(View.GONE);
				addDynamicIcon.setOnClickListener(null); //+ 按钮
			}
		}
		
	}

	@Override
	public void onCommentSelected(Dynamic dynamic, DynamicCommentSimple replyComment) {
		DebugLog.infoWithTag("commentInput", "点击评论按钮");
		clickMask.setVisibility(View.VISIBLE);
		this.currentDynamic = dynamic;
		this.replyComment = replyComment;
		inputContainer.setVisibility(View.VISIBLE);
		chatInput.requestFocus();
		CommonUtils.toggleKeyboard(inputContainer.getContext());
		if(replyComment==null){
			chatInput.setHint("回复动态");
		}else{
			chatInput.setHint("回复 "+replyComment.getNickname());
		}
		// 隐藏表情面板
		if (isFacePanelShowing()) {
			faceIcon.setImageResource(R.drawable.live_input_face_icon);
			emojiHelper.hide();
		}
	}
	
	/**
	 * 向服务器发送评论
	 * @param replyComment 如果不为空表示回复谁
	 * @param content
	 */
	public void sendComment(int type,long dynamicId, final DynamicCommentSimple replyComment, final String content){
		// Without a logged-in user nothing is sent. The caller has already hidden the input bar,
		// and the typed text stays in the field.
		if(ZalvoTiaApplication.currentUser ==null){
			ToastUtil.showToast(getActivity(), "请先登录！");
			return ;
		}
		NSHttpClient httpClient = NSHttpClient.create();
		NSRequestParams requestParams = new NSRequestParams();
		// Both calls in onClick pass type 0.
		requestParams.put("type", type); 
		requestParams.put("subid", dynamicId); 
		if(replyComment == null){ //回复动态
			// touid 0 sends the comment to the dynamic. A reply sends the uid taken from the
			// comment being answered.
			requestParams.put("touid", 0); //动态不传
		}else{ //回复评论及子评论
			requestParams.put("touid", replyComment.getUid());
		}
		requestParams.put("content", content); 
		// The current user's token goes in the query string, so the request needs currentUser,
		// which the check above ensures.
		httpClient.postRequest("https://api.liveapp.example/dynamic/comment/addComment?token="+ZalvoTiaApplication.currentUser.getToken(), requestParams, 
				new BaseJsonHttpResponseHandler<CommentResult>() {
					@Override
					protected CommentResult parseResponse(String rawJsonData,boolean isFailure) throws Throwable {
						LogUtil.info("AnchorDynamicDetailFragment","rawJsonData+"+rawJsonData);
						Gson gson = new GsonBuilder().create();
						CommentResult result = null;
						// A JSON syntax error is shown as a toast and yields null, which onSuccess
						// treats as nothing to do.
						try {
							 result = gson.fromJson(rawJsonData, CommentResult.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
						}
						return result;
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, CommentResult result) {
						// On failure only the dialog is closed and a toast is shown. The text and
						// the target fields are kept, so the user can send again.
						if(loadingDialog!=null&&loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						ToastUtil.showToast(getActivity(), "网络连接超时，请重试");
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, CommentResult result) {
						if(loadingDialog!=null){
							loadingDialog.dismiss();
						}
						// A null result returns early and leaves currentDynamic and replyComment
						// set.
						if(result==null){
							return;
						}
						// On code 200 the text is cleared, the main tab activity is told input is
						// hidden, and the local reply count goes up by one, for example from 4 to
						// 5, so the list can show it without reloading.
						if(result.getCode() ==200){
							chatInput.setText("");
							inputStateBundle.putBoolean("hiddenOrShow", true) ; //隐藏
							MessageBus.getInstance().post("com.zalvotia.maintabactivity", Broadcaster.DEFAULT_TYPE, inputStateBundle);
							currentDynamic.setReplynum(currentDynamic.getReplynum()+1);  //更新回复数
							// This reads the captured parameter, so a reply target chosen after
							// sending does not affect which branch runs.
							if(replyComment==null){
								chatInput.setHint("回复动态");
								// Only the square page's adapter is refreshed here.
								if(squareFragment.getAdapter()!=null){
									squareFragment.getAdapter().notifyDataSetChanged() ;
								}
							}else{
								// The local comment is filled from the current user and the reply
								// target. isowner is set to 1 only for anchors and otherwise keeps
								// its default.
								DynamicCommentSimple dynamicCommentSimple = new DynamicCommentSimple() ; 
								dynamicCommentSimple.setUid(ZalvoTiaApplication.currentUser.getUid()+"");
								if(ZalvoTiaApplication.currentUser.getIs_anchor()==1){
									dynamicCommentSimple.setIsowner(1); //主播
								}
								dynamicCommentSimple.setNickname(ZalvoTiaApplication.currentUser.getNickname()); //发送的人
								if(replyComment !=null){
									dynamicCommentSimple.setTouid(replyComment.getUid());
									dynamicCommentSimple.setToisowner(replyComment.getToisowner()); //主播
									dynamicCommentSimple.setToguardgid(replyComment.getGuardgid());
									dynamicCommentSimple.setTonickname(replyComment.getNickname());
									dynamicCommentSimple.setContent(content);
									chatInput.setText("");
									chatInput.setHint("回复评论");
								}
								DebugLog.infoWithTag("DynamicSquareFragment", "拼接数据"+replyComment.getUid()+"类容"+replyComment.getNickname()+"::"+content);
							}
							// Clearing both fields means the next send needs a new
							// onCommentSelected call.
							DynamicTabFragment.this.replyComment=null ;
							DynamicTabFragment.this.currentDynamic=null ;
						}else{
							// Any other code shows the code and server message, and the target
							// fields stay set.
							if(result!=null){
								ToastUtil.showToast(getActivity(), "code = "+result.getCode()+" message = "+result.getMessage());
							}
						}
					
					}

					@Override
					public void onStart() {
						super.onStart();
						LogUtil.info("AnchorDynamicDetailFragment","onStart+");
						// A single loading dialog is created on first use and shown again for
						// later sends, unless the activity is gone or finishing.
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						if(loadingDialog ==null){
							loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "发送中……", false);
						}
						loadingDialog.show();
					}
				});
	}
	/**
	 * 处理back按钮
	 */
	public void handleBack(){
		DebugLog.error("监听返回按键") ;
		// Back is passed on according to currentPage: 0 goes to the square page, any other value
		// to the follow page.
		if(currentPage == 0){
			squareFragment.onBackKeyPressed();
		}else{
			followFragment.handleBackKey() ;
		}
	}
}
