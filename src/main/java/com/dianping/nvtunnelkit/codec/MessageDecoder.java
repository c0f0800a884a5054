/*
 * Declares a decoder that turns one IN value of a given int type into OUT values, with add and
 * remove callbacks and a factory.
 */
package com.dianping.nvtunnelkit.codec;

import java.util.List;

public interface MessageDecoder<C, IN, OUT> {
    public void handlerAdded(C context);

    public void handlerRemoved(C context);

    /**
     * Results go into the output list instead of being returned, so one input can add several
     * messages or none.
     */
    public void decode(C context, int type, IN input, List<OUT> output) throws Exception;

    public static interface DecoderFactory<C, IN, OUT> {
        public MessageDecoder<C, IN, OUT> createDecoder();
    }

}
