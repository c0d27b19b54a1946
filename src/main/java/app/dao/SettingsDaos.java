/*
 * Writes the events overview into a statement as three JSON strings through a lazily created
 * EventListConverter. The constructor keeps the database object in the field named statement and
 * builds settingsDao from that same object.
 */
package app.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;

import nu.veldezo.event_core.data.model.CountryCount;
import nu.veldezo.event_core.data.model.EventCategoryCollection;
import nu.veldezo.event_core.data.model.EventsOverview;
import nu.veldezo.event_core.data.model.SportCount;

import lazy.LazyHolder;

import adapter.DaoFactory;

import adapter.DaoFactoryWithIndex;

import persistence.DispatcherPolicy;

import providers.DaoProvider;

import lazy.LazyFactory;

public final class SettingsDaos {
    public final LazyHolder settingsFlow$delegate;
    public final DispatcherPolicy statement;
    public final DaoFactoryWithIndex settingsDao;

    public SettingsDaos(DispatcherPolicy dispatcherPolicy) {
        this.settingsFlow$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 8));
        this.statement = dispatcherPolicy;
        this.settingsDao = new DaoFactoryWithIndex(dispatcherPolicy, this, 8);
        new DaoFactory(dispatcherPolicy, 11);
    }

    /**
     * Element types for the three list columns, created once. Code that reads these columns must
     * parse each one with the same type to get the same element class back.
     */
    private static final java.lang.reflect.Type SPORTS = EventListConverter.listOf(SportCount.class);
    private static final java.lang.reflect.Type COUNTRIES = EventListConverter.listOf(CountryCount.class);
    private static final java.lang.reflect.Type COLLECTIONS = EventListConverter.listOf(EventCategoryCollection.class);

    /**
     * Binds the one events_overview row (id 0): its sports, countries and collections as JSON.
     */
    public final void bindOverview(SupportSQLiteStatement statement, EventsOverview entity) {
        final EventListConverter converter = (EventListConverter) settingsFlow$delegate.getValue();
        // All three lists are bound with bindString at indexes 1 to 3, in the order sports,
        // countries, collections.
        statement.bindString(1, converter.toJson(entity.getSports(), SPORTS));
        statement.bindString(2, converter.toJson(entity.getCountries(), COUNTRIES));
        statement.bindString(3, converter.toJson(entity.getCollections(), COLLECTIONS));
    }
}
