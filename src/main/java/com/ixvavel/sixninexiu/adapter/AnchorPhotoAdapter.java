/*
 * Lays anchor photos out three per row and pads the list to at least minCount rows. Taps either
 * open a full-screen PhotoBrowser preview or toggle selection. getView binds each of the three
 * cells through bindPhoto and wires its clicks to onPhotoClick, using the flat photo index
 * position*3 plus the column. The mode field picks the path: MODE_VIEW previews photos, or calls
 * OnAddPhotoListener for type-5 photos, while MODE_SELECT flips each photo's select flag, keeps
 * selectedIds in step and reports the count to OnSelectionListener. showPreview puts an overlay
 * over the hosting activity's content, and handleBack closes that preview before it will finish
 * the activity.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.PhotoBrowser;

import java.util.ArrayList;

public class AnchorPhotoAdapter extends BaseAdapter {

    /**
     * The select flags are written straight onto these objects, and the same list is handed to
     * PhotoBrowser.
     */
    private ArrayList<AnchorPhotoInfo> photos;
    private Context context;
    private final int minCount = 6;//至少显示6行数据，也就是18张图片
    private int itemHeight = 0;
    /**
     * Collects the three photo ImageViews of every newly inflated row and is passed to
     * PhotoBrowser; recycled rows add nothing, so its size follows created rows, not photos.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private ArrayList<String> urls = new ArrayList<>();
    /**
     * Non-null only while a preview is open; handleBack uses this to choose between closing the
     * preview and finishing the activity.
     */
    private PhotoBrowser photoViewer;
    /**
     * Created lazily in showPreview and detached again when the viewer closes.
     */
    private RelativeLayout overlayLayout; // 透明 View, 放在activity最上层
    private FrameLayout contentFrame;
    private OnSelectionListener selectListener; //已选中个数回调
    private String anchorId;
    /**
     * Static, so one flag is shared by every instance and outlives any single adapter; only the
     * two accessors below touch it.
     */
    private static boolean needReload;
    private AnchorInfo anchorInfo;

    public void setAnchorInfo(AnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    private OnAddPhotoListener addListener; //添加照片回调

    public static final int MODE_VIEW = 0; //查看照片
    public static final int MODE_SELECT = 1; //手动选择照片

    private int mode = MODE_VIEW; //图片浏览模式
    /**
     * Ids of the selected photos in the order they were tapped; getSelectedIds returns this live
     * list, not a copy.
     */
    private ArrayList<Long> selectedIds = new ArrayList<>();

    /**
     * 主播头像相册
     */
    public AnchorPhotoAdapter(Context context, ArrayList<AnchorPhotoInfo> photos, int mode, OnSelectionListener listener, String anchorId, OnAddPhotoListener addListener) {
        this.context = context;
        this.photos = photos;
        this.mode = mode;
        this.selectListener = listener;
        this.anchorId = anchorId;
        // Cell height is a third of the screen's short side minus 20dp; e.g. a 1080px short side
        // at density 3 gives (1080 - 60) / 3 = 340px.
        itemHeight = ZalvoTiaApplication.getScreenShortSide(context) - CommonUtils.dpToPxChecked(context, 20.0F);
        itemHeight = itemHeight / 3;
        this.addListener = addListener;
    }

    @Override
    public int getCount() {
        int count;

        if (photos != null) {
            if (photos.size() % 3 == 0) {
                count = photos.size() / 3;
            } else {
                count = (photos.size() / 3) + 1;

            }
        } else {
            count = 0;
        }

        if (count < minCount) {
            count = minCount;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class PhotoHolder {
        public ImageView photo1; //三张图片
        public ImageView photo2;
        public ImageView photo3;
        public ImageView deleteIcon1; //删除图标
        public ImageView deleteIcon2;
        public ImageView deleteIcon3;
        public RelativeLayout container1; // 图片外层layout
        public RelativeLayout container2;
        public RelativeLayout container3;
        public LinearLayout secretLayout1;//私密照
        public LinearLayout secretLayout2;
        public LinearLayout secretLayout3;
        public ImageView extraIcon1;
        public ImageView extraIcon2;
        public ImageView extraIcon3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PhotoHolder holder;
        View rowView;
        // Only newly inflated rows register their three ImageViews in imageViews.
        if (convertView == null) {
            holder = new PhotoHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.anchor_pic, null);
            holder.photo1 = (ImageView) rowView.findViewById(R.id.anchor_iv1);
            holder.photo2 = (ImageView) rowView.findViewById(R.id.anchor_iv2);
            holder.photo3 = (ImageView) rowView.findViewById(R.id.anchor_iv3);

            imageViews.add(holder.photo1);
            imageViews.add(holder.photo2);
            imageViews.add(holder.photo3);

            holder.deleteIcon1 = (ImageView) rowView.findViewById(R.id.photo_delete_iv_delete_icon1);
            holder.deleteIcon2 = (ImageView) rowView.findViewById(R.id.photo_delete_iv_delete_icon2);
            holder.deleteIcon3 = (ImageView) rowView.findViewById(R.id.photo_delete_iv_delete_icon3);

            holder.container1 = (RelativeLayout) rowView.findViewById(R.id.anchor_ll1);
            holder.container2 = (RelativeLayout) rowView.findViewById(R.id.anchor_ll2);
            holder.container3 = (RelativeLayout) rowView.findViewById(R.id.anchor_ll3);

            holder.secretLayout1 = (LinearLayout) rowView.findViewById(R.id.ll_secret_1);
            holder.secretLayout2 = (LinearLayout) rowView.findViewById(R.id.ll_secret_2);
            holder.secretLayout3 = (LinearLayout) rowView.findViewById(R.id.ll_secret_3);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (PhotoHolder) convertView.getTag();
        }

        // All three cells are reset first, because a recycled row may have been hidden by an
        // earlier bind that had fewer photos.
        holder.container1.setVisibility(View.VISIBLE);
        holder.container2.setVisibility(View.VISIBLE);
        holder.container3.setVisibility(View.VISIBLE);
        // Icons are hidden with INVISIBLE, so cells keep their size; bindPhoto can still change
        // each icon for its own photo.
        if (mode == MODE_SELECT) {
            setViewsVisible(true, holder.deleteIcon1, holder.deleteIcon2, holder.deleteIcon3);
        } else {
            setViewsVisible(false, holder.deleteIcon1, holder.deleteIcon2, holder.deleteIcon3);
        }

        // A padding row ends up invisible whenever its first cell has no photo; e.g. with 4 photos
        // row 1 shows one photo and rows 2 to 5 are blank.
        rowView.setVisibility(View.VISIBLE);
        if (photos != null) {

            if (photos.size() > position * 3) {
                holder.container1.setVisibility(View.VISIBLE);
                bindPhoto(holder.photo1, position * 3, holder.deleteIcon1, holder.secretLayout1, holder);

            } else {
                holder.container1.setVisibility(View.INVISIBLE);
                holder.secretLayout1.setVisibility(View.GONE);
                rowView.setVisibility(View.INVISIBLE);

            }


            if (photos.size() > position * 3 + 1) {
                holder.container2.setVisibility(View.VISIBLE);
                bindPhoto(holder.photo2, position * 3 + 1, holder.deleteIcon2, holder.secretLayout2, holder);

            } else {
                holder.secretLayout2.setVisibility(View.GONE);
                holder.container2.setVisibility(View.INVISIBLE);

            }


            if (photos.size() > position * 3 + 2) {
                holder.container3.setVisibility(View.VISIBLE);
                bindPhoto(holder.photo3, position * 3 + 2, holder.deleteIcon3, holder.secretLayout3, holder);

            } else {
                holder.container3.setVisibility(View.INVISIBLE);
                holder.secretLayout3.setVisibility(View.GONE);
            }
        } else {

            rowView.setVisibility(View.INVISIBLE);
        }

        final PhotoHolder cacheHolder = holder;
        // Listeners are set on every bind, even for empty cells; onPhotoClick ignores indexes past
        // the end of photos.
        holder.photo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotoClick(position * 3, cacheHolder.deleteIcon1, cacheHolder.photo1);
            }
        });

        holder.photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotoClick(position * 3 + 1, cacheHolder.deleteIcon2, cacheHolder.photo2);
            }
        });

        holder.photo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotoClick(position * 3 + 2, cacheHolder.deleteIcon3, cacheHolder.photo3);
            }
        });


        return rowView;
    }

    /**
     * 将所有传入的View设置为可见或者不可见
     */
    public void setViewsVisible(boolean visible, View... views) {

        // Hiding uses INVISIBLE, which keeps the view's space in the layout.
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
     * The delete icon view doubles as the selection mark, switching between the selected and
     * unselected drawables.
     */
    public void setSelectImage(boolean isSelected, ImageView imageView) {
        if (isSelected) {
            imageView.setImageResource(R.drawable.photo_select_pic);
        } else {
            imageView.setImageResource(R.drawable.photo_unselect_pic);
        }
    }

    /**
     * Changing the mode does not rebind rows; shown rows change their icons only on their next
     * getView.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public interface OnSelectionListener {
        public void onSelectionChanged(int selectedCount);
    }

    public interface OnAddPhotoListener {
        public void onAddPhoto();
    }

    public static boolean getNeedReload() {
        return needReload;
    }

    public static void setNeedReload(boolean needReload) {
        AnchorPhotoAdapter.needReload = needReload;
    }

    /**
     * 显示图片预览器
     *
     * @param originLocation 初始图片
     */
    private void showPreview(int originLocation, ImageView imageView) {

        // The context must be a TranslucentSubPageActivity whose content view's first child is a
        // FrameLayout, or the casts throw ClassCastException.
        if (overlayLayout == null) {
            contentFrame = (FrameLayout) ((ViewGroup) ((TranslucentSubPageActivity) context).findViewById(android.R.id.content)).getChildAt(0);
            overlayLayout = new RelativeLayout(context);
            contentFrame.addView(overlayLayout);
            // The layout params are non-null because addView has just attached the overlay with
            // default params; sizing them to the screen's long and short sides makes the overlay
            // cover the content.
            ViewGroup.LayoutParams layoutParams = overlayLayout.getLayoutParams();
            layoutParams.height = ZalvoTiaApplication.getScreenLongSide(context);
            layoutParams.width = ZalvoTiaApplication.getScreenShortSide(context);
            overlayLayout.setLayoutParams(layoutParams);
        }
        // The viewer starts at originLocation in photos; onViewerClosed detaches the overlay and
        // clears both fields, so the next preview builds a new overlay and handleBack falls back
        // to finishing.
        photoViewer = new PhotoBrowser(imageView, imageViews, overlayLayout, context, originLocation, photos, 2, anchorId) {

            @Override
            protected void onViewerClosed() {
                contentFrame.removeView(overlayLayout);
                overlayLayout = null;
                photoViewer = null;

            }
        };


    }

    public void onPhotoClick(int i, ImageView deleteIcon, ImageView imageView) {
        // Taps on padding cells carry an index at or beyond photos.size() and do nothing.
        if (photos.size() > i) {

            if (mode == MODE_VIEW) {
                // In view mode a type-5 photo asks addListener to add a photo instead of
                // previewing, so addListener must be non-null when such photos are shown.
                if (photos.get(i).getPhotoType() == 5) {
                    addListener.onAddPhoto();
                } else {
                    DebugLog.error("浏览图片跳转");
                    showPreview(i, imageView);
                }
            } else {
                // In select mode type-5 photos are never selected and only have their icon hidden;
                // other photos toggle the select flag, the icon drawable and selectedIds together
                // so all three stay in step.
                if (photos.get(i).isSelect()) {
                    if (photos.get(i).getPhotoType() == 5) {
                        deleteIcon.setVisibility(View.GONE);
                    } else {
                        photos.get(i).setSelect(false);
                        setSelectImage(false, deleteIcon);
                        selectedIds.remove(photos.get(i).getId());
                        deleteIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (photos.get(i).getPhotoType() == 5) {

                        deleteIcon.setVisibility(View.GONE);

                    } else {
                        photos.get(i).setSelect(true);
                        setSelectImage(true, deleteIcon);
                        selectedIds.add(photos.get(i).getId());
                    }

                }

                // Reported after every select-mode tap, even when a type-5 photo left the count
                // unchanged.
                selectListener.onSelectionChanged(selectedIds.size());

            }

        }


    }

    /**
     * 返回选中的图片id
     */
    public ArrayList<Long> getSelectedIds() {

        return selectedIds;
    }

    private void bindPhoto(ImageView photoImage, int photosPosition, ImageView deleteIcon, LinearLayout secretLayout, PhotoHolder holder) {
        // The cell height is set to itemHeight on every bind so all rows keep the same height.
        ViewGroup.LayoutParams layoutParams = photoImage.getLayoutParams();
        layoutParams.height = itemHeight;
        photoImage.setLayoutParams(layoutParams);

        if (photos.get(photosPosition).getPhotoType() == 5) { //显示私密照

            secretLayout.setVisibility(View.VISIBLE);
            // The glide_tag tag holds the thumbnail URL last loaded into this view, so a recycled
            // view that already shows the same URL skips the reload.
            if (photoImage.getTag(R.id.glide_tag) == null || !photoImage.getTag(R.id.glide_tag).equals(photos.get(photosPosition).getPhotothumburl())) {
                photoImage.setTag(null);
                com.bumptech.glide.request.RequestOptions baseOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.anthor_moren)
                        .error(R.drawable.anthor_moren)
                        .dontAnimate()
                        .priority(Priority.NORMAL)
                        .centerCrop();
                // Blurred thumbnail: center crop, then the blur transformation, with the default
                // anchor drawable as both placeholder and error image.
                com.bumptech.glide.request.RequestOptions requestOptions = baseOptions.transform(new com.bumptech.glide.load.MultiTransformation<android.graphics.Bitmap>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new jp.wasabeef.glide.transformations.BlurTransformation(4, 4)));
                Glide.with(context).load(photos.get(photosPosition).getPhotothumburl()).apply(requestOptions).into(photoImage);
                photoImage.setTag(R.id.glide_tag, photos.get(photosPosition).getPhotothumburl());
            }

            // Type-5 photos never show the selection icon, in either mode.
            deleteIcon.setVisibility(View.GONE);


        } else {
            if (photoImage.getTag(R.id.glide_tag) == null || !photoImage.getTag(R.id.glide_tag).equals(photos.get(photosPosition).getPhotothumburl())) {
                ZalvoTiaApplication.displayImage(photoImage, photos.get(photosPosition).getPhotothumburl());
                photoImage.setTag(R.id.glide_tag, photos.get(photosPosition).getPhotothumburl());
            }
            // The icon always follows the photo's stored select flag, so selections survive
            // scrolling and row recycling.
            setSelectImage(photos.get(photosPosition).isSelect(), deleteIcon);
            secretLayout.setVisibility(View.GONE);

            // In view mode the icon stays as getView left it, invisible.
            if (mode == MODE_SELECT) {
                deleteIcon.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 处理Back键操作
     */
    public void handleBack() {
        // An open preview is closed first; only when none is open is the activity finished, and
        // finish is skipped if it is already finishing.
        if (photoViewer != null) {
            photoViewer.closeViewer();
        } else {
            if (((Activity) context).isFinishing())
                return;

            ((Activity) context).finish();
        }
    }
}
