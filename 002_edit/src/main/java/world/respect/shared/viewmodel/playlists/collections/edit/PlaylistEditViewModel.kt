/*
 * Loads one feed into UI state, applies picked learning units and playlists from navigation
 * results, and writes the edited feed back on save. Init starts three coroutines in the given
 * scope. One waits for the feed and then publishes the save action, so a non-null save action
 * signals that loading is done. The other two route results by key to collectors that use the
 * pending section indices set by the onClickAdd methods.
 */
package world.respect.shared.viewmodel.playlists.collections.edit

import io.ktor.http.Url
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow.DROP_OLDEST
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import world.respect.datalayer.school.opds.OpdsFeedDataSource
import world.respect.lib.dataloadstate.DataLoadParams
import world.respect.lib.dataloadstate.DataReadyState
import world.respect.lib.opds.model.OpdsFeed
import world.respect.shared.navigation.NavCommand
import world.respect.shared.navigation.NavResult

data class PlaylistEditUiState(
    val feed: OpdsFeed? = null,
)

class PlaylistEditViewModel(
    private val dataSource: OpdsFeedDataSource,
    url: Url,
    navResults: Flow<NavResult>,
    private val scope: CoroutineScope,
) {

    internal val _uiState = MutableStateFlow(PlaylistEditUiState())

    /**
     * A single replayed slot with drop-oldest makes tryEmit always succeed, and a collector that
     * subscribes later still sees the last command.
     */
    internal val _navCommandFlow = MutableSharedFlow<NavCommand>(1, onBufferOverflow = DROP_OLDEST)

    internal val _saveAction = MutableStateFlow<(() -> Unit)?>(null)

    internal var pendingAddItemSectionIndex: Int? = null

    internal var pendingAddPlaylistSectionIndex: Int? = null

    init {
        scope.launch {
            val state = dataSource.getByUrlAsFlow(url, DataLoadParams()).first(IsDataReadyLambda())
            // The cast needs the predicate to pass only ready states; any other state throws
            // ClassCastException.
            _uiState.value = PlaylistEditUiState((state as DataReadyState).data)
            restoreAppBarState()
        }
        scope.launch {
            navResults.filter { it.key == KEY_LEARNING_UNIT }.collect(AddItemCollector(this@PlaylistEditViewModel))
        }
        scope.launch {
            navResults.filter { it.key == KEY_PLAYLIST }.collect(AddPlaylistCollector(this@PlaylistEditViewModel))
        }
    }

    fun onClickAddItem(sectionIndex: Int) {
        pendingAddItemSectionIndex = sectionIndex
    }

    fun onClickAddPlaylist(sectionIndex: Int) {
        pendingAddPlaylistSectionIndex = sectionIndex
    }

    fun restoreAppBarState() {
        _saveAction.value = OnClickSaveAction(this)
    }

    fun onClickSave() {
        // The feed is read before launching, so the save writes it as it is at click time. If the
        // feed is not yet loaded, nothing is stored, but the screen still pops up.
        val feed = _uiState.value.feed
        scope.launch {
            dataSource.store(listOfNotNull(feed))
            _navCommandFlow.tryEmit(NavCommand.PopUp())
        }
    }

    companion object {
        const val KEY_LEARNING_UNIT = "learningUnit"
        const val KEY_PLAYLIST = "playlist"
    }
}
