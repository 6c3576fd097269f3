/*
 * Displays a swipeable image pager with a circle indicator. initViews looks up the views, and
 * onSetupComplete reads the image list and start position from the intent. It then binds the
 * adapter and attaches the indicator. The views are nullable, so if initViews hasn't run yet, the
 * safe calls skip all binding.
 */
package com.welderex.policy.ui

import androidx.viewpager.widget.ViewPager

import com.welderex.framework.base.AppBaseActivity
import com.welderex.viewpagerindicator.CirclePageIndicator

import welderex.hub.ImagePagerAdapter
import welderex.hub.R

class WebImageShowActivity : AppBaseActivity() {


    private var viewPager: ViewPager? = null
    private var indicator: CirclePageIndicator? = null
    private var adapter: ImagePagerAdapter? = null

    override fun onSetupComplete() {
        val extraImages = intent.getStringArrayListExtra(EXTRA_IMAGES)
        val pos = intent.getIntExtra(EXTRA_POSITION,  0)
        adapter = ImagePagerAdapter(this, extraImages)
        viewPager?.adapter = adapter
        // A negative position leaves the pager on its first page. A missing extra defaults to 0.
        if (pos >= 0) {
            viewPager?.currentItem = pos
        }
        // Attached after the adapter and current item are set, so the indicator starts on the
        // right page.
        indicator?.setViewPager(viewPager)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_image_show
    }


    override fun initViews() {
        viewPager = findViewById(R.id.view_pager)
        indicator = findViewById(R.id.indicator)
    }

    companion object {

        const val EXTRA_IMAGES = "extra_images"
        const val EXTRA_POSITION = "extra_postion"
    }
}
