/*
 * Runs a scripted edit session against the in-memory source. It stores a playlist feed with two
 * empty groups and opens the view model on it. It then sends one learning-unit pick for section 0
 * and one playlist pick for section 1 through a shared flow, saves, and prints the navigation
 * command and the stored playlists.
 */
package world.respect.shared.viewmodel.playlists.collections.edit

import io.ktor.http.Url
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import world.respect.datalayer.school.opds.InMemoryOpdsFeedDataSource
import world.respect.lib.opds.model.OpdsFeed
import world.respect.lib.opds.model.OpdsGroup
import world.respect.lib.opds.model.OpdsPublication
import world.respect.lib.opds.model.ReadiumLink
import world.respect.lib.opds.model.ReadiumMetadata
import world.respect.shared.navigation.NavResult
import world.respect.shared.viewmodel.learningunit.LearningUnitSelection

/** Plays the app's UI and pickers: edits a stored playlist and saves it. */
fun main() = runBlocking {
    val dataSource = InMemoryOpdsFeedDataSource()
    val url = Url("https://school.example/playlist/1")
    dataSource.store(listOf(OpdsFeed(listOf(ReadiumLink("$url", listOf("self"))), listOf(OpdsGroup(), OpdsGroup()))))
    val picked = MutableSharedFlow<NavResult>()
    val viewModel = PlaylistEditViewModel(dataSource, url, picked, this)
    // Suspending here lets the view model's coroutines run, so the load finishes and both result
    // collectors subscribe before anything is emitted. The shared flow has no replay, so earlier
    // emits would be lost.
    viewModel._saveAction.first { it != null }

    viewModel.onClickAddItem(0)
    val unit = OpdsPublication(ReadiumMetadata("Counting"), emptyList())
    picked.emit(NavResult(PlaylistEditViewModel.KEY_LEARNING_UNIT, LearningUnitSelection(unit)))

    viewModel.onClickAddPlaylist(1)
    picked.emit(NavResult(PlaylistEditViewModel.KEY_PLAYLIST, ReadiumLink("https://school.example/playlist/2", title = "Shapes")))

    viewModel._saveAction.value?.invoke()
    println("Navigation: ${viewModel._navCommandFlow.first()::class.simpleName}")
    println("Playlists: ${dataSource.getPlaylistsAsFlow(Url("https://school.example/")).first()}")
    // The result collectors never finish, so runBlocking would not return without this.
    coroutineContext.cancelChildren()
}
