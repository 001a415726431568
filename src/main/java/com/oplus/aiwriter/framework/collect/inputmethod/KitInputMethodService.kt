/*
 * Runs an input method service that, once bound to an editor, reads that editor's text and then
 * either returns the text to a caller or writes a prepared reply into the editor. Callers
 * configure static companion fields, such as the function type, callbacks, pending text and an
 * extra bundle, before the service receives onStartInput. onStartInput checks the connection, then
 * hands off to doTask on an IO coroutine. doTask rebuilds the full text from the text before the
 * cursor, the selection and the text after it, and then dispatches on functionType. A shared
 * atomic flag makes sure at most one task runs per created service instance.
 */
package com.oplus.aiwriter.framework.collect.inputmethod

import android.content.ComponentName
import android.content.Intent
import android.inputmethodservice.InputMethodService
import android.os.Bundle
import android.text.InputType
import android.view.inputmethod.CursorAnchorInfo
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.InputConnection
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.collect.base.ExtractionCallback
import com.oplus.aiwriter.framework.collect.base.ExtractionResult
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.maskMiddle
import com.oplus.aiwriter.utils.TextFormatUtils
import com.oplus.view.inputmethod.OplusInputMethodManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Each editing path ends in one of two ways: it changes the editor through the InputConnection, or
 * it completes a one-shot callback. The callback is then set to null, so a second start cannot
 * fire it again.
 */
class KitInputMethodService : InputMethodService() {

    /**
     * Clears workingFlag here, and this is the only place it is cleared, so every new service
     * instance may run exactly one task.
     */
    override fun onCreate() {
        KitLog.debug(
            TAG,
            "onCreate inputConnection:" + (currentInputConnection != null)
        )
        workingFlag.set(false)
        // A failure in the superclass onCreate is logged and not rethrown, so the service still
        // comes up.
        kotlin.runCatching {
            super.onCreate()
        }.onFailure {
            KitLog.error(TAG, "onCreate err:" + it.message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        KitLog.debug(
            TAG,
            "onDestroy"
        )
    }

    override fun onBindInput() {
        super.onBindInput()
        KitLog.debug(
            TAG,
            "onBindInput"
        )
    }

    /**
     * Chooses between three paths: the insert-support probe, an asynchronous task on a live
     * connection, or immediate failure reporting when there is no connection. Every path leaves
     * workingFlag set, so later onStartInput calls return early.
     */
    override fun onStartInput(attribute: EditorInfo?, restarting: Boolean) {
        val isWorking = workingFlag.get()
        val inputConnection = currentInputConnection
        KitLog.debug(
            TAG,
            "onStartInput functionType:$functionType inputConnection null?:${inputConnection == null} isWorking:$isWorking"
        )
        // A task already started or finished for this instance, so repeated start or restart
        // events are ignored.
        if (isWorking) {
            return
        }

        // The insert-support probe only reports whether a connection exists. It reads no text and
        // launches no coroutine.
        if (functionType == FUNCTION_TYPE_INSERT_SUPPORT) {
            workingFlag.set(true)
            val hasCurrentInputConnection = currentInputConnection != null
            insertSupportCallback?.invoke(hasCurrentInputConnection)
            insertSupportCallback = null
            KitLog.debug(
                TAG,
                "onStartInput TYPE_INSERT_SUPPORT hasConnection:$hasCurrentInputConnection"
            )
            super.onStartInput(attribute, restarting)
            return
        }

        // The work runs on the IO scope. super.onStartInput below therefore returns without
        // waiting for doTask.
        currentInputConnection?.let {
            AppContextProvider.ioScope.launch {
                if (checkCursorValid(it)) {
                    KitLog.debug(TAG, "onStartInput currentInputConnection is valid")
                    // compareAndSet lets only one coroutine run doTask, even if several
                    // onStartInput calls launched coroutines before the flag was set.
                    if (workingFlag.compareAndSet(false, true)) {
                        doTask(it, attribute)
                    }
                } else {
                    KitLog.debug(
                        TAG,
                        "onStartInput currentInputConnection is invalid delay doTask"
                    )
                    // Waits 120 ms and then runs the task without checking the cursor again. The
                    // task runs even if the connection still cannot report text.
                    delay(120L)
                    if (workingFlag.compareAndSet(false, true)) {
                        doTask(it, attribute)
                    }
                }
            }
        } ?: let {
            // With no connection there is nothing to read or edit. The flag is set, and the
            // pending callback for the current function type receives a failure.
            workingFlag.set(true)
            KitLog.error(
                TAG,
                "onStartInput currentInputConnection is null"
            )
            when(functionType) {
                FUNCTION_TYPE_EXTRACT_AND_CHECK_INSERT, FUNCTION_TYPE_EXTRACT_ALL_TEXT -> {
                    callback?.onFailure(TAG)
                    callback = null
                }

                FUNCTION_TYPE_INSERT_TEXT, FUNCTION_TYPE_REPLACE_TEXT, FUNCTION_TYPE_REPLY_TEXT -> {
                    completionCallback?.invoke(false)
                    completionCallback = null
                }

                else -> {
                    KitLog.error(TAG, "onStartInput functionType err")
                }
            }
        }
        super.onStartInput(attribute, restarting)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        KitLog.debug(
            TAG,
            "onStartCommand"
        )
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUpdateExtractedText(token: Int, text: ExtractedText?) {
        KitLog.debug(TAG, "onUpdateExtractedText, text:" + text?.text?.toString()?.truncate())
        super.onUpdateExtractedText(token, text)
    }

    override fun onUpdateCursorAnchorInfo(cursorAnchorInfo: CursorAnchorInfo?) {
        super.onUpdateCursorAnchorInfo(cursorAnchorInfo)
    }

    /**
     * Splits the result of getAllText into selection and full text. When the list has two entries,
     * the first is the selection. When it has one, that entry is the full text and the selection
     * is empty.
     */
    private fun doTask(ic: InputConnection, attribute: EditorInfo?) {
        val cursorInfo = CursorInfo()
        val textList = getAllText(cursorInfo, ic)
        val textSelect: String
        val textALL: String
        if (textList.size > 1) {
            textSelect = textList[0]
            textALL = textList[1]
        } else if (textList.size > 0) {
            textALL = textList[0]
            textSelect = ""
        } else {
            textALL = ""
            textSelect = ""
        }
        // This is also true when both strings are empty. With full text "abc" and no selection it
        // is false. It is true only when the selection equals all the text.
        val isSelectAll = textALL == textSelect
        KitLog.debug(TAG, "doTask isSelectAll:$isSelectAll")
        cursorInfo.isSelectAll = isSelectAll
        when (functionType) {
            FUNCTION_TYPE_EXTRACT_ALL_TEXT -> extractText(textALL, textSelect)
            FUNCTION_TYPE_INSERT_TEXT -> insertReply(textALL, textSelect, ic)
            FUNCTION_TYPE_REPLACE_TEXT -> replaceReply(textALL, textSelect, ic)
            FUNCTION_TYPE_EXTRACT_AND_CHECK_INSERT -> extractForInsert(textALL, textSelect, cursorInfo, attribute)
            FUNCTION_TYPE_REPLY_TEXT -> handleChatReply(textALL, textSelect, ic)
            else -> KitLog.error(TAG, "onStartInput functionType err")
        }
    }

    /**
     * Builds the full text as before-cursor + selection + after-cursor and records the selection
     * range in cursorInfo. Example: before "ab", selection "cd", after "ef  " gives startIndex 2,
     * endIndex 4 and returns ["cd", "abcdef"]. With no selection and no text, it returns an empty
     * list.
     */
    private fun getAllText(cursorInfo: CursorInfo, ic: InputConnection): List<String> {
        KitLog.debug(
            TAG,
            "getAllText start"
        )

        // Reads at most 120000 characters on each side of the cursor. Longer text outside that
        // window is not included in the full text.
        val textBeforeCursor = ic.getTextBeforeCursor(120000, 0)
        // Trailing whitespace after the cursor is dropped. The full text and its length therefore
        // end at the last visible character.
        val textAfterCursor = ic.getTextAfterCursor(120000, 0)
            ?.trimEnd()

        val selectedText = ic.getSelectedText(0)
        val realSelectedText = selectedText?.toString()
        val selectList = mutableListOf<String>()
        val allTextBuilder = StringBuilder()
        // The selection starts where the before-cursor text ends. With nothing before the cursor,
        // both indices stay at 0.
        if (textBeforeCursor.isNullOrEmpty()) {
            cursorInfo.startIndex = 0
            cursorInfo.endIndex = 0
        } else {
            allTextBuilder.append(textBeforeCursor)
            cursorInfo.startIndex = textBeforeCursor.length
            cursorInfo.endIndex = textBeforeCursor.length
        }

        // endIndex grows by the selection length, so endIndex minus startIndex equals the selected
        // length. Without a selection the two indices are equal.
        if (!realSelectedText.isNullOrEmpty()) {
            allTextBuilder.append(realSelectedText)
            //处理选中的内容
            selectList.add(realSelectedText)
            cursorInfo.endIndex += realSelectedText.length
            cursorInfo.selectText = realSelectedText
        }

        if (!textAfterCursor.isNullOrEmpty()) {
            allTextBuilder.append(textAfterCursor.toString())
        }
        val textALL = allTextBuilder.toString()
        // The full text is added only when it is non-empty. An empty editor with no selection
        // therefore yields an empty list.
        if (textALL.isNotEmpty()) {
            //原始的全部内容，不管有没有划词，都需要加上
            val textALL = allTextBuilder.toString()
            selectList.add(textALL)
        }
        KitLog.debug(
            TAG,
            "getAllText textBeforeCursor:" + textBeforeCursor?.toString()?.truncate() +
                    ",textAfterCursor:" + textAfterCursor?.toString()?.truncate() +
                    ",selectText:" + (realSelectedText?.truncate()) +
                    ",startIndex:" + cursorInfo.startIndex + ", endIndex:" + cursorInfo.endIndex
        )
        return selectList
    }

    /**
     * Asks for one character before the cursor. A null answer means the editor could not supply
     * text. An empty string, such as a cursor at the start, still counts as valid.
     */
    private suspend fun checkCursorValid(ic: InputConnection): Boolean {
        KitLog.debug(TAG, "checkCursorValid start")
        val charBefore = ic.getTextBeforeCursor(1, 0)
        val result = charBefore != null
        KitLog.debug(TAG, "checkCursorValid valid:$result")
        return result
    }

    /**
     * Sends one text entry to the extraction callback, then clears the callback.
     */
    private fun extractText(textALL: String, textSelect: String) {
        KitLog.debug(TAG, "extract textAll:" + textALL.truncate())
        // With both texts empty the callback receives a failure. Otherwise the selection is sent
        // if present, else the full text: selection "" and full text "abc" send ["abc"].
        if (textSelect.isEmpty() && textALL.isEmpty()) {
            callback?.onFailure(TAG)
            callback = null
            return
        }
        //默认提取选中，若无选中，则提取全文
        val selectJsonArray = JSONArray().apply {
            if (textSelect.isNotEmpty()) {
                put(textSelect)
            } else {
                put(textALL)
            }
        }
        // imageData is always an empty array here.
        val resultJsonArray = JSONArray()
        callback?.onSuccess(
            ExtractionResult(
                textData = selectJsonArray,
                imageData = resultJsonArray
            ),
            TAG
        )
        callback = null
    }

    /**
     * Like extractText, but always reports success and also passes the insert-support result, the
     * raw selection and the cursor range. Text that is only newlines or whitespace is not sent.
     * Example: selection "\n " and full text "ok" send ["ok"]. If both are blank, textData is an
     * empty array.
     */
    private fun extractForInsert(
        textALL: String,
        textSelect: String,
        cursorInfo: CursorInfo,
        attribute: EditorInfo?,
    ) {
       val isSupportInsert = isSupportInsert(attribute)
       KitLog.debug(
          TAG,
          "extractAndCheckInsert isSupportInsert:" + isSupportInsert + " textAll:" + textALL.maskMiddle(4, 4)
       )
       val selectJsonArray = JSONArray().apply {
          if (textSelect.replace("\n","").trim().isNotEmpty()) {
              put(textSelect)
          } else if (textALL.replace("\n","").trim().isNotEmpty()) {
              put(textALL)
          }
       }
       val resultJsonArray = JSONArray()
       callback?.onSuccess(
          ExtractionResult(
             textData = selectJsonArray,
             imageData = resultJsonArray,
             isSupportInsert = isSupportInsert,
             selectText = textSelect,
             cursorInfo = cursorInfo
          ),
          TAG
       )
       callback = null
    }

    /**
     * Checks for a selection in three steps and stops at the first hit: the selection from the
     * editor, then the range in extraBundle when it matches the full text, then a non-empty range
     * from CursorSelectManager. A missing cursor range becomes -1 to -1, which fails the check.
     */
    private fun hasSelectText(textALL: String, textSelect: String): Boolean {
        if (textSelect.isNotEmpty()) {
            return true
        }

        //二次检查有无选择指针数据
        val selectStartIndex = extraBundle?.getInt(EXTRA_TEXT_START_INDEX) ?: -1
        val selectEndIndex = extraBundle?.getInt(EXTRA_TEXT_END_INDEX) ?: -1
        val selectText = extraBundle?.getString("text") ?: ""
        if (isSelectionValid(selectStartIndex, selectEndIndex, selectText, textALL)) {
            KitLog.debug(TAG, "hasSelectText selectBundle has data")
            return true
        }

        //二次检查有无光标数据
        val ci = CursorSelectManager.getCursorInfo(textALL)
        KitLog.debug(
            TAG,
            "replaceWithCursor cursorStartIndex:" + (ci?.startIndex
                ?: -1) + " cursorEndIndex:" + (ci?.endIndex ?: -1)
        )
        if ((ci?.startIndex ?: -1) < (ci?.endIndex ?: -1)) {
            KitLog.debug(TAG, "hasSelectText cursor has data")
            return true
        }
        return false
    }

    /**
     * Does nothing if there is no pending text, and the completion callback is left untouched. A
     * non-blank editor gets a newline added: before the reply when the cursor range is 0..0,
     * otherwise after it.
     */
    private fun insertReply(textALL: String, textSelect: String, ic: InputConnection) {
        var replyText = pendingText ?: return
        if (textALL.trim().isNotEmpty()) {
            //没选内容，原来有内容，需要加换行回复
            val ci = CursorSelectManager.getCursorInfo(textALL)
            val cursorStartIndex = ci?.startIndex ?: -1
            val cursorEndIndex = ci?.endIndex ?: -1
            // Example: reply "hi" in editor text "abc". A cursor range of 0..0 gives "hi\n". Any
            // other range, or none, gives "\nhi".
            replyText = if (cursorStartIndex == 0 && cursorEndIndex == 0) {
                "${replyText}\n"
            } else {
                "\n${replyText}"
            }
        }
        pendingText = null

        //二次检查有无选择指针数据
        insertText(replyText, textALL, textSelect, ic)
        completionCallback?.invoke(true)
        completionCallback = null
    }

    /**
     * Uses the editor's own selection when there is one. Otherwise it uses the bundle range or
     * cursor range. The completion callback reports true even when pendingText is null and nothing
     * was written.
     */
    private fun replaceReply(textALL: String, textSelect: String, ic: InputConnection) {
        pendingText?.let {
            //如果有选择内容，替换选择内容
            if (textSelect.isNotEmpty()) {
                replaceSelectedText(ic, it)
            } else {
                replaceWithSelection(ic, it, textALL)
            }
        }
        completionCallback?.invoke(true)
        completionCallback = null
    }

    /**
     * With an editor selection, the reply goes right after the selected text. Without one,
     * insertWithSelect tries the bundle range and then falls back to the cursor or the end of the
     * text.
     */
    private fun insertText(text: String, textAll: String, selectText: String, ic: InputConnection) {
        KitLog.debug(
            TAG,
            "insertText text:" + text.truncate() + ", textAll:" + textAll.truncate() +
                ", selectText:" + selectText.truncate()
        )
        // Commits any active composing region first, so that the composing call below does not
        // overwrite text the user was still composing.
        ic.finishComposingText()
        // setComposingText replaces the current selection with the selection followed by the
        // reply, so the selected text is kept in place.
        if (selectText.isNotEmpty()) {
            val replaceText = selectText + text
            val commitSuccess = ic.setComposingText(replaceText, 1)
            KitLog.debug(
                TAG,
                "insertText insert to select end commitSuccess:$commitSuccess"
            )
        } else {
            //无选择内容，使用设置的内置选择范围
            insertWithSelect(text, textAll, ic)
        }
    }

    /**
     * Prefers the CursorSelectManager range for the full text. Without one, it moves the cursor to
     * the end of the trimmed full text and commits there. For "abc" that is setSelection(3, 3).
     */
    private fun insertToEnd(text: String, textAll: String, ic: InputConnection) {
        val cursorInfo = CursorSelectManager.getCursorInfo(textAll)
        if (cursorInfo != null) {
            //插入到光标位置
            insertWithCursor(cursorInfo, text, ic)
            return
        }

        //插入到最末尾
        if (textAll.isNotEmpty()) {
            val length = textAll.length
            val setResult = ic.setSelection(length, length)
            KitLog.debug(
                TAG,
                "insertToEnd setSelection result:$setResult"
            )
        }
        val result = ic.commitText(text, 1)
        KitLog.debug(
            TAG,
            "insertToEnd insert end result:$result"
        )
    }

    /**
     * 插入到文本某一个位置
     */
    private fun insertWithCursor(cursorInfo: CursorInfo, text: String, ic: InputConnection) {
        //通过选中指针补充插入的处理光标
        val cursorStartIndex = cursorInfo.startIndex
        val cursorEndIndex = cursorInfo.endIndex
        // The range collapses to its end, so the text goes after the range and nothing in it is
        // replaced. startIndex is used only in the log.
        val setResult = ic.setSelection(cursorEndIndex, cursorEndIndex)
        val insertSuccess = ic.commitText(text, 1)
        KitLog.debug(
            TAG,
            "insertWithCursor startIndex:" + cursorStartIndex + " endIndex:" + cursorEndIndex +
                    " setSelection result:" + setResult + " insertSuccess:" + insertSuccess
        )
    }

    /**
     * 优先插入到选择范围
     */
    private fun insertWithSelect(text: String, textAll: String, ic: InputConnection) {
        //没有选择，查看选择范围数据是否正确，一致就使用
        val startIndex = extraBundle?.getInt(EXTRA_TEXT_START_INDEX) ?: -1
        val endIndex = extraBundle?.getInt(EXTRA_TEXT_END_INDEX) ?: -1
        val selectText = extraBundle?.getString("text") ?: ""
        KitLog.debug(
            TAG,
            "insertWithSelect startIndex:" + startIndex + ", endIndex:" + endIndex +
                    ", selectText:" + selectText.truncate()
        )
        // The bundle range must pass isSelectionValid, and its substring must equal the bundle's
        // text. Otherwise the reply is inserted at the cursor range or at the end.
        if (!isSelectionValid(startIndex, endIndex, selectText, textAll)) {
            //如果选择内容数据不正确，插入到最末尾
            insertToEnd(text, textAll, ic)
            return
        }
        val currentSelect = textAll.substring(startIndex, endIndex)
        val selectEfficient = currentSelect == selectText
        KitLog.debug(
            TAG,
            "insertWithSelect selectEfficient:$selectEfficient, currentSelect:" + currentSelect.truncate()
        )
        // Example: text "hello world", range 6..11, bundle text "world", reply "!". The whole
        // editor content becomes "hello world!".
        if (selectEfficient) {
            //通过选中指针补充插入的处理光标
            val newText = textAll.replaceRange(startIndex, endIndex, "$selectText$text").toString()
            KitLog.debug(
                TAG,
                "insertWithSelect replaceAllText newText:" + newText.truncate()
            )
            replaceAllText(ic, newText)
        } else {
            //有效插入到最末尾
            insertToEnd(text, textAll, ic)
        }
    }

    /**
     * Replaces only the bundle range when it is valid and still matches the full text. A valid but
     * stale range replaces the whole editor content with newText. An invalid range falls back to
     * the cursor range.
     */
    private fun replaceWithSelection(
        inputConnection: InputConnection,
        newText: String,
        textAll: String
    ) {
        //有选择内容，直接替换
        val selectStartIndex = extraBundle?.getInt(EXTRA_TEXT_START_INDEX) ?: -1
        val selectEndIndex = extraBundle?.getInt(EXTRA_TEXT_END_INDEX) ?: -1
        val selectText = extraBundle?.getString("text") ?: ""
        KitLog.debug(
            TAG,
            "replaceWidthSelect startIndex:" + selectStartIndex +
                    " endIndex:" + selectEndIndex + " selectText:" + selectText.truncate()
        )
        val selectionValid = isSelectionValid(
            selectStartIndex, selectEndIndex, selectText, textAll
        )
        if (!selectionValid) {
            //数据不正确，使用光标范围
            KitLog.debug(TAG, "replaceWidthSelect replace all")
            replaceWithCursor(inputConnection, newText, textAll)
            return
        }
        //有选择指针，且数据正确，则使用
        val currentSelect = textAll.substring(selectStartIndex, selectEndIndex)
        val selectEfficient = currentSelect == selectText
        KitLog.debug(
            TAG,
            "replaceWidthSelect selectEfficient:$selectEfficient currentSelect:" +
                    currentSelect.truncate()
        )
        var replaceText: String? = null
        if (selectEfficient) {
            //通过选中指针补充插入的处理光标
            replaceText =
                textAll.replaceRange(selectStartIndex, selectEndIndex, newText).toString()
            KitLog.debug(
                TAG,
                "replaceWidthSelect replaceAllText replaceText:" + replaceText.truncate()
            )
        }
        // An empty replaceText, meaning a stale range or a result that would be empty, makes the
        // whole editor content equal to newText.
        replaceAllText(inputConnection, if (!replaceText.isNullOrEmpty()) replaceText else newText)
    }

    /**
     * A non-empty cursor range is replaced inside the full text. Any other case, including a
     * missing range (-1..-1), replaces all editor content with newText.
     */
    private fun replaceWithCursor(
        inputConnection: InputConnection,
        newText: String,
        textAll: String
    ) {
        //有选择内容，直接替换
        val ci = CursorSelectManager.getCursorInfo(textAll)
        val cursorStartIndex = ci?.startIndex ?: -1
        val cursorEndIndex = ci?.endIndex ?: -1
        KitLog.debug(
            TAG,
            "replaceWithCursor startIndex:" + cursorStartIndex + " endIndex:" + cursorEndIndex
        )
        // Example: full text "abcdef", range 2..4, newText "X" gives "abXef".
        val replaceText =
            if (cursorStartIndex < cursorEndIndex) textAll.replaceRange(
                cursorStartIndex,
                cursorEndIndex,
                newText
            ).toString() else newText
        replaceAllText(inputConnection, replaceText)
    }

    /**
     * Deletes all text around the cursor and commits newText in its place. The effect depends on
     * the editor accepting deleteSurroundingText.
     */
    private fun replaceAllText(inputConnection: InputConnection, newText: String) {
        // The lengths are read again here instead of reusing the earlier text, so they describe
        // the editor at the time of deletion, again capped at 120000 characters.
        val beforeLength =
            inputConnection.getTextBeforeCursor(120000, 0)?.length ?: 0
        // The after-cursor length is trimmed in the same way as in getAllText. Trailing whitespace
        // after the last visible character is not deleted.
        val afterLength = inputConnection.getTextAfterCursor(120000, 0)
            ?.trimEnd()?.length ?: 0
        val deleteSuccess = inputConnection.deleteSurroundingText(
            beforeLength,
            afterLength
        )
        val commitSuccess = inputConnection.commitText(newText, 1)
        KitLog.debug(
            TAG,
            "replaceAllText beforeLength:" + beforeLength + " afterLength:" + afterLength +
                    " deleteSuccess:" + deleteSuccess + " commitSuccess:" + commitSuccess
        )
    }

    private fun replaceSelectedText(inputConnection: InputConnection, newText: String) {
        // Committing an empty string replaces the current selection with nothing. The second
        // commit then places newText where the selection was.
        val commitEmptySuccess = inputConnection.commitText("", 1)
        val commitSuccess = inputConnection.commitText(newText, 1)
        KitLog.debug(
            TAG,
            "replaceSelectedText commitEmptySuccess:" + commitEmptySuccess +
                    " commitSuccess:" + commitSuccess
        )
    }

    /**
     * Replaces when any selection source is found by hasSelectText, and inserts otherwise. Both
     * branches complete the completion callback.
     */
    private fun handleChatReply(textALL: String, textSelect: String, ic: InputConnection) {
        val hasSelect = hasSelectText(textALL, textSelect)
        KitLog.debug(
            TAG,
            "calraTo textSelect:" + textSelect.length + " textALL:" +
                    textALL.length + " hasSelect:" + hasSelect
        )
        if (hasSelect) {
            replaceReply(textALL, textSelect, ic)
        } else {
            insertReply(textALL, textSelect, ic)
        }
    }

    /**
     * Checks the range bounds against the full text but not the content. Callers compare the
     * substring separately. Example: "hello", range 1..3, text "el" passes. A range of 3..3, or
     * one ending past the full text length, fails.
     */
    private fun isSelectionValid(
        startIndex: Int,
        endIndex: Int,
        selectText: String,
        textAll: String
    ): Boolean {
        if (selectText.isEmpty()) {
            return false
        }
        if (textAll.isEmpty()) {
            return false
        }
        return !(startIndex == -1 || endIndex <= startIndex
            || startIndex >= textAll.length || endIndex > textAll.length
            )
    }

    // Number-class editors do not support insertion
    private fun isSupportInsert(attribute: EditorInfo?): Boolean {
        // A null EditorInfo counts as supporting insertion. The test uses a bitwise and, so the
        // phone class (value 3) also shares the number bit and is reported as not supporting
        // insertion.
        return attribute == null || (attribute.inputType and InputType.TYPE_CLASS_NUMBER) == 0
    }

    /**
     * All state lives in the companion. It is shared by every service instance and must be set
     * before the service receives onStartInput.
     */
    companion object {
        private const val TAG = "KitInputMethodService"

        /**
         * 划词内容的起始索引位置
         */
        const val EXTRA_TEXT_START_INDEX = "extra_text_start_index"

        /**
         * 划词内容的结束索引位置
         */
        const val EXTRA_TEXT_END_INDEX = "extra_text_end_index"

        /**
         * 单选项插入功能
         */
        const val FUNCTION_TYPE_INSERT_TEXT = 1
        /**
         * These codes pick the branch in onStartInput and doTask. The default is extraction of all
         * text. INSERT_SUPPORT is handled only in onStartInput.
         */
        const val FUNCTION_TYPE_EXTRACT_ALL_TEXT = 0
        const val FUNCTION_TYPE_INSERT_SUPPORT = 2
        const val FUNCTION_TYPE_REPLACE_TEXT = 3
        const val FUNCTION_TYPE_EXTRACT_AND_CHECK_INSERT = 4

        /**
         * 单选项回复功能
         */
        const val FUNCTION_TYPE_REPLY_TEXT = 5

        /**
         * Identifies this service when it is registered with the input method manager.
         */
        private val componentName = ComponentName(
            "com.oplus.aiwriter",
            KitInputMethodService::class.java.name
        )
        /**
         * Set when a task begins and cleared only in onCreate. It is atomic because the flag is
         * read on the main thread and changed from IO coroutines.
         */
        private val workingFlag = AtomicBoolean(false)
        /**
         * Used by the extract function types and set to null after its first outcome.
         */
        private var callback: ExtractionCallback? = null
        /**
         * Optional selection data read by key: start index, end index and "text". getInt on a
         * present bundle without the key yields 0 rather than -1.
         */
        private var extraBundle: Bundle? = null
        /**
         * Receives whether a connection existed during the insert-support probe.
         */
        private var insertSupportCallback: ((Boolean) -> Unit)? = null
        /**
         * Receives the result of the insert, replace and reply paths, and failure when there is no
         * connection.
         */
        private var completionCallback: ((Boolean) -> Unit)? = null
        /**
         * The text to write. insertReply sets it to null after use, while replaceReply leaves it
         * set.
         */
        private var pendingText: String? = null
        private var functionType = FUNCTION_TYPE_EXTRACT_ALL_TEXT

        /**
         * Always makes the synergy registration call with false first. It makes a second call with
         * true only when register is true. Any Throwable from the manager is logged and not
         * thrown.
         */
        fun registerInputMethod(register: Boolean) {
            KitLog.debug(
                TAG,
                "registerInputMethod register:$register"
            )
            try {
                val manager = OplusInputMethodManager.getInstance()
                manager.registerInputMethodSynergyService(componentName, false)
                if (register) {
                    manager.registerInputMethodSynergyService(componentName, true)
                }
            } catch (e: Throwable) {
                KitLog.error(
                    TAG,
                    "startOrStopInputMethodService err:" + e.message
                )
            }
        }

        /**
         * Each setter writes straight into the shared companion state. Nothing here checks or
         * resets workingFlag.
         */
        fun setCallback(callback: ExtractionCallback?) {
            Companion.callback = callback
        }

        fun setExtraBundle(extraBundle: Bundle?) {
            Companion.extraBundle = extraBundle
        }

        fun setInsertSupportCallback(insertSupportCallback: ((Boolean) -> Unit)?) {
            Companion.insertSupportCallback = insertSupportCallback
        }

        fun setInsertCallback(completionCallback: ((Boolean) -> Unit)?) {
            Companion.completionCallback = completionCallback
        }

        fun setFunctionType(functionType: Int) {
            Companion.functionType = functionType
        }

        fun setPendingText(pendingText: String?) {
            Companion.pendingText = pendingText
        }
    }

}

/**
 * Shortens text for log lines through TextFormatUtils, and is visible only within this file.
 */
private fun String.truncate() = TextFormatUtils.truncate(this)
