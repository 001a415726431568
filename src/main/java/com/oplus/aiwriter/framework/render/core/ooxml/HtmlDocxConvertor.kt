/*
 * Converts a jsoup HTML node tree into an XmlNode tree for OOXML output in three passes.
 * convertHtml first maps each HTML node to a DocNode through the TagParser registry, keeping the
 * nesting. normalizeNodes then flattens that tree so every StyledText run gets its own chain of
 * cloned ancestors (list block, list item, heading, paragraph, link) under a fresh root, with the
 * run's inherited styles copied onto it. mergeNodes walks those top-level chains in order and
 * joins neighbours whose clones share an id, a host or a compatible list shape. Clone ids come
 * from the hashCode of the original container, which is how runs from one HTML element find each
 * other again.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode

object HtmlDocxConvertor {
    /**
     * Only the children of the given node are converted, not the node itself, and children that
     * yield null are skipped. The passes must run in this order, because mergeNodes expects the
     * one-chain-per-run shape that normalizeNodes produces.
     */
    fun convertHtml(node: Node): XmlNode {
        val docNode = DocumentBuilder()
        node.childNodes().forEach { next ->
            val it = convertNode(next) ?: return@forEach
            docNode.addChild(it)
        }
        return normalizeNodes(docNode).mergeNodes().toElement()
    }

    /**
     * The element's children are visited only when the parser returned a container. A StyledText
     * result (span, code, label, br) already holds its text, so its child nodes are not visited. A
     * null from the parser drops the element together with its whole subtree.
     */
    private fun convertElement(node: Element): DocNode? {
        val child = TagParser.findParser(node.tagName()).parse(node) ?: return null
        // Overwrites any htmlTag the parser set, so a strong element is tagged strong here even
        // though BoldTagParser writes b.
        child.htmlTag = node.tagName()
        if (child !is StyledText) {
            val childList = mutableListOf<DocNode>()
            node.childNodes().forEach {
                val n = convertNode(it) ?: return@forEach
                childList.add(n)
            }
            child.addChildren(childList)
        }
        return child
    }

    // Unescapes known entities; angle brackets become CJK book-title marks. XmlNode escapes on output.
    private fun escapeText(text: String): String {
        // Entities are decoded here so that text which is already escaped is not escaped twice:
        // XmlNode.toString escapes the text once when it is written.
        val unEscaped = text
            .replace("&amp;", "&")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&quot;", "\"")
            .replace("&apos;", "\'")
        // Replacement runs after decoding, so both literal and entity-encoded angle brackets end
        // up as the book-title marks.
        return unEscaped
            .replace("<", "《")
            .replace(">", "》")
    }

    /**
     * Clones the first HyperlinkItem in the ancestor list and uses the original's hashCode as the
     * id. Every run under the same link element therefore gets clones with matching ids. Returns
     * null when no ancestor is a link.
     */
    private fun findLinkNode(parentList: List<DocNode>): HyperlinkItem? {
        val linkNode = parentList.firstOrNull { it is HyperlinkItem } as? HyperlinkItem
        return linkNode?.let { HyperlinkItem(linkNode.hashCode(), it.host) }
    }

    /**
     * Counts ListBlock ancestors to get the nesting level: one block gives level 0, two give level
     * 1. The item index comes from the first block found, by looking up, among that block's
     * children, the ancestor listed just before the block (or the run itself when the block comes
     * first). Example: at position 2 the index is 3; if the node is not a direct child, indexOf
     * gives -1 and the index becomes 0. Both results are null when there is no ListBlock ancestor.
     */
    private fun splitListRun(parentList: List<DocNode>, node: StyledText): Pair<ListBlock?, ListItemNode?> {
        var listCount = 0
        var listNode: ListBlock? = null
        var listBlockIndex = 0
        parentList.forEachIndexed { index, it ->
            if (it is ListBlock) {
                if (listNode == null) {
                    listNode = it
                    val listBlockChild = if (index > 0) parentList[index - 1] else node
                    listBlockIndex = it.children.indexOf(listBlockChild)
                }
                listCount++
            }
        }
        return listNode?.let {
            Pair(
                ListBlock(
                    it.hashCode(), it.ordered, listCount - 1
                ),
                ListItemNode(
                    it.ordered, listCount - 1, (listBlockIndex + 1).coerceAtLeast(0)
                )
            )
        } ?: Pair(null, null)
    }

    /**
     * Uses the same cloning scheme as findLinkNode, applied to the first ParagraphNode ancestor.
     */
    private fun findParagraphNode(parentList: List<DocNode>): ParagraphNode? {
        val paragraphNode = parentList.firstOrNull { it is ParagraphNode } as? ParagraphNode
        return paragraphNode?.let { ParagraphNode(paragraphNode.hashCode()) }
    }

    /**
     * Unions the styles of every StyleNode ancestor, and a hyperlink ancestor adds UNDERLINE.
     * Because the result is a set, duplicates collapse.
     */
    private fun collectTextStyles(parentList: List<DocNode>): Set<TextStyle> {
        val styleSet = mutableSetOf<TextStyle>()
        parentList.forEach {
            if (it is StyleNode) {
                styleSet.addAll(it.styles)
            } else if (it is HyperlinkItem) {
                styleSet.add(TextStyle.UNDERLINE)
            }
        }
        return styleSet
    }

    /**
     * ListItem is the heading type made by HeadingTagParser, not a list entry. The clone keeps the
     * heading level and takes the original's hashCode as its id.
     */
    private fun findHeadingNode(parentList: List<DocNode>): ListItem? {
        return (parentList.firstOrNull { it is ListItem } as? ListItem)?.let {
            ListItem((it.hashCode()), (it.level))
        }
    }

    /**
     * Colour value passed to setColor for every run that sits inside a link.
     */
    private const val VALUE_LINK_COLOR = "0000FF"

    /**
     * Builds a new tree in which each StyledText gets its own wrapper chain, nested in a fixed
     * order: list block, list item, heading, paragraph, link, text. Wrappers are fresh clones made
     * for each run, so two runs of one paragraph produce two sibling ParagraphNode chains with
     * equal ids, which mergeNodes joins later. Containers that hold no text run are not carried
     * over.
     */
    fun normalizeNodes(docNode: DocumentBuilder): DocumentBuilder {
        val newDocNode = DocumentBuilder()
        // The walk is post-order, and StyledText nodes carry no children, so runs are reached in
        // document order.
        docNode.walkNodes { curNode ->
            if (curNode !is StyledText) {
                return@walkNodes
            }
            val parentList = curNode.getAncestors()
            val styleSet = collectTextStyles(parentList)
            val headingNode = findHeadingNode(parentList)
            val paragraphNode = findParagraphNode(parentList)
            val linkNode = findLinkNode(parentList)
            var (listNode, itemNode) = splitListRun(parentList, curNode)

            var rootNode: DocNode = newDocNode

            // The item only exists together with its block, so both must be non-null. The block
            // goes directly under the root, and the run's remaining wrappers nest inside the item.
            if (listNode != null && itemNode != null) {
                newDocNode.addChild(listNode)
                listNode.addChild(itemNode)
                rootNode = itemNode
            }

            if (headingNode != null) {
                rootNode.addChild(headingNode)
                rootNode = headingNode
            }
            if (paragraphNode != null) {
                rootNode.addChild(paragraphNode)
                rootNode = paragraphNode
            }
            if (linkNode != null) {
                // A link with no list, heading or paragraph around it is wrapped in a paragraph
                // that takes the link's id. As a result, a link never sits directly under the
                // root.
                if (rootNode == newDocNode) {
                    val linkParagraphNode = ParagraphNode(linkNode.id)
                    rootNode.addChild(linkParagraphNode)
                    rootNode = linkParagraphNode
                }
                rootNode.addChild(linkNode)
                rootNode = linkNode
            }
            rootNode.addChild(curNode)

            // Colour and inherited styles are applied after the run is attached, and addAll keeps
            // any styles the run already had.
            if (linkNode != null) {
                curNode.setColor(VALUE_LINK_COLOR)
            }
            curNode.styles.addAll(styleSet)
        }
        return newDocNode
    }

    /**
     * Visits children first and then the node itself, so the node the walk starts from is visited
     * last.
     */
    private fun DocNode.walkNodes(visitor: (node: DocNode) -> Unit) {
        children.forEach {
            it.walkNodes(visitor)
        }
        visitor(this)
    }

    /**
     * Elements go through the parser registry and text nodes through createTextNode. Any other
     * node type, such as a comment, returns null and is skipped by callers.
     */
    private fun convertNode(next: Node): DocNode? {
        return when (next) {
            is Element -> convertElement(next)
            is TextNode -> {
                // A jsoup TextNode's text() collapses runs of whitespace, unlike the wholeText
                // used by TextTagParser.
                val plainText = next.text()
                createTextNode(plainText)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Removes every character from U+0000 to U+001F, which includes tab, line feed and carriage
     * return. An empty string is returned unchanged without running the regex.
     */
    fun stripControlChars(input: String): String {
        if (input.isEmpty()) return input
        return input.replace(CONTROL_CHARS, "")
    }

    /**
     * Returns null for empty or whitespace-only text, which drops the whitespace jsoup keeps
     * between tags. Control characters are stripped before escapeText runs, so the resulting run
     * holds no line breaks.
     */
    fun createTextNode(plainText: String): DocNode? {
        return if (plainText.trim().isNotBlank()) {
            StyledText(escapeText(stripControlChars(plainText))).apply {
                htmlTag = "plain-text"
            }
        } else {
            null
        }
    }

    private val CONTROL_CHARS = "[\u0000-\u001F]".toRegex()
    /**
     * Scans only the direct children, which after normalizeNodes are one wrapper chain per run.
     * currentRoot is the last top-level node kept. Each merge helper either folds the child into
     * currentRoot and returns it, or appends the child to newList and returns the child. Example:
     * chains P(7), P(7), P(9) give two paragraphs, the first holding both runs.
     */
    private fun DocNode.mergeNodes(): DocumentBuilder {
        val rootNode = DocumentBuilder()
        val newList = mutableListOf<DocNode>()
        var currentRoot: DocNode? = null
        children.forEach { child ->
            currentRoot = when (child) {
                is ListBlock -> currentRoot.mergeListNode(child, newList)
                is ListItem -> currentRoot.mergeHeadingNode(child, newList)
                is HyperlinkItem -> currentRoot.mergeLinkNode(child, newList)
                is ParagraphNode -> currentRoot.mergeParagraphNode(child, newList)
                else -> currentRoot.mergeTextNode(newList, child)
            }
        }
        rootNode.addChildren(newList)
        return rootNode
    }

    /**
     * Bare runs are gathered into a ParagraphNode with id -1. Consecutive bare runs share that
     * paragraph, and a new one starts after any other kind of node.
     */
    private fun DocNode?.mergeTextNode(
        newList: MutableList<DocNode>,
        child: DocNode
    ): DocNode {
        var root = this
        if (root !is ParagraphNode || root.id != -1) {
            root = ParagraphNode(-1).also { newList.add(it) }
        }
        root.addChild(child)
        return root
    }


    /**
     * Consecutive links with the same host become one link holding all their runs, even when they
     * came from different a elements. A different host, or no link just before, starts a new
     * top-level link.
     */
    private fun DocNode?.mergeLinkNode(
        child: HyperlinkItem,
        newList: MutableList<DocNode>
    ): DocNode {
        var root = this
        if (root is HyperlinkItem && root.host == child.host) {
            root.addChildren(child.children)
        } else {
            newList.add(child)
            root = child
        }
        return root
    }

    /**
     * A following ListBlock is folded into the current one unless both are at the same level with
     * different ordered flags. For example, an ol block after a ul block at level 0 starts a new
     * list, while a level-1 block after a level-0 block is folded in. The kept block keeps its own
     * level and ordered flag.
     */
    private fun DocNode?.mergeListNode(
        child: ListBlock,
        newList: MutableList<DocNode>
    ): DocNode {
        var root = this
        if (root is ListBlock && ((root.level != child.level) || (root.ordered == child.ordered))) {
            for (itemNode in child.children) {
                val lastChild = root.children.lastOrNull() as? ListItemNode
                val currentChild = itemNode as? ListItemNode
                // An item is appended as a separate entry unless it has the same ordered flag, level
                // and index as the previous ListItemNode. Items that match have their content folded
                // into that previous item.
                if (lastChild == null || currentChild == null || lastChild.ordered != currentChild.ordered || lastChild.level != currentChild.level || lastChild.index != currentChild.index) {
                    root.addChild(itemNode)
                    continue
                }
                appendListItems(lastChild, itemNode)
            }
        } else {
            newList.add(child)
            root = child
        }
        return root
    }

    /**
     * Copies the new item's children into lastChild while tracking its trailing paragraph. A
     * paragraph with the same id as the trailing one has its children folded in, any other
     * paragraph is appended and becomes the trailing one, and a non-paragraph is appended and
     * clears it. Runs of one paragraph inside a list item thus end up in a single paragraph.
     */
    private fun appendListItems(
        lastChild: ListItemNode,
        itemNode: DocNode,
    ) {
        var lastNode: ParagraphNode? = lastChild.children.lastOrNull() as? ParagraphNode
        itemNode.children.forEach { itemNode1 ->
            if (lastNode == null && itemNode1 !is ParagraphNode) {
                lastChild.addChild(itemNode1)
                return@forEach
            }
            if (lastNode == null) {
                (itemNode1 as ParagraphNode).apply {
                    lastNode = this
                    lastChild.addChild(this)
                }
                return@forEach
            }
            if (itemNode1 !is ParagraphNode) {
                lastChild.addChild(itemNode1)
                lastNode = null
                return@forEach
            }
            if (lastNode!!.id != itemNode1.id) {
                lastNode = itemNode1
                lastChild.addChild(itemNode1)
            } else {
                lastNode!!.addChildren(itemNode1.children)
            }
        }
    }

    /**
     * Paragraph chains with the same id, that is, runs cloned from one paragraph element, are
     * joined. Any other id starts a new top-level paragraph.
     */
    private fun DocNode?.mergeParagraphNode(
        child: ParagraphNode,
        newList: MutableList<DocNode>
    ): DocNode {
        var root = this
        if (root is ParagraphNode && root.id == child.id) {
            root.addChildren(child.children)
        } else {
            newList.add(child)
            root = child
        }
        return root
    }

    private fun DocNode?.mergeHeadingNode(
        child: ListItem,
        newList: MutableList<DocNode>
    ): DocNode {
        var root = this
        // The id check keeps two separate headings of the same level apart. Runs of a single
        // heading element share an id and so merge back into one, as do the runs' paragraph
        // clones of one enclosing element.
        if (root is ListItem && root.level == child.level && root.id == child.id) {
            // When the incoming heading holds a single paragraph with the same id as the heading's
            // last paragraph, only that paragraph's runs are moved in. Otherwise the children are
            // appended as they are.
            val lastParagraph = root.children.lastOrNull() as? ParagraphNode
            val paragraph = child.children.singleOrNull() as? ParagraphNode
            if (paragraph != null && lastParagraph?.id == paragraph.id) lastParagraph.addChildren(paragraph.children)
            else root.addChildren(child.children)
        } else {
            newList.add(child)
            root = child
        }
        return root
    }

    /**
     * Maps HTML tag names to DocNode factories, and either constructor lets one parser claim
     * several tags.
     */
    abstract class TagParser {
        constructor(vararg tags: String) {
            this.tags = tags.toList()
        }
        constructor(tags: List<String>) {
            this.tags = tags
        }

        val tags: List<String>
        abstract fun parse(node: Element): DocNode?

        companion object {
            // When two parsers claim the same tag, the one registered later wins, because
            // registerParsers overwrites map entries.
            val parsersByTag = mutableMapOf<String, TagParser>()
            // Unregistered tags fall back to DivTagParser, so an element such as table or section
            // becomes a paragraph.
            fun findParser(tag: String) = parsersByTag[tag] ?: fallbackParser
            private fun registerParsers(vararg parsers: TagParser) {
                parsers.forEach { parser ->
                    for (t in parser.tags) {
                        parsersByTag[t] = parser
                    }
                }
            }
            // Must be declared before the init block that reads it, since companion properties and
            // init blocks are initialised in source order.
            val fallbackParser: TagParser = DivTagParser()
            init {
                registerParsers(
                    fallbackParser,
                    LinkTagParser(),
                    HeadingTagParser(),
                    UnorderedListTagParser(),
                    OrderedListTagParser(),
                    ListItemTagParser(),
                    BrTagParser(),
                    UnderlineTagParser(),
                    BoldTagParser(),
                    ItalicTagParser(),
                    StrikeTagParser(),
                    TextTagParser()
                )
            }
        }
    }

    class TextTagParser : TagParser("code", "label", "span") {
        override fun parse(node: Element): DocNode? {
            // wholeText keeps all descendant text with whitespace as written. Because the result
            // is a StyledText, convertElement does not visit the children, so tags nested inside a
            // span lose their own formatting.
            val plainText = node.wholeText()
            return createTextNode(plainText)
        }
    }

    class UnorderedListTagParser : TagParser("ul") {
        override fun parse(node: Element): DocNode? {
            // normalizeNodes does not copy this id or level. Its ListBlock clones take their id
            // from this node's hashCode and their level from splitListRun.
            return ListBlock(-1, false, 0).apply {
                htmlTag = node.tagName()
            }
        }
    }

    class OrderedListTagParser : TagParser("ol") {
        override fun parse(node: Element): DocNode? {
            return ListBlock(-1, true, 0).apply {
                htmlTag = node.tagName()
            }
        }
    }

    class ListItemTagParser : TagParser("li") {
        /**
         * The ordered flag comes from the direct parent only, so an li whose parent is not ol, or
         * that has no parent, counts as unordered.
         */
        override fun parse(node: Element): DocNode? {
            val parent = node.parent()
            val ordered = parent?.tagName() == "ol"
            return ListItemNode(ordered, 0, 0).apply {
                htmlTag = node.tagName()
            }
        }
    }

    class HeadingTagParser : TagParser(HEADING_TAGS) {
        companion object {
            private val HEADING_TAGS = listOf("h1", "h2", "h3", "h4", "h5", "h6")
        }

        override fun parse(node: Element): DocNode? {
            val tagName = node.tagName()
            // The level is the tag's position plus one, so h1 gives 1 and h6 gives 6. Any other
            // tag yields 0 and returns null, which drops the element and its subtree.
            val headingLevel = HEADING_TAGS.indexOf(tagName) + 1
            if (headingLevel == 0) return null
            return ListItem(-1, headingLevel).apply {
                htmlTag = node.tagName()
            }
        }
    }

    class LinkTagParser : TagParser("a") {
        override fun parse(node: Element): DocNode? {
            // jsoup returns an empty string when href is absent, so such an element still becomes
            // a HyperlinkItem, and links later merge by this host value.
            val link = node.attr("href")
            return HyperlinkItem(-1, link)
        }
    }

    class DivTagParser : TagParser("div", "pre", "p") {
        override fun parse(node: Element): DocNode? {
            // This parser is also used for every unregistered tag.
            return ParagraphNode().apply {
                htmlTag = node.tagName()
            }
        }
    }

    class UnderlineTagParser : TagParser("u") {
        override fun parse(node: Element): DocNode? {
            return StyleNode(listOf(TextStyle.UNDERLINE)).apply {
                htmlTag = "u"
            }
        }
    }

    class ItalicTagParser : TagParser("i") {
        override fun parse(node: Element): DocNode? {
            return StyleNode(listOf(TextStyle.ITALIC)).apply {
                htmlTag = "i"
            }
        }
    }

    /**
     * Both strong and b map to the BOLD style.
     */
    class BoldTagParser : TagParser("strong", "b") {
        override fun parse(node: Element): DocNode? {
            return StyleNode(listOf(TextStyle.BOLD)).apply {
                htmlTag = "b"
            }
        }
    }

    class StrikeTagParser : TagParser("s") {
        override fun parse(node: Element): DocNode? {
            return StyleNode(listOf(TextStyle.STRIKE)).apply {
                htmlTag = "s"
            }
        }
    }

    class BrTagParser : TagParser("br") {
        companion object {}

        /**
         * Built directly rather than through createTextNode, so the line feed is neither stripped
         * as a control character nor dropped as blank. Any children of the element are not
         * visited, since the result is a StyledText.
         */
        override fun parse(node: Element): DocNode? {
            return StyledText("\uFEFF\n")
        }
    }
}
