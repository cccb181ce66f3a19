/*
 * Binds a chat input row to a VideoDetailFragment: a text field, a face icon that toggles a
 * FacePanel, a delete button for the reply target, and send and gift buttons. A TextWatcher shows
 * either the send or the gift button depending on whether the field has text. The fragment's
 * target user decides the hint and whether the delete button is shown. onClick asks for login
 * before any button action, checks the network before sending, and hands the comment text or the
 * gift request to the fragment.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NetRequestHelper;
import com.ixvavel.sixninexiu.fragment.VideoDetailFragment;

public class ChatInputBar implements View.OnClickListener {

	private Context context;
	private View rootView;

	private EditText inputField;
	private ImageView faceIcon;
	private View deleteButton;
	private View sendButton;
	private View giftButton;
	/**
	 * Supplies the reply target, receives comments and opens the gift popup; it must be non-null
	 * at construction because initViews reads its target user.
	 */
	private VideoDetailFragment fragment;

	private FacePanel faceHelper;

	public ChatInputBar(Context context, View parent,
			VideoDetailFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		this.rootView = parent;
		initViews();
	}

	/**
	 * Always restores the face icon, then returns the panel's own hide result, or false when no
	 * panel was built.
	 */
	public boolean hideFacePanel() {
		faceIcon.setImageResource(R.drawable.live_input_face_icon);
		return faceHelper != null ? (faceHelper != null ? faceHelper.hide()
				: false) : false;
	}

	@SuppressLint("NewApi")
	private void initViews() {
		// Without a parent the bar inflates its own layout, so every id looked up below must exist
		// in whichever view is used.
		if (rootView == null) {
			rootView = View.inflate(context, R.layout.ns_chat_layout, null);
		}
		faceIcon = (ImageView) rootView.findViewById(R.id.live_face_icon);
		deleteButton = rootView.findViewById(R.id.live_face_del);

		inputField = (EditText) rootView.findViewById(R.id.live_chat_input);

		sendButton = rootView.findViewById(R.id.live_chat_send);
		giftButton = rootView.findViewById(R.id.live_chat_gift);
		giftButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		faceIcon.setOnClickListener(this);
		inputField.setOnClickListener(this);

		inputField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (fragment == null) {
					return;
				}
                // Non-empty text shows send and hides gift; empty text does the reverse, e.g.
                // typing "a" shows send and deleting it back to "" brings gift back.
                if (s != null && s.toString().length() > 0) {
                    if (!sendButton.isShown()) {
                    	sendButton.setVisibility(View.VISIBLE);
                    	giftButton.setVisibility(View.GONE);
                    }
                } else {
                	sendButton.setVisibility(View.GONE);
                	giftButton.setVisibility(View.VISIBLE);
                }
                // The delete button is shown only when the field is empty and the target has a
                // nickname; with no target its visibility is left as it was.
                if (fragment.getTargetUser() != null) {
                    if (TextUtils.isEmpty(fragment.getTargetUser().getNickname())) {
						
                    	deleteButton.setVisibility(View.GONE);
					}else {

						if (s!=null&&s.toString().length()>0) {
							deleteButton.setVisibility(View.GONE);
						}else {
							deleteButton.setVisibility(View.VISIBLE);
						}
					}
				}
            }
        });
        // The face panel is given the input field and the ViewStub found in the layout.
        faceHelper = new FacePanel(context, inputField,
        		(ViewStub) rootView.findViewById(R.id.live_face_stub));
        // Hidden first; updateHint on the next line shows it again when the current target has a
        // nickname.
        deleteButton.setVisibility(View.GONE);
        updateHint(fragment.getTargetUser());
	}

	/**
	 * 清空输入框
	 */
	public void clearInput() {
		inputField.setText("");
	}

	/**
	 * For a target with a nickname this shows the delete button and builds the hint from the
	 * nickname; otherwise it sets the default hint and leaves the delete button untouched.
	 */
	public void updateHint(UserBase target) {

		if (fragment == null) return;

		if (target!=null&& !TextUtils.isEmpty(target.getNickname())) {
			deleteButton.setVisibility(View.VISIBLE);
		}
		if (target != null&&!TextUtils.isEmpty(target.getNickname())) {
			inputField.setHint("回复"+target.getNickname() + "说");
		} else {
			inputField.setHint("评论一下");
		}
	}

	/**
	 * Hides the face panel only when it is showing, restoring its icon, and then hides the
	 * keyboard.
	 */
	public void dismissInput() {
		if (faceHelper != null && faceHelper.isShowing()) {
			faceIcon.setImageResource(R.drawable.live_input_face_icon);
			faceHelper.hide();
		}
		if (inputField != null){
			DisplayUtil.hideKeyboard(inputField.getContext());
		}
	}

	public void showKeyboard() {
		if(inputField!=null){
			DisplayUtil.toggleKeyboardFromWindow(inputField.getContext());
		}
	}
	
	@Override
	public void onClick(View v) {
		// When not logged in and the fragment has an activity, the login prompt opens and the
		// click stops here; with no activity the switch still runs.
		if (!ZalvoTiaApplication.cacheManager.isUserLogin()) {
			if(fragment.getActivity()!=null){
				DisplayUtil.initLoginHelper(fragment.getActivity(), fragment.getString(R.string.live_login_audience));
				return;
			}
		}
		switch (v.getId()) {
		case R.id.live_face_del:
			// Clears the target in the fragment first so updateHint reads the new target, then
			// hides the button itself, because updateHint never hides it.
			fragment.resetTargetUser();
			updateHint(fragment.getTargetUser());
			deleteButton.setVisibility(View.GONE);
			break;
		case R.id.live_face_icon:

			if (!ZalvoTiaApplication.cacheManager.isUserLogin()) {
				if(fragment.getActivity()!=null){
					DisplayUtil.initLoginHelper(fragment.getActivity(), fragment.getString(R.string.live_login_audience));
					return;
				}
			}
			// Swaps the icon at once, but shows the panel only after a 50 ms delay.
			if (isFacePanelShowing()) {
				faceIcon.setImageResource(R.drawable.live_input_face_icon);
				faceHelper.hide();
			} else {
				faceIcon.setImageResource(R.drawable.live_input_icon);
				faceIcon.postDelayed(new Runnable() {

					@Override
					public void run() {
						faceHelper.show();
					}
				}, 50);
			}
			break;
		case R.id.live_chat_send:
				// The network check runs before the login check; refreshNetType re-reads the
				// network state for the next attempt.
				if(ZalvoTiaApplication.netType.equals(ZalvoTiaApplication.NetType.NONET)){
					DisplayUtil.showCustomToast("当前没有网络！");
					NetRequestHelper.refreshNetType();
					return;
				}
				if (!ZalvoTiaApplication.cacheManager.isUserLogin()) {
					if(fragment.getActivity()!=null){
						DisplayUtil.initLoginHelper(fragment.getActivity(), fragment.getString(R.string.live_login_audience));
						return;
					}
				}
			// Empty text only shows a toast. Text that is sent is not cleared here; clearInput
			// does that.
			if (!TextUtils.isEmpty(inputField.getText().toString())) {
				fragment.sendComment(inputField.getText().toString());
			} else {
				ToastUtil.showToast(context, "请输出评论内容");
			}
			break;
		case R.id.live_chat_gift:
			if (!ZalvoTiaApplication.cacheManager.isUserLogin()) {
				if(fragment.getActivity()!=null){
					DisplayUtil.initLoginHelper(fragment.getActivity(), fragment.getString(R.string.live_login_audience));
					return;
				}
			}
			// Hides the keyboard before asking the fragment to open the gift popup.
			DisplayUtil.hideKeyboard(context);
			fragment.showGiftPopup();
			break;
		}
	}

	/**
	 * Reports false when no panel was built.
	 */
	public boolean isFacePanelShowing() {
		return faceHelper != null ? (faceHelper != null ? faceHelper
				.isShowing() : false) : false;
	}
}
