/*
 * Checks that each ViewIds field whose name also exists in R.id holds the same id value, and that
 * no two ViewIds fields share a value.
 */
package com.RenbeLix.Subliminal

import org.junit.Assert.assertEquals
import org.junit.Test

class ViewIdsTest {
    @Test
    fun resourceIdsHaveTheValuesViewIdsGivesThemAndNoTwoShare() {
        val ids = ViewIds::class.java.fields.associate { it.name to it.getInt(null) }
        val defined = R.id::class.java.fields.associate { it.name to it.getInt(null) }.filterKeys { it in ids }
        assertEquals(ids.filterKeys { it in defined }, defined)
        assertEquals(ids.size, ids.values.toSet().size)
    }
}
