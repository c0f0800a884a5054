// Stand-in for the web container's adaptor settings, of which the built code calls nothing.
package com.sankuai.titans.protocol.adaptor;

public interface AdaptorConfig {
}
