package com.meituan.sankuai.cep.component.zygotekit;

import android.support.v4.app.Fragment;

/**
 * One tab of BaseTabActivity: its title, its icon and the fragment it shows.
 */
public interface TabConfig {

    int titleRes();

    int iconRes();

    Class<? extends Fragment> fragmentClass();
}
