package com.oplus.aiwriter.subkit.mainpage

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.oplus.aiwriter.configmanager.bean.ConfigInfoBean
import com.oplus.aiwriter.configmanager.bean.KitBaseInfo
import com.oplus.aiwriter.configmanager.bean.KitRuleInfo
import com.oplus.aiwriter.configmanager.config.ConfigInfoStorage
import com.oplus.aiwriter.runtime.KitFactory
import com.oplus.aiwriter.runtime.KitMainPageDataUtil
import com.oplus.aiwriter.runtimeinterface.FragmentCreatorHelper
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.activity.KitPanelActivity
import com.oplus.aiwriter.subkit.KitHost
import com.oplus.aiwriter.subkit.correction.fragment.CorrectionPanelFragment
import com.oplus.aiwriter.subkit.mainpage.office.OfficeView
import com.oplus.aiwriter.subkit.topic.input.TopicWritingInputFragment
import java.time.Duration
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The main page as the runtime starts it: KitPanelActivity opened with the main page's fragment
 * class shows a card per enabled kit of the stored page config; the translation card asks the host
 * to finish the panel and jump, a kit card asks it to switch and then opens that kit's panel.
 */
@RunWith(RobolectricTestRunner::class)
class MainPagePanelTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun cards(view: View, out: MutableList<View> = mutableListOf()): List<View> {
        if (view.hasOnClickListeners() && view !is androidx.appcompat.widget.Toolbar) out.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) cards(view.getChildAt(i), out)
        return out
    }

    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    @Test
    fun mainPageShowsTheCardsAndTappedCardsReachTheHostOrOpenTheKit() {
        val kits = listOf("aiCopyWriting", "correction", "translation", "excel")
        // Newer than the bundled base info and rules (version 1), as a config from the server would be.
        ConfigInfoStorage.putAllBaseInfos(app, ConfigInfoBean(kitBaseInfoArray = kits.map { KitBaseInfo(kitName = it) }, version = 2))
        val areas = """{"creativeArea":["aiCopyWriting"],"officeArea":["excel"],
            "toolsArea":{"note":[],"document":[],"normal":["correction","translation","mindMap"]}}"""
        ConfigInfoStorage.putAllRuleInfos(app, ConfigInfoBean(
            kitRuleInfoArray = listOf(KitRuleInfo(kitName = "KitMainPage", scene = "allSubKits", ext = areas)), version = 2
        ))
        // The host side of the kit context: records what the page asks of it.
        val asked = mutableListOf<String>()
        val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(KitContext::class.java)) { _, method, args ->
            when (method.name) {
                "finishSelf" -> {
                    asked.add("finishSelf ${args[1]}")
                    @Suppress("UNCHECKED_CAST")
                    (args[2] as (() -> Unit)?)?.invoke()
                    null
                }
                "switchKit" -> {
                    asked.add("switchKit ${args.take(3)}")
                    @Suppress("UNCHECKED_CAST")
                    (args[3] as ((Boolean) -> Unit)?)?.invoke(true)
                    null
                }
                "invokeMethod" -> {
                    asked.add("${args[0]} ${(args[1] as Bundle).getString("jumpToSubKit")}")
                    null
                }
                "getKitId" -> "com.example.notes"
                else -> if (method.returnType == java.lang.Boolean.TYPE) false else null
            }
        } as KitContext

        // What the runtime does for a main-page start: create the kit, prepare the card data,
        // find the group's fragment and open the panel activity with it.
        KitFactory.getKitApplication("KitMainPage")!!.onCreate(app, host)
        val extras = Bundle().apply {
            putParcelable("top_app_component_name", ComponentName("com.example.notes", "com.example.notes.Edit"))
        }
        KitMainPageDataUtil.initKitData("com.example.notes", extras)
        val creator = FragmentCreatorHelper.loadFragmentCreator("KitMainPage", extras)!!
        val intent = Intent(app, KitPanelActivity::class.java)
            .putExtra("start_fragment_class", Class.forName(creator.getFragmentClassName()))
            .putExtras(extras)
        val activity = Robolectric.buildActivity(KitPanelActivity::class.java, intent).setup().get()

        var shown = emptyList<View>()
        val end = System.currentTimeMillis() + 30_000
        while (shown.size < kits.size && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            val page = activity.supportFragmentManager.fragments.firstOrNull { it is MainPageFragment }
            shown = page?.view?.let { find(it, CreationToolsView::class.java) }?.let { cards(it) }.orEmpty() +
                page?.view?.let { find(it, com.oplus.aiwriter.subkit.mainpage.office.OfficeView::class.java) }
                    ?.let { cards(it) }.orEmpty()
        }
        // mindMap is not an enabled kit, so it gets no card.
        assertEquals(kits.size, shown.size)

        // The translation card leaves the panel: the host is asked to finish it and to jump.
        shown[2].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("finishSelf translation", "kitClickAction translation"), asked.filter { !it.startsWith("kit_panel_info") })

        // A kit card asks the host to switch to that kit and, once allowed, opens the kit's panel.
        asked.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shown[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("switchKit [KitMainPage, correction, com.example.notes]"), asked.filter { it.startsWith("switch") })
        assertTrue(activity.supportFragmentManager.fragments.last() is CorrectionPanelFragment)
    }

    /** An office kit that has no card here is skipped: no empty card, and the kits after it still get theirs. */
    @Test
    fun officeRowSkipsAKitWithoutACard() {
        val office = OfficeView(app, null)
        office.setOfficeData(listOf("translation", "excel"), emptyList()) {}
        assertEquals(listOf(1, 1), listOf(office.childCount, cards(office).size))
    }

    @Test
    fun onAFreshDeviceTheKitServiceStartListsTheBundledKitsAndATapOpensOne() {
        // Nothing fetched or stored and the network switch off: the bundled config alone.
        ConfigInfoStorage.putAllBaseInfos(app, ConfigInfoBean(version = 0))
        ConfigInfoStorage.putAllRuleInfos(app, ConfigInfoBean(version = 0))
        val activity = KitHost.startKit(app, "KitMainPage", networkSwitch = false)
        val page = { activity.supportFragmentManager.fragments.firstOrNull { it is MainPageFragment }?.view }
        var tools = emptyList<View>()
        var office = emptyList<View>()
        KitHost.waitFor {
            tools = page()?.let { find(it, CreationToolsView::class.java) }?.let { cards(it) }.orEmpty()
            office = page()?.let { find(it, OfficeView::class.java) }?.let { cards(it) }.orEmpty()
            tools.size + office.size >= 8
        }
        // Copywriting and topic writing, polish, typesetting and correction; PPT, mind map and table.
        assertEquals(listOf(5, 3), listOf(tools.size, office.size))

        // Topic writing's card (it needs no page text) opens its input page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tools[1].performClick()
        KitHost.waitFor { activity.supportFragmentManager.fragments.last() is TopicWritingInputFragment }
        assertTrue(activity.supportFragmentManager.fragments.last() is TopicWritingInputFragment)
    }
}
