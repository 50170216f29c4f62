package com.ixlato.lib.database.two;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlato.lib.component.utils.DhOptional;

import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.SqlBrite;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import nl.qbusict.cupboard.Cupboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base class for repositories.
 *
 * @param <T> The object type we are creating a repository for.
 */
@SuppressWarnings({ "unused" })
public abstract class DhBaseRepository2<T extends DhBaseDatabaseItem2> {

    // Example: table "Item" and clause "remote_id=?" give "SELECT * FROM  Item WHERE remote_id=?".
    // The clause is appended right after "WHERE ", so it must not repeat that word.
    protected static final String BASE_QUERY = "SELECT * FROM  %s";
    protected static final String BASE_QUERY_WHERE = BASE_QUERY + " WHERE ";
    // Example: column "remote_id" and ids "'a','b'" give "remote_id NOT IN ('a','b')".
    protected static final String NOT_IN_CLAUSE = "%s NOT IN (%s)";

    protected static final String QUERY_LOCAL_ID = DhBaseDatabaseItem2.LOCAL_ID + "=?";
    protected static final String QUERY_REMOTE_ID = DhBaseDatabaseItem2.REMOTE_ID_LOCAL + "=?";

    protected final Cupboard cupboard;
    // Its simple name is the table name unless getTableName is overridden, so renaming the item
    // class changes the table used.
    protected final Class clzz;
    protected final BriteDatabase db;

    /**
     * Filter that removes empty optionals.
     */
    public static Predicate<DhOptional> FILTER_OUT_NULL_OPTIONAL = new Predicate<DhOptional>() {
        @Override
        public boolean test(DhOptional optional) {
            return optional.getItem() != null;
        }
    };

    public DhBaseRepository2(Cupboard cupboard, BriteDatabase db, Class<T> itemClazz) {
        this.cupboard = cupboard;
        this.clzz = itemClazz;
        this.db = db;
    }

    /**
     * Delete all objects of the repository type.
     */
    public final void deleteAll() {
        deleteWhere(null);
    }

    /**
     * Delete an item by it's local id.
     *
     * @param localId The local id to match
     */
    public final void deleteByLocalId(String localId) {
        deleteWhere(QUERY_LOCAL_ID, localId);
    }

    /**
     * Delete an item by it's remote id.
     *
     * @param remoteId The remote id
     */
    public final void deleteByRemoteId(String remoteId) {
        deleteWhere(QUERY_REMOTE_ID, remoteId);
    }

    /**
     * Delete multiple items by local id.
     *
     * @param itemsToDelete The list of items
     */
    public final void deleteItemsByLocalId(List<T> itemsToDelete) {
        if (!itemsToDelete.isEmpty()) {
            // the loop runs in one transaction, committed when it completes
            final BriteDatabase.Transaction transaction = db.newTransaction();
            try {
                final int max = itemsToDelete.size();
                for (int i = 0; i < max; i++) {
                    // An item without a local id gives the string "null" as the argument.
                    String queryArg = String.valueOf(itemsToDelete.get(i).getLocalId());
                    deleteByLocalId(queryArg);
                }
                transaction.markSuccessful();
            } finally {
                transaction.end();
            }
        } else {
            timber.log.Timber.d("No objects to delete by local id");
        }
    }

    /**
     * Delete multiple items by remote id.
     *
     * @param itemsToDelete The list of items
     */
    public final void deleteItemsByRemoteId(List<T> itemsToDelete) {
        if (!itemsToDelete.isEmpty()) {
            // the loop runs in one transaction, committed when it completes
            final BriteDatabase.Transaction transaction = db.newTransaction();
            try {
                final int max = itemsToDelete.size();
                for (int i = 0; i < max; i++) {
                    String queryArg = itemsToDelete.get(i).getRemoteId();
                    deleteByRemoteId(queryArg);
                }
                transaction.markSuccessful();
            } finally {
                transaction.end();
            }
        } else {
            timber.log.Timber.d("No objects to delete by remote id");
        }
    }

    /**
     * Delete items that are not in this local ids
     *
     * @param itemsToNotDelete The list of items
     */
    public final void deleteNotInLocalIds(List<T> itemsToNotDelete) {
        // An empty list yields "_id NOT IN ()", so no row is excluded from the delete.
        String localIds = getLocalIdsStr(itemsToNotDelete);
        String queryWhere = getNotInClause(DhBaseDatabaseItem2.LOCAL_ID, localIds);
        deleteWhere(queryWhere);
    }

    /**
     * Delete items that are not in this remote ids
     *
     * @param itemsToNotDelete The list of items
     */
    public final void deleteNotInRemoteId(List<T> itemsToNotDelete) {
        String remoteIds = getRemoteIdsStr(itemsToNotDelete);
        String queryWhere = getNotInClause(DhBaseDatabaseItem2.REMOTE_ID_LOCAL, remoteIds);
        deleteWhere(queryWhere);
    }

    /**
     * Delete objects that matches the where clause.
     *
     * @param queryWhere     The where clause.
     * @param queryWhereArgs The where arguments. If no arguments, null should be passed.
     */
    protected final void deleteWhere(String queryWhere, String... queryWhereArgs) {
        // Clause and arguments are passed on unchanged; with no arguments given, this is an empty
        // array, not null.
        String tableName = getTableName();
        db.delete(tableName, queryWhere, queryWhereArgs);
    }

    /**
     * Get the content values from the object.
     *
     * @param item The object to save
     * @return the content values
     */
    protected final ContentValues getContentValues(T item) {
        ContentValues contentValues = new ContentValues();
        cupboard.getEntityConverter(clzz).toValues(item, contentValues);
        return contentValues;
    }

    /**
     * Get an item by it's local id
     *
     * @param localId The local id
     * @return an observable with the item
     */
    public final Observable<DhOptional<T>> getItemByLocalId(String localId) {
        return getItemWhere(QUERY_LOCAL_ID, localId);
    }

    /**
     * Get an item by it's remote id
     *
     * @param remoteId The remote id
     * @return an observable with the item
     */
    public final Observable<DhOptional<T>> getItemByRemoteId(String remoteId) {
        return getItemWhere(QUERY_REMOTE_ID, remoteId);
    }

    /**
     * Get an item by running the query with the given arguments.
     *
     * @param queryWhere     The where clause.
     * @param queryWhereArgs The where arguments. If no arguments, null should be passed.
     * @return an observable with the result item
     */
    protected final Observable<DhOptional<T>> getItemWhere(String queryWhere, String... queryWhereArgs) {
        // When several rows match, the last one in cursor order is returned; no match gives an
        // empty optional.
        return getItemsWhere(queryWhere, queryWhereArgs).map(mapToItemLast());
    }

    /**
     * Get all items of this type
     *
     * @return an observable with the items
     */
    public final Observable<List<T>> getItems() {
        String tableName = getTableName();
        String query = String.format(BASE_QUERY, getTableName());
        return db.createQuery(tableName, query).map(mapToList());
    }

    /**
     * Get items using a where query
     *
     * @param queryWhere     The where query
     * @param queryWhereArgs The arguments to add to the query
     * @return an observable with the result items
     */
    public final Observable<List<T>> getItemsWhere(String queryWhere, String... queryWhereArgs) {
        String tableName = getTableName();
        String query = String.format(BASE_QUERY_WHERE, tableName) + queryWhere;
        // Only an explicit null selects the call without arguments; calling with no arguments at
        // all gives an empty array and takes the else branch.
        if (queryWhereArgs == null) {
            return db.createQuery(tableName, query).map(mapToList());
        } else {
            return db.createQuery(tableName, query, queryWhereArgs).map(mapToList());
        }
    }

    /**
     * Get a list of items of this type from a cursor
     *
     * @param cursor The cursor
     * @return a list of elements
     */
    protected final List<T> getListFromCursor(Cursor cursor) {
        if (cursor == null) {
            return Collections.emptyList();
        }

        try {
            // The cursor is closed in every case, including when mapping throws, so callers must
            // not use it afterwards.
            List<T> output = new ArrayList<>(cursor.getCount());
            output.addAll(cupboard.withCursor(cursor).list(clzz));
            return output;
        } finally {
            cursor.close();
        }
    }

    /**
     * Get the string representation of the local ids of the items
     *
     * @param items The list of items
     * @return '1','2','3'
     */
    protected final String getLocalIdsStr(List<T> items) {
        String output = "";
        int max = items.size();
        for (int i = 0; i < max; i++) {
            T item = items.get(i);
            // Local ids are numbers, so they are quoted without escaping; a null id becomes
            // 'null'. Example: ids 1 and 2 give "'1','2'".
            String id = String.valueOf(item.getLocalId());
            if (i == 0) {
                output = "'" + id + "'";
            } else {
                output = output + ",'" + id + "'";
            }
        }
        return output;
    }

    protected final String getNotInClause(String column, String idStr) {
        return String.format(NOT_IN_CLAUSE, column, idStr);
    }

    /**
     * Get the string representation of the remote ids of the items
     *
     * @param items The list of items
     * @return '1','2','3'
     */
    protected final String getRemoteIdsStr(List<T> items) {
        // Example: remote ids O'Hara and 7 give "'O''Hara','7'"; a null remote id becomes 'null'.
        String output = "";
        int max = items.size();
        for (int i = 0; i < max; i++) {
            T item = items.get(i);
            // Quotes inside an id are doubled so the id stays a single SQL literal.
            String id = String.valueOf(item.getRemoteId()).replace("'", "''");
            if (i == 0) {
                output = "'" + id + "'";
            } else {
                output = output + ",'" + id + "'";
            }
        }
        return output;
    }

    /**
     * Get the name of the table to use
     *
     * @return the table name as a string
     */
    protected String getTableName() {
        // Only the simple name, without the package.
        return clzz.getSimpleName();
    }

    /**
     * Map an observable of a list of items into an observable of an optional
     * with the last item in the list.
     *
     * @return An optional with the last item in the list in the upstream observable
     */
    protected final Function<List<T>, DhOptional<T>> mapToItemLast() {
        return new Function<List<T>, DhOptional<T>>() {
            @Override
            public DhOptional<T> apply(List<T> items) {
                T onlyItem = null;
                if (items != null && !items.isEmpty()) {
                    // Take the last item of the list, if there is one.
                    onlyItem = items.get(items.size() - 1);
                }
                return new DhOptional<>(onlyItem);
            }
        };
    }

    /**
     * Map an observable of queries into an observable of list of items of this type
     *
     * @return A list of items of this type in the query
     */
    protected final Function<SqlBrite.Query, List<T>> mapToList() {
        return new Function<SqlBrite.Query, List<T>>() {
            @Override
            public List<T> apply(SqlBrite.Query queryObservable) {
                // A null query result maps to an empty list, not an error.
                if (queryObservable == null) {
                    return Collections.emptyList();
                }
                Cursor cursor = queryObservable.run();
                return getListFromCursor(cursor);
            }
        };
    }

    /**
     * Save an item into the database.
     *
     * @param item The item to save
     */
    protected final long save(T item) {
        ContentValues contentValues = getContentValues(item);
        String table = getTableName();
        return db.insert(table, contentValues);
    }

    /**
     * Save an item into the database, or update the existing one if this item
     * is already in the database. Will use the local id to check for an older version.
     *
     * @param item The item to save
     */
    public final void saveOrUpdateByLocalId(T item) {
        // Null, zero or negative local ids skip the update and insert directly.
        if (!item.hasLocalId()) {
            item.setLocalId(save(item));
        } else {
            // An id that matches no row still ends in an insert through saveOrUpdateWhere.
            saveOrUpdateWhere(item, QUERY_LOCAL_ID, String.valueOf(item.getLocalId()));
        }
    }

    /**
     * Save an item into the database, or update the existing one if this item
     * is already in the database. Will use the remote id to check for an older version.
     * <p>
     * Note: if there is no older item to update, and the item to save doesn't have a
     * local id, a new object that matches the remote id will be created.
     *
     * @param item The item to save
     */
    public final void saveOrUpdateByRemoteId(T item) {
        if (item.hasLocalId()) {
            saveOrUpdateByLocalId(item);
        } else {
            // save the object as an update if there is another object with this remote key
            Long tmpLocalId = item.getLocalId();
            // Only reached when hasLocalId is false, so tmpLocalId is null, zero or negative. The
            // values for the update are built while the local id is null.
            item.setLocalId(null);
            int updated = updateWhere(item, QUERY_REMOTE_ID, item.getRemoteId());
            // After a successful update, the item keeps a null local id and is not given the id of
            // the updated row. With no match, the old value is restored, and since hasLocalId is
            // still false, saveOrUpdateByLocalId inserts.
            if (updated <= 0) {
                item.setLocalId(tmpLocalId);
                // There isn't an object with this remote id.
                // Do regular save.
                saveOrUpdateByLocalId(item);
            }
        }
    }

    /**
     * Adjusts the database to match the given set of objects by saving and updating
     * the matching items.
     *
     * @param items          The items to save or update
     * @param queryWhere     The query where clause to get old items
     * @param queryWhereArgs The query arguments to get old items
     */
    protected final void saveOrUpdateItems(List<T> items, String queryWhere, String... queryWhereArgs) {
        if (!items.isEmpty()) {
            // the loop runs in one transaction, committed when it completes
            final BriteDatabase.Transaction transaction = db.newTransaction();
            try {
                for (T item : items) {
                    // Every item uses the same clause and arguments, so all of them target the same
                    // rows.
                    saveOrUpdateWhere(item, queryWhere, queryWhereArgs);
                }
                transaction.markSuccessful();
            } finally {
                transaction.end();
            }
        } else {
            timber.log.Timber.d("No objects to save and update");
        }
    }

    /**
     * Save or update items. Will check for an older version using the local id.
     * <p>
     * Previous DB objects that are not in the items list will be deleted
     * from the DB.
     *
     * @param items           The items to save or update
     * @param deleteNotSavend Should previous objects not saved be deleted.
     */
    public final void saveOrUpdateItemsByLocalId(List<T> items, boolean deleteNotSavend) {
        // make sure it makes sense to run this then proceed with operations
        if (!items.isEmpty() || deleteNotSavend) {
            // This also runs for an empty list when deleteNotSavend is true, so the delete then
            // keeps no row.
            // the loop runs in one transaction, committed when it completes
            final BriteDatabase.Transaction transaction = db.newTransaction();
            try {
                for (T localItem : items) {
                    saveOrUpdateByLocalId(localItem);
                }
                if (deleteNotSavend) {
                    // Runs after every save and uses the local ids the items hold at that point.
                    deleteNotInLocalIds(items);
                }
                transaction.markSuccessful();
            } finally {
                transaction.end();
            }
        } else {
            timber.log.Timber.d("No objects to save or update by local id");
        }
    }

    /**
     * Save or update items. Will check for an older version using the remote id.
     * <p>
     * Previous objects in the DB that are not in the items list will be deleted
     * from the DB.
     *
     * @param items           The items to save or update
     * @param deleteNotSavend Should previous objects not saved be deleted.
     */
    public final void saveOrUpdateItemsByRemoteId(List<T> items, boolean deleteNotSavend) {
        // make sure it makes sense to run this then proceed with operations
        if (!items.isEmpty() || deleteNotSavend) {
            // the loop runs in one transaction, committed when it completes
            final BriteDatabase.Transaction transaction = db.newTransaction();
            try {
                for (T localItem : items) {
                    saveOrUpdateByRemoteId(localItem);
                }
                if (deleteNotSavend) {
                    // Runs after every save and keeps only rows whose remote id is in the list.
                    deleteNotInRemoteId(items);
                }
                transaction.markSuccessful();
            } finally {
                transaction.end();
            }
        } else {
            timber.log.Timber.d("No objects to save or update by remote id");
        }
    }

    /**
     * Inserts the item into the database if the update using the given
     * where clause and query arguments fails.
     *
     * @param item           The item to be saved or updated.
     * @param queryWhere     The query where clause
     * @param queryWhereArgs The query arguments
     */
    protected final void saveOrUpdateWhere(T item, String queryWhere, String... queryWhereArgs) {
        int totalUpdated = updateWhere(item, queryWhere, queryWhereArgs);
        // A count of zero or less means no row matched, so the item is inserted instead.
        if (totalUpdated <= 0) {
            save(item);
        }
    }

    /**
     * Update objects that mach the given query and arguments.
     *
     * @param item           The new item data
     * @param queryWhere     The query where clause
     * @param queryWhereArgs The query arguments
     * @return the total of elements updated
     */
    protected final int updateWhere(T item, String queryWhere, String... queryWhereArgs) {
        String table = getTableName();
        ContentValues values = getContentValues(item);
        return db.update(table, values, SQLiteDatabase.CONFLICT_REPLACE, queryWhere, queryWhereArgs);
    }
}
