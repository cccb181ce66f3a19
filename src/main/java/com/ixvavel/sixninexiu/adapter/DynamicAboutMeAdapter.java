/*
 * Backs a list of replies addressed to the user. getView binds each DynamicAboutMeInfo into a
 * recycled row through a ViewHolder kept as the view tag. Each row shows the avatar, an optional
 * badge, relative time, nickname, the reply text with emoji faces replaced, and a summary of the
 * original post that depends on the post's type. Tapping the summary opens the post detail page
 * and records the tapped item for getClickedInfo. Tapping the thumbnail opens the photo browser
 * with every thumbnail of that post.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicAboutMeInfo;
import com.ixvavel.sixninexiu.bean.DynamicSystemMsg;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateUtil;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.fragment.DynamicDetailFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class DynamicAboutMeAdapter extends BaseAdapter{
	/**
	 * Held as given rather than copied, so the caller must call notifyDataSetChanged after
	 * changing it for count and rows to stay in step.
	 */
	private List<DynamicAboutMeInfo> items;
	private Context context;
	/**
	 * Null until a row's original-post text is tapped; it is then set just before the detail page
	 * starts and read back through getClickedInfo.
	 */
	private DynamicAboutMeInfo clickedInfo;
	
	/**
	 * Supplied by the caller; its replaceWithResourceFaces turns the reply and post text into
	 * spans with face images.
	 */
	private EmojiHelper textHelper;
	
	public DynamicAboutMeAdapter(Context context,EmojiHelper textHelper,List<DynamicAboutMeInfo> items) {
		super();
		this.context = context;
		this.items = items;
		this.textHelper = textHelper;
	}
	
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	public DynamicAboutMeInfo getClickedInfo() {
		return clickedInfo;
	}

	@Override
	public long getItemId(int position) {
		// The row position itself serves as the id.
		return position;
	}
	
	/**
	 * Caches a row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	class ViewHolder{
		
		public CircularImageView avatar;
		public TextView nameView;
		public TextView timeView;
		public TextView replyView;
		public ImageView picView;
		public TextView contentView;
		public ImageView levelView;
		
	}
	
	//0:不显示标识 1:有守护(guardgid不为0) 2:uididentity为2
	private int getBadgeType(final DynamicAboutMeInfo info){
		// A guard takes precedence over identity: guardgid 5 with uididentity 2 gives 1, guardgid
		// 0 with uididentity 2 gives 2, and anything else gives 0.
		boolean hasGuard=(info.getGuardgid()!=0);
		if(!hasGuard&&info.getUididentity()!=2){
			return 0;
		}else if(hasGuard){
			return 1;
		}else {
			return info.getUididentity()==2?2:0;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final  DynamicAboutMeInfo info = items.get(position);
		
		final  ViewHolder holder ;
		
		// A recycled convertView still shows the previous row, so every view below must be set on
		// each call to overwrite it.
		if(convertView == null){
			
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.dynamic_aboutme_list_item,null);
			
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.ahthor_head_portrait);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_anthor_name);
			holder.levelView = (ImageView) convertView.findViewById(R.id.anthor_level);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_dynamic_sendTime);
			holder.replyView = (TextView) convertView.findViewById(R.id.reply_content);
			holder.picView = (ImageView) convertView.findViewById(R.id.dynamic_pic);
			holder.contentView = (TextView) convertView.findViewById(R.id.dynamic_content);
			
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ZalvoTiaApplication.imageLoader.displayImage(info.getHeadimage(), holder.avatar);
		int state = getBadgeType(info);
		// States 1 and 2 are mapped to an icon by CommonUtils.getManageLevelIcon; GONE frees the
		// badge's space when there is none.
		if (state == 0){
			holder.levelView.setVisibility(View.GONE);
		}else{
			holder.levelView.setVisibility(View.VISIBLE);
			int iconId = CommonUtils.getManageLevelIcon(state);
			holder.levelView.setImageResource(iconId);
		}
		holder.timeView.setText(DateUtil.timeAgo(info.getAddtime()));
		holder.nameView.setText(info.getNickname());
		
		DebugLog.infoWithTag("DynamicAboutMeAdapter","getTouid"+info.getTouid());
		// A nonzero touid marks a reply to another user, shown with that user's nickname in front.
		if(info.getTouid()!=0){
			String content = "回复 "+info.getTonickname()+": "+info.getContent();
			SpannableStringBuilder style = new SpannableStringBuilder(content);
			
			if( !TextUtils.isEmpty(info.getTonickname())){
				// "回复 " is 3 chars, so the nickname starts at index 3, and the end at 5 plus its
				// length also covers the ": " after it. For nickname "Tom", "回复 Tom: hi" is
				// colored from 3 to 8, which is "Tom: ". The span is skipped when the nickname is
				// empty.
				style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ns_black_bar)), 
						3, 
						5+info.getTonickname().length(), 
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			
			holder.replyView.setText(textHelper.replaceWithResourceFaces(style));
		}else{
			SpannableStringBuilder la = new SpannableStringBuilder(info.getContent());
			holder.replyView.setText(textHelper.replaceWithResourceFaces(la));
		}
		final Dynamic dynamicInfo = info.getDynamicInfo();
		// With no dynamicInfo, the content text is cleared, the picture hidden and the click
		// listeners removed.
		if(dynamicInfo != null){
			// Type 0 is a text post, 1 a picture post, and 4 a system message stored as JSON; any
			// other type gets a fixed label. INVISIBLE keeps the thumbnail's space in the layout,
			// unlike GONE.
			if(dynamicInfo.getType() == 0){
				SpannableStringBuilder la = new SpannableStringBuilder("原帖："+dynamicInfo.getContent());
				holder.contentView.setText(textHelper.replaceWithResourceFaces(la));
				holder.picView.setVisibility(View.INVISIBLE);
			}else if(dynamicInfo.getType() == 1){
				if(!TextUtils.isEmpty(dynamicInfo.getContent())){
					SpannableStringBuilder la = new SpannableStringBuilder("原帖："+dynamicInfo.getContent());
					holder.contentView.setText(textHelper.replaceWithResourceFaces(la));
				}else{
					holder.contentView.setText("原帖："+"发表了一条图片动态");
				}
				// Only the first photo's thumbnail appears in the row.
				if(dynamicInfo.getPhoto() != null&&dynamicInfo.getPhoto().size()>0){
					holder.picView.setVisibility(View.VISIBLE);
					ZalvoTiaApplication.imageLoader.displayImage(dynamicInfo.getPhoto().get(0).getPhotothumburl(), holder.picView);
				}else{
					holder.picView.setVisibility(View.INVISIBLE);
				}
			}else if(dynamicInfo.getType() == 4){
				holder.picView.setVisibility(View.INVISIBLE);
				// A JsonSyntaxException is caught and leaves msgObj null, which shows the
				// data-error label. Only an inner type 1 shows its own content.
				Gson gson = new GsonBuilder().create();
				DynamicSystemMsg msgObj = null;
				try {
					msgObj = gson.fromJson(
							dynamicInfo.getContent(), DynamicSystemMsg.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (msgObj != null) {
					if (msgObj.getType() == 1) {
						holder.contentView.setText("原帖："+msgObj.getContent());
					} else {
						holder.contentView.setText("原帖："+"系统消息类型");
					}
				} else {
					holder.contentView.setText("原帖："+"消息数据错误");
				}
			}else{
				holder.picView.setVisibility(View.INVISIBLE);
				holder.contentView.setText("原帖："+"未知消息类型");
			}
			// Both listeners are attached for every post type and replaced on each bind. The
			// dynamicid is read from info when the click happens.
			holder.contentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,SubPageActivity.class);
					intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
					Bundle bundle = new Bundle();
					bundle.putLong("id", info.getDynamicInfo().getDynamicid());
					// Stored so that getClickedInfo returns this item after the detail page has
					// been opened.
					clickedInfo = info;
					bundle.putInt("type", 0);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			holder.picView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,AlbumBrowerActivity.class);
					intent.putExtra("curPosition", 0);
					intent.putExtra("dynamicType", 1);
					intent.putExtra("eId", info.getDynamicInfo().getDynamicid());
					intent.putExtra("owerId", info.getUid());
					// photoList holds every thumbnail URL of the post in order and is empty when
					// there are none; curPosition 0 starts the browser on the first.
					ArrayList<String> picList = new ArrayList<String>();
					if(info.getDynamicInfo()!= null && info.getDynamicInfo().getPhoto() != null
							&&info.getDynamicInfo().getPhoto().size()>0){
						for(int i = 0;i<info.getDynamicInfo().getPhoto().size();i++){
							picList.add(info.getDynamicInfo().getPhoto().get(i).getPhotothumburl());
						}
					}
					intent.putStringArrayListExtra("photoList", picList);
					// The zoom transition that follows casts context to Activity, so this adapter
					// must be built with an Activity context.
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.zoom_in, 0);
				}
			});
		}else{
			// Recycled rows would otherwise keep the previous row's text, thumbnail and click
			// targets.
			holder.contentView.setText("");
			holder.picView.setVisibility(View.INVISIBLE);
			holder.contentView.setOnClickListener(null);
			holder.picView.setOnClickListener(null);
		}
		
		
		
		
		return convertView;
	}

}
