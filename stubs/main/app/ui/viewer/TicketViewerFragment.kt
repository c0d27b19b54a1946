// Stand-in for the Close chat SDK's TicketViewerFragment (the vendored chat SDK, com.thecloseapp.close:close-channel, not
// served): the tickets of one ticket message of the stand-in's ChatStore, a page each, full screen, at the one tapped.
package app.ui.viewer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import base.BaseFragment
import com.garnoro.close.data.ChatStore
import events.tracx.jungfraumarathon.R
import pager.TicketPagerAdapter
import sort.ItemComparator
import ticket.TicketPagerItem
import util.TicketLabels

class TicketViewerFragment : BaseFragment() {

    var pager: ViewPager? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ViewPager(requireContext()).apply {
            setBackgroundColor(0xFFFFFFFF.toInt())
        }.also { pager = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val uuid = requireArguments().getString("ARGS_CHAT_MESSAGE_UUID").orEmpty()
        val message = ChatStore.message(uuid)
        val chat = ChatStore.channel(null)?.chat?.takeIf { it.id == message?.chatId }
        val members = chat?.let { ChatStore.users(it) }?.filter { it.id != chat.userId }
        val you = getString(R.string.you)
        val adapter = TicketPagerAdapter(resources.getColor(R.color.textOnboardingText, requireContext().theme), true)
        adapter.items = ChatStore.tickets(uuid)?.tickets.orEmpty().map {
            TicketPagerItem(it, null, null, TicketLabels.ownerLabel(members, it.info().userId, you))
        }.sortedWith(ItemComparator(3))
        pager!!.adapter = adapter
        pager!!.setCurrentItem(requireArguments().getInt("ARGS_SELECTED_ITEM"), false)
    }
}
