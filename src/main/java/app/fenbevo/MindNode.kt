/*
 * Holds one mind-map node with a parent link, used for climbing during parsing, and an ordered
 * child list. addChild sets the parent link and appends the child in one step.
 */
package app.fenbevo

class MindNode(
    val name: String,
    val parent: MindNode? = null,
    val children: ArrayList<MindNode> = ArrayList(),
    val indentLevel: Int = 0
) {
    fun addChild(name: String, indentLevel: Int = 0): MindNode {
        val childNode = MindNode(name, parent = this, indentLevel = indentLevel)
        children.add(childNode)
        return childNode
    }

    /**
     * Example: A with child B renders as A, then B indented by two spaces, each on its own line.
     */
    private fun renderTree(level: Int): String {
        val indent = " ".repeat(level * 2)
        return buildString {
            append("$indent$name\n")
            for (child in children) {
                append(child.renderTree(level + 1))
            }
        }
    }

    /**
     * Compares name and children recursively and ignores parent and indentLevel, so trees with the
     * same names in the same order are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MindNode) return false
        if (name != other.name) return false
        if (children != other.children) return false
        return true
    }

    override fun hashCode(): Int {
        return 31 * name.hashCode() + children.hashCode()
    }

    override fun toString(): String {
        return renderTree(0)
    }
}
