package style

import android.content.res.ColorStateList
import androidx.annotation.ColorInt
import com.google.android.material.navigation.NavigationBarView

/** Colours of a bottom navigation bar's items. */
object NavigationColors {
    /**
     * Gives the checked item of [view] (icon and title) [selectedColor] and every other item
     * [unselectedColor].
     */
    @JvmStatic
    fun setItemColors(view: NavigationBarView, @ColorInt selectedColor: Int, @ColorInt unselectedColor: Int) {
        val colors = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(selectedColor, unselectedColor),
        )
        view.itemIconTintList = colors
        view.itemTextColor = colors
    }
}

/** See [NavigationColors.setItemColors]. */
fun NavigationBarView.setItemColors(@ColorInt selectedColor: Int, @ColorInt unselectedColor: Int) =
    NavigationColors.setItemColors(this, selectedColor, unselectedColor)
