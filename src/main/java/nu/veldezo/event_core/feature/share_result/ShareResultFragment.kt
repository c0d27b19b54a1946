/*
 * Hosts the share-result flow: a ViewPager2 of pages from ViewPagerAdapter, a Compose progress
 * view, and close, info and proceed buttons, all fed by the activity-scoped ShareResultViewModel.
 * onCreate writes the participantId argument into profileId before any view exists. Page changes
 * are pushed into pageSelected, which together with isPageScroll decides whether the proceed
 * button shows. The pager stays hidden until shareState is non-null.
 */
package nu.veldezo.event_core.feature.share_result

import android.os.Bundle
import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentShareResultBinding
import extensions.lazyNavController as navController
import extensions.observeNotNull as observeValue
import extensions.viewBinding
import shareresult.ShareResultFragmentArgs
import shareresult.ShareResultViewModel
import shareresult.ViewPagerAdapter
import app.session.Clock

@AndroidEntryPoint
class ShareResultFragment : Hilt_ShareResultFragment() {

    private val binding: FragmentShareResultBinding by viewBinding(FragmentShareResultBinding::bind)
    private val viewModel: ShareResultViewModel by activityViewModels()
    private val navController: NavController by navController()
    private val args: ShareResultFragmentArgs by navArgs()

    private lateinit var viewPager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Running in onCreate rather than onViewCreated sets the id once per fragment instance,
        // not again on each view recreation.
        viewModel.profileId.value = args.participantId
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(
                top = systemBars.top,
                bottom = systemBars.bottom,
            )
            insets
        }
        viewPager = binding.pagerShareResult
        // Pages are hosted by this fragment's child fragment manager and view lifecycle. Their
        // activityViewModels still resolve to the same ShareResultViewModel as this fragment.
        val adapter = ViewPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        viewPager.adapter = adapter

        // Every selected position is written into the shared pageSelected, which the observers
        // below and the pages read.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                viewModel.pageSelected.value = position
            }
        })

        binding.buttonClose.setOnClickListener { navController.navigateUp() }
        binding.buttonInfo.setOnClickListener {
            navController.navigate(ShareResultFragmentDirections.actionShareResultFragmentToShareInfoFragment())
        }
        binding.buttonProceed.setIconTint(Clock.tintList())
        binding.buttonProceed.setTextColor(Clock.textColorList())
        binding.buttonProceed.setOnClickListener {
            // Advances one page; for example, tapping on page 1 moves to page 2, where the
            // pageSelected observer then hides the button.
            viewPager.currentItem = viewPager.currentItem + 1
        }

        binding.composeViewProgress.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.composeViewProgress.setContent {
            ShareResultProgressScreen(viewModel)
        }

        viewModel.shareState.observe(viewLifecycleOwner) {
            binding.pagerShareResult.isVisible = it != null
        }

        // Pages 0 and 1 show the proceed button, and page 2 or later hides it.
        viewModel.pageSelected.observeValue(viewLifecycleOwner) {
            binding.buttonProceed.isVisible = it < 2
        }

        // This also writes the proceed visibility, and keeps it hidden from page 2 on when a
        // scroll ends.
        viewModel.isPageScroll.observeValue(viewLifecycleOwner) {
            // Worked case: scrolling on page 1 hides proceed. When the scroll ends with
            // pageSelected at 1 the button returns, and if pageSelected is still null the default
            // of 0 also shows it.
            binding.buttonProceed.isVisible = !it && (viewModel.pageSelected.value ?: 0) < 2
        }
    }
}
