/*
 * Searches one family's members by keyword, shows the results page by page in a sticky-header
 * list, and lets the current user change a member's grade or remove them through a dialog.
 * initData reads the family id and the user's own rank from the arguments, while the search button
 * and the Enter key clear the list and call searchMembers for page 0. The scroll listener asks for
 * later pages when the list stops at its bottom while idle is true. Tapping a row stores
 * selectedMember and opens showMemberDialog, which fills auditItems and calls sendMemberAction. On
 * success sendMemberAction updates that member's row through memberAdapter. selectedMember,
 * selectedGradeIndex, memberType, page and idle are the state these steps share.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FamilyMemberAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.FamilyAuditDialogBean;
import com.ixvavel.sixninexiu.bean.FamilyMemberInfo;
import com.ixvavel.sixninexiu.bean.FamilyMemberResult;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.ixvavel.sixninexiu.login.ErrorCodes;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**家族成员搜索
 */

public class FamilyMemberSearchFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = "FamilyManagerMemberSearchFragment";
    private View rootView;
    private TextView titleView;
    private TextView rightTextView;
    private View loadingView;
    private TextView memberButton;//成员按钮
    private FamilyMemberAdapter memberAdapter;
    private EditText searchInput;//搜索内容
    private NSHttpClient httpClient;
    private LinearLayout searchLayout;
    private RelativeLayout searchBarLayout;
    private StickyListHeadersListView memberListView;
    private String[] gradeNames;
    private UserBase currentUser;
    private int page=0;
    private List<FamilyMemberInfo> members;
    private String familyId;
    private FamilyMemberInfo selectedMember;
    /**
     * Current user's rank in the family, read from the "mtype" argument; a higher number is a
     * higher rank, since any action on a member whose mtype is equal or higher is refused, and
     * values 4, 5 and 6 change which dialog choices are offered.
     */
    private int memberType;
    // 当前是否处于空闲可请求状态
	private boolean idle = true;
	// 判断列表是否到底 ，到底自动加载下一页
	private boolean atListEnd = false;
	private String keyword;
    /**
     * Grade values in descending order, from gradeNames.length down to 1; with six names it holds
     * 6,5,4,3,2,1, so index 0 is the highest grade and auditItems uses the same order.
     */
    private List<Integer> gradeValues;
    private List<FamilyAuditDialogBean> auditItems;
    /**
     * Index into gradeValues and auditItems for the grade chosen in the dialog, for example index
     * 1 picks grade 5 when there are six grades.
     */
    private int selectedGradeIndex;
    /**
     * Honor labels taken from memberAdapter after each search; sendMemberAction looks one up by
     * grade value minus one, so grade 6 reads index 5.
     */
    private List<String> gradeLabels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the soft keyboard to be shown when the window takes focus, so the user can type
        // a search at once.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        page=0;
        httpClient = NSHttpClient.create();
        Bundle arguments = this.getArguments();
        this.familyId=arguments.getString("fid");//用户家族id
        this.currentUser = ZalvoTiaApplication.currentUser;
        // Both arguments are required; a missing or non-numeric "mtype" makes parseInt throw,
        // which stops setup here.
        this.memberType=Integer.parseInt(arguments.getString("mtype"));//用户家族权限
        gradeNames = getResources().getStringArray(R.array.grade_select);
        gradeValues=new ArrayList<Integer>();
        // Fills gradeValues from high to low; for example three grade names give 3,2,1.
        for (int i = gradeNames.length; i > 0; i--) {
            gradeValues.add(Integer.valueOf(i));
        }
        // One list is reused by every dialog; showMemberDialog clears and refills it each time.
        auditItems=new ArrayList<FamilyAuditDialogBean>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews(rootView);
        return rootView;
    }

    /** 初始化布局 */
	private void initViews(View rootView) {
        titleView=(TextView) rootView.findViewById(R.id.title);
        titleView.setText("管理成员");
        rightTextView=(TextView) rootView.findViewById(R.id.right_tv);
        rightTextView.setVisibility(View.GONE);
        searchLayout=(LinearLayout) rootView.findViewById(R.id.family_search_ll);
        searchLayout.setVisibility(View.VISIBLE);
        searchInput=(EditText) rootView.findViewById(R.id.family_search_input);
        memberButton=(TextView) rootView.findViewById(R.id.family_member_btn);
        searchBarLayout=(RelativeLayout) rootView.findViewById(R.id.family_search_rl);
        searchBarLayout.setVisibility(View.GONE);
        memberButton.setOnClickListener(this);
        loadingView = rootView.findViewById(R.id.loading_layout);
        memberListView=(StickyListHeadersListView) rootView.findViewById(R.id.lv_content);
        // PauseOnScrollListener pauses image loading while the list is being scrolled, but not
        // during a fling, and passes every scroll event on to scrollListener, which drives paging.
        memberListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,
				false,scrollListener));
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CommonUtils.isFastClick600()){
                    return;
                }
                //此接口为成员点击接口
                if (members.size()!=0){
                    // Kept in a field because the dialog buttons, the confirmation callbacks and
                    // the response handler in sendMemberAction all read this member later.
                    selectedMember=members.get(position);
                    showMemberDialog(selectedMember.getMtype(), selectedMember.getUid());
                }
            }
        });
        //设置键盘回车事件
        searchInput.setOnKeyListener(new View.OnKeyListener() {           //监听Enter键
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter starts a search; the key-up falls through and returns
                // false, so one press does not search twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_DOWN == event.getAction()) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    // Moving focus to the button takes it away from the input after the keyboard
                    // is hidden.
                    memberButton.requestFocus();
                    // The list is cleared only after the fast-click check. A blocked repeat
                    // leaves the list as it is.
                    if(!CommonUtils.isFastClick600()){
                        clearMemberList();
                        searchMembers(0, familyId, false);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    //编辑成员弹框
    private void showMemberDialog(String mtype, final String uid){
        // auditItems is shared across dialogs, so the rows of the last dialog must be dropped
        // before new ones are added.
        if (auditItems!=null){
            auditItems.clear();
        }
        int windowWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(),R.style.CustomBgTransparentDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // For example a 1080-pixel-wide display gives a dialog 810 pixels wide.
        lp.width = windowWidth * 3 / 4;
        window.setAttributes(lp);
        //窗体宽度设置为屏幕宽度的3/4
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.family_manager_dialog_layout, null);
        window.setContentView(dialogView);
        TextView manageGrade=(TextView) dialogView.findViewById(R.id.family_manager_tv);
        manageGrade.setText("管理成员");
        final TextView leave=(TextView) dialogView.findViewById(R.id.family_manager_leave);
        leave.setText("踢出家族");
        final TextView cancel=(TextView) dialogView.findViewById(R.id.txt_standard_dialog_cancel);
        final TextView confirm=(TextView) dialogView.findViewById(R.id.txt_standard_dialog_confirm);
        View lineView=dialogView.findViewById(R.id.dialog_line);
        final ListView listView=(ListView) dialogView.findViewById(R.id.family_manager_listView);//展示信息

        //对话框不同字段和部分功能处理
        selectedGradeIndex=(this.gradeNames.length-Integer.parseInt(mtype));
        // Rank 4 sees only the remove action, and the rank check in its callback still applies.
        if (memberType==4){//等级为4时只保留踢出功能
            listView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            confirm.setVisibility(View.GONE);
        }else{
            // Builds one row per grade from highest to lowest, so row position p stands for grade
            // gradeNames.length-p, matching gradeValues index p.
            for (int i=this.gradeNames.length;i>0;i--){
                FamilyAuditDialogBean dialogBean=new FamilyAuditDialogBean();
                // Status 1 greys a row's dot and text and makes its layout clickable; rank 5
                // cannot give grades above 4, and rank 6 cannot give grades above 5 to a member
                // below rank 5, so only a rank-5 member can be given grade 6.
                if (memberType==5&&i>4){//不可设置的等级置灰
                    dialogBean.setDotStatus(1);
                    dialogBean.setFontStatus(1);
                    dialogBean.setIsClick(1);
                }else if (memberType==6&&Integer.parseInt(selectedMember.getMtype())<5&&i>5){//不可设置的等级置灰
                    dialogBean.setDotStatus(1);
                    dialogBean.setFontStatus(1);
                    dialogBean.setIsClick(1);
                }else{
                    dialogBean.setDotStatus(2);
                    dialogBean.setFontStatus(2);
                    dialogBean.setIsClick(2);
                }

                // The member's current grade gets the selected dot (status 3) even on a greyed
                // row, while its text colour and clickability stay as set above.
                if (Integer.parseInt(mtype)==i){//选中成员当前等级
                    dialogBean.setDotStatus(3);
                }
                dialogBean.setSetGrade(gradeNames[i-1]);
                auditItems.add(dialogBean);
            }
            // The adapter keeps a reference to auditItems, so changes to the beans below appear
            // once it is told to redraw.
            final FamilyAuditAdapter dialogAdapter=new FamilyAuditAdapter(getActivity(),auditItems);
            listView.setAdapter(dialogAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //这里点击只改变自己点击的值
                    selectedGradeIndex=position;//被点中的位置
                    FamilyAuditDialogBean currItem=auditItems.get(position);

                    // For ranks 5 and 6 every dot, including those of greyed rows, is reset to
                    // unselected before the tapped row is marked, so only one row shows as chosen;
                    // text colour and clickability are not touched.
                    if (memberType==5){
                        for (int i=0;i<auditItems.size();i++){
                            auditItems.get(i).setDotStatus(2);//取消选中
                        }
                    }else if (memberType==6){
                        for (int i=0;i<auditItems.size();i++){
                            auditItems.get(i).setDotStatus(2);//取消选中
                        }
                    }

                    currItem.setDotStatus(3);//选中
                    dialogAdapter.notifyDataSetInvalidated();
                    dialogAdapter.notifyDataSetChanged();

                }
            });
        }


        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The removal is confirmed in a second dialog; the outer dialog closes only when
                // that confirmation passes its current-user check.
                CommonUtils.showDialogHideSecondButton(getActivity(),"确定","取消","您确定要将"+selectedMember.getNickname()+"踢出家族吗？",AppConstants.modeFirst,false,new CommonUtils.DialogCallback() {
                    @Override
                    public void confirm(String text) {
                        if (currentUser!=null){
                            // Only a strictly higher rank may remove a member; for example a
                            // rank-5 user tapping a rank-5 member gets the warning and no request
                            // is sent.
                            if (memberType<=Integer.parseInt(selectedMember.getMtype())){//级别不够
                                CommonUtils.showCustomToast("级别不够");
                            }else{
                                sendMemberAction(false,uid);
                            }
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void cancle() {

                    }
                });
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The same rule as removal applies: the user's rank must be above the member's
                // current rank.
                if (currentUser!=null){
                    if (memberType<=Integer.parseInt(selectedMember.getMtype())){//级别不够
                        CommonUtils.showCustomToast("不能设置自己或高于自己的成员");
                    }else{
                        //转让族长身份需要二次确认
                        if (memberType==6&&Integer.parseInt(selectedMember.getMtype())==5&&gradeValues.get(selectedGradeIndex)==6){
                            CommonUtils.showDialogHideSecondButton(getActivity(),"确定","取消","当前操作将转让族长身份,此操作不可逆转,是否确认操作？",AppConstants.modeSecond,false,new CommonUtils.DialogCallback() {
                                @Override
                                public void confirm(String text) {
                                    sendMemberAction(true,uid);
                                }

                                @Override
                                public void cancle() {

                                }
                            });
                        }else{
                            sendMemberAction(true,uid);//设置等级
                        }
                    }
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts either a grade change or a removal for one member. On success it updates the member's
     * row in memberAdapter; on failure it maps known result codes to toasts. The token always
     * comes from the application's current user.
     */
    private void sendMemberAction(final boolean setHonor,final String uid) {
        String url;
        NSRequestParams params = new NSRequestParams();
        //setHonor为true设置等级，false踢出家族
        if (setHonor){
            url="https://api.liveshow.example/family/familyManage/setMembersHonor?token=" + ZalvoTiaApplication.currentUser.getToken();
            params.put("fid", familyId);
            // Sends the grade value, not the list index; for example index 1 sends "5".
            params.put("type", String.valueOf(gradeValues.get(selectedGradeIndex).intValue()));
            params.put("uid", uid);
        }else{
            url="https://api.liveshow.example/family/familyManage/kickoutFamily?token=" + ZalvoTiaApplication.currentUser.getToken();
            params.put("fid", familyId);
            params.put("uid", uid);
        }
        httpClient.postRequest(url, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                Log.i("onClick", "confirm5  onStart");
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int code, Header[] headers, String responseBody) {
                loadingView.setVisibility(View.GONE);
                // A null body only hides the loading view, with no message shown.
                if (responseBody != null) {
                    try {
                        JSONObject obj = new JSONObject(responseBody);
                        // optInt gives 0 when "code" is absent, but getString throws when
                        // "message" is absent, so such a response lands in the catch and shows the
                        // failure toast even when code is 200.
                        int resultCode = obj.optInt("code");
                        String message = obj.getString("message");

                        if (resultCode == 200) {
                            //设置权限
                            if (setHonor){
                                // After a handover the user is no longer rank 6: the row is
                                // updated with mode 3, two static flags on
                                // FamilyManagerMemberFragment are set, and memberType drops to 5,
                                // so later dialogs apply the rank-5 limits.
                                if (memberType==6&&Integer.parseInt(selectedMember.getMtype())==5&&gradeValues.get(selectedGradeIndex)==6){
                                    memberAdapter.changeMemberType(selectedMember,3,String.valueOf(gradeValues.get(selectedGradeIndex)),gradeLabels.get(gradeValues.get(selectedGradeIndex)-1));
                                    FamilyManagerMemberFragment.roleReset=true;
                                    memberType=5;
                                    FamilyManagerMemberFragment.dataChanged=true;
                                }else{
                                    // An ordinary grade change passes mode 2 with the new grade
                                    // and its label; for grade 3 the label is gradeLabels.get(2).
                                    memberAdapter.changeMemberType(selectedMember,2,String.valueOf(gradeValues.get(selectedGradeIndex)),gradeLabels.get(gradeValues.get(selectedGradeIndex)-1));
                                }
                            }else{
                                // A removal passes mode 1 with empty grade and label.
                                memberAdapter.changeMemberType(selectedMember,1,"","");
                            }
                        }else{
                            // Codes 5003, 401, 403 and 6021 get fixed toasts, with 401 and 6021
                            // sharing one message; any other code goes to the shared error dialog
                            // with the server's message.
                            if (resultCode==5003){
                                CommonUtils.showCustomToast("长老数量已达上限,不能超过3人！");
                            }else if(resultCode==401){
                                CommonUtils.showCustomToast("此成员已被其他管理踢除了！！！");
                            }else if(resultCode==403){
                                CommonUtils.showCustomToast("此成员已被其他管理设置了！！！");
                            }else if(resultCode==6021){
                                CommonUtils.showCustomToast("此成员已被其他管理踢除了！！！");
                            }else{
                                ErrorCodes.showErrorDialog(getActivity(),resultCode,message,null);
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.showCustomToast("设置失败");
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
                    CommonUtils.showCustomToast("网络连接超时，请重试");
                    loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Every search sets idle to false first. Any response, successful or failed, sets it back to
     * true, and the scroll listener asks for the next page only while idle is true. A failed
     * request therefore lets the next scroll try the same page again.
     */
    private void searchMembers(final int pageNum, String fid, final boolean loading){
        idle = false;
        // The keyword is read from the input on every call, including scroll loads, so a later
        // page uses whatever text the box holds at that moment.
        keyword=searchInput.getText().toString();
        // A keyword shorter than two characters returns before any request, leaving idle false, so
        // scroll loading stays blocked until a later search sends a request and gets a response.
        if (keyword.length()<2){
            ToastUtil.showToast(getActivity(), "输入不能少于2个字");
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("fid", fid);
        params.put("content", keyword);
        params.put("page", String.valueOf(pageNum));
        // The token is sent only when both this fragment's copy of the user and the application's
        // current user are set.
        if (currentUser!=null && ZalvoTiaApplication.currentUser!=null){
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        httpClient.getRequest("https://api.liveshow.example/family/family/searchFamilyMember", params, new BaseJsonHttpResponseHandler<FamilyMemberResult>() {
            @Override
            protected FamilyMemberResult parseResponse(String rawJsonData, boolean isFailure) {
                FamilyMemberResult fmr=null;
                try {
                    Gson gson = new Gson();
                    if (!TextUtils.isEmpty(rawJsonData)) {
                        fmr = gson.fromJson(rawJsonData,
                                FamilyMemberResult.class);
                    }
                }catch (Exception e){}
                return fmr;
            }

            @Override
            public void onStart() {
                super.onStart();
                // Scroll loads pass loading=true, so the full-screen loading view appears only for
                // searches started by the user.
                if (!loading){
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String response,
                                  FamilyMemberResult fmr) {
                if (fmr!=null&&fmr.getData()!=null){
                    // Page 0 replaces the list: the first search creates the adapter and attaches
                    // it, later searches swap its members, and both take members and gradeLabels
                    // back from the adapter.
                    if (pageNum==0){
                        fmr.getData().handlerResult();
                        // If the fragment has lost its activity, the page-0 result is dropped, but
                        // idle and page are still updated below.
                        if (getActivity()!=null){
                            if (memberAdapter==null){//第一次加载

                                memberAdapter =new FamilyMemberAdapter(getActivity(),fmr,true);
                                members=memberAdapter.getMembers();
                                gradeLabels=memberAdapter.getHonors();
                                memberListView.setAdapter(memberAdapter);
                            }else{//不是第一次加载
                                memberAdapter.setMembers(fmr.getData().getMember());
                                members=memberAdapter.getMembers();
                                gradeLabels=memberAdapter.getHonors();
                                if (getActivity()!=null){
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (memberAdapter!=null){
                                                memberAdapter.notifyDataSetChanged();

                                            }
                                        }
                                    });
                                }
                            }

                        }
                    }else{
                        // Page 0 relies on the getData() check above. Later pages check
                        // getData(), its honors and its members separately before merging.
                        if (fmr.getData()!=null){
                            // Later pages go through handlerResult before their honors and members
                            // are appended to the adapter, in the same way as page 0.
                            fmr.getData().handlerResult();//处理数据
                            if (fmr.getData().getHonor()!=null){
                                memberAdapter.addHonors(fmr.getData().getHonor());
                            }
                            if (fmr.getData().getMember()!=null){
                                memberAdapter.addMembers(fmr.getData().getMember());
                                members=memberAdapter.getMembers();
                                gradeLabels=memberAdapter.getHonors();

                            }
                        }
                    }
                }else{
                    // Only an empty first page shows the "no members found" toast; an empty later
                    // page is silent.
                    if (pageNum==0){
                        CommonUtils.showCustomToast("未找到家族成员！");
                    }
                }
                if (!loading){
                    loadingView.setVisibility(View.GONE);
                }

                // These run after any successful response. A page with data moves page to one past
                // the page just requested, which the next scroll then asks for; an empty or
                // unparseable page is asked for again.
                idle = true;
                // For example, page 0 with data sets page to 1 and the next scroll asks for page
                // 1; if page 1 comes back empty, page stays 1.
                page = fmr!=null&&fmr.getData()!=null ? pageNum + 1 : pageNum;
                // Cleared so that another load needs onScroll to report the bottom again after
                // this response.
                atListEnd = false;
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2,
                                  String arg3, FamilyMemberResult arg4) {
                // A failure leaves page unchanged, so the next scroll at the bottom requests the
                // same page.
                idle = true;
                if (!loading){
                    loadingView.setVisibility(View.GONE);
                }
                CommonUtils.showCustomToast("网络连接超时，请重试");
            }

        });
    }

    /**
     * onScroll records whether the last item is visible; onScrollStateChanged loads the next page
     * only when scrolling stops at the bottom and no request is pending.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (atListEnd && scrollState == SCROLL_STATE_IDLE && idle) {
                searchMembers(page,familyId,true);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // 判断是否滚动到底部
            if (totalItemCount>0&&(firstVisibleItem + visibleItemCount == totalItemCount)) {
                atListEnd = true;
            } else {
                atListEnd = false;
            }
        }
    };


    //权限适配
    class FamilyAuditAdapter extends BaseAdapter{
        Context context;
        List<FamilyAuditDialogBean> items;

        /**
         * Holds the caller's list by reference, so later changes to auditItems show after
         * notifyDataSetChanged.
         */
        public FamilyAuditAdapter(Context context,List<FamilyAuditDialogBean> items){
            this.context=context;
            this.items=items;
        }
        @Override
        public int getCount() {
            if (items !=null){
                return items.size();
            }else{
                return 0;
            }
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
            ViewHolder holder ;
            // Recycled row views keep their ViewHolder in the tag, so findViewById runs only once
            // per row view.
            if (convertView==null){
                holder = new ViewHolder();
                convertView= LayoutInflater.from(context).inflate(R.layout.family_manager_audit_dialog_item, null);
                holder.itemLayout=(LinearLayout) convertView.findViewById(R.id.family_dialog_item);
                holder.dotView=(ImageView) convertView.findViewById(R.id.dot);
                holder.gradeText=(TextView) convertView.findViewById(R.id.setGrade);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The label is read from the mirrored index while the dot and colours below come from
            // position; with six rows, row p shows gradeNames[p] while its status belongs to grade
            // 6-p.
            holder.gradeText.setText(items.get(items.size()-1-position).getSetGrade());

            FamilyAuditDialogBean dialogBean=items.get(position);
            // Status 1 is unavailable, 2 unselected and 3 selected; any other value keeps the
            // image the recycled view already had.
            if (dialogBean.getDotStatus()==1){
                holder.dotView.setImageResource(R.drawable.choice_no);//不可选
            }else if (dialogBean.getDotStatus()==2){
                holder.dotView.setImageResource(R.drawable.choice_default);//未选中
            }else if (dialogBean.getDotStatus()==3){
                holder.dotView.setImageResource(R.drawable.choice);//选中
            }
            if (dialogBean.getFontStatus()==1){
                holder.gradeText.setTextColor(getActivity().getResources().getColor(R.color.family_dialog_item_grey));
            }else if(dialogBean.getFontStatus()==2){
                holder.gradeText.setTextColor(getActivity().getResources().getColor(R.color.family_tv_color));
            }
            // Greyed rows get a clickable, focusable layout, which takes the touch itself, so the
            // list's item click listener is not called for them.
            if (dialogBean.getIsClick()==1){
                holder.itemLayout.setClickable(true);
                holder.itemLayout.setFocusable(true);
            }else{
                holder.itemLayout.setClickable(false);
                holder.itemLayout.setFocusable(false);
            }

            return convertView;
        }

        class ViewHolder{
            LinearLayout itemLayout;
            ImageView dotView;//对话框圆点
            TextView gradeText;
        }
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.family_member_layout, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes rootView from any parent that still holds it, since the field keeps the view
        // after it is destroyed.
        ViewGroup rootGroup = (ViewGroup) rootView.getParent();
        if (rootGroup != null) {
            rootGroup.removeView(rootView);
        }
    }

    /**
     * Description: 清除成员列表
     */
    private void clearMemberList() {
        // Before the first search there is no adapter and nothing to clear; the members field
        // still points to the old list until the next search replaces it.
        if (null != memberAdapter) {
            memberAdapter.setMembers(new ArrayList<FamilyMemberInfo>());
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.family_member_btn:
                // Unlike the Enter key path, a too-fast button press shows a toast instead of
                // being ignored silently.
                if (CommonUtils.isFastClick600()) {
                    ToastUtil.showToast(getActivity(), "操作太快，休息一下吧~");
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);//搜索后清除键盘
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                clearMemberList();
                memberButton.requestFocus();
                // Starts again from page 0 with the loading view shown; the page field is set
                // again when the response arrives.
                searchMembers(0, familyId, false);
                break;
        }
    }
}
