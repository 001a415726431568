package entities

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
            "ppt" to GenerateTopicInputFragment::class.java,
            "mindMap" to MindMapFragment::class.java,
        ).forEach { (group, clazz) -> list.add(FragmentCreator("kit_group", group, clazz) as InjectEntityCreator<Class<*>>) }
    }
}
