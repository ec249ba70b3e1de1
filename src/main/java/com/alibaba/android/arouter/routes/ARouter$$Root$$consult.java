/*
 * Fills a caller-supplied map with group names mapped to their route group classes, so each group
 * class can be found by name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$consult implements IRouteRoot {

  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Map.put replaces any class already stored under the same group name.
    routes.put("base", ARouter$$Group$$base.class);
    routes.put("consult", ARouter$$Group$$consult.class);
  }
}
