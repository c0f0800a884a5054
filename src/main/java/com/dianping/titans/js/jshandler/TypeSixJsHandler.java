/*
 * Supplies handler type 6 to TypeHandlerBase, which provides the rest.
 */
package com.dianping.titans.js.jshandler;

import com.dianping.titans.js.TypeHandlerBase;

public class TypeSixJsHandler extends TypeHandlerBase {

    @Override
    protected int handlerType() {
        return 6;
    }
}
