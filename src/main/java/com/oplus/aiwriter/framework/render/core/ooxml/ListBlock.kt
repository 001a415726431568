/*
 * Groups ListItemNode children into one numbering element. It renders each item and collects the
 * distinct (ordered, level) pairs among them. From each pair it makes one level rule, and the
 * result holds a NumberingStyle of those rules followed by the item elements.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

class ListBlock(
    id: Int,
    val ordered: Boolean,
    val level: Int,
) : DocNode(id) {
    override fun toElement(): XmlNode {
        val list = mutableListOf<XmlNode>()
        val itemNodes = mutableListOf<XmlNode>()
        val levels = mutableSetOf<Pair<Boolean, Int>>()
        // Children that are not ListItemNode are skipped and produce no output.
        getChildren().forEach { item ->
            if (item is ListItemNode) {
                levels.add(item.ordered to item.level)
                itemNodes.add(item.toElement())
            }
        }
        // The set keeps first-seen order and drops duplicates. Items (true,0), (true,0), (false,1)
        // give DecimalLevel(0,1) then BulletLevel(1,1), and each rule starts at 1.
        val levelRule = levels.map {
            if (it.first) {
                ListLevel.DecimalLevel(it.second, 1)
            } else {
                ListLevel.BulletLevel(it.second, 1)
            }
        }
        list.add(NumberingStyle(levelRule))
        list.addAll(itemNodes)
        return NumberingRoot(list)
    }

    override fun toString(): String {
        // Unlike the base toString, this adds the level attribute.
        val content = StringBuilder("<${this.javaClass.simpleName} id=\"$id\" level=\"$level\" htmlTag=\"${htmlTag}\"")
        if (getChildren().isEmpty()) {
            content.append(" />")
        } else {
            content.append(">")
            getChildren().forEach {
                content.append(it.toString())
            }
            content.append("</${this.javaClass.simpleName}>")
        }
        return content.toString()
    }
}
