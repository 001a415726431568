/*
 * Defines the default mind-map theme and turns theme beans into nested JSON. themeBeanToJson calls
 * topicToJson once for each of the four levels (map, central topic, main topic, sub topic). Each
 * topicToJson passes its Properties to propertiesToJson, so the style keys end up two objects
 * deep. defaultTheme is built once, when the file's top-level values are initialized, so its four
 * random UUID ids stay fixed for the process. Only the fields named here are set; the rest keep
 * whatever Properties() supplies.
 */
package app.fenbevo

import com.oplus.aiwriter.subkit.mindmap.data.exportxmind.Properties
import com.oplus.aiwriter.subkit.mindmap.data.exportxmind.FenbeVoThemeBean
import com.oplus.aiwriter.subkit.mindmap.data.exportxmind.FenbeVoThemeItem
import java.util.UUID
import org.json.JSONObject

/**
 * 默认主题对象。
 */
val defaultTheme: FenbeVoThemeBean = FenbeVoThemeBean(
    map = FenbeVoThemeItem(
        id = UUID.randomUUID().toString(),
        properties = Properties(
            svgFill = "#ffffff",
            multiLineColors =
                "#FF8B2A " +
                    "#FFBD1B " +
                    "#25DF68 " +
                    "#1FB2F9 " +
                    "#4A86FF " +
                    "#B661FF",
            lineTapered = "none",
        ),
    ),
    centralTopic = FenbeVoThemeItem(
        id = UUID.randomUUID().toString(),
        properties = Properties().copy(
            fontSize = "28pt",
            fontWeight = "600",
            svgFill = "#000229",
            fillPattern = "solid",
            lineWidth = "1pt",
            borderLineWidth = "0pt",
            shapeClass = "org.fenbevo.topicShape.roundedRect",
            lineClass = "org.fenbevo.branchConnection.elbow",
        ),
    ),
    mainTopic = FenbeVoThemeItem(
        id = UUID.randomUUID().toString(),
        properties = Properties().copy(
            fontSize = "18pt",
            fontWeight = "500",
            textAlign = "left",
            lineWidth = "1pt",
            borderLineWidth = "5pt",
            lineClass = "org.fenbevo.branchConnection.elbow",
        ),
    ),
    subTopic = FenbeVoThemeItem(
        id = UUID.randomUUID().toString(),
        properties = Properties().copy(
            fontSize = "14pt",
            fontWeight = "400",
            textAlign = "left",
            lineWidth = "1pt",
            lineClass = "org.fenbevo.branchConnection.elbow",
        ),
    ),
)

/**
 * Maps each Properties field to its FenbeVo style key, using the "fo:" prefix for text attributes
 * and "svg:" for fill. JSONObject.put with a null value removes the key, so unset fields are left
 * out of the output rather than written as null.
 */
fun propertiesToJson(property: Properties): JSONObject =
    JSONObject().apply {
        put("fo:font-family", property.fontFamily)
        put("fo:font-size", property.fontSize)
        put("fo:font-weight", property.fontWeight)
        put("fo:font-style", property.fontStyle)
        put("fo:color", property.color)
        put("fo:text-transform", property.textTransform)
        put("fo:text-decoration", property.textDecoration)
        // In defaultTheme only mainTopic and subTopic set this, both to "left".
        put("fo:text-align", property.textAlign)
        put("svg:fill", property.svgFill)
        put("fill-pattern", property.fillPattern)
        put("line-width", property.lineWidth)
        put("line-color", property.lineColor)
        put("line-pattern", property.linePattern)
        put("border-line-color", property.borderLineColor)
        // Values stay strings with their unit. For defaultTheme, centralTopic writes "0pt" here
        // and mainTopic writes "5pt".
        put("border-line-width", property.borderLineWidth)
        put("border-line-pattern", property.borderLinePattern)
        put("shape-class", property.shapeClass)
        put("line-class", property.lineClass)
        put("arrow-begin-class", property.arrowBeginClass)
        put("arrow-end-class", property.arrowEndClass)
        put("alignment-by-level", property.alignmentByLevel)
        // Written as a single string, not a JSON array. For the map level of defaultTheme, that
        // string is the six hex colors joined by single spaces.
        put("multi-line-colors", property.multiLineColors)
        put("color-list", property.colorList)
        put("line-tapered", property.lineTapered)
    }

/**
 * Produces {"id": ..., "properties": {...}}, with a new style object built on every call.
 */
fun topicToJson(topic: FenbeVoThemeItem): JSONObject =
    JSONObject().apply {
        put("id", topic.id)
        put("properties", propertiesToJson(topic.properties))
    }

fun themeBeanToJson(theme: FenbeVoThemeBean): JSONObject =
    JSONObject().apply {
        // The four levels go under fixed keys, and each keeps the id carried by its own topic.
        put("map", topicToJson(theme.map))
        put("centralTopic", topicToJson(theme.centralTopic))
        put("mainTopic", topicToJson(theme.mainTopic))
        put("subTopic", topicToJson(theme.subTopic))
        // The two theme ids sit at the top level beside the topic objects, not inside any of them.
        put("skeletonThemeId", theme.skeletonThemeId)
        put("colorThemeId", theme.colorThemeId)
    }
