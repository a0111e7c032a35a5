/*
 * Load result that carries the loaded data as its value.
 */
package world.respect.lib.dataloadstate

data class DataReadyState<out T>(
    val data: T,
) : DataLoadState<T>()
