/*
 * Backs a Room database with two tables, location and recent, both keyed on the composite
 * (providerGroupNameId, facilityId, practiceType). createOpenHelper hands the open helper a
 * delegate that creates the tables on a fresh database, drops them on destructive migration, and
 * checks the on-disk schema against the expected columns before use. On open, the delegate records
 * the database and starts the invalidation tracker, which watches both tables. clearAllTables
 * empties both tables in one transaction, then checkpoints and vacuums the file. getDoa lazily
 * builds one DAO bound to this database and reuses it.
 */
package com.ixlato.lib.loko.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class LokoDb_Impl extends LokoDb {
  /**
   * Volatile so that the unlocked first read in getDoa sees a fully built DAO published by another
   * thread; it is only written inside the synchronized block.
   */
  private volatile LokoDao _lokoDao;

  @Override
  public void clearAllTables() {
    // The deletes run synchronously on the calling thread, so a main-thread call is rejected
    // before any database work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction: if either throws, setTransactionSuccessful is skipped
      // and endTransaction rolls back, so neither table is left half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `location`");
      _db.execSQL("DELETE FROM `recent`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction has ended so the deletions are committed; a full WAL checkpoint
      // copies them into the main file, and the cursor is closed at once because only the side
      // effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an enclosing
      // transaction opened by the caller is still active.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps stay empty and the tracker watches
    // only the two named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "location","recent");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 5 is the schema version. The hash that follows the delegate must equal the one written into
    // room_master_table in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // practiceType, the two ids, latitude, longitude and syncTime are NOT NULL; every other
        // text column may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location` (`providerGroupNameId` INTEGER NOT NULL, `providerGroupName` TEXT, `providerGroupRegion` TEXT, `practiceType` TEXT NOT NULL, `facilityId` INTEGER NOT NULL, `facilityName` TEXT, `hospitalCode` TEXT, `facilityCode` TEXT, `facilityPhoneNumber` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `addressLine1` TEXT, `addressLine2` TEXT, `city` TEXT, `state` TEXT, `stateFull` TEXT, `county` TEXT, `zip` TEXT, `syncTime` INTEGER NOT NULL, PRIMARY KEY(`providerGroupNameId`, `facilityId`, `practiceType`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent` (`facilityId` INTEGER NOT NULL, `providerGroupNameId` INTEGER NOT NULL, `practiceType` TEXT NOT NULL, `recentTime` INTEGER NOT NULL, PRIMARY KEY(`providerGroupNameId`, `facilityId`, `practiceType`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so running this again overwrites
        // the hash rather than adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '863733eba9257b1037f2707f519fd890')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `location`");
        _db.execSQL("DROP TABLE IF EXISTS `recent`");
        // mCallbacks is null when no callbacks were registered; otherwise each one is told about
        // the destructive migration after both tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first so the tracker and the callbacks that follow can reach the open
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before any migration step runs, so the migrations work on the
        // bare tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The third argument marks NOT NULL and the fourth is the column's position in the primary
        // key, 0 for columns outside it; for example practiceType is 3 and facilityId is 2,
        // matching PRIMARY KEY(providerGroupNameId, facilityId, practiceType).
        final HashMap<String, TableInfo.Column> _columnsLocation = new HashMap<String, TableInfo.Column>(19);
        _columnsLocation.put("providerGroupNameId", new TableInfo.Column("providerGroupNameId", "INTEGER", true, 1, null, 1));
        _columnsLocation.put("providerGroupName", new TableInfo.Column("providerGroupName", "TEXT", false, 0, null, 1));
        _columnsLocation.put("providerGroupRegion", new TableInfo.Column("providerGroupRegion", "TEXT", false, 0, null, 1));
        _columnsLocation.put("practiceType", new TableInfo.Column("practiceType", "TEXT", true, 3, null, 1));
        _columnsLocation.put("facilityId", new TableInfo.Column("facilityId", "INTEGER", true, 2, null, 1));
        _columnsLocation.put("facilityName", new TableInfo.Column("facilityName", "TEXT", false, 0, null, 1));
        _columnsLocation.put("hospitalCode", new TableInfo.Column("hospitalCode", "TEXT", false, 0, null, 1));
        _columnsLocation.put("facilityCode", new TableInfo.Column("facilityCode", "TEXT", false, 0, null, 1));
        _columnsLocation.put("facilityPhoneNumber", new TableInfo.Column("facilityPhoneNumber", "TEXT", false, 0, null, 1));
        _columnsLocation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsLocation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsLocation.put("addressLine1", new TableInfo.Column("addressLine1", "TEXT", false, 0, null, 1));
        _columnsLocation.put("addressLine2", new TableInfo.Column("addressLine2", "TEXT", false, 0, null, 1));
        _columnsLocation.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
        _columnsLocation.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, 1));
        _columnsLocation.put("stateFull", new TableInfo.Column("stateFull", "TEXT", false, 0, null, 1));
        _columnsLocation.put("county", new TableInfo.Column("county", "TEXT", false, 0, null, 1));
        _columnsLocation.put("zip", new TableInfo.Column("zip", "TEXT", false, 0, null, 1));
        _columnsLocation.put("syncTime", new TableInfo.Column("syncTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocation = new TableInfo("location", _columnsLocation, _foreignKeysLocation, _indicesLocation);
        // Reads the real table schema from the database; any difference in a column's type,
        // nullability or key position, or in foreign keys or indices, fails validation with both
        // descriptions in the message.
        final TableInfo _existingLocation = TableInfo.read(_db, "location");
        if (!_infoLocation.equals(_existingLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "location(com.ixlato.lib.loko.db.LokoLocation).\n"
                  + " Expected:\n" + _infoLocation + "\n"
                  + " Found:\n" + _existingLocation);
        }
        final HashMap<String, TableInfo.Column> _columnsRecent = new HashMap<String, TableInfo.Column>(4);
        _columnsRecent.put("facilityId", new TableInfo.Column("facilityId", "INTEGER", true, 2, null, 1));
        _columnsRecent.put("providerGroupNameId", new TableInfo.Column("providerGroupNameId", "INTEGER", true, 1, null, 1));
        _columnsRecent.put("practiceType", new TableInfo.Column("practiceType", "TEXT", true, 3, null, 1));
        _columnsRecent.put("recentTime", new TableInfo.Column("recentTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecent = new TableInfo("recent", _columnsRecent, _foreignKeysRecent, _indicesRecent);
        final TableInfo _existingRecent = TableInfo.read(_db, "recent");
        if (!_infoRecent.equals(_existingRecent)) {
          return new RoomOpenHelper.ValidationResult(false, "recent(com.ixlato.lib.loko.db.LokoRecent).\n"
                  + " Expected:\n" + _infoRecent + "\n"
                  + " Found:\n" + _existingRecent);
        }
        // Reached only when both tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "863733eba9257b1037f2707f519fd890", "4f082bf0721a651c652711c7a264822d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The helper is built by whatever factory the configuration carries, using the database name
    // and the callback defined above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public LokoDao getDoa() {
    // Double-checked locking: the common path returns without taking the lock, and the second null
    // check under the lock stops two threads from each creating a DAO.
    if (_lokoDao != null) {
      return _lokoDao;
    } else {
      synchronized(this) {
        if(_lokoDao == null) {
          _lokoDao = new LokoDao_Impl(this);
        }
        return _lokoDao;
      }
    }
  }
}
