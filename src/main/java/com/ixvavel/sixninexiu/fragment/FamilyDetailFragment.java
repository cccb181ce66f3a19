/*
 * Shows one family's detail page: its poster, name, badge, anchor and member avatars, leader,
 * introduction and notice, plus one header button whose action depends on how the viewer relates
 * to the family. Each onResume sends a getFamilyInfo request for the fid taken from the
 * FamilyHallInfo argument. The parsed response fills the views and sets hasFamily, isManager and
 * isApplying, and onClick reads these flags to choose between opening the manager page, leaving,
 * cancelling an application or applying. A confirmed action goes through showActionConfirm to
 * sendFamilyAction, which calls the matching endpoint and updates the button and flags from the
 * returned code. The other tiles open fragments inside SubPageActivity and pass the fid in a
 * bundle.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.FamilyDetailResulyInfo;
import com.ixvavel.sixninexiu.bean.FamilyHallInfo;
import com.ixvavel.sixninexiu.bean.FamilyInfoData;
import com.ixvavel.sixninexiu.bean.LeaderInfoData;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserFamilyDataInfoData;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.login.LoginActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FamilyDetailFragment extends BaseFragment implements View.OnClickListener {
    private TextView titleText, rightButton;
    /**
     * Marker written by onSaveInstanceState. When onCreate finds this same value in the restored
     * bundle, it clears firstLoad so the loading dialog is not shown again after a restore.
     */
    private long saveId = 123456;
    private static final String LOG_TAG = "FamilyDetailFragment";
    /**
     * 家族主页第一屏 1.我的家族 2.其他家族
     **/
    private LinearLayout posterLayout;
    private ImageView posterFirst;
    private TextView noticeText, nameText, badgeText, anchorNumText;
    /**
     * 家族主页第二屏 1.我的家族 2.其他家族
     **/
    private RelativeLayout anchorLayout, memberLayout;

    /**
     * The four anchor avatar views in slot order, filled in initViews. Slot i shows the i-th entry
     * of the response's anchor list.
     */
    private List<ImageView> anchorHeads;

    private ImageView anchorHead1;
    private ImageView anchorHead2;
    private ImageView anchorHead3;
    private ImageView anchorHead4;
    private TextView rankText;
    /**
     * The five member avatar slots, indexed the same way as anchorHeads but against the member
     * list.
     */
    private List<ImageView> memberHeads;
    private CircularImageView memberHead1;
    private CircularImageView memberHead2;
    private CircularImageView memberHead3;
    private CircularImageView memberHead4;
    private CircularImageView memberHead5;

    /**
     * 家族主页第三屏 1.我的家族 2.其他家族
     **/
    private LinearLayout richerLayout, honourLayout;
    private TextView richBtn, honourBtn;
    /**
     * The fid from the FamilyHallInfo argument. It is sent with the detail request and with every
     * join, leave or cancel request.
     */
    private String familyId;
    /**
     * The record id from the latest family info response. It is passed to the manager page as "id"
     * and stays null until a response with a non-empty id arrives.
     */
    private String familyDataId;
    private View loadingLayout;
    private Dialog loadingDialog;

    private TextView leaderName;
    private ImageView leaderHead;
    private ImageView leaderGrade;
    private TextView fansText;
    /**
     * 家族介绍
     **/
    private TextView introText;
    /**
     * Set from the "myFamily" argument. When true, the button always reads "apply join", and
     * pressing it shows a toast instead of an apply dialog.
     */
    private boolean isMyFamily = false;
    /**
     * 文本状态变化
     **/
    private boolean isApplying;
    /**
     * Set by bindUserFamilyInfo when the user family info carries a fid, and cleared by
     * resetApplyState after leaving or being rejected.
     */
    private boolean hasFamily = false;
    private boolean isManager = false;
    /**
     * Holds the anchor list entries used in the last successful load. Its size decides which
     * anchor slots stay visible. Both lists are created lazily in the request's onStart.
     */
    private List<String> anchorNames;
    private List<String> memberNames;
    private FamilyHallInfo familyHallInfo;
    private Context context;
    /**
     * Action codes that onClick passes through showActionConfirm to sendFamilyAction, where they
     * pick the dialog message, the endpoint and the success handling.
     */
    private int ACTION_LEAVE = 1;
    private int ACTION_APPLY = 2;
    private int ACTION_CANCEL_APPLY = 3;
    private int ACTION_EXTRA = 4;
    /**
     * The mtype string from the user family info. A value from 4 to 6 marks a manager. onResume
     * forces it to "5" when the member-management page raises its roleReset flag.
     */
    private String memberType;
    private UserBase currentUser;
    /**
     * The loading dialog is shown and hidden around the detail request only while this is true.
     */
    private boolean firstLoad = true;
    private TextView idText;
    private SharedPreferences prefs;
    private static final String KEY_RECORD_STATE = "RECORD_STATE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bundle holds saveId only when this fragment saved it, so a match means the fragment
        // is being restored and not opened fresh.
        if (savedInstanceState != null && savedInstanceState.getLong("saveId") == saveId) {
            this.firstLoad = false;
            Log.i(LOG_TAG, "savedInstanceState");
        }
        Log.i(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the marker is saved, because onResume fetches the family data again in every case.
        outState.putLong("saveId", saveId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the view from inflate. initViews must run before onResume, because
        // both familyId and rightButton come from it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opening the manager page disables the button. Enabling it here makes it usable again
        // after returning.
        rightButton.setEnabled(true);
        // The flag is set on another page. It is consumed once here: memberType becomes "5",
        // inside the manager range, and the flag is reset.
        if (FamilyManagerMemberFragment.roleReset) {
            memberType = String.valueOf(5);
            FamilyManagerMemberFragment.roleReset = false;
        }
        // The data is reloaded on every resume, so changes made on pages opened from here show up
        // on return.
        loadFamilyInfo(familyId);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd("家族详情页");

    }

    /**
     * Requires a serializable "familyHallInfo" argument, whose fid it reads straight away, and an
     * optional "myFamily" boolean that defaults to false. It also captures the current user, which
     * loadFamilyInfo checks before it adds a token.
     */
    private void initViews(View view) {
        currentUser = ZalvoTiaApplication.currentUser;
        prefs = getActivity().getSharedPreferences(KEY_RECORD_STATE, Context.MODE_PRIVATE);
        familyHallInfo = (FamilyHallInfo) getArguments().getSerializable("familyHallInfo");
        isMyFamily = getArguments().getBoolean("myFamily");
        familyId = familyHallInfo.getFid();
        Log.i(LOG_TAG, "FID" + familyId);
        context = this.getActivity();
        titleText = (TextView) view.findViewById(R.id.title);
        rightButton = (TextView) view.findViewById(R.id.right_tv);
        rightButton.setVisibility(View.VISIBLE);
        // The button label stays empty until the detail response sets it.
        rightButton.setText("");
        view.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        posterLayout = (LinearLayout) view.findViewById(R.id.family_poster);
        posterLayout.setOnClickListener(this);
        anchorLayout = (RelativeLayout) view.findViewById(R.id.family_anchor_rl);
        anchorLayout.setOnClickListener(this);
        memberLayout = (RelativeLayout) view.findViewById(R.id.family_member_rl);
        memberLayout.setOnClickListener(this);
        richerLayout = (LinearLayout) view.findViewById(R.id.family_richer);
        richerLayout.setOnClickListener(this);
        richBtn = (TextView) view.findViewById(R.id.family_rich_btn);
        honourLayout = (LinearLayout) view.findViewById(R.id.family_honour);
        honourBtn = (TextView) view.findViewById(R.id.family_honour_btn);
        honourLayout.setOnClickListener(this);
        loadingLayout = view.findViewById(R.id.loading_layout);
        posterFirst = (ImageView) view.findViewById(R.id.family_poster_first);
        noticeText = (TextView) view.findViewById(R.id.family_detail_notice_content);
        nameText = (TextView) view.findViewById(R.id.family_name_tv);
        badgeText = (TextView) view.findViewById(R.id.family_badge_tv);
        anchorNumText = (TextView) view.findViewById(R.id.family_anchor_num_first);
        // Slots are added in layout order, so list index and response index line up.
        anchorHeads = new ArrayList<ImageView>();
        anchorHead1 = (ImageView) view.findViewById(R.id.family_anchor_head1);
        anchorHeads.add(anchorHead1);
        anchorHead2 = (ImageView) view.findViewById(R.id.family_anchor_head2);
        anchorHeads.add(anchorHead2);
        anchorHead3 = (ImageView) view.findViewById(R.id.family_anchor_head3);
        anchorHeads.add(anchorHead3);
        anchorHead4 = (ImageView) view.findViewById(R.id.family_anchor_head4);
        anchorHeads.add(anchorHead4);


        memberHeads = new ArrayList<ImageView>();
        memberHead1 = (CircularImageView) view.findViewById(R.id.family_member_head1);
        memberHeads.add(memberHead1);
        memberHead2 = (CircularImageView) view.findViewById(R.id.family_member_head2);
        memberHeads.add(memberHead2);
        memberHead3 = (CircularImageView) view.findViewById(R.id.family_member_head3);
        memberHeads.add(memberHead3);
        memberHead4 = (CircularImageView) view.findViewById(R.id.family_member_head4);
        memberHeads.add(memberHead4);
        memberHead5 = (CircularImageView) view.findViewById(R.id.family_member_head5);
        memberHeads.add(memberHead5);

        leaderHead = (ImageView) view.findViewById(R.id.family_leader_head);
        leaderName = (TextView) view.findViewById(R.id.family_leader_name);
        leaderGrade = (ImageView) view.findViewById(R.id.family_leader_grade);
        /** 家族介绍 **/
        introText = (TextView) view.findViewById(R.id.family_introduce_first);
    }

    /**
     * Copies the background image, name (into both the title and the name field), badge and anchor
     * count into the views, and keeps the family record id for the manager page.
     */
    private void bindFamilyInfo(FamilyInfoData familyInfo) {
        if (familyHallInfo != null) {
            ZalvoTiaApplication.getImageLoader().displayImage(familyInfo.getFbackground(), posterFirst);
            familyDataId = familyInfo.getId();
            titleText.setText(familyInfo.getFname());
            nameText.setText(familyInfo.getFname());
            badgeText.setText(familyInfo.getFbadge());
            anchorNumText.setText("" + familyInfo.getAnchornum());
        }
    }

    /**
     * Adds the token only when a user was present at init and is still logged in, so a logged-out
     * viewer still gets the family data without user-specific fields.
     */
    private void loadFamilyInfo(String fid) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("fid", fid);
        if (currentUser != null && ZalvoTiaApplication.currentUser != null) {
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        // The handler parses the body itself through parseResponse. Each callback hands off to a
        // named method in this anonymous class.
        client.getRequest("https://api.liveshow.example/family/family/getFamilyInfo", params, new BaseJsonHttpResponseHandler<FamilyDetailResulyInfo>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FamilyDetailResulyInfo response) {
                handleFailure(statusCode, headers, throwable, rawJsonData, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FamilyDetailResulyInfo response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            protected FamilyDetailResulyInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseFamilyDetail(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Only the first load shows the dialog; later resumes refresh without it.
                if (firstLoad) {
                    showLoading();
                }
                // The name lists are created here, before any success callback can use them, and
                // survive between reloads.
                if (anchorNames == null) {
                    anchorNames = new ArrayList<>();
                }
                if (memberNames == null) {
                    memberNames = new ArrayList<>();
                }

            }

            // Malformed JSON is caught and gives null instead of an exception. handleSuccess then
            // gets null and shows the "no data yet" toast.
            protected FamilyDetailResulyInfo parseFamilyDetail(String responseString, boolean is) throws Throwable {
                FamilyDetailResulyInfo response = null;
                Gson gson = new GsonBuilder().create();
                try {
                    response = gson.fromJson(responseString, FamilyDetailResulyInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return response;
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, FamilyDetailResulyInfo response) {
                if (firstLoad) {
                    hideLoading();
                }
                if (response != null) {
                    if (response.getCode() == 200) {
                        anchorNames.clear();
                        // The list is capped at the slot count. For example, 6 anchors fill slots
                        // 0 to 3 and the last two are dropped, while 2 anchors fill slots 0 and 1
                        // only.
                        if (response.getData().getAnchorList().size() <= anchorHeads.size()) {
                            for (int i = 0; i < response.getData().getAnchorList().size(); i++) {
                                anchorNames.add(response.getData().getAnchorList().get(i));
                                ZalvoTiaApplication.getImageLoader().displayImage(response.getData().getAnchorList().get(i), anchorHeads.get(i));
                            }
                        } else {
                            for (int i = 0; i < anchorHeads.size(); i++) {
                                anchorNames.add(response.getData().getAnchorList().get(i));
                                ZalvoTiaApplication.getImageLoader().displayImage(response.getData().getAnchorList().get(i), anchorHeads.get(i));
                            }
                        }
                        // Unused anchor slots are made INVISIBLE, so they keep their space. With 2
                        // anchors, slots 2 and 3 are hidden. Used slots are made visible again on
                        // a later reload with more anchors.
                        for (int i = 0; i < anchorNames.size(); i++) {
                            anchorHeads.get(i).setVisibility(View.VISIBLE);
                        }
                        // The fixed 4 here equals the number of anchor slots added in initViews.
                        if (anchorNames.size() < 4) {
                            for (int i = anchorNames.size(); i < 4; i++) {
                                anchorHeads.get(i).setVisibility(View.INVISIBLE);
                            }
                        }

                        memberNames.clear();
                        // The member list is capped the same way at five slots; 7 members fill all
                        // five and the rest are ignored.
                        List<String> memberList = response.getData().getMemberList();
                        if (memberList.size() <= memberHeads.size()) {
                            for (int i = 0; i < memberList.size(); i++) {
                                memberNames.add(memberList.get(i));
                                ZalvoTiaApplication.displayImage(memberHeads.get(i), memberList.get(i));
                            }
                        } else {
                            for (int i = 0; i < memberHeads.size(); i++) {
                                memberNames.add(memberList.get(i));
                                ZalvoTiaApplication.displayImage(memberHeads.get(i), memberList.get(i));
                            }
                        }
                        // Unused member slots use GONE, so the row collapses, unlike the anchor
                        // slots. For example, 3 members hide slots 3 and 4. As with anchors,
                        // used slots are made visible again.
                        for (int j = 0; j < memberNames.size(); j++) {
                            memberHeads.get(j).setVisibility(View.VISIBLE);
                        }
                        if (memberNames.size() < memberHeads.size()) {
                            for (int j = memberNames.size(); j < memberHeads.size(); j++) {
                                memberHeads.get(j).setVisibility(View.GONE);
                            }
                        }

                        // String.valueOf compares the apply flag as text whatever its type. "0",
                        // or viewing one's own family, gives the apply label; any other value
                        // means an application is pending and shows the cancel label.
                        if (String.valueOf(response.getData().getIsApply()).equals("0") || isMyFamily) {
                            isApplying = false;
                            rightButton.setText(R.string.family_apply_join);
                        } else {
                            isApplying = true;
                            rightButton.setText(R.string.family_exit_apply);
                        }
                        // This runs after the apply label is set, so a member's "manage" or "exit"
                        // label replaces it.
                        if (response.getData().getUserFamilyinfo() != null) {
                            bindUserFamilyInfo(response.getData().getUserFamilyinfo());
                        }
                        FamilyInfoData familyInfo = response.getData().getFamilyInfo();
                        // Family fields are bound only when the info has a non-empty id, so a
                        // partial response leaves the previous values in place.
                        if (familyInfo != null && !TextUtils.isEmpty(familyInfo.getId())) {
                            bindFamilyInfo(familyInfo);
                            // The literal text "null" from the server is shown as an empty
                            // introduction, and likewise for the notice below.
                            if ("null".equals(familyInfo.getFdesc())) {
                                introText.setText("");
                            } else {
                                introText.setText(familyInfo.getFdesc());
                            }
                            if ("null".equals(familyInfo.getFnotic())) {
                                noticeText.setText("");
                            } else {
                                noticeText.setText(familyInfo.getFnotic());
                            }
                        }
                    } else if (response.getCode() == 5999) {
                    }
                    // This runs for any non-null response whatever its code; a missing data object
                    // is treated like a missing leader.
                    LeaderInfoData leader = response.getData() != null ? response.getData().getLeaderInfo() : null;
                    if (leader != null) {
                        // Wealth is turned into a string because setLevelIcon takes text and picks
                        // the grade image from it.
                        CommonUtils.setLevelIcon(leader.getWealth() + "", leaderGrade);
                        leaderName.setText(leader.getNickname());
                        ZalvoTiaApplication.displayImage(leaderHead, leader.getHeadimage());
                    } else {
                        CommonUtils.showCustomToast("管理数据获取异常~");
                    }
                } else {
                    // Reached when the body was missing or could not be parsed.
                    CommonUtils.showCustomToast("还没有数据哦~");
                }
            }

            // Any transport or HTTP failure gives the same timeout toast whatever the status code,
            // and the dialog is closed only on the first load, matching onStart.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FamilyDetailResulyInfo errorResponse) {
                Log.i(LOG_TAG, "onFailure");
                if (firstLoad) {
                    hideLoading();
                }
                CommonUtils.showCustomToast("网络连接超时，请重试");
                throwable.printStackTrace();
            }
        });
    }

    /**
     * An empty fid means the viewer has no family here, and the button label is left as the apply
     * logic set it. Otherwise mtype is parsed as an integer: "5" makes the viewer a manager with a
     * "manage" button, and "2" makes a plain member with an "exit" button.
     */
    private void bindUserFamilyInfo(UserFamilyDataInfoData userFamilyInfo) {
        if (!TextUtils.isEmpty(userFamilyInfo.getFid())) {
            memberType = userFamilyInfo.getMtype();
            if (Integer.parseInt(memberType) > 3 && Integer.parseInt(memberType) <= 6) {
                rightButton.setText(R.string.family_detail_manage);
                hasFamily = true;
                isManager = true;
            } else {
                hasFamily = true;
                isManager = false;
                rightButton.setText(R.string.family_exit);
            }
        } else {
            hasFamily = false;
        }
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        // Inflated with no parent; the base class attaches the result.
        return inflater.inflate(R.layout.family_detail_layout, null);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.family_anchor_rl:
                if (CommonUtils.isFastClick600()) {
                    return;
                }
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    // SubPageActivity takes the fragment class under "CLASSFRAMENT" and its
                    // arguments under "bundle"; every tile below follows this pattern.
                    intent.putExtra("CLASSFRAMENT", FamilyAnchorFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fid", familyHallInfo.getFid());
                    intent.putExtra("bundle", bundle);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.family_honour:
                if (CommonUtils.isFastClick600()) {
                    return;
                }
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    // The honour tile opens the rich rank page and also passes the family badge
                    // from the argument.
                    intent.putExtra("CLASSFRAMENT", FamilyRichRankFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fid", familyHallInfo.getFid());
                    bundle.putString("fbadge", familyHallInfo.getFbadge());
                    intent.putExtra("bundle", bundle);
                    getActivity().startActivity(intent);
                }
                break;

            case R.id.family_member_rl:
                if (CommonUtils.isFastClick600()) {
                    return;
                }
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", FamilyMemberFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fid", familyHallInfo.getFid());
                    intent.putExtra("bundle", bundle);
                    getActivity().startActivity(intent);
                }
                break;

            case R.id.family_poster:
                if (getActivity() != null) {
                    // The notice text currently on screen is what the introduction page shows, so
                    // before the first response it is the layout's initial text.
                    String Introduce = (String) noticeText.getText();
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", FamilyDetailIntroduceFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("content", Introduce);
                    intent.putExtra("bundle", bundle);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.family_richer:
                if (CommonUtils.isFastClick600()) {
                    return;
                }
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    // The richer tile opens FamilyHonourFragment with only the fid.
                    intent.putExtra("CLASSFRAMENT", FamilyHonourFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fid", familyHallInfo.getFid());
                    intent.putExtra("bundle", bundle);
                    getActivity().startActivity(intent);
                }
                break;
            // A manager opens the manager page and the button is disabled until onResume. A plain
            // member is asked to confirm leaving. A non-member with a pending application is asked
            // to confirm cancelling. Anyone else applies, unless they are viewing their own
            // family, which shows a toast instead.
            case R.id.right_tv:
                if (hasFamily) {
                    if (isManager) {
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), SubPageActivity.class);
                            intent.putExtra("CLASSFRAMENT", FamilyManagerFragment.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("mtype", memberType);
                            bundle.putString("fid", familyId);
                            bundle.putString("id", familyDataId);
                            intent.putExtra("bundle", bundle);
                            getActivity().startActivity(intent);
                            // Disabling the button stops a second tap from opening another manager
                            // page before this one takes over.
                            rightButton.setEnabled(false);
                        }
                    } else {
                        showActionConfirm(context, ACTION_LEAVE);
                    }
                } else {
                    if (isApplying) {
                        showActionConfirm(context, ACTION_CANCEL_APPLY);
                    } else {
                        if (isMyFamily) {
                            CommonUtils.showCustomToast("你已有家族啦,不能申请其他家族");
                        } else {
                            showActionConfirm(context, ACTION_APPLY);
                        }
                    }
                }
                break;
        }
    }

    /**
     * The message is chosen by action code. Login is checked only on confirm: a logged-out user is
     * sent to LoginActivity instead of having the request made. Cancel does nothing.
     */
    private void showActionConfirm(Context context, final int action) {
        String message = null;
        if (action == ACTION_APPLY) {
            // The apply message already reports the submission as done, before the request is sent
            // on confirm.
            message = "您的申请已提交,申请结果会以\r\n系统消息的方式告知您";
        } else if (action == ACTION_LEAVE) {
            message = "您真的要退出家族吗？";
        } else if (action == ACTION_CANCEL_APPLY) {
            message = "您真的要退出申请吗？";
        }
        CommonUtils.showDialog(context, message, AppConstants.modeFirst, new CommonUtils.DialogCallback() {
            @Override
            public void confirm(String s) {
                if (ZalvoTiaApplication.currentUser != null) {
                    if (action == ACTION_APPLY) {
                        sendFamilyAction(ACTION_APPLY);
                    } else if (action == ACTION_LEAVE) {
                        sendFamilyAction(ACTION_LEAVE);
                    } else if (action == ACTION_CANCEL_APPLY) {
                        sendFamilyAction(ACTION_CANCEL_APPLY);
                    }
                } else {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
            }

            @Override
            public void cancle() {
            }
        });
    }

    /**
     * Needs a logged-in user with a non-empty token. All three actions send fid and token and
     * differ only in endpoint; without a token a toast is shown and nothing is sent.
     */
    private void sendFamilyAction(final int action) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        if (ZalvoTiaApplication.currentUser != null && !TextUtils.isEmpty(ZalvoTiaApplication.currentUser.getToken())) {
            String url = null;
            if (action == ACTION_APPLY) {
                url = "https://api.liveshow.example/family/family/appyfamily";
                params.put("fid", familyId);
                params.put("token", ZalvoTiaApplication.currentUser.getToken());
            } else if (action == ACTION_LEAVE) {
                url = "https://api.liveshow.example/family/family/leavefamily";
                params.put("fid", familyId);
                params.put("token", ZalvoTiaApplication.currentUser.getToken());
            } else if (action == ACTION_CANCEL_APPLY) {
                url = "https://api.liveshow.example/family/family/removeappyfamily";

                params.put("fid", familyId);
                params.put("token", ZalvoTiaApplication.currentUser.getToken());
            }
            client.getRequest(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Unlike the detail load, every action request asks for the loading dialog
                    // regardless of firstLoad.
                    showLoading();
                }

                @Override
                public void onSuccess(int i, Header[] headers, String responseString) {
                    Log.i(LOG_TAG, "responseString" + responseString);
                    hideLoading();
                    // A null body closes the dialog and changes no state.
                    if (responseString == null) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(responseString);
                        // optInt gives 0 when "code" is missing, which matches no branch, so
                        // nothing changes.
                        int resultCode = json.optInt("code");
                        // On success, applying marks the application as pending, leaving returns
                        // the button to the apply state, and cancelling clears the pending flag.
                        if (resultCode == 200) {
                            if (action == ACTION_APPLY) {
                                CommonUtils.showCustomToast("申请成功,审核中...");
                                rightButton.setText(R.string.family_exit_apply);
                                isApplying = true;
                            } else if (action == ACTION_LEAVE) {
                                resetApplyState();
                                CommonUtils.showCustomToast("退出家族成功");
                            } else if (action == ACTION_CANCEL_APPLY) {
                                rightButton.setText(R.string.family_apply_join);
                                isApplying = false;
                                CommonUtils.showCustomToast("取消申请成功");
                            }
                        }
                        // This check stands apart from the chain below. Each code still yields at
                        // most one toast, since every code appears only once.
                        if (resultCode == 5503) {
                            CommonUtils.showCustomToast("你已经是家族成员,不能申请家族");
                        }
                        if (resultCode == 5502) {
                            CommonUtils.showCustomToast("获取家族信息失败");
                        } else if (resultCode == 5504) {
                            CommonUtils.showCustomToast("正在申请的家族超过五个");
                        } else if (resultCode == 5505) {
                            CommonUtils.showCustomToast("已经申请过该家族");
                        } else if (resultCode == 5506) {
                            CommonUtils.showCustomToast("申请家族失败");
                        } else if (resultCode == 5999) {
                            CommonUtils.showCustomToast("家族已关闭");
                        } else if (resultCode == 5507) {
                            isApplying = false;
                            CommonUtils.showCustomToast("已经被拒绝!");
                            resetApplyState();
                        }
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "action response handling failed", e);
                        CommonUtils.showCustomToast("数据解析异常，请重试");
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                    hideLoading();
                    // On a failed request the flags and button label stay as they were.
                    CommonUtils.showCustomToast("网络连接超时，请重试");
                }
            });
        } else {
            ToastUtil.showToast(ZalvoTiaApplication.appContext, "未登录或状态异常,请退出重试!");
        }
    }

    /**
     * Only the label and hasFamily are reset; isManager and isApplying keep their values until the
     * next load.
     */
    private void resetApplyState() {
        rightButton.setText(R.string.family_apply_join);
        hasFamily = false;
    }

    /**
     * 显示加载对话框
     */
    public void showLoading() {
        // A dialog is created and shown only when none exists yet and the fragment is still
        // attached to an activity.
        if (loadingDialog == null && getActivity() != null) {
            loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "加载中...", true);
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载对话框
     */
    public void hideLoading() {
        // Safe to call when no dialog was ever created or it is already closed; the reference is
        // kept.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public String getFragmentTag() {

        // The same page name that onPause reports to StatisticsUtil.
        return "家族详情页";
    }
}
