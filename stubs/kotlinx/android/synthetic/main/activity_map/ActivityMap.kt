// Stands in for the Kotlin Android Extensions synthetic views of layout activity_map (the compiler
// plugin no longer exists): each property looks the view up by id in the activity.
package kotlinx.android.synthetic.main.activity_map

import android.app.Activity
import android.view.View
import com.meituan.overseamerchant.R
import com.sankuai.meituan.mapsdk.maps.MapView

val Activity.shopMap: MapView
    get() = findViewById(R.id.shopMap)

val Activity.shopMapCenterIcon: View
    get() = findViewById(R.id.shopMapCenterIcon)

val Activity.shopMapSubmit: View
    get() = findViewById(R.id.shopMapSubmit)
