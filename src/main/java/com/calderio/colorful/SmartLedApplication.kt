package com.calderio.colorful

import android.app.Application
import android.content.Context
import com.kongzue.dialogx.DialogX

/**
 * Holds the application context for the repositories and utilities that have no context of their
 * own, and sets up DialogX before any of its dialogs is shown.
 */
class SmartLedApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        DialogX.init(this)
    }

    companion object {
        lateinit var context: Context
    }
}
