/*
 * Shows a privacy policy downloaded over HTTP from a URL in a string resource and renders it as
 * HTML in a text view; the back button closes the screen.
 */
package cn.veldaria.translatelib

import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import cn.trinea.android.common.util.HttpUtils

import kotlinx.android.synthetic.main.activity_privacy.*

class PrivacyActivity : AppCompatActivity() {

    // Runs in onResume, so the policy is fetched again each time the screen returns to the
    // foreground.
    override fun onResume() {
        super.onResume()

        // This catch covers only errors raised while starting the task, not those thrown inside
        // doInBackground on the worker thread.
        try {
            val url = getString(R.string.policy_url)
            object : AsyncTask<Void, Void, String>() {

                override fun doInBackground(vararg voids: Void): String {
                    return HttpUtils.httpGet(url).responseBody
                }

                // Runs on the main thread, which is why the view is updated here and not in
                // doInBackground.
                override fun onPostExecute(responseBody: String) {
                    tvPrivacy.text = Html.fromHtml(responseBody)
                }
            }.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)

        btnBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }
}
