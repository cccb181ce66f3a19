/*
 * Picture picker screen. It scans the device's JPEG and PNG images through MediaStore on a worker
 * thread, groups them by folder, and shows one folder's images in a grid. setContentView seeds the
 * selection from the intent, finds the views, starts the scan and sets click listeners. When the
 * scan ends it posts to mHandler, which on the main thread dismisses the progress dialog and fills
 * the grid from the camera folder. Tapping the title opens a popup of folders, and choosing one
 * reloads the grid through selected. The send button opens PhotoShareActivity with the selection.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.ixvavel.sixninexiu.view.CustomPopupWindow;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PhtotoWingsActivity extends BaseActivity
  implements OnPictureSelectedListener
{
  private static final String TAG = "ShowPictureActivity";
  /**
   * Set in setContentView to the most recently created instance.
   */
  public static PhtotoWingsActivity instansce;
  private TextView bt_send_pic;
  private long chatId;
  private CustomPopupWindow dirPopWind;
  private File mImgDir;
  /**
   * File names, not full paths, relative to mImgDir; the adapter gets the directory path alongside
   * them.
   */
  public List<String> mImgs;
  private GridView mGridView;
  /**
   * Used only during the scan to skip folders already seen; set to null when the scan ends.
   */
  private HashSet<String> mDirPaths = new HashSet<>();
  /**
   * Filled by the scan thread. Each entry holds a folder path, its first image's full path in the
   * name field, and its image count in the index field.
   */
  private List<PictureInfo> mImageFolders = new ArrayList<>();
  private ProgressDialog mProgressDialog;
  private ListView mListDir;
  private View left_btn;
  private RelativeLayout rl_photo_title;
  public PhotoWallAdapter mAdapter;
  /**
   * Created with the no-argument constructor while the activity is built, so it runs on the main
   * thread. handleMessage ignores the message's contents and only switches from the dialog to the
   * grid.
   */
  private Handler mHandler = new Handler()
  {
    @Override
    public void handleMessage(Message paramMessage)
    {
      PhtotoWingsActivity.this.mProgressDialog.dismiss();
      PhtotoWingsActivity.this.data2View();
    }
  };
  private TextView photo_title;
  /**
   * Chosen image paths, capped at nine when seeded from the intent and sent on as uploadPathList.
   */
  public ArrayList<String> mSelectedImage = new ArrayList<>();
  private TextView tv_preview;
  /**
   * Sum of image counts across all scanned folders.
   */
  int totalCount = 0;

  private void data2View()
  {
    // The grid first loads the DCIM/Camera folder under external storage, whatever folders the
    // scan found.
    this.mImgDir = new File(DisplayUtil.getExternalStorageDirPath() + "/DCIM" + "/Camera");
    // list() returns null when the path is not a readable directory; the toast and return leave
    // the grid without an adapter.
    if ((this.mImgDir == null) || (this.mImgDir.list() == null) || (this.mImgDir.list().length == 0))
    {
      Toast.makeText(getApplicationContext(), "相册中没有扫描到图片，请选择其他文件", Toast.LENGTH_SHORT).show();
      return;
    }
    this.mImgs = new ArrayList<>(Arrays.asList(this.mImgDir.list()));
    selectImageNames(this.mImgs);
    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    // mImgDir must be assigned before sorting, because the comparator resolves each name against
    // it.
    Collections.sort(this.mImgs, new ModifiedTimeComparator());
    this.mAdapter = new PhotoWallAdapter(this, this.mImgs, R.layout.show_picture_grid_item, this.mImgDir.getAbsolutePath());
    this.mGridView.setAdapter(this.mAdapter);
  }

  /**
   * A private no-argument overload. The views are wired before the scan starts, because the scan's
   * completion fills mGridView.
   */
  private void findViewById()
  {
    initView();
    getImages();
  }

  private void getImages()
  {
    // Without mounted external storage, no dialog opens and no scan runs.
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
      Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
      return;
    }
    this.mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        String firstImagePath = null;
        // date_modified with no direction sorts ascending, so the path stored for each folder is
        // its oldest image in MediaStore.
        Cursor cursor = PhtotoWingsActivity.this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "mime_type=? or mime_type=?", new String[] { "image/jpeg", "image/png" }, "date_modified");
        Log.e("TAG", cursor.getCount() + "");
        while (cursor.moveToNext())
        {
          String imagePath = cursor.getString(cursor.getColumnIndex("_data"));
          if (firstImagePath == null)
            firstImagePath = imagePath;
          File parentDir = new File(imagePath).getParentFile();
          // A path with no parent folder, such as a bare name, is skipped.
          if (parentDir == null)
            continue;
          String dirPath = parentDir.getAbsolutePath();
          // each folder is listed only once
          if (PhtotoWingsActivity.this.mDirPaths.contains(dirPath))
            continue;
          PhtotoWingsActivity.this.mDirPaths.add(dirPath);
          PictureInfo pictureInfo = new PictureInfo();
          pictureInfo.setPath(dirPath);
          pictureInfo.setName(imagePath);
          // The count comes from listing the folder on disk with the extension filter, so it can
          // differ from the number of MediaStore rows for that folder.
          String[] imageNames = parentDir.list(new FilenameFilter()
          {
            @Override
            public boolean accept(File paramAnonymous2File, String name)
            {
              return (name.endsWith(".jpg")) || (name.endsWith(".png")) || (name.endsWith(".jpeg")) || (name.endsWith(".JPG")) || (name.endsWith(".PNG")) || (name.endsWith(".JPEG"));
            }
          });
          int imageCount;
          if (imageNames != null)
            imageCount = imageNames.length;
          else
            imageCount = 0;
          PhtotoWingsActivity.this.totalCount = (imageCount + PhtotoWingsActivity.this.totalCount);
          pictureInfo.setIndex(imageCount);
          PhtotoWingsActivity.this.mImageFolders.add(pictureInfo);
        }
        cursor.close();
        PhtotoWingsActivity.this.mDirPaths = null;
        // The message goes to the main thread, where the dialog closes and data2View runs.
        PhtotoWingsActivity.this.mHandler.sendEmptyMessage(272);
      }
    }).start();
  }

  private void initView()
  {
    this.rl_photo_title = ((RelativeLayout)findViewById(R.id.rl_photo_title));
    this.photo_title = ((TextView)findViewById(R.id.photo_title));
    this.tv_preview = ((TextView)findViewById(R.id.tv_preview));
    this.mGridView = ((GridView)findViewById(R.id.id_gridView));
    this.left_btn = findViewById(R.id.left_btn);
    this.bt_send_pic = ((TextView)findViewById(R.id.bt_send_pic));
    // Shows the count for selections passed in through the intent.
    initChangeTextButton(this.mSelectedImage.size());
  }

  private void refreshViewData()
  {
    // Setting the adapter again makes the grid rebind its items and the count label is redrawn;
    // before the first grid load there is nothing to refresh.
    if (this.mAdapter != null)
    {
      this.mGridView.setAdapter(this.mAdapter);
      initChangeTextButton(this.mSelectedImage.size());
    }
  }

  public Long getChatId()
  {
    return Long.valueOf(this.chatId);
  }

  /**
   * The "/9" matches the cap applied in setContentView.
   */
  public void initChangeTextButton(int count)
  {
    // bt_send_pic is null until initView runs. With count 3 the label ends in (3/9).
    if (this.bt_send_pic != null)
    {
      this.bt_send_pic.setVisibility(View.VISIBLE);
      this.bt_send_pic.setText("完成(" + count + "/9" + ")");
    }
  }

  private void initDirPopWind()
  {
    // A popup already showing is left as is; otherwise a new popup is built each time.
    if ((this.dirPopWind != null) && (this.dirPopWind.isShowing()))
      return;
    View contentView = getLayoutInflater().inflate(R.layout.show_picture_list_dir, null);
    this.dirPopWind = new CustomPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, this);
    this.dirPopWind.setOutsideTouchable(true);
    // PopupWindow needs a background drawable for outside touches to dismiss it.
    this.dirPopWind.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    this.dirPopWind.setFocusable(true);
    int[] location = new int[2];
    this.rl_photo_title.getLocationOnScreen(location);
    int titleHeight = this.rl_photo_title.getHeight();
    // Placed just below the title bar: the y offset is the title height plus the status bar height
    // plus 3 dp.
    this.dirPopWind.showAtLocation(this.rl_photo_title, Gravity.NO_GRAVITY, 0, titleHeight + ZalvoTiaApplication.getStatusBarHeight(this) + DisplayUtil.dpToPxChecked(this, 3.0F));
    this.mListDir = ((ListView)contentView.findViewById(R.id.id_list_dir));
    this.mListDir.setAdapter(new BaseItemAdapter<PictureInfo>(this, this.mImageFolders, R.layout.show_picture_list_dir_item)
    {
      @Override
      public void bindView(ViewHolder viewHolder, int paramAnonymousInt, PictureInfo folder)
      {
        ((TextView)viewHolder.findView(R.id.id_dir_item_name)).setText(folder.getFileName());
        ImageView imageView = (ImageView)viewHolder.findView(R.id.id_dir_item_image);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // getName holds the full path of the folder's first image, set during the scan, and serves
        // as the thumbnail.
        String imagePath = folder.getName();
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imagePath), imageView, options);
        // getIndex holds the image count stored by the scan.
        viewHolder.setText2(R.id.id_dir_item_count, folder.getIndex() + "张");
      }
    });
    this.mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int position, long paramAnonymousLong)
      {
        // Rapid repeat taps, as judged by DisplayUtil.isFastClick600, are ignored.
        if (DisplayUtil.isFastClick600())
          return;
        PhtotoWingsActivity.this.selected(PhtotoWingsActivity.this.mImageFolders.get(position));
      }
    });
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    layoutParams.alpha = 1.0F;
    getWindow().setAttributes(layoutParams);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back closes the picker directly.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onReceive(String key, int paramInt, Bundle paramBundle)
  {
    // The send button posts this same key right after starting PhotoShareActivity; receiving it
    // clears the selection and closes the picker.
    if ("PhotoShareActivity".equals(key))
    {
      if (this.mSelectedImage != null)
        this.mSelectedImage.clear();
      finish();
    }
  }

  @Override
  public boolean registerReceiver()
  {
    return true;
  }

  @Override
  public void selected(PictureInfo folder)
  {
    // Called from the folder popup's item click, so dirPopWind is set when it is dismissed at the
    // end.
    this.mImgDir = new File(folder.getPath());
    String[] imageNames = this.mImgDir.list(new FilenameFilter()
    {
      @Override
      public boolean accept(File paramAnonymousFile, String name)
      {
        return (name.endsWith(".jpg")) || (name.endsWith(".png")) || (name.endsWith(".jpeg")) || (name.endsWith(".JPG")) || (name.endsWith(".PNG")) || (name.endsWith(".JPEG"));
      }
    });
    // A folder that can't be listed gives an empty grid instead of a null list.
    this.mImgs = new ArrayList<>(Arrays.asList(imageNames != null ? imageNames : new String[0]));
    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    Collections.sort(this.mImgs, new ModifiedTimeComparator());
    this.mAdapter = new PhotoWallAdapter(this, this.mImgs, R.layout.show_picture_grid_item, this.mImgDir.getAbsolutePath());
    this.mGridView.setAdapter(this.mAdapter);
    this.dirPopWind.dismiss();
  }

  @Override
  public void setBroadcastFilter(IntentFilter filter)
  {
    filter.addAction("PhotoShareActivity");
  }

  @Override
  protected void setContentView()
  {
    com.jaeger.library.StatusBarUtil.setTranslucentForImageView(this, null);
    com.jaeger.library.StatusBarUtil.setLightMode(this);
    instansce = this;
    setContentView(R.layout.activity_photo_wings);
    DebugLog.infoWithTag("ShowPictureActivity", "setContentView  跳转到图库页面");
    Intent intent = getIntent();
    if (intent != null)
    {
      // Only the first nine distinct paths are kept. With eleven paths, one of them a duplicate,
      // the duplicate is skipped and the last one is dropped.
      ArrayList selectedPaths = intent.getStringArrayListExtra("selectPhoto");
      if ((selectedPaths != null) && (selectedPaths.size() > 0))
      {
        Iterator iterator = selectedPaths.iterator();
        while (iterator.hasNext())
        {
          String path = (String)iterator.next();
          if ((this.mSelectedImage.size() < 9) && (!this.mSelectedImage.contains(path)))
            this.mSelectedImage.add(path);
        }
      }
    }
    // Views must be found before setListener attaches handlers to them; the scan also starts here.
    findViewById();
    setListener();
  }

  @Override
  protected void onResume()
  {
    refreshViewData();
    super.onResume();
  }

  private void selectImageNames(List<String> names)
  {
    // Names to drop are collected first and removed in one removeAll, so the list isn't changed
    // while it is iterated. Only all-lowercase or all-uppercase suffixes pass, so a.Jpg is
    // removed.
    ArrayList nonImages = new ArrayList();
    Iterator iterator = names.iterator();
    while (iterator.hasNext())
    {
      String name = (String)iterator.next();
      if ((!name.endsWith(".jpg")) && (!name.endsWith(".png")) && (!name.endsWith(".jpeg")) && (!name.endsWith(".JPG")) && (!name.endsWith(".PNG")) && (!name.endsWith(".JPEG")))
        nonImages.add(name);
    }
    names.removeAll(nonImages);
  }

  private void setListener()
  {
    this.tv_preview.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
      }
    });
    this.photo_title.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        if ((PhtotoWingsActivity.this.dirPopWind != null) && (PhtotoWingsActivity.this.dirPopWind.isShowing()))
          PhtotoWingsActivity.this.dirPopWind.dismiss();
        else
          PhtotoWingsActivity.this.initDirPopWind();
      }
    });
    this.left_btn.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        PhtotoWingsActivity.this.finish();
      }
    });
    this.bt_send_pic.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        if (DisplayUtil.isFastClick600())
          return;
        Intent intent = new Intent(PhtotoWingsActivity.this, PhotoShareActivity.class);
        intent.putStringArrayListExtra("uploadPathList", PhtotoWingsActivity.this.mSelectedImage);
        PhtotoWingsActivity.this.startActivity(intent);
        MessageBus.getInstance().post("PhotoShareActivity", Broadcaster.DEFAULT_TYPE, null);
      }
    });
  }

  // sorts file names of mImgDir newest first
  private class ModifiedTimeComparator
    implements Comparator<String>
  {
    private File firstFile;
    private File secondFile;

    @Override
    public int compare(String firstName, String secondName)
    {
      return compareByModifiedTime(firstName, secondName);
    }

    public int compareByModifiedTime(String firstName, String secondName)
    {
      // Each comparison reads both files' modification times from disk. If the first was modified
      // at 100 and the second at 200, it returns 1, placing the older first file after the newer
      // one.
      this.firstFile = new File(PhtotoWingsActivity.this.mImgDir.getAbsolutePath(), firstName);
      this.secondFile = new File(PhtotoWingsActivity.this.mImgDir.getAbsolutePath(), secondName);
      if (this.firstFile.lastModified() < this.secondFile.lastModified())
        return 1;
      if (this.firstFile.lastModified() == this.secondFile.lastModified())
        return 0;
      return -1;
    }
  }
}
