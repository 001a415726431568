/*
 * Holds a flat list of Refs, unlike FinishExtend, which nests lists of Ref.
 */
package com.oplus.aiwriter.framework.render.entity

data class H5TranceData(val refs: List<Refs>)
