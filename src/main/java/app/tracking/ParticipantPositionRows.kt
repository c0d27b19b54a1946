/*
 * Packs four unrelated actions into one no-argument function, chosen by the integer kind, with
 * three untyped slots whose meaning depends on that kind. Kind 0 confirms GPS tracking and runs a
 * callback. Kind 1 draws start markers on a map and moves the camera. Kind 2 and any other kind
 * append the overall and gender position rows to a caller-owned stats list, for the after and
 * during fragments. The secondary constructors only build kinds 0 and 2, so the other kinds must
 * be built through the primary constructor.
 */
package app.tracking

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import events.tracx.jungfraumarathon.R
import kotlin.jvm.functions.Function0
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Icon
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.RaceStats
import nu.veldezo.event_core.feature.participant_detail.after.ParticipantDetailAfterFragment
import nu.veldezo.event_core.feature.participant_detail.during.ParticipantDetailDuringFragment
import nu.veldezo.shared.data.model.Gender
import app.viewholder.MapHolder
import app.event.display.ParticipantStat
import app.tracking.ParticipantPassingInfo
import app.util2.GoogleMapInstance
import app.markers.MarkerIconFactory
import app.databinding.MarkerIconBinding
import app.session.Clock as ThemeColors
import app.ui.AttrColors
import app.descriptors.BitmapDescriptors

/**
 * Slot types are checked only by the casts in invoke, so a slot that does not match its kind fails
 * with ClassCastException when the function runs, not when it is built.
 */
class ParticipantPositionRows(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : Function0<kotlin.Unit> {

    constructor(viewModel: ParticipantDetailViewModel, participant: Participant, onViewTimeline: () -> kotlin.Unit) :
        this(viewModel, participant, onViewTimeline, 0)

    /**
     * The argument order differs from the slots: the fragment goes into first and the participant
     * into second, matching the casts in kind 2.
     */
    constructor(participant: Participant?, fragment: ParticipantDetailAfterFragment, list: MutableList<ParticipantStat>) :
        this(fragment, participant, list, 2)

    override operator fun invoke(): kotlin.Unit {
        when (kind) {
            0 -> {
                val viewModel = first as ParticipantDetailViewModel
                val participant = second as Participant
                val callback = third as () -> kotlin.Unit
                val participantId = participant.id
                // confirmGpsTracking runs in its own coroutine, so the callback below runs at once
                // without waiting for it to finish.
                viewModel.viewModelScope.launch { viewModel.confirmGpsTracking(participantId) }
                callback()
            }
            1 -> {
                val points = first as List<LatLng>
                val holder = second as MapHolder
                val context = third as Context
                // An empty point list returns here, so no markers are added and the camera does
                // not move.
                val start = points.firstOrNull() ?: return
                holder.googleMap?.addMarker(
                    com.google.android.gms.maps.model.MarkerOptions().apply {
                        // This first marker is centered on the start point through the 0.5, 0.5
                        // anchor.
                        icon(GoogleMapInstance.createMarkerIcon(context, 6, false))
                        position(start)
                        anchor(0.5f, 0.5f)
                    }
                )
                holder.googleMap?.addMarker(
                    com.google.android.gms.maps.model.MarkerOptions().apply {
                        position(start)
                        // Start flag drawn from the marker layout, tinted with the theme colors
                        val iconFactory = MarkerIconFactory(context, 3)
                        iconFactory.setBackground(null)
                        val markerBinding = MarkerIconBinding.inflate(LayoutInflater.from(context))
                        val root = markerBinding.root
                        markerBinding.background.imageTintList = ThemeColors.primaryTint()
                        markerBinding.icon.setImageResource(Icon.START.imageRes)
                        markerBinding.icon.imageTintList = ColorStateList.valueOf(AttrColors.get(R.attr.backgroundColor, root))
                        iconFactory.setContentView(root)
                        icon(BitmapDescriptors.fromBitmap(iconFactory.makeIcon()))
                        // The bottom-center anchor puts the base of the flag on the start point,
                        // so the flag stands above the centered dot.
                        anchor(0.5f, 1f)
                    }
                )
                // Like the markers, the camera move is skipped when googleMap is null.
                holder.googleMap?.moveCamera(com.google.android.gms.internal.measurement.y1_2.t(start))
            }
            2 -> {
                val participantDetailAfterFragment = first as ParticipantDetailAfterFragment
                val participant = second as Participant?
                val list = third as MutableList<ParticipantStat>
                // A null participant or null positions returns here and leaves the list unchanged.
                val position = participant?.positions ?: return
                // Missing race stats fall back to a default RaceStats, and any null count is then
                // shown as 0 through the ?: 0 below.
                val stats = participant.race?.stats ?: RaceStats()

                // MALE and FEMALE format the matching gender count. OTHER returns early, so
                // neither position row is added. Any other value still adds both rows, with an
                // empty gender description.
                val genderPositionDescription = when (participant.gender) {
                    Gender.MALE -> participantDetailAfterFragment.getString(
                        R.string.participant_detail_gender_position_male_description,
                        stats.maleParticipants ?: 0
                    )
                    Gender.FEMALE -> participantDetailAfterFragment.getString(R.string.participant_detail_gender_position_female_description, stats.femaleParticipants ?: 0)
                    Gender.OTHER -> return
                    else -> ""
                }

                // Rows use ids 4 and 5, and a missing position shows "-". For example, overall
                // position 12 with 340 participants gives the value "12" and a description
                // formatted with 340.
                list += ParticipantStat(4, position.overall?.toString() ?: "-", participantDetailAfterFragment.getString(R.string.participant_detail_overall_position_description, stats.participants ?: 0))
                list += ParticipantStat(5, position.gender?.toString() ?: "-", genderPositionDescription)
            }
            else -> {
                // Reached for any kind other than 0, 1 or 2. It builds the same two rows as kind
                // 2, but reads the participant from a passing update and formats text with the
                // during fragment.
                val update = first as ParticipantPassingInfo?
                val participantDetailDuringFragment = second as ParticipantDetailDuringFragment
                val list = third as MutableList<ParticipantStat>

                // A null update or an update without a participant returns here and adds no rows.
                val participant = update?.participant ?: return
                val position = participant.positions
                val stats = participant.race?.stats ?: RaceStats()

                val genderPositionDescription = when (participant.gender) {
                    Gender.MALE -> participantDetailDuringFragment.getString(R.string.participant_detail_gender_position_male_description, stats.maleParticipants ?: 0)
                    Gender.FEMALE -> participantDetailDuringFragment.getString(R.string.participant_detail_gender_position_female_description, stats.femaleParticipants ?: 0)
                    Gender.OTHER -> return
                    else -> ""
                }

                list += ParticipantStat(4, position.overall?.toString() ?: "-", participantDetailDuringFragment.getString(R.string.participant_detail_overall_position_description, stats.participants ?: 0))
                list += ParticipantStat(5, position.gender?.toString() ?: "-", genderPositionDescription)
            }
        }
    }
}
