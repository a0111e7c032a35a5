/*
 * Publication entry holding its metadata and its list of links.
 */
package world.respect.lib.opds.model

data class OpdsPublication(
    val metadata: ReadiumMetadata,
    val links: List<ReadiumLink>,
)
