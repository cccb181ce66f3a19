/*
 * Refreshes cached gift images and group resources when the server's resource version changes or a
 * reload is requested. One chain runs at a time under isRunning. A reload wipes the caches only if
 * the zip directory already holds a .png entry, while a normal start compares the server version
 * with the one kept in the "gift_version" preferences. The chain then fetches the gift list,
 * downloads one icon per gift on a worker thread, and hops back through handler to fetch the
 * resource list. It downloads each car image, saves the new version and stops the service;
 * needupdate carries the wipe decision to every download.
 */
package com.ixvavel.sixninexiu.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadService extends Service {
	public static final String GET_GIFT_LIST = "com.ixvavel.sixninexiu.service.DownLoadService.getgiftlist";
	private final String TAG = DownLoadService.class.getName();

	/**
	 * Created along with the service, so posts to it run on the service's creating thread;
	 * GiftListParser uses it to start the next request there.
	 */
	private Handler handler = new Handler();
	private File cache;
	/**
	 * Set when a chain starts and cleared where it ends; a start command arriving meanwhile is
	 * ignored, even one asking for a reload.
	 */
	private boolean isRunning;
	/**
	 * The local version is reread from preferences on every accepted start, while the remote one
	 * is set only by a parsed version response.
	 */
	private long localGiftVersion;
	private long remoteGiftVersion;
	/**
	 * True when this chain wiped the caches; it is passed to every downloadToCacheIfStale call
	 * that follows.
	 */
	private boolean needupdate=false;

	@Override
	public void onCreate() {
		super.onCreate();
		cache = DisplayUtil.getZipDir(this);
		isRunning = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		if (isRunning) {
			return super.onStartCommand(intent, flags, startId);
		}
		SharedPreferences sp = getSharedPreferences("gift_version", MODE_PRIVATE);
		// A missing stored version reads as 0, so any positive remote version counts as newer.
		localGiftVersion = sp.getLong("giftversion", 0);
		isRunning = true;
		boolean isReload = intent.getBooleanExtra("isReload", false);
		if (isReload) {
			// Only top-level names are checked. Without a .png entry, the caches are kept but the
			// gift list is still reloaded.
			boolean havePng = isHavePng(DisplayUtil.getZipDir(this).getAbsolutePath());
			if (havePng) {
				needupdate=true;
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				if (DisplayUtil.getZipDir(this)!=null){
					delAllFile(DisplayUtil.getZipDir(this).getAbsolutePath());
				}
				loadGiftList();
			}else{//没有png进行正常的逻辑代码
				needupdate=false;
				loadGiftList();
			}

		} else {
			getRemoteGiftVersion();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void getRemoteGiftVersion() {
		String path = "https://api.liveshow.example/common/resourceversion";
		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		client.get(path, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failed version request ends the chain without touching the caches.
				isRunning = false;
				DownLoadService.this.stopSelf();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (responseString != null) {
					try {
						JSONObject json = new JSONObject(responseString);
						// optLong yields 0 for a missing or non-numeric "data", which never
						// exceeds a local version of 0 or more. For example, local 5 and remote 7
						// clear the caches, set needupdate and reload the list, while remote 5
						// just stops the service.
						remoteGiftVersion = json.optLong("data");
						if (remoteGiftVersion > localGiftVersion) {
							needupdate=true;
							ImageLoader.getInstance().clearMemoryCache();
							ImageLoader.getInstance().clearDiskCache();
							if(DisplayUtil.getZipDir(DownLoadService.this)!=null){
								delAllFile(DisplayUtil.getZipDir(DownLoadService.this).getAbsolutePath());
							}
							loadGiftList();
						} else {
							isRunning = false;
							DownLoadService.this.stopSelf();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						isRunning = false;
						DownLoadService.this.stopSelf();
					}
				} else {
					//无需删除缓存，直接加载礼物列表
					needupdate=false;
					loadGiftList();
				}
			}

		});
	}

	private void loadGiftList() {
		String path = "https://api.liveshow.example/index.php/common/getgiftlist";
		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("type", "1");
		client.getRequest(path, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Parsing and downloading move to a new thread instead of running in the HTTP
				// callback.
				if (responseString != null) {
					new GiftListParser(responseString).start();
				} else {
					isRunning = false;
					DownLoadService.this.stopSelf();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				isRunning = false;
				DownLoadService.this.stopSelf();
			}
		});
	}
	
	private void loadGroupResourceList() {
		String path = "https://api.liveshow.example/index.php/common/getresource";
		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		client.get(path, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (responseString != null) {
					new GroupResourceParser(responseString).start();
				} else {
					isRunning = false;
					DownLoadService.this.stopSelf();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				isRunning = false;
				DownLoadService.this.stopSelf();
			}
		});
	}

	class GiftListParser extends Thread {
			private String json;
			private int counter = 0;

			public GiftListParser(String json) {
				this.json = json;
			}

			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(json);
					JSONArray gifts = obj.getJSONArray("data");
					for (int i = 0; i < gifts.length(); i++) {
						JSONObject giftObj = gifts.getJSONObject(i);
						GiftInfo gift = parseGiftJson(giftObj);
						String iconurl = "http://img.img.liveshow.example/resource/mobile/image/chat/mgift" + gift.getGid() + ".png";
						// Downloads run one after another on this thread, so the resource request
						// starts only after every icon has been handled.
						DisplayUtil.downloadToCacheIfStale(cache, iconurl,needupdate);
					}
					LogUtil.error(TAG, "load gift json success");
					// The next request is posted through handler, so loadGroupResourceList runs on
					// the handler's thread rather than on this worker.
					handler.post(new Runnable() {

						@Override
						public void run() {
							loadGroupResourceList();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					isRunning = false;
					DownLoadService.this.stopSelf();
				}
			}
	}

	class GroupResourceParser extends Thread {
		private String json;

		public GroupResourceParser(String json) {
			this.json = json;
		}

		@Override
		public void run() {
			try {
				JSONObject obj = new JSONObject(json);
				int code = obj.optInt("code");
				// Any code other than 200, including a missing code read as 0, ends the chain
				// without saving the version.
				if (code != 200) {
					isRunning = false;
					DownLoadService.this.stopSelf();
					return;
				}
				JSONObject data = obj.optJSONObject("data");
				JSONArray carlist = data.optJSONArray("carlist");
				for (int i = 0; i < carlist.length(); i++) {
					JSONObject carObj = carlist.getJSONObject(i);
					String url = carObj.getString("src");
						DisplayUtil.downloadToCacheIfStale(cache, url,needupdate);
				}
				LogUtil.error(TAG, "load group json success");
				// The version is saved only after both download loops finish. remoteGiftVersion
				// stays 0 when this service instance never parsed a version response, and the
				// stored version is then left unchanged.
				if (remoteGiftVersion != 0L) {
					SharedPreferences spgiftversion = getSharedPreferences("gift_version", MODE_PRIVATE);
					SharedPreferences.Editor editor = spgiftversion.edit();
					editor.putLong("giftversion", remoteGiftVersion);
					editor.commit();
				}
				isRunning = false;
				DownLoadService.this.stopSelf();
			} catch (JSONException e) {
				e.printStackTrace();
				isRunning = false;
				DownLoadService.this.stopSelf();
			}

		}
	}

	/**
	 * Each field goes through an opt getter, so a missing number becomes 0 and a missing string
	 * becomes an empty string. restype 1 gets a png resource address, 2 gets a zip address, and
	 * any other value leaves the resource unset. The result is null only for a null object.
	 */
	private GiftInfo parseGiftJson(JSONObject obj) {
		GiftInfo gift = null;
		if (obj != null) {
			gift = new GiftInfo();
			gift.setGid(obj.optInt("gid"));
			gift.setName(obj.optString("name"));
			gift.setType(obj.optInt("type"));
			gift.setPrice(obj.optInt("price"));
			gift.setProfit(obj.optInt("profit"));
			gift.setTab(obj.optInt("tab"));
			gift.setNewtab(obj.optInt("newtab"));
			gift.setRestype(obj.optInt("restype"));
			gift.setIsshow(obj.optInt("isshow"));
			gift.setAddtime(obj.optLong("addtime"));
			gift.setDesc(obj.optString("desc"));
			gift.setStreamer_num(obj.optInt("streamer_num"));
			gift.setStreamer_level(obj.optInt("streamer_level"));
			gift.setX(obj.optInt("x"));
			gift.setY(obj.optInt("y"));
			gift.setTarget(obj.optInt("target"));
			gift.setUsemeans(obj.optInt("usemeans"));
			gift.setQuantity(obj.optInt("quantity"));
			gift.setPosition(obj.optInt("position"));

			if (gift.getRestype() == 1) {
				String urlStr = "http://img.img.liveshow.example/resource/mobile/image/sendgift/mgift" + gift.getGid() + ".png";
				gift.setResource(urlStr);
			} else if (gift.getRestype() == 2) {
				String urlStr = "http://img.img.liveshow.example/resource/mobile/Package/mgift" + gift.getGid() + ".zip";
				gift.setResource(urlStr);
			}

		}
		return gift;
	}
	/**
	 * 删除指定文件夹下所有文件
	 * @param path 文件夹完整绝对路径
	 */
	private   boolean delAllFile(String path) {
		// Deletes the files directly in path and, through delFolder, every subdirectory with its
		// contents; path itself is kept. The result is true only when at least one subdirectory
		// was met, so a folder holding only files returns false even though they were deleted. A
		// missing path, a plain file or an unreadable listing also returns false.
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		if(tempList==null) return flag;
		for (int i = 0; i < tempList.length; i++) {
			// Joins child names correctly whether or not path already ends with a separator.
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path+"/"+ tempList[i]);
				delFolder(path+"/"+ tempList[i]);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 删除文件夹
	 * @param folderPath 文件夹完整绝对路径
	 */
	private  void delFolder(String folderPath) {
		// The folder is emptied first because File.delete removes a directory only when it is
		// empty; any exception is printed rather than thrown.
		try {
			delAllFile(folderPath);
			String filePath = folderPath.toString();;
			File myFilePath = new File(filePath);
			myFilePath.delete();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	//查看目录中是否有文件名含.png的文件
	private  boolean isHavePng(String path) {
		// A name matches if it contains ".png" anywhere, such as "a.png.tmp"; subdirectories are
		// not searched.
		File file = new File(path);
		if (!file.exists()) {
			return  false;
		}
		if (!file.isDirectory()) {
			return false;
		}
		String[] tempList = file.list();
		if(tempList==null) return false;
		for (int i = 0; i < tempList.length; i++) {
			if(tempList[i].contains(".png"))
				return true;
		}
		return  false;
	}

}
