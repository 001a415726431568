package com.oplus.aiwriter.subkit.copywriting

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.runtimeinterface.FragmentCreatorHelper
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.activity.KitPanelActivity
import com.oplus.aiwriter.runtimeinterface.widgets.KitInputGenerateView
import com.oplus.aiwriter.subkit.KitHost
import com.oplus.aiwriter.subkit.copywriting.input.CopyWritingInputFragment
import com.oplus.di.api.init.ComponentInit
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The copywriting kit started by name on a page with no content: its input page refuses an empty
 * prompt, and the platform and prompt chosen there open the result panel as its request.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CopyWritingKitTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun waitFor(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!check()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun View.find(predicate: (View) -> Boolean): View? = when {
        predicate(this) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(predicate) }
        else -> null
    }

    @Test
    fun kitStart_emptyPromptIsRefusedAndThePanelShowsCopyFromThePrompt() {
        AppContextProvider.initAppContext(context)
        shadowOf(AccountManager.get(context)).addAccount(Account("user", "com.example.account"))
        KitHost.online(context)
        ComponentInit.loadEntityByGroupAndName("kit_application", "aiCopyWriting", KitApplication::class.java)!!
            .getInstance().onCreate(context, KitHost("com.example.social", null, "aiCopyWriting"))  // a calling app with an empty page
        val args = Bundle().apply {
            putString("kitName", "aiCopyWriting")
            putBoolean("support_change_platform_style", true)
            putParcelable("top_app_component_name", ComponentName("com.example.social", "com.example.social.PostActivity"))
        }
        val creator = FragmentCreatorHelper.loadFragmentCreator("aiCopyWriting", args)!!
        val intent = Intent(context, KitPanelActivity::class.java).putExtras(args)
            .putExtra("start_fragment_class", Class.forName(creator.getFragmentClassName()))
        val activity = Robolectric.buildActivity(KitPanelActivity::class.java, intent).setup().get()
        waitFor("the input page") { activity.supportFragmentManager.fragments.any { it is CopyWritingInputFragment } }
        val input = activity.window.decorView.find { it is KitInputGenerateView } as KitInputGenerateView

        // The page restores its cached prompt in the background before it watches the field.
        repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // Nothing on the page and nothing typed: generate stays off.
        assertFalse(input.generateBtn.isEnabled)
        input.setText("a weekend hike by the lake")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(input.generateBtn.isEnabled)
        input.generateBtn.performClick()

        // The result panel opens with the chosen platform and the typed prompt as its request.
        waitFor("the result panel") { activity.supportFragmentManager.fragments.any { it is AiCopyWritingPanelFragment } }
        val panelArgs = activity.supportFragmentManager.fragments.filterIsInstance<AiCopyWritingPanelFragment>().single().requireArguments()
        assertEquals("a weekend hike by the lake", panelArgs.getString("customPrompt"))
        assertFalse(panelArgs.getString("actionType").isNullOrEmpty())
    }
}
