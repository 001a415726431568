/*
 * The generate button is enabled only while the text has non-whitespace content; null, empty or
 * blank text disables it.
 */
package com.oplus.aiwriter.subkit.topic.generate.list

import android.text.Editable

internal class BottomContainerTextListener(private val binding: TopicWritingGenerateListBinding.BottomContainerBinding) :
    Function1<Editable?, Unit> {
    override fun invoke(editable: Editable?) {
        binding.inputGenerateView.setGenerateBtnEnable(!editable?.trim().isNullOrEmpty())
    }
}
