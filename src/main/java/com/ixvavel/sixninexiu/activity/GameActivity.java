/*
 * Lists the game catalogue held by GameCenterHelper by name. It shows at once whatever is already
 * held and redraws after a reload succeeds; a tap hands the tapped game to GameCenterHelper.
 */
package com.ixvavel.sixninexiu.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏中心: the games of the catalogue; a tap starts the game through GameCenterHelper.
 */
public class GameActivity extends BaseActivity {

	private ListView gameList;
	private List<Version> games = new ArrayList<Version>();

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_game_center);
		((TextView) findViewById(R.id.title)).setText("游戏中心");
		gameList = (ListView) findViewById(R.id.lv_games);
		gameList.setEmptyView(findViewById(R.id.tv_games_empty));
		gameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// games and the adapter's names are built in the same order, so the row position
				// indexes the right game.
				GameCenterHelper.onClick(GameActivity.this, games.get(position), null);
			}
		});
		showGames();
		GameCenterHelper.loadVersionList(new GameCenterHelper.OnLoadVersionCallBack() {
			@Override
			public void onLoadSuccess() {
				showGames();
			}
		});
	}

	private void showGames() {
		// The field is replaced with a fresh copy, which the click listener reads at tap time; an
		// empty list shows tv_games_empty.
		games = new ArrayList<Version>(GameCenterHelper.getDiscoveryVersionListData());
		List<String> names = new ArrayList<String>();
		for (Version game : games) {
			names.add(game.getGame_name());
		}
		gameList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
