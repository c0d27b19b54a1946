/*
 * Wraps Kotlin's default lazy in a LazyHolder that passes getValue and isInitialized straight
 * through to it. Java callers then get a LazyHolder rather than a plain Lazy.
 */
package lazy;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * Builds LazyHolders over kotlin's synchronized lazy: the initializer runs once, on the first
 * getValue.
 */
public final class LazyFactory {
    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private LazyFactory() {
    }

    public static <T> LazyHolder<T> lazy(Function0<? extends T> initializer) {
        final Lazy<T> lazy = LazyKt.lazy(initializer);
        return new LazyHolder<T>() {
            @Override
            public T getValue() {
                return lazy.getValue();
            }

            @Override
            public boolean isInitialized() {
                return lazy.isInitialized();
            }
        };
    }

    /**
     * Does the same as lazy under a second name.
     */
    public static <T> LazyHolder<T> create(Function0<? extends T> initializer) {
        return lazy(initializer);
    }
}
