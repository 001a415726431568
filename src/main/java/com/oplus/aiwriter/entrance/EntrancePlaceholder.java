/*
 * Declares an empty final class with no fields or methods.
 */
package com.oplus.aiwriter.entrance;

public final class EntrancePlaceholder {
}
