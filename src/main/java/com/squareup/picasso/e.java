package com.squareup.picasso;

/**
 * Told once the image has been shown in its view, or has failed.
 */
public interface e {

    void onSuccess();

    void onError();
}
