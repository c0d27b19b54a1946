package nu.veldezo.event_core.feature.base

import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The base of the app's bottom sheets: a Material bottom sheet that shows [contentLayoutId] as
 * its content view.
 */
abstract class EventBaseBottomSheetFragment(@LayoutRes contentLayoutId: Int) : BottomSheetDialogFragment(contentLayoutId)
