/*
 * Music picker built from tabs. The local "我的" page exists from the start; the server's music
 * types are appended as further tabs when they arrive, and each tab gets a new MusicTypeFragment
 * keyed by its type id. Leaving the screen stops any preview and clears the playing mark.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.MusicType;
import com.ixvavel.sixninexiu.bean.MusicTypeResult;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.database.MusicPlayerManager;
import com.ixvavel.sixninexiu.fragment.MusicTypeFragment;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐库: a page per music type (MusicTypeFragment), the first one "我的" (type "0", the downloaded
 * tracks). The chosen track comes back to the recorder or editor as result 100 with
 * "locationMusicPath".
 */
public class MusicLibraryActivity extends BaseActivity {

    /** URL of the track being previewed; the list marks that row as playing. */
    public static String playMusicurl = "";

    /**
     * typeIds and typeNames are parallel: index i holds tab i's id and its title, so they are only
     * ever added to together.
     */
    private final List<String> typeIds = new ArrayList<>();
    private final List<String> typeNames = new ArrayList<>();
    private FragmentStatePagerAdapter adapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_music_library);
        // Seeded before the adapter is set, so the pager has one page even if the type list never
        // loads.
        typeIds.add("0");
        typeNames.add("我的");
        ViewPager viewPager = (ViewPager) findViewById(R.id.music_viewpager);
        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each call makes a new fragment and tells it its type through the "MusicType"
                // argument.
                Fragment fragment = new MusicTypeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("MusicType", typeIds.get(position));
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                // The tab count follows typeIds, so appended types become pages once the adapter
                // is notified.
                return typeIds.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return typeNames.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.music_tabs)).setupWithViewPager(viewPager);
        loadMusicTypes();
    }

    private void loadMusicTypes() {
        // Posted with no parameters; a failed or rejected reply leaves only "我的".
        NSHttpClient.create().postRequest("https://api.liveapp.example/dynamic/music/getMusicTypeList", null,
                new BaseJsonHttpResponseHandler<MusicTypeResult>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MusicTypeResult response) {
                        if (response == null || response.getCode() != 200 || response.getData() == null) {
                            return;
                        }
                        for (MusicType type : response.getData()) {
                            // Types missing an id or a name are skipped, which keeps the two lists
                            // the same length; three types, one with an empty mtype, give tabs
                            // "我的" plus two.
                            if (!TextUtils.isEmpty(type.getId()) && !TextUtils.isEmpty(type.getMtype())) {
                                typeIds.add(type.getId());
                                typeNames.add(type.getMtype());
                            }
                        }
                        // Tells the pager, and through it the linked TabLayout, that tabs were
                        // added.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MusicTypeResult errorResponse) {
                    }

                    @Override
                    protected MusicTypeResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        // Malformed JSON yields null, which onSuccess treats like a rejected
                        // reply.
                        try {
                            return new Gson().fromJson(rawJsonData, MusicTypeResult.class);
                        } catch (JsonSyntaxException e) {
                            return null;
                        }
                    }
                });
    }

    /** A track chosen on the search page (request 100) is handed on to the caller. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards any child result coded 100 that carries data, then closes so the caller
        // receives it.
        if (resultCode == 100 && data != null) {
            setResult(100, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the playing mark and stops playback, so no preview outlives the screen.
        playMusicurl = "";
        MusicPlayerManager.getInstance().stop();
    }
}
