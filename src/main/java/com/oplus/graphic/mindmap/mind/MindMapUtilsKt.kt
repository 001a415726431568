/*
 * A point is valid unless either coordinate is Int.MIN_VALUE; two string arrays match when their
 * sizes and every element are equal.
 */
package com.oplus.graphic.mindmap.mind

import android.graphics.Point

fun Point.isValidPoint(): Boolean {
    return x != Int.MIN_VALUE && y != Int.MIN_VALUE
}

fun areNodePathsEqual(node1: Array<String>, node2: Array<String>): Boolean {
    if (node1.size != node2.size) {
        return false
    }

    return node1.indices.all { node2[it] == node1[it] }
}
