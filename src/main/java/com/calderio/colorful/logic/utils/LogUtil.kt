/*
 * Wraps android.util.Log with a minimum level and the tag prefix lp/. The d and i methods also put
 * the thread name before the message, as in "thread:main:msg".
 */
package com.calderio.colorful.logic.utils

import android.util.Log

object LogUtil {

    private const val TAG_LP = "lp/"
    const val TAG: String = TAG_LP
    private const val VERBOSE = 1
    private const val DEBUG = 2
    private const val INFO = 3
    private const val WARN = 4
    private const val ERROR = 5

    /**
     * This is private and no code here changes it. At VERBOSE every level check passes, so all
     * five methods log.
     */
    private var level = VERBOSE


    fun v(tag: String, msg: String) {
        if (level <= VERBOSE) {
            Log.v(tag, msg)
        }
    }

    fun d(tag: String, msg: String) {
        if (level <= DEBUG) {
            Log.d(tag, "thread:" + Thread.currentThread().name + ":" + msg)
        }
    }

    fun i(tag: String, msg: String) {
        if (level <= INFO) {
            Log.i(tag, "thread:" + Thread.currentThread().name + ":" + msg)
        }
    }

    fun w(tag: String, msg: String) { //警告信息
        if (level <= WARN) {
            Log.w(tag, msg)
        }
    }

    fun e(tag: String, msg: String) { //错误信息
        if (level <= ERROR) {
            Log.e(tag, msg)
        }
    }
}
