/*
 * Message hub: the conversation list is embedded in this page, while each notice row opens its own
 * fragment through SubPageActivity, which is told the fragment class to show.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.fragment.DynamicNoticeFragment;
import com.ixvavel.sixninexiu.fragment.MessageCenterFragment;
import com.ixvavel.sixninexiu.im.IMSystemMessageFragment;
import com.ixvavel.sixninexiu.im.NSConversationListFragment;
import com.ixvavel.sixninexiu.im.NewFriendsMessageFragment;

/**
 * 我的消息: the private conversations, and the notice pages (live reminders, system messages,
 * interaction notices, friend requests), each opened in a sub-page.
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_my_message);
		((TextView) findViewById(R.id.title)).setText("我的消息");
		findViewById(R.id.rl_live_notice).setOnClickListener(this);
		findViewById(R.id.rl_system_msg).setOnClickListener(this);
		findViewById(R.id.rl_dynamic_notice).setOnClickListener(this);
		findViewById(R.id.rl_new_friends).setOnClickListener(this);
		// commitAllowingStateLoss lets the transaction go ahead even after the state was saved, at
		// the cost of the change not surviving a restore.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.conversation_container, new NSConversationListFragment()).commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// Each row maps to one fragment class; any other view is ignored.
		switch (v.getId()) {
			case R.id.rl_live_notice:
				openPage(MessageCenterFragment.class);
				break;
			case R.id.rl_system_msg:
				openPage(IMSystemMessageFragment.class);
				break;
			case R.id.rl_dynamic_notice:
				openPage(DynamicNoticeFragment.class);
				break;
			case R.id.rl_new_friends:
				openPage(NewFriendsMessageFragment.class);
				break;
			default:
				break;
		}
	}

	/**
	 * SubPageActivity receives the fragment class itself under "CLASSFRAMENT"; a Class is
	 * Serializable, so it fits in an intent extra.
	 */
	private void openPage(Class<? extends Fragment> page) {
		Intent intent = new Intent(this, SubPageActivity.class);
		intent.putExtra("CLASSFRAMENT", page);
		startActivity(intent);
	}
}
