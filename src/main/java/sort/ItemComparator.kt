package sort

import ticket.TicketPagerItem

/** Orders a ticket pager's pages ([kind] 3) by owner, then by what the ticket is for. */
class ItemComparator(private val kind: Int) : Comparator<TicketPagerItem> {
    override fun compare(a: TicketPagerItem, b: TicketPagerItem): Int =
        compareValuesBy(a, b, { it.ownerLabel }, { it.ticket.info().title })
}
