/*
 * Shows the share-profile step of profile setup, with wording and visible rows chosen by the
 * isPrivate navigation argument. The share view model belongs to this fragment: its profile
 * decides whether the share button is shown, and its shareCompleted value decides whether the skip
 * button appears. Skip ends setup through the view model obtained from profileSetupViewModel().
 * The leaderboard link opens a web dialog.
 */
package nu.veldezo.event_core.feature.profile.setup

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import extensions.profileSetupViewModel
import extensions.viewBinding
import kotlinx.coroutines.launch
import nu.veldezo.event_core.databinding.FragmentProfileSetupShareProfileBinding
import profilesetup.ProfileSetupShareProfileFragmentArgs
import app.profile.setup.ProfileShareClickListener
import app.profile.setup.ProfileSetupViewModel as ProfileSetupShareProfileViewModel
import app.session.Clock.colorPrimary

@AndroidEntryPoint
class ProfileSetupShareProfileFragment : Hilt_ProfileSetupShareProfileFragment() {

    private val binding: FragmentProfileSetupShareProfileBinding by viewBinding(FragmentProfileSetupShareProfileBinding::bind)
    internal val shareViewModel: ProfileSetupShareProfileViewModel by viewModels()
    private val profileViewModel by profileSetupViewModel()
    private val args: ProfileSetupShareProfileFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompat.setOnApplyWindowInsetsListener(binding.scrollView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Unlike the other setup steps, the top padding is forced to 0 and only the bottom
            // system-bar inset is applied.
            v.updatePadding(
                top = 0,
                bottom = systemBars.bottom
            )
            insets
        }

        with(binding) {
            description.setText(
                if (args.isPrivate) R.string.profile_setup_share_profile_private_description
                else R.string.profile_setup_share_profile_public_description
            )

            // Both rows appear only for a private profile; when isPrivate is false they are
            // hidden.
            eventRow.isVisible = args.isPrivate
            participantRow.isVisible = args.isPrivate

            skip.apply {
                // Hidden at first; the shareCompleted observer below shows it when that value is
                // false and hides it when it is true.
                isVisible = false
                setOnClickListener {
                    viewLifecycleOwner.lifecycleScope.launch {
                        profileViewModel.finish(requireActivity(), findNavController())
                    }
                }
            }

            // Shares the participant's profile link (a profile that is no participant's shares nothing).
            shareButton.setOnClickListener(ProfileShareClickListener(this@ProfileSetupShareProfileFragment, 0))

            leaderLink.setTextColor(colorPrimary)

            leaderLink.setOnClickListener {
                // The address comes from a string resource, and the dialog goes on the child
                // fragment manager, so it is tied to this fragment.
                WebFragment.newInstance(getString(R.string.profile_setup_share_profile_leaderboard_link))
                    .show(childFragmentManager, WebFragment.TAG)
            }
        }

        // The stored profile, whose participant the share button shares: shown for a participant.
        shareViewModel.profile.observe(viewLifecycleOwner) { profile ->
            binding.shareButton.isVisible = profile?.isParticipant() == true
        }

        shareViewModel.shareCompleted.observe(viewLifecycleOwner) { isCompleted ->
            binding.skip.isVisible = !isCompleted
        }
    }
}
