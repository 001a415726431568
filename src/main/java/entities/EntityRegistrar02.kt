package entities

import com.oplus.aiwriter.subkit.mainpage.MainPageFragment
import creator.FragmentCreator
import creator.InjectEntityCreator

/**
 * Kit groups (group "kit_group") to the fragment that opens each group's panel.
 */
class EntityRegistrar02 {
    fun generate(list: ArrayList<InjectEntityCreator<Class<*>>>) {
        listOf<Pair<String, Class<*>>>(
            "KitMainPage" to MainPageFragment::class.java,
        ).forEach { (group, clazz) -> list.add(FragmentCreator("kit_group", group, clazz) as InjectEntityCreator<Class<*>>) }
    }
}
