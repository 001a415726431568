// Stand-in for the OS widget library's menu/grid item (com.oplus.widget.OplusItem); the code only
// holds it, so no members.
package com.oplus.widget;

public class OplusItem {
}
