// Stand-in for React Native's NoSuchKeyException: thrown when a map is read under a key it lacks.
package com.facebook.react.bridge;

public class NoSuchKeyException extends RuntimeException {
    public NoSuchKeyException(String msg) {
        super(msg);
    }
}
