/*
 * Builds and runs the emoji input panel of a live room, inflated from a ViewStub the first time
 * show() is called. buildGrids creates paged grids for three tabs (common faces, VIP faces and a
 * single page of colour-bar phrases) and wraps each set in a FacePagerAdapter. The tab buttons
 * call selectTab, which restyles the buttons, shows or hides the VIP purchase strip and swaps the
 * adapter shown by the shared pager and indicator. Tapping a face writes its name into the shared
 * EditText at the cursor. The last cell of a face grid deletes backwards, and a colour-bar tap is
 * handed to the host's controller.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.FaceAdapter;
import com.ixvavel.sixninexiu.adapter.FacePagerAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.view.FaceViewPager;

import java.util.ArrayList;

public class LiveFacePanel {

	private View panelView;
	private FaceViewPager viewPager;
	private CirclePageIndicator indicator;
	private Context context;
	private TextView commonFaceButton;
	private TextView vipFaceButton;
	private FacePagerAdapter commonAdapter;
	private FacePagerAdapter vipAdapter;
	private LinearLayout vipBugLayout;
	private TextView vipBugText;
	private TextView caitiaoButton;
	private FacePagerAdapter caitiaoAdapter;

	/**
	 * Page views for each tab, filled once by buildGrids and then wrapped by the three pager
	 * adapters.
	 */
	ArrayList<View> commonPages = new ArrayList<View>();
	ArrayList<View> vipPages = new ArrayList<View>();
	ArrayList<View> caitiaoPages = new ArrayList<View>();

	private EditText inputEditText;
	private ViewStub viewStub;
	private EmojiHelper faceManager;
	/**
	 * Face names, indexed by the item id a face grid reports; insertFace reads faces[index].
	 */
	private String[] faces;
	private LiveRoomView host;
	/**
	 * Set only by show() and hide(); isShowing() returns this flag rather than querying the view.
	 */
	private boolean panelVisible = false;

	/**
	 * Only stores references and loads the face names; no views exist until the first show().
	 */
	public LiveFacePanel(LiveRoomView host, Context context,
			EditText inputEditText, ViewStub viewStub) {
		this.context = context;
		this.inputEditText = inputEditText;
		this.viewStub = viewStub;
		this.host = host;

		faceManager = EmojiHelper.getInstance();
		faces = faceManager.getLiveFaceNames();
	}

	public void show() {
		// The keyboard is hidden first so the panel takes its place instead of stacking under it.
		CommonUtils.hideKeyboard(context);
		// A ViewStub can be inflated only once, so the first call inflates and wires the views and
		// later calls just make the same view visible again.
		if (panelView == null) {
			viewStub.setLayoutResource(R.layout.live_room_face);
			panelView = viewStub.inflate();
			initViews();
		} else {
			panelView.setVisibility(View.VISIBLE);
		}
		panelVisible = true;
	}

	public boolean hide() {
		// Returns true only when a visible panel was actually hidden, and false if it was never
		// inflated or is already gone.
		if (panelView != null && panelView.getVisibility() == View.VISIBLE) {
			panelView.setVisibility(View.GONE);
			panelVisible = false;
			return true;
		}
		return false;
	}

	private void initViews() {
		viewPager = (FaceViewPager) panelView
				.findViewById(R.id.live_room_face_viewpager);
		vipBugLayout = (LinearLayout) panelView.findViewById(R.id.ll_bug_vip);
		vipBugText = (TextView) panelView.findViewById(R.id.tv_bug_vip);
		indicator = (CirclePageIndicator) panelView
				.findViewById(R.id.live_room_face_viewpager_indicator);
		commonFaceButton = (TextView) panelView.findViewById(R.id.common_face);
		vipFaceButton = (TextView) panelView.findViewById(R.id.vip_face);
		caitiaoButton = (TextView) panelView.findViewById(R.id.caitiao_face);

		// Grids must exist before selectTab(0), because selectTab installs the adapters that
		// buildGrids creates.
		buildGrids();
		selectTab(0);

		commonFaceButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTab(0);
			}
		});

		vipFaceButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTab(1);
			}
		});

		caitiaoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTab(2);
			}
		});

		vipBugText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the purchase text opens a VIP confirm dialog; confirming opens
				// SubPageActivity with ShopFragment passed under "CLASSFRAMENT", and cancelling
				// does nothing.
				String msg = "VIP表情,是否购买VIP?";
				CommonUtils.showVipConfirmDialog(context, msg,
						AppConstants.modeThird, new CommonUtils.DialogCallback() {

							@Override
							public void confirm(String price) {
								CommonUtils.hideKeyboard(context);
								Intent intent = new Intent(context,
										SubPageActivity.class);
								intent.putExtra("CLASSFRAMENT",
										ShopFragment.class);
								context.startActivity(intent);
							}

							@Override
							public void cancle() {

							}
						});
			}
		});
	}

	/**
	 * selecttype is 0 for common faces, 1 for VIP faces and 2 for colour bars.
	 */
	private void selectTab(int selecttype) {
		// Shows the purchase strip on the VIP tab when nobody is logged in or the user's vipId is
		// 0; short-circuiting means getVipId is never reached with a null user.
		if ((ZalvoTiaApplication.currentUser == null && selecttype == 1)
				|| (selecttype == 1 && ZalvoTiaApplication.currentUser
						.getVipId() == 0)) {
			vipBugLayout.setVisibility(View.VISIBLE);
		} else {
			vipBugLayout.setVisibility(View.GONE);
		}
		// INVISIBLE keeps the indicator's space, so the layout does not jump when switching to the
		// one-page colour-bar tab.
		if (selecttype == 2) {
			indicator.setVisibility(View.INVISIBLE);
		} else {
			indicator.setVisibility(View.VISIBLE);
		}
		/**
		 * 选中的标签使用高亮文字和背景色
		 */
		commonFaceButton.setTextColor(selecttype == 0 ? context.getResources()
				.getColor(R.color.white) : context.getResources().getColor(
				R.color.face_buttom_normal_textcolor));
		commonFaceButton
				.setBackgroundColor(selecttype == 0 ? context.getResources()
						.getColor(R.color.public_selece_textcolor) : context
						.getResources().getColor(
								R.color.face_buttom_normal_bg));
		vipFaceButton.setTextColor(selecttype == 1 ? context.getResources()
				.getColor(R.color.white) : context.getResources().getColor(
				R.color.face_buttom_normal_textcolor));
		vipFaceButton.setBackgroundColor(selecttype == 1 ? context
				.getResources().getColor(R.color.public_selece_textcolor)
				: context.getResources().getColor(
						R.color.face_buttom_normal_bg));
		caitiaoButton.setTextColor(selecttype == 2 ? context.getResources()
				.getColor(R.color.white) : context.getResources().getColor(
				R.color.face_buttom_normal_textcolor));
		caitiaoButton.setBackgroundColor(selecttype == 2 ? context
				.getResources().getColor(R.color.public_selece_textcolor)
				: context.getResources().getColor(
						R.color.face_buttom_normal_bg));

		// If the chosen tab's adapter is null the pager keeps its previous adapter; the indicator
		// is re-bound afterwards so it reflects the new page count.
		if (selecttype == 0 && commonAdapter != null) {
			viewPager.setAdapter(commonAdapter);
			indicator.setVisibility(View.VISIBLE);
		} else if (selecttype == 1 && vipAdapter != null) {
			viewPager.setAdapter(vipAdapter);
			indicator.setVisibility(View.VISIBLE);
		} else if (selecttype == 2 && caitiaoAdapter != null) {
			viewPager.setAdapter(caitiaoAdapter);
			indicator.setVisibility(View.INVISIBLE);
		}
		indicator.setViewPager(viewPager);
	}

	private void buildGrids() {

		// rowCount is really a page count, a ceiling division: with 45 common faces, 45 / 20 = 2
		// plus 1 for the remainder of 5, giving 3 pages; VIP pages use 21 per page.
		int rowCount = 0;
		// 普通表情
		rowCount = ApiConstants.faceIconsFirst.length / 20
				+ (ApiConstants.faceIconsFirst.length % 20 > 0 ? 1 : 0);

		GridView faceGrid;
		for (int i = 0; i < rowCount; i++) {
			faceGrid = (GridView) View.inflate(context,
					R.layout.live_room_face_gridview, null);
			// Each FaceAdapter gets its page index and a flag choosing the common or VIP set.
			faceGrid.setAdapter(new FaceAdapter(context, i, false));

			faceGrid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// Taps that CommonUtils.isFastClick600() reports as too quick are dropped.
					if (CommonUtils.isFastClick600()) {
						return;
					}
					// The last cell of every grid acts as the delete key; any other cell inserts
					// the face whose index is the adapter's item id.
					if (position == adapterView.getAdapter().getCount() - 1) {
						deleteFace();
					} else {
						// 将表情显示到编辑框里
						long item = adapterView.getAdapter().getItemId(position);

						insertFace((int) item);
					}
				}
			});
			commonPages.add(faceGrid);
		}

		// vip表情
		rowCount = ApiConstants.faceIconsRest.length / 21
				+ (ApiConstants.faceIconsRest.length % 21 > 0 ? 1 : 0);

		for (int j = 0; j < rowCount; j++) {
			faceGrid = (GridView) View.inflate(context,
					R.layout.live_room_face_gridview, null);
			faceGrid.setAdapter(new FaceAdapter(context, j, true));

			faceGrid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// VIP faces respond only for a logged-in user with viplevel of at least 1;
					// other taps are silently ignored.
					if (ZalvoTiaApplication.currentUser != null
							&& ZalvoTiaApplication.currentUser.getViplevel() >= 1) {
						if (position == adapterView.getAdapter().getCount() - 1) {
							deleteFace();
						} else {
							// 将表情显示到编辑框里
							long item = adapterView.getAdapter().getItemId(
									position);

							insertFace((int) item);
						}
					}
				}
			});

			vipPages.add(faceGrid);
		}

		GridView caitiao = (GridView) View.inflate(context,
				R.layout.live_room_caitiao_gridview, null);
		caitiao.setAdapter(new CaitiaoAdapter());
		caitiao.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// A guest is sent to the login flow instead; this cast requires the context to be
				// an Activity.
				if (ZalvoTiaApplication.currentUser == null) {
					CommonUtils.initLoginHelper(
							((Activity) context),
							ZalvoTiaApplication.appContext.getResources()
									.getString(R.string.live_login_audience));
				} else {
					// The tapped position doubles as the colour-bar id, and the second argument
					// passes the negation of host.isRunning().
					if (host.getController() != null) {
						host.getController().sendColorBar(position,
								!host.isRunning());
					}
				}
			}
		});
		caitiaoPages.add(caitiao);

		// Adapters are created only after every page list has been filled.
		commonAdapter = new FacePagerAdapter(commonPages);
		vipAdapter = new FacePagerAdapter(vipPages);
		caitiaoAdapter = new FacePagerAdapter(caitiaoPages);
	}

	/**
	 * Inserts at the selection start, not over a selection; the trailing space is part of the "] "
	 * pattern that deleteFace looks for.
	 */
	private void insertFace(int index) {
		inputEditText.getText().insert(inputEditText.getSelectionStart(),
				faceManager.replaceWithResourceFaces(faces[index] + " "));
	}

	/**
	 * Removes either a single character or a whole bracketed face ending just before the cursor; a
	 * cursor at 0 is a no-op.
	 */
	private void deleteFace() {
		int selectionStart = inputEditText.getSelectionStart();
		if (selectionStart <= 0) {
			return;
		}
		String body = inputEditText.getText().toString();
		if (!TextUtils.isEmpty(body)) {

			// Example: text "ab[x] " with the cursor at 6 gives i=2, j=4, k=6, which equals the
			// cursor, so delete(2, 6) removes "[x] ". With "ab[x] c" and the cursor at 7, k=6 < 7,
			// so only "c" is removed.
			String tempStr = body.substring(0, selectionStart);
			int i = tempStr.lastIndexOf("[");
			int j = tempStr.lastIndexOf("] ");
			int k = j + 2;
			// k == 1 means j was -1, i.e. no "] " before the cursor; with no "[" either, the last
			// character before the cursor is removed.
			if (i == -1 || k == 1) {
				inputEditText.getEditableText().delete(tempStr.length() - 1,
						selectionStart);
			} else {
				if (k < selectionStart) {
					inputEditText.getEditableText().delete(selectionStart - 1,
							selectionStart);
				} else {
					inputEditText.getEditableText().delete(i, selectionStart);
				}
			}
		}
	}

	public boolean isShowing() {
		return panelVisible;
	}

	/**
	 * Feeds the colour-bar grid; the item id is the position, which is the value passed to
	 * sendColorBar.
	 */
	class CaitiaoAdapter extends BaseAdapter {

		String[] emojis = new String[] { "冒个泡", "真好听", "加油!加油", "红心", "太感动了",
				"太强悍了", "你真棒", "啪啪啪", "赞赞赞" };

		@Override
		public int getCount() {
			return emojis.length;
		}

		@Override
		public Object getItem(int position) {
			return emojis[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CaitiaoHolder holder = null;
			// Standard view-holder reuse: a new row is inflated only when the grid offers no
			// recycled view.
			if (convertView == null) {
				holder = new CaitiaoHolder();
				convertView = View
						.inflate(context, R.layout.ns_live_caitiao_item, null);
				holder.label = (TextView) convertView.findViewById(R.id.type_name);
				convertView.setTag(holder);
			} else {
				holder = (CaitiaoHolder) convertView.getTag();
			}
			holder.label.setTextColor(context.getResources().getColor(
					R.color.black));
			holder.label.setText(emojis[position]);

			return convertView;
		}
	}
	private final class CaitiaoHolder {
		public TextView label;
	}
}
