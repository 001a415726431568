/*
 * Declares callback-based content loading, where the loaded text, which may be null, is handed to
 * a nested callback.
 */
package contracts

interface ContentLoader {

    interface ContentCallback {
        fun onContentLoaded(content: String?)
    }


    fun loadContent(callBack: ContentCallback)



}
