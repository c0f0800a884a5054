package com.sankuai.android.share.provider;

import android.support.v4.content.FileProvider;

/**
 * Adds no behavior; its own class lets this module declare a provider separate from other
 * FileProvider entries.
 */
public class ShareFileProvider extends FileProvider {
}
