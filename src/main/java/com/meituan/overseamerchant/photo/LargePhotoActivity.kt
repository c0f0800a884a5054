/*
 * A full-screen viewer that pages through the photo URLs passed in the launch intent, starting at
 * a given index, with an "n/total" counter and a save button. onCreate reads the intent before it
 * builds the views, because the adapter, the counter and the starting page all come from the
 * intent. As the user swipes, onPageSelected keeps currentPosition and the counter in step, and
 * saving acts on the page found through currentPosition.
 */
package com.meituan.overseamerchant.photo

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dianping.imagemanager.TrackableImageView
import com.dianping.imagemanager.utils.LoadState
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.BaseActivity
import com.meituan.overseamerchant.base.widget.OsmViewPager
import com.meituan.overseamerchant.photo.adapter.PhotoPagerAdapter
import com.meituan.overseamerchant.photo.layout.PhotoPageView
import com.meituan.overseamerchant.utils.PhotoSaver

class LargePhotoActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    private var photos: ArrayList<String>? = null
    private var currentPosition = 0
    private lateinit var vpLargePhoto: OsmViewPager
    private lateinit var tvPhotoIndex: TextView
    private lateinit var ivSavePhoto: ImageView
    private var scrollStartPosition = -1

    private val currentImageView: ImageView?
        get() = (vpLargePhoto.findViewWithTag<View>(currentPosition) as PhotoPageView?)?.imageView

    private fun initViews() {
        val pagerAdapter = PhotoPagerAdapter(photos)
        tvPhotoIndex = findViewById(R.id.tv_photo_index)
        vpLargePhoto = findViewById(R.id.vp_large_photo)
        ivSavePhoto = findViewById(R.id.iv_save_photo)

        // The counter is 1-based: starting at index 2 of five photos shows "3/5".
        tvPhotoIndex.text = String.format("%d/%d", currentPosition + 1, photos?.size)
        vpLargePhoto.adapter = pagerAdapter
        vpLargePhoto.addOnPageChangeListener(this)
        // false jumps straight to the start page with no scroll animation.
        vpLargePhoto.setCurrentItem(currentPosition, false)

        ivSavePhoto.setOnClickListener {
            currentImageView?.let {
                // Saving is tried only after the image has loaded successfully, so taps on a
                // missing or still-loading page do nothing.
                if (it is TrackableImageView && it.dataRequireState == LoadState.SUCCEED) {
                    PhotoSaver.checkPermissionAndSave(it, this)
                }
            }
        }
    }

    private fun readIntent() {
        if (intent != null) {
            // With no position passed, the viewer opens on the first photo.
            currentPosition = intent.getIntExtra("currentPosition", 0)
            photos = intent.getStringArrayListExtra("photos")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_large_photo_layout)
        readIntent()
        initViews()
    }

    override fun onPageScrollStateChanged(state: Int) {
        scrollStartPosition = currentPosition
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        currentPosition = position
        tvPhotoIndex.text = String.format("%d/%d", position + 1, photos?.size)
    }
}
