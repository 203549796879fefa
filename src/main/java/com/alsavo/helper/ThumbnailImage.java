package com.alsavo.helper;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 如果实现这个接口，可以预览缩略图和大图。缩略图一般比较小，加载比较快。
 */
public interface ThumbnailImage {
  /**
   * @return 缩略图地址
   */
  String getThumbnailUrl(@NonNull Context context);

  /**
   * @return 原图地址
   */
  String getImageUrl(@NonNull Context context);
}
