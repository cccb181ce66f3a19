/*
 * Holds the app's process-wide state in static fields and sets up shared services. onCreate runs
 * first: it stores the context, opens the preference file, measures the screen and network,
 * derives the device identity and configures the image loader. Every persisted flag and list below
 * reads and writes that preference file, so the display helpers and preference accessors work only
 * after onCreate. init2 does a one-time second setup of the app directory and the IM SDKs. The
 * proxy cache, upload manager and APK operator are built lazily on first request. Music lists and
 * local video drafts are stored as JSON strings in the same preferences.
 */
package com.ixvavel.sixninexiu.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavel.sixninexiu.bean.ActivityNotification;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.bean.EggImageResult;
import com.ixvavel.sixninexiu.bean.MusicInfo;
import com.ixvavel.sixninexiu.bean.NativeVideo;
import com.ixvavel.sixninexiu.bean.RoomSystemMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.net.NetRequestHelper;
import com.ixvavel.sixninexiu.common.net.ServerAddress;
import com.ixvavel.sixninexiu.common.security.DeviceIdentityProvider;
import com.ixvavel.sixninexiu.common.util.ApiConstants;
import com.ixvavel.sixninexiu.common.util.DefaultImageOptions;
import com.ixvavel.sixninexiu.common.util.PreferenceHelper;
import com.ixvavel.sixninexiu.common.util.UserSessionManager;
import com.ixvavel.sixninexiu.common.util.VideoCacheFileNameGenerator;
import com.ixvavel.sixninexiu.game.Version;
import com.ixvavel.sixninexiu.gamebuttjoint.ApkOperator;
import com.ixvavel.sixninexiu.im.IMAppContext;
import com.ixvavel.sixninexiu.view.txugc.EditorPaths;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;

/**
 * 应用入口：全局状态（当前用户、图片加载器、设备信息、缓存数据）
 */
public class ZalvoTiaApplication extends Application {

	public enum NetType {
		WIFI, MOBILE, NONET
	}

	private static final String PREFS_NAME = "zalvotia_app";

	public static ZalvoTiaApplication application;
	public static Context appContext;

	/**
	 * The user the payment screen reads on open; while this is null that screen closes at once.
	 */
	public static UserBase currentUser;
	public static UserSessionManager cacheManager;
	public static UserSessionManager sessionManager;
	private static com.ixvavel.sixninexiu.login.UserSessionManager loginManager;

	public static ImageLoader imageLoader;
	private static DisplayImageOptions imageOptions;
	private static DisplayImageOptions headImageOptions;

	public static String deviceIdentity;
	public static String deviceId;
	public static String shumeiAppKey = "YOUR_SHUMEI_APP_KEY";
	public static String IMEIcode;
	public static String channelName;
	public static String pushClientId;
	/**
	 * Starts as WIFI and is replaced in onCreate by what NetRequestHelper reports.
	 */
	public static NetType netType = NetType.WIFI;
	public static boolean isNetworkReady;
	public static boolean isRecording;
	public static boolean debugMode;
	public static boolean analyticsEnabled;
	public static boolean initialized;
	/**
	 * The smaller of the screen's width and height in pixels, measured once in onCreate.
	 */
	public static int screenShortSide;

	public static boolean isLiveRunning;
	public static boolean sign_getSignInfo_flag;
	public static String province;
	public static boolean cityChanged;
	public static EggImageResult eggImageResult;
	public static Map<Integer, Boolean> loadingStates = new HashMap<Integer, Boolean>();
	public static String appVersionHint;

	public static List<ActivityNotification> activityNotifications = new ArrayList<ActivityNotification>();
	public static List<AnchorNotification> anchorNotifications = new ArrayList<AnchorNotification>();
	public static int activityNotifyCount;
	public static int anchorNotifyCount;
	public static int unreadAnchorCount;
	public static int unreadActivityCount;

	public static List<RoomSystemMessage> roomSystemMessages;
	/**
	 * Never null, because the setter swaps a null list for an empty one.
	 */
	private static List<String> blockedUserIds = new ArrayList<String>();

	private static PreferenceHelper prefs;
	private static HttpProxyCacheServer proxyServer;
	private static UploadManager uploadManager;
	private static ApkOperator apkOperator;
	private boolean sdkInitialized;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		appContext = getApplicationContext();
		// Created before anything that reads preferences, since every flag, music and draft
		// accessor below goes through it.
		prefs = new PreferenceHelper(appContext, PREFS_NAME);
		MessageBus.init();
		screenShortSide = getScreenShortSide(appContext);
		netType = NetRequestHelper.getCurrentNetType(appContext);
		channelName = AppConfig.getInstance().getChannel();
		deviceIdentity = new DeviceIdentityProvider().getDeviceIdentity(appContext);
		IMEIcode = deviceIdentity;
		initImageLoader(appContext);
		ServerAddress.routeGlide(appContext);
		// 读取保存的登录信息，恢复当前用户
		cacheManager = UserSessionManager.getInstance();
		// Both names refer to the one shared UserSessionManager instance.
		sessionManager = cacheManager;
		loginManager = new com.ixvavel.sixninexiu.login.UserSessionManager();
		// The login manager is handed whatever currentUser holds at this point.
		loginManager.setUser(currentUser);
	}

	/**
	 * 第二阶段初始化（需要权限的应用目录、需要权限/网络的 SDK），只执行一次
	 */
	public void init2(Application app) {
		// The flag is per instance, so later calls on the same application return here without
		// repeating the setup.
		if (sdkInitialized) {
			return;
		}
		sdkInitialized = true;
		// mkdirs also creates missing parent folders and does nothing if the directory already
		// exists.
		new File(ApiConstants.zalvoTiaDirectory).mkdirs();
		RongIM.init(app);
		IMAppContext.init(app);
	}

	public static ZalvoTiaApplication getInstance() {
		return application;
	}

	private static void initImageLoader(Context context) {
		// Loading threads run at priority 3 (NORM_PRIORITY 5 minus 2), below the UI thread. The
		// memory cache is 8 MiB (8,388,608 bytes) and holds one size per image, the disk cache is
		// 50 MiB, and downloads go through ServerAddress's downloader.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(8 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.imageDownloader(ServerAddress.imageDownloader(context))
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		// Default display options cache in memory and on disk, honor EXIF rotation, and decode to
		// RGB_565, which takes 2 bytes a pixel instead of 4 for ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		headImageOptions = DefaultImageOptions.build();
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	public static void displayImage(ImageView view, String url) {
		imageLoader.displayImage(url, view, imageOptions);
	}

	public static void displayImage(ImageView view, String url, DisplayImageOptions options) {
		imageLoader.displayImage(url, view, options);
	}

	public static void displayImageWithOptions(ImageView view, String url, DisplayImageOptions options) {
		imageLoader.displayImage(url, view, options);
	}

	public static void displayImageWithListener(ImageView view, String url, ImageLoadingListener listener) {
		imageLoader.displayImage(url, view, imageOptions, listener);
	}

	/**
	 * Head images use the options from DefaultImageOptions; displayHeadImage and loadHeadImage
	 * behave the same.
	 */
	public static void displayHeadImage(ImageView view, String url) {
		imageLoader.displayImage(url, view, headImageOptions);
	}

	public static void loadHeadImage(ImageView view, String url) {
		imageLoader.displayImage(url, view, headImageOptions);
	}

	public static void loadImage(Context context, ImageView view, String url) {
		imageLoader.displayImage(url, view, imageOptions);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenShortSide(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// On a 1080 x 1920 screen this gives 1080 in either orientation, and getScreenLongSide
		// gives 1920.
		return Math.min(dm.widthPixels, dm.heightPixels);
	}

	public static int getScreenLongSide(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.max(dm.widthPixels, dm.heightPixels);
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getStatusBarHeight(Context context) {
		// getIdentifier returns 0 when the system defines no such dimension, and then the height
		// is reported as 0.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	public static com.ixvavel.sixninexiu.login.UserSessionManager getLoginManager() {
		return loginManager;
	}

	public static HttpProxyCacheServer getProxyServer() {
		// Built on the first call with appContext, so onCreate must have run. Later calls return
		// the same server, whose cache files are named by VideoCacheFileNameGenerator.
		if (proxyServer == null) {
			proxyServer = new HttpProxyCacheServer.Builder(appContext)
					.fileNameGenerator(new VideoCacheFileNameGenerator())
					.build();
		}
		return proxyServer;
	}

	public static UploadManager getUploadManager() {
		// Same lazy pattern: the first caller creates the instance and every later caller shares
		// it.
		if (uploadManager == null) {
			uploadManager = ServerAddress.uploadManager();
		}
		return uploadManager;
	}

	public static ApkOperator getApkOperator() {
		if (apkOperator == null) {
			apkOperator = new ApkOperator(appContext);
		}
		return apkOperator;
	}

	public void openApk(Activity activity, Version version, String rid) {
		getApkOperator().openApk(activity, version, rid);
	}

	public static void clearNotifications() {
		activityNotifications.clear();
		anchorNotifications.clear();
		activityNotifyCount = 0;
		anchorNotifyCount = 0;
		unreadAnchorCount = 0;
		unreadActivityCount = 0;
	}

	public static void setRoomSystemMessages(List<RoomSystemMessage> messages) {
		roomSystemMessages = messages;
	}

	public static void setBlockedUserIds(List<String> ids) {
		// A null list becomes a new empty list; any other list is kept as passed, so later changes
		// the caller makes show up here.
		blockedUserIds = ids == null ? new ArrayList<String>() : ids;
	}

	public static List<String> getBlockedUserIds() {
		return blockedUserIds;
	}

	// ---------- 持久化的标志 ----------

	public static boolean isUseOnkeyRegist() {
		// All persisted flags live in the preference file named by PREFS_NAME and default to false
		// when never written, except first_show_operation, which defaults to true.
		return prefs.getBoolean("use_onkey_regist", false);
	}

	public static void setUseOnkeyRegist(boolean value) {
		prefs.putBoolean2("use_onkey_regist", value);
	}

	public static boolean isOnkeyRegistChangePwd() {
		return prefs.getBoolean("onkey_regist_change_pwd", false);
	}

	public static void setOnkeyRegistChangePwd(boolean value) {
		prefs.putBoolean2("onkey_regist_change_pwd", value);
	}

	public static boolean isCharged() {
		return prefs.getBoolean("is_charged", false);
	}

	public static void setCharged(boolean value) {
		prefs.putBoolean2("is_charged", value);
	}

	public static void setFirstRun(boolean value) {
		prefs.putBoolean2("first_run", value);
	}

	public static void setLegacyFlag(boolean value) {
		prefs.putBoolean2("legacy_flag", value);
	}

	public static void setSignDate(String date) {
		prefs.putString2("sign_date", date);
	}

	public static boolean isFirstShowOperation() {
		return prefs.getBoolean("first_show_operation", true);
	}

	public static void setFirstShowOperation(boolean value) {
		prefs.putBoolean2("first_show_operation", value);
	}

	public static void setFirstShowPayGiftTip(boolean value) {
		prefs.putBoolean2("first_show_pay_gift_tip", value);
	}

	// ---------- 音乐 ----------

	public static void saveMusicType(String ids, String names) {
		// Ids and names are stored as two separate strings and overwrite the previous pair.
		prefs.putString2("music_type_ids", ids);
		prefs.putString2("music_type_names", names);
	}

	public static void saveMusicList(String musicJson, String idsJson) {
		prefs.putString2("music_list", musicJson);
		prefs.putString2("music_ids", idsJson);
	}

	public static List<MusicInfo> getMusicList() {
		// A missing key gives Gson null, which becomes an empty list; stored text that is not
		// valid JSON makes Gson throw.
		List<MusicInfo> list = new Gson().fromJson(prefs.getString("music_list", null),
				new TypeToken<List<MusicInfo>>() {}.getType());
		return list == null ? new ArrayList<MusicInfo>() : list;
	}

	public static List<String> getMusicIds() {
		List<String> list = new Gson().fromJson(prefs.getString("music_ids", null),
				new TypeToken<List<String>>() {}.getType());
		return list == null ? new ArrayList<String>() : list;
	}

	/**
	 * 已下载到本地的音乐（文件存在于音乐目录中）
	 */
	public static List<MusicInfo> getLocalMusicList() {
		List<MusicInfo> local = new ArrayList<MusicInfo>();
		for (MusicInfo music : getMusicList()) {
			String url = music.getMusicUrl();
			if (TextUtils.isEmpty(url)) {
				continue;
			}
			// The local file name is the id, an underscore and the URL's last path segment. For
			// example, id 12 with ".../music/song.mp3" looks for "12_song.mp3" in
			// EditorPaths.musicDir, and a URL with no slash is used whole.
			String name = music.getId() + "_" + url.substring(url.lastIndexOf("/") + 1);
			if (new File(EditorPaths.musicDir + "/" + name).exists()) {
				local.add(music);
			}
		}
		return local;
	}

	// ---------- 本地视频草稿 ----------

	public static List<NativeVideo> getNativeVideos() {
		// Each call parses a fresh list, so changes to the returned list are not persisted; saving
		// goes through saveNativeVideo, which reads the list again.
		List<NativeVideo> list = new Gson().fromJson(prefs.getString("native_videos", null),
				new TypeToken<List<NativeVideo>>() {}.getType());
		return list == null ? new ArrayList<NativeVideo>() : list;
	}

	public static List<NativeVideo> getNativeVideoList() {
		return getNativeVideos();
	}

	/**
	 * 保存草稿：相同 videoIndex 的草稿被替换，否则追加
	 */
	public static void saveNativeVideo(NativeVideo video) {
		// Reads, changes and writes back the whole list as JSON. With draft indexes "a" and "b"
		// stored, saving a draft with index "b" replaces the second entry, while index "c" is
		// appended as a third.
		List<NativeVideo> list = getNativeVideos();
		int index = indexOfVideo(list, video);
		if (index >= 0) {
			list.set(index, video);
		} else {
			list.add(video);
		}
		prefs.putString2("native_videos", new Gson().toJson(list));
	}

	public static void removeNativeVideo(NativeVideo video) {
		List<NativeVideo> list = getNativeVideos();
		int index = indexOfVideo(list, video);
		// Nothing is written when no draft has the same index.
		if (index >= 0) {
			list.remove(index);
			prefs.putString2("native_videos", new Gson().toJson(list));
		}
	}

	private static int indexOfVideo(List<NativeVideo> list, NativeVideo video) {
		for (int i = 0; i < list.size(); i++) {
			// TextUtils.equals treats two null indexes as equal, so drafts without an index match
			// each other, and the first match wins.
			if (TextUtils.equals(list.get(i).getVideoIndex(), video.getVideoIndex())) {
				return i;
			}
		}
		return -1;
	}
}
