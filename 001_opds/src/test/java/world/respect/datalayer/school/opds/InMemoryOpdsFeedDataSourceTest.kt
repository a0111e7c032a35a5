/*
 * Checks that stored feeds are keyed by their self link, and that playlist listing keeps only one
 * school's playlist paths and follows deletes.
 */
package world.respect.datalayer.school.opds

import io.ktor.http.Url
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import world.respect.lib.dataloadstate.DataReadyState
import world.respect.lib.opds.model.OpdsFeed
import world.respect.lib.opds.model.ReadiumLink
import kotlin.test.Test
import kotlin.test.assertEquals

class InMemoryOpdsFeedDataSourceTest {

    /**
     * The non-self link comes first, so the key has to come from the rel search rather than from
     * position.
     */
    private fun feed(href: String) = OpdsFeed(listOf(ReadiumLink("$href.png"), ReadiumLink(href, listOf("self"))))

    @Test
    fun givenFeedsOfSeveralPaths_whenListedThenDeleted_thenOnlySchoolPlaylistsKeyedBySelfLink() = runBlocking {
        val dataSource = InMemoryOpdsFeedDataSource()
        val playlist = feed("https://school.example/playlist/1")
        dataSource.store(listOf(playlist, feed("https://school.example/units/1"), feed("https://other.example/playlist/1")))
        val playlists = dataSource.getPlaylistsAsFlow(Url("https://school.example/"))
        assertEquals(DataReadyState(listOf(playlist)), playlists.first())
        dataSource.deleteByUrl(Url("https://school.example/playlist/1"))
        // The same mapped flow, collected again, reflects the delete.
        assertEquals(DataReadyState(emptyList()), playlists.first())
    }
}
