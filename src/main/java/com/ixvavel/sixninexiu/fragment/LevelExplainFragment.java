/*
 * Shows a titled list of levels, one row per entry of the level_coin string array. Each row shows
 * the text at the same index of level_describe and a level icon for number position + 1. The root
 * view is inflated and filled once, then returned again on later onCreateView calls. To allow
 * that, onDestroyView detaches it from its old parent.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

public class LevelExplainFragment extends Fragment {
    private ListView listView;
    private View rootView;
    /**
     * Sets the row count; describeArray is read at the same index, so it must be at least as long.
     */
    private String[] coinArray;
    private String[] describeArray;
    private View spareView;
    private TextView titleView;

    /**
     * 等级列表适配器
     */
    class LevelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 until loadLevelData has filled the arrays.
            if (coinArray != null)
                return coinArray.length;
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            // Rows are bound straight from the arrays by position, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LevelViewHolder holder;
            // A new row is inflated only when there is no view to recycle; a recycled row takes
            // its holder from the tag.
            if (convertView == null) {
                holder = new LevelViewHolder();
                convertView = View.inflate(getActivity(), R.layout.ns_level_explain_item, null);
                holder.levelIcon = (ImageView) convertView.findViewById(R.id.leve_icon);
                holder.levelIndex = (TextView) convertView.findViewById(R.id.leve_index);
                holder.levelCoin = (TextView) convertView.findViewById(R.id.leve_coin);
                convertView.setTag(holder);
            } else {
                holder = (LevelViewHolder) convertView.getTag();
            }
            // Level numbers start at 1: row 0 gets icon "1", row 4 gets "5".
            CommonUtils.setHostLevelImage(position + 1 + "", holder.levelIcon);
            holder.levelIndex.setText(describeArray[position]);
            holder.levelCoin.setText(coinArray[position]);
            return convertView;
        }
    }

    class LevelViewHolder {
        ImageView levelIcon;
        TextView levelIndex;
        TextView levelCoin;
    }

    public LevelExplainFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first call; later calls reuse the same view and adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.level_explain_fragment_layout, container, false);
            listView = (ListView) rootView.findViewById(R.id.listview_level);
            initTitleBar(rootView);
            loadLevelData();
        }
        return rootView;
    }

    /**
     * 加载列表条目数据
     */
    private void loadLevelData() {
        // Needs an attached activity for its resources; it runs only from onCreateView.
        coinArray = getActivity().getResources().getStringArray(R.array.level_coin);
        describeArray = getActivity().getResources().getStringArray(R.array.level_describe);
        listView.setAdapter(new LevelAdapter());
    }

    private void initTitleBar(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText("等级说明");
        rootView.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the cached view from its old parent so onCreateView can return it again; Android
        // throws if a view that already has a parent is added to another.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (vg != null)
            vg.removeView(rootView);
    }
}
