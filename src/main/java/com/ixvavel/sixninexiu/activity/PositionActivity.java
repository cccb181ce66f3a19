/*
 * Lets the user pick a province and then a city from a local area database, using one ListView
 * whose adapter and click listener are swapped between the two levels. A non-null mSelectProvince
 * marks the city level, and the back key uses it to step back to provinces before leaving the
 * screen. Picking a city finishes the activity with RESULT_OK and both names as extras. The
 * database helper opened in onCreate stays open for the click-time queries and is closed in
 * onDestroy.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.PositionAdapter;
import com.ixvavel.sixninexiu.database.AreaDatabaseHelper;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;

import java.util.ArrayList;

public class PositionActivity extends BaseActivity {
    private ListView listView;
    /**
     * Loaded once in onCreate and reused each time the province level is shown again.
     */
    private ArrayList<String> mProvinces;
    /**
     * Non-null exactly while the city list is shown; onBackPressed relies on this.
     */
    private String mSelectProvince;
    /**
     * Replaced on every province pick, along with cityAdapter.
     */
    private ArrayList<String> mCities;
    private String mSelectCity;
    private PositionAdapter provinceAdapter;
    private PositionAdapter cityAdapter;
    private AreaDatabaseHelper sqliteHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("选择所在地");
        findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.list);
        // Kept open past onCreate because the city or district lists are queried later, inside the
        // click handler.
        sqliteHandler = new AreaDatabaseHelper(this);
        mProvinces = sqliteHandler.getProvinces();
        provinceAdapter = new PositionAdapter(this, mProvinces);

        initList();
    }

    @Override
    public void onBackPressed() {
        // At the city level, back returns to the province list and clears the selection instead of
        // closing the screen.
        if (mSelectProvince != null) {
            mSelectProvince = null;
            initList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sqliteHandler.close();
    }

    @Override
    protected String getActStatisticsTag(){
        return getClass().getSimpleName();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.ns_position);
    }

    private void initList() {
        // Restores both the province adapter and the province listener, replacing the city
        // listener installed by a earlier pick.
        listView.setAdapter(provinceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // Taps that DisplayUtil reports as too fast are ignored, so a double tap cannot
                // open a province twice or skip past the city list.
                if(DisplayUtil.isFastClick600())return;
                mSelectProvince = mProvinces.get(position);

                // municipalities are looked up differently from regular provinces
                if (mSelectProvince.equals("北京") || mSelectProvince.equals("上海") || mSelectProvince.equals("天津") || mSelectProvince.equals("重庆")) {
                    // For these four names the second level holds districts, so the result's
                    // "city" extra carries a district name.
                    mCities = sqliteHandler.getDistricts(mProvinces.get(position));
                } else {
                    mCities = sqliteHandler.getCities(mProvinces.get(position));
                }
                cityAdapter = new PositionAdapter(PositionActivity.this, mCities);
                listView.setAdapter(cityAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // The same fast-tap guard stops a quick second tap from reaching the city
                        // handler right after the province list is replaced.
                        if(DisplayUtil.isFastClick600())return;
                        // The index refers to the current mCities, which is rebuilt on every
                        // province pick.
                        mSelectCity = mCities.get(position);

                        Intent intent = new Intent();
                        // The key is "provice" as spelled here, and whoever reads this result must
                        // use that exact string.
                        intent.putExtra("provice", mSelectProvince);
                        intent.putExtra("city", mSelectCity);
                        // RESULT_OK is set only on this path; leaving with back gives no result
                        // intent from this screen.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        });
    }
}
