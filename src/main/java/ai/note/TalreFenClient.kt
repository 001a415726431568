package ai.note

import client.AiUnitClient
import android.content.Context
import app.talrefen.TalreFenTask
import app.talrefen.output.ExportOutputSlot
import app.talrefen.state.ExportResult
import com.oplus.aiunit.core.base.o_2

class TalreFenClient(context: Context) : AiUnitClient<o_2, ExportOutputSlot>(
    context, TalreFenTask(context), "TalreFenClient") {
    fun exportNote(filePath: String, fileName: String): ExportResult? {
        // The whole request runs through runAction, and its result is returned unchanged, possibly
        // null.
        return runAction<ExportResult?>(object : AiUnitClient.Action<ExportResult?> {
            override fun run(): ExportResult? {
                val input = detector.createInputSlot()
                val output = detector.createOutputSlot()
                input.setCustomParam("export_xml_path", filePath)
                input.setCustomParam("export_file_name", fileName)
                // Both custom parameters must be set before process, which fills the output slot;
                // its answer (0 when the document was written) is kept as the exported count.
                output.exportedCount = detector.process(input, output)
                val result = ExportResult()
                // exportStatus holds the exported count and exportPath holds the output's JSON
                // text.
                result.exportStatus = output.exportedCount
                result.exportPath = output.getJsonText()
                return result
            }
        })
    }

    companion object
}
