/*
 * Adds a link to another playlist to the navigation list of one section of the playlist feed under
 * edit. The pending section index is taken and cleared, and the result becomes a titled
 * ReadiumLink. Once the feed has loaded, the link is appended and the app bar is restored. A
 * missing index pops the screen instead.
 */
package world.respect.shared.viewmodel.playlists.collections.edit

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

import world.respect.lib.opds.model.OpdsPublication
import world.respect.lib.opds.model.ReadiumLink
import world.respect.shared.navigation.NavCommand
import world.respect.shared.navigation.NavResult

internal class AddPlaylistCollector(private val viewModel: PlaylistEditViewModel) : FlowCollector<NavResult> {
    override suspend fun emit(result: NavResult) {
        val sectionIndex = viewModel.pendingAddPlaylistSectionIndex ?: run {
            viewModel._navCommandFlow.tryEmit(NavCommand.PopUp())
            return
        }
        viewModel.pendingAddPlaylistSectionIndex = null

        val navLink: ReadiumLink = when (val data = result.result) {
            is OpdsPublication -> {
                // Prefers a link whose rel includes "self", else the first link; if there are no
                // links at all, the href check below fails.
                val link = data.links.firstOrNull { it.rel?.contains("self") == true }
                    ?: data.links.firstOrNull()
                // The publication's title is used when it is not blank, else the chosen link's
                // title; the require below rejects the link if both are blank.
                ReadiumLink(
                    href = link?.href ?: error("No href for playlist"),
                    rel = listOf("self"),
                    type = "application/opds+json",
                    title = data.metadata.title.toString().takeIf { it.isNotBlank() }
                        ?: link?.title,
                )
            }
            is ReadiumLink -> data.also {
                // A ReadiumLink result is passed on unchanged but must already carry a non-blank
                // title.
                it.title?.takeIf { t -> t.isNotBlank() }
                    ?: error("ReadiumLink result has no title")
            }
            else -> error("Expected OpdsPublication or ReadiumLink but got: ${result.result}")
        }

        require(!navLink.title.isNullOrBlank()) { "Playlist navigation must have a title" }

        // Wait until the feed has been loaded before modifying it
        viewModel._uiState.first { it.feed != null }

        viewModel._uiState.update { prev ->
            val feed = prev.feed
            val groups = feed?.groups?.toMutableList() ?: mutableListOf()
            val section = groups.getOrNull(sectionIndex) ?: error("No section at index $sectionIndex")
            groups[sectionIndex] = section.copy(
                navigation = (section.navigation ?: emptyList()) + navLink
            )
            prev.copy(feed = feed?.copy(groups = groups))
        }

        viewModel.restoreAppBarState()
    }
}
