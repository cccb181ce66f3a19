/*
 * Shows a room's fan ranking as two swipeable lists, built from the "day" and "month" arrays of
 * one request. initViews builds both ListViews up front and hands them to a ViewPager whose tab
 * strip is a MagicIndicator. onActivityCreated then calls loadFans, which fills dayUsers and
 * monthUsers from the JSON reply, attaches adapters and decides whether the shared empty layout
 * shows. The firstLoad flag is shared between the page listener and the network callback, so the
 * empty layout is not touched on page changes until data has arrived.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FansRankAdapter2;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.LiveRoomView;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.magicindicator.MagicIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.MagicIndicatorHelper;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.UIUtil;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.NavigatorAdapter;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.ixvavel.sixninexiu.view.ColorFlipPagerTitleView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class FansRankFragment extends BroadcastFragment implements View.OnClickListener {
    private View rootView;
    private ViewPager viewPager;
    private LinearLayout emptyLayout;
    private TextView nowTab,monthTab;

    private Activity activity;
    /**
     * Stays true until the first successful reply; while true, page changes leave the empty layout
     * alone, because both lists are still empty during loading and would otherwise show the
     * no-data view.
     */
    private boolean firstLoad = true;
    private int selectedTab;
    private FansRankAdapter2 dayAdapter, monthAdapter;
    private ArrayList<ListView> listPages;
    /**
     * Created fresh in loadFans and filled from the reply; updateEmptyView reads them, so it must
     * not run before loadFans has assigned them.
     */
    private List<UserBase> dayUsers,monthUsers;
    private ListView dayListView,monthListView;
    private Context context;
    private LinearLayout fansLayout;

    private LiveRoomView dialogHelper;
    private View loadingView;
    private Dialog loadingDialog;
    private String roomId;

    /**
     * Tab titles for the navigator; their count drives the navigator's getCount, so they must line
     * up with pageViews index for index.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Prebuilt pages, day list at index 0 and month list at 1; the pager adapter adds and removes
     * these same instances instead of inflating new ones, and onClick and updateEmptyView rely on
     * this order.
     */
    private List<ListView> pageViews = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so initViews and the listeners it
        // registers run only once per fragment instance.
        if (rootView==null) {
            rootView=inflater.inflate(R.layout.mblive_more_fans, null);
            initViews(rootView);
        }
        return rootView;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView, so loadingView, viewPager and both list views
        // already exist when the callback uses them.
        loadFans();
    }

    private void initViews(View view) {
        // On any touch the root asks its parent not to intercept the gesture, so swipes reach the
        // ViewPager rather than an enclosing scrollable; returning false leaves normal handling of
        // the event unchanged.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        activity = getActivity();
        context = activity;
        fansLayout = (LinearLayout) view.findViewById(R.id.ll_fans);
        viewPager = (ViewPager) view.findViewById(R.id.mblive_fans_pager);
        loadingView = view.findViewById(R.id.loading_layout);
        // Both lists are inflated without a parent; they only join the hierarchy when the pager
        // adapter adds them.
        dayListView = (ListView) LayoutInflater.from(context).inflate(R.layout.mb_live_fans_listview, null);
        monthListView = (ListView) LayoutInflater.from(context).inflate(R.layout.mb_live_fans_listview, null);
        emptyLayout = (LinearLayout) view.findViewById(R.id.mb_live_fans_nodata);
        // Hidden until data arrives; updateEmptyView decides afterwards.
        emptyLayout.setVisibility(View.GONE);
        nowTab = (TextView) view.findViewById(R.id.mblive_fans_now);
        nowTab.setOnClickListener(this);
        monthTab = (TextView) view.findViewById(R.id.mblive_fans_month);
        monthTab.setOnClickListener(this);

        // Clearing first keeps both lists at exactly two entries if this setup runs again.
        titles.clear();
        titles.add("本场粉丝榜");
        titles.add("本月粉丝榜");

        pageViews.clear();
        pageViews.add(dayListView);
        pageViews.add(monthListView);

        MagicIndicator magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setPadding(45,0,55,0);
                simplePagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.hall_tab_selece_textcolor));
                simplePagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.attention_list_live_red));
                simplePagerTitleView.setText(titles.get(position));
                // Each title selects its page when tapped; the page listener below then moves the
                // indicator.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed-width bar 16 dp wide and 3 dp high with rounded ends, converted to
                // pixels for the current screen density.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dpToPx(context, 16));
                indicator.setLineHeight(UIUtil.dpToPx(context, 3));
                indicator.setRoundRadius(UIUtil.dpToPx(context, 3));
                indicator.setColors(getActivity().getResources().getColor(R.color.public_selece_textcolor));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        // The helper animates the indicator to the selected index over 300 ms with an overshoot;
        // it is fed only from onPageSelected, not from scroll offsets.
        final MagicIndicatorHelper helper = new MagicIndicatorHelper(magicIndicator);
        helper.setInterpolator(new OvershootInterpolator(2.0f));
        helper.setDuration(300);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                helper.onPageSelected(position);
                // Swiping before the reply arrives does not show the no-data layout over lists
                // that are still loading.
                if (!firstLoad)updateEmptyView(position);
            }
        });
        // With two pages, a limit of 2 keeps both lists attached, so switching tabs does not
        // remove and re-add them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new PagerAdapter() {

            private final String[] titleArray = {"本场粉丝榜", "本月粉丝榜"};
            public CharSequence getPageTitle(int position) {
                return titleArray[position];
            }
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same ListView that instantiateItem added; the view itself stays in
                // pageViews for reuse.
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page view doubles as the key object, which is why isViewFromObject compares
                // by identity.
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }

    private void loadFans() {
        // Requires arguments holding the room id under "rid"; it is the only request parameter.
        roomId = getArguments().getString("rid");
        // New lists on every call, so a reload replaces rather than appends to earlier results.
        dayUsers = new ArrayList<>();
        monthUsers = new ArrayList<>();
        NSHttpClient mAsyncHttpClient = NSHttpClient.create();
        NSRequestParams mRequestParams = new NSRequestParams();

        mRequestParams.put("rid", roomId);
        mAsyncHttpClient.getRequest("https://api.liveshow.example/room/getroomfans",mRequestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    String code = json.optString("code");
                    // The code is read with optString, so a numeric 200 in the JSON also matches
                    // the string "200".
                    if ("200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        // "day" and "month" both use optJSONArray and may safely be absent.
                        JSONArray day = data.optJSONArray("day");
                        if (day != null) {
                            for (int i = 0; i < day.length(); i++) {
                                // getJSONObject throws JSONException for an element that is not an
                                // object, which aborts the parse into the catch below before any
                                // adapter is attached.
                                JSONObject dayObj = day.getJSONObject(i);
                                UserBase user = parseUser(dayObj);
                                dayUsers.add(user);
                            }
                        }
                        JSONArray month = data.optJSONArray("month");
                        if (month != null) {
                            for (int i = 0; i < month.length(); i++) {
                                JSONObject monObj = month.getJSONObject(i);
                                UserBase user = parseUser(monObj);
                                monthUsers.add(user);
                            }
                        }
                        // Only this path hides the loading view; error codes and request failures
                        // leave it visible and just show a toast.
                        loadingView.setVisibility(View.GONE);
                        // Order matters: firstLoad is cleared and adapters attached before the
                        // empty layout is checked for whichever page is showing, e.g. page 1 with
                        // an empty month array shows the no-data layout.
                        firstLoad = false;
                        setupAdapters();
                        updateEmptyView(viewPager.getCurrentItem());
                    } else {
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "获取信息失败!错误代码:" + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "获取粉丝排行榜信息失败!");
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "获取粉丝排行榜信息失败!");
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    private void setupAdapters() {
        // Each adapter wraps one of the freshly parsed lists; running this again after a reload
        // replaces both adapters.
        dayAdapter = new FansRankAdapter2(context,dayUsers);
        monthAdapter = new FansRankAdapter2(context,monthUsers);
        dayListView.setAdapter(dayAdapter);
        monthListView.setAdapter(monthAdapter);
    }

    @Override
    public void onClick(View v) {
        // Tab ids map to page indices in pageViews order, month to 1 and now to 0; other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.mblive_fans_month:
                viewPager.setCurrentItem(1);
                break;
            case R.id.mblive_fans_now:
                viewPager.setCurrentItem(0);
                break;
            default:
                break;
        }
    }

    /**
     * Missing keys fall back to org.json defaults, 0 for numeric fields and an empty string for
     * text, so a sparse entry still yields a UserBase; the wealth level is read from the
     * snake_case key "wealth_level".
     */
    private UserBase parseUser(JSONObject userObj) {
        UserBase user = new UserBase();
        user.setUid(userObj.optLong("uid"));
        user.setTotalprice(userObj.optLong("totalprice"));
        user.setNickname(userObj.optString("nickname"));
        user.setHeadimage120(userObj.optString("headimage120"));
        user.setWealth(userObj.optLong("wealth"));
        user.setWealthlevel(userObj.optInt("wealth_level"));
        user.setStar(userObj.optInt("star"));
        user.setFamilyBadge(userObj.optString("familyBadge"));
        user.setMemberType(userObj.optInt("memberType"));
        return user;
    }

    public void showLoading() {
        // Only creates and shows a dialog while none exists yet and a context is set.
        if(loadingDialog == null && context != null){
            loadingDialog = CommonUtils.createLoadingDialog(context, "加载中...", false);
            loadingDialog.show();
        }
    }

    public void hideLoading(){
        // Dismisses only a dialog that is currently showing; the field keeps the dialog object.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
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
     * One empty layout is shared by both pages, so it is re-evaluated on each page change; a
     * position other than 0 or 1 leaves it as it is.
     */
    private void updateEmptyView(int position) {
        switch (position) {
            case 0:
                if (dayUsers.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (monthUsers.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
        }

    }
}
