/*
 * Supplies a new default CallValidatorConfig on every invocation.
 */
package app.http.plugins

object PluginConfigFactory : () -> CallValidatorConfig {
    override fun invoke(): CallValidatorConfig = CallValidatorConfig()
}
