/*
 * Shows the proof and artwork items bought for one message in a full screen ViewPager.
 * onViewCreated copies the message id, chat id and start position from the arguments into a
 * PurchasesViewModel. It connects the pager and close button, then attaches the purchased item and
 * user sources to the model's proofPurchases and othersPurchases. Each proof list refills the
 * shared items list, refreshes the adapter and moves the pager to the remembered or starting
 * position, while user updates only refresh the adapter.
 */
package app.ui.viewer

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import base.BaseFragment
import databinding.FragmentPurchasesViewerBinding
import paging.ImagePagingSelector
import presentation.PurchasesPagerAdapter
import presentation.PurchasesViewModel
import purchase.PurchasedItemType

/**
 * A screen that presents a collection of items in a full screen [ViewPager].
 */
class PurchasesViewerFragment : BaseFragment() {
    private var _binding: FragmentPurchasesViewerBinding? = null
    private val binding get() = _binding!!

    private var viewModel: PurchasesViewModel? = null
    private var pagerAdapter: PurchasesPagerAdapter? = null
    /**
     * Bound to the looper of the thread that creates the fragment; onDestroyView clears everything
     * queued on it.
     */
    private val handler = Handler()
    private var currentPosition: Int? = null
    private var startPosition: Int? = null
    private var pagingSelector: ImagePagingSelector? = null

    private var items = ArrayList<Any>()

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {}

        override fun onPageSelected(position: Int) {}

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPurchasesViewerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Removes every pending callback and message before the binding is dropped, so none of
        // them runs against a null binding.
        handler.removeCallbacksAndMessages(null)
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = ViewModelProvider(this)[PurchasesViewModel::class.java]
        this.viewModel = viewModel
        viewModel.messageId = arguments?.getString(ARGS_KEY_MESSAGE_UUID)
        viewModel.chatId = arguments?.getLong(ARGS_KEY_CHAT_ID)
        // getInt yields 0 when the key is missing, so the start position is null only when there
        // are no arguments.
        startPosition = arguments?.getInt(ARGS_KEY_START_POSITION)

        context?.let { context ->
            activity?.let { activity ->
                pagingSelector = ImagePagingSelector(activity, context)
            }
        }
        binding.purchasesViewPager.offscreenPageLimit = 2
        context?.let {
            pagerAdapter = PurchasesPagerAdapter(this, it)
            binding.purchasesViewPager.adapter = pagerAdapter
            binding.purchasesViewPager.addOnPageChangeListener(pageChangeListener)
        }

        binding.purchasesCloseButton.setOnClickListener { activity?.onBackPressed() }

        subscribeUi(viewModel)
        viewModel.proofPurchases.observe(viewLifecycleOwner, Observer {
            items.clear()
            items.addAll(it)

            (binding.purchasesViewPager.adapter as PurchasesPagerAdapter).notifyDataSetChanged()
            // Resets to the first page, then moves to currentPosition if set or else to
            // startPosition. Example: with no current position and start position 3, the pager
            // lands on page 3 without animation and the selector highlights 3.
            binding.purchasesViewPager.setCurrentItem(0, false)

            val position = currentPosition ?: startPosition
            if (position != null) {
                binding.purchasesViewPager.setCurrentItem(position, false)
                pagingSelector?.updateSelection(position)
            }
        })
        // A change in users only redraws the pages and leaves the position as it is.
        viewModel.othersPurchases.observe(viewLifecycleOwner, Observer {
            (binding.purchasesViewPager.adapter as PurchasesPagerAdapter).notifyDataSetChanged()
        })

        // Loads the proof and artwork items that belong to the message.
        this.viewModel?.let { model ->
            val messageId = model.messageId
            // Items are requested only when a message id is known; the two types limit the result
            // to proofs and artwork, which pass through onProofPurchasesLoaded.
            if (messageId != null) {
                val purchasedItems = model.getPurchasedItemUseCase.execute(
                    messageId,
                    listOf(PurchasedItemType.PURCHASED_ITEM_PROOF, PurchasedItemType.PURCHASED_ITEM_ARTWORK)
                )
                model.proofPurchases.addSource(purchasedItems) { model.onProofPurchasesLoaded(it) }
            }
        }
        // The user source is attached in every case, whether or not there is a message id.
        this.viewModel?.let { model ->
            model.othersPurchases.addSource(model.userService.getUsers()) { model.onUsersLoaded(it) }
        }
    }

    companion object {
        const val ARGS_KEY_MESSAGE_UUID = "ARGS_KEY_MESSAGE_UUID"
        const val ARGS_KEY_CHAT_ID = "ARGS_KEY_CHAT_ID"
        const val ARGS_KEY_START_POSITION = "ARGS_KEY_START_POSITION"
    }
}
