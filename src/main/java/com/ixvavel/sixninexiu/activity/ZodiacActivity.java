/*
 * Hosts one game fragment in R.id.main, chosen by the "game" extra (0 zodiac, 1 cupid, any other
 * value zodiac), and keeps the screen on. Key events and activity results go to that fragment, so
 * it must implement GameHost. A new intent casts it to LiveRoomView, stops it, then finishes and
 * relaunches with that intent.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.listener.GameHost;
import com.ixvavel.sixninexiu.common.util.LiveRoomView;
import com.ixvavel.sixninexiu.fragment.CupidFragment;
import com.ixvavel.sixninexiu.fragment.ZodiacFragment;
import com.umeng.analytics.MobclickAgent;

public class ZodiacActivity extends FragmentActivity implements View.OnClickListener {

    public static final int GAME_ZODIAC = 0;
    public static final int GAME_CUPID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ns_sub_main);
        Intent intent = getIntent();
        Fragment fragment = null;
        if (intent != null) {
            int game = intent.getIntExtra("game", GAME_ZODIAC);
            switch (game) {
                case GAME_ZODIAC:
                    fragment = new ZodiacFragment();
                    break;
                case GAME_CUPID:
                    fragment = new CupidFragment();
                    break;
                default:
                    fragment = new ZodiacFragment();
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main, fragment);
        // Commits even if state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_btn:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment's answer is returned as is, and super is not called.
        return ((GameHost)getSupportFragmentManager().findFragmentById(R.id.main)).onKeyDown(keyCode,event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called; only the hosted fragment receives the result.
        getSupportFragmentManager().findFragmentById(R.id.main).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The current game is stopped and this instance replaced by a fresh one for the new
        // intent.
        super.onNewIntent(intent);
        ((LiveRoomView)getSupportFragmentManager().findFragmentById(R.id.main)).stop();
        finish();
        startActivity(intent);
    }
}
