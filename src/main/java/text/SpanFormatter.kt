package text

import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * String.format for styled text: fills the %1$s, %2$s, ... (and plain %s) placeholders of
 * [format] with [args] while keeping the spans of the format and of each argument (e.g. links).
 * "%%" stands for a single %.
 */
object SpanFormatter {
    private val PLACEHOLDER = Regex("%(?:(\\d+)\\$)?([s%])")

    fun format(format: CharSequence, vararg args: Any?): CharSequence {
        val out = SpannableStringBuilder(format)
        var next = 0
        // Replace from the end so the earlier matches' offsets stay valid.
        val matches = PLACEHOLDER.findAll(format).toList()
        val replacements = matches.map { match ->
            if (match.groupValues[2] == "%") {
                "%"
            } else {
                val index = match.groupValues[1].toIntOrNull()?.minus(1) ?: next++
                val arg = args.getOrNull(index)
                arg as? CharSequence ?: arg.toString()
            }
        }
        for (i in matches.indices.reversed()) {
            val range = matches[i].range
            out.replace(range.first, range.last + 1, replacements[i])
        }
        return if (format is Spanned || args.any { it is Spanned }) out else out.toString()
    }
}
