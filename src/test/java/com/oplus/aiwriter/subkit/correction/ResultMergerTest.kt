package com.oplus.aiwriter.subkit.correction

import com.oplus.aiwriter.subkit.correction.utils.ResultMerger
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The correction stream filter: a <o>/<d> block is dropped even when it spans chunks, and its
 * text is held back until the block closes; other tags pass through.
 */
class ResultMergerTest {

    @Test
    fun dropsBlocksAcrossChunksAndKeepsOtherTags() {
        // One merger across both calls, so an open block carries over from one call to the next.
        val merger = ResultMerger()
        // The <o> block is still open, so "x" is held and only "ab" comes out.
        assertEquals("ab", merger.filterChunks(listOf("ab<o>x")))
        // "y</o>" closes the earlier block and is dropped. <b> passes, and <d>z</d> is dropped
        // within the second chunk.
        assertEquals("cd<b>e</b>f", merger.filterChunks(listOf("y</o>cd<b>e</b>", "<d>z</d>f")))
    }
}
