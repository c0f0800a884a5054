// Stand-in for the chat kit's camera SDK: the camera's and the microphone's failures.
package com.dianping.parrot.kit.camera.lisenter;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
