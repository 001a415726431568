/*
 * Builds a zipped mind-map archive from heading-and-bullet text. export checks its inputs,
 * initPaths stores every path and argument in the object's shared fields, and exportToFenbeVo
 * writes four files into a tempfile folder under the app cache and then packs them into the target
 * path. The order matters: content.json needs the id that writeMetadata returns, and packArchive
 * needs all four files on disk. The outcome reaches the caller only through onResult.
 */
package app.fenbevo

import android.content.Context
import androidx.annotation.WorkerThread
import com.oplus.aiwriter.subkit.mindmap.R
import com.oplus.aiwriter.subkit.mindmap.data.exportxmind.ContentJsonBean
import com.oplus.aiwriter.subkit.mindmap.data.exportxmind.MetaDataBean
import com.oplus.aiwriter.subkit.mindmap.data.exportxmind.RootTopic
import com.oplus.aiwriter.subkit.mindmap.data.exportxmind.FenbeVoThemeBean
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import org.json.JSONArray

object FenbeVoExporter {
    private var cacheDir: String = "" // 缓存目录路径
    private var tempDir: String = "" // 临时文件夹路径
    private var contentPath: String = "" // 临时文件路径
    private var xmlPath: String = "" // 临时文件路径
    private var manifestPath: String = "" // 临时文件路径
    private var metadataPath: String = "" // 临时文件路径
    private var sourcePath: String = ""
    private var contentData = "" // Markdown串
    private var themeType = 0

    /**
     * Deletes any existing file so the path starts empty; createNewFile throws IOException when
     * the parent folder is missing, and exportToFenbeVo catches that.
     */
    @JvmStatic
    private fun ensureFile(path: String) {
        val file = File(path)
        if (file.exists()) file.delete() // 删除
        file.createNewFile() // 创建文件
    }

    /**
     * mkdirs returns false both when the folder already exists and when it cannot be made; a
     * folder that cannot be made shows up later as an IOException from ensureFile.
     */
    @JvmStatic
    private fun createTempDir(): Boolean {
        val file = File(tempDir)
        // 创建文件夹
        return file.mkdirs()
    }

    /**
     * The folder is deleted last because File.delete removes a directory only when it is empty.
     */
    @JvmStatic
    private fun deleteTempFiles() {
        File(manifestPath).delete()
        File(metadataPath).delete()
        File(contentPath).delete()
        File(xmlPath).delete()
        File(tempDir).delete()
    }

    // 调用导出XMind功能
    @JvmStatic
    @WorkerThread
    fun export(context: Context, filePath: String, data: String, themeType: Int, onResult: (Boolean, String) -> Unit) {
        if (filePath.isEmpty() || data.isEmpty()) {
            onResult(false, "filePath or data isEmpty")
            return
        }

        // initPaths must run before the export steps, since every one of them reads the fields it
        // sets.
        initPaths(context, filePath, data, themeType)
        exportToFenbeVo(context, onResult)
    }

    @JvmStatic
    private fun themeForType(themeType: Int): FenbeVoThemeBean = when (themeType) {
        0 -> defaultTheme
        else -> defaultTheme
    }

    // 调用导出XMind功能
    @JvmStatic
    private fun exportToFenbeVo(context: Context, onResult: (Boolean, String) -> Unit) {
        // Only IOException is caught; on that path the temporary files stay in place and onResult
        // gets false with the exception message, or an empty string when there is none.
        try {
            // 初始化环境
            createTempDir() // 创建临时目录
            copyContentResource(context)
            writeManifest() // 写入Manifest文件
            // The returned UUID becomes both activeSheetId in metadata.json and the sheet id in
            // content.json, which links the two files.
            val metadataId = writeMetadata() // 写入Metadata文件
            writeContentJson(metadataId) // 写入Content文件
            // packArchive calls onResult itself, so the callback fires before the temporary files
            // are deleted.
            packArchive(onResult) // 全部打包到.xmind文件
            deleteTempFiles() // 删除临时文件
        } catch (exception: IOException) {
            Logger.log("FileExportUtil", "export failed,${exception.message}")
            onResult(false, exception.message ?: "")
        }
    }


    @JvmStatic
    private fun initPaths(context: Context, filePath: String, data: String, themeType: Int) {
        cacheDir = context.cacheDir.path
        tempDir = "${cacheDir}${File.separator}tempfile"
        contentPath = "${tempDir}${File.separator}content.json"
        xmlPath = "${tempDir}${File.separator}content.xml"
        manifestPath = "${tempDir}${File.separator}manifest.json"
        metadataPath = "${tempDir}${File.separator}metadata.json"
        sourcePath = filePath
        contentData = data
        this.themeType = themeType
    }

    /**
     * FileOutputStream truncates an existing file, use closes the stream even when write throws,
     * and toByteArray encodes as UTF-8.
     */
    @JvmStatic
    private fun writeText(content: String, path: String): Unit =
            FileOutputStream(path).use { it.write(content.toByteArray()) }

    @JvmStatic
    private fun writeContentJson(id: String) {
        val theme = themeForType(themeType)
        // Null when data holds no heading line, since bullets need a heading to attach to.
        val rootTopic: RootTopic? = MindMapParser.parseRootTopic(contentData) // 获取根节点. rootTopic是第一级节点, child是二级以下的级别
        // substringBeforeLast keeps the whole name when there is no dot; a base name notes.v2.zip
        // gives the title notes.v2.
        val title = ZipUtil.baseName(sourcePath).substringBeforeLast(".") // 获取标题
        val contentJsonBean = ContentJsonBean(id, rootTopic = rootTopic, title = title, theme = theme)
        // content.json holds a JSON array with a single sheet object.
        val text = JSONArray().apply{
            put(contentJsonBean.contentJsonBeanToJson())
        }.toString()
        ensureFile(contentPath)
        writeText(text, contentPath)
    }

    /**
     * Copies the bundled raw resource byte for byte into content.xml, reading it fully into memory
     * first.
     */
    @JvmStatic
    private fun copyContentResource(context: Context) {
        ensureFile(xmlPath)
        context.resources.openRawResource(R.raw.content).use { input ->
            FileOutputStream(xmlPath).use { outputStream ->
                outputStream.write(input.readBytes())
            }
        }
    }

    @JvmStatic
    private fun writeManifest() {
        // The manifest names the three other entries but not itself.
        ensureFile(manifestPath)
        // Lists the entries the archive holds.
        val text = "{\"file-entries\":{\"content.json\":{},\"content.xml\":{},\"metadata.json\":{}}}"
        writeText(text, manifestPath)
    }

    // write metadata and get metadata id
    @JvmStatic
    private fun writeMetadata(): String {
        val metadataId: String = UUID.randomUUID().toString()
        val metaDataBean = MetaDataBean(activeSheetId = metadataId)
        val text = metaDataBean.metaDataToJson().toString()
        ensureFile(metadataPath)
        writeText(text, metadataPath)
        return metadataId
    }

    @JvmStatic
    private fun packArchive(onResult: (Boolean, String) -> Unit) {
        // ensureFile creates the target file; its parent folder must already exist, or an
        // IOException aborts the export.
        ensureFile(sourcePath)
        val (success, message) = ZipUtil.zipFiles(arrayOf(contentPath, xmlPath, manifestPath, metadataPath), sourcePath)
        // On success the callback receives the archive path, otherwise the message from zipFiles;
        // deleteTempFiles runs afterwards either way.
        onResult(success, if (success) sourcePath else message)
    }

}
