/*
 * Shows countries in a RecyclerView of plain platform list rows. A submitted list is diffed
 * against the current one, so only changed rows rebind, and each bound row reports its country on
 * a click.
 */
package countrylist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import nl.darkbyte.country_data.model.Country

/** The rows of the country list: each country's name; a tap hands the country to [onSelectCountry]. */
class CountryAdapter(
    private val onSelectCountry: (Country) -> Unit,
) : ListAdapter<Country, CountryAdapter.CountryHolder>(DIFF) {

    /**
     * Looks up the platform layout's single text view once per holder, not on every bind.
     */
    class CountryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CountryHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
    )

    override fun onBindViewHolder(holder: CountryHolder, position: Int) {
        val country = getItem(position)
        holder.name.text = country.name
        // The listener captures this position's country at bind time; a diff that finds changed
        // contents rebinds the row, replacing it.
        holder.itemView.setOnClickListener { onSelectCountry(country) }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Country>() {
            // Rows match by alpha2Code, so a country whose other fields change updates in place
            // rather than being removed and re-added; contents compare with equals.
            override fun areItemsTheSame(oldItem: Country, newItem: Country) = oldItem.alpha2Code == newItem.alpha2Code
            override fun areContentsTheSame(oldItem: Country, newItem: Country) = oldItem == newItem
        }
    }
}
