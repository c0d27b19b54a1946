/*
 * Shows a participant's profile from ParticipantRepository, reached through an application entry
 * point rather than field injection. On view creation it reads the two arguments and wires Close
 * to navigate up. It then observes the stored participants for the view's lifetime and fills the
 * views from the first participant on each update.
 */
package nu.veldezo.event_core.feature.profile

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.repository.ParticipantRepository
import coil.load
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import events.tracx.jungfraumarathon.R

/**
 * A participant's public profile (participantFragment): the participant the app holds under the
 * participantId or entryExternalId argument, with its picture (else its initials), name, start
 * number and race.
 */
class ParticipantFragment : Fragment(R.layout.fragment_participant) {

    /** What the screen takes from the app's singleton component. */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface Dependencies {
        /**
         * The only dependency this screen takes from the entry point.
         */
        fun participantRepository(): ParticipantRepository
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without the argument the id is -1; both ids are passed on to observeStored as they are.
        val participantId = requireArguments().getLong("participantId", -1L)
        val externalId = requireArguments().getString("entryExternalId")
        view.findViewById<View>(R.id.buttonClose).setOnClickListener { findNavController().navigateUp() }
        EntryPointAccessors.fromApplication(requireContext(), Dependencies::class.java).participantRepository()
            .observeStored(participantId, externalId).observe(viewLifecycleOwner) { participants ->
                val participant = participants.firstOrNull() ?: return@observe
                val avatarUrl = participant.profile?.avatarUrl
                avatarUrl?.let { view.findViewById<ImageView>(R.id.image).load(it) }
                view.findViewById<TextView>(R.id.initials).apply {
                    text = participant.initials()
                    // Initials appear only when there is no picture URL; with a URL, coil loads
                    // the picture into the image instead.
                    isVisible = avatarUrl == null
                }
                view.findViewById<TextView>(R.id.name).text = participant.displayName()
                view.findViewById<TextView>(R.id.participantDetail).text = participant.detailText()
            }
    }
}
