package com.meituan.android.yoda;

import com.meituan.android.yoda.config.launch.LaunchConfigs;

/**
 * DefaultLaunchConfig extends {@link LaunchConfigs.BaseLaunchConfig} to provide launching configurations.
 *
 */
public final class DefaultLaunchConfig extends LaunchConfigs.BaseLaunchConfig {

    /**
     * Private constructor; create() is the only way in and returns a new instance each call.
     */
    private DefaultLaunchConfig(){}

    public static DefaultLaunchConfig create(){
        return new DefaultLaunchConfig();
    }

}
