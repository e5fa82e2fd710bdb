/*
 * Gives the fixed path of pic.jpg in the app's private files directory; this method does not
 * create the file.
 */
package cn.veldaria.translatelib.utils

import android.content.Context

import java.io.File

object FileUtil {
    fun getSaveFile(context: Context): File {
        return File(context.filesDir, "pic.jpg")
    }
}
