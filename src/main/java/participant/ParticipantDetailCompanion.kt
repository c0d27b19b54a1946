package participant

import android.app.Activity
import app.config.ConfigBridge

/**
 * The main activity's navigation listener (kind 2), made in its onCreate with the activity and its
 * ConfigBridge. The activity keeps it but registers it nowhere, so it acts on no navigation.
 */
class ParticipantDetailCompanion(
    val kind: Int,
    val activity: Activity,
    val configBridge: ConfigBridge,
)
