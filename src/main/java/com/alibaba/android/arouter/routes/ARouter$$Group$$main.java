/*
 * Registers group "main" with one activity route and one provider route; the provider also appears
 * under another key in the app provider table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mx.drarono.MainActivity;
import com.mx.drarono.component.MainService;

import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/main/mainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/main/mainactivity", "main", null, -1, Integer.MIN_VALUE));
    // Shares class, path and group with the provider entry keyed
    // "service.OnBottomNavigationSelected", so a change here must be made there too.
    atlas.put("/main/service", RouteMeta.build(RouteType.PROVIDER, MainService.class, "/main/service", "main", null, -1, Integer.MIN_VALUE));
  }
}
