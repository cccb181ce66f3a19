/*
 * Shows a family's member list with paged loading and lets the current user change a member's
 * grade or remove them through a dialog. Each resume resets to page 0 and rebuilds the list
 * adapter from the first response. Scrolling to the bottom while the list is idle fetches the next
 * page silently and appends it. Tapping a member stores it in selectedMember and opens a dialog
 * whose grade rows are built from the grade_select array; the chosen row index maps through
 * gradeValues to the grade sent to the server. kickOrSetHonor posts the change and on success
 * updates the adapter in place, while the user's own rank in memberType decides which grades are
 * selectable and which actions are refused locally.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.FamilyMemberAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.FamilyAuditDialogBean;
import com.ixvavel.sixninexiu.bean.FamilyMemberInfo;
import com.ixvavel.sixninexiu.bean.FamilyMemberResult;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.ixvavel.sixninexiu.login.ErrorCodes;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fragment state lives in fields shared by the scroll listener, the dialogs and the network
 * callbacks; the fragment also handles clicks on the search box itself.
 */
public class FamilyManagerMemberFragment extends BaseFragment implements
        View.OnClickListener {

    private static final String TAG = "FamilyManagerMemberFragment";
    private View rootView;
    private TextView titleView;
    private TextView rightView;
    private View loadingLayout;
    private NSHttpClient httpClient;
    private FamilyMemberAdapter memberAdapter;
    private StickyListHeadersListView memberListView;
    /**
     * Next page to request; reset to 0 on resume and advanced only after a page with data arrives.
     */
    private int pageIndex = 0;
    /**
     * Set by onScroll when the last row is on screen, then read when scrolling stops to decide
     * whether to fetch another page.
     */
    private boolean isScrolledToEnd;
    private String familyId;
    /**
     * The current user's rank, first parsed from the "mtype" argument; actions on members whose
     * mtype is equal or higher are refused, and the values 4, 5 and 6 change which dialog options
     * appear.
     */
    private int memberType;
    /**
     * Taken from memberAdapter.getMembers() after each load and indexed directly by the tapped row
     * position.
     */
    private List<FamilyMemberInfo> members;
    /**
     * Member last tapped; the dialog buttons and the response handler in kickOrSetHonor read it
     * after the request returns.
     */
    private FamilyMemberInfo selectedMember;
    /**
     * Index into gradeValues for the grade picked in the dialog; the initial 10 is replaced when a
     * dialog opens, before any request uses it.
     */
    private int selectedGradeIndex = 10;
    private String[] gradeNames;
    private UserBase currentUser;
    /**
     * Grade numbers in descending order built in initData: with five grade names it holds 5, 4, 3,
     * 2, 1, so index k stands for grade gradeNames.length minus k.
     */
    private List<Integer> gradeValues;
    /**
     * Rows of the grade dialog; cleared and refilled each time the dialog opens, and the dialog
     * adapter works on this same list object.
     */
    private List<FamilyAuditDialogBean> auditItems;
    private TextView searchView;// 搜索框
    /**
     * Static, so the value is shared by every instance: set by a successful 6-to-5 grade change in
     * kickOrSetHonor, then consumed in onResume, which drops memberType to 5.
     */
    public static boolean roleReset;
    /**
     * Static flag set in the same success path as roleReset; nothing in this class clears it.
     */
    public static boolean dataChanged;
    private LinearLayout searchLayout;
    /**
     * Grade labels from the adapter's getHonors(); a grade value v is displayed using the label at
     * index v - 1.
     */
    private List<String> gradeLabels;
    /**
     * False while a loadMembers request is in flight, so the scroll trigger cannot start
     * overlapping page requests.
     */
    private boolean canLoadMore = true;

    /**
     * onScroll records whether the last row is visible, and onScrollStateChanged fetches the next
     * page once the list comes to rest there.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires only at idle, not during a drag or fling, and only when no page request is
            // pending; the fetch is silent, so the loading overlay stays hidden.
            if (isScrolledToEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && canLoadMore) {
                loadMembers(pageIndex, familyId, true);
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // totalItemCount > 0 keeps an empty list from counting as scrolled to the end.
            // Example: rows 10 to 19 visible out of 20 gives 10 + 10 == 20, so the flag is set.
            if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                isScrolledToEnd = true;
            } else {
                isScrolledToEnd = false;
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initData runs here, after onCreateView has bound the views and before onResume issues
        // the first load that needs familyId and httpClient.
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the search box that onClick disables when it opens the search page, so it
        // works again once this screen returns.
        searchView.setEnabled(true);
        // After a successful 6-to-5 grade change the user is treated as rank 5 from then on; the
        // flag is cleared so this happens once.
        if (roleReset) {
            memberType = 5;
            roleReset = false;
        }
        // Every resume reloads from the first page with the overlay shown and replaces the
        // adapter, so changes made on other screens are picked up.
        pageIndex = 0;
        loadMembers(0, familyId, false);
    }

    /**
     * Requires arguments holding "fid" and a numeric string under "mtype"; Integer.valueOf throws
     * NumberFormatException for anything else.
     */
    private void initData() {
        pageIndex = 0;
        httpClient = NSHttpClient.create();
        Bundle bundle = getArguments();
        memberType = Integer.valueOf(bundle.getString("mtype"));
        familyId = bundle.getString("fid");
        currentUser = ZalvoTiaApplication.currentUser;
        gradeNames = getResources().getStringArray(R.array.grade_select);
        gradeValues = new ArrayList<Integer>();
        // Descending fill gives gradeValues.get(k) == gradeNames.length - k, the inverse of the
        // index computed in showManageDialog.
        for (int i = gradeNames.length; i > 0; i--) {
            gradeValues.add(i);
        }
        auditItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view comes from BaseFragment, and its children are bound right away, before
        // onActivityCreated reads the arguments.
        rootView = super.onCreateView(inflater, container,
                savedInstanceState);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText("管理成员");
        rightView = (TextView) rootView.findViewById(R.id.right_tv);
        rightView.setVisibility(View.GONE);
        searchView = (TextView) rootView.findViewById(R.id.family_search);
        searchView.setOnClickListener(this);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.family_search_ll);
        // The search row is hidden, but its click listener is still registered above.
        searchLayout.setVisibility(View.GONE);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        memberListView = (StickyListHeadersListView) rootView
                .findViewById(R.id.lv_content);
        // PauseOnScrollListener stops image loading while the user drags, though not while the
        // list flings, and forwards every scroll event to scrollListener, which drives paging.
        memberListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, false, scrollListener));
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rapid repeated taps are ignored so that only one dialog opens at a time.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // Row positions index members directly, so the list must already have been filled
                // by a page load before a tap.
                if (members.size() != 0) {
                    selectedMember = members.get(position);
                    showManageDialog(selectedMember.getMtype(), selectedMember.getUid());
                }
            }
        });
    }

    /**
     * Builds the per-member dialog with a grade picker and a kick action. currentGrade is the
     * tapped member's mtype and must parse as an int. The confirm and kick handlers read
     * selectedMember and selectedGradeIndex at the moment they are pressed, not when the dialog
     * opened.
     */
    private void showManageDialog(final String currentGrade, final String uid) {
        // auditItems is reused from the previous dialog, so its old rows are dropped first.
        if (auditItems != null) {
            auditItems.clear();
        }
        int width = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(),
                R.style.CustomBgTransparentDialog).create();
        // The dialog is shown before its window is sized and given content; the width is three
        // quarters of the display, for example 810 px on a 1080 px wide screen.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = 3 * width / 4;
        window.setAttributes(layoutParams);
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.family_manager_dialog_layout, null);
        window.setContentView(view);
        TextView contentView = (TextView) view.findViewById(R.id.family_manager_tv);
        contentView.setText("管理成员");
        TextView leaveView = (TextView) view.findViewById(R.id.family_manager_leave);
        leaveView.setText("踢出家族");
        if (getActivity() != null) {
            leaveView.setTextColor(getActivity().getResources().getColor(R.color.public_selece_textcolor));
        }
        final TextView confirmView = (TextView) view.findViewById(R.id.txt_standard_dialog_confirm);
        TextView cancelView = (TextView) view.findViewById(R.id.txt_standard_dialog_cancel);
        View lineView = view.findViewById(R.id.dialog_line);
        ListView dialogList = (ListView) view.findViewById(R.id.family_manager_listView);
        // Starts the selection on the member's current grade: with six grade names and
        // currentGrade "4" the index is 2, and gradeValues.get(2) is 4, so confirming without a
        // tap resends the same grade.
        selectedGradeIndex = gradeNames.length - Integer.parseInt(currentGrade);
        // For rank 4 only the kick action and cancel remain; the grade list, its divider and the
        // confirm button are hidden.
        if (memberType == 4) {
            dialogList.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            confirmView.setVisibility(View.GONE);
        } else {
            // Rows are created from the highest grade down, so auditItems.get(0) holds grade
            // gradeNames.length. Status 1 marks a greyed row with the no-choice icon, status 2 a
            // normal row, and status 3 the selected dot.
            for (int i = gradeNames.length; i > 0; i--) {
                FamilyAuditDialogBean fBean = new FamilyAuditDialogBean();
                // Rank 5 gets grades above 4 greyed; rank 6 gets grades above 5 greyed only when
                // the target member's mtype is below 5.
                if (memberType == 5 && i > 4) {
                    fBean.setDotStatus(1);
                    fBean.setFontStatus(1);
                    fBean.setIsClick(1);
                } else if (memberType == 6 && Integer.parseInt(selectedMember.getMtype()) < 5 && i > 5) {
                    fBean.setDotStatus(1);
                    fBean.setFontStatus(1);
                    fBean.setIsClick(1);
                } else {
                    fBean.setDotStatus(2);
                    fBean.setFontStatus(2);
                    fBean.setIsClick(2);
                }
                // The member's current grade starts with the selected dot, which overrides the dot
                // status set above but leaves the text colour and clickability unchanged.
                if (Integer.parseInt(currentGrade) == i) {
                    fBean.setDotStatus(3);
                }
                fBean.setSetGrade(gradeNames[i - 1]);
                auditItems.add(fBean);
            }
            final FamilyAuditDialogAdapter dialogAdapter = new FamilyAuditDialogAdapter(getActivity(), auditItems);
            dialogList.setAdapter(dialogAdapter);
            dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The tapped position becomes the gradeValues index used by the confirm button
                    // and by kickOrSetHonor.
                    selectedGradeIndex = position;
                    FamilyAuditDialogBean bean = auditItems.get(position);
                    // For ranks 5 and 6 every dot, including greyed ones, is reset before the
                    // tapped row is marked; for other ranks earlier marks stay in place.
                    if (memberType == 5) {
                        for (int i = 0; i < auditItems.size(); i++) {
                            auditItems.get(i).setDotStatus(2);
                        }
                    } else if (memberType == 6){
                        for (int i = 0; i < auditItems.size(); i++) {
                            auditItems.get(i).setDotStatus(2);
                        }
                    }
                    bean.setDotStatus(3);
                    dialogAdapter.notifyDataSetInvalidated();
                    dialogAdapter.notifyDataSetChanged();
                }
            });
        }
        // The kick flow asks for a second confirmation naming the member, and the rank check runs
        // only after that confirmation.
        leaveView.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             CommonUtils.showIconDialog(getActivity(), "确定", "取消", "您确定要将" + selectedMember.getNickname() + "踢出家族吗？", AppConstants.modeSecond, false, new CommonUtils.DialogCallback() {
                                                 @Override
                                                 public void confirm(String text) {
                                                     Log.i("onClick", "confirm1");
                                                     // With no current user nothing is sent and the outer
                                                     // dialog stays open.
                                                     if (currentUser != null) {
                                                         // Refuses when the target's mtype is equal to or
                                                         // above the user's rank, so a member of the same
                                                         // rank cannot be kicked either.
                                                         if (memberType <= Integer.parseInt(selectedMember.getMtype())) {
                                                             CommonUtils.showCustomToast("不能设踢除自己或高于自己的成员");
                                                         } else {
                                                             kickOrSetHonor(false, uid);
                                                         }
                                                         // The outer dialog closes whether the kick was sent
                                                         // or refused.
                                                         dialog.dismiss();
                                                     }
                                                 }

                                                 @Override
                                                 public void cancle() {

                                                 }
                                             });
                                         }
                                     }

        );
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three outcomes: refuse on rank, ask again when a rank-6 user gives grade 6 to a
                // rank-5 member, or otherwise send at once.
                if (currentUser != null) {
                    if (memberType <= Integer.parseInt(selectedMember.getMtype())) {
                        CommonUtils.showCustomToast("不能设置自己或高于自己的成员");
                    } else if (memberType == 6 && Integer.parseInt(selectedMember.getMtype()) == 5 && gradeValues.get(selectedGradeIndex) == 6) {
                        // This confirmation is asynchronous: the outer dialog is dismissed below
                        // straight away, and the request goes out only if this second dialog is
                        // confirmed, using selectedGradeIndex at that moment.
                        CommonUtils.showIconDialog(getActivity(), "确定", "取消", "当前操作将转让族长身份,此操作不可逆转,是否确认操作？", AppConstants.modeSecond, false, new CommonUtils.DialogCallback() {
                            @Override
                            public void confirm(String text) {
                                kickOrSetHonor(true, uid);
                            }

                            @Override
                            public void cancle() {

                            }
                        });
                    } else {
                        kickOrSetHonor(true, uid);
                    }

                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts either a grade change (isHonor true) or a kick for uid. The user's token goes in the
     * query string, and fid and uid go in the form parameters. currentUser must be non-null, which
     * both callers check first.
     */
    private void kickOrSetHonor(final boolean isHonor, String uid) {
        NSRequestParams params = new NSRequestParams();
        String url;
        if (isHonor) {
            url = "https://api.liveshow.example/family/familyManage/setMembersHonor?token=" + currentUser.getToken();
            params.put("fid", familyId);
            // Example: selectedGradeIndex 1 with six grades sends type "5".
            params.put("type", String.valueOf(gradeValues.get(selectedGradeIndex)));
            params.put("uid", uid);
        } else {
            url = "https://api.liveshow.example/family/familyManage/kickoutFamily?token=" + currentUser.getToken();
            params.put("fid", familyId);
            params.put("uid", uid);
        }
        httpClient.postRequest(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                // The overlay shown in onStart is hidden here and in onFailure, so both outcomes
                // clear it.
                loadingLayout.setVisibility(View.GONE);
                if (responseString != null) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        // optInt gives 0 when code is absent, which reaches the generic error
                        // branch; getString throws when message is absent, which lands in the
                        // catch block.
                        int code = object.optInt("code");
                        String message = object.getString("message");
                        if (code == 200) {
                            if (isHonor) {
                                // Repeats the second-confirmation condition: the target gets
                                // change type 3, and the user drops to rank 5 both here and,
                                // through roleReset, on the next resume.
                                if (memberType == 6 && Integer.parseInt(selectedMember.getMtype()) == 5 && gradeValues.get(selectedGradeIndex) == 6) {
                                    // The label is looked up as gradeLabels.get(value - 1), so
                                    // grade 6 uses index 5.
                                    memberAdapter.changeMemberType(selectedMember, 3, String.valueOf(gradeValues.get(selectedGradeIndex)), gradeLabels.get(gradeValues.get(selectedGradeIndex) - 1));
                                    roleReset = true;
                                    memberType = 5;
                                    dataChanged = true;
                                } else {
                                    // Any other successful grade change updates the row with
                                    // change type 2 and the new grade and label.
                                    memberAdapter.changeMemberType(selectedMember, 2, String.valueOf(gradeValues.get(selectedGradeIndex)), gradeLabels.get(gradeValues.get(selectedGradeIndex) - 1));
                                }
                            } else {
                                // A successful kick uses change type 1 with an empty grade and
                                // label.
                                memberAdapter.changeMemberType(selectedMember, 1, "", "");
                            }
                        } else if (code == 5003) {// 长老数量已达上限
                            CommonUtils.showCustomToast("长老数量已达上限,不能超过3人！");
                        } else if (code == 401) {
                            CommonUtils.showCustomToast("此成员已被其他管理踢除了!!!");
                        } else if (code == 403) {
                            CommonUtils.showCustomToast("操作重复!!!");
                        } else if (code == 6021) {
                            CommonUtils.showCustomToast("此成员已被其他管理踢除了!!!");
                        } else {
                            // Any other code goes to the shared error dialog along with the
                            // server's message.
                            ErrorCodes.showErrorDialog(getActivity(), code,
                                    message, null);
                        }
                    } catch (Exception e) {
                        // Malformed JSON, a missing message field, or an exception during the
                        // adapter update all end up here.
                        CommonUtils.showCustomToast("设置失败");
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                CommonUtils.showCustomToast("网络连接超时，请重试");
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches one page of members for fid. Page 0 replaces the adapter and later pages append to
     * it; silentRefresh keeps the loading overlay hidden and is used by scroll paging.
     */
    private void loadMembers(final int page, final String fid, final boolean silentRefresh) {
        // Cleared before the request and set again when it succeeds or fails, so scrolling can
        // retry a failed page.
        canLoadMore = false;
        NSRequestParams params = new NSRequestParams();
        params.put("fid", fid);
        params.put("page", String.valueOf(page));
        // The token is added only when a user is set; without one the request is still sent.
        if (currentUser != null) {
            params.put("token", currentUser.getToken());
        }
        httpClient.getRequest("https://api.liveshow.example/family/family/getFamilyMember", params,
                new BaseJsonHttpResponseHandler<FamilyMemberResult>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!silentRefresh) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected FamilyMemberResult parseResponse(
                            String responseString, boolean isFailure)
                            throws Throwable {
                        // Parsing is delegated so that any exception becomes a null result, which
                        // arrives in onSuccess instead of being thrown from parseResponse.
                        return parseResult(responseString, isFailure);
                    }

                    protected FamilyMemberResult parseResult(
                            String responseString, boolean isFailure) {
                        try {
                            Gson gson = new Gson();
                            FamilyMemberResult result = null;
                            // An empty body also yields null, which onSuccess reports as having no
                            // members.
                            if (!TextUtils.isEmpty(responseString)) {
                                result = gson.fromJson(responseString,
                                        FamilyMemberResult.class);
                            }
                            return result;
                        } catch (Exception e) {
                            return null;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, FamilyMemberResult response) {
                        if (response != null) {
                            if (page == 0 && response.getData() != null) {
                                // Page 0 without data falls through to the check used by later
                                // pages.
                                response.getData().handlerResult();
                                // When the fragment is detached the adapter is not rebuilt, and
                                // members and gradeLabels keep their previous values.
                                if(getActivity() != null) {
                                    memberAdapter = new FamilyMemberAdapter(getActivity(),
                                            response, true);
                                    // Refreshed from the new adapter so that row taps and label
                                    // lookups match what is shown.
                                    members = memberAdapter.getMembers();
                                    gradeLabels = memberAdapter.getHonors();
                                    memberListView.setAdapter(memberAdapter);
                                }
                            } else {
                                // Later pages append honors and members to the existing adapter,
                                // which must already exist from a page-0 load.
                                if (response.getData() != null) {
                                    response.getData().handlerResult();
                                    if (response.getData().getHonor() != null) {
                                        memberAdapter.addHonors(response.getData().getHonor());
                                    }
                                    if (response.getData().getMember() != null) {
                                        memberAdapter.addMembers(response.getData().getMember());
                                        members = memberAdapter.getMembers();
                                        gradeLabels = memberAdapter.getHonors();
                                    }
                                } else {
                                    CommonUtils.showCustomToast("没有家族成员！");
                                }
                            }
                        } else {
                            CommonUtils.showCustomToast("没有家族成员！");
                        }
                        if (!silentRefresh) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        canLoadMore = true;
                        // The page counter advances only when a page with data arrived, so an
                        // empty or unparseable page is requested again on the next load.
                        if (response != null && response.getData() != null) {
                            pageIndex++;
                        }
                        // Cleared so the list has to report reaching the end again before the next
                        // page is fetched.
                        isScrolledToEnd = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          FamilyMemberResult errorResponse) {
                        // Reopens paging without advancing pageIndex, so the same page is
                        // requested on the next attempt.
                        canLoadMore = true;
                        if (!silentRefresh) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        CommonUtils.showCustomToast("网络连接超时，请重试");
                    }
                });
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        // Supplies the member-list layout, inflated without a parent.
        return inflater.inflate(R.layout.family_member_layout, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A View can have only one parent, so detaching the held rootView lets the same object be
        // attached again later.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void onClick(View view) {
        // The search box is the only view registered with this listener.
        if (view.getId() == R.id.family_search) {
            if (getActivity() == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), SubPageActivity.class);
            // SubPageActivity receives the fragment class to show plus a bundle using the same
            // "fid" and "mtype" keys that initData reads; mtype carries the current, possibly
            // lowered, memberType as a string.
            intent.putExtra("CLASSFRAMENT", FamilyMemberSearchFragment.class);// 点击跳转到成员搜索页面
            Bundle bundle = new Bundle();
            bundle.putString("fid", familyId);
            bundle.putString("mtype", "" + memberType);
            intent.putExtra("bundle", bundle);
            getActivity().startActivity(intent);
            // Disabled after launching to block a second launch; onResume enables it again.
            searchView.setEnabled(false);
        }
    }

    /**
     * Renders the grade dialog rows from FamilyAuditDialogBean dot, font and click statuses. It
     * keeps the list it was given, so changes to auditItems appear after notifyDataSetChanged.
     */
    class FamilyAuditDialogAdapter extends BaseAdapter {
        Context context;
        List<FamilyAuditDialogBean> items;

        public FamilyAuditDialogAdapter(Context context,
                                        List<FamilyAuditDialogBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            // New rows are inflated with their child views cached in a ViewHolder tag; recycled
            // rows reuse those cached lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.family_manager_audit_dialog_item, null);
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.family_dialog_item);
                holder.dotView = (ImageView) view.findViewById(R.id.dot);
                holder.gradeView = (TextView) view.findViewById(R.id.setGrade);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            holder.gradeView.setText(items.get(items.size() - 1 - position).getSetGrade());
            FamilyAuditDialogBean bean = items.get(position);
            // Dot statuses 1, 2 and 3 map to the no-choice, default and chosen icons; any other
            // value leaves a recycled row's previous icon.
            if (bean.getDotStatus() == 1) {
                holder.dotView.setImageResource(R.drawable.choice_no);
            } else if (bean.getDotStatus() == 2) {
                holder.dotView.setImageResource(R.drawable.choice_default);
            } else if (bean.getDotStatus() == 3) {
                holder.dotView.setImageResource(R.drawable.choice);
            }
            // Font status 1 greys the text and 2 uses the normal colour; colours come from
            // getActivity(), so the fragment must be attached while rows are drawn.
            if (bean.getFontStatus() == 1) {
                holder.gradeView.setTextColor(getActivity().getResources().getColor(R.color.family_dialog_item_grey));
            } else if (bean.getFontStatus() == 2) {
                holder.gradeView.setTextColor(getActivity().getResources().getColor(R.color.family_tv_color));
            }
            // Click status 1 makes the row layout clickable and focusable, and any other value
            // clears both.
            if (bean.getIsClick() == 1) {
                holder.itemLayout.setClickable(true);
                holder.itemLayout.setFocusable(true);
            } else {
                holder.itemLayout.setClickable(false);
                holder.itemLayout.setFocusable(false);
            }
            return view;
        }

        /**
         * Cached child views of one dialog row, stored as the row view's tag.
         */
        class ViewHolder {
            LinearLayout itemLayout;
            TextView gradeView;
            ImageView dotView;
        }
    }
}
