/*
 * Link with a target href plus an optional rel list, type and title.
 */
package world.respect.lib.opds.model

data class ReadiumLink(
    val href: String,
    val rel: List<String>? = null,
    val type: String? = null,
    val title: String? = null,
)
