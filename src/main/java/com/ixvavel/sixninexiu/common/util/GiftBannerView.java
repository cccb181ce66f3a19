/*
 * Shows incoming gift messages in two banner slots that slide in, show a combo count and fade out.
 * The constructor inflates the layout and gives the shared ChatMessageQueue a Handler. Messages
 * with what 3910 (slot one) or 3911 (slot two) carry a ChatMessage, or null, in obj. A combo
 * message either starts a new banner or bumps the count on the current one. Empty replies during a
 * combo are counted by delayed check messages until the slot hides. When a slot's exit animation
 * ends, its listener frees the slot and asks the queue for the next gift with an empty key.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.ChatMessageQueue;
import com.ixvavel.sixninexiu.lib.jazzypager.ViewAlphaHelper;

/**
 * 新礼物展示动画UI
 */
public class GiftBannerView extends ReceiverBaseFragment {

	/**
	 * Private timer codes, separate from the 3910/3911 slot codes. A CHECK code decides between
	 * polling the queue again and hiding the slot. A NOW code hides the slot at once.
	 */
	private static final int MSG_HIDE_SLOT_ONE_CHECK = 10001;
	private static final int MSG_HIDE_SLOT_TWO_CHECK = 10002;
	private static final int MSG_HIDE_SLOT_ONE_NOW = 10003;
	private static final int MSG_HIDE_SLOT_TWO_NOW = 10004;

	private Context context;
	private View giftLayout; //礼物展示容器
	private View slotOneView; //收到1号展示位，礼物消息时，展示位的容器
	private View slotTwoView; //收到2号展示位，礼物消息时，展示位的容器
	private ImageView slotOneIcon; //收到1号展示位，礼物消息时，展示位上礼物图标
	private ImageView slotTwoIcon; //收到2号展示位，礼物消息时，展示位上礼物图标
	private TextView slotOneInfo; //收到1号展示位，礼物消息时，展示位上显示的信息
	private TextView slotTwoInfo; //收到2号展示位，礼物消息时，展示位上显示的信息
	private TextView slotOneCountText; //收到1号展示位，显示礼物连发数的textView
	private TextView slotTwoCountText; //收到2号展示位，显示礼物连发数的textView
	private TextView slotOneSender; //收到1号展示位，显示礼物发送者的textView
	private TextView slotTwoSender; //收到2号展示位，显示礼物发送者的textView
	private View slotOneCountLayout; //收到1号展示位，礼物连接数container
	private View slotTwoCountLayout; //收到2号展示位，礼物连接数container

	private Animation slotOneExitAnim; //1号展示位退出动画
	private Animation slotTwoExitAnim; //2号展示位退出动画
	private AnimatorSet slotOneEnterAnimator; // 1号展示位进入动画合集
	private AnimatorSet slotTwoEnterAnimator; // 2号展示位进入动画合集
	private AnimatorSet slotOneCountAnimator; // 1号展示位 礼物连接数动画
	private AnimatorSet slotTwoCountAnimator; // 2号展示位 礼物连接数动画

	private SlotAnimationListener slotOneListener; //1号展示位退出动画监听器
	private SlotAnimationListener slotTwoListener; //2号展示位退出动画监听器

	/**
	 * Set true in showSlotOne/showSlotTwo and set false only when the exit animation ends or in
	 * resetGiftState; isShowingGift reports either being true.
	 */
	public boolean slotOneBusy = false; //1号展示位占用标记
	public boolean slotTwoBusy = false; //2号展示位占用标记
	/**
	 * Holds the buildKey value of the combo a slot is showing, or "" when it shows a single gift
	 * or nothing. The handler compares it to decide whether a combo message continues the banner.
	 * Check messages send it back to the queue, and the exit listener removes it from the queue.
	 */
	public String slotOneContinuousKey = "";
	public String slotTwoContinuousKey = "";
	
	private ChatMessageQueue giftQueue;

	/**
	 * messageHandler is a field initializer, so it is already assigned when this body passes it to
	 * the queue; giftLayout is still null here, so the stub is inflated once per instance.
	 */
	public GiftBannerView(Context context, ViewStub stub, RoomInfo roomInfo) {
		this.context = context;
		if (giftLayout == null) {
			stub.setLayoutResource(R.layout.mb_live_showgift_layout_new);
			giftLayout = stub.inflate();
			initViews(giftLayout);
		}
		giftQueue = ChatMessageQueue.getInstance();
		//传入Handler,根据类型为各个展示位获取消息队列中相应的礼物消息
		giftQueue.setCallbackHandler(messageHandler);
	}

	/**
	 * Both slots use the same child ids, so each lookup is scoped to its own slot container. Each
	 * slot loads its own exit animation so it can carry its own listener. Both slots and their
	 * count areas start hidden.
	 */
	private void initViews(View giftLayout){
		/**
		 * 1号展示位
		 */
		slotOneView = giftLayout.findViewById(R.id.showgift_one);
		slotOneInfo = (TextView) slotOneView.findViewById(R.id.tv_showgift_info);
		slotOneIcon = (ImageView) slotOneView.findViewById(R.id.iv_showgift_icon);
		slotOneCountText = (TextView)slotOneView.findViewById(R.id.tv_gift_count);
		slotOneCountText = (TextView)slotOneView.findViewById(R.id.tv_gift_count);
		slotOneSender = (TextView)slotOneView.findViewById(R.id.tv_sender_name);
		slotOneCountLayout = slotOneView.findViewById(R.id.ll_gift_count);

		/**
		 * 2号展示位
		 */
		slotTwoView = giftLayout.findViewById(R.id.showgift_two);
		slotTwoInfo = (TextView) slotTwoView.findViewById(R.id.tv_showgift_info);
		slotTwoIcon = (ImageView) slotTwoView.findViewById(R.id.iv_showgift_icon);
		slotTwoCountText = (TextView)slotTwoView.findViewById(R.id.tv_gift_count);
		slotTwoSender = (TextView)slotTwoView.findViewById(R.id.tv_sender_name);
		slotTwoCountLayout = slotTwoView.findViewById(R.id.ll_gift_count);

		/**
		 * 展示位退出动画
		 */
		slotOneExitAnim = AnimationUtils.loadAnimation(context, R.anim.giftview_out);
		slotOneListener = new SlotAnimationListener(1);
		slotOneExitAnim.setAnimationListener(slotOneListener);

		slotTwoExitAnim = AnimationUtils.loadAnimation(context, R.anim.giftview_out);
		slotTwoListener = new SlotAnimationListener(2);
		slotTwoExitAnim.setAnimationListener(slotTwoListener);

		//隐藏两个展示位及其连发数容器
		slotOneView.setVisibility(View.GONE);
		slotTwoView.setVisibility(View.GONE);
		slotOneCountLayout.setVisibility(View.GONE);
		slotTwoCountLayout.setVisibility(View.GONE);

		initAnimators(); //为两个展示位UI 进入动画绑定播放顺序
	}

	/**
	 * Plain decimal text, e.g. 12 becomes "12".
	 */
	public String formatCount (int count){
		return count+"";
	} 

	/**
	 * 接收到展示位1的礼物消息的回调
	 * @param chatMsg
	 */
	public void showSlotOne(final ChatMessage chatMsg) {
		if(chatMsg == null){
			return;
		}

		// The slot is marked busy before the enter animation. The count area is hidden here and
		// comes back only when the icon slide ends. The icon is loaded from an image path built
		// from getGid().
		slotOneBusy = true;
		String giftName = context.getResources().getString(R.string.gift_name_desc, chatMsg.getGiftName());
		slotOneInfo.setText(giftName);
		slotOneSender.setText(chatMsg.getNickname());
		slotOneCountLayout.setVisibility(View.GONE);
		ZalvoTiaApplication.displayImage(slotOneIcon, "http://img.liveshow.example/resource/mobile/image/gift/mgift" + chatMsg.getGid() + ".png");

		playSlotOneEnter(); //播放展示位1动画
	}
	/**
	 * 接收到展示位2的礼物消息的回调
	 * @param chatMsg
	 */
	public void showSlotTwo(final ChatMessage chatMsg) {
		if(chatMsg == null){
			return;
		}

		// Mirrors showSlotOne for slot two.
		slotTwoBusy = true;
		String giftName = context.getResources().getString(R.string.gift_name_desc, chatMsg.getGiftName());
		slotTwoSender.setText(chatMsg.getNickname());
		slotTwoInfo.setText(giftName);
		slotTwoCountLayout.setVisibility(View.GONE);
		ZalvoTiaApplication.displayImage(slotTwoIcon, "http://img.liveshow.example/resource/mobile/image/gift/mgift"
				+ chatMsg.getGid() + ".png");
		playSlotTwoEnter(); //播放展示位2动画
	}

	/**
	 * 展示位连发礼物数量增加时，为展示位连接数TextView赋新的值和播放数字实化动画
	 * @param msgSlot
	 * @param chatMsg
	 */
	public void updateGiftCount(int msgSlot, ChatMessage chatMsg){

		// chatMsg must be non-null. A streamer number of 0 is shown as "1", and 5 is shown as "5".
		// Codes other than 3910 and 3911 fall through and change nothing.
		String countStr = "";
		//若给予一次礼物，连接数显示为1（一般给予一次礼物，连接数默认为0）
		if(chatMsg.getStreamerNum() == 0){
			countStr = formatCount(1);
		}else{
			countStr = formatCount(chatMsg.getStreamerNum());
		}
		if(msgSlot == 3910 && slotOneCountText != null){
			// Restarting the count animator replays the scale pop each time the combo count
			// changes.
			slotOneCountText.setText(countStr);
			if(slotOneCountAnimator != null){
				slotOneCountAnimator.start();
			}
			return;
		}
		if(msgSlot == 3911 && slotTwoCountText != null){
			slotTwoCountText.setText(countStr);
			if(slotTwoCountAnimator != null){
				slotTwoCountAnimator.start();
			}
			return;
		}

	}

	public void hideSlotOne() {
		DebugLog.infoWithTag("MBLiveGiftViewManager", "1号展示位隐藏动画开始执行");
		// clearAnimation drops any running view animation so the exit starts from the current
		// state. The slot is freed in SlotAnimationListener.onAnimationEnd, not here.
		slotOneView.clearAnimation();
		slotOneView.startAnimation(slotOneExitAnim);
	}

	public void hideSlotTwo(){
		DebugLog.infoWithTag("MBLiveGiftViewManager", "2号展示位隐藏动画开始执行");
		slotTwoView.clearAnimation();
		slotTwoView.startAnimation(slotTwoExitAnim);
	}

	/**
	 * 传入当前的消息type和消息内容，将消息放入消息队列
	 * @param what
	 * @param message
	 */
	public void enqueueMessage(int what, String message){
		// When the queue is null the request is silently dropped and no reply reaches the handler.
		if(giftQueue != null){
			giftQueue.dispatchGiftMessage(what, message);
		}
	}

	public ChatMessageQueue getGiftQueue(){
		// Re-fetches the singleton and registers the handler again, so callers always get a queue
		// that answers this view.
		if(giftQueue == null){
			giftQueue = ChatMessageQueue.getInstance();
			giftQueue.setCallbackHandler(messageHandler);
		}
		return giftQueue;
	}
	/**
	 * Description: 礼物展示位消息队列监听器
	 * 展示接收到的礼物信息
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		//记录收到新消息时，连发礼物情况
		private int slotOneRepeatCount = 0;
		// Count empty replies received in a row while a combo key is set. They reset to 0 whenever
		// a combo message arrives.
		private int slotTwoRepeatCount = 0;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_SLOT_ONE_CHECK:
				// Up to a count of 2 the slot polls the queue again with its combo key, and above
				// 2 it hides. If every poll comes back null, the checks run at 800 ms with count
				// 0, then +1000 ms at count 1, +1000 ms at count 2 and +1000 ms at count 3, so the
				// slot hides about 3.8 s after the last combo message.
				if(slotOneRepeatCount <= 2){
					enqueueMessage(3910, slotOneContinuousKey);
				}else{
					hideSlotOne();
				}
				break;
			case MSG_HIDE_SLOT_TWO_CHECK:
				if(slotTwoRepeatCount <= 2){
					enqueueMessage(3911, slotTwoContinuousKey);
				}else{
					hideSlotTwo();
				}
				break;
			case MSG_HIDE_SLOT_ONE_NOW:
				hideSlotOne();
				break;
			case MSG_HIDE_SLOT_TWO_NOW:
				hideSlotTwo();
				break;
			// msg.obj is the gift picked for slot one, or null when nothing matched.
			case 3910:
				//1)从消息记录中取消息，展示
				ChatMessage chatMsg = (ChatMessage) msg.obj; //取出展示位1请求展示的消息
				DebugLog.infoWithTag("MBLiveGiftViewManager", "1号展示位   从消息队列中取  chatMsg = " + giftQueue.buildKey(chatMsg));
				if (chatMsg != null) {
					if(chatMsg.getIsGroup() == 1){ //1)获取到的消息是新连发消息的第一条消息
						// A matching key means the same combo is continuing, so the banner is not
						// re-entered and only the count is updated.
						if(!slotOneContinuousKey.equals(giftQueue.buildKey(chatMsg))){
							showSlotOne(chatMsg);
						}
						updateGiftCount(3910, chatMsg);
						slotOneContinuousKey = giftQueue.buildKey(chatMsg);
						slotOneRepeatCount = 0;
						//添加消息检查
						//若收到新的连发消息，移除此次消息检查，发送新的
						messageHandler.removeMessages(MSG_HIDE_SLOT_ONE_CHECK);
						messageHandler.sendEmptyMessageDelayed(MSG_HIDE_SLOT_ONE_CHECK, 800);
						DebugLog.infoWithTag("MBLiveGiftViewManager", "1号展示位   第" + slotOneRepeatCount
								+"次    从消息队列中取  fristContinuousKey = " + slotOneContinuousKey + " 连发礼物" );
					}else{
						// A single gift clears the combo key, so null replies stop counting. The
						// slot hides after a fixed 2500 ms instead of through the check loop.
						slotOneContinuousKey = ""; //收到单发消息，清理记录的连发邦定字段
						messageHandler.sendEmptyMessageDelayed(MSG_HIDE_SLOT_ONE_NOW, 2500);
						showSlotOne(chatMsg);
						//单发礼物但设定了连接数，修改文字
						if(chatMsg.getStreamerNum() == 0){
							slotOneCountText.setText(formatCount(1));
						}else{
							slotOneCountText.setText(formatCount(chatMsg.getStreamerNum()));
						}
						if(slotOneCountAnimator != null){
							slotOneCountAnimator.start();
						}
						DebugLog.infoWithTag("MBLiveGiftViewManager", "1号展示位   第" + slotOneRepeatCount
								+ "次    从消息队列中取  fristContinuousKey = " + slotOneContinuousKey + " 单发礼物");
					}
				}else{
					// Null replies matter only while a combo is active. Each one raises the count
					// and schedules the next check 1000 ms later.
					if(!TextUtils.isEmpty(slotOneContinuousKey)){
						++slotOneRepeatCount;
						messageHandler.sendEmptyMessageDelayed(MSG_HIDE_SLOT_ONE_CHECK, 1000);
						DebugLog.infoWithTag("MBLiveGiftViewManager", "1号展示位  连发礼物"
								+ "   第" + slotOneRepeatCount + "次    从消息队列中取  fristContinuousKey = " + slotOneContinuousKey);
					}
				}
				
				
				break;
			case 3911:
				// Slot two follows the same steps as slot one, using 3911, slotTwoContinuousKey
				// and the SLOT_TWO timer codes.
				ChatMessage chatMsgSecond = (ChatMessage) msg.obj;
				DebugLog.infoWithTag("MBLiveGiftViewManager", "2号展示位   从消息队列中取  chatMsg = "
						+ giftQueue.buildKey(chatMsgSecond));
				if (chatMsgSecond != null) { //1)获取到的消息是新连发消息
					if(chatMsgSecond.getIsGroup() == 1){
						if(!slotTwoContinuousKey.equals(giftQueue.buildKey(chatMsgSecond))){
							showSlotTwo(chatMsgSecond);
						}
						updateGiftCount(3911, chatMsgSecond);
						slotTwoContinuousKey = giftQueue.buildKey(chatMsgSecond);
						slotTwoRepeatCount = 0;
						//添加消息检查
						//若收到新的连发消息，移除此次消息检查，发送新的
						messageHandler.removeMessages(MSG_HIDE_SLOT_TWO_CHECK);
						// Same single-timer rule as slot one: drop any pending check, then restart
						// it at 800 ms.
						messageHandler.sendEmptyMessageDelayed(MSG_HIDE_SLOT_TWO_CHECK, 800);
						DebugLog.infoWithTag("MBLiveGiftViewManager", "2号展示位   第" + slotTwoRepeatCount
								+"次    从消息队列中取  secondContinuousKey = " + slotTwoContinuousKey + "  连发礼物");
					}else{
						slotTwoContinuousKey = ""; //收到单发消息，清理记录的连发邦定字段
						messageHandler.sendEmptyMessageDelayed(MSG_HIDE_SLOT_TWO_NOW, 2500);
						showSlotTwo(chatMsgSecond);
						// As in slot one, a streamer number of 0 displays as
						// "1".
						if(chatMsgSecond.getStreamerNum() == 0){
							slotTwoCountText.setText(formatCount(1));
						}else{
							slotTwoCountText.setText(formatCount(chatMsgSecond.getStreamerNum()));
						}
						if(slotTwoCountAnimator != null){
							slotTwoCountAnimator.start();
						}
						DebugLog.infoWithTag("MBLiveGiftViewManager", "2号展示位   从消息队列中取  chatMsg = "
								+ giftQueue.buildKey(chatMsgSecond) + "  单发礼物");
					}
				}else{
					// As in slot one, only an active combo counts empty replies toward hiding.
					if(!TextUtils.isEmpty(slotTwoContinuousKey)){
						++slotTwoRepeatCount;
						messageHandler.sendEmptyMessageDelayed(MSG_HIDE_SLOT_TWO_CHECK, 1000);
						DebugLog.infoWithTag("MBLiveGiftViewManager", "2号展示位   连发礼物"
								+ "   第" + slotTwoRepeatCount + "次    从消息队列中取  secondContinuousKey = " + slotTwoContinuousKey);
					}
				}
				break;
			default:
				break;
			}
			
		}
	};

	//礼物展示动画监听器
	class SlotAnimationListener implements Animation.AnimationListener {

		/**
		 * slotIndex is fixed per instance, so each listener uses only its own slot's flag. That
		 * flag stops a second end callback from freeing the slot twice, until the next
		 * onAnimationStart.
		 */
		private int slotIndex = 0;
		private boolean slotOneEnded = false;
		private boolean slotTwoEnded = false;

		public SlotAnimationListener(int slot) {
			slotIndex = slot;
		}

		@Override
		@SuppressLint("NewApi")
		public void onAnimationEnd(Animation animation) {
			// The key is removed from the queue before it is cleared. Alpha 0 hides the view while
			// it stays VISIBLE, which is why the enter path resets alpha. Finally an empty-key
			// request asks the queue for the next gift for this slot.
			if (slotIndex == 1 && !slotOneEnded) {
				//显示动画结束后，移除消息队列中的消息
				if(!TextUtils.isEmpty(slotOneContinuousKey) && giftQueue != null){
					giftQueue.removeQueue(slotOneContinuousKey);
				}
				slotOneEnded = true;
				slotOneView.clearAnimation();
				// View.setAlpha exists only from HONEYCOMB on, so older versions go through
				// ViewAlphaHelper.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					slotOneView.setAlpha(0);
				}else{
					ViewAlphaHelper.setViewAlpha(slotOneView, 0);
				}
				slotOneBusy = false;
				slotOneContinuousKey = ""; //清除不为空的连发邦定字段
				DebugLog.infoWithTag("MBLiveGiftViewManager", "1号展示位显示结束；获取消息队列中的礼物消息，进入下一次显示礼物");
				enqueueMessage(3910, "");
			}
			if (slotIndex == 2 && !slotTwoEnded) {
				if(!TextUtils.isEmpty(slotTwoContinuousKey) && giftQueue != null){
					giftQueue.removeQueue(slotTwoContinuousKey);
				}
				slotTwoEnded = true;
				slotTwoView.clearAnimation();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					slotTwoView.setAlpha(0);
				}else{
					ViewAlphaHelper.setViewAlpha(slotTwoView, 0);
				}
				slotTwoBusy = false;
				slotTwoContinuousKey = ""; //清除不为空的连发邦定字段
				DebugLog.infoWithTag("MBLiveGiftViewManager", "2号展示位显示结束；获取消息队列中的礼物消息，进入下一次显示礼物");
				enqueueMessage(3911, "");
			}

		}
		@Override
		public void onAnimationRepeat(Animation animation) {

		}
		@Override
		public void onAnimationStart(Animation animation) {
			// Re-arms end handling for this slot's next exit animation.
			if (slotIndex == 1) {
				slotOneEnded = false;
			}
			if (slotIndex == 2) {
				slotTwoEnded = false;
			}
		}

	}

	@SuppressLint("NewApi")
	public void playSlotOneEnter(){
		// Alpha is reset to 1 because the exit listener left the slot at 0.
		slotOneEnterAnimator.start();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			slotOneView.setAlpha(1);
		} else {
			ViewAlphaHelper.setViewAlpha(slotOneView, 1);
		}
		slotOneView.setVisibility(View.VISIBLE);
	}

	@SuppressLint("NewApi")
	public void playSlotTwoEnter(){
		slotTwoEnterAnimator.start();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			slotTwoView.setAlpha(1);
		} else {
			ViewAlphaHelper.setViewAlpha(slotTwoView, 1);
		}
		slotTwoView.setVisibility(View.VISIBLE);
	}

	/**
	 * Must run after initViews has found the views. Index 0 is the full enter sequence and index 1
	 * is the count pop, which can also be restarted on its own.
	 */
	public void initAnimators(){
		AnimatorSet[] slotOneAnimators = createEnterAnimators(slotOneView, slotOneIcon, slotOneCountLayout);
		slotOneEnterAnimator = slotOneAnimators[0];
		slotOneCountAnimator = slotOneAnimators[1];

		AnimatorSet[] slotTwoAnimators = createEnterAnimators(slotTwoView, slotTwoIcon, slotTwoCountLayout);
		slotTwoEnterAnimator = slotTwoAnimators[0];
		slotTwoCountAnimator = slotTwoAnimators[1];
	}

	public void resetGiftState(){
		// The slot fields are reset only when a queue exists. Pending handler timers are left in
		// place.
		if(giftQueue != null){
			giftQueue.clear();
			slotOneContinuousKey = "";
			slotOneBusy = false;
			slotTwoContinuousKey = "";
			slotTwoBusy = false;
		}
	}

	public boolean isShowingGift(){
		return slotOneBusy || slotTwoBusy;
	}

	/**
	 * 隐藏礼物展示容器
	 */
	public void hideGiftLayout(){
		if(giftLayout != null){
			giftLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示礼物展示容器
	 */
	public void showGiftLayout(){
		if(giftLayout != null){
			giftLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onReceive(String action, int requestId, Bundle bundle) {
		super.onReceive(action, requestId, bundle);
		// Leaving the room drops every pending check, hide and slot message before unregistering.
		if("action_closeing_liveroom".equals(action)){
			messageHandler.removeCallbacksAndMessages(null);
			onEvent();
		}
	}

	@Override
	public void initFilter(IntentFilter intentFilter) {
		super.initFilter(intentFilter);
		intentFilter.addAction("action_closeing_liveroom");
	}

	@Override
	public void onEvent() {
		// shouldRegister returns true here, so the receiver is always unregistered from the bus.
		if(shouldRegister()){
			MessageBus.getInstance().getBus().unregister(receiver);
		}
	}

	@Override
	public boolean shouldRegister() {
		return true;
	}

	/**
	 * 礼物展示位获取到礼物消息后播放的动画
	 * @param parent
	 * @param anView
	 * @param countLayout
	 * @return
	 */
	private AnimatorSet[] createEnterAnimators(final View parent, final View anView, final View countLayout) {
		// Builds one slot's enter sequence. The container slides from -180 dp to 0 over 800 ms.
		// The icon slides the same distance over 480 ms, starting 200 ms later.
		AccelerateDecelerateInterpolator mLinearOutSlowInInterpolator = new AccelerateDecelerateInterpolator();
		ObjectAnimator containerAlpha = ObjectAnimator.ofFloat(parent, "translationX",
				DisplayUtil.dpToPxChecked(context, -180),0);
		containerAlpha.setDuration(800);
		containerAlpha.setInterpolator(mLinearOutSlowInInterpolator);
		containerAlpha.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) { // Do nothing

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) { // Do nothing

			}
		});
		// The icon becomes visible when its slide starts. The count area appears when the slide
		// ends, at 680 ms.
		ObjectAnimator transX = ObjectAnimator.ofFloat(anView, "translationX",DisplayUtil.dpToPxChecked(context, -180), 0);
		transX.setStartDelay(200);
		transX.setDuration(480);
		transX.setInterpolator(mLinearOutSlowInInterpolator);
		transX.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				anView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) { // Do nothing

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				countLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) { // Do nothing

			}
		});

		// The count pop shrinks from 1.2 to 0.5 in 60 ms and then grows from 0.5 back to 1 in 60
		// ms, on both axes together.
		ObjectAnimator countXAnim = ObjectAnimator.ofFloat(countLayout, "scaleX",1.2f,0.5f);
		countXAnim.setDuration(60);
		ObjectAnimator countYAnim = ObjectAnimator.ofFloat(countLayout, "scaleY", 1.2f,0.5f);
		countYAnim.setDuration(60);
		ObjectAnimator countSmallXAnim = ObjectAnimator.ofFloat(countLayout, "scaleX", 0.5f,1f);
		countSmallXAnim.setDuration(60);
		ObjectAnimator countSmallYAnim = ObjectAnimator.ofFloat(countLayout, "scaleY", 0.5f,1f);
		countSmallYAnim.setDuration(60);

		AnimatorSet countEndSet = new AnimatorSet();
		countEndSet.play(countSmallXAnim).with(countSmallYAnim);
		AnimatorSet mCountInSet = new AnimatorSet();
		// Both shrink animators run together and finish before the grow set starts.
		mCountInSet.play(countXAnim).with(countYAnim).before(countEndSet);

		AnimatorSet mEnterSet = new AnimatorSet();
		// before() starts the count pop when the container slide ends, at 800 ms. The icon slide
		// only starts together with the container slide.
		mEnterSet.play(containerAlpha).with(transX).before(mCountInSet);
		AnimatorSet[] animations = {mEnterSet, mCountInSet};
		return animations;
	}
}
