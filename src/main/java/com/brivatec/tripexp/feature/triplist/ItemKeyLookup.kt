/*
 * Maps a list index to its item's key through the given function.
 */
package com.brivatec.tripexp.feature.triplist

class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
): (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
