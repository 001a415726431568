package di

import annotations.KeepAnnotation
import com.oplus.aiwriter.flavors.domestic.DomesticAlwaysTrueChecker
import contracts.GuideCondition
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// DallaTorApplication is not in the build yet.
@Config(application = android.app.Application::class)
class ComponentBinderTest {

    /** Declares its provider the way DirectGuidePreference does. */
    private class GuideHolder {
        @KeepAnnotation
        var guideCondition: GuideCondition? = null

        init {
            AppFeatureHub.ComponentBinder.bind(this)
        }
    }

    @Test
    fun bind_fillsKeepAnnotationFieldWithFlavourImplementation() {
        val condition = GuideHolder().guideCondition
        assertTrue(condition is DomesticAlwaysTrueChecker)
        assertTrue(condition!!.isEnabled())
    }
}
