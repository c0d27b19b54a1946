/*
 * Supplies the database's registered EventListConverter when invoked; TimetableCacheDao passes it
 * to LazyFactory.create. Both variants do the same lookup.
 */
package app.dao;

import app.converter.EventListConverter;
import kotlin.jvm.functions.Function0;
import persistence.DispatcherPolicy;

public final class SettingsSerializerProvider implements Function0 {
    public final int variant;
    public final DispatcherPolicy database;

    public SettingsSerializerProvider(DispatcherPolicy database, int variant) {
        this.variant = variant;
        this.database = database;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0: {
                // Looks the converter up by class in the database's typeConverters. If none is
                // registered, it throws IllegalStateException instead of returning null.
                final Object _tmp = database.typeConverters.get(EventListConverter.class);
                if (_tmp == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                return (EventListConverter) _tmp;
            }
            default: {
                final Object _tmp = database.typeConverters.get(EventListConverter.class);
                if (_tmp == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                return (EventListConverter) _tmp;
            }
        }
    }
}
