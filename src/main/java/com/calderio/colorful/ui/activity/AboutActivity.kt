/*
 * Shows the about page: a full-screen cropped background image with AboutScreen layered on top,
 * given a version label built from two fixed strings. AboutScreen's callback finishes the
 * activity. jumpWeb builds an ACTION_VIEW intent for the privacy policy URL that Utils returns and
 * starts it.
 */
package com.calderio.colorful.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.calderio.colorful.R
import com.calderio.colorful.logic.utils.Utils
import com.calderio.colorful.ui.screen.AboutScreen

class AboutActivity : BaseActivity() {

    private fun jumpWeb() {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val url = Utils.getPrivacyPolicyUrl("smartledCCT")
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Joins the two fixed parts with a hyphen, so "a" and "b" would give "a-b".
            val versionInfo =
                String.format(
                    "%s-%s",
                    "6.0.3",
                    "20240305"
                )
            // Box stacks its children in order, so the image drawn first sits behind AboutScreen.
            Box {
                Image(
                    painter = painterResource(R.drawable.ic_bg),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                AboutScreen(versionInfo) {
                    finish()
                }
            }
        }
    }
}
