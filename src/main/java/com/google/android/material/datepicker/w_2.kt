package com.google.android.material.datepicker

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * The app's smooth scroller. Kind 3, the one the lists use to scroll back to their first row,
 * lines the target row up with the start of the list; other kinds keep the default snapping.
 */
class w_2(context: Context, private val kind: Int) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int =
        if (kind == 3) SNAP_TO_START else super.getVerticalSnapPreference()

    override fun getHorizontalSnapPreference(): Int =
        if (kind == 3) SNAP_TO_START else super.getHorizontalSnapPreference()
}
