// Stands in for the Kotlin Android Extensions synthetic views of layout fragment_handle_coupon (the
// compiler plugin no longer exists): each property looks the view up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_handle_coupon

import android.support.v4.app.Fragment
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.home.widgets.OsmEditTextView

val Fragment.et_input: OsmEditTextView
    get() = view!!.findViewById(R.id.et_input)
