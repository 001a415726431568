/*
 * RecyclerView adapter that shows prompt strings and reports taps on them. replacePrompts swaps
 * the whole list and redraws every row. Each holder remembers the prompt it was last bound to. On
 * a debounced tap it sends a tracking event naming that prompt's 1-based position, then passes the
 * prompt to the registered listener.
 */
package com.oplus.aiwriter.subkit.topic.generate

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.beans.SubKitBean
import app.bridge.SubkitTrack
import com.oplus.aiwriter.subkit.topic.KitContextHolder
import com.oplus.aiwriter.subkit.topic.R
import com.oplus.aiwriter.utils.DebouncedClickListener

class PromptAdapter : RecyclerView.Adapter<PromptAdapter.PromptViewHolder>() {
	interface OnPromptClickListener {
		fun onPromptClick(prompt: String)
	}

	private var listener: OnPromptClickListener? = null

	private val prompts: ArrayList<String> = ArrayList()

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromptViewHolder {
		// Inflated without a parent, so layout_ attributes on the item's root element are not
		// applied.
		val view =
			LayoutInflater.from(parent.context).inflate(R.layout.topic_writing_generate_ins_item_layout, null)
		return PromptViewHolder(view)
	}

	override fun onBindViewHolder(holder: PromptViewHolder, position: Int) {
		val promptText = prompts[position]
		holder.bindPrompt(promptText)
	}

	fun setOnPromptClickListener(listener: OnPromptClickListener) {
		this.listener = listener
	}

	override fun getItemCount(): Int {
		return prompts.size
	}

	@SuppressLint("NotifyDataSetChanged")
	fun replacePrompts(list: List<String>) {
		prompts.clear()
		prompts.addAll(list)
		notifyDataSetChanged()
	}

	inner class PromptViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
		private val promptText: TextView = itemView.findViewById(R.id.prompt_text)
		private var prompt: String = ""

		init {
			itemView.setOnClickListener(DebouncedClickListener(this))
		}

		fun bindPrompt(prompt: String) {
			this.prompt = prompt
			promptText.text = prompt
		}


		override fun onClick(v: View?) {
			// The position is looked up with indexOf in the current list, so duplicate prompts all
			// report the first match. A prompt no longer present gives pos0; for example, the
			// third prompt yields recom_prompt_pos3.
			val function = "recom_prompt_pos" + (prompts.indexOf(prompt) + 1)
			val kitName = KitContextHolder.kitContext?.getCurrentKitName() ?: ""
			val trackBean = SubKitBean(0, kitName, function)
			SubkitTrack.function(trackBean)


			listener?.onPromptClick(prompt)
		}

	}

}
