/*
 * Converts the export beans to org.json objects, with one extension function per bean, each
 * calling the next to mirror the nesting: sheet bean, root topic, attached and detached child
 * arrays, then each child with its optional position. contentJsonBeanToJson is the entry point
 * that FenbeVoExporter wraps in an array for content.json.
 */
package app.fenbevo

import com.oplus.aiwriter.subkit.mindmap.data.exportxmind.Child
import com.oplus.aiwriter.subkit.mindmap.data.exportxmind.Children
import com.oplus.aiwriter.subkit.mindmap.data.exportxmind.Content
import com.oplus.aiwriter.subkit.mindmap.data.exportxmind.ContentJsonBean
import com.oplus.aiwriter.subkit.mindmap.data.exportxmind.Extension
import com.oplus.aiwriter.subkit.mindmap.data.exportxmind.Position
import com.oplus.aiwriter.subkit.mindmap.data.exportxmind.RootTopic
import org.json.JSONArray
import org.json.JSONObject

fun Child.childToJson(): JSONObject {
    val jsonObject = JSONObject()
    jsonObject.put("id", this.id)
    jsonObject.put("title", this.title)
    jsonObject.put("titleUnedited", this.titleUnedited)
    // Recursion through childrenToJson walks the whole subtree, so the output depth matches the
    // tree depth.
    jsonObject.put("children", this.children.childrenToJson())
    // org.json removes a key whose value is put as null, so a child without a position has no
    // position key.
    jsonObject.put("position", this.position?.positionToJson())
    return jsonObject
}

fun Children.childrenToJson(): JSONObject {
    val jsonObject = JSONObject()
    // Both arrays are written even when empty, so every children object has attached and detached
    // keys.
    val attachedJsonArray = JSONArray()
    val detachedJsonArray = JSONArray()
    this.attached.forEach { attachedJsonArray.put(it.childToJson()) }
    this.detached.forEach { detachedJsonArray.put(it.childToJson()) }
    jsonObject.put("attached", attachedJsonArray)
    jsonObject.put("detached", detachedJsonArray)
    return jsonObject
}

fun Content.contentToJson(): JSONObject {
    val jsonObject = JSONObject()
    jsonObject.put("centralTopic", this.centralTopic)
    jsonObject.put("mainTopic", this.mainTopic)
    jsonObject.put("subTopic", this.subTopic)
    return jsonObject
}

fun ContentJsonBean.contentJsonBeanToJson(): JSONObject {
    val jsonObject = JSONObject()
    jsonObject.put("id", this.id)
    jsonObject.put("class", this.contentClass)
    // A null rootTopic, as when the text had no heading, leaves the rootTopic key out of the
    // object.
    jsonObject.put("rootTopic", this.rootTopic?.rootTopicToJson())
    jsonObject.put("title", this.title)
    jsonObject.put("topicOverLapping", this.topicOverLapping)
    val extensionJsonArray = JSONArray()
    // Extensions keep their list order in the array.
    this.extensions.forEach {
        extensionJsonArray.put(it.extensionToJson())
    }
    jsonObject.put("extensions", extensionJsonArray)
    jsonObject.put("topicPositioning", this.topicPositioning)
    jsonObject.put("coreVersion", this.coreVersion)
    // Theme serialization is delegated to FenbeVoThemes.kt rather than done by an extension here.
    jsonObject.put("theme", themeBeanToJson(this.theme))
    return jsonObject
}

fun Extension.extensionToJson(): JSONObject {
    val jsonObject = JSONObject()
    jsonObject.put("provider", this.provider)
    jsonObject.put("content", this.content.contentToJson())
    return jsonObject
}

fun RootTopic.rootTopicToJson(): JSONObject {
    val jsonObject = JSONObject()
    jsonObject.put("id", this.id)
    jsonObject.put("class", this.topicClass)
    jsonObject.put("title", this.title)
    jsonObject.put("titleUnedited", this.titleUnedited)
    jsonObject.put("structureClass", this.structureClass)
    jsonObject.put("children", this.children.childrenToJson())
    jsonObject.put("style", null)
    return jsonObject
}

fun Position.positionToJson(): JSONObject {
    val jsonObject = JSONObject()
    jsonObject.put("x", this.x)
    jsonObject.put("y", this.y)
    return jsonObject
}
