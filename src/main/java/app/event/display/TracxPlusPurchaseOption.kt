/*
 * Groups a product id and its type with name, description and price, all held as text.
 */
package app.event.display

import com.bumptech.glide.c_2

data class TracxPlusPurchaseOption(
    val productId: String,
    val type: c_2,
    val name: String,
    val description: String,
    val price: String,
)
