/*
 * Builds the emoji panel that sits under an externally owned EditText. onCreateView inflates the
 * layout, binds the views, builds paged emoji grids, wires the panel through KeyboardPanelBuilder
 * and points the shared EmojiInputHelper at the same EditText. A grid click either inserts an
 * emoji name at the cursor, within a 150-character cap, or deletes the emoji token or single
 * character before the cursor. Callers chain setActivity, setInput and attachToContainer;
 * attachToContainer reads the activity field, so setActivity must come first.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FaceAdapter;
import com.ixvavel.sixninexiu.adapter.FacePagerAdapter;
import com.ixvavel.sixninexiu.adapter.FragmentListPagerAdapter;
import com.ixvavel.sixninexiu.view.EmotionGridFragment;
import com.ixvavel.sixninexiu.view.NoHorizontalScrollerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment hosting the emoji keyboard panel under an external EditText. Call setInput before the
 * fragment's view is created, because onCreateView reads it; the panel and the emoji grids use the
 * activity the fragment is attached to.
 */
public class KeyboardAccessoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Read only by attachToContainer; the view-building code uses getActivity() instead.
     */
    private FragmentActivity activity;
    private LinearLayout frameLayout;
    private ImageView switchInputButton;
    private LinearLayout faceLayout;

    private View rootView;
    private EditText inputEditText;

    private NoHorizontalScrollerViewPager emotionPager;

    /**
     * Pages of emotionPager; initFragments appends one EmotionGridFragment each time it runs.
     */
    List<Fragment> fragments = new ArrayList<>();
    private EmojiHelper emotionManager;
    /**
     * Indexed by each grid cell's item id; insertEmotion inserts the chosen name.
     */
    private String[] emotionNames;
    private FacePagerAdapter gridPagerAdapter;
    /**
     * One GridView per page of 20 face cells, filled by initFaceGrids and wrapped in
     * gridPagerAdapter.
     */
    private ArrayList<View> faceViews = new ArrayList<>();
    private KeyboardPanelBuilder keyboardPanel;
    private boolean expanded = false;

    public KeyboardAccessoryFragment setActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Replaces whatever fragment is in container id with this one; commit is asynchronous, so
     * onCreateView, and with it the read of inputEditText, runs later.
     */
    public KeyboardAccessoryFragment attachToContainer(@IdRes int id) {
        activity.getSupportFragmentManager().beginTransaction().replace(id, this).commit();
        return this;
    }

    public KeyboardAccessoryFragment setInput(EditText inputEditText) {
        this.inputEditText = inputEditText;
        return this;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the activity reference is cleared, so any later attachToContainer needs
        // setActivity again.
        activity = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_keybord_accessory_panal, container, false);
        // rootView is assigned first because bindViews looks up the pager through this field
        // rather than through its argument.
        bindViews(rootView);

        // The same EditText is bound both as the content view and as the edit text.
        keyboardPanel = KeyboardPanelBuilder.with(getActivity())
                .bindEmotionLayout(faceLayout)
                .bindContentView(inputEditText)
                .bindEditText(inputEditText)
                .bindEmotionButton(switchInputButton)
                .build();

        setup();
        EmojiInputHelper.getInstance(getActivity()).setEditText(inputEditText);
        return rootView;
    }

    @Override
    public void onClick(View v) {
    }

    private void setup() {
        initFragments();
    }

    private void bindViews(View v) {
        frameLayout = (LinearLayout) v.findViewById(R.id.keyboard_accessory_panel_framelayout);
        switchInputButton = (ImageView) v.findViewById(R.id.swich_input_btn);
        faceLayout = (LinearLayout) v.findViewById(R.id.ll_faceView);
        emotionPager = (NoHorizontalScrollerViewPager) rootView.findViewById(R.id.vp_emotionview_layout);

        initFaceGrids();
    }

    /**
     * 初始化表情面板内容
     */
    private void initFragments() {
        EmotionGridFragment fragmentFaceNew = new EmotionGridFragment();
        fragments.add(fragmentFaceNew);
        // The child fragment manager is used because the pages are nested inside this fragment.
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        emotionPager.setAdapter(pagerAdapter);
    }

    private void initFaceGrids() {
        emotionManager = EmojiHelper.getInstance();
        emotionNames = emotionManager.getLiveFaceNames();
        int pagesize = 20;
        // Ceiling division: 45 icons would give 2 full pages plus 1 for the remaining 5, so 3
        // pages.
        int pagerSize = Constants.faceIconsFirst.length / pagesize + ((Constants.faceIconsFirst.length % pagesize > 0) ? 1 : 0);
        for (int i = 0; i < pagerSize; i++) {
            GridView view = (GridView) View.inflate(getActivity(), R.layout.live_room_face_gridview, null);
            FaceAdapter adapter = new FaceAdapter(getActivity(), i, false);
            view.setAdapter(adapter);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                    // Rapid repeat clicks, as judged by DisplayUtil.isFastClick600, are ignored.
                    if (DisplayUtil.isFastClick600()) {
                        return;
                    }
                    // the last cell of each page is the delete key
                    if (position == parent.getAdapter().getCount() - 1) {
                        deleteEmotion();
                    } else {
                        // The item id, not the position, indexes emotionNames, so the adapter
                        // decides which name each cell maps to.
                        long id = parent.getAdapter().getItemId(position);
                        insertEmotion((int) id);
                    }
                }

            });
            faceViews.add(view);
        }
        gridPagerAdapter = new FacePagerAdapter(faceViews);
    }

    private void deleteEmotion() {
        // select is -1 when there is no cursor and 0 at the start of the text; both leave the text
        // unchanged.
        int select = inputEditText.getSelectionStart();
        if (select > 0) {
            String s = inputEditText.getText().toString();
            if (!TextUtils.isEmpty(s)) {
                String sub = s.substring(0, select);
                int startIndex = sub.lastIndexOf("[");
                // lastIndexOf returns -1 when the marker is absent, so endIndex is then 1;
                // otherwise it is the index just past the last '] ' before the cursor, which is
                // never beyond select.
                int endIndex = sub.lastIndexOf("] ") + 2;
                // Without both markers, one character before the cursor is removed, since
                // sub.length() equals select.
                if (startIndex == -1 || endIndex == 1) {
                    inputEditText.getEditableText().delete(sub.length() - 1, select);
                    return;
                }
                // Text follows the last token before the cursor, so only one character is removed.
                // Example: in 'hi [x] y' with the cursor at 8, endIndex is 7, and just 'y' is
                // removed.
                if (endIndex < select) {
                    inputEditText.getEditableText().delete(select - 1, select);
                    return;
                }
                // The token ends exactly at the cursor, so the span from its '[' through the
                // trailing space goes at once. Example: for 'hi [x] ' with the cursor at 7,
                // characters 3 to 7 are deleted, leaving 'hi '.
                inputEditText.getEditableText().delete(startIndex, select);
            }
        }
    }

    private void insertEmotion(int position) {
        Editable editable = inputEditText.getText();
        // The length check counts the name together with its trailing space, matching the inserted
        // text.
        int emoCount = inputEditText.getText().toString().length() + emotionNames[position].length() + 1;
        // Example: with 140 characters typed, a 6-character name gives 147 and is inserted, while
        // a 10-character one gives 151 and only shows the toast.
        if (emoCount <= 150) {
            // The name and its space pass through replaceWithResourceFaces and are inserted at the
            // cursor.
            editable.insert(inputEditText.getSelectionStart(), emotionManager.replaceWithResourceFaces(emotionNames[position] + " "));
        } else {
            ToastUtil.showToast(getActivity(), "剩余字数不足输入一个表情！");
        }
    }
}
