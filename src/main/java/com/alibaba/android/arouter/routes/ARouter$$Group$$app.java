/*
 * Fills the router's table for group "app" with four fragment routes, each keyed by a path and
 * described by a RouteMeta holding the fragment class, path, group name, no parameter types,
 * priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mx.drarono.component.MainFragment;
import com.mx.drarono.component.SplashAdFragment;
import com.mx.drarono.component.SplashBridgeFragment;
import com.mx.drarono.component.SplashFragment;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/app/first", RouteMeta.build(RouteType.FRAGMENT, MainFragment.class, "/app/first", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/splash", RouteMeta.build(RouteType.FRAGMENT, SplashFragment.class, "/app/splash", "app", null, -1, Integer.MIN_VALUE));
    // The key keeps the capital A of "splashAd" while the path stored in the meta is
    // "/app/splashad", so the two strings differ in case.
    atlas.put("/app/splashAd", RouteMeta.build(RouteType.FRAGMENT, SplashAdFragment.class, "/app/splashad", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/splash_bridge", RouteMeta.build(RouteType.FRAGMENT, SplashBridgeFragment.class, "/app/splash_bridge", "app", null, -1, Integer.MIN_VALUE));
  }
}
