package lazy;

import kotlin.Lazy;

/**
 * A value built on first read (kotlin.Lazy), as the DAOs keep their type converters.
 */
public interface LazyHolder<T> extends Lazy<T> {
}
