// Stand-in for the device maker's UI library animation level (AnimLevel): how much of a widget's
// animation plays.
package com.garberex.appcompat.uiutil;

public enum AnimLevel {
    LEVEL_NONE,
    LEVEL_LOW,
    LEVEL_FULL
}
