/*
 * Appends publications picked on a learning-unit selection screen to one section of the playlist
 * feed under edit. It takes and clears the pending section index, turns the result into
 * publications, waits for the feed to load, then appends them and restores the app bar.
 */
package world.respect.shared.viewmodel.playlists.collections.edit

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

import world.respect.shared.navigation.NavCommand
import world.respect.shared.navigation.NavResult
import world.respect.shared.viewmodel.learningunit.LearningUnitSelection

internal class AddItemCollector(private val viewModel: PlaylistEditViewModel) : FlowCollector<NavResult> {
    override suspend fun emit(result: NavResult) {
        // No pending index means no add was requested, so the screen is popped and the result is
        // dropped.
        val sectionIndex = viewModel.pendingAddItemSectionIndex ?: run {
            viewModel._navCommandFlow.tryEmit(NavCommand.PopUp())
            return
        }
        viewModel.pendingAddItemSectionIndex = null

        val publications = when (val r = result.result) {
            is LearningUnitSelection -> listOf(r.selectedPublication)
            is List<*> -> r.filterIsInstance<LearningUnitSelection>().map { it.selectedPublication }
            else -> error("Expected LearningUnitSelection or List but got: ${result.result}")
        }

        // Wait until the feed has been loaded before modifying it
        viewModel._uiState.first { it.feed != null }

        viewModel._uiState.update { prev ->
            val feed = prev.feed
            val groups = feed?.groups?.toMutableList() ?: mutableListOf()
            val section = groups.getOrNull(sectionIndex) ?: error("No section at index $sectionIndex")
            // New publications go after the existing ones; for example, a section with 2
            // publications and a 3-item selection ends up with 5.
            groups[sectionIndex] = section.copy(
                publications = (section.publications ?: emptyList()) + publications
            )
            prev.copy(feed = feed?.copy(groups = groups))
        }

        viewModel.restoreAppBarState()
    }
}
