/*
 * Gives ArticleType constants fixed case numbers by ordinal for switch lookups: GENERAL gets 1,
 * FEATURED gets 2, and every other slot stays 0. A constant missing at run time is skipped.
 */
package app.dao;

import nu.veldezo.event_core.data.model.ArticleType;

public abstract class ArticleTypeMapping {
    public static final int[] $SwitchMap$nu$veldezo$event_core$data$model$ArticleType;

    static {
        int[] typeMap = new int[ArticleType.values().length];
        try {
            typeMap[ArticleType.GENERAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            typeMap[ArticleType.FEATURED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$nu$veldezo$event_core$data$model$ArticleType = typeMap;
    }
}
