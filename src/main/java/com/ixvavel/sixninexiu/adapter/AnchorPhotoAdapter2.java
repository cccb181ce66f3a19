/*
 * Shows an anchor's photo album as a list of rows with three thumbnails each, padded to at least
 * six rows. getView maps row p to photos 3p, 3p+1 and 3p+2 and fills each slot through bindPhoto.
 * Every thumbnail click goes to onPhotoClick. What a click does depends on the shared mode field.
 * In browse mode it opens AlbumBrowerActivity or fires the secret-photo callback. In select mode
 * it toggles the photo's select flag, keeps selectedIds in step and reports the new count to
 * SelectCountListener. Photos of type 5 get a fixed placeholder image and are never selectable.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.ArrayList;

/**
 * 主播相册列表
 */
public class AnchorPhotoAdapter2 extends BaseAdapter{
	/**
	 * In browse mode the per-photo icons are hidden and clicks open photos; in select mode the
	 * icons are shown as select markers and clicks toggle selection.
	 */
	public static final int MODE_BROWSE = 0; //查看模式
	public static final int MODE_SELECT = 1; //选择模式
	
	private Context context;
	private ArrayList<AnchorPhotoInfo> photos;
	/**
	 * getCount never reports fewer rows than this, so short albums are padded with invisible rows.
	 */
	private final int minRowCount = 6;
	private AnchorInfo anchorInfo;
	/**
	 * Width of one of the three columns in pixels, computed once in the constructor; bindPhoto
	 * derives each thumbnail's height from it.
	 */
	private int itemWidth = 0;
	private int mode = MODE_BROWSE;
	/**
	 * Static, so the flag is shared by every instance and survives the adapter; it is only read
	 * and written through the two static accessors.
	 */
	private static boolean sSelectEnabled;
	/**
	 * Ids of the photos selected in select mode, added and removed in step with each photo's
	 * select flag.
	 */
	private ArrayList<Long> selectedIds = new ArrayList<>();
	private String uid;
	private SelectCountListener selectCountListener;
	private SecretPhotoClickListener secretClickListener;
	
	/**
	 * 
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 */
	public AnchorPhotoAdapter2(Context context, ArrayList<AnchorPhotoInfo> photos, int mode, SelectCountListener listener, String uid, SecretPhotoClickListener secretPhotoClickListener) {
		this.context = context;
		this.photos = photos;
		this.mode = mode;
		this.selectCountListener = listener;
		this.uid = uid;
		// Screen short side minus 20dp, split into three; for example, with a short side of 1080px
		// and 20dp equal to 60px, each column is (1080 - 60) / 3 = 340px.
		itemWidth = (ZalvoTiaApplication.getScreenShortSide(context) - CommonUtils.dpToPxChecked(context, 20)) / 3;
		secretClickListener = secretPhotoClickListener;
	}
	
	public void setAnchorInfo(AnchorInfo anchorInfo) {
		this.anchorInfo = anchorInfo;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (photos != null) {
			// Rounds the photo count up to whole rows of three; 7 photos give 7 / 3 + 1 = 3 rows,
			// which the minimum then raises to 6, while 20 photos give 7 rows.
			count = photos.size() % 3 == 0 ? photos.size() / 3: photos.size() / 3 + 1;
		}
		return count < minRowCount ? minRowCount : count;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		AnchorPicViewHolder holder = null;
		View row = convertView;
		if (row == null) {
			holder = new AnchorPicViewHolder();
			row = LayoutInflater.from(context).inflate(R.layout.anchor_pic, null);
			holder.anchorIv1 = (ImageView) row.findViewById(R.id.anchor_iv1);
			holder.anchorIv2 = (ImageView) row.findViewById(R.id.anchor_iv2);
			holder.anchorIv3 = (ImageView) row.findViewById(R.id.anchor_iv3);
			holder.deleteIcon1 = (ImageView) row.findViewById(R.id.photo_delete_iv_delete_icon1);
			holder.deleteIcon2 = (ImageView) row.findViewById(R.id.photo_delete_iv_delete_icon2);
			holder.deleteIcon3 = (ImageView) row.findViewById(R.id.photo_delete_iv_delete_icon3);
			
			holder.container1 = (RelativeLayout) row.findViewById(R.id.anchor_ll1);
			holder.container2 = (RelativeLayout) row.findViewById(R.id.anchor_ll2);
			holder.container3 = (RelativeLayout) row.findViewById(R.id.anchor_ll3);
			row.setTag(holder);
		} else {
			holder = (AnchorPicViewHolder) row.getTag();
		}
		//清理ui
		holder.container1.setVisibility(View.VISIBLE);
		holder.container2.setVisibility(View.VISIBLE);
		holder.container3.setVisibility(View.VISIBLE);
		// Icons are set for the current mode before binding, because bindPhoto then hides the icon
		// of a type 5 photo; reversing the order would show that icon again.
		if (mode == MODE_SELECT) {
			setViewsVisible(true, holder.deleteIcon1, holder.deleteIcon2, holder.deleteIcon3);
		} else {
			setViewsVisible(false, holder.deleteIcon1, holder.deleteIcon2, holder.deleteIcon3);
		}
		
		// A recycled row may have been hidden as a padding row, so it is made visible again before
		// the slots are checked.
		row.setVisibility(View.VISIBLE);
		// Row p holds photos 3p to 3p+2; with 7 photos, row 2 shows photo 6 and hides its last two
		// slots, and row 3 and later rows are hidden entirely.
		if (photos != null) {
			//图1
			if (photos.size() > position * 3) {
				holder.container1.setVisibility(View.VISIBLE);

				bindPhoto(holder.anchorIv1, position * 3, holder.deleteIcon1);
			} else {
				holder.container1.setVisibility(View.INVISIBLE);
				
				// An empty first slot means the row holds no photos at all, so the whole row is
				// hidden.
				row.setVisibility(View.INVISIBLE);
			}
			
			//图2
			if (photos.size() > position * 3 + 1) {
				holder.container2.setVisibility(View.VISIBLE);
				
				bindPhoto(holder.anchorIv2, position * 3 + 1, holder.deleteIcon2);
			} else {
				holder.container2.setVisibility(View.INVISIBLE);
			}
			
			//图3
			if (photos.size() > position * 3 + 2) {
				holder.container3.setVisibility(View.VISIBLE);
				
				bindPhoto(holder.anchorIv3, position * 3 + 2, holder.deleteIcon3);
			} else {
				holder.container3.setVisibility(View.INVISIBLE);
			}
			
		} else {
			row.setVisibility(View.INVISIBLE);
		}
		
		// Listeners are attached on every bind, padding rows included; onPhotoClick ignores
		// indexes past the end of the list.
		final AnchorPicViewHolder finalHolder = holder;
		holder.anchorIv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onPhotoClick(position * 3, finalHolder.deleteIcon1);
			}
		});
		
		holder.anchorIv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onPhotoClick(position * 3 + 1, finalHolder.deleteIcon2);
			}
		});
		
		holder.anchorIv3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onPhotoClick(position * 3 + 2, finalHolder.deleteIcon3);
			}
		});
		
		return row;
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the hidden views' space, so the row layout does not shift
	 * between modes.
	 */
	public void setViewsVisible(boolean visible, View ...views) {
		if (visible) {
			for (int i = 0; i < views.length; i++) {
				views[i].setVisibility(View.VISIBLE);
			}
		} else {
			for (int i = 0; i < views.length; i++) {
				views[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * The select marker is drawn on the same view that getView calls the delete icon, switching
	 * its image by selection state.
	 */
	public void setSelectIcon(boolean selected, ImageView icon) {
		if (selected) {
			icon.setImageResource(R.drawable.photo_select_pic);
		} else {
			icon.setImageResource(R.drawable.photo_unselect_pic);
		}
	}
	
    /**
     * Only the mode is stored; rows already on screen keep their icons until they are bound again,
     * for example after notifyDataSetChanged.
     */
    public void setMode(int mode) {
		this.mode = mode;
	}
    
    class AnchorPicViewHolder {
		public ImageView anchorIv1;
		public ImageView anchorIv2;
		public ImageView anchorIv3;
		
		public ImageView deleteIcon1;
		public ImageView deleteIcon2;
		public ImageView deleteIcon3;
		
		public RelativeLayout container1;
		public RelativeLayout container2;
		public RelativeLayout container3;
	}

    public static boolean isSelectEnabled() {
        return sSelectEnabled;
    }

    public static void setSelectEnabled(boolean enabled) {
        sSelectEnabled = enabled;
    }
    
    /**
     * Passes the clicked index, its photo id and the whole photo list to the browser. The context
     * must be an Activity here, because it is cast to one for the zoom transition.
     */
    private void openBrowser(int index) {
        Intent intent = new Intent(context, AlbumBrowerActivity.class);
        intent.putExtra("uid",uid);
        intent.putExtra("curPosition", index);
        intent.putExtra("dynamicType", 2);
        intent.putExtra("eId", photos.get(index).getId());
        // The owner id falls back to 0 when uid fails CommonUtils.isValidString.
        intent.putExtra("owerId", CommonUtils.isValidString(uid) ? Long.parseLong(uid) : 0L);
        intent.putExtra("datas", photos);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.zoom_in, 0);
    }
    
    /**
     * position is the flat photo index (row times three plus slot), not the row index, and icon is
     * that slot's marker view.
     */
    public void onPhotoClick(int position, ImageView icon) {
    		// Padding slots beyond the last photo are ignored.
    		if (photos.size() <= position) {
    			return;
    		}
        if (mode == MODE_BROWSE) {
            // In browse mode a type 5 photo is never opened; only the secret-photo listener is
            // told about the click.
            if (photos.get(position).getPhotoType() == 5){//handle secret photo
                secretClickListener.onSecretPhotoClick();
            } else {
                openBrowser(position);
            }
        } else {
            if (photos.get(position).isSelect()) {
                // A type 5 photo is never toggled; its icon is hidden and its select flag and
                // selectedIds stay unchanged.
                if (photos.get(position).getPhotoType() == 5) {
                    icon.setVisibility(View.GONE);
                } else {
                    //已经被选中则变为非选中状态
                    photos.get(position).setSelect(false);
                    setSelectIcon(false, icon);
                    //更新下选中列表
                    selectedIds.remove(photos.get(position).getId());
                    //显示icon
                    icon.setVisibility(View.VISIBLE);
                }
            } else {
                if (photos.get(position).getPhotoType() == 5) {
                    icon.setVisibility(View.GONE);
                } else {
                    //未被选中则变为被选中状态
                    photos.get(position).setSelect(true);
                    setSelectIcon(true, icon);
                    //更新下选中列表
                    selectedIds.add(photos.get(position).getId());
                }
            }
            // Reported after every select-mode click, including clicks on type 5 photos that
            // changed nothing.
            selectCountListener.onSelectCountChanged(selectedIds.size());
        }
        
    }
    
    /**
     * Returns the adapter's own list, so later selection changes show up in the returned
     * reference.
     */
    public ArrayList<Long> getSelectedIds() {
        return selectedIds;
    }

    public interface SelectCountListener {
        void onSelectCountChanged(int count);
    }

    public interface SecretPhotoClickListener {
        void onSecretPhotoClick();
    }
    
    /**
     * Loads the image for one slot and sets its marker. The marker is shown only in select mode;
     * in browse mode it stays hidden from the reset in getView.
     */
    private void bindPhoto(ImageView imageView, int position, ImageView deleteIcon) {
        if (photos.get(position).getPhotoType() == 5) {
            imageView.setImageResource(R.drawable.anchor_photo_secret);
            deleteIcon.setVisibility(View.GONE);
        } else {
            ZalvoTiaApplication.displayImage(imageView, photos.get(position).getPhotothumburl());
            setSelectIcon(photos.get(position).isSelect(), deleteIcon);
            if (mode == MODE_SELECT) {
                deleteIcon.setVisibility(View.VISIBLE);
            }
        }
        
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Thumbnails are kept at a 4:3 ratio; a 340px column gives 340 * 3 / 4 = 255px.
        params.height = itemWidth * 3/ 4;
        imageView.setLayoutParams(params);
    }
}
