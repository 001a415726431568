/*
 * Carries style settings as plain strings, with units written into the value, as in "30pt" and
 * "2pt". Every field is nullable, and all but the last three default to non-null values.
 */
package com.oplus.aiwriter.subkit.mindmap.data.exportxmind

import androidx.annotation.Keep

@Keep
data class Properties(
    val fontFamily: String? = "NeverMind",
    val fontSize: String? = "30pt",
    val fontWeight: String? = "400",
    val fontStyle: String? = "normal",
    val color: String? = "inherited",
    val textTransform: String? = "manual",
    val textDecoration: String? = "none",
    val textAlign: String? = "center",
    val svgFill: String? = "inherited",
    val fillPattern: String? = "none",
    val lineWidth: String? = "2pt",
    val lineColor: String? = "inherited",
    val linePattern: String? = "solid",
    val borderLineColor: String? = "inherited",
    val borderLineWidth: String? = "inherited",
    val borderLinePattern: String? = "inherited",
    val shapeClass: String? = "org.fenbevo.topicShape.underline",
    val lineClass: String? = "org.fenbevo.branchConnection.roundedElbow",
    val arrowBeginClass: String? = "org.fenbevo.arrowShape.none",
    val arrowEndClass: String? = "org.fenbevo.arrowShape.none",
    val alignmentByLevel: String? = "inactived",
    val multiLineColors: String? = null,
    val colorList: String? = null,
    val lineTapered: String? = null,
)
