package com.ixvavel.sixninexiu.view.photowings;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ixvavel.sixninexiu.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixvavel.sixninexiu.view.gestureimageview.GestureImageView;

/**
 * Shows one image with a spinner until loading ends, then forwards taps on the image to its own
 * click listener.
 */
public class PhotoPreview extends LinearLayout
  implements View.OnClickListener
{
  private View.OnClickListener clickListener;
  private ProgressBar progressBar;
  private GestureImageView photoView;

  public PhotoPreview(Context paramContext)
  {
    super(paramContext);
    // Attaching to this layout lets the lookups below find the inflated children.
    LayoutInflater.from(paramContext).inflate(R.layout.view_photopreview, this, true);
    this.progressBar = ((ProgressBar)findViewById(R.id.pb_loading_vpp));
    this.photoView = ((GestureImageView)findViewById(R.id.iv_content_vpp));
    this.photoView.setOnClickListener(this);
  }

  /**
   * Both attribute constructors ignore their attributes and style.
   */
  public PhotoPreview(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext);
  }

  public PhotoPreview(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    this(paramContext);
  }

  private void displayImage(ImageLoader paramImageLoader, String paramString)
  {
    paramImageLoader.loadImage(paramString, new SimpleImageLoadingListener()
    {
      @Override
      public void onLoadingComplete(String paramAnonymousString, View paramAnonymousView, Bitmap paramAnonymousBitmap)
      {
        PhotoPreview.this.photoView.setImageBitmap(paramAnonymousBitmap);
        // The spinner hides once the bitmap is shown.
        PhotoPreview.this.progressBar.setVisibility(View.GONE);
      }

      @Override
      public void onLoadingFailed(String paramAnonymousString, View paramAnonymousView, FailReason paramAnonymousFailReason)
      {
        super.onLoadingFailed(paramAnonymousString, paramAnonymousView, paramAnonymousFailReason);
        // On failure the default drawable replaces the image and the spinner still hides, so it
        // never stays visible after an error.
        PhotoPreview.this.photoView.setImageDrawable(PhotoPreview.this.getResources().getDrawable(R.drawable.anthor_moren));
        PhotoPreview.this.progressBar.setVisibility(View.GONE);
      }
    });
  }

  public void loadImage(ImageLoader paramImageLoader, String paramString)
  {
    displayImage(paramImageLoader, "file://" + paramString);
  }

  @Override
  public void onClick(View paramView)
  {
    // The callback receives photoView, not this layout.
    if ((paramView.getId() == R.id.iv_content_vpp) && (this.clickListener != null))
      this.clickListener.onClick(this.photoView);
  }

  /**
   * Stores the listener instead of registering it on the layout, so only taps on the image reach
   * it.
   */
  @Override
  public void setOnClickListener(View.OnClickListener paramOnClickListener)
  {
    this.clickListener = paramOnClickListener;
  }
}
