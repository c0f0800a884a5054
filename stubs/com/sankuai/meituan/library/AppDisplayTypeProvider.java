// Stand-in for the host's display-type service interface (not in the sources): the screen class
// (1 phone, 2 large screen, 3 tablet) that a host registers with the service loader.
package com.sankuai.meituan.library;

public interface AppDisplayTypeProvider {
    int getDisplayType();
}
