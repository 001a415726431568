/*
 * Turns heading-and-bullet text into a MindNode tree, then into a RootTopic tree for export.
 * parseMindNodes resets the object's shared cursor state and feeds each non-empty line to
 * parseHeadingLine or parseBulletLine, and both of these move the cursor. Heading depth counts #
 * marks and bullet depth counts leading spaces, but both share currentLevel. attachNodes then
 * copies the finished tree and gives every node a fresh random UUID.
 */
package app.fenbevo

import com.oplus.aiwriter.subkit.mindmap.data.exportxmind.Child
import com.oplus.aiwriter.subkit.mindmap.data.exportxmind.RootTopic
import java.util.UUID

object MindMapParser {
    @Volatile
    private var rootNode: MindNode? = null
    private var currentNode: MindNode? = null
    private var currentLevel: Int = 0
    private var headerParsing = false

    @JvmStatic
    fun attachNodes(rootTopic: Any?, mindNode: MindNode): Any {
        var fatherTopic = rootTopic
        if (fatherTopic == null) {
            fatherTopic = RootTopic(UUID.randomUUID().toString(), title = mindNode.name)
        }
        for (child in mindNode.children) {
            val nowTopic = Child(UUID.randomUUID().toString(), title = child.name)
            if (fatherTopic is RootTopic) {
                fatherTopic.children.attached.add(attachNodes(nowTopic, child) as Child)
            }
            if (fatherTopic is Child) {
                fatherTopic.children.attached.add(attachNodes(nowTopic, child) as Child)
            }
        }
        return fatherTopic
    }

    @JvmStatic
    fun parseRootTopic(data: String): RootTopic? {
        val mindNode = parseMindNodes(data, true)
        return if (mindNode == null) null else attachNodes(null, mindNode) as RootTopic
    }

    @JvmStatic
    fun parseMindNodes(data: String, isComplete:Boolean): MindNode? {
        headerParsing = false
        rootNode = null
        currentNode = null
        currentLevel = 0
        val lines = data.lines().filter { it.isNotEmpty() }
        // With isComplete false the last non-empty line is skipped; for an empty list, 0 until -1
        // is simply an empty range.
        val validLines = if (isComplete) lines.size else lines.size - 1
        for (i in 0 until validLines) {
            val line = lines[i]
            val trimmedLine = line.trim()

            if (line.isNotEmpty()) {
                // Headings must start at column 0, while bullets may be indented; any other line
                // is ignored.
                when {
                    line.startsWith("#") -> parseHeadingLine(line, trimmedLine)
                    trimmedLine.startsWith("-") -> parseBulletLine(line)
                }
            }
        }
        return rootNode
    }

    /**
     * Example: ## Goals gives (2, Goals). Both strings begin with the same # run because headings
     * start at column 0.
     */
    @JvmStatic
    fun splitIndent(line: String, trimmedLine: String): Pair<Int, String> {
        val indentLevel = line.takeWhile { it == '#' }.length
        val title = trimmedLine.substring(indentLevel).trim()
        return indentLevel to title
    }

    private fun parseBulletLine(line: String) {
        // bullet indent level is the count of leading spaces plus one
        val indentSpaces = line.takeWhile { it == ' ' }.length
        val indentLevel = indentSpaces + 1
        // Right after a heading, any bullet becomes its child whatever its indent. Otherwise a
        // deeper indent than the current bullet means a child, and an equal or shallower indent
        // climbs past parents with a larger indentLevel. Heading nodes have indentLevel 0, so the
        // climb stops at them.
        val currentRelativeLevel = if (headerParsing) {
            currentLevel + 1 // indenting
        } else if ((currentNode?.indentLevel ?: indentLevel) < indentLevel) {
            currentLevel + 1 // indenting
        } else {
            // outdenting, or no current node
            var targetNode = currentNode
            var targetRelativeLevel = currentLevel

            while (targetNode != null && targetNode.indentLevel > indentLevel) {
                targetNode = targetNode.parent
                targetRelativeLevel--
            }

            targetRelativeLevel
        }

        // Drops the spaces, the dash and one more character: '  - Item' has 2 spaces, indentLevel
        // 3 and name Item.
        val nodeName: String = line.drop(indentSpaces + 2).trim()
        // Before any heading, currentNode is null, so the bullet adds nothing and the text yields
        // no root.
        if (currentRelativeLevel == currentLevel) {
            // append sibling nodes
            val newNode = currentNode?.parent?.addChild(nodeName, indentLevel)
            currentNode = newNode
        } else if (currentRelativeLevel > currentLevel) {
            // adding child nodes
            val newNode = currentNode?.addChild(nodeName, indentLevel)
            currentNode = newNode
        } else {
            var targetNode = currentNode

            // outdenting
            while (targetNode != null && currentRelativeLevel <= currentLevel) {
                targetNode = targetNode.parent
                currentLevel--
            }
            // falls back to the root when the bullet lands beside it
            val newNode = (targetNode ?: rootNode)?.addChild(nodeName, indentLevel)
            currentNode = newNode
        }
        currentLevel = currentRelativeLevel
        headerParsing = false
    }

    private fun parseHeadingLine(line: String, trimmedLine: String) {
        headerParsing = true

        val (indentLevel, title) = splitIndent(line, trimmedLine)
        if (rootNode == null) {
            rootNode = MindNode(title)
            currentNode = rootNode
            currentLevel = indentLevel
        } else {
            if (indentLevel == currentLevel) {
                // adding sibling nodes; a sibling of the root goes under the root
                val newNode = (currentNode?.parent ?: rootNode)?.addChild(title)
                currentNode = newNode
            } else if (indentLevel > currentLevel) {
                // adding child nodes
                val newNode = currentNode?.addChild(title)
                currentNode = newNode
            } else {
                // outdenting
                var targetNode = currentNode

                // climb up to the target level
                while (targetNode != null  && indentLevel <= currentLevel) {
                    targetNode = targetNode.parent
                    currentLevel--
                }

                // falls back to the root; no root, can't insert node
                val newNode = (targetNode ?: rootNode)?.addChild(title)
                currentNode = newNode
            }
            currentLevel = indentLevel
        }
        headerParsing = true
    }
}
