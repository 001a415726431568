// Stand-in for the device maker's UI library scan-view torch listener (OnTorchStateChangeListener):
// asked before the torch switches; true lets the switch happen.
package com.garberex.appcompat.scanview

fun interface OnTorchStateChangeListener {
    fun onTorchStateChange(isOn: Boolean): Boolean
}
