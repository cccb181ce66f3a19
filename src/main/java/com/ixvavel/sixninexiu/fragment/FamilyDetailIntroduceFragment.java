/*
 * Shows a family notice passed in the "content" argument under a notice title, with a fixed
 * message when CommonUtils.isValidString rejects the content.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

/**
 * 家族公告
 */
public class FamilyDetailIntroduceFragment extends BaseFragment {
    private static final String TAG = "FamilyDetailIntroduceFragment";

    private TextView noticeText ; //家族公告
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden while the notice is shown.
        getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    @Override
    protected View inflate(LayoutInflater inflater) {
        // BaseFragment uses this layout as the fragment's view.
        return inflater.inflate(R.layout.family_detail_introducel, null);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	//得到传过来的值
    	View view = super.onCreateView(inflater, container, savedInstanceState);
        // Arguments must be set before the fragment is shown; without them getArguments() returns
        // null and this line throws.
        String content = getArguments().getString("content");
        Log.i(TAG, "content"+content);
        showNotice(view,content);
        return view;

    }

    /**
     * 展示家族公告
     * @param view
     * @param content
     */
    private void showNotice(View view,String content) {
        ((TextView) view.findViewById(R.id.title)). setText(getResources().getString(R.string.family_notice));
        noticeText =(TextView) view.findViewById(R.id.family_notice);
        // Shows the title shadow and the divider under the title bar.
        view.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        view.findViewById(R.id.title_bottom_splite_view).setVisibility(View.VISIBLE);
        if(CommonUtils.isValidString(content)){
            noticeText.setText(content);
        }else{
            noticeText.setText("您还没有家族公告哦~");
        }
    }
}
