package com.ixvavel.sixninexiu.view.photowings;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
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

/**
 * A picture picker. It scans MediaStore for jpeg and png folders, shows one folder's images in a
 * grid, and caps the selection at 9.
 */
@TargetApi(9)
public class PhtotoWingsActivity extends BaseActivity
  implements OnPictureSelectedListener
{
  private static final String TAG = "ShowPictureActivity";
  /**
   * Assigned in setContentView to the most recently created instance.
   */
  public static PhtotoWingsActivity instansce;
  private TextView bt_send_pic;
  private long chatId;
  private CustomPopupWindow dirPopWind;
  private File mImgDir;
  public List<String> mImgs;
  private GridView mGirdView;
  private HashSet<String> mDirPaths = new HashSet<>();
  private List<PictureInfo> mImageFloders = new ArrayList<>();
  private ProgressDialog mProgressDialog;
  private ListView mListDir;
  private View left_btn;
  private RelativeLayout rl_photo_title;
  public PhotoWallAdapter mAdapter;
  /**
   * Created with the activity, so it runs on the main thread. Any message from the scan thread
   * closes the dialog and fills the grid.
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
  public ArrayList<String> mSelectedImage = new ArrayList<>();
  private TextView tv_preview;
  /**
   * The sum of matching files across all scanned folders, written from the scan thread.
   */
  int totalCount = 0;

  /**
   * The grid first shows DCIM/Camera rather than a scanned folder. If that directory is empty or
   * unreadable, a toast is shown and the grid stays empty.
   */
  private void data2View()
  {
    this.mImgDir = new File(DisplayUtil.getExternalStorageDirPath() + "/DCIM" + "/Camera");
    if ((this.mImgDir == null) || (this.mImgDir.list() == null) || (this.mImgDir.list().length == 0))
    {
      Toast.makeText(getApplicationContext(), "相册中没有扫描到图片，请选择其他文件", Toast.LENGTH_SHORT).show();
      return;
    }
    this.mImgs = new ArrayList<>(Arrays.asList(this.mImgDir.list()));
    // Non-image names are dropped in place before sorting.
    selecteImageUrls(this.mImgs);
    // A JVM-wide property, set before each sort with a comparator that reads modification times
    // from disk on every call.
    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    Collections.sort(this.mImgs, new ModifiedTimeComparator());
    // The adapter gets the folder path because the list holds bare file names.
    this.mAdapter = new PhotoWallAdapter(this, this.mImgs, R.layout.show_picture_grid_item, this.mImgDir.getAbsolutePath());
    this.mGirdView.setAdapter(this.mAdapter);
  }

  /**
   * A private no-argument overload. The views are wired before the scan starts, because the scan's
   * completion fills mGirdView.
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
        // Runs off the main thread. The rows are ordered by date_modified ascending, so the first
        // row of each folder is its oldest indexed image.
        Cursor localCursor = PhtotoWingsActivity.this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "mime_type=? or mime_type=?", new String[] { "image/jpeg", "image/png" }, "date_modified");
        Log.e("TAG", localCursor.getCount() + "");
        while (localCursor.moveToNext())
        {
          String imagePath = localCursor.getString(localCursor.getColumnIndex("_data"));
          if (firstImagePath == null)
            firstImagePath = imagePath;
          File localFile2 = new File(imagePath).getParentFile();
          if (localFile2 == null)
            continue;
          String dirPath = localFile2.getAbsolutePath();
          // each folder is listed only once
          if (PhtotoWingsActivity.this.mDirPaths.contains(dirPath))
            continue;
          PhtotoWingsActivity.this.mDirPaths.add(dirPath);
          PictureInfo localPictureInfo = new PictureInfo();
          localPictureInfo.setPath(dirPath);
          localPictureInfo.setName(imagePath);
          // The count comes from files on disk and can differ from MediaStore rows. Only the exact
          // lower- and upper-case extensions match, so ".Jpg" is skipped.
          String[] arrayOfString = localFile2.list(new FilenameFilter()
          {
            @Override
            public boolean accept(File paramAnonymous2File, String paramAnonymous2String)
            {
              return (paramAnonymous2String.endsWith(".jpg")) || (paramAnonymous2String.endsWith(".png")) || (paramAnonymous2String.endsWith(".jpeg")) || (paramAnonymous2String.endsWith(".JPG")) || (paramAnonymous2String.endsWith(".PNG")) || (paramAnonymous2String.endsWith(".JPEG"));
            }
          });
          int imageCount;
          if (arrayOfString != null)
            imageCount = arrayOfString.length;
          else
            imageCount = 0;
          PhtotoWingsActivity.this.totalCount = (imageCount + PhtotoWingsActivity.this.totalCount);
          localPictureInfo.setIndex(imageCount);
          PhtotoWingsActivity.this.mImageFloders.add(localPictureInfo);
        }
        localCursor.close();
        PhtotoWingsActivity.this.mDirPaths = null;
        // The handler ignores the message code.
        PhtotoWingsActivity.this.mHandler.sendEmptyMessage(272);
      }
    }).start();
  }

  private void initView()
  {
    this.rl_photo_title = ((RelativeLayout)findViewById(R.id.rl_photo_title));
    this.photo_title = ((TextView)findViewById(R.id.photo_title));
    this.tv_preview = ((TextView)findViewById(R.id.tv_preview));
    this.mGirdView = ((GridView)findViewById(R.id.id_gridView));
    this.left_btn = findViewById(R.id.left_btn);
    this.bt_send_pic = ((TextView)findViewById(R.id.bt_send_pic));
    // Shows the count of images passed in through the intent.
    initChangeTextButton(this.mSelectedImage.size());
  }

  /**
   * Rebinding the existing adapter redraws every cell and refreshes the count. Before a folder has
   * loaded, this does nothing.
   */
  private void refershViewDate()
  {
    if (this.mAdapter != null)
    {
      this.mGirdView.setAdapter(this.mAdapter);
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
  public void initChangeTextButton(int paramInt)
  {
    if (this.bt_send_pic != null)
    {
      this.bt_send_pic.setVisibility(View.VISIBLE);
      this.bt_send_pic.setText("完成(" + paramInt + "/9" + ")");
    }
  }

  /**
   * Does nothing while the popup is showing. Otherwise a new popup and list are built each time.
   */
  private void initDirPopWind()
  {
    if ((this.dirPopWind != null) && (this.dirPopWind.isShowing()))
      return;
    View localView = getLayoutInflater().inflate(R.layout.show_picture_list_dir, null);
    this.dirPopWind = new CustomPopupWindow(localView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, this);
    this.dirPopWind.setOutsideTouchable(true);
    // PopupWindow needs a background drawable for outside touches to dismiss it; this one is
    // transparent.
    this.dirPopWind.setBackgroundDrawable(new ColorDrawable(0));
    this.dirPopWind.setFocusable(true);
    int[] arrayOfInt = new int[2];
    this.rl_photo_title.getLocationOnScreen(arrayOfInt);
    int i = this.rl_photo_title.getHeight();
    // Drawn below the title bar: title height plus status bar plus 3dp. With 96 px, 50 px and
    // density 2, y is 152.
    this.dirPopWind.showAtLocation(this.rl_photo_title, Gravity.NO_GRAVITY, 0, i + ZalvoTiaApplication.getStatusBarHeight(this) + DisplayUtil.dpToPxChecked(this, 3.0F));
    this.mListDir = ((ListView)localView.findViewById(R.id.id_list_dir));
    this.mListDir.setAdapter(new BaseItemAdapter<PictureInfo>(this, this.mImageFloders, R.layout.show_picture_list_dir_item)
    {
      @Override
      public void bindView(ViewHolder paramAnonymousViewHolder, int paramAnonymousInt, PictureInfo paramAnonymousPictureInfo)
      {
        ((TextView)paramAnonymousViewHolder.findView(R.id.id_dir_item_name)).setText(paramAnonymousPictureInfo.getFileName());
        ImageView localImageView = (ImageView)paramAnonymousViewHolder.findView(R.id.id_dir_item_image);
        // RGB_565 stores thumbnails at two bytes per pixel instead of four.
        DisplayImageOptions localDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        String str = paramAnonymousPictureInfo.getName();
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(str), localImageView, localDisplayImageOptions);
        paramAnonymousViewHolder.setText2(R.id.id_dir_item_count, paramAnonymousPictureInfo.getIndex() + "张");
      }
    });
    this.mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
      {
        if (DisplayUtil.isFastClick600())
          return;
        PhtotoWingsActivity.this.selected(PhtotoWingsActivity.this.mImageFloders.get(paramAnonymousInt));
      }
    });
    WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
    // Keeps the window fully opaque while the popup is open.
    localLayoutParams.alpha = 1.0F;
    getWindow().setAttributes(localLayoutParams);
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Back closes the picker directly.
    if (paramInt == KeyEvent.KEYCODE_BACK)
    {
      finish();
      return true;
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  @Override
  public void onReceive(String paramString, int paramInt, Bundle paramBundle)
  {
    // This bus action clears the selection and closes the picker.
    if ("PhotoShareActivity".equals(paramString))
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
  public void selected(PictureInfo paramPictureInfo)
  {
    this.mImgDir = new File(paramPictureInfo.getPath());
    String[] arrayOfString = this.mImgDir.list(new FilenameFilter()
    {
      @Override
      public boolean accept(File paramAnonymousFile, String paramAnonymousString)
      {
        return (paramAnonymousString.endsWith(".jpg")) || (paramAnonymousString.endsWith(".png")) || (paramAnonymousString.endsWith(".jpeg")) || (paramAnonymousString.endsWith(".JPG")) || (paramAnonymousString.endsWith(".PNG")) || (paramAnonymousString.endsWith(".JPEG"));
      }
    });
    this.mImgs = new ArrayList<>(Arrays.asList(arrayOfString != null ? arrayOfString : new String[0]));
    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    Collections.sort(this.mImgs, new ModifiedTimeComparator());
    this.mAdapter = new PhotoWallAdapter(this, this.mImgs, R.layout.show_picture_grid_item, this.mImgDir.getAbsolutePath());
    this.mGirdView.setAdapter(this.mAdapter);
    // dirPopWind exists here, since this is reached only from its list.
    this.dirPopWind.dismiss();
  }

  @Override
  public void setBroadcastFilter(IntentFilter paramIntentFilter)
  {
    paramIntentFilter.addAction("PhotoShareActivity");
  }

  @Override
  protected void setContentView()
  {
    com.jaeger.library.StatusBarUtil.setTranslucentForImageView(this, null);
    com.jaeger.library.StatusBarUtil.setLightMode(this);
    instansce = this;
    setContentView(R.layout.activity_photo_wings);
    DebugLog.infoWithTag("ShowPictureActivity", "setContentView  跳转到图库页面");
    Intent localIntent = getIntent();
    if (localIntent != null)
    {
      ArrayList localArrayList = localIntent.getStringArrayListExtra("selectPhoto");
      if ((localArrayList != null) && (localArrayList.size() > 0))
      {
        Iterator localIterator = localArrayList.iterator();
        while (localIterator.hasNext())
        {
          String str = (String)localIterator.next();
          // Keeps the first 9 distinct paths in their incoming order.
          if ((this.mSelectedImage.size() < 9) && (!this.mSelectedImage.contains(str)))
            this.mSelectedImage.add(str);
        }
      }
    }
    findViewById();
    setListener();
  }

  @Override
  protected void onResume()
  {
    refershViewDate();
    super.onResume();
  }

  private void selecteImageUrls(List<String> paramList)
  {
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      String str = (String)localIterator.next();
      // Matching is case-sensitive on the same six extensions the folder scan accepts.
      if ((!str.endsWith(".jpg")) && (!str.endsWith(".png")) && (!str.endsWith(".jpeg")) && (!str.endsWith(".JPG")) && (!str.endsWith(".PNG")) && (!str.endsWith(".JPEG")))
        localArrayList.add(str);
    }
    // Collecting names first and removing them afterwards avoids changing the list while iterating
    // over it.
    paramList.removeAll(localArrayList);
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
        Intent localIntent = new Intent(PhtotoWingsActivity.this, PhotoShareActivity.class);
        localIntent.putStringArrayListExtra("uploadPathList", PhtotoWingsActivity.this.mSelectedImage);
        PhtotoWingsActivity.this.startActivity(localIntent);
        // Posts the same action this activity registers in setBroadcastFilter.
        MessageBus.getInstance().post("PhotoShareActivity", Broadcaster.DEFAULT_TYPE, null);
      }
    });
  }

  // sorts file names of mImgDir newest first
  private class ModifiedTimeComparator
    implements Comparator<String>
  {
    /**
     * Reused between calls, so one comparator must not sort from two threads.
     */
    private File firstFile;
    private File secondFile;

    @Override
    public int compare(String paramString1, String paramString2)
    {
      return compareByModifiedTime(paramString1, paramString2);
    }

    /**
     * Newest first: a file at time 100 compared with one at time 200 returns 1, so the newer file
     * sorts ahead. Equal times return 0.
     */
    public int compareByModifiedTime(String paramString1, String paramString2)
    {
      this.firstFile = new File(PhtotoWingsActivity.this.mImgDir.getAbsolutePath(), paramString1);
      this.secondFile = new File(PhtotoWingsActivity.this.mImgDir.getAbsolutePath(), paramString2);
      if (this.firstFile.lastModified() < this.secondFile.lastModified())
        return 1;
      if (this.firstFile.lastModified() == this.secondFile.lastModified())
        return 0;
      return -1;
    }
  }
}
