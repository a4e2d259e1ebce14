package com.mx.drarono.component;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Fills SplashAdFragment's @Autowired fields from its arguments (ARouter.inject), written like the
 * route tables in com/alibaba/android/arouter/routes.
 */
public class SplashAdFragment$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    SplashAdFragment substitute = (SplashAdFragment) target;
    if (substitute.getArguments() != null) {
      substitute.isHotStartBack = substitute.getArguments().getBoolean("isHotStartBack", substitute.isHotStartBack);
    }
  }
}
