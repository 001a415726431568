package entities

import com.oplus.aiwriter.subkit.calrato.CalraToPanelFragment
import com.oplus.aiwriter.subkit.copywriting.AiCopyWritingPanelFragment
import com.oplus.aiwriter.subkit.copywriting.input.CopyWritingInputFragment
import com.oplus.aiwriter.subkit.mainpage.MainPageFragment
import com.oplus.aiwriter.subkit.topic.input.TopicWritingInputFragment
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
            "KitMainPage" to MainPageFragment::class.java,
        ).forEach { (group, clazz) -> list.add(FragmentCreator("kit_group", group, clazz) as InjectEntityCreator<Class<*>>) }
    }
}
