package entities

import com.oplus.aiwriter.subkit.calrato.CalraToKitApplication
import com.oplus.aiwriter.subkit.copywriting.AICopyWritingKitApplication
import com.oplus.aiwriter.subkit.correction.CorrectionApplication
import com.oplus.aiwriter.subkit.excel.ExcelKitApplication
import com.oplus.aiwriter.subkit.mainpage.MainPageKitApplication
import com.oplus.aiwriter.subkit.mindmap.MindMapKitApplication
import com.oplus.aiwriter.subkit.ppt.AIPPTKitApplication
import com.oplus.aiwriter.subkit.topic.AiTopicWritingKitApplication
import com.oplus.aiwriter.subkit.typesetting.TypeSettingKitApplication
import com.oplus.aiwriter.subkit.zalsatra.ZalsaTraKitApplication
import creator.InjectEntityCreator

/**
 * Kit names (group "kit_application") to the KitApplication class of each kit.
 */
class EntityRegistrar01 {
    fun generate(list: ArrayList<InjectEntityCreator<Class<*>>>) {
        listOf<Pair<String, Class<*>>>(
            "aiCalraTo" to CalraToKitApplication::class.java,
            "aiCopyWriting" to AICopyWritingKitApplication::class.java,
            "aiTopicWriting" to AiTopicWritingKitApplication::class.java,
            "excel" to ExcelKitApplication::class.java,
            "ppt" to AIPPTKitApplication::class.java,
            "KitMainPage" to MainPageKitApplication::class.java,
            "correction" to CorrectionApplication::class.java,
            "typeSetting" to TypeSettingKitApplication::class.java,
            "zalsaTra" to ZalsaTraKitApplication::class.java,
            "mindMap" to MindMapKitApplication::class.java,
        ).forEach { (kitName, clazz) -> list.add(InjectEntityCreator("kit_application", kitName, clazz) as InjectEntityCreator<Class<*>>) }
    }
}
