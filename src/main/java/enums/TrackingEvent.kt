package enums

/** The chat's analytics events, by the name they are sent under. */
enum class TrackingEvent(val eventName: String) {
    MESSAGE_RECEIVE("message_receive"),
    MESSAGE_VIEW("message_view"),
    SHOP_PRODUCT_VALUE_CHANGE("shop_product_value_change"),
    SHOP_PRODUCT_BUY_SUCCESS("shop_product_buy_success"),
    SHOP_PRODUCT_BUY_OFFLINE("shop_product_buy_offline"),
}
