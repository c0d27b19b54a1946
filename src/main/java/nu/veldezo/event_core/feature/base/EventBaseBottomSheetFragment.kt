package nu.veldezo.event_core.feature.base

import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The base of the app's bottom sheets: a Material bottom sheet that shows [contentLayoutId] as
 * its content view. A closed sheet tells the screen under it ("sheet_closed": the maps uncheck the
 * tab that opened it).
 */
abstract class EventBaseBottomSheetFragment(@LayoutRes contentLayoutId: Int) : BottomSheetDialogFragment(contentLayoutId) {

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (isAdded) setFragmentResult("sheet_closed", Bundle())
    }
}
