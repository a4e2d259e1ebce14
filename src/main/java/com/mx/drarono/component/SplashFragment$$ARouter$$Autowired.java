package com.mx.drarono.component;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Fills SplashFragment's @Autowired fields from its arguments (ARouter.inject), written like the
 * route tables in com/alibaba/android/arouter/routes.
 */
public class SplashFragment$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    SplashFragment substitute = (SplashFragment) target;
    if (substitute.getArguments() != null) {
      substitute.hotStartBack = substitute.getArguments().getBoolean("isHotStartBack", substitute.hotStartBack);
    }
  }
}
