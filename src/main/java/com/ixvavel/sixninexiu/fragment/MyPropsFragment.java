/*
 * Shows the user's owned items on a four-page ViewPager, with one tab label per page and an
 * indicator bar that slides under the chosen tab. loadProps fetches a JSON result. On success the
 * car, VIP and gift lists are refilled from it, the combined list is rebuilt from them in that
 * order, and setupViewPager builds one two-column RecyclerView page per list. Tab clicks and page
 * swipes both lead to updateTabSelection, which recolours the tabs and animates the indicator.
 * actionListener, handed to every adapter, uses up one stock-type-13 item from the shared VIP and
 * combined lists, and a refresh broadcast reloads everything.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.MyPropsRvAdapter;
import com.ixvavel.sixninexiu.adapter.MyPropsAdapter;
import com.ixvavel.sixninexiu.bean.MyProps;
import com.ixvavel.sixninexiu.bean.MyPropsResult;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.view.GridSpacingDecoration;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MyPropsFragment extends BaseFragment implements View.OnClickListener {


    private TextView giftTab;
    private TextView carTab;
    private TextView prerogativeTab;
    private TextView titleView;
    private View indicatorView;
    private ViewPager viewPager;
    private LinearLayout tabLayout;
    private TextView allTab;

    /**
     * Last tab position the indicator was moved to; it is the start point of the next indicator
     * animation.
     */
    private int currentTab = 0;

    /**
     * Page currently shown; onClick compares against it so tapping the tab that is already active
     * does nothing.
     */
    private int pageIndex = 0;
    TranslateAnimation indicatorAnimation;
    /**
     * Width of the whole tab row, read on the first tab change; each of the four tabs is taken to
     * be a quarter of it.
     */
    private int indicatorWidth;
    private DisplayMetrics displayMetrics;
    /**
     * Page views in tab order (all, car, VIP, gift); the pager adapter indexes straight into this
     * list.
     */
    private List<View> pageViews = new ArrayList<View>();
    private View loadingLayout;

    /**
     * These four lists are the same objects the adapters hold, so clear and addAll update the
     * grids in place and notifyDataSetChanged redraws them.
     */
    private List<MyProps> allProps = new ArrayList<MyProps>();
    private List<MyProps> carProps = new ArrayList<MyProps>();
    private List<MyProps> vipProps = new ArrayList<MyProps>();
    private List<MyProps> giftProps = new ArrayList<MyProps>();

    MyPropsRvAdapter allAdapter, giftAdapter, carAdapter, vipAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up before loadProps runs because the request callbacks use
        // loadingLayout and, through setupViewPager, viewPager and the tab views.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initTitleBar(view);
        viewPager = (ViewPager) view.findViewById(R.id.myprops_viewpager);
        loadingLayout = view.findViewById(R.id.loading_layout);
        allTab = (TextView) view.findViewById(R.id.myprop_tab_all);
        carTab = (TextView) view.findViewById(R.id.myprop_tab_car);
        prerogativeTab = (TextView) view.findViewById(R.id.myprop_tab_prerogative);
        giftTab = (TextView) view.findViewById(R.id.myprop_tab_gift);
        tabLayout = (LinearLayout) view.findViewById(R.id.ll_view);
        indicatorView = view.findViewById(R.id.iv_index);
        loadProps();
        return view;
    }

    /**
     * 初始化ViewPager
     */

    private void setupViewPager() {
        // The response can arrive after the fragment has left its activity; without a context no
        // page can be inflated, so setup is skipped.
        if (getActivity() == null) {
            return;
        }
        View allPropsView = View.inflate(getActivity(), R.layout.ns_myprops_listview, null);
        RecyclerView allPropsList = (RecyclerView) allPropsView.findViewById(R.id.my_props_rv);
        allAdapter = setupRecyclerView(allPropsList, allProps);
        LinearLayout allLlNoData = (LinearLayout) allPropsView.findViewById(R.id.ll_noData);
        // The empty-state layout is chosen once here from the list size; later removals through
        // actionListener do not change it.
        if (allProps.size() > 0) {
            allLlNoData.setVisibility(View.GONE);
        } else {
            allLlNoData.setVisibility(View.VISIBLE);
        }

        View carPropsView = View.inflate(getActivity(), R.layout.ns_myprops_listview, null);
        RecyclerView carPropsList = (RecyclerView) carPropsView.findViewById(R.id.my_props_rv);
        LinearLayout carLlNoData = (LinearLayout) carPropsView.findViewById(R.id.ll_noData);
        if (carProps.size() > 0) {
            carLlNoData.setVisibility(View.GONE);
        } else {
            carLlNoData.setVisibility(View.VISIBLE);
        }
        carAdapter = setupRecyclerView(carPropsList, carProps);

        View vipPropsView = View.inflate(getActivity(), R.layout.ns_myprops_listview, null);
        RecyclerView vipPropsList = (RecyclerView) vipPropsView.findViewById(R.id.my_props_rv);
        LinearLayout vipLlNoData = (LinearLayout) vipPropsView.findViewById(R.id.ll_noData);
        if (vipProps.size() > 0) {
            vipLlNoData.setVisibility(View.GONE);
        } else {
            vipLlNoData.setVisibility(View.VISIBLE);
        }
        vipAdapter = setupRecyclerView(vipPropsList, vipProps);

        View giftPropsView = View.inflate(getActivity(), R.layout.ns_myprops_listview, null);
        RecyclerView giftPropsList = (RecyclerView) giftPropsView.findViewById(R.id.my_props_rv);
        LinearLayout giftLlNoData = (LinearLayout) giftPropsView.findViewById(R.id.ll_noData);
        if (giftProps.size() > 0) {
            giftLlNoData.setVisibility(View.GONE);
        } else {
            giftLlNoData.setVisibility(View.VISIBLE);
        }
        giftAdapter = setupRecyclerView(giftPropsList, giftProps);

        // The order added here is what position 0 to 3 means for the pager, for onClick and for
        // the tab colours in updateTabSelection.
        pageViews.add(allPropsView);        //综合
        pageViews.add(carPropsView);        //座驾
        pageViews.add(vipPropsView);        //成员特权
        pageViews.add(giftPropsView);        //礼物

        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is removed by position rather than through object, which works because
                // instantiateItem returns that same view.
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity is enough because each page's key object is its own view.
                return view == object;
            }

        };
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(mPagerAdapter);
        // With four pages, a limit of 4 keeps every page attached, so pages are not destroyed and
        // re-added while swiping.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
                // Keeping pageIndex in step with swipes stops the tab guard in onClick from
                // ignoring a tab that no longer matches the shown page.
                pageIndex = position;
                // Only the combined and car grids are refreshed on selection; the VIP grid is
                // refreshed by actionListener instead.
                if (pageIndex == 0 && allAdapter != null) {
                    allAdapter.notifyDataSetChanged();
                }
                if (pageIndex == 1 && carAdapter != null) {
                    carAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        allTab.setOnClickListener(this);
        carTab.setOnClickListener(this);
        prerogativeTab.setOnClickListener(this);
        giftTab.setOnClickListener(this);
    }

    /**
     * Each page gets its own adapter, bound directly to the list passed in, so changes to that
     * list show once the adapter is notified. The adapter is returned for the page's field.
     */
    private MyPropsRvAdapter setupRecyclerView(RecyclerView recyclerView, List<MyProps> propsList) {
        // Two columns per row; the decoration adds 24 units of spacing each way between cells.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        MyPropsRvAdapter adapter = new MyPropsRvAdapter(R.layout.ns_my_props_item, propsList, actionListener);
        adapter.openLoadAnimation(1);
        adapter.setNotDoAnimationCount(4);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration(24, 24));
        recyclerView.setHasFixedSize(true);
        return adapter;
    }

    private void initTitleBar(View view) {
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText("我的道具");
        // The back button closes the whole host activity rather than popping this fragment.
        view.findViewById(R.id.left_btn).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        view.findViewById(R.id.title_bottom_splite_view).setVisibility(View.GONE);
    }

    public void loadProps() {
        NSRequestParams params = new NSRequestParams();
        NSHttpClient client = NSHttpClient.create();
        // URL encoding is turned off for this client before the request is sent.
        client.setURLEncodingEnabled(false);
        client.getRequest("https://api.example/user/myStock", params, new BaseJsonHttpResponseHandler<MyPropsResult>() {

            @Override
            protected MyPropsResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBody(rawJsonData, isFailure);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MyPropsResult response) {
                handleFailure(statusCode, headers, throwable, rawJsonData, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyPropsResult response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onStart() {
                // The loading overlay is shown before the request starts and hidden in both
                // handleSuccess and handleFailure.
                loadingLayout.setVisibility(View.VISIBLE);
                super.onStart();
            }

            // Returns null when the body is not valid JSON for the result type, after toasting a
            // parse error; handleSuccess then treats the null as a failed load.
            protected MyPropsResult parseBody(String rawData, boolean isFailure) {

                MyPropsResult httpBaseResult = null;

                Gson gson = new GsonBuilder().create();
                try {
                    httpBaseResult = gson.fromJson(rawData, MyPropsResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
                }
                return httpBaseResult;
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyPropsResult response) {
                loadingLayout.setVisibility(View.GONE);
                // A load is accepted only with a non-null result, code 200 and a data block.
                // Otherwise it returns early, so the lists and pages from the previous load stay
                // as they were.
                if (response == null || response.getCode() != 200 || response.getData() == null) {

                    if (response != null) {
                        ToastUtil.showToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                    }
                    return;
                }

                allProps.clear();
                carProps.clear();
                vipProps.clear();
                giftProps.clear();

                // Clearing the pages first means a reload rebuilds exactly four pages instead of
                // appending four more to the old ones.
                pageViews.clear();
                carProps.addAll(response.getData().getCarlist());
                vipProps.addAll(response.getData().getViplist());
                giftProps.addAll(response.getData().getGiftlist());
                // Expired VIP items are pruned before the combined list is built, so a pruned item
                // never reaches the combined page.
                if (vipProps.size() > 0) {
                    removeExpiredProp(vipProps);
                }
                // The combined list reuses the same item objects as the typed lists, which is what
                // lets actionListener remove one item from both lists by reference.
                allProps.addAll(carProps);
                allProps.addAll(vipProps);
                allProps.addAll(giftProps);
                setupViewPager();
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MyPropsResult response) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 更新tab的显示状态
     *
     * @param index
     */
    private void updateTabSelection(int index) {
        // A zero width is read again on the next call, so if the row is not yet measured the first
        // animation has no distance to move.
        if (indicatorWidth == 0) {
            indicatorWidth = tabLayout.getWidth();
        }
        // Exactly one tab, the one matching index, gets the selected colour; the other three get
        // the title colour.
        allTab.setTextColor(index == 0 ? getActivity().getResources().getColor(R.color.public_selece_textcolor) : getActivity().getResources().getColor(R.color.text_color_title));
        carTab.setTextColor(index == 1 ? getActivity().getResources().getColor(R.color.public_selece_textcolor) : getActivity().getResources().getColor(R.color.text_color_title));
        prerogativeTab.setTextColor(index == 2 ? getActivity().getResources().getColor(R.color.public_selece_textcolor) : getActivity().getResources().getColor(R.color.text_color_title));
        giftTab.setTextColor(index == 3 ? getActivity().getResources().getColor(R.color.public_selece_textcolor) : getActivity().getResources().getColor(R.color.text_color_title));
        animateIndicator(currentTab, index);
        currentTab = index;
    }

    /**
     * Moves the indicator by a quarter of the row width per tab. For example, with a 1080-pixel
     * row, going from tab 0 to tab 2 translates from 0 to 540 pixels; the division is integer
     * division.
     */
    private void animateIndicator(int prePosition, int currentPosition) {
        indicatorAnimation = new TranslateAnimation(
                (indicatorWidth * prePosition) / 4,
                (indicatorWidth * currentPosition) / 4,
                0f, 0f);
        indicatorAnimation.setDuration(100);
        indicatorAnimation.setFillEnabled(true);
        // Fill-after keeps the indicator at the end offset, so the next animation correctly starts
        // from the old tab's offset.
        indicatorAnimation.setFillAfter(true);
        indicatorView.startAnimation(indicatorAnimation);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //全部
            case R.id.myprop_tab_all:
                // Each case sets pageIndex before switching page, so the onPageSelected call that
                // setCurrentItem triggers finds the index already updated.
                if (pageIndex != 0) {
                    pageIndex = 0;
                    viewPager.setCurrentItem(pageIndex);
                    updateTabSelection(pageIndex);
                }
                break;
            //专属座驾
            case R.id.myprop_tab_car:
                if (pageIndex != 1) {
                    pageIndex = 1;
                    viewPager.setCurrentItem(pageIndex);
                    updateTabSelection(pageIndex);
                }
                break;
            //成员特权
            case R.id.myprop_tab_prerogative:
                if (pageIndex != 2) {
                    pageIndex = 2;
                    viewPager.setCurrentItem(pageIndex);
                    updateTabSelection(pageIndex);
                }
                break;
            //礼物
            case R.id.myprop_tab_gift:
                if (pageIndex != 3) {
                    pageIndex = 3;
                    viewPager.setCurrentItem(pageIndex);
                    updateTabSelection(pageIndex);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.myprops_layout, null);
    }

    @Override
    public String getFragmentTag() {
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter broadcastFilter) {
        // Adds the refresh action that onReceive answers with a full reload.
        broadcastFilter.addAction("action_refersh");
    }

    @Override
    public void onReceive(String action, int id, Bundle bundle) {
        // A reload replaces the four lists and rebuilds the pager from scratch through
        // handleSuccess.
        if (action.equals("action_refersh")) {
            loadProps();
        }
    }

    private MyPropsAdapter.ActionListener actionListener = new MyPropsAdapter.ActionListener() {

        @Override
        public void onComplete() {
            // Uses up one item of the first stock-type-13 entry in the VIP list. For example, a
            // count of 3 becomes 2, while a count of 1 removes the entry from both the VIP and
            // combined lists.
            if (vipProps.size() > 0) {
                for (int i = 0; i < vipProps.size(); i++) {
                    MyProps prop = vipProps.get(i);
                    if (prop.getStocktype() == 13) {
                        if (prop.getNum() > 1) {
                            prop.setNum(prop.getNum() - 1);
                        } else {
                            vipProps.remove(prop);
                            allProps.remove(prop);
                        }
                        // Only the first matching entry is touched; stopping here also avoids
                        // reading past an entry just removed during the loop.
                        break;
                    }
                }
            }
            // Only the VIP and combined grids show VIP items, so only their adapters are notified.
            if (vipAdapter != null) {
                vipAdapter.notifyDataSetChanged();
            }
            if (allAdapter != null) {
                allAdapter.notifyDataSetChanged();

            }
        }
    };

    //  移除过期道具
    private void removeExpiredProp(List<MyProps> source) {

        // Removes at most one entry, the first with stock type 13 and a zero count. The loop stops
        // right after the removal, so the shifted indices are never read.
        for (int i = 0; i < source.size(); i++) {

            MyProps prop = source.get(i);

            if (prop.getStocktype() == 13 && prop.getNum() == 0) {
                source.remove(i);
                break;
            }
        }

    }
}
