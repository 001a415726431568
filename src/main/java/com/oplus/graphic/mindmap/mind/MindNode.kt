/*
 * A tree of named nodes with a parent link and a child list. toString prints the subtree one name
 * per line, indented two spaces per depth. Equality compares name and children recursively,
 * ignoring parent and indentLevel.
 */
package com.oplus.graphic.mindmap.mind

class MindNode(
        val name: String,
        val parent: MindNode? = null,
        val children: ArrayList<MindNode> = ArrayList(),
        val indentLevel: Int = 0) {

    private fun buildText(level: Int): String {
        val text = StringBuilder()
        val indent = " ".repeat(level * 2)

        text.append("${indent}${name}\n")
        children.forEach {
            text.append(it.buildText(level + 1))
        }

        return text.toString()
    }

    override fun toString(): String {
        return buildText(0)
    }

    /**
     * Sets this node as the child's parent, appends the child, and returns it so more can be added
     * under it.
     */
    fun addChild(name: String, indentLevel: Int = 0): MindNode {
        return MindNode(name, this, indentLevel = indentLevel).also { children.add(it) }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MindNode) return false

        if (name != other.name) return false
        if (children != other.children) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses only name and children, which keeps it consistent with equals.
        return name.hashCode() * 31 + children.hashCode()
    }
}
