/*
 * Repository that forwards media item calls to the Room DAO, taking the database from
 * DhMediaLibSingleton when it is constructed. Only the upload query adds logic of its own, and
 * deleteAll is not forwarded.
 */
package com.ixlato.lib.medialibrary.models.db

import com.ixlato.lib.medialibrary.DhMediaLibSingleton

class DhMediaLibItemRepository : IDhMediaLibItemRepository {

    val db: DhMediaLibDatabase = DhMediaLibSingleton.getInstance().db
    private val mediaLibDao = db.dhMediaDao

    /**
     * Each call returns the DAO's Completable or Observable unchanged, so callers pick the
     * schedulers.
     */
    override fun deleteByLocalId(localId: String) = mediaLibDao.deleteByLocalId(localId)

    override fun saveByLocalId(mediaItem: DhMediaLibItemDb) = mediaLibDao.saveByLocalId(mediaItem)

    override fun getMediaItems() = mediaLibDao.getMediaItems()

    override fun getMediaItemsToCompress() = mediaLibDao.getMediaItemsToCompress()

    /** Only compressed rows: a video waits for the compressor before it is uploaded. */
    override fun getMediaItemsToUpload() = mediaLibDao.getMediaItemsToUpload().map { items -> items.filter { it.isCompressed } }
}
