/*
 * Declares a codec that encodes IN into OUT within a context C, with add and remove callbacks and
 * a factory.
 */
package com.dianping.nvtunnelkit.codec;

public interface MessageCodec<C, IN, OUT> {
    public void handlerAdded(C context);

    public void handlerRemoved(C context);

    public OUT encode(C context, IN input) throws Exception;

    public static interface CodecFactory<C, IN, OUT> {
        public MessageCodec<C, IN, OUT> create();
    }

}
