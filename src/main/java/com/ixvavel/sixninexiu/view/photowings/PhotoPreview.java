/*
 * A layout that loads a local image file into a GestureImageView while a progress bar shows, and
 * passes taps on that image to an outside listener. The constructor inflates the layout and makes
 * this view the image's click handler. loadImage turns a path into a file URI. The loading
 * callbacks then put in the bitmap or a fallback drawable, hiding the spinner either way.
 */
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

public class PhotoPreview extends LinearLayout
  implements View.OnClickListener
{
  private View.OnClickListener clickListener;
  private ProgressBar progressBar;
  private GestureImageView photoView;

  public PhotoPreview(Context context)
  {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.view_photopreview, this, true);
    this.progressBar = ((ProgressBar)findViewById(R.id.pb_loading_vpp));
    this.photoView = ((GestureImageView)findViewById(R.id.iv_content_vpp));
    this.photoView.setOnClickListener(this);
  }

  /**
   * The attribute set and style are not applied; both overloads only run the plain constructor.
   */
  public PhotoPreview(Context context, AttributeSet paramAttributeSet)
  {
    this(context);
  }

  public PhotoPreview(Context context, AttributeSet paramAttributeSet, int paramInt)
  {
    this(context);
  }

  private void displayImage(ImageLoader imageLoader, String uri)
  {
    // loadImage only decodes the bitmap; the callbacks put it into photoView themselves.
    imageLoader.loadImage(uri, new SimpleImageLoadingListener()
    {
      @Override
      public void onLoadingComplete(String paramAnonymousString, View paramAnonymousView, Bitmap loadedImage)
      {
        PhotoPreview.this.photoView.setImageBitmap(loadedImage);
        // The spinner hides once the bitmap is shown.
        PhotoPreview.this.progressBar.setVisibility(View.GONE);
      }

      @Override
      public void onLoadingFailed(String imageUri, View view, FailReason failReason)
      {
        super.onLoadingFailed(imageUri, view, failReason);
        PhotoPreview.this.photoView.setImageDrawable(PhotoPreview.this.getResources().getDrawable(R.drawable.anthor_moren));
        PhotoPreview.this.progressBar.setVisibility(View.GONE);
      }
    });
  }

  public void loadImage(ImageLoader imageLoader, String path)
  {
    displayImage(imageLoader, "file://" + path);
  }

  @Override
  public void onClick(View v)
  {
    if ((v.getId() == R.id.iv_content_vpp) && (this.clickListener != null))
      this.clickListener.onClick(this.photoView);
  }

  /**
   * The listener is stored, not installed on this layout, so only taps on photoView reach it, with
   * photoView passed as the clicked view.
   */
  @Override
  public void setOnClickListener(View.OnClickListener listener)
  {
    this.clickListener = listener;
  }
}
