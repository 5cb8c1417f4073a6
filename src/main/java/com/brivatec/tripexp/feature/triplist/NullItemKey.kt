/*
 * A key function that ignores its argument and always returns null.
 */
package com.brivatec.tripexp.feature.triplist

object NullItemKey: (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
