/*
 * Passes the context and the name "note_export_doc" to its base class, and overrides two hooks to
 * supply an output slot and a pool-size array.
 */
package app.talrefen

import android.content.Context
import com.oplus.aiunit.core.base.o_2
import app.talrefen.output.ExportOutputSlot
import com.oplus.aiunit.core.base.n_2

/**
 * TalreFenTask: AI unit task that exports a note document.
 */
class TalreFenTask(context: Context) : n_2<o_2, ExportOutputSlot>(context, "note_export_doc") {

  /**
   * Each call builds a new slot and passes this task to it as the slot's context.
   */
  override fun createOutputSlot(): ExportOutputSlot = ExportOutputSlot(this)

  override fun getConfigMemoryPool(): IntArray = intArrayOf(512, 512)

  companion object
}
