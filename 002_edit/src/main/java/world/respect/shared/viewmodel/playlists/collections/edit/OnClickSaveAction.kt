/*
 * Function object that forwards each invocation to the view model's onClickSave.
 */
package world.respect.shared.viewmodel.playlists.collections.edit

internal class OnClickSaveAction(private val receiver: PlaylistEditViewModel): () -> Unit {
    override fun invoke() {
        receiver.onClickSave()
    }
}
