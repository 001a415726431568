/*
 * Declares an empty final class, so it has nothing to call and cannot be subclassed.
 */
package com.oplus.aiwriter.subkit.correction.utils;

public final class CorrectionUtils2 {
}
