/*
 * Scrolls queued chat messages across the view as a horizontal ticker of clickable text.
 * addMessage and addShortMessage append the text and its ChatMessage to two parallel lists.
 * setStringList turns those lists into TextViews. rebuildLayout puts a blank spacer plus those
 * TextViews into the first child LinearLayout, then starts scrolling. A WeakHandler drives the
 * ticker by message code: 0 advances the scroll, 1 drops the oldest entry and 3 clears everything.
 * When the text has scrolled out or the last entry is dropped, the state is reset and the
 * DismissListener is notified.
 */
package com.ixvavel.sixninexiu.view;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.common.util.LiveRoomView;
import com.ixvavel.sixninexiu.common.util.WeakHandler;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.Version;

import java.util.ArrayList;
import java.util.List;

public class TextViewRunway extends HorizontalScrollView implements WeakHandler.MessageListener {

	 private static final String TAG = "TextViewRunway";
	 
	 private int scrollX = 0;
	 /**文本内容**/
	 private List<CharSequence> textList = new ArrayList<CharSequence>();
	 
	 /**
	  * Read by startScrolling: 1 drains entries one by one and 3 clears the ticker. reset sets it
	  * back to 0.
	  */
	 private int type = 0;
	 
	 private DismissListener dismissListener;
	 private List<TextView> textViews;
	 private int viewWidth;
	
	 private boolean isScroll = true;
	 private WeakHandler handler = null;
	 private LinearLayout linearLayout = null;
	 private LinearLayout zeroLayout;
	 
	 /**
	  * Must stay index-aligned with textList, because setStringList takes each text's click target
	  * from the same index.
	  */
	 private List<ChatMessage> messages = new ArrayList<ChatMessage>();
	 private LiveRoomView baseInterface = null;
	 /**
	  * Runs in every constructor and casts the context to Activity, so this view needs an Activity
	  * context.
	  */
	 private int screenWidth = getScreenWidth((Activity) getContext());
	
	 @Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Scrolls the inner layout, so the width checked below is the spacer plus all texts.
			// Example: a 1080 px spacer and 600 px of text make 1680 px, which takes about 560
			// ticks of 30 ms before dismissal.
			linearLayout.scrollTo(scrollX, 0);
			int scrollW = linearLayout.getWidth();
			scrollX  = scrollX + 3;
			if(scrollX > scrollW){
				reset();
				if(dismissListener != null ){
					dismissListener.onDismiss();
				}
			}else{
				if(isScroll){
					// Dropping pending ticks first leaves one chain, even after several
					// startScrolling calls.
					handler.removeMessages(0);
					handler.sendEmptyMessageDelayed(0, 30);
				}
			}
			break;
		case 1:
			if(textList != null && textList.size() > 0){
					// Pulls the offset back by the removed text's width so the remaining texts
					// keep their place. While type stays 1, each rebuild posts message 1 again, so
					// entries drop one at a time until the last one triggers reset.
					scrollX -= textViews.get(0).getWidth();
					if(1 != textList.size()){
						textList.remove(0);
						messages.remove(0);
						setStringList(textList);
						rebuildLayout();
					}else{
						reset();
						if(dismissListener != null ){
							dismissListener.onDismiss();
						}
					}
			}
			break;
		case 3:
			// Unlike reset, this leaves scrolling enabled, keeps the TextView list (only hidden)
			// and does not notify the listener.
			handler.removeMessages(0);
			scrollX = 0;
			type = 0;
			if(textList != null){
				textList.clear();
			}
			if(messages != null){
				messages.clear();
			}
			if(textViews != null){
				for(int i = 0, len = textViews.size(); i < len; i++){
					textViews.get(i).setVisibility(GONE);
				}
			}
			if(linearLayout != null){
				linearLayout.removeAllViews();
				linearLayout.scrollTo(scrollX,0);
			}
			break;
		default:
			break;
		}
	}
	 
	
	 public TextViewRunway(Context context) {
		 super(context);
	 }
	 
	 public TextViewRunway(Context context, AttributeSet attrs, int defStyle) {
		 super(context, attrs, defStyle);
	 }

	 public TextViewRunway(Context context, AttributeSet attrs) {
		 super(context, attrs);
	 }
	 
	public void setIsScrollable(boolean scrollable){
		this.isScroll = scrollable;
	}
	 
	public void rebuildLayout(){
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The first child must be a LinearLayout, or the cast throws.
		linearLayout = (LinearLayout) getChildAt(0);
		linearLayout.removeAllViews();
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The width is re-read only while it is unset or equal to the screen fallback. Before
		// measurement getMeasuredWidth returns 0, so the screen width is used.
		if(viewWidth == 0 || viewWidth == screenWidth){
			viewWidth = getMeasuredWidth();
			if(viewWidth == 0 ){
				viewWidth = screenWidth;
			}
		}
		// The leading spacer is as wide as this view, so at offset 0 the text starts just past the
		// right edge.
		LayoutParams params = new FrameLayout.LayoutParams(viewWidth,ViewGroup.LayoutParams.MATCH_PARENT);
		zeroLayout = new LinearLayout(getContext());
		zeroLayout.setLayoutParams(params);
		linearLayout.addView(zeroLayout);
		if(textViews != null){
			for(int i = 0, len = textViews.size(); i < len; i++){
				linearLayout.addView(textViews.get(i));
			}
		}
		setIsScrollable(true);
		startScrolling();
	 }
	 
	 public int getType(){
		 return type;
	 }
	 
	 public void setType(int type){
		 this.type = type;
	 }

	 
	 private class RoomClickListener implements OnClickListener{
		 
		 private String roomId;
		 private String dstUsername;
		 private int roomType;
		 private String gameName;
		 
		 public RoomClickListener(String _roomId , String _dstUsername , int _roomType , String gameName){
			 this.roomId = _roomId;
			 this.dstUsername = _dstUsername;
			 this.roomType = _roomType;
			 this.gameName = gameName;
			 // Room ids "99001" and "99002" replace the passed type with 2 and 22, which select
			 // branches in onClick.
			 if ("99001".equals(roomId)) {
				roomType=2;
				} else if ("99002".equals(roomId)) {
					roomType=22;
				}

		 }
		 
		 @Override
		 public void onClick(View v) {
			// Nothing happens until setBaseInterface has been called. For types 2 and 22, the
			// current room stops only if entering the target succeeds.
			if(baseInterface != null){
				StatisticsUtil.onEventAndTrack("92902");
				if (roomType == 2) {
					if (ZalvoTiaApplication.currentUser == null) {
						DisplayUtil.initLoginHelper((Activity) v.getContext(), getResources().getString(R.string.live_login_game));
					} else {
						if (DisplayUtil.enterGameRoom(v.getContext())){
							baseInterface.stop();
						}
					}
				} else if (roomType == 22) {
					if (ZalvoTiaApplication.currentUser == null) {
						DisplayUtil.initLoginHelper((Activity) v.getContext(), getResources().getString(R.string.live_login_game));
					} else {
						if (DisplayUtil.enterCupidRoom(v.getContext())) {
							baseInterface.stop();
						}
					}
				} else if (TextUtils.equals(gameName, "\u6355\u9c7c\u8fbe\u4eba")) {
					if (ZalvoTiaApplication.currentUser == null) {
						DisplayUtil.initLoginHelper((Activity) v.getContext(), getResources().getString(R.string.live_login_game));
					} else {
						// Opens the first Version whose name equals the same escaped constant.
						// Nothing happens if none matches or the room info is null.
						List<Version> versions = GameCenterHelper.getRoomVersionListData();
						Version version = null;
						for (int i = 0; i < versions.size(); i++) {
							if (TextUtils.equals(versions.get(i).getGame_name(), "\u6355\u9c7c\u8fbe\u4eba")) {
								version = versions.get(i);
								break;
							}
						}
						if (null != version && baseInterface != null && baseInterface.getRoomInfo() != null) {
							GameCenterHelper.onClick((Activity) v.getContext(), version, baseInterface.getRoomInfo());
						}
					}
				} else {
					// Clicks on messages with an empty id or "0" do nothing.
					if (TextUtils.isEmpty(roomId) || "0".equals(roomId)) {
						return;
					}
					baseInterface.stop();
					DisplayUtil.openAnchorRoom(v.getContext(), roomType, roomId, 1, "");
				}
			}
				
		}
	}
	 
	 private void reset(){
		 // Disabling scrolling ends the tick chain, because case 0 reschedules only while isScroll
		 // is true.
		 setIsScrollable(false);
		 scrollX = 0;
		 type = 0;
		 if(textList != null){
			 textList.clear();
		 }
		 if(messages != null){
			 messages.clear();
		 }
		 if(textViews != null){
			 textViews.clear();
		 }
		
		 if(linearLayout != null){
				linearLayout.removeAllViews();
				linearLayout.scrollTo(scrollX,0);
		 }
	 }
	 
	 public void addMessage(CharSequence msg , ChatMessage message){
		 if(textList != null){
			 // Caps the queue at five and evicts the oldest text and message together, so a sixth
			 // add leaves five aligned entries.
			 if(textList.size() >= 5){
				 textList.remove(0);
				 messages.remove(0);
			 }
			 textList.add(msg);
			 messages.add(message);
			 setStringList(textList);
			 rebuildLayout();
		 }
		
	 }
	 
	 public void addShortMessage(CharSequence msg , ChatMessage message){
		 if(textList != null){
			 // Same as addMessage, but the cap is three.
			 if(textList.size() >= 3){
				 textList.remove(0);
				 messages.remove(0);
			 }
			 textList.add(msg);
			 messages.add(message);
			 setStringList(textList);
			 rebuildLayout();
		 }
	 }
	 
	 	
	 private void startScrolling() {
		 if(handler == null){
			 handler = new WeakHandler(this);
		 }
		 // 开始滚动
		 handler.sendEmptyMessage(0);
		 // Message 1 or 3 is queued right behind the first tick, so it runs after one scroll step.
		 if(type == 1){
			handler.sendEmptyMessage(1); 
		 }else if ( type == 3){
			handler.sendEmptyMessage(3); 
		 }
	 }
	 
	 /**
	 * 设置跑马灯内容
	 * @param listString
	 */
		 public void setStringList(List<CharSequence> listString) {
		 	List<TextView> textViews = new ArrayList<>();
		 	for(int i = 0, len = listString.size(); i < len; i++){
		 		TextView textView = new TextView(getContext());
		 		// messages must hold at least as many entries as listString, or get(i) throws.
		 		ChatMessage message = messages.get(i);
		 		textView.append(listString.get(i));
		 		textView.setGravity(Gravity.CENTER);
		 		// 60 px of right padding keeps consecutive messages apart.
		 		textView.setPadding(0,0,60,0);
		 		textView.setSingleLine();
		 		textView.setTextColor(getResources().getColor(R.color.white));
		 		textView.setOnClickListener(new RoomClickListener(message.getRid(), message.getDstusername(),message.getRoomType(),message.getGameName()));
		 		textViews.add(textView);
		 	}
		 	this.textViews = textViews;
	 }
	 
	 
	 
	 public static int getScreenWidth(Activity context) {
			DisplayMetrics metrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			return metrics.widthPixels;
		}
	 
	 public interface DismissListener{
		void onDismiss();
	 }
	 
	 public void setDismissListenner(DismissListener listener){
		 this.dismissListener = listener;
	 }
	 
	 
	 @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(measureSize(widthMeasureSpec),measureSize(heightMeasureSpec));
	}
	 
	public int measureSize(int measureSpec){
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// UNSPECIFIED gives 0, so this view measures zero in any dimension its parent leaves
		// unconstrained.
		if(specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST){
			result = specSize;
		}
		return result;
	}
	
	public void stopScrolling() {
        if (null != handler) {
        	// Halts scrolling at once but keeps the content. A later rebuildLayout restarts it.
        	handler.removeCallbacksAndMessages(null);
        }
    }


	public void setBaseInterface(LiveRoomView baseInterface) {
		this.baseInterface = baseInterface;
	}
	 
	 
	 


}
