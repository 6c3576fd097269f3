/*
 * Extension helpers for Android UI code: click listeners that drop taps arriving too soon after
 * the last accepted one, a shared throttle, visibility shortcuts, reflective ViewBinding
 * inflation, width expand and collapse animations, and SpannableStringBuilder appenders. Every
 * binding helper looks up the binding class's static inflate method by reflection and invokes it
 * with a null receiver. The Activity and Dialog variants also call setContentView with the root.
 * Each span appender records the builder length, lets the caller's lambda append text, then spans
 * exactly the appended range.
 */
package com.welderex.framework.repo.extension

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.welderex.framework.api.WelderexAppUiApi
import com.welderex.log.api.WelderexLogApi

import welderex.hub.AlignedImageSpan
import welderex.hub.BaseListAdapter
import welderex.hub.GradientSpan

import java.lang.reflect.ParameterizedType

/**
 * Anti-shake click listener.
 */
fun View.setThrottledClick(interval: Long = 300L, action: (View) -> Unit) {
    // Each call installs a new listener with its own lastClickTime, so throttling is per view and
    // restarts whenever this is called again.
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime = 0L
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // With interval 300, a click accepted at 1000 makes one at 1200 ignored and one at
            // 1300 accepted, since 300 >= 300. The abs also accepts a click if the clock moved
            // backwards by at least the interval.
            if (Math.abs(currentTime - lastClickTime) >= interval) {
                lastClickTime = currentTime
                action(v)
            }
        }
    })
}

/**
 * Anti-shake click listener for adapter items.
 */
fun <T> BaseListAdapter<T, *>.setThrottledItemClick(action: (View?, Int, T) -> Unit, interval: Long = 300L) {
    // One lastClickTime covers every item of the adapter, so with interval 300 a tap on item 2
    // within 300 ms of an accepted tap on item 1 is dropped.
    setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<T> {
        private var lastClickTime = 0L
        override fun onItemClick(view: View?, position: Int, item: T) {
            val currentTime = System.currentTimeMillis()
            if (Math.abs(currentTime - lastClickTime) >= interval) {
                lastClickTime = currentTime
                action(view, position, item)
            }
        }
    })
}

// 快捷显隐扩展
fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

/**
 * 安全节流执行 (Throttling)。
 *
 * @param action 需要被限流执行的代码块
 * @param interval 节流间隔时间 (ms)，默认 500ms
 * @return 返回当前是否允许执行 (true=允许并执行了, false=被节流拦截)
 */
private var lastThrottleTime = 0L
/**
 * lastThrottleTime is a single file-level value shared by all callers, so an accepted call
 * anywhere blocks every caller until the interval passes. With interval 500, a call accepted at
 * 1000 makes one at 1499 rejected and one at 1500 accepted.
 */
fun throttle(action: () -> Unit, interval: Long = 500): Boolean {
    val now = System.currentTimeMillis()
    return if (now >= lastThrottleTime + interval) {
        // action runs before the timestamp is stored; if it throws, lastThrottleTime stays
        // unchanged and the next call is not throttled.
        action()
        lastThrottleTime = now
        true
    } else {
        WelderexLogApi.dLog("throttle() too frequent!")
        false
    }
}

/**
 * 动态绑定 Activity 降级写法。
 */
fun <VB : ViewBinding> Activity.getViewBinding(layoutInflater: LayoutInflater): VB? {
    return try {
        // 非泛型父类时直接返回 null，不记录异常
        val parameterizedType = javaClass.genericSuperclass as? ParameterizedType ?: return null
        // If that argument is not a Class, for example a type variable, the cast throws; the catch
        // logs it and the method returns null.
        val type = parameterizedType.actualTypeArguments[0] as Class<VB>
        type.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater).let { binding ->
                val mBinding = binding as VB
                // The content view is set here, so a caller that gets a non-null result has
                // already replaced the Activity's content.
                setContentView(mBinding.root)
                mBinding
            }
    } catch (e: Throwable) {
        WelderexLogApi.exception(javaClass.simpleName, e)
        null
    }
}

/**
 * 动态绑定 Fragment 降级写法。
 */
fun <VB : ViewBinding> Fragment.getViewBinding(layoutInflater: LayoutInflater, container: ViewGroup?): VB? {
    return try {
        // 非泛型父类时直接返回 null，不记录异常
        val parameterizedType = javaClass.genericSuperclass as? ParameterizedType ?: return null
        val type = parameterizedType.actualTypeArguments[0] as Class<VB>
        // attachToParent is false, so the root is not added to container; the caller must place
        // it, for example by returning it from onCreateView.
        type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, layoutInflater, container, false) as VB
    } catch (e: Throwable) {
        WelderexLogApi.exception(javaClass.simpleName, e)
        null
    }
}

/**
 * 动画：展开控件。
 */
fun <T: View>T.expand() {
    clearAnimation()
    (parent as View).also {
        // Measuring with the parent's width as EXACTLY makes measuredWidth equal the parent's
        // current width, which is 0 if the parent has not been laid out.
        measure(
            View.MeasureSpec.makeMeasureSpec(it.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
    }
    val targetWidth = measuredWidth
    // Starting at 1 px and making the view visible means the first frame shows it nearly closed
    // before it widens.
    layoutParams.width = 1
    visibility = View.VISIBLE
    val a: Animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            // On the final frame the width becomes MATCH_PARENT instead of the measured pixel
            // value, so the view follows later changes to the parent's width.
            layoutParams.width =
                if (interpolatedTime == 1f) ViewGroup.LayoutParams.MATCH_PARENT
                else (targetWidth * interpolatedTime).toInt()
            requestLayout()
        }

        override fun willChangeBounds(): Boolean = true
    }
    // Duration is 2 ms per dp of width: a 720 px parent at density 2.0 gives 720 * 2 / 2 = 720 ms.
    a.duration = ((targetWidth * 2) / context.resources.displayMetrics.density).toLong()
    startAnimation(a)
}

/**
 * 动画：收起控件。
 */
fun <T: View>T.collapse() {
    clearAnimation()
    // Uses the last measured width; a view never measured has 0 here, so the animation gets a 0 ms
    // duration.
    val initialWidth = measuredWidth
    val a: Animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            // On the last frame the view is hidden with GONE instead of reaching width 0;
            // layoutParams.width keeps the last value set in the else branch.
            if (interpolatedTime == 1f) {
                visibility = View.GONE
            } else {
                layoutParams.width = (initialWidth - initialWidth * interpolatedTime).toInt()
                requestLayout()
            }
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    // Duration is 1 ms per dp: 300 px at density 3.0 gives 100 ms.
    a.duration = (initialWidth / context.resources.displayMetrics.density).toLong()
    requestLayout()
    startAnimation(a)
}

/**
 * 动态绑定 Activity 延迟写法。
 */
inline fun <reified VB : ViewBinding> Activity.inflate(): Lazy<VB> {
    // Inflation and setContentView run on the first read of the delegate, so the first access must
    // come where setContentView is allowed.
    return lazy {
        val inflateMethod = VB::class.java.getMethod("inflate", LayoutInflater::class.java)
        (inflateMethod.invoke(null, layoutInflater) as VB).also {
            setContentView(it.root)
        }
    }
}

/**
 * 动态绑定 dialog 延迟写法。
 */
inline fun <reified VB : ViewBinding> Dialog.inflate(): Lazy<VB> {
    // Same lazy pattern for a Dialog; the content view is set on the first access of the delegate.
    return lazy {
        val inflateMethod = VB::class.java.getMethod("inflate", LayoutInflater::class.java)
        (inflateMethod.invoke(null, layoutInflater) as VB).also {
            setContentView(it.root)
        }
    }
}

/**
 * 按容器动态绑定，attachRoot 为 false 时手动添加到容器。
 */
inline fun <reified VB : ViewBinding> inflateView(
    container: ViewGroup,
    attachRoot: Boolean = true
): Lazy<VB> {
    return lazy {
        // Either path adds the root to container exactly once: the inflater attaches it when
        // attachRoot is true, and addView does it when attachRoot is false.
        val inflateMethod = VB::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        )
        val layoutInflater = LayoutInflater.from(container.context)
        (inflateMethod.invoke(null, layoutInflater, container, attachRoot) as VB).also {
            if (!attachRoot) {
                container.addView(it.root)
            }
        }
    }
}

/**
 * 通过 LayoutInflater 动态绑定。
 */
inline fun <reified VB : ViewBinding> inflateBinding(layoutInflater: LayoutInflater): VB {
    // Inflates immediately without a parent and sets no content view; placing the root is left to
    // the caller.
    return VB::class.java.getMethod("inflate", LayoutInflater::class.java)
        .invoke(null, layoutInflater) as VB
}

/**
 * 通过 LayoutInflater 及父布局动态绑定。
 */
inline fun <reified VB : ViewBinding> inflateBindingWithParent(
    layoutInflater: LayoutInflater,
    container: ViewGroup?,
    attachRoot: Boolean
): VB {
    return VB::class.java.getMethod(
        "inflate",
        LayoutInflater::class.java,
        ViewGroup::class.java,
        Boolean::class.javaPrimitiveType
    ).invoke(null, layoutInflater, container, attachRoot) as VB
}

/**
 * 通过 Context 动态绑定，有父布局时直接添加。
 */
inline fun <reified VB : ViewBinding> inflateFromContext(
    context: Context,
    container: ViewGroup?,
): VB {
    val layoutInflater = LayoutInflater.from(context)
    // Any non-null container gets the root attached, while a null container yields a detached
    // root.
    val attachRoot = container != null
    return VB::class.java.getMethod(
        "inflate",
        LayoutInflater::class.java,
        ViewGroup::class.java,
        Boolean::class.javaPrimitiveType
    ).invoke(null, layoutInflater, container, attachRoot) as VB
}

/**
 * 链式设置富文本跟随Drawable样式。
 */
fun SpannableStringBuilder.appendDrawable(
    context: Context, @DrawableRes resId: Int,
    builderAction: (SpannableStringBuilder) -> Unit,
    alignment: Int = ImageSpan.ALIGN_BASELINE
): SpannableStringBuilder {
    val span = AlignedImageSpan(context, resId, alignment)
    // start is taken before builderAction runs, so only the text the lambda appends is spanned; if
    // it appends nothing, the span is empty. INCLUSIVE_EXCLUSIVE means text later inserted at
    // start joins the span, but text inserted at its end does not.
    val start = length
    builderAction(this)
    setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}

/**
 * 链式设置富文本跟随Bitmap样式。
 */
fun SpannableStringBuilder.appendBitmap(
    context: Context, bitmap: Bitmap,
    builderAction: (SpannableStringBuilder) -> Unit,
    alignment: Int = ImageSpan.ALIGN_BASELINE
): SpannableStringBuilder {
    // Same range logic as appendDrawable, with the image built from a Bitmap.
    val span = AlignedImageSpan(context, bitmap, alignment)
    val start = length
    builderAction(this)
    setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}

/**
 * 链式设置富文本点击样式。
 */
fun SpannableStringBuilder.appendClickable(
    onClick: (View) -> Unit,
    builderAction: SpannableStringBuilder.() -> Unit
): SpannableStringBuilder {
    // Forwards the tapped widget to onClick; a TextView only delivers ClickableSpan taps when it
    // has a movement method such as LinkMovementMethod.
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClick.invoke(widget)
        }
    }
    val start = length
    builderAction(this)
    setSpan(clickableSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}

/**
 * 链式设置富文本渐变色样式。
 */
fun SpannableStringBuilder.appendGradient(
    context: Context,
    @ColorInt startColor: Int,
    @ColorInt endColor: Int,
    radius: Float,
    builderAction: (SpannableStringBuilder) -> Unit
): SpannableStringBuilder {
    // radius is passed through WelderexAppUiApi.dip2px with the context before reaching
    // GradientSpan; the colors go through unchanged.
    val span = GradientSpan(startColor, endColor, WelderexAppUiApi.dip2px(radius, context))
    val start = length
    builderAction(this)
    setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}

/**
 * sp 样式的富文本。
 */
fun SpannableStringBuilder.appendSp(
    context: Context,
    size: Float,
    builderAction: (SpannableStringBuilder) -> Unit
): SpannableStringBuilder {
    // The one-argument AbsoluteSizeSpan constructor takes pixels, so size goes through
    // WelderexAppUiApi.sp2px first.
    val span = AbsoluteSizeSpan(WelderexAppUiApi.sp2px(size, context))
    val start = length
    builderAction(this)
    setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}
