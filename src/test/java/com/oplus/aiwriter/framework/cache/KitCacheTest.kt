package com.oplus.aiwriter.framework.cache

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KitCacheTest {
    @Test
    fun valueComesBackFromANewCacheOnTheSameDirectory() {
        val context: Application = ApplicationProvider.getApplicationContext()
        KitCache(context, "topic_writing").apply {
            putString("aiCopyWriting-1-Moments", "{\"style\":\"warm\"}")
            // Closing the first cache before a second is opened on the same name makes the read
            // come from what was written to the directory.
            close()
        }
        assertEquals("{\"style\":\"warm\"}", KitCache(context, "topic_writing").getString("aiCopyWriting-1-Moments"))
    }
}
