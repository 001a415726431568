package com.oplus.aiwriter.entrance.setting

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import annotations.KeepAnnotation
import com.oplus.aiwriter.entrance.R
import contracts.ContentLoader
import kotlinx.coroutines.launch

/**
 * Shows the open-source statement that the flavour's [ContentLoader] reads.
 */
class OpenSourceStatementActivity : AppCompatActivity() {

    @KeepAnnotation
    private var contentLoader: ContentLoader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binds contentLoader; with none bound the text stays empty.
        AppFeatureHub.ComponentBinder.bind(this)
        setContentView(R.layout.entrance_activity_open_source_statement)
        val textView = findViewById<TextView>(R.id.tv_content)
        // The loader calls back off the main thread; the text is set on it.
        contentLoader?.loadContent(object : ContentLoader.ContentCallback {
            override fun onContentLoaded(content: String?) {
                // lifecycleScope runs on the main thread and is cancelled on destroy, so a result
                // that arrives too late is dropped.
                lifecycleScope.launch { textView.text = content }
            }
        })
    }
}
