/*
 * Shows an emoji picker from a ViewStub and edits the bound EditText with it. The first show hides
 * the keyboard, inflates the panel and builds a pager of grid pages with an indicator; later shows
 * only make the panel visible again. A tap inserts the emoji's text at the cursor, or deletes
 * backwards when it is on the last cell of a page. The showing flag tracks visibility for
 * isShowing.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FaceAdapter;
import com.ixvavel.sixninexiu.adapter.FacePagerAdapter;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.view.FaceViewPager;

import java.util.ArrayList;

public class FacePanel {

    private Context context;
    private EmojiHelper emojiDictionary;
    private String[] emojiNames;

    private View panelView;//自己的最外层view
    private FaceViewPager facePager;
    private LinearLayout vipLayout;
    private CirclePageIndicator pageIndicator;

    private ViewStub viewStub;
    ArrayList<View> pageViews = new ArrayList<View>();
    private FacePagerAdapter pagerAdapter;
    private boolean showing = false;
    private EditText editText;

    public FacePanel(Context context, EditText editText, ViewStub viewStub) {
        this.context = context;
        this.editText = editText;
        this.viewStub = viewStub;
        emojiDictionary = EmojiHelper.getInstance();
        emojiNames = emojiDictionary.getLiveFaceNames();
    }

    /**
     * Colors apply only on the first call, when the panel is inflated; later calls ignore them.
     * Zero keeps the layout's own color.
     */
    public void show(int bgColor, int pageColor) {
        CommonUtils.hideKeyboard(context);
        if (panelView == null) {
            viewStub.setLayoutResource(R.layout.live_room_face);
            panelView = viewStub.inflate();
            if (bgColor != 0)
                panelView.setBackgroundColor(bgColor);
            initViews(pageColor);
        } else {
            panelView.setVisibility(View.VISIBLE);
        }
        showing = true;
    }

    public void show() {
        CommonUtils.hideKeyboard(context);
        if (panelView == null) {
            viewStub.setLayoutResource(R.layout.live_room_face);
            panelView = viewStub.inflate();
            initViews(0);
        } else {
            panelView.setVisibility(View.VISIBLE);
        }
        showing = true;
    }

    /**
     * Returns true only when a visible panel was hidden, and false if it was never inflated or is
     * already hidden.
     */
    public boolean hide() {
        if (panelView != null && panelView.getVisibility() == View.VISIBLE) {
            panelView.setVisibility(View.GONE);
            showing = false;
            return true;
        }

        return false;
    }

    private void initViews(int pageColor) {
        facePager = (FaceViewPager) panelView.findViewById(R.id.live_room_face_viewpager);
        vipLayout = (LinearLayout) panelView.findViewById(R.id.ll_bug_vip);
        vipLayout.setVisibility(View.GONE);
        pageIndicator = (CirclePageIndicator) panelView.findViewById(R.id.live_room_face_viewpager_indicator);
        if(pageColor != 0)
            pageIndicator.setPageColor(pageColor);
        panelView.findViewById(R.id.face_ll).setVisibility(View.GONE);
        buildPages();
        bindAdapter(0);
    }

    /**
     * The adapter is set only for position 0 once it has been built, but the indicator is attached
     * to the pager every time.
     */
    private void bindAdapter(int position) {
        if (position == 0 && pagerAdapter != null) {
            facePager.setAdapter(pagerAdapter);
            pageIndicator.setVisibility(View.VISIBLE);
        }
        pageIndicator.setViewPager(facePager);
    }

    private void buildPages() {
        // Twenty icons per page, rounded up: 45 icons give 2 + 1 = 3 pages, and 40 give 2.
        int pageCount = Constants.faceIconsFirst.length / 20 + (Constants.faceIconsFirst.length % 20 > 0 ? 1 : 0);
        for (int page = 0; page < pageCount; page++) {
            GridView gv = (GridView) View.inflate(context, R.layout.live_room_face_gridview, null);
            gv.setAdapter(new FaceAdapter(context, page, false));
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The last cell acts as backspace. Any other cell's item id is used as an
                    // index into emojiNames, so those ids must stay within that array.
                    if (position == parent.getAdapter().getCount() - 1) {
                        deleteEmoji();
                    } else {
                        long filter = parent.getAdapter().getItemId(position);
                        insertEmoji((int) filter);
                    }
                }
            });
            pageViews.add(gv);
        }
        pagerAdapter = new FacePagerAdapter(pageViews);
    }

    private void insertEmoji(int filter) {
        // Adds a space after the name and inserts the EmojiHelper conversion at the selection
        // start.
        editText.getText().insert(editText.getSelectionStart(), emojiDictionary.replaceWithResourceFaces(emojiNames[filter] + " "));
    }


    private void deleteEmoji() {
        int selectionStart = editText.getSelectionStart();
        // A cursor at 0, or -1 when there is no selection, deletes nothing.
        if (selectionStart > 0) {
            String emoji = editText.getText().toString();
            if (TextUtils.isEmpty(emoji)) {
                return;
            }

            // Only the text before the cursor counts: if it ends in "] " after a "[", that whole
            // token is removed, otherwise one character is. For "hi[smile] " with the cursor at
            // 10, the last "[" is at 2 and pos_end is 8 + 2 = 10, so 2..10 is deleted. With the
            // cursor at 9, pos_end is -1 + 2 = 1 and only "]" is deleted.
            emoji = emoji.substring(0, selectionStart);
            int pos_start = emoji.lastIndexOf("[");
            int pos_end = emoji.lastIndexOf("] ") + 2;

            if (pos_start == -1 || pos_end == 1) {
                editText.getEditableText().delete(emoji.length() - 1, selectionStart);
            } else {
                if (pos_end < selectionStart) {
                    editText.getEditableText().delete(selectionStart - 1, selectionStart);
                } else {
                    editText.getEditableText().delete(pos_start, selectionStart);
                }
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }
}
