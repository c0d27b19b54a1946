package functions

/** A function of one value, of any type, to a result of any type. */
fun interface Invokable {
    operator fun invoke(value: Any?): Any?
}
