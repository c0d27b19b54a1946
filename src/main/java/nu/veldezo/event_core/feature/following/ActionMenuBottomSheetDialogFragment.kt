package nu.veldezo.event_core.feature.following

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import nu.veldezo.event_core.databinding.BottomSheetFollowingActionsBinding

/**
 * The following screen's action menu: find participants to follow, or scan a participant's QR
 * code. It is shown by the screen (its parent fragment), which takes the chosen action.
 */
class ActionMenuBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        BottomSheetFollowingActionsBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = BottomSheetFollowingActionsBinding.bind(view)
        val screen = parentFragment as? FollowingFragment
        binding.buttonFind.setOnClickListener {
            dismiss()
            screen?.onAddClick()
        }
        binding.buttonScanQr.setOnClickListener {
            dismiss()
            screen?.onScanQrClick()
        }
    }

    companion object {
        fun instance() = ActionMenuBottomSheetDialogFragment()
    }
}
