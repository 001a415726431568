/*
 * Lists the supported export formats; of gathers any number of them into a List.
 */
package com.oplus.aiwriter.runtimeinterface.fragment.helper

enum class ExportType {
    WORD,
    EXCEL,
    PDF,
    IMAGE,
    NOTE;

    companion object {

        fun of(vararg items: ExportType): List<ExportType> = items.toList()

    }
}
