/*
 * Shows a bottom popup where the signed-in user edits their nickname and submits it to the server.
 * The first show() picks one of two layouts by type and keeps it for the life of the object, then
 * wires that layout's input and submit button. A successful update changes the in-memory user and
 * a shared-preferences copy of the nickname. In the type-other layout, a Timer opens the keyboard
 * shortly after showing. On dismiss, that path also toggles the keyboard and posts a
 * background-view message.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 修改昵称input弹层
 */
public class NicknameEditPopup implements View.OnClickListener {

    private PopupWindow popup;
    private LiveRoomView host;
    private Context context;
    private EditText nameInput;
    /**
     * Created in each request's onStart and dismissed in onSuccess or onFailure of the same
     * request.
     */
    private Dialog loadingDialog;
    private EditText liveNameInput;
    private View dialogView;
    private RelativeLayout closeLayout;

    public NicknameEditPopup(LiveRoomView host) {
        super();
        this.host = host;
        // The host's activity is used for inflating views and reading preferences, and the request
        // handler casts it to Activity for the loading dialog.
        this.context = host.getActivity2();
    }
    
    /**
     * Stays null until showMbEditName runs. onDismiss uses that null to skip its keyboard and
     * background-view steps for the type 1 layout.
     */
    Timer dismissTimer;
    
    public void show(int type) {
        DisplayUtil.hideKeyboard(context);
        // The layout is chosen only when the popup is first built. Later calls reuse it, so type
        // must stay the same across calls for the view lookups below to find their ids.
        if (popup == null) {
        	View view = null;
        	if(type == 1){
        		view = LayoutInflater.from(host.getActivity2()).inflate(R.layout.live_room_edit_nickname, null);
        	}else{
        		view = LayoutInflater.from(host.getActivity2()).inflate(R.layout.mblive_room_edit_nickname, null);
        	}
        	popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            popup.setTouchable(true);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popup.setAnimationStyle(R.style.bottomAnimation);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                	// Only the type-other path creates the timer, so dismissing the type 1 layout
                	// does nothing here.
                	if (dismissTimer == null) {
						return;
					}
                	dismissTimer.schedule(new TimerTask() {
    					
    					@Override
    					public void run() {
    						 // After 200 ms, on the timer's thread, the keyboard is toggled only
    						 // in portrait.
    						 if(!DisplayUtil.isLandscape()){
    							 DisplayUtil.toggleKeyboard(ZalvoTiaApplication.appContext);
    		                    }  
    					}
    				}, 200);
                    // Tells listeners on the message bus to show the background view again.
                    MessageBus.getInstance().post("action_show_background_view", Broadcaster.DEFAULT_TYPE, null);
                }
            });
            popup.update();
        }
        popup.showAtLocation(host.getRootView(), Gravity.BOTTOM, 0, 0);
        // The fields are wired again on every show, so the input is refilled with the current
        // nickname each time.
        if(type == 1){
    		showLiveEditName(popup.getContentView());
    	}else{
    		showMbEditName(popup.getContentView());
    	}
    }
    
    private void showMbEditName(View contentView){
    	// The Timer is created on the first show in this path and reused on later shows.
    	if (dismissTimer == null) {
    		dismissTimer = new Timer();
    	}
    	nameInput = (EditText) contentView.findViewById(R.id.et_mb_edit_name);
		nameInput.setAlpha(0.7f);
		nameInput.setText(ZalvoTiaApplication.currentUser.getNickname());
		// Puts the cursor after the prefilled nickname, so typing appends to it.
		nameInput.setSelection(ZalvoTiaApplication.currentUser.getNickname().length());
		Button submit = (Button) contentView.findViewById(R.id.bt_mb_sure_edit_name);
		submit.setOnClickListener(this);  
		nameInput.setFocusable(true);
        nameInput.requestFocus();
        // The keyboard is toggled 200 ms later through the application context, which gives the
        // popup time to appear and the input time to take focus.
        dismissTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				DisplayUtil.toggleKeyboard(ZalvoTiaApplication.appContext);
			}
		}, 200);
    }
    
    private void showLiveEditName(View view){
		nameInput = (EditText) view.findViewById(R.id.live_nick_name);
		nameInput.setText(ZalvoTiaApplication.currentUser.getNickname());
		Button submit = (Button) view.findViewById(R.id.bt_edit_nick_name);
		submit.setOnClickListener(this);
		// Only the type 1 layout has a close control here; it dismisses the popup.
		closeLayout = (RelativeLayout) view.findViewById(R.id.view_close_btn);
		closeLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismiss() {

        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Both submit buttons run the same submission; the type-other button also records an
        // event.
        switch (v.getId()) {
        case R.id.bt_edit_nick_name:
        	submitNickname();
            break;
        case R.id.bt_mb_sure_edit_name:
        	submitNickname();
        	com.ixvavel.sixninexiu.common.analytics.StatisticsUtil.onEventAndTrack("90045");  // 昵称完成编辑
        	break;
        default:
        	break;
        }
    }
    
    /**
     * Sends the trimmed nickname with the user's token. The popup stays open after the reply, and
     * the outcome is reported only by toasts.
     */
    private void submitNickname(){
    	final String nickname = nameInput.getText().toString().trim();
    	// Input of only spaces trims to empty and is stopped here, before any request.
    	if (nickname == null || nickname.length() == 0) {
    		DisplayUtil.showCustomToast("用户昵称不能为空");
    		return;
    	}
    	NSHttpClient client = NSHttpClient.create();
    	NSRequestParams params = new NSRequestParams();
    	params.put("token", ZalvoTiaApplication.currentUser.getToken());
    	params.put("nickname", nickname);
    	client.getRequest("https://api.liveapp.example/user/updateuserinfo", params, new TextHttpResponseHandler() {

    		@Override
    		public void onStart() {
    			// The dialog is built on start so it stays up for the whole request. context must
    			// be an Activity.
    			loadingDialog = DisplayUtil.createLoadingDialog((Activity)context, "更新中...", true);
    			loadingDialog.show();
    		}

    		@Override
    		public void onSuccess(int statusCode, Header[] headers, String responseString) {
    			loadingDialog.dismiss();
    			if (responseString != null) {
    				try {
    					int code = new JSONObject(responseString).optInt("code");
    					// The new nickname is stored only after the server accepts it: first in
    					// the current user, then under "nickname" in the "user_edit" preferences
    					// file.
    					if (code == 200) {
    					    DisplayUtil.showCustomToast("更新成功，请重新进房查看新昵称");
    					    ZalvoTiaApplication.currentUser.setNickname(nickname);
    					    SharedPreferences pre = context.getSharedPreferences("user_edit", Context.MODE_PRIVATE);
    					    SharedPreferences.Editor editor = pre.edit();
    					    editor.putString("nickname", nickname);
    					    // commit() writes synchronously, so the value is on disk before the
    					    // handler returns.
    					    editor.commit();
    					} else if (code == 4501) {
    						DisplayUtil.showCustomToast("新昵称不能为空");
    					} else if (code == 4502) {
    						DisplayUtil.showCustomToast("新昵称含敏感词，请重新输入");
    					} else if (code == 4503) {
    						DisplayUtil.showCustomToast("昵称长度不能超过7个字符");
    					} else if (code == 4504) {
    						DisplayUtil.showCustomToast("该昵称已被占用");
    					} else if (code == 4505) {
    						DisplayUtil.showCustomToast("修改昵称失败，请重新提交");
    					} else {
    						// Every code not handled above, including a missing code, shows this
    						// rate-limit message.
    						DisplayUtil.showCustomToast("修改失败，每10分钟才能修改一次");
    					}
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    		}

    		@Override
    		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    			// The dialog is closed on failure too, so it never stays on screen.
    			loadingDialog.dismiss();
    			DisplayUtil.showCustomToast("网络连接超时");
    		}
    	});
    }
}
