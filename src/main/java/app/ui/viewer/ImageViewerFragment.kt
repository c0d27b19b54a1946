/*
 * Shows a chat's image and video messages, together with queued photo messages, in a full screen
 * ViewPager with a paging selector under it. onViewCreated copies the chat id, group flag and the
 * message uuid or queue item id to open from the arguments into a ProfileNumberNavigation view
 * model. It then wires the pager, buttons and observers, and attaches the chat and queue sources
 * to the model's chatMessages. Each emitted list replaces the shared messages list, which the
 * adapter, selector and buttons all index by position, and scrollToSelectedMessage then jumps to
 * the requested item. The selected item's id is saved with instance state and put back into the
 * model on restore.
 */
package app.ui.viewer

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import base.BaseFragment
import component.ViewerComponent
import databinding.FragmentImageViewerBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.chat.model.ChatMessageContent
import app.chat.model.MessageContent
import app.chat.model.QueuedChatMessageContent
import module.ContextModule
import paging.ImagePagingSelector
import presentation.ImageViewerPagerAdapter
import presentation.ProfileNumberNavigation

/**
 * A screen that presents the images and videos of a chat in a full screen pager.
 */
class ImageViewerFragment : BaseFragment() {
    private var _binding: FragmentImageViewerBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    private var viewModel: ProfileNumberNavigation? = null
    private var pagerAdapter: ImageViewerPagerAdapter? = null
    /**
     * Index into messages of the page on screen; null until a page is selected or
     * scrollToSelectedMessage finds its target, and share and save do nothing while it is null.
     */
    private var selectedPosition: Int? = null
    private var pendingUri: Uri? = null
    /**
     * Set in onViewCreated only when both context and activity are present; the page listener and
     * scrollToSelectedMessage use it, so it must be set before any page is selected.
     */
    private lateinit var pagingSelector: ImagePagingSelector
    /**
     * The pager adapter receives this same list, so observers refill it in place instead of
     * replacing it.
     */
    private val messages = ArrayList<MessageContent>()
    private val queueItems = ArrayList<MessageContent>()

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {}

        // Keeps selectedPosition and the selector in step with swipes and selector taps, and marks
        // the newly shown message as viewed.
        override fun onPageSelected(position: Int) {
            selectedPosition = position
            pagingSelector.updateSelection(position)
            trackMessageView(messages[position])
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The viewer component has to be in place before the pages are created.
        ViewerComponent.current = ViewerComponent(20, ContextModule(context, 1))
        _binding = FragmentImageViewerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = ViewModelProvider(this)[ProfileNumberNavigation::class.java]
        this.viewModel = viewModel
        viewModel.messageUuid = arguments?.getString(ARGS_KEY_CHAT_MESSAGE_UUID)
        // Bundle.getLong and getBoolean return 0 and false when a key is absent, so these values
        // are null only when there are no arguments at all.
        viewModel.queueItemId = arguments?.getLong(ARGS_KEY_QUEUE_ITEM_ID)
        viewModel.chatId = arguments?.getLong(ARGS_KEY_CHAT_ID)
        viewModel.isGroup = arguments?.getBoolean(ARGS_KEY_IS_GROUP)

        context?.let { context ->
            activity?.let { activity ->
                pagingSelector = ImagePagingSelector(activity, context)
            }
        }
        // Keeps two pages on each side of the current one alive.
        binding.imagesViewPager.offscreenPageLimit = 2
        context?.let {
            pagerAdapter = ImageViewerPagerAdapter(this, messages, it)
            binding.imagesViewPager.adapter = pagerAdapter
            binding.imagesViewPager.setOnPageChangeListener(pageChangeListener)
        }
        binding.closeButton.setOnClickListener { activity?.onBackPressed() }
        binding.shareButton.setOnClickListener {
            selectedPosition?.let { this.viewModel?.shareImage(messages[it]) }
        }
        binding.saveButton.setOnClickListener {
            // The save runs only when the permission is already granted; otherwise the request is
            // shown and this tap does nothing.
            if (ensureStoragePermission()) {
                selectedPosition?.let { this.viewModel?.saveImage(messages[it]) }
            }
        }
        binding.saveText.setOnClickListener {
            if (ensureStoragePermission()) {
                selectedPosition?.let { this.viewModel?.saveImage(messages[it]) }
            }
        }
        subscribeUi(viewModel)
        // Each emission replaces the whole list, notifies the adapter, then looks up the requested
        // message again in the new list.
        viewModel.chatMessages.observe(viewLifecycleOwner, Observer { items ->
            messages.clear()
            messages.addAll(items)

            (binding.imagesViewPager.adapter as ImageViewerPagerAdapter).notifyDataSetChanged()
            scrollToSelectedMessage()
        })
        // Like the chat observer, this replaces the contents of messages with its own list, so
        // whichever of the two emits last decides what the pager shows.
        viewModel.queueItems.observe(viewLifecycleOwner, Observer { items ->
            messages.clear()
            messages.addAll(items)

            (binding.imagesViewPager.adapter as ImageViewerPagerAdapter).notifyDataSetChanged()
            scrollToSelectedMessage()
        })

        // Feeds the sticky images and videos of the chat plus the queued photo messages into the pager.
        this.viewModel?.let { model ->
            val chatId = model.chatId
            val sticky = model.isGroup
            // Both sources are attached only when the chat id and group flag are known; their
            // results reach chatMessages through onChatMessagesLoaded and onQueueItemsLoaded.
            if (chatId != null && sticky != null) {
                model.chatMessages.addSource(
                    model.chatMessageService.getImageAndVideoMessages(chatId, sticky)
                ) { model.onChatMessagesLoaded(it) }
                model.chatMessages.addSource(
                    model.queueService.getQueuedPhotoMessages(chatId)
                ) { model.onQueueItemsLoaded(it) }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectedPosition?.let { position ->
            val item = messages[position]

            // A chat message is saved by uuid with queue id -1; a queued item saves a null uuid
            // and its queue id, and onViewStateRestored reads -1 as no queue item.
            if (item is ChatMessageContent) {
                outState.putString(MODEL_KEY_CHAT_MESSAGE, item.message.uuid)
                outState.putLong(MODEL_KEY_QUEUE_ITEM_ID, -1)
            } else if (item is QueuedChatMessageContent) {
                outState.putString(MODEL_KEY_CHAT_MESSAGE, null)
                outState.putLong(MODEL_KEY_QUEUE_ITEM_ID, item.queueItem.id)
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            viewModel?.messageUuid = it.getString(MODEL_KEY_CHAT_MESSAGE)
            // Example: a saved chat message gives uuid abc and -1, so queueItemId becomes null and
            // the uuid branch of scrollToSelectedMessage picks the page.
            if (it.getLong(MODEL_KEY_QUEUE_ITEM_ID) != -1L) {
                viewModel?.queueItemId = it.getLong(MODEL_KEY_QUEUE_ITEM_ID, 0)
            } else {
                viewModel?.queueItemId = null
            }
        }
    }

    fun scrollToSelectedMessage() {
        val vpPager = binding.imagesViewPager
        val container = binding.imagePagingSelectorContainer
        if (messages.isNotEmpty()) {
            // Rebuilds the selector from the current list; tapping an entry moves the pager to
            // that position.
            pagingSelector.populate(
                container,
                messages,
                { position: Int -> vpPager.currentItem = position },
                1
            )
            // Finds the first item matching the requested uuid or queue id and jumps there without
            // animation. Example: for [queued id 7, chat uuid x] with messageUuid x, i = 1 matches
            // and the pager, selectedPosition and selector all move to 1.
            for (i in 0 until messages.size) {
                if (viewModel?.messageUuid != null && messages[i] is ChatMessageContent && (messages[i] as ChatMessageContent).message.uuid == viewModel?.messageUuid) {
                    // When the target is index 0 the pager is already on that page, so no
                    // page-change callback fires; the view is tracked here instead, and only on
                    // the first pass.
                    if (selectedPosition == null && i == 0) {
                        trackMessageView(messages[i])
                    }

                    vpPager.setCurrentItem(i, false)
                    selectedPosition = i

                    pagingSelector.updateSelection(i)
                    break
                } else if (viewModel?.queueItemId != null && messages[i] is QueuedChatMessageContent && (messages[i] as QueuedChatMessageContent).queueItem.id == viewModel?.queueItemId) {
                    vpPager.setCurrentItem(i, false)
                    selectedPosition = i

                    pagingSelector.updateSelection(i)
                    break
                }
            }
        }
    }

    /**
     * Called for each page shown: chat messages are marked shown, the save and share controls are
     * hidden, and tracking runs on the Default dispatcher in GlobalScope, which is not cancelled
     * with this fragment.
     */
    fun trackMessageView(messageContent: MessageContent) {
        if (messageContent is ChatMessageContent) {
            messageContent.message.markShown()
        }

        binding.saveButton.visibility = View.GONE
        binding.saveText.visibility = View.GONE
        binding.shareButton.visibility = View.GONE
        binding.shareText.visibility = View.GONE

        // Copied into locals so the null check allows smart casts inside the coroutine.
        val viewModel = viewModel
        val tracker = tracker
        if (viewModel != null && tracker != null) {
            GlobalScope.launch(Dispatchers.Default) {
                messageContent.track(viewModel, tracker)
            }
        }
    }

    /**
     * Returns true only when write access to external storage is already granted; otherwise, if
     * attached to an activity, it asks for it with request code 99 and returns false.
     */
    fun ensureStoragePermission(): Boolean {
        val activity = activity
        if (activity != null && ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            return true
        }
        this.activity?.let {
            ActivityCompat.requestPermissions(
                it,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                99
            )
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For request code 1, deletes the content at pendingUri if one is set, then clears it
        // whatever the result code.
        if (requestCode == 1) {
            pendingUri?.let {
                context?.contentResolver?.delete(it, null, null)
            }

            pendingUri = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held after the view goes away.
        _binding = null
    }

    companion object {
        /**
         * Bundle keys that onSaveInstanceState writes and onViewStateRestored reads for the
         * selected item.
         */
        internal const val MODEL_KEY_CHAT_MESSAGE = "SelectedChatMessageContent"
        internal const val MODEL_KEY_QUEUE_ITEM_ID = "SelectedQueuedChatMessageContent"

        /**
         * Argument keys read in onViewCreated.
         */
        const val ARGS_KEY_CHAT_MESSAGE_UUID = "ARGS_KEY_CHAT_MESSAGE_UUID"
        const val ARGS_KEY_QUEUE_ITEM_ID = "ARGS_KEY_QUEUE_ITEM_ID"
        const val ARGS_KEY_CHAT_ID = "ARGS_KEY_CHAT_ID"
        const val ARGS_KEY_IS_GROUP = "ARGS_KEY_STICKY"
    }
}
