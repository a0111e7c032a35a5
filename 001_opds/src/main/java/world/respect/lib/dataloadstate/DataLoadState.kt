/*
 * Sealed root of load results; subclasses tell whether data is present.
 */
package world.respect.lib.dataloadstate

sealed class DataLoadState<out T>
