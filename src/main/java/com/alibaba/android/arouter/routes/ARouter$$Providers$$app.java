/*
 * Maps the key "service.OnBottomNavigationSelected" to the MainService provider, reusing path
 * "/main/service" and group "main" so it matches the "main" group entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.mx.drarono.component.MainService;

import java.util.Map;

public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("service.OnBottomNavigationSelected", RouteMeta.build(RouteType.PROVIDER, MainService.class, "/main/service", "main", null, -1, Integer.MIN_VALUE));
  }
}
