/*
 * Lets the user buy a mobile data package for an eleven-character phone number, paid from the
 * cached coin balance of the logged-in user. Typing a number or picking a contact starts a price
 * request. Its response fills flowBeanList, where each row holds the offers for one package size,
 * and the first row is selected. Six tiles show up to six rows, and clicking a tile selects its
 * row and shows that row's local and national prices. A buy button stores the matching offer, a
 * confirm popup sends the purchase, and success refreshes the cached user so the balance updates.
 */
package com.ixvavel.sixninexiu.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.FlowBean;
import com.ixvavel.sixninexiu.bean.FlowListResult;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DialogHelper;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 流量充值界面
 */
public class PayFlowActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = "PayFlowActivity";
	/**
	 * The six package tiles in screen order. Tile n shows row n of flowBeanList, and clicking it
	 * selects that row.
	 */
	private View flowtype_01;
	private View flowtype_02;
	private View flowtype_03;
	private View flowtype_04;
	private View flowtype_05;
	private View flowtype_06;
	/**
	 * Price row for offers with geograp 1. It is hidden with INVISIBLE rather than GONE when the
	 * selected row has none.
	 */
	private View rl_loaction;
	private View rl_national;
	/**
	 * Container of both price rows. It stays invisible until a row is selected, and noDataInitView
	 * hides it again.
	 */
	private View ll_buy;
	
	private ImageView about_phone;
	private EditText ed_phoneNum;
	private TextView tv_money;
	private TextView tv_national_value;
	private TextView tv_national_flowbuy;
	private TextView tv_location_value;
	private TextView tv_location_flowbuy;
	private TextView qq_textview;
	// 充值弹窗
	private PopupWindow popbuy;
	/**
	 * The popup view and the views inside it are inflated and looked up once, on the first
	 * successful showBuyAffirm, then reused.
	 */
	private View popbuyView;
	private RelativeLayout rl_pop_parent;
	private LinearLayout ll_pop;
	private ImageView iv_colse;
	private TextView buyflow_phoneNum;
	private TextView buyflow_title;
	private TextView buyflow_value;
	private TextView consume_money;
	private TextView tv_gotobuy;
	// end 充值弹窗
	
	private List<List<FlowBean>> flowBeanList = new ArrayList<>();
	/**
	 * Row of offers currently selected. Null means nothing is selected, and both buy buttons then
	 * show a toast. handleFlowList and tile clicks set it, and noDataInitView clears it.
	 */
	private List<FlowBean> selectFlow;
	/**
	 * Single offer chosen by the last buy button. The popup's confirm button reads its product id.
	 */
	private FlowBean selectFloeBean;
	
	/**
	 * Loading dialog created on the first purchase and reused for later ones.
	 */
	private Dialog mDilaog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StatisticsUtil.onEventAndTrack("96001");
		super.onCreate(savedInstanceState);
		// initView must run after super.onCreate because it looks up views by id, so the layout
		// from the setContentView override has to be in place first.
		initView();
	}
	
	@SuppressLint("NewApi")
	private void initView(){
		((TextView)findViewById(R.id.title)).setText("充流量");
		ed_phoneNum = (EditText)findViewById(R.id.ed_phoneNum);
		about_phone = (ImageView)findViewById(R.id.about_phone);
		tv_money = (TextView)findViewById(R.id.tv_money);
		tv_national_value = (TextView)findViewById(R.id.tv_national_value);
		tv_national_flowbuy = (TextView)findViewById(R.id.tv_national_flowbuy);
		tv_location_value = (TextView)findViewById(R.id.tv_location_value);
		tv_location_flowbuy = (TextView)findViewById(R.id.tv_location_flowbuy);
		qq_textview = (TextView)findViewById(R.id.qq_textview);
		// The balance label reads the shared cached user. Without one it shows a re-login message
		// instead of a number.
		if(ZalvoTiaApplication.currentUser !=null){
			tv_money.setText("九币余额 ："+ZalvoTiaApplication.currentUser.getMoney());
		}else{
			tv_money.setText("九币余额 ："+"加载失败，请重新登录");
		}
		
		flowtype_01 = findViewById(R.id.flowtype_01);
		flowtype_02 = findViewById(R.id.flowtype_02);
		flowtype_03 = findViewById(R.id.flowtype_03);
		flowtype_04 = findViewById(R.id.flowtype_04);
		flowtype_05 = findViewById(R.id.flowtype_05);
		flowtype_06 = findViewById(R.id.flowtype_06);
		ll_buy = findViewById(R.id.ll_buy);
		rl_loaction = findViewById(R.id.rl_loaction);
		rl_national = findViewById(R.id.rl_national);
		
		flowtype_01.setOnClickListener(this);
		flowtype_02.setOnClickListener(this);
		flowtype_03.setOnClickListener(this);
		flowtype_04.setOnClickListener(this);
		flowtype_05.setOnClickListener(this);
		flowtype_06.setOnClickListener(this);
		about_phone.setOnClickListener(this);
		qq_textview.setOnClickListener(this);
		tv_national_flowbuy.setOnClickListener(this);
		tv_location_flowbuy.setOnClickListener(this);
		
		ed_phoneNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Spaces are removed before counting, so "138 0013 8000" counts as 11 and triggers
				// the price request. Any other length, including every keystroke before the
				// eleventh, resets the tiles and clears selectFlow. flowBeanList itself keeps its
				// last rows.
				if(s.toString().replace(" ", "").length()==11){
					DebugLog.infoWithTag("PayFlow", "手机号码 = "+ s.toString().replace(" ", ""));
					getFlowList4PhoneNumber(s.toString().replace(" ", ""));
					// The keyboard is hidden once a full number is present, so the tiles become
					// reachable.
					DisplayUtil.hideKeyboard(ZalvoTiaApplication.appContext);
				}else{
					noDataInitView();
				}
			}
		});
		
		// Tiles start with placeholder size labels and no prices until a price list arrives.
		noDataInitView();
	}
	
	/**
	 * 初始化view显示
	 */
	private void noDataInitView(){
		// Placeholder labels only. They are replaced by server package types once fillViewData
		// runs.
		setInitData(flowtype_01, "300M");
		setInitData(flowtype_02, "500M");
		setInitData(flowtype_03, "1G");
		setInitData(flowtype_04, "2G");
		setInitData(flowtype_05, "4G");
		setInitData(flowtype_06, "8G");
		// Hiding the buy section together with clearing selectFlow makes both buy buttons refuse
		// until a row is chosen again.
		ll_buy.setVisibility(View.INVISIBLE);
		selectFlow = null;
	}
	
	/**
	 * 填充流量类型
	 * @param view
	 * @param isSelsect
	 * @param flowBean
	 */
	private void setDataItem(View view,boolean isSelsect,FlowBean flowBean){
		// Forced visible because fillViewData may have hidden this tile for an earlier, shorter
		// list.
		view.setVisibility(View.VISIBLE);
		LinearLayout ll_type = (LinearLayout)view.findViewById(R.id.ll_type);
		TextView tv_type_name = (TextView)view.findViewById(R.id.tv_type_name);
		TextView tv_type_value = (TextView)view.findViewById(R.id.tv_type_value);
		ImageView iv_recommend = (ImageView)view.findViewById(R.id.iv_recommend);
		
		// With a null offer (an empty row), the tile keeps whatever name and price text it had
		// before, but it is still styled and shown.
		if(flowBean!=null){
			tv_type_name.setText(flowBean.getPackType());
			tv_type_value.setText(flowBean.getProductPrice());
			// The recommend badge shows only when getRecommond() is exactly 1.
			iv_recommend.setVisibility(flowBean.getRecommond()==1?View.VISIBLE:View.GONE);
		}
		// Made visible again because setInitData hides the price text.
		tv_type_value.setVisibility(View.VISIBLE);
		ll_type.setBackgroundResource(isSelsect?R.drawable.flow_select_shape:R.drawable.flow_normal_shape);
		tv_type_name.setTextColor(isSelsect?getResources().getColor(R.color.flow_text_color):getResources().getColor(R.color.black));
		tv_type_value.setTextColor(isSelsect?getResources().getColor(R.color.flow_text_color):getResources().getColor(R.color.flow_text_norcolor));
	}
	
	/**
	 * 初始化数据
	 * @param view
	 * @param name
	 */
	private void setInitData(View view,String name){
		view.setVisibility(View.VISIBLE);
		LinearLayout ll_type = (LinearLayout)view.findViewById(R.id.ll_type);
		TextView tv_type_name = (TextView)view.findViewById(R.id.tv_type_name);
		TextView tv_type_value = (TextView)view.findViewById(R.id.tv_type_value);
		ImageView iv_recommend = (ImageView)view.findViewById(R.id.iv_recommend);
		tv_type_name.setText(name);
		// The price is GONE while the badge is INVISIBLE, so the badge keeps its space in the
		// tile.
		tv_type_value.setVisibility(View.GONE);
		iv_recommend.setVisibility(View.INVISIBLE);
		ll_type.setBackgroundResource(R.drawable.flow_normal_shape);
		tv_type_name.setTextColor(getResources().getColor(R.color.black));
	}
	
	/**
	 * 填充数据
	 * @param flowList
	 * @param index
	 */
	private void fillViewData(List<List<FlowBean>> flowList ,int index){
		// Tile one is always filled, so the list needs at least one row or get(0) throws. The row
		// count picks the case. For example, with 3 rows and index 1, tiles one to three get data,
		// tile two is highlighted, and tiles four to six are made INVISIBLE so the grid keeps its
		// positions.
		setDataItem(flowtype_01, index==0?true:false, getFlowBean(flowList.get(0)));
		// An index at or past the row count highlights no tile.
		switch (flowList.size()) {
		case 1:
			flowtype_02.setVisibility(View.INVISIBLE);
			flowtype_03.setVisibility(View.INVISIBLE);
			flowtype_04.setVisibility(View.INVISIBLE);
			flowtype_05.setVisibility(View.INVISIBLE);
			flowtype_06.setVisibility(View.INVISIBLE);
			break;
		case 2:
			setDataItem(flowtype_02,index==1?true:false, getFlowBean(flowList.get(1)));
			flowtype_03.setVisibility(View.INVISIBLE);
			flowtype_04.setVisibility(View.INVISIBLE);
			flowtype_05.setVisibility(View.INVISIBLE);
			flowtype_06.setVisibility(View.INVISIBLE);
			break;
		case 3:
			setDataItem(flowtype_02,index==1?true:false, getFlowBean(flowList.get(1)));
			setDataItem(flowtype_03,index==2?true:false, getFlowBean(flowList.get(2)));
			flowtype_04.setVisibility(View.INVISIBLE);
			flowtype_05.setVisibility(View.INVISIBLE);
			flowtype_06.setVisibility(View.INVISIBLE);
			break;
		case 4:
			setDataItem(flowtype_02,index==1?true:false, getFlowBean(flowList.get(1)));
			setDataItem(flowtype_03,index==2?true:false, getFlowBean(flowList.get(2)));
			setDataItem(flowtype_04,index==3?true:false, getFlowBean(flowList.get(3)));
			flowtype_05.setVisibility(View.INVISIBLE);
			flowtype_06.setVisibility(View.INVISIBLE);
			break;
		case 5:
			setDataItem(flowtype_02,index==1?true:false, getFlowBean(flowList.get(1)));
			setDataItem(flowtype_03,index==2?true:false, getFlowBean(flowList.get(2)));
			setDataItem(flowtype_04,index==3?true:false, getFlowBean(flowList.get(3)));
			setDataItem(flowtype_05,index==4?true:false, getFlowBean(flowList.get(4)));
			flowtype_06.setVisibility(View.INVISIBLE);
			break;
		case 6:
			setDataItem(flowtype_02,index==1?true:false, getFlowBean(flowList.get(1)));
			setDataItem(flowtype_03,index==2?true:false, getFlowBean(flowList.get(2)));
			setDataItem(flowtype_04,index==3?true:false, getFlowBean(flowList.get(3)));
			setDataItem(flowtype_05,index==4?true:false, getFlowBean(flowList.get(4)));
			setDataItem(flowtype_06,index==5?true:false, getFlowBean(flowList.get(5)));
			break;
		
		// More than six rows falls here. Only the first six are shown, and later rows cannot be
		// selected.
		default:
			setDataItem(flowtype_02,index==1?true:false, getFlowBean(flowList.get(1)));
			setDataItem(flowtype_03,index==2?true:false, getFlowBean(flowList.get(2)));
			setDataItem(flowtype_04,index==3?true:false, getFlowBean(flowList.get(3)));
			setDataItem(flowtype_05,index==4?true:false, getFlowBean(flowList.get(4)));
			setDataItem(flowtype_06,index==5?true:false, getFlowBean(flowList.get(5)));
			break;
		}
	}
	
	/**
	 * 填充购买组件
	 * @param flowBeans
	 */
	private void fillBuyView(List<FlowBean> flowBeans){
		// Each offer with geograp 1 sets the local price and each with 0 sets the national price.
		// If several share a value, the last one's price is shown. Other values are ignored.
		boolean isEnableLocator = false;
		boolean isEnableNational = false;
		for (FlowBean flowBean: flowBeans) {
			if(flowBean.getGeograp()==1){
				tv_location_value.setText(flowBean.getProductPrice());
				isEnableLocator = true;
			}else if(flowBean.getGeograp()==0){
				tv_national_value.setText(flowBean.getProductPrice());
				isEnableNational = true;
			}
		}
		if(isEnableLocator){
			rl_loaction.setVisibility(View.VISIBLE);
		}else{
			rl_loaction.setVisibility(View.INVISIBLE);
		}
		
		// The national row collapses with GONE, while the local row above only becomes INVISIBLE.
		if(isEnableNational){
			rl_national.setVisibility(View.VISIBLE);
		}else{
			rl_national.setVisibility(View.GONE);
		}
		ll_buy.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Chooses the offer a tile displays: the first with geograp 1, otherwise the row's first
	 * entry. It returns null for a null or empty row.
	 */
	private FlowBean getFlowBean(List<FlowBean> fbean){
		if(fbean==null||fbean.size()<=0){
			return null;
		}
		for(FlowBean flowBean:fbean){
			if(flowBean.getGeograp()==1){
				return flowBean;
			}
		}
		return fbean.get(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected String getActStatisticsTag() {
		// The statistics tag is the simple class name, "PayFlowActivity".
		return this.getClass().getSimpleName();
	}
	

	@Override
	public void onClick(View v) {
		if(v.getId()== R.id.about_phone){
			// isFastClick600 makes rapid repeated taps return early. Request code 2 is the one
			// onActivityResult handles.
			if(DisplayUtil.isFastClick600()) return;
			Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 2);
		}else if(v.getId() == R.id.tv_national_flowbuy){
			if(DisplayUtil.isFastClick600()) return;
			// Both buy buttons need a selected row and an 11-character number after spaces are
			// removed.
			if(selectFlow == null){
				ToastUtil.showToast(ZalvoTiaApplication.appContext, "请选择要购买的流量包");
				return;
			}
			String titleNumber = ed_phoneNum.getText().toString().replace(" ", "");
			if(TextUtils.isEmpty(titleNumber)||titleNumber.length()!=11){
				ToastUtil.showToast(ZalvoTiaApplication.appContext, "请输入正确的电话号码");
				return;
			}else{
				// The first national offer (geograp 0) in the row is used. If the row has none,
				// nothing happens and no message is shown.
				for(FlowBean flowBean:selectFlow){
					if(flowBean.getGeograp()==0){
						selectFloeBean = flowBean;
						showBuyAffirm(v, titleNumber,flowBean);
						break;
					}
				}
			}
		}else if(v.getId() == R.id.tv_location_flowbuy){
			if(DisplayUtil.isFastClick600()) return;
			if(selectFlow == null){
				ToastUtil.showToast(ZalvoTiaApplication.appContext, "请选择要购买的流量包");
				return;
			}
			String titleNumber = ed_phoneNum.getText().toString().replace(" ", "");
			if(TextUtils.isEmpty(titleNumber)||titleNumber.length()!=11){
				ToastUtil.showToast(ZalvoTiaApplication.appContext, "请输入正确的电话号码");
				return;
			}else{
				// The first local offer (geograp 1) in the row is used. If the row has none,
				// nothing happens.
				for(FlowBean flowBean:selectFlow){
					if(flowBean.getGeograp()==1){
						selectFloeBean = flowBean;
						showBuyAffirm(v, titleNumber,flowBean);
						break;
					}
				}
			}
		}else if(v.getId() == R.id.qq_textview){
			if(DisplayUtil.isFastClick600()) return;
			DisplayUtil.openQqChat(this, qq_textview.getText().toString());
		}else if(v.getId() == R.id.left_btn){
			if(DisplayUtil.isFastClick600()) return;
			finish();
		}else if(v.getId() == R.id.flowtype_01){
			// 300m
			if(flowBeanList.size()==0){
				// The toast appears only when the field has text. An empty field gives a silent
				// return.
				if(!TextUtils.isEmpty(ed_phoneNum.getText()))
					ToastUtil.showToast(ZalvoTiaApplication.appContext, "请输入正确的手机号");
				return;
			}
			// Tiles are redrawn with this tile highlighted before the row is selected and the buy
			// section is filled.
			fillViewData(flowBeanList, 0);
			if(flowBeanList.size()>0){
				selectFlow = flowBeanList.get(0);
				fillBuyView(selectFlow);
			}
		}else if(v.getId() == R.id.flowtype_02){
			// 500m
			if(flowBeanList.size()==0){
				if(!TextUtils.isEmpty(ed_phoneNum.getText()))
					ToastUtil.showToast(ZalvoTiaApplication.appContext, "请输入正确的手机号");
				return;
			}
			fillViewData(flowBeanList, 1);
			// When the list has fewer rows than this tile's position, the tiles are redrawn with
			// none highlighted and selectFlow keeps its previous row.
			if(flowBeanList.size()>1){
				selectFlow = flowBeanList.get(1);
				fillBuyView(selectFlow);
			}
		}else if(v.getId() == R.id.flowtype_03){
			// 1G
			if(flowBeanList.size()==0){
				if(!TextUtils.isEmpty(ed_phoneNum.getText()))
					ToastUtil.showToast(ZalvoTiaApplication.appContext, "请输入正确的手机号");
				return;
			}
			fillViewData(flowBeanList, 2);
			if(flowBeanList.size()>2){
				selectFlow = flowBeanList.get(2);
				fillBuyView(selectFlow);
			}
		}else if(v.getId() == R.id.flowtype_04){
			// 2G
			if(flowBeanList.size()==0){
				if(!TextUtils.isEmpty(ed_phoneNum.getText()))
					ToastUtil.showToast(ZalvoTiaApplication.appContext, "请输入正确的手机号");
				return;
			}
			fillViewData(flowBeanList, 3);
			if(flowBeanList.size()>3){
				selectFlow = flowBeanList.get(3);
				fillBuyView(selectFlow);
			}
		}else if(v.getId() == R.id.flowtype_05){
			// 4G
			if(flowBeanList.size()==0){
				if(!TextUtils.isEmpty(ed_phoneNum.getText()))
					ToastUtil.showToast(ZalvoTiaApplication.appContext, "请输入正确的手机号");
				return;
			}
			fillViewData(flowBeanList, 4);
			if(flowBeanList.size()>4){
				selectFlow = flowBeanList.get(4);
				fillBuyView(selectFlow);
			}
		}else if(v.getId() == R.id.flowtype_06){
			// 8G
			if(flowBeanList.size()==0){
				if(!TextUtils.isEmpty(ed_phoneNum.getText()))
					ToastUtil.showToast(ZalvoTiaApplication.appContext, "请输入正确的手机号");
				return;
			}
			fillViewData(flowBeanList, 5);
			if(flowBeanList.size()>5){
				selectFlow = flowBeanList.get(5);
				fillBuyView(selectFlow);
			}
		}else if(v.getId() == R.id.iv_colse){
			if(DisplayUtil.isFastClick600()) return;
			if(popbuy !=null) popbuy.dismiss();
			
		}else if(v.getId() == R.id.tv_gotobuy){
			if(DisplayUtil.isFastClick600()) return;
			// The field text is sent with its spaces removed. The amount is the one from the
			// last selectFloeBean chosen by a buy button.
			buyFlow(ed_phoneNum.getText().toString().replace(" ", ""), selectFloeBean.getProductId());
			
		}else if(v.getId() == R.id.rl_pop_parent){
			if(DisplayUtil.isFastClick600()) return;
			// A tap on the dimmed area outside the panel closes the popup. ll_pop is given a
			// listener so its own taps stop there.
			if(popbuy !=null) popbuy.dismiss();
		}
	}
	
	/**
	 * The price is compared against the cached balance. If the price is higher, the recharge guide
	 * opens instead of the confirm popup. Without a logged-in user, a toast asks to log in again.
	 */
	private void showBuyAffirm(View v,String titleNumber,FlowBean flowBean){
		if(ZalvoTiaApplication.currentUser == null){
			ToastUtil.showToast(ZalvoTiaApplication.appContext, "加载失败，请重新登录");
			return;
		}
		// getPrice keeps only the digits of the price text, so "15 coins" gives 15. A price equal
		// to the balance is allowed.
		if(getPrice(flowBean.getProductPrice()) > ZalvoTiaApplication.currentUser.getMoney()){
			DialogHelper.showPayGuide(PayFlowActivity.this, 0);
		}else{
			if(popbuyView == null)
				popbuyView =  getLayoutInflater().inflate(R.layout.popupwindow_buyflow, null);
			if(popbuy==null){
				popbuy = new PopupWindow(popbuyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				popbuy.setFocusable(true);
				// A background drawable is set so the focusable and outside-touch settings take
				// effect, letting back and outside taps close the popup.
				popbuy.setBackgroundDrawable(new BitmapDrawable());
				popbuy.setOutsideTouchable(true);
				
				rl_pop_parent = (RelativeLayout) popbuyView.findViewById(R.id.rl_pop_parent);
				ll_pop = (LinearLayout) popbuyView.findViewById(R.id.ll_pop);
				iv_colse = (ImageView) popbuyView.findViewById(R.id.iv_colse);
				buyflow_phoneNum = (TextView) popbuyView.findViewById(R.id.buyflow_phoneNum);
				buyflow_title = (TextView) popbuyView.findViewById(R.id.buyflow_title);
				buyflow_value = (TextView) popbuyView.findViewById(R.id.buyflow_value);
				consume_money = (TextView) popbuyView.findViewById(R.id.consume_money);
				tv_gotobuy = (TextView) popbuyView.findViewById(R.id.tv_gotobuy);
				
				rl_pop_parent.setOnClickListener(this);
				// Setting any listener, even null, makes the panel clickable. Taps inside it are
				// then consumed instead of reaching rl_pop_parent, which would dismiss the popup.
				ll_pop.setOnClickListener(null);
				iv_colse.setOnClickListener(this);
				tv_gotobuy.setOnClickListener(this);
			}
			// The text is refreshed on every call because the popup views are reused across
			// offers.
			buyflow_phoneNum.setText(titleNumber);
			if(flowBean.getGeograp()==1){
				buyflow_title.setText("流量包(本地)");
			}else{
				buyflow_title.setText("流量包(全国)");
			}
			buyflow_value.setText(flowBean.getPackType());
			consume_money.setText(flowBean.getProductPrice());
			// The popup fills the screen and is anchored to the bottom of the window that holds
			// the tapped button.
			popbuy.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * Every non-digit character is removed, so "1,200" becomes 1200. Text with no digits gives 0.
	 * A digit run too long for a long makes parseLong throw NumberFormatException.
	 */
	private long getPrice(String priceStr){
		Pattern p = Pattern.compile("[^0-9]");
	    Matcher m = p.matcher(priceStr);
	    if(TextUtils.isEmpty(m.replaceAll("").trim()))
	    	return 0;
	    else
	    	return Long.parseLong(m.replaceAll("").trim());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			// A null intent means no contact was returned, so the method exits before
			// super.onActivityResult. resultCode is not checked.
			if(data==null){
				return;
			}
			Uri uri = data.getData();
			String[] contact = getPhoneContacts(uri);
			// The number is filled in only when the contact has a phone row. setText fires the
			// text watcher, which requests prices if the number is 11 characters without spaces.
			if(contact != null&& contact.length == 2 && contact[1] != null){
				ed_phoneNum.setText(contact[1]);
				// The cursor moves to the end of the inserted number.
				ed_phoneNum.setSelection(contact[1].length());
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Slot 0 holds the display name and slot 1 the first phone number. Slot 1 stays null when the
	 * contact has no phone. The method returns null when the picked URI gives no row.
	 */
	private String[] getPhoneContacts(Uri uri){
		String[] contact = new String[2];
		//得到ContentResolver对象
		ContentResolver cr = getContentResolver();
		//取得电话本中开始一项的光标
		Cursor cursor = cr.query(uri, null, null, null, null);
		// The first query reads the picked contact's name and id. The second reads phone rows for
		// that id.
		if(cursor!= null && cursor.moveToFirst()){
			contact[0] = cursor.getString(cursor.getColumnIndex("display_name"));
			//取得联系人ID
			String contactId = cursor.getString(cursor.getColumnIndex("_id"));
			// "contact_id" and "data1" are the platform column names for a phone row's contact id
			// and number.
			Cursor phone = cr.query(CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=" + contactId, null, null);
			if(phone!= null){
				if(phone.moveToFirst()){
					contact[1] = phone.getString(phone.getColumnIndex("data1"));
				}
				phone.close();
			}
		}else{
			if(cursor != null) cursor.close();
			return null;
		}
		cursor.close();
		return contact;
	}
	
	/**
	 * 根据手机获取流量价格列表
	 */
	public void getFlowList4PhoneNumber(String phoneNumber){
		// Sends a GET with the number as "telphone". The handler's parse, success and failure
		// steps run in that order for each response.
		NSHttpClient client = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		params.put("telphone",phoneNumber);
		client.getRequest("https://api.liveshow.example/api/getflow/getFlowList", params, new BaseJsonHttpResponseHandler<FlowListResult>() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					FlowListResult response) {
				handleFlowListFailure(statusCode, headers, throwable, rawJsonData, response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					FlowListResult response) {
				handleFlowList(statusCode, headers, rawJsonResponse, response);
			}

			@Override
			protected FlowListResult parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				// Parsing is done here with Gson instead of the base handler. Malformed JSON
				// yields null, which the success handler checks for.
				return parseFlowList(rawJsonData,isFailure);
			}

			protected FlowListResult parseFlowList(String rawJsonData,boolean isFailure){
				DebugLog.infoWithTag("PayFlow", "获取流量列表数据  rawJsonData = "+ rawJsonData);
				
				Gson gson = new GsonBuilder().create();
				FlowListResult res = null;
				try {
					res = gson.fromJson(rawJsonData, FlowListResult.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return res;
			}

			public void handleFlowList(int statusCode, Header[] headers, String rawJsonResponse,
					FlowListResult response){
				// Only code 200 with a non-empty product list replaces flowBeanList, highlights
				// tile one and selects row one. An empty list leaves the previous rows and
				// selection as they were.
				if(response!=null && response.getCode() == 200 && response.getData()!=null){
					if(response.getData().getProductList()!=null && response.getData().getProductList().size() >0){
						flowBeanList.clear();
						flowBeanList.addAll(response.getData().getProductList());
						fillViewData(flowBeanList, 0);
						selectFlow = flowBeanList.get(0);
						fillBuyView(selectFlow);
					}
				}else if(response!=null && response.getCode() == 500){
					DisplayUtil.showMessageDialog(PayFlowActivity.this, "温馨提示", "该省份运营商正在维护，请稍等再次尝试", (DisplayUtil.DialogCallback) null);
				}else if(response!=null){
					ToastUtil.showToast(ZalvoTiaApplication.appContext, "获取流量商品信息失败,错误码："+response.getCode()+" = "+response.getMessage());
				}
			}
			// Network failures are ignored, so the tiles stay as they were.
			public void handleFlowListFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					FlowListResult response){
				
			}
		});
	}
	
	/**
	 * 购买流量包
	 * @param phoneNumber 手机号
	 * @param productId 商品id
	 */
	public void buyFlow(String phoneNumber,String productId){
		// The loading dialog is shown on every purchase and dismissed by both the success and
		// failure handlers.
		if(mDilaog==null){
			mDilaog = DisplayUtil.createLoadingDialog(PayFlowActivity.this,"购买中...", false);
			mDilaog.show();
		}else{
			mDilaog.show();
		}
		NSHttpClient client = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		// Sends the number as "telphone" and the offer's id as "productId".
		params.put("telphone",phoneNumber);
		params.put("productId",productId);
		client.getRequest("https://api.liveshow.example/api/getflow/rechangeProduct", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					BaseResultInfo response) {
				
				handleBuyFailure(statusCode, headers, throwable, rawJsonData, response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
				handleBuyResult(statusCode, headers, rawJsonResponse,response);
			}

			@Override
			protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return parseBaseResult(rawJsonData, isFailure);
			}
			
			// JSON that Gson cannot read gives null. handleBuyResult then only dismisses the
			// dialog and shows no message.
			protected BaseResultInfo parseBaseResult(String rawJsonData,boolean isFailure){
				Gson gson = new GsonBuilder().create();
				BaseResultInfo res = null;
				try {
					res = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return res;
			}

			public void handleBuyResult(int statusCode, Header[] headers, String rawJsonResponse,
					BaseResultInfo response){
				// The dialog is dismissed only while the activity is not finishing and the dialog
				// is showing.
				if(!isFinishing() && mDilaog!=null&&mDilaog.isShowing()){
					mDilaog.dismiss();
				}
				// Success closes the confirm popup and reloads user info so the shown balance
				// reflects the charge.
				if(response!=null && response.getCode()==200){
					if(popbuy !=null) popbuy.dismiss();
					ToastUtil.showToast(ZalvoTiaApplication.appContext, "购买流量包成功，可通过手机营业厅查询流量");
					getUserInfo();
					
				}else if(response!=null){
					ToastUtil.showToast(ZalvoTiaApplication.appContext, "购买流量包失败，code = "+
				response.getCode()+" message = "+ response.getMessage());
				}
			}
			// Transport failures only dismiss the dialog. The popup stays open, so the user can
			// retry.
			public void handleBuyFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					BaseResultInfo errorCode){
				if(!isFinishing() && mDilaog!=null&&mDilaog.isShowing()){
					mDilaog.dismiss();
				}
			}
		});
	}
	
	/*
	 * 获取最新的用户信息
	 */
	public void getUserInfo() {
		// Without a logged-in user there is nothing to refresh.
		if(ZalvoTiaApplication.currentUser == null){
			return;
		}
		NSHttpClient client = NSHttpClient.create();
		client.setTimeout(1000);
		NSRequestParams params = new NSRequestParams();
		client.setURLEncodingEnabled(false);
		client.getRequest("https://api.liveshow.example/user/getuserinfo", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (responseString == null)
					return;
				Gson gson = new Gson();
				// 解析json数据
				try {
					UserInfoResult resultInfo = gson.fromJson(responseString, UserInfoResult.class);
					if (resultInfo != null && resultInfo.getData() != null) {
						// Code 4101 saves the new token from the data and leaves the cached
						// balance unchanged. An empty token shows a server-error toast.
						if (resultInfo.getCode() == 4101) {// token失效，保存新的token
							if (!TextUtils.isEmpty(resultInfo.getData().getToken())) {
								ZalvoTiaApplication.cacheManager.saveToken(resultInfo.getData().getToken());
							}else {
								ToastUtil.showToast(ZalvoTiaApplication.appContext, "token服务器异常");
							}
						} else {
							// Each field from the response is copied onto the existing cached user
							// object, so other holders of that object see the new values.
							UserBase userInfo = resultInfo.getData();
							ZalvoTiaApplication.currentUser.setMoney(userInfo.getMoney());
							ZalvoTiaApplication.currentUser.setWealth(userInfo.getWealth());
							ZalvoTiaApplication.currentUser.setTokencoin(userInfo.getTokencoin());
							ZalvoTiaApplication.currentUser.setNextlevelvalues(userInfo.getNextlevelvalues());
							ZalvoTiaApplication.currentUser.setStealthState(userInfo.getStealthState());
							ZalvoTiaApplication.currentUser.setStealthDueTime(userInfo.getStealthDueTime());
							ZalvoTiaApplication.currentUser.setWealthlevel(userInfo.getWealthlevel());
							ZalvoTiaApplication.currentUser.setRid(userInfo.getRid());
							ZalvoTiaApplication.currentUser.setIs_anchor(userInfo.getIs_anchor());
							ZalvoTiaApplication.currentUser.setVipId(userInfo.getVipId());
							ZalvoTiaApplication.currentUser.setPhone(userInfo.getPhone());
							ZalvoTiaApplication.currentUser.setIsCharge(userInfo.getIsCharge());
							
							ZalvoTiaApplication.currentUser.setIsCert(userInfo.getIsCert());
							ZalvoTiaApplication.currentUser.setIsOneBag(userInfo.getIsOneBag());
							// The label gets the bare number here, without the prefix that
							// initView sets.
							tv_money.setText(""+ZalvoTiaApplication.currentUser.getMoney());
						}
					} 
				} catch (Exception e) {

				}
			}

			// Failures are ignored, and the cached user keeps its previous values.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}
	
	@Override
	protected void setContentView() {
		// The layout set here supplies every view id that initView looks up.
		setContentView(R.layout.payflow_layout);
	}
}
