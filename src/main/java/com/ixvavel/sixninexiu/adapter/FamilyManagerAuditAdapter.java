/*
 * Lists pending family join applications and lets a manager refuse or accept each one, after
 * choosing a title grade when needed. getView binds an application row and wires its two buttons.
 * Refuse goes straight to submitAudit, while accept either submits directly (audit type 4) or
 * opens showGradeDialog, whose confirm button submits the chosen grade. The dialog fills the
 * shared gradeItems list, which the inner GradeSelectAdapter draws and the item listener changes,
 * and selectedGradeIndex carries the choice from the list to the confirm button. submitAudit posts
 * to the server and removes the application from auditList once the reply's code and message
 * parse.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.FamilyAuditDialogBean;
import com.ixvavel.sixninexiu.bean.FamilyManagerAuditData;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.login.ErrorCodes;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FamilyManagerAuditAdapter extends BaseAdapter {

	private static final String TAG = "FamilyManagerAuditAdapter";
	private Context context;
	private List<FamilyManagerAuditData> auditList;
	/**
	 * Values 4, 5 and 6 are tested: type 4 accepts without the grade dialog, and each type sets
	 * which grades are selectable.
	 */
	private int auditType;
	private String familyId;
	private Dialog  loadingDialog;
	private int ACTION_REFUSE = 1;//拒绝
	private int ACTION_ACCEPT = 2;//同意
	private int ACTION_SET_GRADE = 3;//设置级别
	/**
	 * Grade labels from resources; the grade dialog reads at least six of them, since position 5
	 * is preselected.
	 */
	private String[] gradeNames;
	/**
	 * Holds the grade values from n down to 1; with 6 names it is [6,5,4,3,2,1], so list position
	 * p sends value n-p.
	 */
	private List<Integer> gradeValues;
	private String pendingMessage;
/***存设置级别*****/
	private List<FamilyAuditDialogBean> gradeItems;
/***设置头衔锁引#*****/
	private int selectedGradeIndex = 9;

	public FamilyManagerAuditAdapter(Context context,List<FamilyManagerAuditData> auditList,int auditType,String familyId){
		this.context = context;
		this.auditList = auditList;
		this.auditType = auditType;
		this.familyId = familyId;
		
		gradeNames = this.context.getResources().getStringArray(R.array.grade_select);
		gradeItems = new ArrayList<FamilyAuditDialogBean>();
		gradeValues = new ArrayList<Integer>();
		// Filled in the same descending order as the dialog rows, so a row position indexes
		// straight into this list.
		for(int i = gradeNames.length; i > 0; i--){
			gradeValues.add(i);
		}
	}
	
	public void addAuditData(List<FamilyManagerAuditData>data){
		if(this.auditList != null){
			this.auditList.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		if(auditList != null){
			return auditList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return auditList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		 // Final so the button listeners below act on the application bound to this position.
		 final FamilyManagerAuditData item = auditList.get(position);
		 AuditItemHolder holder;
		if(convertView == null){
			holder = new AuditItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.audit_message_item, null);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.headImage = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.familyNameText = (TextView) convertView.findViewById(R.id.family_name);
			holder.leaderGradeImage = (ImageView) convertView.findViewById(R.id.family_leader_grade);
			holder.denyButton = (TextView) convertView.findViewById(R.id.tv_denied);
			holder.acceptButton = (TextView) convertView.findViewById(R.id.tv_accept);
			convertView.setTag(holder);
		}else{
			holder = (AuditItemHolder) convertView.getTag();
		}
		
		ZalvoTiaApplication.displayImage(holder.headImage, item.getHeadimage());// 加载头像
		holder.timeText.setText(item.getApplytime_formate());
		holder.familyNameText.setText("申请加入"+item.getFname());
		holder.nicknameText.setText(item.getNickname());
		// Identity "1" picks a user-level icon and anything else a host-level icon; parseInt
		// throws on non-numeric text, and without a valid level the image keeps whatever was set
		// on the recycled row.
		if(CommonUtils.isValidString(item.getIdentity()) && Integer.parseInt(item.getIdentity())==1 && CommonUtils.isValidString(item.getLevel())){
			int getUserId = CommonUtils
					.getUserLevelIcon(Integer
							.parseInt(item.getLevel()));
			holder.leaderGradeImage
			.setImageResource(getUserId);
		}else if(CommonUtils.isValidString(item.getLevel())){
			int levelId = CommonUtils.getHostLevelIcon(Integer.parseInt(item.getLevel()));
			holder.leaderGradeImage.setImageResource(levelId);
		}
		
		if(auditType == 4){
			
			holder.acceptButton.setText("同意");
		}else{
			holder.acceptButton.setText("同意并设置头衔");
		}
		
		holder.denyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CommonUtils.isRecentClick800()){
					return ;
				}
				// The value 0 is not sent for a refusal; submitAudit only sends fid and uid for
				// it.
				submitAudit(ACTION_REFUSE, 0,item);
			}
		});
		
		holder.acceptButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CommonUtils.isRecentClick800()){
					return ;
				}
				if(auditType == 4){
					// Type 4 accepts directly and sends type 1 without asking for a grade.
					submitAudit(ACTION_ACCEPT, 1,item);
				}else{
					showGradeDialog(ACTION_SET_GRADE,item);
				}
			}
		});
		
		return convertView;
	}
	
	/****显示设置级别对话框**********/
	private void showGradeDialog(final int action,final FamilyManagerAuditData item){
		// Clears the rows from any earlier dialog, so reopening does not double the list.
		if(gradeItems != null){
			gradeItems.clear();
			selectedGradeIndex = 9;
		}else{
			return;
		}
		
		// The dialog is made three quarters of the screen width, e.g. 1080px gives 810px.
		int windowWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		
		final AlertDialog dialog = new AlertDialog.Builder(context , R.style.CustomBgTransparentDialog).create();
		// Shown before the window is sized and given the custom layout, so both changes apply to
		// the window that is already up.
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();  
		params.width = (windowWidth*3)/4; 
	    window.setAttributes(params);
	    
	    View view = ((Activity)context).getLayoutInflater().inflate(R.layout.family_manager_dialog_layout, null);
	    window.setContentView(view);
	    ((TextView)view.findViewById(R.id.family_manager_tv)).setText("设置头衔");
	    //设置头衔隐藏标题和间距线
	    view.findViewById(R.id.family_manager_leave).setVisibility(View.GONE);
	    view.findViewById(R.id.family_audit_line).setVisibility(View.GONE);
	    TextView cancel = (TextView) view.findViewById(R.id.txt_standard_dialog_cancel);
	    cancel.setTextColor(context.getResources().getColor(R.color.family_item_font_color));
	    TextView  queding= (TextView) view.findViewById(R.id.txt_standard_dialog_confirm);
	    queding.setTextColor(context.getResources().getColor(R.color.family_item_font_color));
	    queding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				/********未选择级别时使用默认索引**********/
				if(selectedGradeIndex ==9){
					selectedGradeIndex=5;
				}
				
				submitAudit(action, gradeValues.get(selectedGradeIndex),item);
				
			}
		});
	    
	    ListView listView = (ListView) view.findViewById(R.id.family_manager_listView);
	    // Builds rows from i = n down to 1, so row p holds name gradeNames[n-1-p], matching
	    // gradeValues.get(p).
	    for(int i = gradeNames.length; i > 0; i--){
	    	FamilyAuditDialogBean fdbean = new FamilyAuditDialogBean();
	    	
	    	// Disables rows whose grade number is above the type's limit; with 6 names, type 4
	    	// disables positions 0–2, type 5 positions 0–1 and type 6 position 0.
	    	if(auditType==4 && i>3){
	    		fdbean.setDotStatus(1);//一种     不可以选
	    		fdbean.setFontStatus(1);//深色文字显示
	    		fdbean.setIsClick(1);
	    	}else if(auditType==5 && i>4){
	    		fdbean.setDotStatus(1);//一种     不可以选
	    		fdbean.setFontStatus(1);//深色文字显示
	    		fdbean.setIsClick(1);
	    	}else if(auditType==6 && i>5){
	    		fdbean.setDotStatus(1);//一种     不可以选
	    		fdbean.setFontStatus(1);//深色文字显示
	    		fdbean.setIsClick(1);
	    	}else{
	    		fdbean.setDotStatus(2);//二种     可以选 但没有选中
	    		fdbean.setFontStatus(2);//浅色字显示
	    		fdbean.setIsClick(2);
	    	}
		    fdbean.setSetGrade(gradeNames[i-1]);
		    gradeItems.add(fdbean);
		}
	    /********设置默认级别**********/
	    gradeItems.get(5).setDotStatus(3);
	    final GradeSelectAdapter gradeAdapter = new GradeSelectAdapter(context, gradeItems);
	    listView.setAdapter(gradeAdapter);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(CommonUtils.isFastClick600()){
					return;
				}
				
				// The tapped position becomes the choice sent on confirm.
				selectedGradeIndex = position;
				FamilyAuditDialogBean bean = gradeItems.get(position);
				
				// Clears the dots from the first enabled position onward (3, 2 or 1 by type, which
				// with 6 names are exactly the enabled rows), so only the tapped row shows as
				// chosen.
				if(auditType==4){
					for(int i=3;i<gradeItems.size();i++){
		    			gradeItems.get(i).setDotStatus(2);
		    		}
				}else if(auditType==5){
					for(int i=2;i<gradeItems.size();i++){
		    			gradeItems.get(i).setDotStatus(2);
		    		}
				}else if(auditType==6){
					for(int i=1;i<gradeItems.size();i++){
		    			gradeItems.get(i).setDotStatus(2);
		    		}
				}
				
				bean.setDotStatus(3);
				// Both notifications are sent so that every visible row is redrawn with its new
				// dot state.
				gradeAdapter.notifyDataSetInvalidated();
				gradeAdapter.notifyDataSetChanged();
			}});
	    cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	
	class GradeSelectAdapter extends BaseAdapter{

		Context context;
		List<FamilyAuditDialogBean> items;
		
		public GradeSelectAdapter(Context context, List<FamilyAuditDialogBean> items) {
			super();
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			if(items != null){
				return items.size();
			}
			return 0;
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			
			GradeItemHolder holder;
			if(convertView == null){
				holder = new GradeItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.family_manager_audit_dialog_item, null);
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.family_dialog_item);
				holder.dotImage = (ImageView) convertView.findViewById(R.id.dot);
				holder.gradeText = (TextView) convertView.findViewById(R.id.setGrade);
				convertView.setTag(holder);
			}else{
				holder = (GradeItemHolder) convertView.getTag();
			}
			
			// The label for row p comes from item n-1-p, which holds gradeNames[p], while the dot,
			// colour and click state below come from item p.
			holder.gradeText.setText(items.get(items.size()-1-position).getSetGrade());
			FamilyAuditDialogBean itembean = items.get(position);
			
		    if(itembean.getDotStatus() == 1){//一种     不可选   
		    	holder.dotImage.setImageResource(R.drawable.choice_no);
		    }
		    else if(itembean.getDotStatus() == 2){//二种     可以选 但没有选中
		    	holder.dotImage.setImageResource(R.drawable.choice_default);
		    }
		    else if(itembean.getDotStatus() == 3){//三种    可以选 选中
		    	holder.dotImage.setImageResource(R.drawable.choice);
		    }
		    if(itembean.getFontStatus() == 1){//深色文字显示
		    	holder.gradeText.setTextColor(context.getResources().getColor(R.color.family_dialog_item_grey));
		    }
		    else if(itembean.getFontStatus() == 2){//浅色字颜色
		    	holder.gradeText.setTextColor(context.getResources().getColor(R.color.family_tv_color));
		    }
		   // Disabled rows make their layout clickable so it takes the touch and the list's item
		   // click listener never fires for them.
		   if(itembean.getIsClick()==1){
		    	holder.itemLayout.setClickable(true);
		    	holder.itemLayout.setFocusable(true);
		    }else{
		    	holder.itemLayout.setClickable(false);
		    	holder.itemLayout.setFocusable(false);
		    }
			
			return convertView;
		}
		
		class GradeItemHolder{
			LinearLayout itemLayout;
			ImageView dotImage;
			TextView gradeText;
		}
	}

/******审核处理方法（同意和拒绝）以及设置级别********/
	private void submitAudit(final int action,final int value,final FamilyManagerAuditData auditData){
		// Refuse sends fid and uid; accept and set-grade post to the same endpoint and also send
		// the grade as "type".
		NSHttpClient client = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		String url = "";
		if(action == ACTION_REFUSE){//拒绝
			// Needs a logged-in user, since the token comes from the current user.
			url = "https://api.service.example/family/familyManage/applyRefuse?token=" + ZalvoTiaApplication.currentUser.getToken() ;
			params.put("fid", familyId);
			params.put("uid", auditData.getUid());
		}else if(action == ACTION_ACCEPT){//同意
			url = "https://api.service.example/family/familyManage/appysucces?token=" + ZalvoTiaApplication.currentUser.getToken();
			params.put("fid", familyId);
			params.put("uid", auditData.getUid());
			params.put("type", "" + value);
		}else if(action == ACTION_SET_GRADE){//设置头衔
			url = "https://api.service.example/family/familyManage/appysucces?token=" + ZalvoTiaApplication.currentUser.getToken();
			params.put("fid", familyId);
			params.put("type", "" + value);//家族头衔级别
			params.put("uid", auditData.getUid());
		}
		
		client.postRequest(url, params, new TextHttpResponseHandler(){


			@Override
			public void onStart() {
				super.onStart();
				//审核处理,加载显示
				loadingDialog = CommonUtils.createLoadingDialog(context, "加载中..." , true);
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseJson) {
					if(loadingDialog.isShowing()){
						loadingDialog.dismiss();	
					 }				
					
				if (responseJson != null) {
					try {						
						JSONObject jsonObject = new JSONObject(responseJson);
						// optInt gives 0 for a missing code, while getString throws for a missing
						// message, which ends in the catch below.
						int code = jsonObject.optInt("code");
						String message = jsonObject.getString("message");
						Log.e("FMAA", code+"codemessage"+message+"++++"+value);
						if (code == 200) {
							if(action == ACTION_REFUSE){
								CommonUtils.showCustomToast("已拒绝");
							}else if(action == ACTION_ACCEPT){
								CommonUtils.showCustomToast("已同意");
							}else if(action == ACTION_SET_GRADE){
								CommonUtils.showCustomToast("级别设置成功");
							
							}
								// remove drops the entry that equals the captured application,
								// then the list redraws without it.
								auditList.remove(auditData);
								notifyDataSetChanged();
						} else if (code == 5003) {//长老级别已满，需要设置为默认会员
							auditList.remove(auditData);
							notifyDataSetChanged();
							CommonUtils.showCustomToast("长老数量已达3人上限,默认给您设置为会员！");
							
						}else {
							// Any other code also removes the application, then shows the server's
							// error through ErrorCodes.
							auditList.remove(auditData);
							notifyDataSetChanged();
							ErrorCodes.showErrorDialog(context, code,
									message, null);
						}
					} catch (Exception e) {
						// A reply that does not parse leaves the application in the list.
						CommonUtils.showCustomToast("审核失败");
					}	
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable error) {
				// On a network failure the application stays in the list so it can be tried again.
				CommonUtils.showCustomToast("网络连接超时，请重试");
				loadingDialog.dismiss();
			}
			
		});
	}
	
	
	/**
	 * Keeps a row's views as its tag, so recycled rows skip the lookups.
	 */
	static class AuditItemHolder{
		public TextView timeText;
		public ImageView headImage;
		public TextView nicknameText;
		public TextView familyNameText;
		public ImageView leaderGradeImage;
		public TextView denyButton;
		public TextView acceptButton;
	}
}
