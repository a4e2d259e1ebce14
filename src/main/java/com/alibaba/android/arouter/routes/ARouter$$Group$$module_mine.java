/*
 * Fills group "module_mine" with thirteen routes, twelve fragments and one activity. Most paths
 * nest under "/module_mine/index/", while "new_setting" sits directly under the group. The
 * activity entry comes from another package and is the only one here that declares a parameter
 * type.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mx.brivonix.mine.component.AboutFragment;
import com.mx.brivonix.mine.component.AgreementFragment;
import com.mx.brivonix.mine.component.LoginFragment;
import com.mx.brivonix.mine.component.MessageFragment;
import com.mx.brivonix.mine.component.MineFragment;
import com.mx.brivonix.mine.component.MyCenterFragment;
import com.mx.brivonix.mine.component.PhoneLoginFragment;
import com.mx.brivonix.mine.component.RecordFragment;
import com.mx.brivonix.mine.component.SecretsFragment;
import com.mx.drarono.component.WebViewActivity;
import com.mx.brivonix.mine.component.SendFeedBackFragment;
import com.mx.brivonix.mine.component.SystemNewSettingFragment;
import com.mx.brivonix.mine.component.SystemSettingFragment;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$module_mine implements IRouteGroup {
  /**
   * A new HashMap is built for the activity entry on every call, so calling loadInto twice yields
   * equal but distinct parameter maps.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // "index" is both a route of its own, to MineFragment, and the prefix of eleven deeper paths;
    // as map keys these are all independent entries.
    atlas.put("/module_mine/index", RouteMeta.build(RouteType.FRAGMENT, MineFragment.class, "/module_mine/index", "module_mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_mine/index/about", RouteMeta.build(RouteType.FRAGMENT, AboutFragment.class, "/module_mine/index/about", "module_mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_mine/index/agreement", RouteMeta.build(RouteType.FRAGMENT, AgreementFragment.class, "/module_mine/index/agreement", "module_mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_mine/index/feedback_send", RouteMeta.build(RouteType.FRAGMENT, SendFeedBackFragment.class, "/module_mine/index/feedback_send", "module_mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_mine/index/login", RouteMeta.build(RouteType.FRAGMENT, LoginFragment.class, "/module_mine/index/login", "module_mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_mine/index/message", RouteMeta.build(RouteType.FRAGMENT, MessageFragment.class, "/module_mine/index/message", "module_mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_mine/index/mycenter", RouteMeta.build(RouteType.FRAGMENT, MyCenterFragment.class, "/module_mine/index/mycenter", "module_mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_mine/index/phonelogin", RouteMeta.build(RouteType.FRAGMENT, PhoneLoginFragment.class, "/module_mine/index/phonelogin", "module_mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_mine/index/record", RouteMeta.build(RouteType.FRAGMENT, RecordFragment.class, "/module_mine/index/record", "module_mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_mine/index/secrets", RouteMeta.build(RouteType.FRAGMENT, SecretsFragment.class, "/module_mine/index/secrets", "module_mine", null, -1, Integer.MIN_VALUE));
    // The double-brace HashMap is an anonymous subclass holding one entry, "url" with type code 8,
    // giving this activity route its one declared parameter.
    atlas.put("/module_mine/index/secrets_hw", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/module_mine/index/secrets_hw", "module_mine", new HashMap<String, Integer>(){{put("url", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/module_mine/index/setting", RouteMeta.build(RouteType.FRAGMENT, SystemSettingFragment.class, "/module_mine/index/setting", "module_mine", null, -1, Integer.MIN_VALUE));
    // "new_setting" lacks the "/index" segment that "setting" has and maps to a different class,
    // SystemNewSettingFragment.
    atlas.put("/module_mine/new_setting", RouteMeta.build(RouteType.FRAGMENT, SystemNewSettingFragment.class, "/module_mine/new_setting", "module_mine", null, -1, Integer.MIN_VALUE));
  }
}
