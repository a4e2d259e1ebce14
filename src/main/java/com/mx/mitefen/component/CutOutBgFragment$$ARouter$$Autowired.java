package com.mx.mitefen.component;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Fills CutOutBgFragment's @Autowired fields from its arguments (ARouter.inject), written like the
 * route tables in com/alibaba/android/arouter/routes.
 */
public class CutOutBgFragment$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    CutOutBgFragment substitute = (CutOutBgFragment) target;
    if (substitute.getArguments() != null) {
      substitute.type = substitute.getArguments().getInt("type", substitute.type);
    }
  }
}
