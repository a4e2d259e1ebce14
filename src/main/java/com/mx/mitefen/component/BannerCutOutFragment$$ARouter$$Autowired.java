package com.mx.mitefen.component;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Fills BannerCutOutFragment's @Autowired fields from its arguments (ARouter.inject), written like
 * the route tables in com/alibaba/android/arouter/routes.
 */
public class BannerCutOutFragment$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    BannerCutOutFragment substitute = (BannerCutOutFragment) target;
    if (substitute.getArguments() != null) {
      substitute.index = substitute.getArguments().getInt("index", substitute.index);
    }
  }
}
