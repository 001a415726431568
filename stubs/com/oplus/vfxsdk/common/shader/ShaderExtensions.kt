// Stand-in for the device's shader SDK extension (com.oplus.vfxsdk.common.shader.setupEffect):
// selects the named effect of the loaded effect file on the view.
package com.oplus.vfxsdk.common.shader

import com.oplus.vfxsdk.rsview.COERuntimeShaderView

fun COERuntimeShaderView.setupEffect(name: String, restart: Boolean) {
    setEffect(name)
    if (restart) start()
}
