/*
 * Builds the rows of the explore screen's lists. One holder inflates the platform's two-line list
 * item, and both adapters feed it through bind. WeatherDayAdapter formats each forecast day into a
 * title and a wind-speed subtitle and sends taps to its callback. FeaturedRowAdapter shows the
 * title and description of each featured update and sets no click. Each adapter's DiffUtil
 * callback matches rows by one key (date or id) and rebinds a row when the items are no longer
 * equal.
 */
package nu.veldezo.event_core.feature.explore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.event.display.WeatherDay
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.ListUpdate
import java.time.format.DateTimeFormatter

/** A two-line row (android.R.layout.simple_list_item_2) of the explore screen's lists. */
class ExploreRowHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(android.R.id.text1)
    val subtitle: TextView = view.findViewById(android.R.id.text2)

    fun bind(title: CharSequence?, subtitle: CharSequence?, onClick: (() -> Unit)?) {
        this.title.text = title
        this.subtitle.text = subtitle
        // isVisible false sets the view to GONE, so a row without a subtitle collapses to one line
        // instead of keeping an empty second line.
        this.subtitle.isVisible = !subtitle.isNullOrEmpty()
        // Holders are recycled, so a null onClick must clear the listener; otherwise a row bound
        // without a click would still run the tap of the item it showed before.
        itemView.setOnClickListener(onClick?.let { click -> View.OnClickListener { click() } })
    }

    companion object {
        fun create(parent: ViewGroup) = ExploreRowHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        )
    }
}

/** The forecast days: "EEE dd" with the day's highest and lowest temperature; a tap opens the day. */
class WeatherDayAdapter(private val onDayClick: (WeatherDay) -> Unit) :
    ListAdapter<WeatherDay, ExploreRowHolder>(object : DiffUtil.ItemCallback<WeatherDay>() {
        /**
         * Days are matched by date alone, so a changed temperature for the same date updates that
         * row in place rather than removing it and adding a new one.
         */
        override fun areItemsTheSame(oldItem: WeatherDay, newItem: WeatherDay) = oldItem.date == newItem.date
        override fun areContentsTheSame(oldItem: WeatherDay, newItem: WeatherDay) = oldItem == newItem
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ExploreRowHolder.create(parent)

    override fun onBindViewHolder(holder: ExploreRowHolder, position: Int) {
        val day = getItem(position)
        val context = holder.itemView.context
        // The pattern follows the default locale; in English, a Friday the 7th is shown as "Fri
        // 07" before the highest and lowest temperature.
        holder.bind(
            context.getString(
                R.string.explore_weather_day,
                day.date.format(DateTimeFormatter.ofPattern("EEE dd")),
                day.formatTemperatureMax(),
                day.formatTemperatureMin(),
            ),
            day.formatWindSpeed(context),
        ) { onDayClick(day) }
    }
}

/** The featured updates: title and description. */
class FeaturedRowAdapter : ListAdapter<ListUpdate.Featured, ExploreRowHolder>(object : DiffUtil.ItemCallback<ListUpdate.Featured>() {
    /**
     * Updates are matched by id, and any other difference between two equal-id items only rebinds
     * that row.
     */
    override fun areItemsTheSame(oldItem: ListUpdate.Featured, newItem: ListUpdate.Featured) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: ListUpdate.Featured, newItem: ListUpdate.Featured) = oldItem == newItem
}) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ExploreRowHolder.create(parent)

    override fun onBindViewHolder(holder: ExploreRowHolder, position: Int) {
        val item = getItem(position)
        // Passing null removes any tap listener left from a weather row or an earlier bind.
        holder.bind(item.title, item.description, null)
    }
}
