/*
 * Lays out groups of buyable accounts two per row in one flat list. getCount computes and caches
 * how many rows each group needs. findGroupIndex and the row offsets in getView turn a list
 * position back into a group and a pair of accounts, and a tap on either number or buy button
 * hands that account to the OnAccountClickListener. notifyDataSetChanged clears the cache so the
 * next getCount rebuilds it.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.Account;
import com.ixvavel.sixninexiu.bean.Accounts;
import com.ixvavel.sixninexiu.common.util.DebugLog;

import java.util.ArrayList;

public class SuperAccountAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Accounts> accounts;
	/**
	 * Rows per group, index-aligned with accounts. getCount fills it and findGroupIndex and
	 * getView read it, so getCount must run before either.
	 */
	private int[] rowCounts;
	/**
	 * rowTotal accumulates while the counts are built, so it must be reset together with this flag
	 * before any rebuild.
	 */
	private boolean countsReady = false;
	private int rowTotal = 0;
	private OnAccountClickListener listener;

	public SuperAccountAdapter(Activity mcontext,
			ArrayList<Accounts> accountsList, OnAccountClickListener listener) {
		context = mcontext;
		accounts = accountsList;
		countsReady = false;
		rowTotal = 0;
		this.listener = listener;
	}

	// Maps a list row to the index of the account group it belongs to.
	public int findGroupIndex(int position) {
		int n = 0;
		int i = 0;
		while (n != position) {
			if (n >= position) {
				continue;
			}
			n += rowCounts[i];
			if (n < position) {
				i++;
				continue;
			} else if (n > position) {
				break;
			} else if (n == position) {
				i++;
				break;
			}

		}
		while (rowCounts[i] == 0) {
			i++;
		}
		return i;
	}

	@Override
	public int getCount() {
		if (!countsReady) {
			// The row count is the group size divided by two, rounded up. For example, 7
			// accounts give 4 rows.
			rowCounts = new int[accounts.size()];
			for (int i = 0; i < accounts.size(); i++) {
				int total = accounts.get(i).getAccounts().size();
				int row = 0;
				if ((total % 2) > 0) {
					row = total / 2 + 1;
				} else {
					row = total / 2;
				}
				rowCounts[i] = row;
				rowTotal += row;
			}
			countsReady = true;
		}
		return rowTotal;
	}

	@Override
	public void notifyDataSetChanged() {
		// The reset must come before super, because super notifies the observers, and they call
		// getCount, which then has to rebuild rather than reuse stale counts.
		countsReady = false;
		rowTotal = 0;
		super.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than an account.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return accounts == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		SuperAccountViewHolder holder;
		if (convertView == null) {
			holder = new SuperAccountViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.shop_super_account_item, null);
			holder.leftContainer = (LinearLayout) view
					.findViewById(R.id.super_account_item_left);
			holder.middleContainer = (LinearLayout) view
					.findViewById(R.id.super_account_item_middle);

			holder.leftView = view.findViewById(R.id.item_left_view);
			holder.middleView = view.findViewById(R.id.item_middle_view);

			holder.leftNumber = (TextView) holder.leftView
					.findViewById(R.id.shop_super_number);
			holder.leftBuyButton = (TextView) holder.leftView
					.findViewById(R.id.shop_super_buybtn);

			holder.middleNumber = (TextView) holder.middleView
					.findViewById(R.id.shop_super_number);
			holder.middleBuyButton = (TextView) holder.middleView
					.findViewById(R.id.shop_super_buybtn);

			view.setTag(holder);
		} else {
			holder = (SuperAccountViewHolder) convertView.getTag();
			view = convertView;
		}
		// Subtracting the rows of earlier groups gives the row inside this group, whose left
		// account sits at twice that index. Example: rowCounts {2, 3} and position 3 give group 1,
		// tempCount 2 and realPosition 1, so accounts 2 and 3 of that group.
		int groupPosition = findGroupIndex(position);
		final ArrayList<Account> AccountList = accounts.get(groupPosition)
				.getAccounts();
		int tempCount = 0;
		if (groupPosition == 0) {
			tempCount = 0;
		} else {
			for (int i = 0; i < groupPosition; i++) {
				tempCount += rowCounts[i];
			}
		}
		int realPosition = position - tempCount;
		int first = 0;
		int max = 0;

		first = realPosition * 2;
		max = AccountList.size() - 1;
		final Account account = AccountList.get(first);
		DebugLog.errorWithTag("account", "第1个条目：判断max=" + max);

		holder.leftNumber.setText(account.getAccountid());
		// getVipBackground picks the number's background and also colours the buy button's text.
		holder.leftNumber.setBackgroundDrawable(context.getResources()
				.getDrawable(getVipBackground(account.getBit(), holder.leftBuyButton)));
		holder.leftBuyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener must be non-null, or a tap throws.
				listener.onAccountClick(context, account);

			}
		});
		holder.leftNumber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onAccountClick(context, account);

			}
		});
		// max is the last index, so the right slot shows only when an account exists at first + 1.
		// An odd-sized group leaves the right slot of its last row invisible, and a recycled row
		// is made visible again here.
		if ((first + 1) <= max) {
			Account account1 = AccountList.get(first + 1);
			if (holder.middleContainer.getVisibility() == View.INVISIBLE) {
				holder.middleContainer.setVisibility(LinearLayout.VISIBLE);
			}
			holder.middleNumber.setText(account1.getAccountid());
			holder.middleNumber.setBackgroundDrawable(context.getResources()
					.getDrawable(getVipBackground(account1.getBit(), holder.middleBuyButton)));
			final Account account2 = account1;
			holder.middleBuyButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onAccountClick(context, account2);

				}
			});
			holder.middleNumber.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onAccountClick(context, account2);

				}
			});
		} else {
			holder.middleContainer.setVisibility(LinearLayout.INVISIBLE);
		}
		return view;

	}

	/**
	 * bit is parsed as an int, so a non-numeric value throws. Values 3 to 7 each pick a VIP
	 * background and set the given TextView's text colour; any other value sets no colour and
	 * returns -1.
	 */
	private int getVipBackground(String bit, TextView number) {
		int bgresource = -1;
		int index =Integer.valueOf(bit);
		switch (index) {
		case 3:
			bgresource = R.drawable.vip1_background;
			number.setTextColor(Color.parseColor("#ff748c"));
			break;
		case 4:
			bgresource = R.drawable.vip2_background;
			number.setTextColor(Color.parseColor("#ffa768"));
			break;
		case 5:
			bgresource = R.drawable.vip3_background;
			number.setTextColor(Color.parseColor("#78a8ff"));
			break;
		case 6:
			bgresource = R.drawable.vip4_background;
			number.setTextColor(Color.parseColor("#14d5f4"));
			break;
		case 7:
			bgresource = R.drawable.vip5_background;
			number.setTextColor(Color.parseColor("#bb65ff"));
			break;
		default:
			break;
		}
		return bgresource;
	}

	class SuperAccountViewHolder {
		LinearLayout leftContainer;
		LinearLayout middleContainer;

		View leftView;
		View middleView;

		TextView leftNumber;
		TextView leftBuyButton;

		TextView middleNumber;
		TextView middleBuyButton;

		TextView spareNumber;
		TextView spareBuyButton;
	}

	/**
	 * Receives the tapped account together with the adapter's context.
	 */
	public interface OnAccountClickListener {
		void onAccountClick(Context activity, Account accounts);
	}

}
