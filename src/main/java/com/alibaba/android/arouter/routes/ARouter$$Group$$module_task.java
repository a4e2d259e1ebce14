/*
 * Fills group "module_task" with three fragment routes; the root table for "module_task" points
 * the router at this class by that group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mx.brivonix.task.component.ActiveFragment;
import com.mx.brivonix.task.component.TaskFragment;
import com.mx.brivonix.task.component.WebViewPageFragment;

import java.util.Map;

public class ARouter$$Group$$module_task implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/module_task/active", RouteMeta.build(RouteType.FRAGMENT, ActiveFragment.class, "/module_task/active", "module_task", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_task/index", RouteMeta.build(RouteType.FRAGMENT, TaskFragment.class, "/module_task/index", "module_task", null, -1, Integer.MIN_VALUE));
    // "page" opens WebViewPageFragment; like the other two entries it passes null parameter types,
    // so no argument is declared for it here.
    atlas.put("/module_task/page", RouteMeta.build(RouteType.FRAGMENT, WebViewPageFragment.class, "/module_task/page", "module_task", null, -1, Integer.MIN_VALUE));
  }
}
