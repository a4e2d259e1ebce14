/*
 * Links group name "mitefen" to its route table class; passing the class defers building that
 * table until something instantiates it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$mitefen implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("mitefen", ARouter$$Group$$mitefen.class);
  }
}
