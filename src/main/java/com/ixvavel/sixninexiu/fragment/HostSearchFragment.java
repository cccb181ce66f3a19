/*
 * Shows a list of hosts passed in through the activity's intent, lets the user narrow it by typing
 * part of a nickname, and reports the tapped host over the message bus before closing the
 * activity. allHosts keeps the full list while displayHosts holds the filtered view. The adapter
 * reads displayHosts itself, so filterHosts only has to refill that list and call
 * notifyDataSetChanged. Filtering runs on every text change, and again on Enter when the field is
 * not empty.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;

public class HostSearchFragment extends BaseFragment {
   /**
    * Full, unfiltered host list. filterHosts reads from it and never changes it, so clearing the
    * search text brings back every host.
    */
   private ArrayList<Anchor> allHosts=new ArrayList<Anchor>();
	private ArrayList<Anchor> displayHosts;

	private HostAdapter hostAdapter;

	private TextView cancelView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.shop_noble_poplayout, null);
		// Requires the starting intent to carry a "HOST_LIST" Serializable; displayHosts is a copy
		// of that list and is cleared and refilled by filterHosts.
		displayHosts = new ArrayList<Anchor>((ArrayList<Anchor>) getActivity().getIntent().getExtras().getSerializable("HOST_LIST"));
		// allHosts must be filled before setupViews, because the text watcher installed there
		// filters from it.
		allHosts.clear();
		allHosts.addAll(displayHosts);
		setupViews(view);
		return view;
	}

	private void setupViews(View root) {
		cancelView = (TextView) root.findViewById(R.id.tv_qx);
		ListView hostListView = (ListView) root.findViewById(R.id.shop_pop_listview);

		// The adapter is given displayHosts itself rather than a copy, which is what lets
		// filterHosts update the shown rows by editing that list in place.
		hostAdapter = new HostAdapter(getActivity(), displayHosts);
		hostListView.setAdapter(hostAdapter);
		hostListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Taps that come within the short window checked by isFastClick600 are dropped, so
				// one host is not posted twice.
				if (CommonUtils.isFastClick600()) {
					return;
				}
				if (getActivity().isFinishing()) {
					return;
				}
				Bundle data = new Bundle();
				data.putSerializable("search_concern_clicke", displayHosts.get(position)); //所选的那个直播间
				// The key string and the Broadcaster.DEFAULT_TYPE code are what receivers on the
				// bus match on, so both must stay in step with the listener side.
				MessageBus.getInstance().post("search_concern_clicke", Broadcaster.DEFAULT_TYPE, data);
				getActivity().finish();
			}
		});
		final EditText etAccount = (EditText) root.findViewById(R.id.et_account);
		Drawable accountIcon = getResources().getDrawable(R.drawable.et_account_ico);
		// The icon is drawn at a fixed 40x40 pixels at the left edge of the field.
		accountIcon.setBounds(0, 0, 40, 40);
		etAccount.setCompoundDrawables(accountIcon, null, null, null);
		etAccount.setCompoundDrawablePadding(10);


		etAccount.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter is handled, so one press filters once. Returning
				// true consumes the key; every other key falls through to the field.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					//隐藏软键盘   
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}

					// An empty field is skipped here, because the text watcher already showed
					// every host when the text was cleared.
					if (!TextUtils.isEmpty(etAccount.getText())) {
						filterHosts(etAccount.getText().toString());
					}


					return true;
				}
				return false;
			}
		});


		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() == null || getActivity().isFinishing())
					return;
				getActivity().finish();
			}
		});

		etAccount.addTextChangedListener(new TextWatcher() {


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				filterHosts(text);
			}

		});

	}

	/**
	 * Rebuilds displayHosts, in allHosts order, from the hosts whose nickname contains the
	 * substring, with case counted. For example, with nicknames "Ann", "Bob" and "Anna" and the
	 * input "Ann", the list becomes "Ann", "Anna".
	 */
	private void filterHosts(String hostnameSubString) {
		displayHosts.clear();
		for (int i = 0; i < allHosts.size(); i++) {
			if (allHosts.get(i).getNickName().indexOf(hostnameSubString) != -1) {
				displayHosts.add(allHosts.get(i));
			}

		}
		hostAdapter.notifyDataSetChanged();
	}

	class HostAdapter extends BaseAdapter {

		Context context;
		ArrayList<Anchor> hosts = new ArrayList<Anchor>();

		public HostAdapter(Context context, ArrayList<Anchor> ahosts) {
			this.context = context;
			hosts = ahosts;
		}

		@Override
		public int getCount() {
			return hosts.size();
		}

		@Override
		public Object getItem(int position) {
			return hosts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and its ViewHolder when one is passed in, so the four
			// findViewById lookups happen once per row view rather than once per bind.
			ViewHolder holder = null;
			View view = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.shop_nobel_host_popitem, null);
				holder.avatarView = (CircularImageView) view.findViewById(R.id.noble_host_data_hostimage);
				holder.levelView = (ImageView) view.findViewById(R.id.noble_host_data_levelimage);
				holder.nameView = (TextView) view.findViewById(R.id.noble_host_data_hostname);
				holder.roomIdView = (TextView) view.findViewById(R.id.noble_host_data_roomid);
				view.setTag(holder);

			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			ZalvoTiaApplication.displayImage(holder.avatarView, hosts.get(position).getHostImage());
			CommonUtils.setHostLevelImage(hosts.get(position).getCredit(), holder.levelView);
			holder.nameView.setText(hosts.get(position).getNickName());
			holder.roomIdView.setText("ID: " + hosts.get(position).getRoomId());

			return view;
		}

		class ViewHolder {
			CircularImageView avatarView;
			ImageView levelView;
			TextView nameView;
			TextView roomIdView;
		}

		/**
		 * Replaces the list the adapter reads and redraws it. The fragment itself updates rows
		 * through displayHosts instead.
		 */
		public void setHosts(ArrayList<Anchor> hosts) {
			this.hosts = hosts;
			notifyDataSetChanged();
		}

		public ArrayList<Anchor> getHosts() {
			return hosts;
		}
	}


}
