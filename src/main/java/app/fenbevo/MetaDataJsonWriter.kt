/*
 * Serializes the metadata bean to a JSON object, nesting the creator as its own object, for
 * FenbeVoExporter to write as metadata.json. Its activeSheetId carries the same id as the
 * content.json sheet.
 */
package app.fenbevo

import com.oplus.aiwriter.subkit.mindmap.data.exportxmind.Creator
import com.oplus.aiwriter.subkit.mindmap.data.exportxmind.MetaDataBean
import org.json.JSONObject

fun Creator.creatorToJson(): JSONObject {
    val jsonObject = JSONObject()
    jsonObject.put("name", this.name)
    jsonObject.put("version", this.version)
    return jsonObject
}

fun MetaDataBean.metaDataToJson(): JSONObject {
    val jsonObject = JSONObject()
    jsonObject.put("dataStructureVersion", this.dataStructureVersion)
    jsonObject.put("creator", this.creator.creatorToJson())
    jsonObject.put("activeSheetId", this.activeSheetId)
    jsonObject.put("layoutEngineVersion", this.layoutEngineVersion)
    return jsonObject
}
