package com.ixvavel.sixninexiu.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

/**
 * The conversation screen the IM kit opens through rong://{package}/conversation/{type}?targetId=…:
 * the other user's name as title, the kit's conversation fragment, the chat settings on the right.
 */
public class ConversationActivity extends IMBaseActivity {

	private String targetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_conversation);
		Uri uri = getIntent().getData();
		targetId = uri.getQueryParameter("targetId");
		String title = uri.getQueryParameter("title");
		// the push link names no title: the name the IM kit holds for the user
		if (TextUtils.isEmpty(title)) {
			UserInfo info = RongUserInfoManager.getInstance().getUserInfo(targetId);
			title = info != null ? info.getName() : null;
		}
		setTitle(title);
		setHeadRightButton((Button) findViewById(R.id.btn_right));
		mBtnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onHeadRightButtonClick(v);
			}
		});
	}

	@Override
	public void onHeadRightButtonClick(View v) {
		Intent intent = new Intent(this, SubPageActivity.class);
		intent.putExtra(SubPageActivity.CLASSFRAMENT, PrivateChatDetailFragment.class);
		intent.putExtra("uid", targetId);
		startActivity(intent);
	}
}
