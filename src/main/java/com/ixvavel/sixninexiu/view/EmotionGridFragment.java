package com.ixvavel.sixninexiu.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ixvavel.sixninexiu.adapter.EmojiAdapter;
import com.ixvavel.sixninexiu.common.util.ApiConstants;
import com.ixvavel.sixninexiu.common.util.EmojiInputHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the emoji keyboard: every face in a grid of seven columns, its last cell the delete
 * key; taps go to the EditText bound to EmojiInputHelper.
 */
public class EmotionGridFragment extends Fragment {

    private static final int COLUMNS = 7;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(COLUMNS);
        List<Integer> faces = new ArrayList<>();
        for (int i = 0; i < ApiConstants.faceIconsFirst.length; i++) {
            faces.add(i);
        }
        int cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        grid.setAdapter(new EmojiAdapter(getActivity(), faces, cellSize));
        grid.setOnItemClickListener(EmojiInputHelper.getInstance(getActivity()).createItemClickListener());
        return grid;
    }
}
