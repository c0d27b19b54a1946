/*
 * Renders two kinds of chat row built from purchases, chosen by the constructor and stored in
 * viewType. The purchased-item constructor (viewType 0) binds a card with an avatar image, message
 * text and an optional button, and sends taps to PurchaseClickListener. The pager constructor
 * (viewType 1) binds a swipeable WrapContentViewPager of tickets through a TicketPagerAdapter that
 * it reuses across binds. Both paths end with applyInfoBottomMargin, using the adapterType and the
 * top-margin flag given to bind. chatAdapter holds the owning ChatHost, which the click listeners
 * call back into.
 */
package app.chat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import action.TicketClickAction
import app.chat.model.AdapterType
import app.chat.model.ChatMessageContent
import app.chat.model.MessageContent
import app.common.hide
import app.common.show
import app.config.RemoteConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.signature.ObjectKey
import com.garnoro.close.ui.chat.ChatHost
import com.garnoro.close.ui.view.WrapContentViewPager
import enums.CornerType
import databinding.ItemChatPurchasedItemCollectionBinding
import databinding.ItemChatTicketCollectionBinding
import events.tracx.jungfraumarathon.R
import pager.TicketPagerAdapter
import sort.ItemComparator
import ticket.TicketPagerItem
import util.CornerTransformation
import util.TicketLabels

class TicketCollectionViewHolder : BaseChatMessageViewHolder {

    val viewType: Int
    val chatAdapter: ChatHost
    /**
     * Typed Any because the pager variant stores the RemoteConfig here and the purchased-item
     * variant stores the fallback button label as a String; bind casts it to String only for
     * viewType 0.
     */
    val buyMoreText : Any
    val adapterType:AdapterType
    val binding: ViewBinding

    constructor(
        inflater: LayoutInflater,
        container: ViewGroup,
        owner: ChatHost,
        remoteConfig : RemoteConfig,
        adapterType : AdapterType
    ) : super(
        inflater.inflate(
            R.layout.item_chat_ticket_collection,
            container,
            false
        )
    ) {
        viewType = 1
        chatAdapter = owner
        this.buyMoreText=remoteConfig
        this.adapterType=adapterType
        // The inflated root must be the pager itself, because it serves as both the binding root
        // and its pager field.
        val pager = itemView as WrapContentViewPager
        binding = ItemChatTicketCollectionBinding(pager, pager)
    }

    constructor(
        inflater: LayoutInflater,
        container: ViewGroup,
        owner: ChatHost,
        adapterType : AdapterType
    ) : super(
        inflater.inflate(
            R.layout.item_chat_purchased_item_collection,
            container,
            false
        )
    ) {
        viewType = 0
        chatAdapter = owner
        this.adapterType=adapterType

        val buyMoreBtnText = resources.getString(R.string.chat_purchased_item_collection_buy_more_button)
        buyMoreText=buyMoreBtnText

        val view = itemView
        // Each missing child id throws a NullPointerException at construction, naming the id.
        val bottomContent = ViewBindings.findChildViewById<FrameLayout>(view, R.id.purchasedItemCollectionBottomContent)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.purchasedItemCollectionBottomContent))
        val button = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.purchasedItemCollectionButton)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.purchasedItemCollectionButton))
        val content = ViewBindings.findChildViewById<LinearLayout>(view, R.id.purchasedItemCollectionContent)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.purchasedItemCollectionContent))
        val image = ViewBindings.findChildViewById<ImageView>(view, R.id.purchasedItemCollectionImage)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.purchasedItemCollectionImage))
        val message = ViewBindings.findChildViewById<TextView>(view, R.id.purchasedItemCollectionMessage)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.purchasedItemCollectionMessage))
        val root = view as RelativeLayout
        val topContent = ViewBindings.findChildViewById<LinearLayout>(view, R.id.purchasedItemCollectionTopContent)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.purchasedItemCollectionTopContent))

        binding = ItemChatPurchasedItemCollectionBinding(root, bottomContent, button, content, image, message, topContent)
        // Runs once per holder, after binding is assigned, rather than on every bind.
        setupAdapter(adapterType, content)
    }


    override fun bind(
            layoutPosition: Int,
            chatMessageContent: MessageContent,
            includeTopMargin: Boolean,
            addBottomMargin: Boolean
    ) {
        when (viewType) {
            0 -> {
                val mc = chatMessageContent as ChatMessageContent
                val b = (binding as ItemChatPurchasedItemCollectionBinding)
                val content = b.content
                val bottomContent = b.bottomContent
                val button = b.button
                val message = b.message

                styleMessage(content, message, mc.chatMessage)


                message.text = mc.chatMessage.text

                val tapListener = b.topContent
                // Taps on the top area open the purchases viewer; taps on the button, when it is
                // shown, open the message URL.
                tapListener.setOnClickListener(PurchaseClickListener(this, mc, 0))

                var cornerPosition: CornerType

                val buttonUrl = mc.chatMessage.buttonUrl

                // A non-empty buttonUrl shows the bottom row and selects CornerType.TOP_LEFT for
                // the image; a null or empty one hides the row and selects LEFT.
                if(buttonUrl!=null && buttonUrl.isNotEmpty()) {
                    cornerPosition = CornerType.TOP_LEFT
                    bottomContent.show()
                    if (mc.chatMessage.buttonText != null) {
                         button.text = mc.chatMessage.buttonText
                    } else {
                        // Falls back to the string resource read in the constructor when the
                        // message has no button text.
                        button.text = buyMoreText as String?
                    }
                    button.setOnClickListener(PurchaseClickListener(this, mc, 1))
                }
                else {
                    cornerPosition = CornerType.LEFT
                    bottomContent.hide()
                }

                val imageView = b.image

                val chatUser = mc.chatUser

                val dri = Priority.NORMAL

                // The avatar loads only when context and chatUser are both non-null. It is
                // center-cropped before the corner transformation applies cornerRadius, and the
                // avatarVersion signature makes a new version skip the cached image for the same
                // URL.
                context?.let{
                    if (chatUser != null) {
                        Glide.with(it).load(chatUser.avatarUrl)
                            .signature(ObjectKey(chatUser.avatarVersion)).priority(dri)
                            .transform(MultiTransformation(CenterCrop(), CornerTransformation(cornerRadius, cornerPosition))).into(
                                imageView
                            )
                    }
                }

                applyInfoBottomMargin(b.content, adapterType, includeTopMargin)
            }
            else -> {
                val mc = chatMessageContent as ChatMessageContent
                val mpc = mc.ticketCollection
                val b = (binding as ItemChatTicketCollectionBinding)
                val pager = b.pager

                val sectionsPagerAdapter : TicketPagerAdapter

                // A recycled holder keeps its pager adapter, so the adapter is created only on the
                // first bind and reused afterwards; a new one is given the textOnboardingText
                // color.
                if (pager.adapter is TicketPagerAdapter) {
                    sectionsPagerAdapter = pager.adapter as TicketPagerAdapter
                } else {
                    sectionsPagerAdapter = TicketPagerAdapter(itemView.resources.getColor(R.color.textOnboardingText, itemView.context.theme), false)
                    pager.adapter = sectionsPagerAdapter
                }

                val ss = itemView.resources
                pager.pageMargin = ss.getDimensionPixelOffset(R.dimen.ticket_pager_margin)
                pager.initialHeight = resources.getDimensionPixelSize(R.dimen.ticket_view_init_height)
                val existingTicketsList = mc.members
                val s = itemView.context.getString(R.string.you)

                // Each ticket gets an owner label from TicketLabels.ownerLabel, built from the
                // message members, the ticket's userId and the localized "you" string.
                val ticketList = mpc?.tickets?.map {
                    val ca = TicketLabels.ownerLabel(existingTicketsList, it.info().userId, s)
                    TicketPagerItem(it, null, null, ca)
                }

                // A null collection or ticket list gives an empty list; otherwise the items are
                // sorted with ItemComparator(3) before the adapter is notified.
                sectionsPagerAdapter.items = ticketList?.let { it.sortedWith(ItemComparator(3)) } ?: emptyList()

                sectionsPagerAdapter.notifyDataSetChanged()
                // The click action is replaced on every bind so it refers to the current message
                // and not one from an earlier bind.
                sectionsPagerAdapter.onTicketClick = TicketClickAction(4,this,mc)

                // Jumping back to the first page without animation stops a recycled pager from
                // keeping a page position left over from another message; this is skipped when
                // there are no tickets.
                if(!mpc?.tickets.isNullOrEmpty()) {
                    pager.setCurrentItem(0, false)
                }

                applyInfoBottomMargin(pager, adapterType, includeTopMargin)
            }
        }
    }
}
