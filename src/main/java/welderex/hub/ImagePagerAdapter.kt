/*
 * Shows a list of image addresses as ViewPager pages, each an ImageView that Glide fills. A null
 * list gives no pages, and each page's view also serves as its key.
 */
package welderex.hub

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide

/**
 * One page per image address; each page loads its image with Glide.
 */
class ImagePagerAdapter(private val context: Context, private val images: List<String>?) : PagerAdapter() {

    override fun getCount(): Int = images?.size ?: 0

    /**
     * instantiateItem returns the ImageView itself as the page key, so an identity check matches a
     * key to its page view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // images is not null here: a null list makes getCount return 0, so the pager asks for no
        // pages.
        Glide.with(context).load(images!![position]).into(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The key is the page view itself, so it can be removed from the container directly.
        container.removeView(obj as View)
    }
}
