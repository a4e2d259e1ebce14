/*
 * Registers the "mine" group's single route into the atlas the router fills when the group first
 * loads. It is a provider service reached at path "/mine/service".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mx.brivonix.mine.service.MineService;

import java.util.Map;

/**
 * Routes of group "mine": the mine module's user service.
 */
public class ARouter$$Group$$mine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map.put replaces any earlier entry under the same path.
    atlas.put("/mine/service", RouteMeta.build(RouteType.PROVIDER, MineService.class, "/mine/service", "mine", null, -1, Integer.MIN_VALUE));
  }
}
