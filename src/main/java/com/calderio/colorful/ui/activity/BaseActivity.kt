package com.calderio.colorful.ui.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Common base of the app's screens that show the drawer, the device pick list and the about page.
 */
open class BaseActivity : AppCompatActivity()
