/*
 * Copies categoryId, type, originPath, picPath, isCamera and isCameraEnter from the fragment's
 * argument Bundle into the same-named fields.
 */
package com.mx.mitefen.component;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Fills PicHandleSuccessPreviewFragment's @Autowired fields from its arguments (ARouter.inject), written like the route
 * tables in com/alibaba/android/arouter/routes.
 */
public class PicHandleSuccessPreviewFragment$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    PicHandleSuccessPreviewFragment substitute = (PicHandleSuccessPreviewFragment) target;
    Bundle args = substitute.getArguments();
    if (args != null) {
      substitute.categoryId = args.getInt("categoryId", substitute.categoryId);
      substitute.type = args.getInt("type", substitute.type);
      // The field's old value also comes back when the key is absent or holds null.
      substitute.originPath = args.getString("originPath", substitute.originPath);
      substitute.picPath = args.getString("picPath", substitute.picPath);
      // isCamera is read as a String, so a Boolean put under this key leaves the field unchanged.
      substitute.isCamera = args.getString("isCamera", substitute.isCamera);
      substitute.isCameraEnter = args.getBoolean("isCameraEnter", substitute.isCameraEnter);
    }
  }
}
