/*
 * Reacts to values observed on the start number setup screen through one untyped callback whose
 * kind picks both the branch and the cast applied to the value. Kinds 0 and 3 update the buttons
 * from a boolean, kind 1 copies text input into the view model, kind 2 resets the linked state,
 * and all other kinds render a ConnectOutcome into title, description and status icon. Each listed
 * outcome ends by setting the view model's connect result, which StartNumberClickListener reads to
 * choose between submitting the number and going on.
 */
package app.profile.setup

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import events.tracx.jungfraumarathon.R
import java.time.format.FormatStyle
import app.profile2.ConnectOutcome
import app.profile2.Linked
import app.profile2.ProfileReady
import app.profile2.NeedsStartNumber
import app.profile2.ConnectFailure
import app.profile2.Unmodified
import app.session.Clock as ThemeColors
import app.util.common.AppUtils.formatLocalizedDate
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupStartNumberFragment
import nu.veldezo.event_core.components.EventButton

internal class StartNumberObserver(
    private val fragment: ProfileSetupStartNumberFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // Example: connected true with lazyHolder's value true hides skip and labels the
                // button finish; connected false shows skip and the connect label whatever
                // lazyHolder holds.
                val connected = value as Boolean
                fragment.binding.skipButton.visibility = if (connected) View.GONE else View.VISIBLE
                fragment.binding.connectButton.setText(
                    if (connected) {
                        if (fragment.lazyHolder.value) R.string.general_finish else R.string.general_next
                    } else {
                        R.string.profile_setup_start_number_connect
                    }
                )
            }

            1 -> {
                val input = value as String
                // Every emitted value is written, even an unchanged one, so startNumberInput
                // observers see each emission.
                fragment.startNumberViewModel.startNumberInput.value = input
            }

            2 -> {
                // The value is ignored; hiding the icon and setting the result false returns the
                // screen to unlinked, so the next connect click submits again.
                fragment.binding.startNumberLayout.statusIcon.visibility = View.GONE
                fragment.startNumberViewModel.setConnectResult(false)
            }

            3 -> {
                val enabled = value as Boolean
                val connectButton: EventButton = fragment.binding.connectButton
                connectButton.isEnabled = enabled
            }

            else -> {
                // A value that is not a ConnectOutcome throws ClassCastException here.
                val state = value as ConnectOutcome
                when (state) {
                    is ProfileReady -> {
                        // ProfileReady restores the default title and description and hides the
                        // icon, leaving the number unlinked.
                        fragment.binding.title.text =
                            fragment.getString(R.string.profile_setup_start_number_title)
                        fragment.binding.startNumberLayout.description
                            .setText(R.string.profile_setup_start_number_description)
                        fragment.binding.startNumberLayout.statusIcon.visibility = View.GONE
                        fragment.startNumberViewModel.setConnectResult(false)
                    }

                    is Linked -> {
                        fragment.binding.title.setText(R.string.profile_setup_start_number_connected_title)
                        val description: TextView = fragment.binding.startNumberLayout.description
                        // A null race leaves both placeholders empty; a race without startDate
                        // keeps its name but formats an empty date, so the description gets the
                        // name and an empty string.
                        val race: Race? = state.participant.race
                        var date = ""
                        val raceName = race?.name ?: ""
                        if (race != null) {
                            date = race.startDate?.formatLocalizedDate(FormatStyle.LONG) ?: ""
                        }
                        description.text = fragment.getString(
                            R.string.profile_setup_start_number_connected_description,
                            raceName,
                            date
                        )
                        val statusIcon: ImageView = fragment.binding.startNumberLayout.statusIcon
                        statusIcon.setImageResource(R.drawable.ic_check_circle)
                        statusIcon.imageTintList = ThemeColors.successTint()
                        statusIcon.visibility = View.VISIBLE
                        // With true, the next connect click goes to profileViewModel.connect
                        // instead of submitting the number again.
                        fragment.startNumberViewModel.setConnectResult(true)
                    }

                    is NeedsStartNumber -> {
                        fragment.binding.title.setText(R.string.profile_setup_start_number_not_validated_title)
                        fragment.binding.startNumberLayout.description
                            .setText(R.string.profile_setup_start_number_not_validated_description)
                        val statusIcon: ImageView = fragment.binding.startNumberLayout.statusIcon
                        statusIcon.setImageResource(R.drawable.ic_question_circle)
                        statusIcon.imageTintList = ThemeColors.warningTint()
                        statusIcon.visibility = View.VISIBLE
                        // NeedsStartNumber (not validated) also sets linked to true, but shows a question icon with
                        // the warning tint.
                        fragment.startNumberViewModel.setConnectResult(true)
                    }

                    is ConnectFailure -> {
                        // Codes other than 409 and 422 change no text or icon and skip
                        // enableSubmit, but still clear the result below; for example, code 500
                        // keeps the previous title and description on screen.
                        val code = state.code
                        if (code != 409) {
                            if (code == 422) {
                                fragment.binding.title.setText(R.string.profile_setup_start_number_invalid_title)
                                fragment.binding.startNumberLayout.description
                                    .setText(R.string.profile_start_number_description)
                                fragment.binding.startNumberLayout.statusIcon.visibility = View.GONE
                                fragment.startNumberViewModel.enableSubmit()
                            }
                        } else {
                            fragment.binding.title
                                .setText(R.string.profile_setup_start_number_already_claimed_title)
                            fragment.binding.startNumberLayout.description
                                .setText(R.string.profile_setup_start_number_already_claimed_description)
                            fragment.binding.startNumberLayout.statusIcon.visibility = View.GONE
                            fragment.startNumberViewModel.enableSubmit()
                        }
                        // Runs for every failure code, handled or not, so after any failure the
                        // next connect click submits again.
                        fragment.startNumberViewModel.setConnectResult(false)
                    }

                    is Unmodified -> {
                        // Unmodified (unlinked) does not change the status icon's visibility.
                        fragment.binding.title.setText(R.string.profile_start_number_unlinked_title)
                        // Same description resource as the 422 failure branch.
                        fragment.binding.startNumberLayout.description
                            .setText(R.string.profile_start_number_description)
                        fragment.startNumberViewModel.setConnectResult(false)
                    }
                }
            }
        }
    }
}
