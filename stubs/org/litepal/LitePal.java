// Stand-in for LitePal 2.x (org.litepal.LitePal), which no registry here serves: the entry of
// LitePal's calls, stored through Android's SQLite by org.litepal.crud.DataHandler.
package org.litepal;

import android.content.Context;

import org.litepal.crud.DataHandler;
import org.litepal.crud.LitePalSupport;

import java.util.Collection;
import java.util.List;

public final class LitePal {

    private LitePal() {
    }

    public static void initialize(Context context) {
        DataHandler.initialize(context);
    }

    /**
     * conditions[0] is the where clause, the rest the values of its placeholders.
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return DataHandler.deleteAll(modelClass, conditions);
    }

    public static <T extends LitePalSupport> void saveAll(Collection<T> collection) {
        DataHandler.saveAll(collection);
    }

    public static final class FluentQuery {
        private final String[] conditions;

        FluentQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            return DataHandler.query(modelClass, conditions);
        }
    }
}
