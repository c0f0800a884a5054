package com.sankuai.model;

/**
 * A data request of the model layer.
 */
public class Request {
    /** Where a request's data comes from: the network or the local store. */
    public enum Source {
        NET,
        LOCAL
    }
}
