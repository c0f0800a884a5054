// Stand-in for React Native's Callback: a function handed to a native module by JS.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
