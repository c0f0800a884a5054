// Stand-in for the router SDK's config source: hands the router the redirect rules it knows.
package com.sankuai.meituan.router.config;

import java.util.List;

public interface RouteConfigProvider {
    List<RouteConfig> getConfigs();
}
