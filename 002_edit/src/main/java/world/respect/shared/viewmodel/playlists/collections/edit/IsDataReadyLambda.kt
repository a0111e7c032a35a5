/*
 * Suspend predicate over a feed's load state that returns true only when the state is a
 * DataReadyState.
 */
package world.respect.shared.viewmodel.playlists.collections.edit

import world.respect.lib.dataloadstate.DataLoadState
import world.respect.lib.dataloadstate.DataReadyState
import world.respect.lib.opds.model.OpdsFeed

internal class IsDataReadyLambda: suspend (DataLoadState<OpdsFeed>) -> Boolean {
    override suspend fun invoke(state: DataLoadState<OpdsFeed>): Boolean {
        return state is DataReadyState
    }
}
