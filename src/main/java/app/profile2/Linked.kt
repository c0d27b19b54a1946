/*
 * ConnectOutcome carrying the participant that a profile is linked to.
 */
package app.profile2

import nu.veldezo.event_core.data.model.Participant

data class Linked(val participant: Participant) : ConnectOutcome
