/*
 * Shows a bottom popup where the user writes a room broadcast or a flying-screen message, then
 * sends it to the server. The popup and its views are built only on the first show() and reused
 * after that. Each show() records the mode, so the title and button text, the 50-character limit
 * watcher and the send endpoint all follow the current mode. Two paged grids of faces insert face
 * codes at the cursor, and the last cell of each grid deletes backwards. The static
 * sendBarrageWithCallback sends a flying-screen message without any popup and reports the reply
 * through SendCallback.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.FaceAdapter;
import com.ixvavel.sixninexiu.adapter.FacePagerAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播、飞屏 input弹层
 */
public class BroadcastInputPopup implements View.OnClickListener {

    /**
     * show() compares its argument with this value: this value means a broadcast, and any other
     * value means a flying-screen message.
     */
    public static final int MODE_BROADCAST = 4;
    private PopupWindow popup;
    private LiveRoomView host;
    private Context context;
    private View contentView;
    private ImageView faceIcon;
    private LinearLayout faceLayout;
    private Button submitButton;
    private RelativeLayout closeLayout;
    private ImageView vipIcon;
    private LinearLayout vipFaceLayout;
    private TextView titleView;
    private EditText inputField;
    private TextView countView;
    private TextWatcher textWatcher;
    /**
     * Written only by the length-limit watcher, which stores the cursor position there before it
     * trims the text.
     */
    private int cursorPos;
    private String roomId;
    /**
     * Set on each show(); updateUi() and the submit branch of onClick() both read it.
     */
    private int mode;

    /**
     * The host's activity becomes the context for inflating views, toasts and dialogs, and for
     * starting activities. The submit handler casts it to Activity, so the host must return an
     * Activity.
     */
    public BroadcastInputPopup(LiveRoomView host, String roomId) {
        super();
        this.host = host;
        this.roomId = roomId;
        this.context = host.getActivity2();
    }

    /**
     * The keyboard is hidden first, in case another input had it open. On the first call only, the
     * window is built and initViews() wires it. Every call then shows the window at the bottom of
     * the host's root view and calls updateUi(), so a later call with another mode relabels the
     * same views.
     */
    public void show(int mode) {
        this.mode = mode;
        DisplayUtil.hideKeyboard(context);
        // A null popup means initViews() has not run yet, so the view fields stay null until the
        // first show().
        if (popup == null) {
            LayoutInflater inflater = LayoutInflater.from(host.getActivity2());
            View view = inflater.inflate(R.layout.edit_broadcast, null);
            popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, 
                    LayoutParams.WRAP_CONTENT, true);  
            popup.setTouchable(true);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            // The window gets a transparent background, so only its own layout is visible.
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setAnimationStyle(R.style.bottomAnimation);
            // Resizes the popup when the keyboard opens, so the input field stays above it.
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Closing the popup by any route (outside touch, close button or a successful
                    // send) also hides the keyboard.
                    DisplayUtil.hideKeyboard(context);
                }
            });
            popup.update();
            
            contentView = popup.getContentView();
            initViews();
        }
        popup.showAtLocation(host.getRootView(), Gravity.BOTTOM, 0, 0);
        // Runs after showAtLocation on every call, because the mode can change between shows while
        // the views are reused.
        updateUi();
    }

    /**
     * Looks up the views, sets this object as the click listener for the face icon, VIP icon and
     * submit button, and builds one GridView page per block of faces for each of the two pagers.
     * The indicator of each pager is attached after its adapter is set.
     */
    private void initViews() {
        titleView = (TextView) contentView.findViewById(R.id.title);
        inputField = (EditText) contentView.findViewById(R.id.editcontent);
        faceIcon = (ImageView) contentView.findViewById(R.id.face);
        vipIcon = (ImageView) contentView.findViewById(R.id.live_vip_icon);
        countView = (TextView) contentView.findViewById(R.id.maxcount);
        faceLayout = (LinearLayout) contentView.findViewById(R.id.face_panel);
        vipFaceLayout = (LinearLayout) contentView.findViewById(R.id.vip_face_panel);
        //第一排表情
        ViewPager viewPage = (ViewPager) contentView.findViewById(R.id.face_viewpager);
        CirclePageIndicator pageIndicator = (CirclePageIndicator) contentView.findViewById(R.id.face_viewpager_indicator);        
        //VIP表情
        ViewPager vipViewPage = (ViewPager) contentView.findViewById(R.id.vip_face_viewpager);
        CirclePageIndicator vipPageIndicator = (CirclePageIndicator) contentView.findViewById(R.id.vip_face_viewpager_indicator);
        submitButton = (Button) contentView.findViewById(R.id.submit);
        faceIcon.setOnClickListener(this);
        vipIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        
        ArrayList<View> views = new ArrayList<View>();
        // Pages are counted by rounding up, with 20 faces per page. For example, 45 faces give
        // 45/20 = 2, plus 1 for the remainder of 5, so 3 pages. The page index i is passed to
        // FaceAdapter.
        int pages = Constants.faceIconsFirst.length/20 +
                ((Constants.faceIconsFirst.length % 20 > 0) ? 1:0);
        for (int i = 0; i < pages; i++) {
            GridView gridView = (GridView) View.inflate(context, R.layout.live_room_face_gridview, null);
            FaceAdapter adapter = new FaceAdapter(context, i, false);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	// Taps that come too quickly after the last one are dropped, so one tap cannot
                	// insert a face twice.
                	if (DisplayUtil.isFastClick600()) {
        				return;
        			}
                    // The adapter's item id is used as the index into the array of face names. The
                    // last cell of a page is treated as the delete key instead.
                    long itemId = parent.getAdapter().getItemId(position);
                    EmojiHelper emojiHelper = EmojiHelper.getInstance();
                    String[] emojiTextCode = emojiHelper.getLiveFaceNames();
                    Editable tmpEdit = inputField.getText();
                    // This local shadows the cursorPos field, so face taps never change that
                    // field.
                    int cursorPos = inputField.getSelectionStart();
                    /**14表情占的字符长度*/
                    if(50-tmpEdit.toString().length() < 14){
                    	if(position  < parent.getAdapter().getCount() -1){
                    		ToastUtil.showToast(context, "表情输入已达上限");
                    		return;
                    	}
                    }
                    // Delete only does something when there is text before the cursor. Only the
                    // text up to the cursor is searched.
                    if (position == parent.getAdapter().getCount() -1) {
                    	if(cursorPos > 0){
                    		String content =inputField.getText().toString();
                        	if(TextUtils.isEmpty(content)){
                        		return;
                        	}else{
                        		content = content.substring(0, cursorPos);
                        		int start = content.lastIndexOf("[");
                        		// If no "] " is found, lastIndexOf returns -1, and -1 + 2 = 1.
                        		// That is why the check below compares end with 1 and not with -1.
                        		int end = content.lastIndexOf("] ")+2;
                        		if(start != -1 && end != 1){
                        			// For example, with "hi[abc] " and the cursor at 8, start is 2
                        			// and end is 6 + 2 = 8, which is not less than 8. So "[abc] "
                        			// from 2 to 8 is removed as one unit. With "hi[abc] x" and the
                        			// cursor at 9, end is 8 < 9, so only the "x" is deleted.
                        			if(end < cursorPos){
                        				inputField.getEditableText().delete(cursorPos-1, cursorPos);
                        			}else{
                        				inputField.getEditableText().delete(start, cursorPos);
                        			}
                        		}else{
                        			// content was cut to the cursor, so this deletes the single
                        			// character just before the cursor.
                        			inputField.getEditableText().delete(content.length()-1, cursorPos);
                        		}
                        	}
                    	}
                    }else{
                    	// The face name, with a trailing space, is converted by EmojiHelper and
                    	// inserted at the cursor. The trailing space is what the delete branch
                    	// looks for as "] ".
                    	tmpEdit.insert(cursorPos, emojiHelper.replaceWithResourceFaces(emojiTextCode[(int) itemId] + " "));                    	
                    }
                }
            });
            views.add(gridView);
        }
        // FacePagerAdapter takes the list of grid pages; the indicator must be attached after the
        // adapter is set.
        PagerAdapter pagerAdapter = new FacePagerAdapter(views);
        viewPage.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPage);
        
        //vip表情添加
        ArrayList<View> vipViews = new ArrayList<View>();
        // The VIP pages hold 21 faces each, rounded up the same way: 50 faces give 2 full pages
        // plus 1, so 3 pages. FaceAdapter gets true here to select the VIP set.
        int vipPages = Constants.faceIconsRest.length/21 +
                ((Constants.faceIconsRest.length % 21 > 0) ? 1:0);
        for (int i = 0; i < vipPages; i++) {
            GridView gridView = (GridView) View.inflate(context, R.layout.live_room_face_gridview, null);
            FaceAdapter adapter = new FaceAdapter(context, i, true);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new OnItemClickListener() {
            	// This listener keeps the helper and the selection in its own fields, so each VIP
            	// page has its own copy. Each tap overwrites them before use.
            	private EmojiHelper emojiHelper;
            	private int cursorStart;
            	private int cursorEnd;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	if (DisplayUtil.isFastClick600()) {
        				return;
        			}
                    long itemId = parent.getAdapter().getItemId(position);
                    emojiHelper = EmojiHelper.getInstance();
                    String[] emojiTextCode = emojiHelper.getLiveFaceNames();
                    Editable tmpEdit = inputField.getText();
                    cursorStart = inputField.getSelectionStart();
                    cursorEnd = inputField.getSelectionEnd();
                    /**14表情占的字符长度*/
                    if(50-tmpEdit.toString().length() < 14){
                    	if(position  < parent.getAdapter().getCount() -1){
                    		ToastUtil.showToast(context, "表情输入已达上限");
                    		return;
                    	}
                    }
                    if (position == parent.getAdapter().getCount() -1) {
                    	if(cursorStart > 0){
                    		String content =inputField.getText().toString();
                        	if(TextUtils.isEmpty(content)){
                        		return;
                        	}else{
                        		content = content.substring(0, cursorStart);
                        		int start = content.lastIndexOf("[");
                        		int end = content.lastIndexOf("] ")+2;
                        		// end equals 1 only when "] " was missing (-1 + 2), so a face code
                        		// is removed as a whole only when both "[" and "] " are found
                        		// before the cursor.
                        		if(start != -1 && end != 1){
                        			if(end < cursorStart){
                        				inputField.getEditableText().delete(cursorStart-1, cursorStart);
                        			}else{
                        				inputField.getEditableText().delete(start, cursorStart);
                        			}
                        		}else{
                        			inputField.getEditableText().delete(content.length()-1, cursorStart);
                        		}
                        	}
                    	}
                    }else{
                    	// The face is inserted at the start of the selection. If text is selected,
                    	// it is kept and not replaced.
                    	tmpEdit.insert(cursorStart, emojiHelper.replaceWithResourceFaces(emojiTextCode[(int) itemId] + " "));                    	
                    }
                }
            });
            vipViews.add(gridView);
        }
        PagerAdapter VipPagerAdapter = new FacePagerAdapter(vipViews);
        vipViewPage.setAdapter(VipPagerAdapter);
        vipPageIndicator.setViewPager(vipViewPage);
        // The close control only dismisses; the onDismiss listener then hides the keyboard.
        closeLayout = (RelativeLayout) contentView.findViewById(R.id.view_close_btn);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
    /**
     * Both modes apply the same 50-character limit, reset the count hint and close both face
     * panels. Only the title and button text differ. Because the panels are hidden on every show,
     * a panel left open last time starts closed.
     */
    private void updateUi() {
        if (mode == MODE_BROADCAST) {
            titleView.setText("发布广播(价格5000九币)");
            // Called on every show, so the old watcher has to be replaced and not added to.
            addLengthLimit(50);
            updateCountHint(50);
            submitButton.setText("发布广播");
            faceIcon.setVisibility(View.VISIBLE);
            faceLayout.setVisibility(View.GONE);
            vipIcon.setVisibility(View.VISIBLE);
            vipFaceLayout.setVisibility(View.GONE);
        } else {
            titleView.setText("发布飞屏(价格1000九币)");
            addLengthLimit(50);
            updateCountHint(50);
            submitButton.setText("发布飞屏");
            faceIcon.setVisibility(View.VISIBLE);
            faceLayout.setVisibility(View.GONE);
            vipIcon.setVisibility(View.VISIBLE);
            vipFaceLayout.setVisibility(View.GONE);
        }
    }

    private void addLengthLimit(final int limit) {
        // Removing the previous watcher first keeps only one watcher on the field, however many
        // times show() runs.
        inputField.removeTextChangedListener(textWatcher);
        textWatcher = new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The cursor is read before trimming, so the extra text is removed from just
                // before the cursor, where it was typed or pasted.
                cursorPos = inputField.getSelectionStart();
                // For example, with limit 50 and 53 characters after a paste that ends at the
                // cursor, characters are deleted one by one before the cursor until the length is
                // 50.
                while (s.toString().length() > limit) {
                    s.delete(cursorPos -1 , cursorPos);
                }
                updateCountHint(limit);
            }
        };
        inputField.addTextChangedListener(textWatcher);
    }

    private int currentLength() {
        return inputField.getText().toString().length();
    }

    /**
     * The hint shows how many characters are left. For example, max 50 with 12 typed shows 38.
     */
    private void updateCountHint(int maxLength) {
        int left = maxLength - currentLength();
        if (left >= 0) {
            countView.setText("最多能输入" + left + "字");
        } else {
            countView.setText("最多能输入0字");
            // When the text is over the limit, left is negative and currentLength() + left equals
            // maxLength. For example, 55 + (-5) = 50, so the text is cut back to its first 50
            // characters.
            inputField.setText(inputField.getText().toString().substring(0, currentLength() + left));
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the face icon, submit button and VIP icon, told apart by view id.
        // Any other id is ignored.
        switch (v.getId()) {
        case R.id.face:
            // Opening the normal face panel closes the VIP panel, so at most one panel is visible.
            // A second tap closes it.
            if(faceLayout.getVisibility() == View.GONE){
                vipFaceLayout.setVisibility(View.GONE);
                faceLayout.setVisibility(View.VISIBLE);
            }else{
                faceLayout.setVisibility(View.GONE);
            }
            break;
        case R.id.submit:
            if(context != null){
            	InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            	View focused = ((Activity)context).getCurrentFocus();
            	if (imm != null && focused != null) {
            	    // This assumes context is an Activity. Nothing is hidden when no view has focus.
            	    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            	}
            }
            // Leading and trailing spaces are trimmed, so input made only of spaces counts as
            // empty.
            String mContent = inputField.getText().toString().trim();
            if (!TextUtils.isEmpty(mContent)) {
            	// MODE_BROADCAST goes to the broadcast endpoint, and every other mode goes to the
            	// flying-screen endpoint.
            	if (mode == MODE_BROADCAST) {
            		Logger.errorWithTag("LiveBroadCastManager", "sendBroadCast(mContent)");
                	sendBroadcast(mContent);
                }else{
                	Logger.errorWithTag("LiveBroadCastManager", "sendBarrage(mContent)");
                	sendBarrage2(mContent);
                }
			}else{
				DisplayUtil.showCustomToast("请输入内容");
				// Clears whatever spaces made the trimmed input empty.
				inputField.setText("");
			}
            // A sent message is cleared only once the server accepts it, so a failed send can be retried.
            break;
        case R.id.live_vip_icon:
            // Users below VIP level 1 are asked to buy VIP instead of seeing the VIP panel. On
            // confirm, the shop page opens with ShopFragment passed as the extra.
            if(ZalvoTiaApplication.currentUser.getViplevel() < 1){
                DisplayUtil.showConfirmDialog(context, "VIP表情,是否购买VIP?", AppConstants.modeThird, new DisplayUtil.DialogCallback() {
					@Override
					public void confirm(String extraText) {
						// When the host is MBLiveRoomActivity, this flag is cleared before leaving
						// for the shop page.
						if(context instanceof MBLiveRoomActivity)
							((MBLiveRoomActivity) context).isStopPlay = false;
						Intent intent = new Intent(context, SubPageActivity.class);
				        intent.putExtra("CLASSFRAMENT", ShopFragment.class);
				        context.startActivity(intent);
					}
					@Override
					public void cancle() {}
				});
            }else{
                // Opening the VIP panel closes the normal panel, which mirrors the face icon case.
                if(vipFaceLayout.getVisibility() == View.GONE){
                    faceLayout.setVisibility(View.GONE);
                    vipFaceLayout.setVisibility(View.VISIBLE);
                }else{
                    vipFaceLayout.setVisibility(View.GONE);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Safe to call before the first show(), because it does nothing while the popup is null.
     */
    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Sends the room id and the text as GET parameters to the broadcast URL. Only a code of 200
     * clears the input and closes the popup. Any other outcome leaves the text in place.
     */
    private void sendBroadcast(String mContent) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("msg", mContent);
        client.getRequest(Constants.sendLoudspeakerUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A null body, or a body that is not JSON, gives the user no message; the JSON
                // case is only logged.
                if (responseString != null) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        int code = json.optInt("code");
                        String errorMsg = json.optString("message");
                        if (code == 200) {
                            inputField.setText("");
                            dismiss();
                        } else if (code == 4202) {
                            // 4202 opens the pay guide for this room. roomId must parse as an int
                            // here, or Integer.parseInt throws.
                            DialogHelper.showPayGuide(context, Integer.parseInt(roomId));
                        } else  {
                            // The server's message is shown when present, otherwise a fixed
                            // failure text.
                            DisplayUtil.showCustomToast(TextUtils.isEmpty(errorMsg) ? "发送广播失败" : errorMsg);
                        }
                    } catch (JSONException e) {
                    	Logger.errorWithTag("LiveBroadCastManager", "sendBroadCast_error");
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any transport failure shows the same timeout toast, whatever the status or
                // cause.
                DisplayUtil.showCustomToast("连接超时");
                Logger.errorWithTag("LiveBroadCastManager", "sendBroadCast_failure");
            }
        });
    }
    /**
     * Same request and reply handling as sendBroadcast, but with the flying-screen URL and failure
     * text, and no logging.
     */
    private void sendBarrage2(String mContent) {
          NSHttpClient client = NSHttpClient.create();
          NSRequestParams params = new NSRequestParams();
          params.put("rid", roomId);
          params.put("msg", mContent);
          client.getRequest(Constants.sendFlywordUrl, params, new TextHttpResponseHandler() {
              @Override
              public void onSuccess(int statusCode, Header[] headers, String responseString) {
                  if (responseString != null) {
                      try {
                          JSONObject json = new JSONObject(responseString);
                          int code = json.optInt("code");
                          String errorMsg = json.optString("message");
                          if (code == 200) {
                              inputField.setText("");
                              dismiss();
                          } else if (code == 4202) {
                              DialogHelper.showPayGuide(context, Integer.parseInt(roomId));
                          } else {
                              DisplayUtil.showCustomToast(TextUtils.isEmpty(errorMsg) ? "发送飞屏失败" : errorMsg);
                          }
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                  }
              }
              @Override
              public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                  DisplayUtil.showCustomToast("连接超时");
              }
          });
      }
    
    /**
     * 发送飞屏
     */
    public static void sendBarrageWithCallback(final Context context, final String roomId, final String text, final SendCallback callback) {

        // Used without a popup: the caller passes the context, room id and text, and is told
        // through callback when the server answers. Unlike sendBarrage2, it also sends the current
        // user's wealth level as srclevel.
        NSHttpClient nsClient = NSHttpClient.create();
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("msg", text);
        params.put("srclevel", ZalvoTiaApplication.currentUser.getWealthlevel());
        
        client.getRequest(Constants.sendFlywordUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        int code = json.optInt("code");
                        String errorMsg = json.optString("message");
                        String resultMsg = "发送飞屏失败";
                        // onSent() runs for every reply that parses as JSON, whatever the code,
                        // and a toast always follows. It does not run for a null body, a JSON
                        // error or a network failure.
                        if (code == 200) {
                            callback.onSent();
                            resultMsg = "发送飞屏成功";
                        } else if (code == 4202) {
                            callback.onSent();
                            // As in the popup senders, roomId must be numeric for the pay guide.
                            DialogHelper.showPayGuide(context, Integer.parseInt(roomId));
                            resultMsg = "余额不足！";
                        } else {
                            callback.onSent();
                            resultMsg = TextUtils.isEmpty(errorMsg) ? "发送飞屏失败" : errorMsg;
                        }
                        DisplayUtil.showCustomToast(resultMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                DisplayUtil.showCustomToast("连接超时");
            }
        });
    }
    
    /**
     * Tells the caller that the server answered a flying-screen send. The result code is not
     * passed on.
     */
    public interface SendCallback {
        void onSent();
    }
    
}
