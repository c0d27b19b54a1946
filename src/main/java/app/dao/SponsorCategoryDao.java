/*
 * Keeps sponsor_category rows, each a category id, its name and its sponsors as JSON.
 * insertCategories stores a list through the insert adapter, and deleteCategories removes rows by
 * id with a statement built for the exact number of ids. Both run inside Room transactions.
 */
package app.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import nu.veldezo.event_core.data.db.Columns;
import nu.veldezo.event_core.data.model.Sponsor;
import nu.veldezo.event_core.data.model.SponsorCategory;

import adapter.DaoFactoryWithIndex;
import lazy.LazyHolder;
import persistence.DispatcherPolicy;
import lazy.LazyFactory;
import providers.DaoProvider;

public final class SponsorCategoryDao {

    public final LazyHolder lazyLookup;
    public final DispatcherPolicy __db;

    public final DaoFactoryWithIndex __insertAdapterOfCategory;
    public final DeleteQuery __preparedStmtOfDeleteQuery;

    public SponsorCategoryDao(DispatcherPolicy __db) {
        this.lazyLookup       = LazyFactory.create(new DaoProvider(__db, 27));
        this.__db = __db;

        this.__insertAdapterOfCategory = new DaoFactoryWithIndex(__db, this, 23);

        // DeleteQuery index 4, which clears the whole table.
        this.__preparedStmtOfDeleteQuery = new DeleteQuery(__db, 4);
    }

    private static final java.lang.reflect.Type SPONSORS = EventListConverter.listOf(Sponsor.class);

    /**
     * Binds a row of sponsor_category: the category and its sponsors as JSON.
     */
    public final void bindCategory(SupportSQLiteStatement statement, SponsorCategory entity) {
        statement.bindLong(1, entity.getId());
        // The name may be null and goes through Columns.bindText, while the sponsors always get
        // JSON text through bindString.
        Columns.bindText(statement, 2, entity.getName());
        statement.bindString(3, ((EventListConverter) lazyLookup.getValue()).toJson(entity.getSponsors(), SPONSORS));
    }

    /**
     * Removes the categories with these ids; the other stored categories stay.
     */
    public Object deleteCategories(final List<Long> ids, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The IN list is sized to the ids, so two ids give DELETE FROM sponsor_category
                // WHERE id IN (?,?). An empty list leaves the parentheses empty.
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM sponsor_category WHERE id IN (");
                StringUtil.appendPlaceholders(_stringBuilder, ids.size());
                _stringBuilder.append(")");
                // Compiled fresh on each call rather than taken from a pooled holder, since its
                // text depends on the number of ids.
                final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
                int _argIndex = 1;
                // Binding starts at 1 and follows the list order. A null entry binds SQL NULL,
                // which id IN never matches.
                for (Long _item : ids) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindLong(_argIndex, _item);
                    }
                    _argIndex++;
                }
                // The transaction opens only after all binding, so a bind failure leaves no
                // transaction open.
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Stores the categories, replacing stored ones with the same id.
     */
    public Object insertCategories(final List<SponsorCategory> categories, Continuation<? super Unit> $completion) {
        // The true argument has Room run the callable on its transaction executor.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    // A failing insert skips setTransactionSuccessful, so endTransaction rolls
                    // back every category in the list.
                    __insertAdapterOfCategory.insert(categories);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }
}
