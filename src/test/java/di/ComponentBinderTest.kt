package di

import app.identity.ClientIdentity
import com.oplus.aiwriter.runtime.KitFactory
import com.oplus.aiwriter.subkit.topic.AiTopicWritingKitApplication
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
// DallaTorApplication is not in the build yet.
class ComponentBinderTest {

    @Test
    fun kitName_givesItsKitApplication() {
        // Each registered kit name maps to its own application class.
        assertTrue(KitFactory.getKitApplication("aiTopicWriting") is AiTopicWritingKitApplication)
        // An unknown name gives null rather than throwing.
        assertNull(KitFactory.getKitApplication("noSuchKit"))
    }

    /** ClientIdentity's @KeepAnnotation TextProvider is filled with the domestic base-URL flavour. */
    @Test
    fun injectedField_getsItsFlavour() {
        val url = ClientIdentity.getPrimaryId(RuntimeEnvironment.getApplication())
        // The URL is the assertion message, so a failure shows the value that was actually read.
        assertTrue(url, url.endsWith("/ai-writer-config/"))
    }
}
