package di

import app.config.AppConfig
import repository.SportIdRepository
import org.koin.core.component.KoinComponent

/**
 * The initializers of the Koin lookups that the SportID network classes make lazily; kind selects
 * the dependency. 8: the account repository (SportIdRepository), 9: the AppConfig single.
 */
class DependencyProvider(private val component: KoinComponent, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        8 -> component.getKoin().get<SportIdRepository>()
        9 -> component.getKoin().get<AppConfig>()
        else -> throw IllegalArgumentException("No dependency of kind $kind")
    }
}
