package persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The RoomDatabase every DAO is built on. typeConverters holds the converter instances the builder
 * was given, keyed by the converter class a DAO asks for (what RoomDatabase.getTypeConverter reads).
 */
public abstract class DispatcherPolicy extends RoomDatabase {
    public final Map<Class<?>, Object> typeConverters = new LinkedHashMap<>();

    @Override
    public void init(DatabaseConfiguration configuration) {
        super.init(configuration);
        for (List<Class<?>> converters : getRequiredTypeConverters().values()) {
            for (Class<?> converter : converters) {
                typeConverters.put(converter, getTypeConverter(converter));
            }
        }
    }
}
