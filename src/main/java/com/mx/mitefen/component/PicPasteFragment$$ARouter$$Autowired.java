package com.mx.mitefen.component;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Fills PicPasteFragment's @Autowired fields from its arguments (ARouter.inject), written like the route
 * tables in com/alibaba/android/arouter/routes.
 */
public class PicPasteFragment$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    PicPasteFragment substitute = (PicPasteFragment) target;
    Bundle args = substitute.getArguments();
    if (args != null) {
      substitute.picPath = args.getString("picPath", substitute.picPath);
    }
  }
}
