package chatmodel

/**
 * A product of the show's shop, as a shop message offers it: its name and description, the price
 * in minor units (cents) of [currency], how many can be bought at once and the buy button's label.
 */
data class ShopProduct(
    val id: Long,
    val name: String?,
    val description: String?,
    val price: Int?,
    val currency: String?,
    val minQuantity: Int = 1,
    val maxQuantity: Int = 1,
    val defaultQuantity: Int = 1,
    val buttonText: String? = null,
)

/** The shop product a message links to. */
class ShopProductInfo(private val product: ShopProduct) {
    fun product(): ShopProduct = product

    fun toProduct(): ShopProduct = product
}
