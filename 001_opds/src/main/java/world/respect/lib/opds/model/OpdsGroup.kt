/*
 * Feed section with optional navigation links and an optional publications list.
 */
package world.respect.lib.opds.model

data class OpdsGroup(
    val navigation: List<ReadiumLink>? = null,
    val publications: List<OpdsPublication>? = null,
)
