/*
 * Holds scene fields read from a Bundle by parseBundle, which overwrites all four fields and
 * returns this same instance for chaining; setSceneName can change the name afterwards.
 */
package com.oplus.aiunit.core.data

import android.os.Bundle

/**
 * Scene information parsed from a Bundle.
 */
class SceneData {
    private var sceneName: String = ""
    private var sceneSupport: Int = 0
    private var downloadType: DownloadType = DownloadType.DOWNLOAD_NONE
    private var sceneDownloadSize: Long = 0

    /**
     * parseBundle
     * @param bundle Bundle
     * @return SceneData
     */
    fun parseBundle(bundle: Bundle): SceneData {
        // Missing keys fall back to an empty name, zero support and zero size.
        sceneName = bundle.getString("package::scene_name", "")
        sceneSupport = bundle.getInt("ai::key::scene_support", 0)
        // An absent download-type key reads as 0 before DownloadType.fromValue converts it.
        downloadType = DownloadType.fromValue(bundle.getInt("ai::key::scene_download_type", 0))
        sceneDownloadSize = bundle.getLong("ai::key::scene_download_size", 0)
        return this
    }

    /**
     * getDownloadType
     * @return DownloadType
     */
    fun getDownloadType(): DownloadType = downloadType

    /**
     * setSceneName
     * @param name String
     */
    fun setSceneName(name: String) {
        sceneName = name
    }

    /**
     * toString
     * @return String
     */
    override fun toString(): String {
        // Prints the four fields by position, without their names.
        return "SceneData($sceneName, $sceneSupport, $downloadType, $sceneDownloadSize)"
    }
}
