/*
 * Puts text on the system clipboard and confirms it with a toast.
 */
package cn.veldaria.translatelib.utils

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils

import cn.veldaria.translatelib.R
import cn.trinea.android.common.util.ToastUtils

object TranslateUtil {
    fun copy(context: Context, text: String) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Empty text is ignored: the clipboard stays unchanged and no toast appears.
        if (!TextUtils.isEmpty(text)) {
            manager.text = text
            ToastUtils.show(context, R.string.msg_translation_copied)
        }
    }
}
