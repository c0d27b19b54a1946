package events

/**
 * The properties of one chat analytics event. The chat reports to two analytics targets, one
 * naming properties in camel case and one in snake case; [targets] says which ones get them
 * (1 the first, 2 the second, 3 both).
 */
class EventProperties(val targets: Int) {
    /** The properties under their camel-case names. */
    val properties = LinkedHashMap<String, Any?>()

    /** The properties under their snake-case names. */
    val snakeCaseProperties = LinkedHashMap<String, Any?>()

    fun putString(name: String, snakeCaseName: String, value: String?) = put(name, snakeCaseName, value)

    fun putLong(value: Long, name: String, snakeCaseName: String) = put(name, snakeCaseName, value)

    private fun put(name: String, snakeCaseName: String, value: Any?) {
        if (targets and 1 != 0) properties[name] = value
        if (targets and 2 != 0) snakeCaseProperties[snakeCaseName] = value
    }
}
