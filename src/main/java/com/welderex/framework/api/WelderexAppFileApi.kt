package com.welderex.framework.api

import java.io.File
import welderex.hub.FileUtils

object WelderexAppFileApi {
    fun isFileExist(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    /** Deletes a file, or a folder with all it holds; null or empty paths are ignored. */
    fun deleteFileOrDir(path: String?) {
        if (!path.isNullOrEmpty()) {
            FileUtils.delete(File(path))
        }
    }
}
