package com.meituan.android.mrn.container;

/**
 * Receives container state changes. Errors arrive as a type and message pair, and events as an
 * action name with a JSON string payload.
 */
public interface ContainerCallback {

    /**
     * Container loading changed
     *
     * @param loading Whether container is loading
     */
    void onLoadingStateChanged(boolean loading);

    /**
     * On page error received
     *
     * @param type    Error type
     * @param message Error details message
     */
    void onPageError(final String type, final String message);

    /**
     * Event emitted
     *
     * @param action   Action
     * @param jsonData Data json string.
     */
    void onEventReceived(final String action, final String jsonData);

}
