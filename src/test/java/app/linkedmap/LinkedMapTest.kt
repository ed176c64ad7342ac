/*
 * Checks LinkedMap's order, two-way iteration and equality, and IndexedMap's lookup by key. The
 * with helper fills a map in argument order, and keys turns an iterator's entries into their keys,
 * so each test builds a map in one line and compares key sequences.
 */
package app.linkedmap

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LinkedMapTest {
    /**
     * Returns the same map, typed as its own subclass, so IndexedMap's entryFor stays reachable
     * after chaining.
     */
    private fun <M : LinkedMap> M.with(vararg pairs: Pair<String, Int>): M = apply { pairs.forEach { put(it.first, it.second) } }

    private fun keys(iterator: Iterator<*>) = iterator.asSequence().map { (it as Map.Entry<*, *>).key }.toList()

    @Test
    fun keepsInsertionOrderAndFirstValueAndIteratesBothWaysAcrossRemoval() {
        val map = LinkedMap().with("a" to 1, "b" to 2, "c" to 3, "d" to 4)
        // Putting an existing key returns the old value 1 and leaves that value in place, as the
        // toString after it shows.
        assertEquals(1, map.put("a", 9))
        assertEquals("[a=1, b=2, c=3, d=4]", map.toString())
        assertEquals(listOf("d", "c", "b", "a"), keys(map.descendingIterator()))

        val ascending = map.iterator()
        assertEquals("a", (ascending.next() as Map.Entry<*, *>).key)
        // Removals made after the iterator was created are seen: a is already passed, b and d are
        // skipped, and only c is left.
        map.remove("b")
        map.remove("d")
        assertEquals(listOf("c"), keys(ascending))

        val forward = map.ascendingIterator()
        assertEquals("a", forward.next()!!.key)
        map.remove("a")
        // An entry added after the iterator began is still reached at the end.
        map.put("e", 5)
        assertEquals(listOf("c", "e"), keys(forward))
        assertEquals(2, map.size())
    }

    @Test
    fun equalityFollowsEntriesInOrder() {
        val one = LinkedMap().with("a" to 1, "b" to 2)
        assertEquals(one, LinkedMap().with("a" to 1, "b" to 2))
        assertEquals(one.hashCode(), LinkedMap().with("a" to 1, "b" to 2).hashCode())
        // The same entries in another order are unequal, so equality follows order.
        assertNotEquals(one, LinkedMap().with("b" to 2, "a" to 1))
        assertNotEquals(one, LinkedMap().with("a" to 1, "b" to 3))
    }

    @Test
    fun indexedMapFindsEntriesThroughItsIndex() {
        val map = IndexedMap().with("a" to 1, "b" to 2, "c" to 3)
        assertEquals("b", map.entryFor("b").key)
        assertEquals(2, map.entryFor("b").value)
        assertNull(map.entryFor("x"))
        assertEquals(2, map.remove("b"))
        assertFalse(map.contains("b"))
        assertNull(map.entryFor("b"))
        assertTrue(map.contains("c"))
        assertEquals("[a=1, c=3]", map.toString())
    }
}
