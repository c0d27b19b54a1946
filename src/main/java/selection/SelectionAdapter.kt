package selection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemSettingsSwitchBinding
import app.event.display.UnitSetting
import app.preferences.AppPreferences
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.global.Feature

/**
 * The rows of the settings screens that choose among values: with [kind] 0 a row per unit
 * setting, its options as radio buttons with the stored one (else the first) checked; otherwise a
 * row per feature, a switch that shows whether it is on. Choosing hands the option's unit or the
 * feature to [onSelect], then the row is drawn again ([refreshItem]) from what is stored now.
 */
class SelectionAdapter(
    val onSelect: (Any?) -> Unit,
    val kind: Int,
) : RecyclerView.Adapter<SelectionAdapter.RowHolder>() {

    /** Feature rows. */
    constructor(onSelect: (Any?) -> Unit) : this(onSelect, KIND_FEATURES)

    var items: List<Any?> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (kind == KIND_UNITS) {
            RowHolder(inflater.inflate(R.layout.item_selection_options, parent, false))
        } else {
            RowHolder(ItemSettingsSwitchBinding.inflate(inflater, parent, false).root)
        }
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        when (val item = items[position]) {
            is UnitSetting -> bindUnit(holder, item)
            is Feature -> bindFeature(holder, item)
        }
    }

    /** Draws the row at [position] again. */
    fun refreshItem(position: Int) = notifyItemChanged(position)

    private fun bindUnit(holder: RowHolder, setting: UnitSetting) {
        val row = holder.itemView
        row.findViewById<TextView>(R.id.title).setText(setting.labelRes)
        val group = row.findViewById<RadioGroup>(R.id.options)
        group.setOnCheckedChangeListener(null)
        group.removeAllViews()
        val stored = AppPreferences.defaultPreferences.getString(setting.preferenceKey, null)
        val selected = setting.options.firstOrNull { (it.type as Enum<*>).name == stored } ?: setting.options.firstOrNull()
        setting.options.forEach { option ->
            val button = RadioButton(row.context)
            button.id = View.generateViewId()
            button.setText(option.nameRes)
            group.addView(button)
            if (option == selected) group.check(button.id)
            button.setOnClickListener { select(holder, option.type) }
        }
    }

    private fun bindFeature(holder: RowHolder, feature: Feature) {
        val binding = ItemSettingsSwitchBinding.bind(holder.itemView)
        binding.icon.isVisible = false
        binding.title.text = feature.name
        binding.switchView.setOnCheckedChangeListener(null)
        binding.switchView.isChecked = feature.isEnabled
        binding.root.setOnClickListener { select(holder, feature) }
        binding.switchView.setOnClickListener { select(holder, feature) }
    }

    private fun select(holder: RowHolder, value: Any?) {
        val position = holder.bindingAdapterPosition
        onSelect(value)
        if (position != RecyclerView.NO_POSITION) refreshItem(position)
    }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        const val KIND_UNITS = 0
        const val KIND_FEATURES = 1
    }
}
