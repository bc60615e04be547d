@file:JvmName("CollectionsKt")

package kotlin.collections

import kotlin.ranges.IntRange
import kotlin.sequences.Sequence

/**
 * Returns a [Sequence] containing all elements of the original collection.
 */
public fun <T> Iterable<T>.asSequence(): Sequence<T> = CollectionsKt___CollectionsKt.asSequence(this)
public operator fun <T> Iterable<T>.contains(element: T): Boolean = CollectionsKt___CollectionsKt.contains(this, element)
public val Collection<*>.indices: IntRange
    /**
     * Returns the range of valid indices for the collection.
     */
    get() = CollectionsKt__CollectionsKt.getIndices(this)

public fun <T> List<T>.indexOf(element: T): Int = CollectionsKt___CollectionsKt.indexOf(this, element)

/**
 * Default-arguments entry point of joinToString; the mask tells which arguments take their default.
 */
@JvmName("joinToString\$default")
public fun joinToStringDefault(iterable: Iterable<*>, separator: CharSequence?, prefix: CharSequence?, postfix: CharSequence?, limit: Int, truncated: CharSequence?,
    transform: Function1<*, *>?, mask: Int, marker: Any?): String = CollectionsKt___CollectionsKt.`joinToString$default`(iterable, separator, prefix, postfix, limit, truncated, transform, mask, marker)

public fun <T> Iterable<T>.single(): T = CollectionsKt___CollectionsKt.single(this)

public fun <T> listOf(element: T): List<T> = CollectionsKt__CollectionsJVMKt.listOf(element)

public fun <T> MutableIterable<T>.retainAll(predicate: (T) -> Boolean): Boolean = CollectionsKt__MutableCollectionsKt.retainAll(this, predicate)
