// Stand-in for React Native's ReactMarkerConstants: the markers this host logs.
package com.facebook.react.bridge;

public enum ReactMarkerConstants {
    CREATE_REACT_CONTEXT_START,
    CREATE_REACT_CONTEXT_END,
    CONTENT_APPEARED
}
