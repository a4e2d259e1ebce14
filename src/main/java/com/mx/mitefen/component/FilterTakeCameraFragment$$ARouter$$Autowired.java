/*
 * Copies type, unLockVideo, sortId and categoryId from the fragment's argument Bundle into the
 * fields of the same names.
 */
package com.mx.mitefen.component;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Fills FilterTakeCameraFragment's @Autowired fields from its arguments (ARouter.inject), written
 * like the route tables in com/alibaba/android/arouter/routes.
 */
public class FilterTakeCameraFragment$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    FilterTakeCameraFragment substitute = (FilterTakeCameraFragment) target;
    Bundle args = substitute.getArguments();
    if (args != null) {
      // Each field is its own default, so a key that is absent, or put with another type, leaves
      // the field as it was.
      substitute.type = args.getInt("type", substitute.type);
      substitute.unLockVideo = args.getBoolean("unLockVideo", substitute.unLockVideo);
      substitute.sortId = args.getInt("sortId", substitute.sortId);
      substitute.categoryId = args.getInt("categoryId", substitute.categoryId);
    }
  }
}
