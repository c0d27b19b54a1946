/*
 * Lists shortcuts from ShortcutListViewModel in a RecyclerView. When the view is created it logs a
 * "shortcuts_view" lifecycle event, keeps the list clear of the system bars and tints controls
 * from Clock colours. shortcutState is sent into ShortcutListAdapter, and a tap on a row navigates
 * to that shortcut's deepLink. The scroll direction shows or hides the filter button, and loading
 * shows or hides the swipeToRefresh view.
 */
package nu.veldezo.event_core.feature.shortcut

import app.analytics.EventProperties
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.session.Clock.accentTint
import app.session.Clock.buttonTextColor
import app.session.Clock.highlightTint
import com.google.android.gms.measurement.internal.C1_2
import dagger.hilt.android.AndroidEntryPoint
import extensions.navArgs
import extensions.viewBinding
import nu.veldezo.event_core.databinding.FragmentShortcutListBinding
import shortcut.ShortcutListAdapter
import shortcut.ShortcutListViewModel

@AndroidEntryPoint
class ShortcutListFragment : Hilt_ShortcutListFragment() {

    /**
     * This is assigned only in onViewCreated, so reading it before then throws
     * UninitializedPropertyAccessException. A view recreated later gets a new adapter instance.
     */
    lateinit var adapter: ShortcutListAdapter

    private val binding by viewBinding(FragmentShortcutListBinding::bind)
    private val viewModel by viewModels<ShortcutListViewModel>()
    private val argsDelegate by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.sessionStore.tracker.lifecycleEvent(C1_2("shortcuts_view", EventProperties()))

        // The list's bottom padding follows the system bar inset, so a 48px navigation bar gives
        // the list 48px of bottom padding and its last row is not hidden behind the bar.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            binding.list.updatePadding(
                bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
            )
            // The insets are returned unconsumed, so other views in the hierarchy still receive
            // them.
            insets
        }

        binding.back.setOnClickListener { findNavController().navigateUp() }

        binding.swipeToRefresh.indeterminateTintList = accentTint()
        binding.newShortcut.backgroundTintList = highlightTint()
        binding.newShortcutIcon.imageTintList = highlightTint()
        binding.filterShortcuts.apply {
            iconTint = accentTint()
            setTextColor(buttonTextColor())
        }

        // Adapter
        adapter = ShortcutListAdapter { shortcut ->
            findNavController().navigate(shortcut.deepLink)
        }

        // Hide the filter button while scrolling down
        binding.list.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only the sign of dy matters: dy=12 hides the button and dy=-5 shows it. When
                    // dy is 0, for example after a layout pass, neither branch runs and the
                    // visibility stays as it was.
                    when {
                        dy > 0 -> binding.filterShortcuts.isVisible = false
                        dy < 0 -> binding.filterShortcuts.isVisible = true
                    }
                }
            },
        )

        // The scroll listener is registered before the adapter is attached, so it is already in
        // place when rows first appear.
        binding.list.adapter = adapter

        // Observers
        viewModel.shortcutState.observe(viewLifecycleOwner) { shortcuts ->
            adapter.submitList(shortcuts)
        }

        // The swipeToRefresh view is only shown while isLoading is true and is hidden otherwise.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            binding.swipeToRefresh.isVisible = isLoading
        }
    }
}
