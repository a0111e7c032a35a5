/*
 * Holds OPDS feeds in one state-flow map keyed by each feed's self-link href, and every read maps
 * that flow, so readers see later stores and deletes. Lookups match the URL's string form exactly.
 */
package world.respect.datalayer.school.opds

import io.ktor.http.Url
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import world.respect.datalayer.school.opds.OpdsFeedDataSource.Companion.PLAYLIST_ENDPOINT_NAME
import world.respect.lib.dataloadstate.DataLoadParams
import world.respect.lib.dataloadstate.DataReadyState
import world.respect.lib.dataloadstate.NoDataLoadedState
import world.respect.lib.opds.model.OpdsFeed

class InMemoryOpdsFeedDataSource : OpdsFeedDataSource {

    private val feeds = MutableStateFlow(emptyMap<String, OpdsFeed>())

    override suspend fun store(list: List<OpdsFeed>) {
        // Throws if a feed has no link whose rel includes "self", and a null rel counts as none. A
        // later feed with the same self href replaces both earlier ones in the list and any stored
        // entry.
        feeds.update { it + list.associateBy { feed -> feed.links.first { "self" in it.rel.orEmpty() }.href } }
    }

    override fun getByUrlAsFlow(url: Url, params: DataLoadParams) = feeds.map { stored ->
        stored[url.toString()]?.let { DataReadyState(it) } ?: NoDataLoadedState
    }

    override suspend fun getByUrl(url: Url, params: DataLoadParams) = getByUrlAsFlow(url, params).first()

    override suspend fun deleteByUrl(url: Url) {
        feeds.update { it - url.toString() }
    }

    override fun getPlaylistsAsFlow(schoolUrl: Url) = feeds.map { stored ->
        val prefix = schoolUrl.toString().removeSuffix("/") + "/$PLAYLIST_ENDPOINT_NAME/"
        DataReadyState(stored.filterKeys { it.startsWith(prefix) }.values.toList())
    }
}
