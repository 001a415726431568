// In-process stand-in of the device AI service (the system app that the AI client core's detectors
// reach over binder): it takes a detector's slots, answers "0" (accepted) or an error code at once,
// then sends the events of each method through the slot's messenger on a background thread. Every
// answer is computed from the request with TextRules, ServiceData and StandInFiles.
package com.oplus.aiunit.core.service

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.OutputSlot
import com.oplus.aiunit.core.base.TopicWritingInput
import com.oplus.aiunit.core.callback.IAIMessenger
import com.oplus.aiunit.core.protocol.common.ErrorCode
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

object UnitService {
    val DETECTORS = setOf("multimodal_kit", "unified_summary", "note_export_doc")
    /** The plugin version a device reports for this service (package com.oplus.aiunit): reply styles came with 1053. */
    const val PLUGIN_VERSION = 1053L
    private const val INVALID_PARAM = 100001
    private const val FILE_NOT_PREPARED = 100012
    private const val STEP_MS = 20L
    /** A chat model's time to its first reply; the style config it is asked with answers at once. */
    private const val FIRST_REPLY_MS = 500L
    private const val START = "CALLBACK_ON_START"
    private const val DATA = "CALLBACK_ON_DATA_AVAILABLE"
    private const val FINISH = "CALLBACK_ON_FINISH"
    private const val SUCCESS = "CALLBACK_ON_SUCCESS"
    private const val ERROR = "CALLBACK_ON_ERROR"

    private val gson = Gson()
    private val data: JsonObject by lazy { JsonParser.parseString(ServiceData.JSON).asJsonObject }
    private val executor = Executors.newCachedThreadPool { Thread(it, "UnitService").apply { isDaemon = true } }
    private val running = ConcurrentHashMap.newKeySet<String>()
    private val stopped = ConcurrentHashMap.newKeySet<String>()
    private val pptTasks = ConcurrentHashMap<String, Pair<String, String>>()
    private val summaryFiles = ConcurrentHashMap<String, String>()

    /** The hand-off of UnitDetector.process: the synchronous answer goes into output.jsonResult. */
    fun process(context: Context, detector: String, input: TopicWritingInput, output: OutputSlot): Int {
        val code = runCatching {
            when (detector) {
                "multimodal_kit" -> accept(input, "custom::KEY_MULTIMODAL_METHOD", "custom::KEY_MULTIMODAL_CALLBACK_TYPE", "requestId") { m, r, ev ->
                    multimodal(m, r, ev)
                }
                "unified_summary" -> accept(input, "custom::unified_summary_method", "custom::unified_summary_callback_type", "sessionId") { m, r, ev ->
                    summary(context, m, r, ev)
                }
                "note_export_doc" -> StandInFiles.exportDocx(context, input.getCustomParam("export_xml_path"), input.getCustomParam("export_file_name"))
                else -> ErrorCode.kErrorProcessFail.value()
            }
        }.getOrElse { ErrorCode.kErrorProcessFail.value() }
        output.jsonResult = code.toString()
        return code
    }

    /** Sends the events of one request: the id under its key is added to each event body. */
    private class Events(val messenger: IAIMessenger?, val typeKey: String, val idKey: String, val id: String) {
        fun send(type: String, body: Map<String, Any?> = emptyMap()) {
            val json = gson.toJsonTree(mapOf(idKey to id) + body).toString()
            messenger?.send(FramePackage().put(typeKey, type).put("package::json_result", json))
        }

        /** START, one DATA per chunk, then FINISH; a stop request for this id ends it with STOP. */
        fun stream(chunks: List<String>, chunkBody: (Int, String) -> Map<String, Any?>, finish: Map<String, Any?>, before: () -> Unit = {}) {
            running += id
            send(START)
            for ((i, chunk) in chunks.withIndex()) {
                Thread.sleep(STEP_MS)
                if (stopped.remove(id)) {
                    running -= id
                    send("CALLBACK_ON_STOP")
                    return
                }
                send(DATA, chunkBody(i, chunk))
            }
            running -= id
            before()
            send(FINISH, finish)
        }
    }

    /**
     * Reads method and request; "answer" gives the work to run on the executor, null for a method
     * the service does not serve, or throws Refused with the code of an invalid request.
     */
    private fun accept(input: TopicWritingInput, methodKey: String, typeKey: String, idKey: String,
                       answer: (String, JsonObject, Events) -> (() -> Unit)?): Int {
        val method = input.getCustomParam(methodKey) ?: return ErrorCode.kErrorProcessFail.value()
        val req = JsonParser.parseString(input.jsonSource ?: "{}").asJsonObject
        val ev = Events(input.messenger, typeKey, idKey, req.str(idKey))
        if (method.contains("stop_task", ignoreCase = true)) {
            if (ev.id in running) stopped += ev.id
            return 0
        }
        if (method.contains("release", ignoreCase = true)) return 0
        val work = try {
            answer(method, req, ev)
        } catch (e: Refused) {
            return e.code
        } ?: return ErrorCode.kErrorProcessFail.value()
        executor.execute {
            runCatching(work).onFailure { ev.send(ERROR, mapOf("errorCode" to 100000, "errorMsg" to it.toString())) }
        }
        return 0
    }

    private fun JsonObject.str(key: String): String = get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
    private fun JsonObject.int(key: String): Int = get(key)?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
    private fun JsonObject.strings(key: String): List<String> =
        (get(key) as? JsonArray)?.filter { it.isJsonPrimitive }?.map { it.asString } ?: emptyList()
    private fun JsonObject.objects(key: String): List<JsonObject> = (get(key) as? JsonArray)?.map { it.asJsonObject } ?: emptyList()

    private fun refuse(code: Int): Nothing = throw Refused(code)
    private class Refused(val code: Int) : RuntimeException()

    private fun multimodal(method: String, req: JsonObject, ev: Events): (() -> Unit)? {
        fun ok(ret: Map<String, Any?>) = mapOf("ret" to mapOf("code" to 0, "message" to "success") + ret)
        fun writing(text: String, title: String?, chunks: List<String> = text.chunked(16)) = ev.stream(chunks, { _, c ->
            mapOf("contents" to gson.toJson(mapOf("choices" to listOf(mapOf("index" to 0, "content" to c)), "title" to title)))
        }, mapOf("finishReason" to 0, "fullText" to text, "title" to title))
        val emoji = data.getAsJsonObject("emoji").str(req.str("emojiStyle")).ifEmpty { null }
        return when (method) {
            "METHOD_INIT_KIT" -> {
                if (req.str("appPackageName").isBlank()) refuse(INVALID_PARAM)
                return { ev.send(SUCCESS) }
            }
            "METHOD_TEXT_TO_WRITING" -> {
                val content = req.str("content").ifBlank { refuse(INVALID_PARAM) }
                val text = when (req.int("rewriteType")) {
                    1 -> TextRules.typeset(content)
                    2 -> TextRules.correct(content)
                    3 -> TextRules.table(content)
                    else -> TextRules.polish(content, req.str("writingStyle"), req.str("emojiStyle"), emoji)
                }
                return { writing(text, null) }
            }
            "METHOD_MULTI_TO_WRITING" -> {
                val parts = listOf(req.str("customPrompt")) + req.strings("inputTexts") + req.strings("screenTexts") + listOf(req.str("content"))
                val topic = req.str("topic").ifBlank { TextRules.head(parts.firstOrNull { it.isNotBlank() } ?: "") }
                val short = req.str("wordsStyle") in setOf("short", "less")
                val body = parts.filter { it.isNotBlank() }.map { p ->
                    TextRules.polish(if (short) TextRules.sentences(p).first() else p, req.str("writingStyle"), req.str("emojiStyle"), emoji)
                }
                return { writing((listOf(topic) + body).joinToString("\n\n"), topic) }
            }
            "METHOD_THEME_WRITING_GENERATE_TEXT" -> {
                val theme = theme(req.int("themeCode"))
                val contents = req.getAsJsonObject("contents") ?: JsonObject()
                val reference = (contents.get("referenceContent") as? JsonObject)?.str("content") ?: ""
                val subject = contents.str("customPrompt").ifBlank { TextRules.head(reference.ifBlank { theme }) }
                val history = contents.strings("historyContents").lastOrNull()?.let { "${TextRules.sentences(it).first()}\n\n" } ?: ""
                val extra = contents.strings("adjustPrompts").joinToString("") { "\n\n$it: ${TextRules.head(reference.ifBlank { subject }, 12)}." }
                val text = "# $theme: $subject\n\n$history${TextRules.typeset(reference.ifBlank { subject })}$extra"
                // A theme the service shows as a list gets one event per item: each line of the text, without Markdown marks.
                val items = text.lines().map { it.trimStart('#', ' ') }.filter { it.isNotBlank() }
                if (data.objects("themes").any { it.int("themeCode") == req.int("themeCode") && it.str("themeDisplayStyle") == "style_list" }) {
                    return { writing(items.joinToString("\n"), "$theme: $subject", items) }
                }
                return { writing(text, "$theme: $subject") }
            }
            "METHOD_CHAT_ASSISTANT", "METHOD_CHAT_REPLY" -> {
                val message = (req.strings("inputTexts") + req.strings("screenTexts")).lastOrNull { it.isNotBlank() } ?: refuse(INVALID_PARAM)
                val styles = data.objects("chatStyles").sortedByDescending { it.str("styleCode") == req.str("chatStyle") }.take(6)
                val replies = styles.map { String.format(it.str("template"), TextRules.head(message)) }
                val codes = styles.map { it.str("styleCode") }
                if (method == "METHOD_CHAT_REPLY") return { ev.send(SUCCESS, ok(mapOf("data" to mapOf("fullText" to replies)))) }
                return {
                    Thread.sleep(FIRST_REPLY_MS)
                    ev.stream(replies, { i, r ->
                        mapOf("contents" to gson.toJson(mapOf("choices" to listOf(mapOf("index" to i, "content" to r)), "styleList" to codes.takeIf { i == 0 })))
                    }, mapOf("finishReason" to 0, "fullText" to replies))
                }
            }
            "METHOD_GET_CHAT_STYLE_CONFIG" -> {
                val styles = data.objects("chatStyles").map { s ->
                    mapOf("styleCode" to s.str("styleCode"), "styleType" to s.str("styleType"), "styleName" to s.str("styleName"),
                        "styleEntryTranslation" to listOf(mapOf("language" to "Chinese", "languageCode" to "zh", "translation" to s.str("zh")),
                            mapOf("language" to "English", "languageCode" to "en", "translation" to s.str("styleName"))))
                }
                return { ev.send(SUCCESS, ok(mapOf("data" to gson.toJson(mapOf("version" to data.str("version"), "styleList" to styles))))) }
            }
            "METHOD_GET_WRITING_CONFIG" -> {
                val mode = req.int("writingMode").coerceIn(1, 3)
                val config = data.getAsJsonObject("writingConfig").getAsJsonObject("$mode")
                return { ev.send(SUCCESS, ok(mapOf("language" to req.str("language"), "writingMode" to "$mode",
                    "writingStyle" to config.strings("writingStyle"), "wordsStyle" to config.strings("wordsStyle"), "emojiStyle" to config.strings("emojiStyle")))) }
            }
            "METHOD_GET_SUPPORT_LAN_LIST" -> return {
                ev.send(SUCCESS, ok(mapOf("data" to mapOf("version" to data.str("version"), "language" to req.str("language"), "supportLanguages" to data.strings("languages")))))
            }
            "METHOD_THEME_WRITING_QUERY_THEME" -> {
                val zh = req.str("language").startsWith("zh")
                val themes = data.objects("themes").map { t ->
                    t.deepCopy().apply { addProperty("themeName", t.str(if (zh) "themeCNName" else "themeName")); addProperty("themeIcon", "") }
                }
                return { ev.send(SUCCESS, ok(mapOf("data" to mapOf("language" to req.str("language"), "version" to data.str("version"), "themes" to themes)))) }
            }
            "METHOD_THEME_WRITING_QUERY_PROMPT" -> {
                val contents = req.getAsJsonObject("contents") ?: JsonObject()
                val subject = TextRules.head(((contents.get("referenceContent") as? JsonObject)?.str("content") ?: "")
                    .ifBlank { contents.str("customPrompt") }.ifBlank { contents.strings("historyContents").lastOrNull() ?: "" })
                val theme = data.objects("themes").firstOrNull { it.int("themeCode") == req.int("themeCode") }?.str("themePrompt") ?: refuse(INVALID_PARAM)
                val prompts = data.strings("promptTemplates").map { String.format(it, theme, subject.ifBlank { "your topic" }) }
                return { ev.send(SUCCESS, ok(mapOf("data" to mapOf("prompts" to prompts)))) }
            }
            "METHOD_GET_PPT_OUTLINE" -> {
                val content = req.strings("content").joinToString("\n").ifBlank { req.str("topic") }
                if (content.isBlank()) refuse(INVALID_PARAM)
                val outline = TextRules.headings(req.str("topic").ifBlank { TextRules.head(content) }, content)
                return {
                    ev.stream(outline.lines().filter { it.isNotEmpty() }.map { "$it\n" }, { _, line -> mapOf("contents" to line) },
                        mapOf("finishReason" to "stop")) { ev.send("CALLBACK_ON_TOAST", mapOf("code" to 200006, "contents" to outline)) }
                }
            }
            "METHOD_GET_PPT_PREVIEW" -> {
                val slides = slides(req.str("outline")).ifEmpty { refuse(INVALID_PARAM) }
                val template = templates(req.str("outline")).first()
                return { ev.send(SUCCESS, ok(mapOf("data" to mapOf("template_id" to template.str("template_id"), "template_name" to template.str("template_name"),
                    "previews" to slides.indices.map { StandInFiles.thumbUrl(template.str("color"), it) })))) }
            }
            "METHOD_GET_PPT_CATEGORY" -> return { ev.send(SUCCESS, ok(mapOf("data" to gson.toJson(mapOf("category" to data.get("pptCategories")))))) }
            "METHOD_GET_PPT_TEMPLATE", "METHOD_GET_PPT_RECOMMENDED" -> {
                val category = req.str("category")
                val all = templates(req.str("outline")).filter { category.isEmpty() || it.str("category") == category }
                val offset = req.int("offset").coerceIn(0, all.size)
                val page = all.drop(offset).take(req.int("limit").takeIf { it > 0 } ?: all.size)
                val items = page.map { t -> mapOf("template_id" to t.str("template_id"), "template_name" to t.str("template_name"),
                    "thumbs" to (0..2).map { StandInFiles.thumbUrl(t.str("color"), it) }) }
                return { ev.send(SUCCESS, ok(mapOf("data" to mapOf("items" to items, "offset" to offset + page.size, "total" to all.size)))) }
            }
            "METHOD_GENERATE_PPT" -> {
                val outline = req.str("outline")
                val slides = slides(outline).ifEmpty { refuse(INVALID_PARAM) }
                val template = templates("").firstOrNull { it.str("template_id") == req.str("template_id") } ?: templates(outline).first()
                val taskId = "task-" + Integer.toHexString((template.str("template_id") + outline).hashCode())
                pptTasks[taskId] = template.str("color") to outline
                // The first message is the task header (empty thumb_url): task id and page count;
                // then one message per slide.
                return {
                    ev.stream(listOf("") + slides.map { it.first }, { i, _ ->
                        val thumb = if (i == 0) "" else StandInFiles.thumbUrl(template.str("color"), i - 1)
                        mapOf("contents" to gson.toJson(mapOf("task_id" to taskId, "thumb_url" to thumb, "index" to maxOf(i - 1, 0), "total" to slides.size)))
                    }, mapOf("finishReason" to "stop"))
                }
            }
            "METHOD_EXPORT_PPT" -> {
                val task = pptTasks[req.str("task_id")]
                    ?: return { ev.send(ERROR, mapOf("errorCode" to FILE_NOT_PREPARED, "errorMsg" to "unknown task ${req.str("task_id")}")) }
                return {
                    val url = StandInFiles.publish("files/${req.str("task_id")}.pptx", StandInFiles.pptx(slides(task.second), task.first),
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation")
                    ev.send(SUCCESS, ok(mapOf("data" to mapOf("file_url" to url))))
                }
            }
            "METHOD_MARKDOWN_TRANSFORM" -> {
                val markdown = req.str("content").ifBlank { refuse(INVALID_PARAM) }
                return {
                    val start = System.currentTimeMillis()
                    val name = "files/md-" + Integer.toHexString(markdown.hashCode())
                    val (bytes, url) = if (req.int("exportType") == 1) StandInFiles.markdownDocx(markdown).let {
                        it to StandInFiles.publish("$name.docx", it, "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                    } else StandInFiles.pdf(markdown.lines().map { it.trimStart('#', ' ') }).let { it to StandInFiles.publish("$name.pdf", it, "application/pdf") }
                    ev.send(SUCCESS, ok(mapOf("data" to mapOf("fileData" to mapOf("fileSize" to "${bytes.size}", "fileUrl" to url),
                        "costTime" to "${System.currentTimeMillis() - start}"))))
                }
            }
            else -> null
        }
    }

    private fun theme(code: Int): String = data.objects("themes").firstOrNull { it.int("themeCode") == code }?.str("themeName") ?: "Article"

    /** Slides of a Markdown outline: each heading with the list items under it. */
    private fun slides(outline: String): List<Pair<String, List<String>>> {
        val slides = mutableListOf<Pair<String, MutableList<String>>>()
        outline.lines().map { it.trim() }.filter { it.isNotEmpty() }.forEach { line ->
            if (line.startsWith("#") || slides.isEmpty()) slides += line.trimStart('#', ' ') to mutableListOf()
            else slides.last().second += line.trimStart('-', '*', ' ')
        }
        return slides
    }

    /** PPT templates, those whose keywords the outline mentions most first. */
    private fun templates(outline: String): List<JsonObject> = data.objects("pptTemplates").sortedByDescending { t ->
        t.strings("keywords").count { outline.contains(it, ignoreCase = true) }
    }

    private fun summary(context: Context, method: String, req: JsonObject, ev: Events): (() -> Unit)? = when (method) {
        "method_init_kit" -> {
            if (req.str("bizTag").isBlank()) ({ ev.send(ERROR, mapOf("errorCode" to INVALID_PARAM, "errorMsg" to "no bizTag")) })
            else ({ ev.send(SUCCESS, mapOf("bizTag" to req.str("bizTag"))) })
        }
        "method_get_summary" -> {
            var content = req.str("content").ifBlank { req.objects("dialogs").joinToString("\n") { it.str("content") } }
            if (content.startsWith("content://") || content.startsWith("file://")) {
                content = context.contentResolver.openInputStream(Uri.parse(content))!!.use { it.bufferedReader().readText() }
            }
            if (content.isBlank()) refuse(INVALID_PARAM)
            val work = {
                val title = req.str("fileName").substringBeforeLast('.').ifBlank { TextRules.head(content) }
                val markdown = TextRules.headings(title, content)
                val fileId = "file-" + Integer.toHexString(content.hashCode())
                summaryFiles[fileId] = content
                ev.send("CALLBACK_ON_CLOUD_STATE", mapOf("state" to 2, "fileId" to fileId))
                ev.stream(markdown.split(Regex("(?=\\n## )")), { _, part -> mapOf("jsonResult" to part) }, mapOf("jsonResult" to markdown))
            }
            work
        }
        "method_trace_origin_location" -> {
            val content = summaryFiles[req.str("fileId")]
            if (content == null) ({ ev.send(ERROR, mapOf("errorCode" to FILE_NOT_PREPARED, "errorMsg" to "unknown fileId")) }) else ({
                val sentences = TextRules.sentences(content)
                val chunks = (req.get("leafs") as? JsonArray).orEmpty().mapNotNull { leaf ->
                    val words = leaf.asJsonArray.lastOrNull()?.asString?.lowercase()?.split(Regex("\\W+"))?.filter { it.isNotEmpty() } ?: return@mapNotNull null
                    sentences.maxByOrNull { s -> words.count { s.lowercase().contains(it) } }
                }
                ev.send(SUCCESS, mapOf("fileId" to req.str("fileId"), "leafChunks" to chunks))
            })
        }
        "getSupportLanguage" -> ({
            ev.send(SUCCESS, mapOf("data" to mapOf("supportLanguage" to data.strings("languages").associateWith { java.util.Locale(it).getDisplayLanguage(java.util.Locale(it)) })))
        })
        else -> null
    }

    private fun JsonArray?.orEmpty(): List<JsonElement> = this?.toList() ?: emptyList()
}
