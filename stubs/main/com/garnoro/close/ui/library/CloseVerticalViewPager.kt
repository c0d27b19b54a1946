// Stand-in for the Close chat SDK's CloseVerticalViewPager (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.ui.library

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A pager that pages vertically: pages are moved up and down instead of sideways, and vertical
 * swipes are handed to the pager as horizontal ones.
 */
class CloseVerticalViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    init {
        setPageTransformer(true) { page, position ->
            page.translationX = -position * page.width
            page.translationY = position * page.height
        }
        overScrollMode = OVER_SCROLL_NEVER
    }

    /** Maps the event's vertical position onto the horizontal axis and back, scaled to the view's size. */
    private fun swapAxes(event: MotionEvent): MotionEvent {
        if (width > 0 && height > 0) {
            event.setLocation(event.y / height * width, event.x / width * height)
        }
        return event
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapAxes(event))
        swapAxes(event)
        return intercepted
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = super.onTouchEvent(swapAxes(event))
}
