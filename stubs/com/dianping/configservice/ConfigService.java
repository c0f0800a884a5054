// Stand-in for the maker's remote configuration service, which is not available here. The MAPI
// provider only names the type; no configuration is served, so the provider returns none.
package com.dianping.configservice;

public interface ConfigService {
}
