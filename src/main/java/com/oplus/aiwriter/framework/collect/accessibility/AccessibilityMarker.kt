package com.oplus.aiwriter.framework.collect.accessibility

/**
 * Marker type with no members.
 */
interface AccessibilityMarker
