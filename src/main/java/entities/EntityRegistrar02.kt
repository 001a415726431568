package entities

import com.oplus.aiwriter.subkit.calrato.CalraToPanelFragment
import com.oplus.aiwriter.subkit.copywriting.AiCopyWritingPanelFragment
import com.oplus.aiwriter.subkit.copywriting.input.CopyWritingInputFragment
import com.oplus.aiwriter.subkit.correction.fragment.CorrectionPanelFragment
import com.oplus.aiwriter.subkit.typesetting.TypeSettingEmbeddedFragment
import com.oplus.aiwriter.subkit.typesetting.TypeSettingPanelFragment
import com.oplus.aiwriter.subkit.zalsatra.ZalsaTraEmbeddedFragment
import com.oplus.aiwriter.subkit.zalsatra.ZalsaTraPanelFragment
import com.oplus.aiwriter.subkit.mainpage.MainPageFragment
import com.oplus.aiwriter.subkit.topic.input.TopicWritingInputFragment
import com.oplus.aiwriter.subkit.excel.ExcelPanelFragment
import com.oplus.aiwriter.subkit.mindmap.MindMapFragment
import com.oplus.aiwriter.subkit.ppt.topicinput.GenerateTopicInputFragment
import creator.FragmentCreator
import creator.InjectEntityCreator

/**
 * Kit groups (group "kit_group") to the fragment that opens each group's panel.
 */
class EntityRegistrar02 {
    fun generate(list: ArrayList<InjectEntityCreator<Class<*>>>) {
        listOf<Pair<String, Class<*>>>(
            "aiCalraTo" to CalraToPanelFragment::class.java,
            "aiCopyWriting_1st" to CopyWritingInputFragment::class.java,
            "aiCopyWriting_2nd" to AiCopyWritingPanelFragment::class.java,
            "aiTopicWriting" to TopicWritingInputFragment::class.java,
            "correction" to CorrectionPanelFragment::class.java,
            "typeSetting" to TypeSettingPanelFragment::class.java,
            "typeSetting_embedded" to TypeSettingEmbeddedFragment::class.java,
            "zalsaTra" to ZalsaTraPanelFragment::class.java,
            "zalsaTra_embedded" to ZalsaTraEmbeddedFragment::class.java,
            "KitMainPage" to MainPageFragment::class.java,
            "ppt" to GenerateTopicInputFragment::class.java,
            "mindMap" to MindMapFragment::class.java,
            "excel" to ExcelPanelFragment::class.java,
        ).forEach { (group, clazz) -> list.add(FragmentCreator("kit_group", group, clazz) as InjectEntityCreator<Class<*>>) }
    }
}
