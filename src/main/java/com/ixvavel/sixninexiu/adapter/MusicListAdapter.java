/*
 * Lists music entries to pick from, and each row reflects state held outside the adapter: download
 * percentages and downloaded ids in NotificationCache, and the playing URL in
 * MusicLibraryActivity.playMusicurl. Tapping the status icon acts on the drawable id stored in its
 * tag. From play it pauses, from pause it plays the local file, and from load it starts
 * DownLoadMusicServer. Tapping the use label records the entry in the application's recent music
 * lists, hands the local file path to the listener and the activity result, and finishes the
 * activity. After these state changes a "record_music_download" event is posted on MessageBus.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MusicLibraryActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.MusicInfo;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.database.MusicPlayerManager;
import com.ixvavel.sixninexiu.database.NotificationCache;
import com.ixvavel.sixninexiu.service.DownLoadMusicServer;
import com.ixvavel.sixninexiu.view.RoundProgressBar;
import com.ixvavel.sixninexiu.view.txugc.EditorPaths;

import java.io.File;
import java.util.List;

public class MusicListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Raw list whose items are cast to MusicInfo in getView.
	 */
	private List musicList;
	private OnMusicPathListener listener;

	public MusicListAdapter(Activity activity, List musicList, OnMusicPathListener listener) {
		this.activity = activity;
		this.musicList = musicList;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		if (musicList != null) {
			return musicList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MusicViewHolder holder;
		final View view;
		if (convertView == null) {
			holder = new MusicViewHolder();
			view = View.inflate(activity, R.layout.record_music_item, null);
			holder.nameView = (TextView) view.findViewById(R.id.tv_musicName);
			holder.singerView = (TextView) view.findViewById(R.id.tv_musicDes);
			holder.useView = (TextView) view.findViewById(R.id.tv_musicUse);
			holder.progressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
			holder.statusView = (ImageView) view.findViewById(R.id.iv_musicStatus);
			view.setTag(holder);
		} else {
			holder = (MusicViewHolder) convertView.getTag();
			view = convertView;
		}

		final MusicInfo music = (MusicInfo) musicList.get(position);
		holder.nameView.setText(music.getName());
		holder.singerView.setText(music.getSinger());
		// A missing entry in intValues counts as 0. The branches below are checked in order: a
		// positive percentage shows the progress bar; otherwise a URL equal to the playing one
		// shows the play icon; otherwise an id found in keys shows the pause icon; else the load
		// icon. Example: a percentage of 40 shows the bar at 40 whatever the play state.
		int percentage = NotificationCache.intValues.get(music.getId()) == null ? 0 : NotificationCache.intValues.get(music.getId());
		if (percentage > 0) {
			holder.useView.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(percentage);
		} else {
			if (TextUtils.equals(music.getMusicUrl(), MusicLibraryActivity.playMusicurl)) {
				holder.useView.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setImageResource(R.drawable.music_play);
				// The drawable id is mirrored in the tag so the click handler can tell the state;
				// each setImageResource here is paired with a matching setTag.
				holder.statusView.setTag(R.drawable.music_play);
			} else {
				if (NotificationCache.keys.contains(music.getId())) {
					holder.useView.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.GONE);
					holder.statusView.setVisibility(View.VISIBLE);
					holder.statusView.setImageResource(R.drawable.music_pause);
					holder.statusView.setTag(R.drawable.music_pause);
				} else {
					holder.useView.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
					holder.statusView.setVisibility(View.VISIBLE);
					holder.statusView.setImageResource(R.drawable.music_load);
					holder.statusView.setTag(R.drawable.music_load);
				}
			}
		}

		holder.statusView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state is read from the tag, not recomputed, so it reflects earlier clicks on
				// this row since the last bind.
				switch (((Integer) holder.statusView.getTag()).intValue()) {
				case R.drawable.music_play:
					holder.statusView.setImageResource(R.drawable.music_pause);
					holder.statusView.setTag(R.drawable.music_pause);
					// Clearing the playing URL stops getView from showing the play icon on this
					// row when it is next bound.
					MusicLibraryActivity.playMusicurl = "";
					MusicPlayerManager.getInstance().pause();
					MessageBus.getInstance().post("record_music_download", Broadcaster.DEFAULT_TYPE, new Bundle());
					break;
				case R.drawable.music_pause:
					holder.statusView.setImageResource(R.drawable.music_play);
					holder.statusView.setTag(R.drawable.music_play);
					// The local file name is the id, an underscore and the last URL segment.
					// Example: id 7 and a URL ending in "/a.mp3" give "7_a.mp3" under
					// EditorPaths.musicDir.
					String name = music.getId() + "_" + music.getMusicUrl().substring(music.getMusicUrl().lastIndexOf("/") + 1);
					String path = EditorPaths.musicDir + "/" + name;
					File file = new File(path);
					if (file != null && file.exists()) {
						MusicLibraryActivity.playMusicurl = music.getMusicUrl();
						MusicPlayerManager.getInstance().play(path, 0, true);
					} else {
						// With the file gone, the id is dropped from keys so that, unless a
						// download percentage is recorded, the row shows the load icon when it is
						// next bound.
						ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "\u672c\u5730\u97f3\u4e50\u6587\u4ef6\u4e22\u5931\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d");
						if(NotificationCache.keys.contains(music.getId())){
							NotificationCache.keys.remove(music.getId());
						}
					}
					MessageBus.getInstance().post("record_music_download", Broadcaster.DEFAULT_TYPE, new Bundle());
					break;
				case R.drawable.music_load:
					// The progress bar appears at 0 straight away, before the service reports any
					// progress.
					holder.statusView.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.progressBar.setProgress(0);
					downloadMusic(music);
					break;
				}
			}
		});

		holder.useView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops preview playback before the selection is handed back.
				MusicPlayerManager.getInstance().stop();
				List music_list = ZalvoTiaApplication.getMusicList();
				List music_ids = ZalvoTiaApplication.getMusicIds();
				// Only new ids are recorded, and music_list and music_ids are shifted together to
				// stay parallel. Example: with 101 ids the first is removed and the new one
				// appended, leaving 101. Both lists are then saved as Gson JSON.
				if (!music_ids.contains(music.getId())) {
					if (music_ids.size() > 100) {
						music_list.remove(0);
						music_ids.remove(0);
					}
					music_list.add(music);
					music_ids.add(music.getId());
					ZalvoTiaApplication.saveMusicList(new Gson().toJson(music_list), new Gson().toJson(music_ids));
				}
				
				Intent intent = new Intent();
				String name = music.getId() + "_" + music.getMusicUrl().substring(music.getMusicUrl().lastIndexOf("/") + 1);
				String path = EditorPaths.musicDir + "/" + name;
				File file = new File(path);
				// The path reaches the caller twice, through the listener and as the
				// "locationMusicPath" extra with result code 100, before the activity finishes.
				if (file != null && file.exists()) {
					intent.putExtra("locationMusicPath", path);
					if (listener != null) {
						listener.onPathSelected(path);
					}
					activity.setResult(100, intent);
					activity.finish();
				} else {
					ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "\u672c\u5730\u97f3\u4e50\u6587\u4ef6\u4e22\u5931\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d");
					if(NotificationCache.keys.contains(music.getId())){
						NotificationCache.keys.remove(music.getId());
					}
					MessageBus.getInstance().post("record_music_download", Broadcaster.DEFAULT_TYPE, new Bundle());
				}
			}
		});
		return view;
	}

	/**
	 * Passes the id and URL to the download service as extras.
	 */
	private void downloadMusic(MusicInfo music) {
		Intent inService = new Intent(activity, DownLoadMusicServer.class);
		inService.putExtra("musicId", music.getId());
		inService.putExtra("musicUrl", music.getMusicUrl());
		activity.startService(inService);
	}

	/**
	 * 音乐条目 ViewHolder
	 * */
	private final class MusicViewHolder {
		public TextView nameView;
		public TextView singerView;
		public ImageView statusView;
		public TextView useView;
		public RoundProgressBar progressBar;
	}
	
	/**
	 * Receives the local path of the chosen music file.
	 */
	public interface OnMusicPathListener {
		public void onPathSelected(String path);
	}
}
