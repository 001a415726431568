// Stand-in for the older OS widget library's menu/grid item (com.color.widget.ColorItem); the code
// only holds it, so no members.
package com.color.widget;

public class ColorItem {
}
