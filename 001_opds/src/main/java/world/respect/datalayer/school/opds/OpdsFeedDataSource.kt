/*
 * Defines how OPDS feeds are read by URL, either as one load state or a stream of them, deleted by
 * URL, and gathered as a school's playlists, with writing inherited from the writable supertype.
 */
package world.respect.datalayer.school.opds

import io.ktor.http.Url
import kotlinx.coroutines.flow.Flow
import world.respect.datalayer.shared.WritableDataSource
import world.respect.lib.dataloadstate.DataLoadParams
import world.respect.lib.dataloadstate.DataLoadState
import world.respect.lib.opds.model.OpdsFeed

interface OpdsFeedDataSource: WritableDataSource<OpdsFeed> {

    /**
     * Emits successive load states, whereas getByUrl suspends for a single one.
     */
    fun getByUrlAsFlow(
        url: Url,
        params: DataLoadParams,
    ): Flow<DataLoadState<OpdsFeed>>

    suspend fun getByUrl(
        url: Url,
        params: DataLoadParams,
    ): DataLoadState<OpdsFeed>

    suspend fun deleteByUrl(url: Url)

    fun getPlaylistsAsFlow(
        schoolUrl: Url
    ): Flow<DataLoadState<List<OpdsFeed>>>

    companion object {
        const val PLAYLIST_ENDPOINT_NAME = "playlist"
    }



}
