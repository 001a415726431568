/*
 * Base of a document tree whose nodes each turn themselves into an XmlNode through toElement.
 * Children are kept in insertion order and each child keeps a back-link to its parent, which
 * addChild and addChildren set. Subclasses walk the children to build their element, and toString
 * prints the subtree as pseudo-XML for debugging.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

abstract class DocNode(
    val id: Int = -1,
) {
    var htmlTag: String? = null
    private var parent: DocNode? = null
    internal val children = mutableListOf<DocNode>()

    fun addChild(childNode: DocNode?) {
        // Adding a node to itself or adding null does nothing, so a node never becomes its own
        // parent.
        if (childNode == this || childNode == null) {
            return
        }
        children.add(childNode)
        childNode.parent = this
    }

    fun addChildren(nodeList: List<DocNode>) {
        children.addAll(nodeList)
        nodeList.forEach { it.parent = this }
    }

    /**
     * Returns the live backing list, so changes to the tree show through it.
     */
    protected fun getChildList(): List<DocNode> = children

    /**
     * Returns a snapshot copy, so callers can't change the tree through it.
     */
    fun getChildren(): List<DocNode> = children.toList()

    /**
     * Walks parent links upward, nearest first: for a chain root→a→b, b.getAncestors() gives [a,
     * root].
     */
    fun getAncestors(): List<DocNode> {
        var node: DocNode? = this
        val ancestors = mutableListOf<DocNode>()
        while (node?.parent != null) {
            node?.parent?.let {
                ancestors.add(it)
                node = it
            }
        }
        return ancestors
    }

    abstract fun toElement(): XmlNode

    override fun toString(): String {
        // Recursive, so the string grows with the whole subtree.
        val content = StringBuilder("<${this.javaClass.simpleName} id=\"$id\" htmlTag=\"${htmlTag}\"")
        if (children.isEmpty()) {
            content.append(" />")
        } else {
            content.append(">")
            children.forEach {
                content.append(it.toString())
            }
            content.append("</${this.javaClass.simpleName}>")
        }
        return content.toString()
    }
}
