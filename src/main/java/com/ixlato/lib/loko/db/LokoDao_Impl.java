/*
 * Implements the abstract LokoDao over a Room database, keeping location rows and recent rows in
 * two SQLite tables. Writes go through insertion adapters that use INSERT OR REPLACE, or through
 * shared delete statements, and each write runs inside a transaction on the same database. Reads
 * build a RoomSQLiteQuery, bind its arguments, then copy cursor columns into LokoLocation or
 * LokoRecent objects. List reads are RxJava Observables that RxRoom runs again whenever their
 * table changes. The single lookup is a Maybe and saving a recent is a Completable, so both run
 * only when subscribed. deleteAllData and syncLocations run the superclass steps inside one
 * transaction, so those steps commit or roll back together.
 */
package com.ixlato.lib.loko.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LokoDao_Impl extends LokoDao {
  /**
   * The database that every adapter and statement below is bound to; each transaction in this
   * class begins and ends on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes location rows with INSERT OR REPLACE, so a row that clashes with an existing row on a
   * primary key or unique constraint replaces that row rather than failing.
   */
  private final EntityInsertionAdapter<LokoLocation> __insertionAdapterOfLokoLocation;

  /**
   * Same replace-on-conflict insert, for the recent table.
   */
  private final EntityInsertionAdapter<LokoRecent> __insertionAdapterOfLokoRecent;

  /**
   * Shared statements are borrowed with acquire and returned with release, so repeated calls reuse
   * one statement instead of building a new one each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLocations;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRecents;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllLocations;

  /**
   * Only wires each adapter and statement to the database and its SQL; nothing here touches the
   * tables.
   */
  public LokoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLokoLocation = new EntityInsertionAdapter<LokoLocation>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes below: index 1 is providerGroupNameId and
        // index 19 is syncTime, so adding or reordering a column means changing both places.
        return "INSERT OR REPLACE INTO `location` (`providerGroupNameId`,`providerGroupName`,`providerGroupRegion`,`practiceType`,`facilityId`,`facilityName`,`hospitalCode`,`facilityCode`,`facilityPhoneNumber`,`latitude`,`longitude`,`addressLine1`,`addressLine2`,`city`,`state`,`stateFull`,`county`,`zip`,`syncTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LokoLocation value) {
        // Numeric fields are bound directly. Each string field is checked first because bindString
        // does not accept null, so a null field is stored as SQL NULL through bindNull.
        stmt.bindLong(1, value.getProviderGroupNameId());
        if (value.getProviderGroupName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProviderGroupName());
        }
        if (value.getProviderGroupRegion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProviderGroupRegion());
        }
        if (value.getPracticeType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPracticeType());
        }
        stmt.bindLong(5, value.getFacilityId());
        if (value.getFacilityName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFacilityName());
        }
        if (value.getHospitalCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHospitalCode());
        }
        if (value.getFacilityCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFacilityCode());
        }
        if (value.getFacilityPhoneNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFacilityPhoneNumber());
        }
        // Coordinates are stored as REAL values; getLocations(double, double) later matches these
        // exact values.
        stmt.bindDouble(10, value.getLatitude());
        stmt.bindDouble(11, value.getLongitude());
        if (value.getAddressLine1() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAddressLine1());
        }
        if (value.getAddressLine2() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAddressLine2());
        }
        if (value.getCity() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCity());
        }
        if (value.getState() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getState());
        }
        if (value.getStateFull() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStateFull());
        }
        if (value.getCounty() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCounty());
        }
        if (value.getZip() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getZip());
        }
        // syncTime is the column that deleteLocations compares against when it prunes rows.
        stmt.bindLong(19, value.getSyncTime());
      }
    };
    this.__insertionAdapterOfLokoRecent = new EntityInsertionAdapter<LokoRecent>(__db) {
      @Override
      public String createQuery() {
        // The four bind indexes follow this column order: facilityId, providerGroupNameId,
        // practiceType, recentTime.
        return "INSERT OR REPLACE INTO `recent` (`facilityId`,`providerGroupNameId`,`practiceType`,`recentTime`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LokoRecent value) {
        stmt.bindLong(1, value.getFacilityId());
        stmt.bindLong(2, value.getProviderGroupNameId());
        // practiceType is the only nullable field of a recent row, so it is the only one that gets
        // a null check.
        if (value.getPracticeType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPracticeType());
        }
        stmt.bindLong(4, value.getRecentTime());
      }
    };
    this.__preparedStmtOfDeleteLocations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rows whose syncTime is strictly below the bound value. With beforeTime 1000, a
        // row with syncTime 999 is deleted and a row with 1000 is kept.
        String _query = "DELETE FROM location WHERE syncTime < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllRecents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM recent";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllLocations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM location";
        return _query;
      }
    };
  }

  @Override
  public void deleteAllData() {
    __db.beginTransaction();
    try {
      super.deleteAllData();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllLocations() {
    // Rejects this blocking call when it is made from inside a suspending Room transaction on this
    // thread.
    __db.assertNotSuspendingTransaction();
    // Borrows the shared statement. The finally block returns it after the transaction ends,
    // whether or not the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllLocations.acquire();
    __db.beginTransaction();
    try {
      // Runs the statement and discards the count of deleted rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction. Skipping it would leave the shared statement marked as
      // in use, so the next acquire would build a fresh one.
      __preparedStmtOfDeleteAllLocations.release(_stmt);
    }
  }

  @Override
  public void deleteAllRecents() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRecents.acquire();
    __db.beginTransaction();
    try {
      // Clears every recent row; the returned row count is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRecents.release(_stmt);
    }
  }

  @Override
  public void deleteLocations(long beforeTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocations.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, beforeTime);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLocations.release(_stmt);
    }
  }

  /**
   * Arguments are bound now, but the query runs only when the Maybe is subscribed. A null
   * practiceType binds NULL, and `practiceType == NULL` is never true in SQLite, so that call
   * always completes empty.
   */
  @Override
  public Maybe<LokoLocation> getLocation(int providerGroupNameId, int facilityId,
      String practiceType) {
    final String _sql = "SELECT * FROM location WHERE providerGroupNameId == ? AND facilityId == ? AND practiceType == ? LIMIT 1";
    // Takes a pooled query object with room for three bound arguments; the finalize override below
    // returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, providerGroupNameId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, facilityId);
    _argIndex = 3;
    if (practiceType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, practiceType);
    }
    // Maybe.fromCallable completes without a value when the callable returns null, which is how
    // the missing-row case below reaches subscribers.
    return Maybe.fromCallable(new Callable<LokoLocation>() {
      @Override
      public LokoLocation call() throws Exception {
        // Queries without a cancellation signal and returns the cursor directly, without copying
        // it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is looked up by name and throws if the column is absent, so the
          // column order of SELECT * does not matter.
          final int _cursorIndexOfProviderGroupNameId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerGroupNameId");
          final int _cursorIndexOfProviderGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "providerGroupName");
          final int _cursorIndexOfProviderGroupRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "providerGroupRegion");
          final int _cursorIndexOfPracticeType = CursorUtil.getColumnIndexOrThrow(_cursor, "practiceType");
          final int _cursorIndexOfFacilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityId");
          final int _cursorIndexOfFacilityName = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityName");
          final int _cursorIndexOfHospitalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitalCode");
          final int _cursorIndexOfFacilityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityCode");
          final int _cursorIndexOfFacilityPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityPhoneNumber");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfAddressLine1 = CursorUtil.getColumnIndexOrThrow(_cursor, "addressLine1");
          final int _cursorIndexOfAddressLine2 = CursorUtil.getColumnIndexOrThrow(_cursor, "addressLine2");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfStateFull = CursorUtil.getColumnIndexOrThrow(_cursor, "stateFull");
          final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
          final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          final LokoLocation _result;
          // LIMIT 1 allows at most one row; moveToFirst returns false when nothing matched, which
          // leads to a null result.
          if(_cursor.moveToFirst()) {
            _result = new LokoLocation();
            // getInt, getDouble and getLong on a NULL column give zero, while getString gives
            // null, so only the string fields can come back null.
            _result.setProviderGroupNameId(_cursor.getInt(_cursorIndexOfProviderGroupNameId));
            _result.setProviderGroupName(_cursor.getString(_cursorIndexOfProviderGroupName));
            _result.setProviderGroupRegion(_cursor.getString(_cursorIndexOfProviderGroupRegion));
            _result.setPracticeType(_cursor.getString(_cursorIndexOfPracticeType));
            _result.setFacilityId(_cursor.getInt(_cursorIndexOfFacilityId));
            _result.setFacilityName(_cursor.getString(_cursorIndexOfFacilityName));
            _result.setHospitalCode(_cursor.getString(_cursorIndexOfHospitalCode));
            _result.setFacilityCode(_cursor.getString(_cursorIndexOfFacilityCode));
            _result.setFacilityPhoneNumber(_cursor.getString(_cursorIndexOfFacilityPhoneNumber));
            _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
            _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
            _result.setAddressLine1(_cursor.getString(_cursorIndexOfAddressLine1));
            _result.setAddressLine2(_cursor.getString(_cursorIndexOfAddressLine2));
            _result.setCity(_cursor.getString(_cursorIndexOfCity));
            _result.setState(_cursor.getString(_cursorIndexOfState));
            _result.setStateFull(_cursor.getString(_cursorIndexOfStateFull));
            _result.setCounty(_cursor.getString(_cursorIndexOfCounty));
            _result.setZip(_cursor.getString(_cursorIndexOfZip));
            _result.setSyncTime(_cursor.getLong(_cursorIndexOfSyncTime));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup throws.
          _cursor.close();
        }
      }

      // The pooled query is returned only when this callable is garbage collected. It is not
      // returned after each run, so a later subscription can run the same query again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<LokoLocation>> getLocations() {
    // Returns every location, sorted by providerGroupName.
    final String _sql = "SELECT * FROM location ORDER by providerGroupName";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passing the table name "location" makes RxRoom run the callable again and emit a fresh list
    // after each change to that table; false means the query does not run inside a transaction.
    return RxRoom.createObservable(__db, false, new String[]{"location"}, new Callable<List<LokoLocation>>() {
      @Override
      public List<LokoLocation> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProviderGroupNameId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerGroupNameId");
          final int _cursorIndexOfProviderGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "providerGroupName");
          final int _cursorIndexOfProviderGroupRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "providerGroupRegion");
          final int _cursorIndexOfPracticeType = CursorUtil.getColumnIndexOrThrow(_cursor, "practiceType");
          final int _cursorIndexOfFacilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityId");
          final int _cursorIndexOfFacilityName = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityName");
          final int _cursorIndexOfHospitalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitalCode");
          final int _cursorIndexOfFacilityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityCode");
          final int _cursorIndexOfFacilityPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityPhoneNumber");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfAddressLine1 = CursorUtil.getColumnIndexOrThrow(_cursor, "addressLine1");
          final int _cursorIndexOfAddressLine2 = CursorUtil.getColumnIndexOrThrow(_cursor, "addressLine2");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfStateFull = CursorUtil.getColumnIndexOrThrow(_cursor, "stateFull");
          final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
          final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          // Presizing to the cursor count avoids regrowing the list. An empty table gives an empty
          // list, never null.
          final List<LokoLocation> _result = new ArrayList<LokoLocation>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext both advances and reports
          // whether a row exists.
          while(_cursor.moveToNext()) {
            final LokoLocation _item;
            _item = new LokoLocation();
            _item.setProviderGroupNameId(_cursor.getInt(_cursorIndexOfProviderGroupNameId));
            _item.setProviderGroupName(_cursor.getString(_cursorIndexOfProviderGroupName));
            _item.setProviderGroupRegion(_cursor.getString(_cursorIndexOfProviderGroupRegion));
            _item.setPracticeType(_cursor.getString(_cursorIndexOfPracticeType));
            _item.setFacilityId(_cursor.getInt(_cursorIndexOfFacilityId));
            _item.setFacilityName(_cursor.getString(_cursorIndexOfFacilityName));
            _item.setHospitalCode(_cursor.getString(_cursorIndexOfHospitalCode));
            _item.setFacilityCode(_cursor.getString(_cursorIndexOfFacilityCode));
            _item.setFacilityPhoneNumber(_cursor.getString(_cursorIndexOfFacilityPhoneNumber));
            _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
            _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
            _item.setAddressLine1(_cursor.getString(_cursorIndexOfAddressLine1));
            _item.setAddressLine2(_cursor.getString(_cursorIndexOfAddressLine2));
            _item.setCity(_cursor.getString(_cursorIndexOfCity));
            _item.setState(_cursor.getString(_cursorIndexOfState));
            _item.setStateFull(_cursor.getString(_cursorIndexOfStateFull));
            _item.setCounty(_cursor.getString(_cursorIndexOfCounty));
            _item.setZip(_cursor.getString(_cursorIndexOfZip));
            _item.setSyncTime(_cursor.getLong(_cursorIndexOfSyncTime));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same deferred release as in getLocation: the query object stays alive for as long as the
        // Observable can run it again.
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<LokoRecent>> getRecents() {
    // Emits at most the five rows with the largest recentTime, newest first. With six rows timed 1
    // through 6, it emits 6, 5, 4, 3, 2.
    final String _sql = "SELECT * FROM recent ORDER by recentTime DESC LIMIT 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the recent table, so each saveRecent or deleteAllRecents leads to a new emission.
    return RxRoom.createObservable(__db, false, new String[]{"recent"}, new Callable<List<LokoRecent>>() {
      @Override
      public List<LokoRecent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFacilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityId");
          final int _cursorIndexOfProviderGroupNameId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerGroupNameId");
          final int _cursorIndexOfPracticeType = CursorUtil.getColumnIndexOrThrow(_cursor, "practiceType");
          final int _cursorIndexOfRecentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recentTime");
          final List<LokoRecent> _result = new ArrayList<LokoRecent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LokoRecent _item;
            final int _tmpFacilityId;
            _tmpFacilityId = _cursor.getInt(_cursorIndexOfFacilityId);
            final int _tmpProviderGroupNameId;
            _tmpProviderGroupNameId = _cursor.getInt(_cursorIndexOfProviderGroupNameId);
            final String _tmpPracticeType;
            _tmpPracticeType = _cursor.getString(_cursorIndexOfPracticeType);
            final long _tmpRecentTime;
            _tmpRecentTime = _cursor.getLong(_cursorIndexOfRecentTime);
            // LokoRecent is built through its constructor from the four values read above, not
            // through setters as LokoLocation is.
            _item = new LokoRecent(_tmpFacilityId,_tmpProviderGroupNameId,_tmpPracticeType,_tmpRecentTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void saveOrUpdateLocations(List<LokoLocation> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is bound and run through the replace-on-conflict location insert in list
      // order, so if two elements clash, the later one is the row that remains.
      __insertionAdapterOfLokoLocation.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable saveRecent(final LokoRecent recent) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // A single recent row goes through the replace-on-conflict insert, so saving a clashing
          // row again replaces the stored row and its recentTime.
          __insertionAdapterOfLokoRecent.insert(recent);
          __db.setTransactionSuccessful();
          // Completable.fromCallable needs a Callable, and Void can only be returned as null.
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void syncLocations(List<LokoLocation> locations, long beforeTime) {
    __db.beginTransaction();
    try {
      super.syncLocations(locations, beforeTime);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Observable<List<LokoLocation>> getLocations(String practiceType) {
    final String _sql = "SELECT * FROM location WHERE practiceType == ? ORDER by providerGroupName";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (practiceType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, practiceType);
    }
    // Like the unfiltered version, this query runs again on any change to the location table, even
    // changes to rows outside the filter.
    return RxRoom.createObservable(__db, false, new String[]{"location"}, new Callable<List<LokoLocation>>() {
      @Override
      public List<LokoLocation> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProviderGroupNameId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerGroupNameId");
          final int _cursorIndexOfProviderGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "providerGroupName");
          final int _cursorIndexOfProviderGroupRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "providerGroupRegion");
          final int _cursorIndexOfPracticeType = CursorUtil.getColumnIndexOrThrow(_cursor, "practiceType");
          final int _cursorIndexOfFacilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityId");
          final int _cursorIndexOfFacilityName = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityName");
          final int _cursorIndexOfHospitalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitalCode");
          final int _cursorIndexOfFacilityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityCode");
          final int _cursorIndexOfFacilityPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityPhoneNumber");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfAddressLine1 = CursorUtil.getColumnIndexOrThrow(_cursor, "addressLine1");
          final int _cursorIndexOfAddressLine2 = CursorUtil.getColumnIndexOrThrow(_cursor, "addressLine2");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfStateFull = CursorUtil.getColumnIndexOrThrow(_cursor, "stateFull");
          final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
          final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          // Rows come back already filtered by the query, so every matching row is mapped and none
          // are skipped here.
          final List<LokoLocation> _result = new ArrayList<LokoLocation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LokoLocation _item;
            _item = new LokoLocation();
            _item.setProviderGroupNameId(_cursor.getInt(_cursorIndexOfProviderGroupNameId));
            _item.setProviderGroupName(_cursor.getString(_cursorIndexOfProviderGroupName));
            _item.setProviderGroupRegion(_cursor.getString(_cursorIndexOfProviderGroupRegion));
            _item.setPracticeType(_cursor.getString(_cursorIndexOfPracticeType));
            _item.setFacilityId(_cursor.getInt(_cursorIndexOfFacilityId));
            _item.setFacilityName(_cursor.getString(_cursorIndexOfFacilityName));
            _item.setHospitalCode(_cursor.getString(_cursorIndexOfHospitalCode));
            _item.setFacilityCode(_cursor.getString(_cursorIndexOfFacilityCode));
            _item.setFacilityPhoneNumber(_cursor.getString(_cursorIndexOfFacilityPhoneNumber));
            _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
            _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
            _item.setAddressLine1(_cursor.getString(_cursorIndexOfAddressLine1));
            _item.setAddressLine2(_cursor.getString(_cursorIndexOfAddressLine2));
            _item.setCity(_cursor.getString(_cursorIndexOfCity));
            _item.setState(_cursor.getString(_cursorIndexOfState));
            _item.setStateFull(_cursor.getString(_cursorIndexOfStateFull));
            _item.setCounty(_cursor.getString(_cursorIndexOfCounty));
            _item.setZip(_cursor.getString(_cursorIndexOfZip));
            _item.setSyncTime(_cursor.getLong(_cursorIndexOfSyncTime));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<LokoLocation>> getLocations(double latitude, double longitude) {
    // Matches coordinates with exact floating-point equality. A stored 40.0 does not match an
    // argument of 40.00000001, so callers must pass the same double values that were saved.
    final String _sql = "SELECT * FROM location WHERE latitude == ? AND longitude == ? ORDER by providerGroupName";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Binds the doubles without a null check, because primitive arguments cannot be null.
    _statement.bindDouble(_argIndex, latitude);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, longitude);
    // Rows for other coordinates also trigger a new emission here, because invalidation is tracked
    // per table, not per row.
    return RxRoom.createObservable(__db, false, new String[]{"location"}, new Callable<List<LokoLocation>>() {
      @Override
      public List<LokoLocation> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProviderGroupNameId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerGroupNameId");
          final int _cursorIndexOfProviderGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "providerGroupName");
          final int _cursorIndexOfProviderGroupRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "providerGroupRegion");
          final int _cursorIndexOfPracticeType = CursorUtil.getColumnIndexOrThrow(_cursor, "practiceType");
          final int _cursorIndexOfFacilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityId");
          final int _cursorIndexOfFacilityName = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityName");
          final int _cursorIndexOfHospitalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitalCode");
          final int _cursorIndexOfFacilityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityCode");
          final int _cursorIndexOfFacilityPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityPhoneNumber");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfAddressLine1 = CursorUtil.getColumnIndexOrThrow(_cursor, "addressLine1");
          final int _cursorIndexOfAddressLine2 = CursorUtil.getColumnIndexOrThrow(_cursor, "addressLine2");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfStateFull = CursorUtil.getColumnIndexOrThrow(_cursor, "stateFull");
          final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
          final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          // The mapping below matches the other location readers. A change to the location columns
          // has to be made in all four readers and in the insert binding.
          final List<LokoLocation> _result = new ArrayList<LokoLocation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LokoLocation _item;
            _item = new LokoLocation();
            _item.setProviderGroupNameId(_cursor.getInt(_cursorIndexOfProviderGroupNameId));
            _item.setProviderGroupName(_cursor.getString(_cursorIndexOfProviderGroupName));
            _item.setProviderGroupRegion(_cursor.getString(_cursorIndexOfProviderGroupRegion));
            _item.setPracticeType(_cursor.getString(_cursorIndexOfPracticeType));
            _item.setFacilityId(_cursor.getInt(_cursorIndexOfFacilityId));
            _item.setFacilityName(_cursor.getString(_cursorIndexOfFacilityName));
            _item.setHospitalCode(_cursor.getString(_cursorIndexOfHospitalCode));
            _item.setFacilityCode(_cursor.getString(_cursorIndexOfFacilityCode));
            _item.setFacilityPhoneNumber(_cursor.getString(_cursorIndexOfFacilityPhoneNumber));
            _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
            _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
            _item.setAddressLine1(_cursor.getString(_cursorIndexOfAddressLine1));
            _item.setAddressLine2(_cursor.getString(_cursorIndexOfAddressLine2));
            _item.setCity(_cursor.getString(_cursorIndexOfCity));
            _item.setState(_cursor.getString(_cursorIndexOfState));
            _item.setStateFull(_cursor.getString(_cursorIndexOfStateFull));
            _item.setCounty(_cursor.getString(_cursorIndexOfCounty));
            _item.setZip(_cursor.getString(_cursorIndexOfZip));
            _item.setSyncTime(_cursor.getLong(_cursorIndexOfSyncTime));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
