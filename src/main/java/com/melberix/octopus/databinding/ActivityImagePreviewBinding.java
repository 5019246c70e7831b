package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class ActivityImagePreviewBinding extends ViewDataBinding {
  public final View rootBgView;
  public final com.github.chrisbanes.photoview.PhotoView previewPhoto;
  public final ImageView normalImage;
  public final ImageView loadingImage;
  public final TextView loadFailText;
  public final ImageView ivDownload;

  protected ActivityImagePreviewBinding(Object component, View root) {
    super(component, root, 0);
    rootBgView = root.findViewById(R.id.root_bg_view);
    previewPhoto = root.findViewById(R.id.preview_photo);
    normalImage = root.findViewById(R.id.normal_image);
    loadingImage = root.findViewById(R.id.loading_image);
    loadFailText = root.findViewById(R.id.load_fail_text);
    ivDownload = root.findViewById(R.id.iv_download);
  }

  public static ActivityImagePreviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityImagePreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_image_preview, root, attachToRoot);
  }

  public static ActivityImagePreviewBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_image_preview);
  }
}
