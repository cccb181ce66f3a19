/*
 * Shows profile fields (sex, uid, account id, area, wealth level and the amount still needed for
 * the next level) that a caller passes in through showUserInfo. The view is inflated once and
 * reused, and onDestroyView detaches it from its old parent. Each onResume shows a guide overlay
 * when the user is logged in, the stored guide setting is on and the user is not an anchor.
 * Tapping the profile-detail row opens AdvertiseActivity with the privilege URL for that uid,
 * turns the stored guide setting off and hides the overlay.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserPageInfoBean;
import com.ixvavel.sixninexiu.common.util.ApiConstants;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.database.NotifySettingsManager;

public class UserPageInfoFragment extends BaseFragment {

    private View rootView;
    private TextView sexText;
    private TextView userIdText;
    private TextView beautyNumberText;
    private TextView areaText;
    private TextView moneyText;
    private ImageView levelIcon;
    private View loadingView;
    private String TAG = "UserPageInfoFragment";
    private View guideView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view lookups run only once per fragment instance; a later onCreateView returns the
        // cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_page_info_fragment_layout, container, false);
            loadingView = rootView.findViewById(R.id.loading_layout);
            sexText = (TextView) rootView.findViewById(R.id.tv_sex);
            beautyNumberText = (TextView) rootView.findViewById(R.id.tv_beauty_number);
            userIdText = (TextView) rootView.findViewById(R.id.tv_user_id);
            areaText = (TextView) rootView.findViewById(R.id.tv_area);
            levelIcon = (ImageView) rootView.findViewById(R.id.iv_userlevel_icon);
            moneyText = (TextView) rootView.findViewById(R.id.tv_user_money);
            guideView = rootView.findViewById(R.id.personal_center_guide);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This check only ever shows the guide; the click handler in showUserInfo is what hides
        // it.
        if(ZalvoTiaApplication.cacheManager.isLoggedIn()
                &&new NotifySettingsManager(getActivity()).isGuide()
                &&ZalvoTiaApplication.currentUser.getIs_anchor()==0)
            guideView.setVisibility(View.VISIBLE);
    }

    public void showUserInfo(final UserPageInfoBean.UserBean userInfo) {
        // Data passed in before onCreateView has run, when sexText is still null, is dropped
        // rather than kept for later.
        if (userInfo == null || sexText == null)
            return;
        String sex = userInfo.getSex();
        if (!TextUtils.isEmpty(sex)) {
            // The sex field must be numeric: 1 picks the first label and any other number the
            // second, while a non-numeric value throws NumberFormatException. An empty value
            // leaves the old text in place.
            sexText.setText(Integer.parseInt(sex) == 1 ? "男" : "女");
        }
        areaText.setText(userInfo.getArea());
        userIdText.setText(userInfo.getUid());
        beautyNumberText.setText(userInfo.getAccountid());
        // The numeric wealth level is turned into a string for the icon lookup.
        CommonUtils.setUserLevelIcon("" + userInfo.getWealthlevel(), levelIcon);
        moneyText.setText("还差" + userInfo.getDiffNextWealth() + "九币升级");
        // Each call sets a new listener, so the click always uses the uid from the latest
        // userInfo.
        rootView.findViewById(R.id.rl_like_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
                intent.putExtra("url", ApiConstants.PRIVILEGE_URL + userInfo.getUid());
                intent.putExtra("title", "个人资料详情");
                intent.putExtra("advertiseMentTitle", "个人资料详情");
                intent.putExtra("noShare", true);
                startActivity(intent);
                // Turning the stored setting off stops later onResume calls from showing the
                // guide; the next line hides the overlay now.
                new NotifySettingsManager(getActivity()).disableGuide();
                guideView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view must leave its old parent so it can be attached again on the next
        // onCreateView.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {

            parent.removeView(rootView);
        }
    }


    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
