/*
 * OPDS feed holding its links plus optional groups of navigation or publications.
 */
package world.respect.lib.opds.model

data class OpdsFeed(
    val links: List<ReadiumLink>,
    val groups: List<OpdsGroup>? = null,
)
