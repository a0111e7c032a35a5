/*
 * Load result with no data, usable for any type through Nothing.
 */
package world.respect.lib.dataloadstate

data object NoDataLoadedState : DataLoadState<Nothing>()
