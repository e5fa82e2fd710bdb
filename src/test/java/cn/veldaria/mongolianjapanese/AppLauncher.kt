package cn.veldaria.mongolianjapanese

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/**
 * The start: builds MainActivity under Robolectric as Android would and prints the texts that its
 * visible page shows. Run it alone: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets posted and delayed work of the first second run before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("== ${activity.title} ==")
        show(activity.window.decorView)
    }

    private fun show(view: View) {
        // Skips views hidden by themselves or by a parent, and views with no area on screen.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        // An empty field is printed with its hint in brackets.
        if (view is TextView && (view.text.isNotEmpty() || view.hint != null)) {
            println("${view.javaClass.simpleName}: ${if (view.text.isEmpty()) "[${view.hint}]" else view.text}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}
