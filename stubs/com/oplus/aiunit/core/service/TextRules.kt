// Part of the in-process stand-in of the device AI service (UnitService): the text rules its
// answers are computed with (polish, typesetting, correction, Markdown table, outline, summary).
package com.oplus.aiunit.core.service

internal object TextRules {
    private val SENTENCE_END = Regex("(?<=[.!?。！？])\\s*")
    private val CJK = Regex("[\\u4e00-\\u9fff]")

    fun sentences(text: String): List<String> =
        text.split(Regex("\\n+")).flatMap { it.split(SENTENCE_END) }.map { it.trim() }.filter { it.isNotEmpty() }

    /** The first words (or CJK characters) of a text, for titles and quotes. */
    fun head(text: String, words: Int = 6): String {
        val t = text.trim().trimEnd('.', '!', '?', '。', '！', '？')
        if (CJK.containsMatchIn(t)) return t.take(words * 2)
        return t.split(Regex("\\s+")).take(words).joinToString(" ")
    }

    /** Simple faults: spacing, repeated words and punctuation, a lone "i", capitals, final stop. */
    fun correct(text: String): String = text.lines().joinToString("\n") { line ->
        var s = line.trim().replace(Regex("[ \\t]{2,}"), " ")
            .replace(Regex("\\s+([,.!?;:，。！？；：])"), "$1")
            .replace(Regex("([,.!?;:])(?=[A-Za-z])"), "$1 ")
            .replace(Regex("(?i)\\b(\\w+)(\\s+\\1\\b)+"), "$1")
            .replace(Regex("([,.!?，。！？])\\1+"), "$1")
            .replace(Regex("\\bi\\b"), "I")
        s = s.replace(Regex("[,;:，；]+$"), "")
        s = s.replace(Regex("(^|[.!?]\\s+)([a-z])")) { it.groupValues[1] + it.groupValues[2].uppercase() }
        if (s.isNotEmpty() && s.last().isLetterOrDigit()) s += if (CJK.containsMatchIn(s)) "。" else "."
        s
    }

    /** Correction plus dropped filler words and the chosen style and emoji. */
    fun polish(text: String, writingStyle: String?, emojiStyle: String?, emoji: String?): String {
        var s = correct(text.replace(Regex("(?i)\\b(basically|actually|literally|kind of|sort of)\\s+"), ""))
        s = when (writingStyle) {
            "formal" -> s.replace("can't", "cannot").replace("n't", " not").replace("'re", " are").replace("'m", " am").replace("'ll", " will")
            "casual" -> s.replace(" do not ", " don't ").replace(" is not ", " isn't ").replace(" I am ", " I'm ")
            else -> s
        }
        if (emoji.isNullOrEmpty()) return s
        return if (emojiStyle == "many" || emojiStyle == "more") sentences(s).joinToString(" ") { "$it $emoji" } else "$s $emoji"
    }

    /** Paragraphs of up to three sentences; a short unpunctuated first line becomes a heading. */
    fun typeset(text: String): String {
        val lines = text.trim().lines()
        val first = lines.first().trim()
        val heading = lines.size > 1 && first.length < 30 && first.last().isLetterOrDigit()
        val body = if (heading) lines.drop(1).joinToString("\n") else text
        val paragraphs = sentences(correct(body)).chunked(3).joinToString("\n\n") {
            it.joinToString(if (CJK.containsMatchIn(it.first())) "" else " ")
        }
        return if (heading) "## $first\n\n$paragraphs" else paragraphs
    }

    /** A Markdown table: key/value lines, delimited rows (first row = header) or numbered sentences. */
    fun table(text: String): String {
        val lines = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
        val rows = lines.map { l -> l.split(Regex("[,\\t|，;；:：]")).map { it.trim() }.filter { it.isNotEmpty() } }
        val table = when {
            rows.all { it.size == 2 } && lines.all { it.contains(':') || it.contains('：') } -> listOf(listOf("Item", "Detail")) + rows
            rows.size > 1 && rows.all { it.size >= 2 } -> rows
            else -> listOf(listOf("No.", "Content")) + sentences(text).mapIndexed { i, s -> listOf("${i + 1}", s) }
        }
        val width = table.maxOf { it.size }
        fun row(cells: List<String>) = (cells + List(width - cells.size) { "" }).joinToString(" | ", "| ", " |")
        return (listOf(row(table.first()), row(List(width) { "---" })) + table.drop(1).map { row(it) }).joinToString("\n")
    }

    /** Markdown sections from a text: "# title", then "## heading" and "- sentence" per group. */
    fun headings(title: String, text: String, maxSections: Int = 4): String {
        val paragraphs = text.split(Regex("\\n\\s*\\n|\\n")).map { it.trim() }.filter { it.isNotEmpty() }
        val groups = if (paragraphs.size > 1) paragraphs.map { sentences(it) }
        else sentences(text).let { s -> s.chunked(maxOf(1, (s.size + maxSections - 1) / maxSections)) }
        return "# $title\n" + groups.take(maxSections * 2).joinToString("") { g ->
            "## ${head(g.first(), 5)}\n" + g.joinToString("") { "- $it\n" }
        }
    }
}
