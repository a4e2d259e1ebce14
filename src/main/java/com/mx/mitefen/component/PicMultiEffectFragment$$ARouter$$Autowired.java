/*
 * Copies eight route values (two paths, two ints, three flags and the isCamera string) from the
 * fragment's argument Bundle into the same-named fields; with no Bundle, none change.
 */
package com.mx.mitefen.component;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Fills PicMultiEffectFragment's @Autowired fields from its arguments (ARouter.inject), written like the route
 * tables in com/alibaba/android/arouter/routes.
 */
public class PicMultiEffectFragment$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    PicMultiEffectFragment substitute = (PicMultiEffectFragment) target;
    Bundle args = substitute.getArguments();
    if (args != null) {
      // A picPath that is absent or null in the Bundle keeps the field's previous value, not null.
      substitute.picPath = args.getString("picPath", substitute.picPath);
      substitute.categoryId = args.getInt("categoryId", substitute.categoryId);
      substitute.type = args.getInt("type", substitute.type);
      substitute.isCloseFrom = args.getBoolean("isCloseFrom", substitute.isCloseFrom);
      substitute.isCameraEnter = args.getBoolean("isCameraEnter", substitute.isCameraEnter);
      // Read as a String, unlike the flags around it; a Boolean under isCamera is ignored.
      substitute.isCamera = args.getString("isCamera", substitute.isCamera);
      substitute.selectOne = args.getBoolean("selectOne", substitute.selectOne);
      substitute.originPath = args.getString("originPath", substitute.originPath);
    }
  }
}
