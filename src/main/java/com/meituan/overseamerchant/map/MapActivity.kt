/*
 * Shows a map centred on coordinates from the launching intent's URI and lets the user submit the
 * map's current centre as a shop location. onCreate reads lat, lng, address and shopuuid from the
 * query parameters. If the coordinates count as missing while a shop uuid is given, it shows only
 * a dialog that closes the screen. Otherwise it wires the submit button and the address label,
 * then moves the camera in a posted step. The map view's own lifecycle methods are called from the
 * matching activity callbacks, and a successful MerchantRequest shows a dialog that also closes
 * the screen.
 */
package com.meituan.overseamerchant.map

import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.log.core.Logger
import com.dianping.dataservice.mapi.MApiModelCallback
import com.dianping.dataservice.mapi.MApiRequest
import com.dianping.model.SimpleMsg
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.BaseActivity
import com.meituan.overseamerchant.utils.AccountUtils
import com.meituan.overseamerchant.utils.ViewUtils
import com.meituan.overseamerchant.data.model.request.MerchantRequest
import com.meituan.overseamerchant.data.model.entity.MerchantResultDo
import com.sankuai.meituan.mapsdk.maps.CameraUpdate
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import kotlinx.android.synthetic.main.activity_map.*

class MapActivity : BaseActivity() {
    // 0.0 marks a coordinate as absent, and isLatLngValid counts the pair as missing only when
    // both are equal to it.
    private val invalidLatLng: Double = 0.0

    // Zoom used for the single camera move in drawLocationPoint.
    private val defaultZoomLevel: Float = 18f


    //纬度
    private var lat: Double = invalidLatLng
    //经度
    private var lng: Double = invalidLatLng
    //地址
    private var address: String? = ""
    //门店uuid
    private var shopuuid: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        // The map view receives onCreate with the saved state before any other use, and the
        // lifecycle overrides below keep it in step with the activity.
        shopMap.onCreate(savedInstanceState)

        setTitle(R.string.shop_map_title)

        getDataFromIntent()

        // When lat and lng are both 0.0 but shopuuid is empty or absent, this falls through to the
        // else branch, so the map still opens and the camera goes to (0, 0).
        if (!isLatLngValid(lat, lng) && !TextUtils.isEmpty(shopuuid)) {
            newAlertDialogBuilder()
                .setMessage(R.string.shop_map_need_address)
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                    this@MapActivity.finish()
                }.show()
        } else {
            initView()
            // post delays drawLocationPoint until after the current onCreate work, when the views
            // can have measured sizes.
            shopMap.post {
                drawLocationPoint()
            }
        }
    }

    override fun onResume() {
        shopMap.onResume()
        super.onResume()
    }

    override fun onPause() {
        shopMap.onPause()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        shopMap.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        shopMap.onDestroy()
        super.onDestroy()
    }

    override fun useCustomTitleBar(): Boolean = true

    private fun getDataFromIntent() {
        val intent = intent
        val data = intent.data
        if (data != null) {
            val latString = data.getQueryParameter("lat")
            // A missing or non-numeric parameter becomes 0.0, so lat=abc gives 0.0 and counts as
            // absent.
            lat = latString?.toDoubleOrNull() ?: invalidLatLng

            val lngString = data.getQueryParameter("lng")
            lng = lngString?.toDoubleOrNull() ?: invalidLatLng

            // getQueryParameter returns null when the parameter is absent, and initView's
            // TextUtils.isEmpty check treats null as empty.
            address = data.getQueryParameter("address")

            shopuuid = data.getQueryParameter("shopuuid")
        }
    }

    // Example: (0.0, 0.0) is invalid, while (0.0, 121.5) is valid because only one coordinate is
    // zero.
    private fun isLatLngValid(lat: Double, lng: Double): Boolean = !(lat == invalidLatLng && lng == invalidLatLng)

    private fun initView() {
        shopMapSubmit.setOnClickListener { v ->
            val map = shopMap.map
            // The map's current centre is sent, not the intent coordinates, so the location the
            // user picks is wherever they have panned the map.
            val center = map.mapCenter
            Logger.log("center: lng=" + center.longitude + ",lat=" + center.latitude)

            val request = MerchantRequest()
            request.latitude = center.latitude
            request.longitude = center.longitude
            request.accountId = AccountUtils.bizAcctId
            request.shopUuid = shopuuid

            defaultMapiService.exec(request.build(), object : MApiModelCallback<MerchantResultDo>() {
                // The returned MerchantResultDo is not read; pressing OK closes the dialog and
                // finishes the activity.
                override fun onRequestFinish(request: MApiRequest<MerchantResultDo>?, mrd: MerchantResultDo?) {
                    newAlertDialogBuilder()
                        .setMessage(getString(R.string.shop_map_submit_success))
                        .setPositiveButton(R.string.button_ok) { dialog, which ->
                            dialog.dismiss()
                            this@MapActivity.finish()
                        }.show()
                }

                override fun onRequestFailed(request: MApiRequest<MerchantResultDo>?, msg: SimpleMsg?) {
                    // msg may be null, and then showToast receives null.
                    showToast(msg?.content())
                }
            })
        }

        val tv = findViewById<TextView>(R.id.shopMapAddress)
        tv.text = address
        val container = findViewById<LinearLayout>(R.id.shopMapAddressContainer)
        // An empty or absent address hides the whole address row.
        if (TextUtils.isEmpty(address)) ViewUtils.hideView(container, true) else ViewUtils.showView(container)
    }

    private fun drawLocationPoint() {
        val params = shopMapCenterIcon.layoutParams as RelativeLayout.LayoutParams
        // The bottom margin is the icon's own height plus 200 pixels, so an icon 60 pixels tall
        // gets a margin of 260.
        params.bottomMargin = shopMapCenterIcon.height + 200
        shopMapCenterIcon.layoutParams = params

        val latLng = LatLng(lat, lng)
        val cameraUpdate: CameraUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition.builder().target(latLng).zoom(defaultZoomLevel).build()
        )
        // Moves the camera to the intent coordinates at zoom 18.
        shopMap.map.moveCamera(cameraUpdate)
    }
}
