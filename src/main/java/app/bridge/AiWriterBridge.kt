/*
 * Holds one shared warning string and stamps it onto each AI-feature report bean before handing
 * the bean to that feature's tracker. setWarning stores the value, and every method that takes a
 * bean copies the current value onto it. A warning must therefore be set before the report call
 * for it to appear. It then stays on all later reports until it is replaced or cleared to null.
 * Each call logs its name under the "AI" tag before reporting.
 */
package app.bridge

import app.beans.CopyWritingBean
import app.beans.ExcelBean
import app.beans.LayoutResultData
import app.beans.MindMapBean
import app.beans.PolishBean
import app.beans.PPTBean
import app.beans.CalraToBean
import app.beans.ReportRecord
import app.beans.SpellingCheckBean
import com.oplus.aiwriter.utils.KitLog
import reporting.events.AssistWriteTracker
import reporting.events.ChatReplyTracker
import reporting.events.LayoutTracker
import reporting.events.PolishTracker
import reporting.events.PptTracker
import reporting.events.SpellingCheckTracker
import reporting.events.SummarizationTracker
import reporting.events.TablesTracker
import reporting.events.ThematicWriteTracker
import reporting.events.TranslationTracker
import reporting.events.FenbevoTracker

object AiWriterBridge {
    /**
     * Shared by every bean-taking report method; while it is null, those reports go out with a
     * null warning.
     */
    private var warning: String? = null

    @JvmStatic
    fun setWarning(warning: String?): Unit {
        KitLog.debug("AI", "setWarning()")
        // Nothing clears this after a report, so the same value is stamped on every later report
        // until it is set again.
        this.warning = warning
    }
    @JvmStatic
    fun getWarning(): String? {
        KitLog.debug("AI", "getWarning()") 
        return warning
    }

    @JvmStatic
    fun copyWriting(data: CopyWritingBean): Unit {
        // Plain assignment, so any warning the caller already put on the bean is overwritten, even
        // by null.
        data.warning = warning;
        KitLog.debug("AI", "copyWriting()")
        AssistWriteTracker.reportAssistWrite(data)
    }

    @JvmStatic
    fun typeSetting(data: LayoutResultData): Unit {
        data.warning = warning;
        KitLog.debug("AI", "typeSetting()")
        LayoutTracker.reportLayout(data)
    }

    @JvmStatic
    fun ppt(data: PPTBean): Unit {
        data.warning = warning;
        KitLog.debug("AI", "ppt()")
        PptTracker.reportPpt(data)
    }

    /**
     * Overloaded by bean type: a ReportRecord goes to the thematic-write tracker, a CalraToBean
     * to the chat-reply tracker, though both log "topicWriting()".
     */
    @JvmStatic
    fun topicWriting(data: ReportRecord): Unit {
        data.warning = warning;
        KitLog.debug("AI", "topicWriting()")
        ThematicWriteTracker.reportThematicWrite(data)
    }

    /**
     * Takes no bean, so the stored warning is not attached to this report.
     */
    @JvmStatic
    fun summary(): Unit {
        KitLog.debug("AI", "summary()")
        SummarizationTracker.reportSummarization()
    }

    /**
     * Like summary, this carries no bean and so no warning.
     */
    @JvmStatic
    fun translate(): Unit {
        KitLog.debug("AI", "translate()")
        TranslationTracker.reportTranslation()
    }

    @JvmStatic
    fun topicWriting(data: CalraToBean): Unit {
        data.warning = warning;
        KitLog.debug("AI", "topicWriting()")
        ChatReplyTracker.reportChatReply(data)
    }

    /**
     * Same order as the other bean methods: stamp the warning first, so the tracker sees it.
     */
    @JvmStatic
    fun spellingCheck(data: SpellingCheckBean): Unit {
        data.warning = warning;
        KitLog.debug("AI", "spellingCheck()")
        SpellingCheckTracker.reportSpellingCheck(data)
    }

    @JvmStatic
    fun polish(data: PolishBean): Unit {
        data.warning = warning;
        KitLog.debug("AI", "polish()")
        PolishTracker.reportPolish(data)
    }

    @JvmStatic
    fun excel(data: ExcelBean): Unit {
        data.warning = warning;
        KitLog.debug("AI", "excel()")
        TablesTracker.reportTables(data)
    }

    /**
     * Reports through the same stamp-then-forward steps as the other bean methods.
     */
    @JvmStatic
    fun mindMap(data: MindMapBean): Unit {
        data.warning = warning;
        KitLog.debug("AI", "mindMap()")
        FenbevoTracker.reportFenbevo(data)
    }
}
