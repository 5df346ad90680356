/*
 * Null-tolerant helpers for collections, maps and arrays, where a null argument counts as size 0
 * and as empty. indexOfIdentity and haveSameElements build on collectionSize. The two forEach
 * helpers walk a set or map through a callback that can stop the walk early. The factories pick
 * ArraySet or ArrayMap on API 23 and later and the java.util hash classes below that, and the
 * empty variants call them with capacity 0.
 */
package com.bravavik.android.util2

import android.os.Build
import android.util.ArrayMap
import android.util.ArraySet
import java.util.HashMap
import java.util.HashSet

object CollectionUtils {
    /**
     * Returns 0 for null, so the result can serve as a loop bound without a null check; the array
     * variants below follow the same rule.
     */
    fun collectionSize(c: Collection<*>?): Int {
        return c?.size ?: 0
    }

    fun mapSize(m: Map<*, *>?): Int {
        return m?.size ?: 0
    }

    fun longArrayLength(array: LongArray?): Int {
        return array?.size ?: 0
    }

    fun doubleArrayLength(array: DoubleArray?): Int {
        return array?.size ?: 0
    }

    fun shortArrayLength(array: ShortArray?): Int {
        return array?.size ?: 0
    }

    fun charArrayLength(array: CharArray?): Int {
        return array?.size ?: 0
    }

    fun booleanArrayLength(array: BooleanArray?): Int {
        return array?.size ?: 0
    }

    fun objectArrayLength(array: Array<Any?>?): Int {
        return array?.size ?: 0
    }
    fun byteArrayLength(array: ByteArray?): Int {
        return array?.size ?: 0
    }
    fun intArrayLength(array: IntArray?): Int {
        return array?.size ?: 0
    }
    fun floatArrayLength(array: FloatArray?): Int {
        return array?.size ?: 0
    }

    /**
     * Null and a collection with no elements give the same answer; the map and array checks below
     * do likewise.
     */
    fun isCollectionEmpty(c: Collection<*>?): Boolean {
        return c == null || c.isEmpty()
    }

    fun isMapEmpty(m: Map<*, *>?): Boolean {
        return m == null || m.isEmpty()
    }

    fun isLongArrayEmpty(array: LongArray?): Boolean {
        return array == null || array.isEmpty()
    }
    fun isIntArrayEmpty(array: IntArray?): Boolean {
        return array == null || array.isEmpty()
    }
    fun isByteArrayEmpty(array: ByteArray?): Boolean {
        return array == null || array.isEmpty()
    }
    fun isDoubleArrayEmpty(array: DoubleArray?): Boolean {
        return array == null || array.isEmpty()
    }

    fun isShortArrayEmpty(array: ShortArray?): Boolean {
        return array == null || array.isEmpty()
    }

    fun isCharArrayEmpty(array: CharArray?): Boolean {
        return array == null || array.isEmpty()
    }

    fun isBooleanArrayEmpty(array: BooleanArray?): Boolean {
        return array == null || array.isEmpty()
    }

    fun isFloatArrayEmpty(array: FloatArray?): Boolean {
        return array == null || array.isEmpty()
    }

    fun isObjectArrayEmpty(array: Array<Any?>?): Boolean {
        return array == null || array.isEmpty()
    }

    /**
     * Visits items in the set's iteration order and stops at the first item for which the callback
     * returns true; a null or empty set never invokes the callback.
     */
    fun <V> forEachSet(set: Set<V>?, callBack: SetCallback<V>) {
        if (set == null || set.isEmpty()) {
            return
        }
        for (item in set) {
            if (callBack.onItem(item)) {
                break
            }
        }
    }

    /**
     * Same early-exit rule as forEachSet, applied to each key-value pair in the map's iteration
     * order.
     */
    fun <K, V> forEachMap(map: Map<K, V>?, callBack: MapCallback<K, V>) {
        if (map == null || map.isEmpty()) {
            return
        }
        for ((key, value) in map) {

            if (callBack.onEntry(key, value)) {
                break
            }
        }
    }


    /**
     * ArraySet exists from API 23 (M), hence the SDK check; capacity is only an initial size hint,
     * and both branches return a mutable set typed as Set.
     */
    fun <V> createSet(capacity: Int): Set<V>? {

            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ArraySet(capacity)
            } else HashSet(capacity)


    }

    fun <V> createEmptySet(): Set<V>? {
        return createSet(0)
    }

    fun <K, V> createMap(capacity: Int): Map<K, V>? {

            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ArrayMap(capacity)
            } else HashMap(capacity)

    }

    fun <K, V> createEmptyMap(): Map<K, V>? {
        return createMap(0)
    }

    /**
     * Returning true from onItem stops forEachSet; false moves to the next item.
     */
    interface SetCallback<V> {
        fun onItem(item: V): Boolean
    }

    interface MapCallback<K, V> {
        fun onEntry(key: K, value: V): Boolean
    }

    /**
     * Compares by reference (===), not equals, so an equal but distinct object is not found;
     * returns the first matching index, or -1.
     */
    fun indexOfIdentity(l: List<*>, o: Any): Int {
        val size = collectionSize(l)
        for (i in 0 until size) {
            if (l[i] === o) {
                return i
            }
        }
        return -1
    }

    /**
     * True when both have the same size and each element of c1 is contained in c2, so [x, y] and
     * [y, x] give true; the same instance and two empty collections return true early.
     */
    fun haveSameElements(c1: Collection<*>, c2: Collection<*>): Boolean {
        if (c1 === c2) {
            return true
        }
        val size: Int = collectionSize(c1)
        if (size != collectionSize(c2)) {
            return false
        }
        if (size == 0) {
            return true
        }
        for (item1 in c1) {
            if (!c2.contains(item1)) {
                return false
            }
        }
        return true
    }
}
