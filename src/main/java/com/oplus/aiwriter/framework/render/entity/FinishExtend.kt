/*
 * Holds refs as a list of lists of Ref, with each inner list kept apart.
 */
package com.oplus.aiwriter.framework.render.entity

data class FinishExtend(val refs: List<List<Ref>>)
