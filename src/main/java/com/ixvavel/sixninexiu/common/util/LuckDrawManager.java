/*
 * Runs the egg-smashing draw panel of a live room through one shared instance. init inflates the
 * stub layout once and binds its views; show fetches each egg tier's top prize name and slides the
 * panel in, and hide slides it out and resets the pointer, the message ticker and the image cache.
 * Tapping a tier loads that tier's image from the draw directory into the rod view and records the
 * tier. When the rod gesture succeeds, the coin total is checked against the tier price, and
 * either the pay guide opens or a draw request is sent. The reply sets where the pointer stops and
 * what appears when it lands. init must run before show or any tap, because those use the views it
 * binds.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.zalvotia.luckdraw.LuckDrawMessageScrollView;
import com.zalvotia.luckdraw.LuckDrawPointerView;
import com.zalvotia.luckdraw.LuckDrawRodBallView;
import com.zalvotia.luckdraw.prefs.FirstLuckDrawManager;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONObject;

/**
 * 直播间砸蛋 用户统一管理类
 */
public class LuckDrawManager implements View.OnClickListener {
	private static final String TAG = "LiveLuckDrawManager";
	/**
	 * Created lazily by getInstance and cleared by release, with no locking around either.
	 */
	private static LuckDrawManager instance;

	private Context context;
	private ViewStub viewStub;
	private View rootView;

	private View firstShadow;
	private ImageView firstWarn;
	private FirstLuckDrawManager firstWarnGuide;// 首次使用豪礼说明

    // 图片缓存大小 1MB
	private static final int CACHE_SIZE = 1 * 1024 * 1024;

	private LuckDrawMessageScrollView messageScrollView;
	private LuckDrawRodBallView rodBallView;
	private LuckDrawPointerView drawView;
	private TextView woodJackpot;
	private TextView ironJackpot;
	private TextView goldJackpot;
	/**
	 * Balance supplied through setCoins; onSuccess adds it to the current user's token coins when
	 * deciding whether a draw is affordable.
	 */
	private long coins;
	private String roomId;
	/**
	 * Changed only by showEggBackground after an image has loaded; the rod callback maps it to a
	 * price and requestDraw maps it to a gift id.
	 */
	private int selectedPrize = 0;// 0:木蛋 1:银蛋 2:金蛋

    // 蛋蛋背景图片的内存缓存，按bitmap字节数计算大小
	private LruCache<String, BitmapDrawable> bitmapCache = new LruCache<String, BitmapDrawable>(CACHE_SIZE) {
        @Override
        @SuppressLint("NewApi")
        protected int sizeOf(String key, BitmapDrawable value) {
            // Entries are weighed in bytes against the 1 MB budget rather than counted.
            return sizeOfBitmap(key, value);
        }
        /**
         * 计算bitmap占用的字节数
         */
        @SuppressLint("NewApi")
        protected int sizeOfBitmap(String key, BitmapDrawable value) {
            if (value != null) {
                // getByteCount needs API 12; older versions use row bytes times height. For
                // example, a 200x300 ARGB_8888 bitmap is 800 x 300 = 240000 bytes, so four such
                // images fit in 1048576 bytes before eviction starts. A null drawable or one
                // without a bitmap weighs 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && value.getBitmap() != null) {
                    return value.getBitmap().getByteCount();
                } else {
                    if (value.getBitmap() != null)
                        return value.getBitmap().getRowBytes() * value.getBitmap().getHeight();
                }
            }
            return 0;
        }
    };

	private LuckDrawManager() {
	}

	/**
	 * Returns the same object on every call until release clears it.
	 */
	public static LuckDrawManager getInstance() {
		if (instance == null) {
			instance = new LuckDrawManager();
		}
		return instance;
	}

	/**
	 * The context must be an Activity, because initViews casts it and looks views up through it.
	 * Only the first call inflates and binds; later calls on the same instance replace the
	 * context, stub and room id but keep the views already bound.
	 */
	public void init(Context context, ViewStub viewStub, String roomId) {
		this.context = context;
		this.viewStub = viewStub;
		this.roomId = roomId;
		if (rootView == null) {
			this.viewStub.setLayoutResource(R.layout.live_room_luckdraw);
			rootView = this.viewStub.inflate();
			initViews();
		}
	}

	public void show() {
		// Asks other screens through the message bus to hide the close button while the panel is
		// open; hide posts the matching show event.
		MessageBus.getInstance().post("action_hide_mblive_close_btn", Broadcaster.DEFAULT_TYPE, null);
		requestJackpotInfo();
		rootView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.live_hostinfo_show));
		rootView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true only when a visible panel was hidden, so the caller can tell whether anything
	 * was closed.
	 */
	public boolean hide() {
		if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
			MessageBus.getInstance().post("action_show_mblive_close_btn", Broadcaster.DEFAULT_TYPE, null);
			rootView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.live_hostinfo_close));
			rootView.setVisibility(View.GONE);
			// Resets the pointer and the ticker, and empties the cache, so the next show decodes
			// the egg images from disk again.
			drawView.restart();
			messageScrollView.reset();
			bitmapCache.evictAll();
			return true;
		}
		return false;
	}


	private void initViews() {
		Activity activity = (Activity) context;
		// onClick has no case for this id, so a tap on the panel itself does nothing.
		activity.findViewById(R.id.luckdrawlayout).setOnClickListener(this);

		activity.findViewById(R.id.woodLinearLayout).setOnClickListener(this);// 木蛋 click事件，木蛋
		activity.findViewById(R.id.ironLinearLayout).setOnClickListener(this);// 银蛋 click事件，银蛋
		activity.findViewById(R.id.glodLinearLayout).setOnClickListener(this);// 金蛋 click事件，金蛋

		FrameLayout pointerLayout = (FrameLayout) activity.findViewById(R.id.Lottery);
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();

		rodBallView = (LuckDrawRodBallView) activity.findViewById(R.id.ganggan);
		messageScrollView = (LuckDrawMessageScrollView) activity.findViewById(R.id.myScrollView);
		woodJackpot = (TextView) activity.findViewById(R.id.wood_jackpot);//木头
		ironJackpot = (TextView) activity.findViewById(R.id.iron_jackpot);//银子
		goldJackpot = (TextView) activity.findViewById(R.id.glod_jackpot);//金子

		if (context == null && ((Activity) context).isFinishing()) {
			return;
		}

		// Starts with the wooden egg. Unlike the click handler, this loop does not stop at the
		// first name containing "-0", so every match is loaded and the last one remains the rod
		// background.
		File dir = CommonUtils.getLuckDrawDir(context);//获取蛋蛋背景图片文件夹
		String[] files = dir.list();
		if (files.length > 0) {
            for (String file : files) {
                if (file.contains("-0")) {// 在文件名称中找有没有"-0"
                    showEggBackground(dir, file, 0);
                }
            }
        }

		// Measuring with unspecified specs gives the rod's natural height, which sets the height
		// of the pointer view added below.
		rodBallView.measure(0, 0);
		drawView = new LuckDrawPointerView(activity, width);
		rodBallView.setSuccessListener(new LuckDrawRodBallView.RodBallSuccessListener() {
			@Override
			public void onSuccess() {
                // Tier prices in coins are 0 -> 1000, 1 -> 2500 and 2 -> 5000. With coins 800 and
                // token coins 1500 the total is 2300: enough for the wooden egg, but below 2500,
                // so the silver egg opens the pay guide.
                int needCoins = 1000;
                if (selectedPrize == 1)
                    needCoins = 2500;
                else if (selectedPrize == 2)
                    needCoins = 5000;
                // Without a logged-in user the gesture has no effect.
                if (ZalvoTiaApplication.currentUser == null) {
                    return;
                }
                if (coins + ZalvoTiaApplication.currentUser.getTokencoin() < needCoins) {
                    // roomId must be numeric here, or parseInt throws.
                    DialogHelper.showPayGuide((Activity) context, Integer.parseInt(roomId));
                } else {
                    // Clears the pointer's stop flag before the request is sent; the reply handler
                    // then supplies the stop place and the finish listener.
                    drawView.setStopRoter(false);
					requestDraw();// 请求砸蛋
                }
			}

			@Override
			public boolean canStart() {
				// The rod can start only while the pointer is stopped, so one draw runs at a time.
				return drawView.isStopped();
			}
		});
		pointerLayout.addView(drawView, new FrameLayout.LayoutParams(width, rodBallView.getMeasuredHeight()));

		firstShadow = activity.findViewById(R.id.first_shadow);//阴影
		firstWarn = ((ImageView) activity.findViewById(R.id.first_warn));
		firstWarnGuide = new FirstLuckDrawManager(activity);//保存第一次使用豪礼的状态

		activity.findViewById(R.id.first_warn).setOnClickListener(this);//蛋蛋窗口底部提示

		// The shadow and warning image stay visible until the first tap on first_warn marks the
		// guide done.
		if (firstWarnGuide.isFirstTime()) {
			firstShadow.setVisibility(View.VISIBLE);
			firstWarn.setImageResource(R.drawable.ld_first_warn_bg);
		}
	}


	@Override
	public void onClick(View view) {
		// Egg taps while the pointer is turning only show a toast. Otherwise the first file whose
		// name contains the tier's marker ("-0", "-1" or "-2") becomes the rod background and that
		// tier becomes selected. If no file matches, the selection and background stay unchanged.
		switch (view.getId()) {
			case R.id.woodLinearLayout:// 木蛋
				if (drawView.isStopped()) {//转盘停止
                    if (context == null && ((Activity) context).isFinishing()) {
                        return;
                    }
                    File dir = CommonUtils.getLuckDrawDir(context);
                    String[] files = dir.list();//查找到有-0 是木蛋
                    if (files.length > 0) {
                        for (String file : files) {
                            if (file.contains("-0")) {//判断获取的文件
                                showEggBackground(dir, file, 0);
                                return;
                            }
                        }
                    }
                } else {
                    //本次抽奖尚未结束，操作无效
					CommonUtils.showCustomToast("本次抽奖尚未结束，操作无效");
				}
				break;
			case R.id.ironLinearLayout:// 银蛋
				if (drawView.isStopped()) {
                    if (context == null && ((Activity) context).isFinishing()) {
                        return;
                    }
					File dir = CommonUtils.getLuckDrawDir(context);
					String[] files = dir.list();
					if (files.length > 0) {
                        for (String file : files) {
                            if (file.contains("-1")) {
                                showEggBackground(dir, file, 1);
                                return;
                            }
                        }
                    }
				} else {
                    //本次抽奖尚未结束，操作无效
					CommonUtils.showCustomToast("本次抽奖尚未结束，操作无效");
				}
				break;
			case R.id.glodLinearLayout:// 金蛋
				if (drawView.isStopped()) {//转盘停止抽奖
                    if (context == null && ((Activity) context).isFinishing()) {
                        return;
                    }
					File dir = CommonUtils.getLuckDrawDir(context);
					String[] files = dir.list();
					if (files.length > 0) {
                        for (String file : files) {
                            if (file.contains("-2")) {
                                showEggBackground(dir, file, 2);
                                return;
                            }
                        }
                    }
				} else {
                    //本次抽奖尚未结束，操作无效
					CommonUtils.showCustomToast("本次抽奖尚未结束，操作无效");
				}
				break;
			case R.id.first_warn:
				// The first tap only dismisses the first-use guide; later taps close the panel.
				if (firstWarnGuide.isFirstTime()) {
                    //隐藏半透明遮罩
					firstWarnGuide.markFirstDone();
					firstShadow.setVisibility(View.GONE);
					firstWarn.setImageDrawable(null);
				} else {// 点击蛋蛋底部提示栏 进行隐藏
					hide();
				}
				break;
		}
	}

	public void release() {
		// The next getInstance then builds a fresh manager, whose rootView is null, so it has to
		// go through init again.
		instance = null;
	}

	private void requestJackpotInfo() {
		// On code "200" each tier label shows the giftname stored under keys 2000022, 2000023 and
		// 2000024, the same ids requestDraw sends as gid. A missing key or a parse error is caught
		// and printed, leaving the labels as they were, and HTTP failures are ignored.
		NSHttpClient.create().get("https://api.showroom.example/game/dropegg/dropInit", new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, String response) {
				if (response != null) {
					try {
						JSONObject jo = new JSONObject(response);
						if ("200".equals(jo.optString("code"))) {
							JSONObject data = jo.optJSONObject("data");
							woodJackpot.setText("头奖：" + data.optJSONObject("2000022").optString("giftname"));
							ironJackpot.setText("头奖：" + data.optJSONObject("2000023").optString("giftname"));
							goldJackpot.setText("头奖：" + data.optJSONObject("2000024").optString("giftname"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

			}
		});
	}

	// 请求砸蛋
	private void requestDraw() {
        if (ZalvoTiaApplication.currentUser == null) {
            return;
        }
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        // Tier 0 -> 2000022, 1 -> 2000023, and any other value -> 2000024.
        params.put("gid", selectedPrize == 0 ? "2000022" : selectedPrize == 1 ? "2000023" : "2000024");
        params.put("rid", "" + roomId);
        client.getRequest("https://api.showroom.example/game/dropegg/dropEgg", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (s != null) {
                    try {
                        JSONObject jo = new JSONObject(s);
                        // Code "200" with a data object stops the pointer at data.idx. Code "200"
                        // with the non-object value 4710 stops it at place 1 and opens the pay
                        // guide once it lands. Any other code or data value, a parse error or an
                        // HTTP failure goes to stopDrawFailed, while a null body does nothing.
                        if ("200".equals(jo.optString("code"))) {
                            JSONObject data = jo.optJSONObject("data");
                            if (data == null) {
                                // 砸蛋失败 数量不足
                                if (jo.optInt("data") == 4710) {
                                    drawView.setStopPlace(1);
                                    drawView.setFinishListener(new LuckDrawPointerView.PointerFinishListener() {
                                        @Override
                                        public void onFinished() {
                                            DialogHelper.showPayGuide((Activity) context,
                                                    Integer.parseInt(roomId));
                                        }
                                    });
                                } else {// 其它服务器异常
                                    stopDrawFailed();
                                }

                            } else {
                                // optInt gives 0 when idx is missing, so the pointer then stops at
                                // place 0.
                                int idx = data.optInt("idx");
                                drawView.setStopPlace(idx);
                                // Captured as final so the finish listener can show the server's
                                // message after the pointer lands.
                                final String message = jo.optString("message");

                                // 绑定转盘结束监听，显示抽奖消息
                                drawView.setFinishListener(new LuckDrawPointerView.PointerFinishListener() {
                                    @Override
                                    public void onFinished() {
                                        messageScrollView.showMessage(message);// 抽奖结束后将消息显示出来

                                    }
                                });
                            }
                        } else {
                            stopDrawFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        stopDrawFailed();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                stopDrawFailed();
            }
        });
	}

	/** Stops the pointer at place 1 and, once it lands, tells the user the draw failed. */
	private void stopDrawFailed() {
		drawView.setStopPlace(1);
		drawView.setFinishListener(new LuckDrawPointerView.PointerFinishListener() {
			@Override
			public void onFinished() {
				CommonUtils.showCustomToast("抱歉，由于转盘人数过多，本次转盘失败！请您重试！");
			}
		});
	}

	/**
	 * Should be called with the latest balance before a draw, since onSuccess reads it at gesture
	 * time.
	 */
	public void setCoins(long coins) {
		this.coins = coins;
	}


	/**
	 * 显示不同状态蛋的背景
	 */
	private void showEggBackground(File dir, String files, int luckdrawType) {
		File pic = new File(dir, files);
		Uri uri = Uri.fromFile(pic);//Uri-> 路径 -> 图片
		BitmapDrawable drawable = bitmapCache.get(uri.toString());
        // A cache miss, or a cached entry without a bitmap, decodes the file again. Entries are
        // keyed by the file URI string.
        if (drawable == null || (drawable != null && drawable.getBitmap() == null)) {
            Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());//解码失败时删除该图片文件
            // On decode failure the unreadable file is deleted and the method returns, leaving the
            // selected tier and the background unchanged.
            if (bitmap == null) {
                pic.delete();
                return;
            } else {
                drawable = new BitmapDrawable(bitmap);
                bitmapCache.put(uri.toString(), drawable);//放入缓存
            }
        }
        // The tier changes only once a usable image is in hand, so the price and gid always match
        // the egg shown.
        selectedPrize = luckdrawType;// 抽取的是哪个蛋
        rodBallView.setBackgroundDrawable(drawable);
	}
}
