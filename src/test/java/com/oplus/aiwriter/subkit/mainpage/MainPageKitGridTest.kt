package com.oplus.aiwriter.subkit.mainpage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import app.mainpage.binding.MainPageFragmentBinding
import com.oplus.aiwriter.runtime.bean.AllKitsBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The main page's kit grid (creative and tool cards, office cards) shows a card per kit of the
 * page data, and tapping a card hands that kit's name to the page's click callback.
 */
@RunWith(RobolectricTestRunner::class)
class MainPageKitGridTest {

    /**
     * Collects views with a click listener depth-first, so cards come out in layout order; the tap
     * order asserted below relies on that.
     */
    private fun clickable(view: View, out: MutableList<View> = mutableListOf()): List<View> {
        if (view.hasOnClickListeners()) out.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) clickable(view.getChildAt(i), out)
        return out
    }

    @Test
    fun cardsOfEachAreaAreShownAndTappingOneNamesItsKit() {
        // AppCompat widgets in the inflated layout need an AppCompat theme, which the bare
        // application context lacks.
        val context = ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light
        )
        val binding = MainPageFragmentBinding.inflate(LayoutInflater.from(context), null, false)
        val clicked = mutableListOf<String>()
        binding.tools.initView(
            AllKitsBean(listOf("aiCopyWriting"), listOf(listOf("zalsaTra", "correction")), null),
            { clicked.add(it) }
        )
        binding.office.setOfficeData(listOf("ppt", "excel"), listOf("excel"), { clicked.add(it) })

        val toolCards = clickable(binding.tools)
        val officeCards = clickable(binding.office)
        // Three tool-area cards: one creative kit plus two tool kits.
        assertEquals(3, toolCards.size)
        assertEquals(2, officeCards.size)
        toolCards.forEach { it.performClick() }
        // The last office card is "excel"; only its office tap is expected in the list.
        officeCards.last().performClick()
        assertEquals(listOf("aiCopyWriting", "zalsaTra", "correction", "excel"), clicked)
    }
}
