package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.GameActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

    @After
    public void logout() {
        ZalvoTiaApplication.currentUser = null;
    }

    /** L1: the game centre lists the saved catalogue; an H5 game opens as a web page. */
    @Test
    public void gameCentreOpensAnH5GameAsAWebPage() {
        RuntimeEnvironment.getApplication().getSharedPreferences("GAMEVERSION", Context.MODE_PRIVATE).edit()
                .putString("versionGame", "{\"code\":200,\"data\":[{\"game_name\":\"幸运大转盘\",\"game_type\":1,"
                        + "\"show_type\":3,\"show_position\":3,\"support_version\":\"170\",\"limitlevel\":0,"
                        + "\"game_url\":\"https://h5game.example/wheel\"}]}")
                .commit();
        UserTestSupport.signIn();

        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ListView games = (ListView) activity.findViewById(R.id.lv_games);
        assertEquals(1, games.getAdapter().getCount());
        assertEquals("幸运大转盘", games.getAdapter().getItem(0));

        UserTestSupport.pastClickGuard();
        shadowOf(games).performItemClick(0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5game.example/wheel", next.getStringExtra("url"));
    }
}
