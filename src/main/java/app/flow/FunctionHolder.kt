/*
 * Exposes ThreeArgFunction through a static field typed as an untyped Function3.
 */
package app.flow

abstract class FunctionHolder {
    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val function: Function3<Any?, Any?, Any?, Any?> = ThreeArgFunction as Function3<Any?, Any?, Any?, Any?>
    }
}
