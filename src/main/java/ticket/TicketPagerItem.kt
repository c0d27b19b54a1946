package ticket

import app.chat.model.Ticket

/** A page of the ticket pager: [ticket], its picture and subtitle when it has them, and who owns it. */
class TicketPagerItem(val ticket: Ticket, val imageUrl: String?, val subtitle: String?, val ownerLabel: String?)
