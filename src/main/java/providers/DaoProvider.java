package providers;

import app.converter.EventListConverter;
import app.typeconverter.EventAdapter;

import kotlin.jvm.functions.Function0;

import persistence.DispatcherPolicy;

/**
 * Yields the type converter a DAO reads its columns through, from the ones registered in
 * database.typeConverters. The slot says which DAO asks: the objects of events, event filters, GPS
 * sessions and live passings go through EventAdapter, every other converted column through
 * EventListConverter.
 */
public final class DaoProvider implements Function0 {
    public final DispatcherPolicy database;
    public final int slot;

    public DaoProvider(DispatcherPolicy database, int slot) {
        this.database = database;
        this.slot = slot;
    }

    @Override
    public final Object invoke() {
        switch (slot) {
            case 4: // EventDaos
            case 6: // LiveDaos
            case 10: // GpsSessionDao
            case 12: // LivePassingDao
                return require(EventAdapter.class);
            case 1: // EventRepository
            case 2: // TimingCacheDao
            case 3: // WeatherDao
            case 5: // EventDaos
            case 7: // LiveDaos
            case 8: // SettingsDaos
            case 9: // FavouriteEventsDao
            case 11: // TrackingDaos
            case 13: // LivePassingDao
            case 23: // RaceDao
            case 24: // CacheDao
            case 25: // RankingFilterDao
            case 26: // RankingsCacheDao
            case 27: // SponsorCategoryDao
            case 28: // TimelineDao
                return require(EventListConverter.class);
            default:
                throw new IllegalArgumentException("No type converter for slot " + slot);
        }
    }

    // Throws rather than returning null when the builder was not given the converter.
    private Object require(Class<?> converter) {
        final Object _tmp = database.typeConverters.get(converter);
        if (_tmp == null) {
            throw new IllegalStateException("Required value was null.");
        }
        return _tmp;
    }
}
