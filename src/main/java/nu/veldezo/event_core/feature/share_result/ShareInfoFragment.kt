package nu.veldezo.event_core.feature.share_result

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import events.tracx.jungfraumarathon.R

/**
 * The share-result screen's info (its info button): what the share screen does, and a close that
 * goes back to it.
 */
class ShareInfoFragment : Fragment(R.layout.fragment_share_info) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.buttonClose).setOnClickListener { findNavController().navigateUp() }
    }
}
