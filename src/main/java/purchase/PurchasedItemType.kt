package purchase

/** The kinds of item bought through the chat: a proof of purchase, or an artwork made for the buyer. */
enum class PurchasedItemType {
    PURCHASED_ITEM_PROOF,
    PURCHASED_ITEM_ARTWORK,
}
