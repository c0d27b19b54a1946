/*
 * Builds one page of the events filter sheet for a single filter key: text inputs for QUERY, DATE,
 * DISTANCE and RADIUS, a choice list for SPORT, STATE, COUNTRY and SORT_BY, and a checkbox for
 * SORT_DESCENDING. A filter passed to show is kept, and it is written into the views once they
 * exist. User edits reach report through the views' listeners. The showing flag mutes those
 * listeners while show writes values, so a shown filter is not sent back as a change.
 */
package eventfilter

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.event.display.EventFilter
import events.tracx.jungfraumarathon.R
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import nl.darkbyte.country_data.CountryData
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.data.model.Sport
import nu.veldezo.event_core.feature.events_filter_map.filter.EventFilterKey

/**
 * One page of the events filter sheet: the criterion of its [key], shown from the chosen filter
 * ([show]) and handed to [onChange] as (key, value) when the user changes it.
 */
class FilterPageFragment : Fragment() {

    /**
     * Read from the arguments that newInstance sets; it throws if they are missing or if the
     * stored name is not an EventFilterKey.
     */
    val key: EventFilterKey
        get() = EventFilterKey.valueOf(requireArguments().getString(ARG_KEY)!!)

    /**
     * While this is null, the user's changes are dropped; FilterPagerAdapter sets it on each page
     * it instantiates.
     */
    var onChange: ((Pair<EventFilterKey, Any?>) -> Unit)? = null

    /**
     * Kept so that a filter shown before the view exists is applied in onViewCreated.
     */
    private var filter: EventFilter? = null

    /** Set while [show] writes the views, so that their listeners do not report it back. */
    private var showing = false

    /**
     * Only the control that belongs to the key gets set; the others stay null or empty, and the
     * helpers below then do nothing.
     */
    private var list: ListView? = null
    private var inputs: List<EditText> = emptyList()
    private var check: CheckBox? = null

    /** The values of the list's rows, in the order shown. */
    private var choices: List<Any?> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val page = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        page.addView(TextView(context).apply {
            setText(titleOf(key))
            setTextAppearance(android.R.style.TextAppearance_Material_Subhead)
        })
        when (key) {
            EventFilterKey.QUERY -> inputs = listOf(input(R.string.events_filter_query_hint, InputType.TYPE_CLASS_TEXT))
            // Index 0 is the start date and index 1 the end date; setText and inputValue both rely
            // on this order.
            EventFilterKey.DATE -> inputs = listOf(
                input(R.string.events_filter_date_from, InputType.TYPE_CLASS_DATETIME),
                input(R.string.events_filter_date_to, InputType.TYPE_CLASS_DATETIME),
            )
            EventFilterKey.DISTANCE -> inputs = listOf(input(R.string.events_filter_distance_hint, InputType.TYPE_CLASS_TEXT))
            EventFilterKey.RADIUS -> inputs = listOf(input(R.string.events_filter_radius_hint, InputType.TYPE_CLASS_NUMBER))
            // Rows carry the sport's name string, not the enum, so check marks a row only when
            // categories holds that same string.
            EventFilterKey.SPORT -> choices(Sport.entries.filter { it != Sport.UNKNOWN }.map { it.name to getString(it.nameRes) }, multiple = true)
            EventFilterKey.STATE -> choices(
                listOf(
                    RaceState.BEFORE to getString(R.string.events_filter_state_before),
                    RaceState.DURING to getString(R.string.events_filter_state_during),
                    RaceState.AFTER to getString(R.string.events_filter_state_after),
                ),
                multiple = true,
            )
            // The first row's value is null, so a filter with no country checks the "any" row.
            EventFilterKey.COUNTRY -> choices(
                listOf(null to getString(R.string.events_filter_country_any)) +
                    CountryData.allCountries.sortedBy { it.name }.map { it.alpha2Code to it.name },
                multiple = false,
            )
            EventFilterKey.SORT_BY -> choices(
                listOf(
                    null to getString(R.string.events_filter_sort_none),
                    "date" to getString(R.string.events_filter_sort_date),
                    "name" to getString(R.string.events_filter_sort_name),
                ),
                multiple = false,
            )
            // The checkbox reports its checked Boolean directly, not through inputValue.
            EventFilterKey.SORT_DESCENDING -> check = CheckBox(context).apply {
                setText(R.string.events_filter_sort_descending_label)
                setOnCheckedChangeListener { _, checked -> if (!showing) report(checked) }
            }
        }
        // After every edit, the page reports the value of all its inputs together; for example,
        // DISTANCE text "5, x, 10" reports [5, 10].
        inputs.forEach { input ->
            page.addView(input)
            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    if (!showing) report(inputValue())
                }
            })
        }
        // Zero height with weight 1 lets the list fill the page's space below the title.
        list?.let { page.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)) }
        check?.let { page.addView(it) }
        return page
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies a filter that show stored while there was no view.
        filter?.let(::show)
    }

    /**
     * Drops the destroyed views; after this, show only stores the filter until onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        list = null
        inputs = emptyList()
        check = null
    }

    /** Shows [filter]'s criterion of this page's key. */
    fun show(filter: EventFilter?) {
        // Stored before the view check, so the value survives until the view is created.
        this.filter = filter
        if (view == null) return
        // A null filter is shown as EventFilter's defaults, which clears every control.
        val current = filter ?: EventFilter()
        // The finally block resets the flag even if a write throws, so later user edits are still
        // reported.
        showing = true
        try {
            when (key) {
                EventFilterKey.QUERY -> setText(0, current.query)
                EventFilterKey.DATE -> {
                    setText(0, current.dateFrom?.toLocalDate()?.toString())
                    setText(1, current.dateTo?.toLocalDate()?.toString())
                }
                EventFilterKey.DISTANCE -> setText(0, current.distances?.joinToString(", "))
                EventFilterKey.RADIUS -> setText(0, current.radius?.toString())
                EventFilterKey.SPORT -> check(current.categories.orEmpty())
                EventFilterKey.STATE -> check(current.state.orEmpty())
                // A single value is wrapped in a list so that exactly the row equal to it is
                // checked.
                EventFilterKey.COUNTRY -> check(listOf(current.country))
                EventFilterKey.SORT_BY -> check(listOf(current.sortBy))
                EventFilterKey.SORT_DESCENDING -> check?.let {
                    // The listener sees showing set, so this write is not reported.
                    it.isChecked = current.sortDesc ?: false
                    // The direction goes with a sort field.
                    it.isEnabled = current.sorting != null
                }
            }
        } finally {
            showing = false
        }
    }

    private fun report(value: Any?) {
        onChange?.invoke(key to value)
    }

    private fun input(hint: Int, type: Int) = EditText(requireContext()).apply {
        setHint(hint)
        inputType = type
        isSingleLine = true
    }

    /**
     * The values are stored in row order, so a list position indexes straight into choices.
     */
    private fun choices(rows: List<Pair<Any?, String>>, multiple: Boolean) {
        choices = rows.map { it.first }
        list = ListView(requireContext()).apply {
            choiceMode = if (multiple) ListView.CHOICE_MODE_MULTIPLE else ListView.CHOICE_MODE_SINGLE
            adapter = ArrayAdapter(
                context,
                if (multiple) android.R.layout.simple_list_item_multiple_choice else android.R.layout.simple_list_item_single_choice,
                rows.map { it.second },
            )
            // Multiple choice reports every checked value in row order; single choice reports the
            // tapped row's value, which may be null for the "any" or "none" row.
            setOnItemClickListener { _, _, position, _ ->
                if (multiple) {
                    // Positions never checked read as false.
                    val checked = checkedItemPositions
                    report(choices.filterIndexed { index, _ -> checked[index] })
                } else {
                    report(choices[position])
                }
            }
        }
    }

    private fun check(values: List<Any?>) {
        val list = list ?: return
        choices.forEachIndexed { index, choice -> list.setItemChecked(index, choice in values) }
    }

    private fun setText(index: Int, text: String?) {
        val input = inputs.getOrNull(index) ?: return
        // Equal text is skipped so that the page's own change, when it returns through show, does
        // not reset the cursor while the user types.
        if (input.text.toString() != text.orEmpty()) input.setText(text.orEmpty())
    }

    /** The value the page's inputs give now; input that cannot be read counts as none. */
    private fun inputValue(): Any? {
        val texts = inputs.map { it.text.toString().trim() }
        return when (key) {
            // Empty query text counts as no query.
            EventFilterKey.QUERY -> texts[0].ifEmpty { null }
            // Text that is not a whole number gives no radius.
            EventFilterKey.RADIUS -> texts[0].toIntOrNull()
            // Empty text gives an empty list, not null, because splitting "" yields one blank
            // piece that mapNotNull drops.
            EventFilterKey.DISTANCE -> texts[0].split(',').mapNotNull { it.trim().toIntOrNull() }
            else -> {
                val zone = ZoneId.systemDefault()
                // The range runs from the start of the first day to LocalTime.MAX on the last day,
                // both in the device's zone; either end may be missing.
                val from = date(texts[0])?.atStartOfDay(zone)
                val until = date(texts[1])?.let { ZonedDateTime.of(it, LocalTime.MAX, zone) }
                if (from == null && until == null) null else Pair(from, until)
            }
        }
    }

    /**
     * Expects ISO yyyy-MM-dd text; any other text gives null.
     */
    private fun date(text: String): LocalDate? = runCatching { LocalDate.parse(text) }.getOrNull()

    companion object {
        private const val ARG_KEY = "key"

        // Stores the key by name; the key property reads it back with valueOf.
        fun newInstance(key: EventFilterKey) = FilterPageFragment().apply { arguments = bundleOf(ARG_KEY to key.name) }

        // Gives the title string resource for each key, shown at the top of its page.
        fun titleOf(key: EventFilterKey): Int = when (key) {
            EventFilterKey.QUERY -> R.string.events_filter_query
            EventFilterKey.SPORT -> R.string.events_filter_sport
            EventFilterKey.DATE -> R.string.events_filter_date
            EventFilterKey.COUNTRY -> R.string.events_filter_country
            EventFilterKey.DISTANCE -> R.string.events_filter_distance
            EventFilterKey.STATE -> R.string.events_filter_state
            EventFilterKey.RADIUS -> R.string.events_filter_radius
            EventFilterKey.SORT_BY -> R.string.events_filter_sort_by
            EventFilterKey.SORT_DESCENDING -> R.string.events_filter_sort_descending
        }
    }
}
