/*
 * Publication metadata; here it carries only the title.
 */
package world.respect.lib.opds.model

data class ReadiumMetadata(
    val title: String,
)
