/*
 * Result handed back from another screen, tagged with a key string.
 */
package world.respect.shared.navigation

data class NavResult(
    val key: String,
    val result: Any?,
)
