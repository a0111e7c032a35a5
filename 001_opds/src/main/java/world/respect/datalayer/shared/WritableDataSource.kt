/*
 * Contract for data sources that accept a batch of items to store.
 */
package world.respect.datalayer.shared

interface WritableDataSource<T> {

    suspend fun store(list: List<T>)
}
