// Stand-in for LitePal 2.x (org.litepal.crud.LitePalSupport), which no registry here serves: the
// base of the classes that LitePal stores; saves and updates their rows through LitePal.
package org.litepal.crud;

public class LitePalSupport {

    private transient long baseObjId;

    /**
     * Inserts this object, or updates its row if it was saved or read before. Throws on failure.
     */
    public void saveThrows() {
        if (baseObjId > 0) {
            DataHandler.update(this, "id = ?", new String[]{String.valueOf(baseObjId)});
        } else {
            baseObjId = DataHandler.insert(this);
        }
    }

    /**
     * Writes this object's non-null values into every row matching the conditions (a where clause
     * and the values of its placeholders); returns how many rows changed.
     */
    public int updateAll(String... conditions) {
        return DataHandler.update(this, DataHandler.whereClause(conditions), DataHandler.whereArgs(conditions));
    }

    static void assignId(LitePalSupport model, long id) {
        model.baseObjId = id;
    }
}
