package com.meituan.android.offline.file;

import com.meituan.android.offline.config.LocalUnitConfig;

/**
 * Receives the results of offline resource updates.
 * Register it with {@link OfflineResourceManager#addListener(OfflineListener)} and unregister it with
 * {@link OfflineResourceManager#removeListener(OfflineListener)}.
 */
public interface OfflineListener {

    /**
     * Invoked with the local version of a unit's configuration when an update of that unit is checked.
     *
     * @param unitConfig unit config with related information of the local version
     */
    void onConfigLoaded(LocalUnitConfig unitConfig);

    /**
     * Invoked when an update of a unit has finished or was stopped.
     *
     * @param config   config of the unit the result refers to, may be null
     * @param status   status code of the update result
     */
    void onUpdateResult(LocalUnitConfig config, int status);
}
