/*
 * Shows a list of guards passed in the fragment arguments, with an online-out-of-total count, a
 * no-data label and a button that asks for the guard pay dialog. onActivityCreated reads the list
 * under the key guardList, counts the online entries and then builds the views. The arguments must
 * therefore hold that list before the fragment's activity is created. The pay button reaches the
 * rest of the app through MessageBus and through an optional FloatFragmentPanel set with
 * setPayCallback.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.GuardListAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.util.FloatFragmentPanel;

import java.io.Serializable;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class GuardListFragment extends BaseFragment {
    private ListView guardListView;
    private List<GuardEntity> guardList;
    private TextView noDataView;
    private int onlineCount = 0;
    private View rootView;
    private TextView onlineCountText;
    private FloatFragmentPanel payCallback;
    private Button payButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached and reused when the view is created again. initViews still
        // runs each time onActivityCreated is called.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.live_guard_list_layout, null);
        }
        return rootView;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // The cast is unchecked: whatever Serializable is stored under guardList is taken as a
        // list of GuardEntity.
        Serializable data = bundle.getSerializable("guardList");
        if (data != null) guardList = (List<GuardEntity>) data;

        // Counting must run before initViews, because initViews prints onlineCount.
        countOnline(guardList);

        initViews(getView());
    }


    /**
     * Sets onlineCount, counting only entries whose online flag is exactly 1.
     */
    private void countOnline(List<GuardEntity> guardList) {
        onlineCount = 0;
        for (int i = 0; i < guardList.size(); i++) {
            if (guardList.get(i).getOnline() == 1) {
                onlineCount++;
            }
        }

    }

    private void initViews(View rootView) {
        guardListView = (ListView) rootView.findViewById(R.id.mbop_guard_list_lv);
        rootView.findViewById(R.id.click_guard_list);
        LinearLayout listLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_guard_list_View);
        onlineCountText = (TextView) rootView.findViewById(R.id.tv_online_num);
        // For example, entries with online flags 1, 0, 1 and 2 give "(2/4)".
        onlineCountText.setText("(" + onlineCount + "/" + guardList.size() + ")");
        noDataView = (TextView) rootView.findViewById(R.id.tv_nodata);
        noDataView.setVisibility(View.GONE);

        // Sets the list area to half the screen's long side, for example 960 px on a 1920 px
        // screen.
        int heightpx = (ZalvoTiaApplication.getScreenLongSide(getActivity())) / 2;

        ViewGroup.LayoutParams layoutParams = listLayout.getLayoutParams();
        layoutParams.height = heightpx;
        listLayout.setLayoutParams(layoutParams);


        // Uses the cached field, the same view that getView() returned here, to make the panel
        // visible.
        this.rootView.setVisibility(View.VISIBLE);
        final GuardListAdapter guardListAdapter = new GuardListAdapter(getActivity(), guardList, LayoutInflater.from(getActivity()));
        if (guardListAdapter != null) {
            guardListView.setAdapter(guardListAdapter);

        }
        // The no-data label is shown only when the list has no entries.
        if (guardList != null && guardList.size() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }

        payButton = (Button) rootView.findViewById(R.id.btn_guard);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // restoreFloat runs only if a panel was set through setPayCallback. The
                // act_guard_pay_dialog event is posted either way.
                if (payCallback != null) {
                    payCallback.restoreFloat();
                }
                MessageBus.getInstance().post("act_guard_pay_dialog");
            }
        });
    }

    /**
     * Plays the bottom-out animation, and when it ends, hides the root view and posts
     * action_show_chat_and_footer_view.
     */
    private void hideWithAnimation(Context context) {
        Animation translateAnimation = AnimationUtils.loadAnimation(context, R.anim.activity_games_bottom_out);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                rootView.setVisibility(View.GONE);
                MessageBus.getInstance().post("action_show_chat_and_footer_view", Broadcaster.DEFAULT_TYPE, null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootView.startAnimation(translateAnimation);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



    /**
     * Must be called before the pay button is tapped for restoreFloat to run. Passing null turns
     * that call off.
     */
    public void setPayCallback(FloatFragmentPanel payCallback) {
        this.payCallback = payCallback;
    }
}
