/*
 * Maps the language of the app's first configured locale to a mode number: Chinese, Japanese, or
 * English for every other language.
 */
package com.calderio.colorful.logic.utils

import android.os.Build
import com.calderio.colorful.SmartLedApplication
import java.util.Locale

object LanguageUtil {
    /**
     * These mode values are mutable, and getMode returns whatever they hold at the time of the
     * call.
     */
    var EN_MODE = 1
    var CN_MODE = 2
    var JP_MODE = 3

    fun getMode(): Int {
        var mode = EN_MODE
        // On API 24 and above this reads the first entry of the locale list. Older versions read
        // the single configuration locale.
        val currentLang =
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    SmartLedApplication.context.resources.configuration.locales.get(0)
                } else {
                    SmartLedApplication.context.resources.configuration.locale
                }).language
        // Matching is by prefix on the lowercased language code.
        if (currentLang.lowercase(Locale.getDefault()).startsWith("zh")) {
            mode = CN_MODE
        } else if (currentLang.lowercase(Locale.getDefault()).startsWith("ja")) {
            mode = JP_MODE
        }
        return mode
    }

    fun isChnMode(): Boolean {
        val currentLang =
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    SmartLedApplication.context.resources.configuration.locales.get(0)
                } else {
                    SmartLedApplication.context.resources.configuration.locale
                }).language
        return if (currentLang.lowercase(Locale.getDefault()).startsWith("zh")) {
            true
        } else {
            false
        }
    }
}
