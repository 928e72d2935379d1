/*
 * Startup screen that shows a full-screen layout. Unless SettingRepository records that the
 * privacy policy was accepted, it first shows a non-cancelable privacy dialog. Accepting stores
 * that flag and then, as on every later launch, opens MainActivity after a one-second delay posted
 * on a main-thread Handler. Declining finishes this activity without opening MainActivity. Part of
 * the dialog text becomes a blue link that opens the privacy policy URL through ACTION_VIEW.
 */
package com.calderio.colorful.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.calderio.colorful.R
import com.calderio.colorful.logic.repository.SettingRepository
import com.calderio.colorful.logic.utils.LanguageUtil
import com.calderio.colorful.logic.utils.Utils

class LaunchActivity : AppCompatActivity() {
    private val handler = Handler(Looper.getMainLooper())

    private fun enterMain() {
        // 延迟1秒，进入首页
        handler.postDelayed({
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing removes the launch screen from the back stack, so Back from MainActivity
            // does not return here.
            finish()
        }, 1000)
    }

    private fun jumpWeb() {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val url = Utils.getPrivacyPolicyUrl("smartledCCT")
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    private fun showPrivacyPolicy() {
        val view = View.inflate(this, R.layout.privacy_policy_dialog, null)
        val builder = AlertDialog.Builder(this, R.style.common_dialog).setView(view)
        // Without this, Back or an outside touch would dismiss the dialog and skip both choices.
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
        val textConfirm: TextView = view.findViewById(R.id.tv_cof)
        val textCancel: TextView = view.findViewById(R.id.tv_exit)
        val textContent: TextView = view.findViewById(R.id.tv_con)

        val langMode = LanguageUtil.getMode()
        val content = getString(R.string.string_dialog_privacy_policy_msg)
        // The link range defaults to character 14 through the end of the text. English and
        // Japanese start at 27, and English ends at 43. These offsets must match the translated
        // string resource, or the link covers the wrong words, or setSpan throws if an index
        // exceeds the text length.
        var startIdx = 14
        var endIdx = content.length

        if (langMode == LanguageUtil.EN_MODE || langMode == LanguageUtil.JP_MODE) {
            startIdx = 27
        }
        if (langMode == LanguageUtil.EN_MODE) {
            endIdx = 43
        }

        val spannableString = SpannableStringBuilder(content)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                jumpWeb()
            }
        }, startIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(this, R.color.colorBlue)
            ), startIdx, endIdx,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textContent.text = spannableString
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        textContent.movementMethod = LinkMovementMethod.getInstance()

        textConfirm.setOnClickListener {
            // Saved before moving on so the dialog is skipped on later launches.
            SettingRepository.saveFirstEnter(true)
            dialog.dismiss()
            enterMain()
        }
        textCancel.setOnClickListener {
            dialog.dismiss()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This has to come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_launch)
        if (!SettingRepository.firstEnter) showPrivacyPolicy()
        else {
            enterMain()
        }
    }

    override fun onDestroy() {
        // A null token removes every pending callback, including the delayed jump to MainActivity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
