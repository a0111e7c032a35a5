/*
 * Options object passed to data source reads; it holds no values.
 */
package world.respect.lib.dataloadstate

class DataLoadParams
