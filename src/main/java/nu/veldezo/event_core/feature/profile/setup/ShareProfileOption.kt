package nu.veldezo.event_core.feature.profile.setup

import nu.veldezo.event_core.data.model.ProfileRole

/**
 * The answers of the role step (ran, supported, organised the event), each standing for the role
 * the profile then takes at the event.
 */
enum class ShareProfileOption(val role: ProfileRole) {
    HasParticipated(ProfileRole.PARTICIPANT),
    HasSupported(ProfileRole.SUPPORTER),
    IsOrganiser(ProfileRole.VOLUNTEER),
}
