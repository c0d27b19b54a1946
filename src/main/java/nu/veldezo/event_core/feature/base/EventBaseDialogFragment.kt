package nu.veldezo.event_core.feature.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

/**
 * The base of the app's dialogs: a dialog fragment that shows [contentLayoutId] as its content view.
 */
abstract class EventBaseDialogFragment(@LayoutRes contentLayoutId: Int) : DialogFragment(contentLayoutId)
