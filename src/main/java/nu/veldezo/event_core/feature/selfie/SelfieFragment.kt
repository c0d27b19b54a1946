package nu.veldezo.event_core.feature.selfie

import dagger.hilt.android.AndroidEntryPoint

/**
 * The selfie screen (the graph's selfie destination, opened by action_global_selfie): its Hilt
 * base shows fragment_selfie, the camera's black frame.
 */
@AndroidEntryPoint
class SelfieFragment : Hilt_SelfieFragment()
