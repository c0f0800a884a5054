package com.meituan.overseamerchant.rn

import android.os.Bundle
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.BaseActivity

/**
 * Only shows the osm_rn_default layout; nothing else is set up here.
 */
class OsmRnMainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.osm_rn_default)
    }

}
