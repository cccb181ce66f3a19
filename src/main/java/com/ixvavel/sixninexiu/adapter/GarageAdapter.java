/*
 * Backs a list of the user's cars. Each row shows the car's image, name, days left and an on/off
 * switch, and it shows a buy link once ten or fewer days remain. Flipping a row's switch sends an
 * enable or disable request to the setcar endpoint with the current user's token, the car id and a
 * type of 1 or 0. Replies change the shared garages list in place and then call
 * notifyDataSetChanged, so getView redraws each row from the items' active flags.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.GarageItem;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.view.MyToggleButton;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GarageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so active flags changed by the request callbacks are also
     * seen by whoever passed the list in.
     */
    private ArrayList<GarageItem> garages;
    
    public GarageAdapter(Context c,ArrayList<GarageItem> list){
        garages=list;
        context=c;
    }

    @Override
    public int getCount() {
        return garages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GarageViewHolder holder;
        final int pos=position;
        final GarageItem garage=garages.get(position);
        
        // Row views are recycled. A new view is inflated and its children are looked up once into
        // a holder stored as the view's tag, and a reused view gets that holder back from the tag.
        if(convertView==null) {
            holder=new GarageViewHolder();

            convertView= LayoutInflater.from(context).inflate(R.layout.ns_mycar_item, null);

            holder.validityText= (TextView) convertView.findViewById(R.id.tv_validity);
            holder.carImage= (ImageView) convertView.findViewById(R.id.iv_car_img);
            holder.carNameText= (TextView) convertView.findViewById(R.id.tv_carname);
            holder.switchButton= (MyToggleButton) convertView.findViewById(R.id.v_switch_layout);
            holder.buyButton=(TextView)convertView.findViewById(R.id.tv_buy_car);
            
            convertView.setTag(holder);
        }else {
            holder= (GarageViewHolder) convertView.getTag();
        }

        // Every visible field is set on each call, switch state and buy button visibility
        // included, because a recycled view still shows whatever the previous row left on it.
        if(garage.isActive()) {
            holder.switchButton.setStatus(true);
        }else {
            holder.switchButton.setStatus(false);
        }
        // Deadline counts days left. For example, 0 or -3 gives the expired text with the buy
        // button shown, 7 gives a seven-day countdown with the button shown, and 30 gives a 30-day
        // validity with the button hidden.
        if(garage.getDeadline()<=0){
            holder.validityText.setText("已过期，请续费");
            holder.buyButton.setVisibility(View.VISIBLE);
        }else if(garage.getDeadline()<=10 && garage.getDeadline()>0) {
            holder.validityText.setText("还有"+garage.getDeadline()+"天过期");
            holder.buyButton.setVisibility(View.VISIBLE);
        }else {
            holder.validityText.setText("有效期:"+garage.getDeadline()+"天");
            holder.buyButton.setVisibility(View.GONE);
        }

        ZalvoTiaApplication.displayImage(holder.carImage, garage.getCarIconUrl());
        holder.carNameText.setText(garage.getCarName());
        
        // Buying opens SubPageActivity hosting ShopFragment, with toPage set to 2 in the extras.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT",ShopFragment.class);
                Bundle bundle=new Bundle();
                bundle.putInt("toPage",2);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        
        // The listener captures this row's garage, so the request always targets the car currently
        // shown in this view, even after recycling. The captured pos is used only for logging.
        holder.switchButton.setOnToggleStateChangeListener(new MyToggleButton.ToggleStateListener() {
            @Override
            public void onToggleStateChange(boolean state) {
                DebugLog.infoWithTag("MyCarportAdapter","MyToggleButton state ==" + pos+":"+state);
                if(state) {
                    enableGarage(garage);
                }else {
                    disableGarage(garage);
                }
            }
        });
        
        return convertView;
    }
    
    
    /**
     * Sends type 1 for this car and, on a code of 200, updates the local flags itself rather than
     * reloading the list from the server.
     */
    private void enableGarage(final GarageItem garage) {
        NSHttpClient client=NSHttpClient.create();
        NSRequestParams params=new NSRequestParams();
        params.put("token", ZalvoTiaApplication.currentUser.getToken());
        params.put("id",""+ garage.getCarId());
        params.put("type","1");
        
        client.getRequest("https://api.liveshow.example/user/setcar", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] h, String response) {
                if(response!=null) {
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        int code=jsonObject.optInt("code");
                        // optInt returns 0 when code is absent, so such a reply counts as a
                        // failure and only shows the toast, leaving the local flags unchanged.
                        if(code==200) {
                            // only one car can be active at a time
                            for(GarageItem g : garages) {
                                g.setActive(false);
                            }
                            garage.setActive(true);
                            // Redrawing is what moves the other rows' switches to off, since their
                            // flags were just cleared above.
                            GarageAdapter.this.notifyDataSetChanged();
                        }else {
                            CommonUtils.showCustomToast("启用座驾失败");
                        }
                    } catch(JSONException e) {
                        // A reply that is not valid JSON is only logged, with no toast and no
                        // redraw.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // On a network failure the model was never changed, so the redraw puts the flipped
                // switch back to the item's stored active state.
                CommonUtils.showCustomToast("连接超时");
                GarageAdapter.this.notifyDataSetChanged();
            }
        });
        
    }
    
    
    /**
     * Sends type 0 and, on success, clears only this car's flag, leaving every other item as it
     * was.
     */
    private void disableGarage(final GarageItem garage) {
        NSHttpClient client=NSHttpClient.create();
        NSRequestParams params=new NSRequestParams();
        params.put("token", ZalvoTiaApplication.currentUser.getToken());
        params.put("id",""+ garage.getCarId());
        params.put("type","0");

        client.getRequest("https://api.liveshow.example/user/setcar", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if(s!=null) {
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        int code=jsonObject.optInt("code");
                        if(code==200) {
                            garage.setActive(false);
                            GarageAdapter.this.notifyDataSetChanged();
                        }else {
                            CommonUtils.showCustomToast("停用座驾失败");
                        }
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                CommonUtils.showCustomToast("连接超时");
                // As with enabling, redrawing after a failure returns the switch to the item's
                // unchanged active flag.
                GarageAdapter.this.notifyDataSetChanged();
            }
        });
    }
    
    
    

    /**
     * Caches one row's child views so getView skips findViewById on recycled rows.
     */
    public class GarageViewHolder {
        public ImageView carImage;
        public TextView carNameText;
        public TextView validityText;
        public TextView buyButton;
        public MyToggleButton switchButton;
        
    }
}
