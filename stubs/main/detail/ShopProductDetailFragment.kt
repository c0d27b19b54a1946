// Stand-in for the Close chat SDK's ShopProductDetailFragment (the vendored chat SDK, com.thecloseapp.close:close-channel,
// not served): the sheet with one shop product of the stand-in's ChatStore: its name, description and price.
package detail

import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.garnoro.close.data.ChatStore
import utils.PriceFormatter

class ShopProductDetailFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val product = ChatStore.productById(requireArguments().getLong(ARG_PRODUCT_ID))
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        content.addView(TextView(context).apply { text = product?.name })
        content.addView(TextView(context).apply { text = product?.description })
        content.addView(TextView(context).apply { text = PriceFormatter.format(product?.price, product?.currency) })
        return Dialog(context).apply { setContentView(content) }
    }

    companion object {
        const val ARG_PRODUCT_ID = "ARG_PRODUCT_ID"

        /** The sheet of the shop product [productId]. */
        @JvmStatic
        fun newInstance(productId: Long): ShopProductDetailFragment =
            ShopProductDetailFragment().apply { arguments = Bundle().apply { putLong(ARG_PRODUCT_ID, productId) } }
    }
}
