/*
 * Renders the root node as w:document wrapping one w:body of converted children.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

class DocumentBuilder : DocNode() {

    override fun toElement(): XmlNode {
        return DocumentElement(
            children = listOf(
                BodyElement(children.map { it.toElement() })
            )
        )
    }
}
