/*
 * Drives a full edit session on a feed that is stored only after the view model opens. It makes
 * two learning-unit picks into section 0, two playlist picks of different shapes into section 1
 * with one rejected link between them, and then saves. It checks the resulting groups, the stored
 * feed and the pop-up command, and that a later result without a new click changes nothing.
 */
package world.respect.shared.viewmodel.playlists.collections.edit

import io.ktor.http.Url
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import world.respect.datalayer.school.opds.InMemoryOpdsFeedDataSource
import world.respect.lib.dataloadstate.DataLoadParams
import world.respect.lib.dataloadstate.DataReadyState
import world.respect.lib.opds.model.OpdsFeed
import world.respect.lib.opds.model.OpdsGroup
import world.respect.lib.opds.model.OpdsPublication
import world.respect.lib.opds.model.ReadiumLink
import world.respect.lib.opds.model.ReadiumMetadata
import world.respect.shared.navigation.NavCommand
import world.respect.shared.navigation.NavResult
import world.respect.shared.viewmodel.learningunit.LearningUnitSelection
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs

class PlaylistEditViewModelTest {

    @Test
    fun givenFeedStoredAfterOpening_whenPickedThenSaved_thenAppendedStoredAndPoppedUp() = runBlocking {
        val url = Url("https://school.example/playlist/1")
        val dataSource = InMemoryOpdsFeedDataSource()
        val results = MutableSharedFlow<NavResult>()
        val viewModel = PlaylistEditViewModel(dataSource, url, results, this)
        // Lets the init coroutines start and wait on an empty source, so the load has to come from
        // the later store.
        yield()
        val feed = OpdsFeed(listOf(ReadiumLink("$url", listOf("self"))), listOf(OpdsGroup(), OpdsGroup()))
        dataSource.store(listOf(feed))
        val unit = OpdsPublication(ReadiumMetadata("Counting"), emptyList())
        val shapes = ReadiumLink("$url/2", listOf("self"))
        val colours = ReadiumLink("$url/3", title = "Colours")
        // emit returns once the result is handled
        withTimeout(5_000) {
            viewModel._saveAction.first { it != null }
            viewModel.onClickAddItem(0)
            results.emit(NavResult("learningUnit", LearningUnitSelection(unit)))
            viewModel.onClickAddItem(0)
            // A list of selections is accepted as well; the assertion below expects the unit to be
            // appended a second time.
            results.emit(NavResult("learningUnit", listOf(LearningUnitSelection(unit))))
            viewModel.onClickAddPlaylist(1)
            // A publication result is expected to turn into its self link, typed as an OPDS feed
            // and titled from the metadata; the .png link ahead of it is passed over.
            results.emit(NavResult("playlist", OpdsPublication(ReadiumMetadata("Shapes"), listOf(ReadiumLink("$url.png"), shapes))))
            viewModel.onClickAddPlaylist(1)
            // Called directly, so the IllegalStateException for this bare untitled link reaches
            // assertFailsWith instead of the collecting coroutine.
            assertFailsWith<IllegalStateException> { AddPlaylistCollector(viewModel).emit(NavResult("playlist", ReadiumLink("$url/4"))) }
            viewModel.onClickAddPlaylist(1)
            results.emit(NavResult("playlist", colours))
            val groups = viewModel._uiState.value.feed!!.groups!!
            assertEquals(listOf(unit, unit), groups[0].publications)
            assertEquals(listOf(shapes.copy(type = "application/opds+json", title = "Shapes"), colours), groups[1].navigation)

            viewModel._saveAction.value!!()
            assertIs<NavCommand.PopUp>(viewModel._navCommandFlow.first())
            // The self href is unchanged, so the save replaces the stored feed under the same key.
            assertEquals(DataReadyState(feed.copy(groups = groups)), dataSource.getByUrl(url, DataLoadParams()))
            results.emit(NavResult("learningUnit", LearningUnitSelection(unit)))
            assertEquals(groups, viewModel._uiState.value.feed!!.groups)
        }
        // Ends the collectors, which would otherwise keep runBlocking from returning.
        coroutineContext.cancelChildren()
    }
}
