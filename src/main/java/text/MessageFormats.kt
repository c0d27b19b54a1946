package text

/**
 * Messages that name a class: the text in [builder], the class's binary name, then [suffix]
 * (the ViewModel factory's errors).
 */
object MessageFormats {
    @JvmStatic
    fun classMessage(type: Class<*>, builder: StringBuilder, suffix: String): String =
        builder.append(type.name).append(suffix).toString()
}
