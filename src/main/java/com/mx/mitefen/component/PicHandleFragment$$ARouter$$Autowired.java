package com.mx.mitefen.component;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Fills PicHandleFragment's @Autowired fields from its arguments (ARouter.inject), written like the route
 * tables in com/alibaba/android/arouter/routes.
 */
public class PicHandleFragment$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    PicHandleFragment substitute = (PicHandleFragment) target;
    Bundle args = substitute.getArguments();
    if (args != null) {
      substitute.path = args.getString("path", substitute.path);
      substitute.index = args.getInt("index", substitute.index);
    }
  }
}
