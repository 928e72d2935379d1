/*
 * Persists a few app settings in one private SharedPreferences file, reopened from the application
 * context on every read and write. Each getter supplies its own default when its key was never
 * written: false for the first-enter and bulletin flags, true for auto-connect, 0 for skin and
 * COLOR for the mode. Each save writes a single key inside the KTX edit block. The mode is stored
 * as its index and mapped back to a BottomMode on read. isFirstDenyPermission is held only in
 * memory, so it resets when the process restarts.
 */
package com.calderio.colorful.logic.repository

import android.content.Context
import androidx.core.content.edit
import com.calderio.colorful.SmartLedApplication
import com.calderio.colorful.ui.components.BottomMode

object SettingRepository {
    /**
     * Name of the preferences file every member opens; renaming it leaves previously saved values
     * unreachable.
     */
    private const val SharedPreferencesKey = "SmartLedApp"

    /**保存当前模式的键*/
    private const val CURRENTMODE = "CurrentModekey"

    /**首次进入*/
    private const val FIRST_ENTER = "first_enter"

    /**首次点公告*/
    private const val FIST_BULLETIN = "first_bulletin"

    /**自动连接*/
    private const val IS_AUTO_CONNECT = "is_auto_connect"

    /**皮肤*/
    private const val SKIN = "skin"

    /**拒绝过一次权限入口*/
    var isFirstDenyPermission = false


    val firstEnter: Boolean
        get() {
        return SmartLedApplication.context.getSharedPreferences(
            SharedPreferencesKey,
            Context.MODE_PRIVATE
        ).getBoolean(FIRST_ENTER, false)
    }

    fun saveFirstEnter(value: Boolean) {
        val sharedPreferences =
            SmartLedApplication.context.getSharedPreferences(
                SharedPreferencesKey,
                Context.MODE_PRIVATE
            )

        // edit without commit = true calls apply, so later reads see the value at once while the
        // disk write happens in the background.
        sharedPreferences.edit {
            putBoolean(FIRST_ENTER, value)
        }
    }


    fun saveSkin(value: Int) {
        SmartLedApplication.context.getSharedPreferences(SharedPreferencesKey, Context.MODE_PRIVATE)
            .edit {
                putInt(SKIN, value)
            }
    }

    val skin: Int
        get() {
            return SmartLedApplication.context.getSharedPreferences(
                SharedPreferencesKey,
                Context.MODE_PRIVATE
            ).getInt(SKIN, 0)
        }

    val currentMode: BottomMode
        get() {
            val modeIndex =
                SmartLedApplication.context.getSharedPreferences(
                    SharedPreferencesKey,
                    Context.MODE_PRIVATE
                ).getInt(CURRENTMODE, BottomMode.COLOR.index)
            // Only the COLOR and TIME indices map back; any other stored index, or a missing key,
            // yields COLOR.
            return if (modeIndex == BottomMode.COLOR.index) {
                BottomMode.COLOR
            } else if (modeIndex == BottomMode.TIME.index) {
                BottomMode.TIME
            } else {
                BottomMode.COLOR
            }
        }

    fun saveCurrentMode(bottomMode: BottomMode) {
        val sharedPreferences =
            SmartLedApplication.context.getSharedPreferences(
                SharedPreferencesKey,
                Context.MODE_PRIVATE
            )

        sharedPreferences.edit {
            // Stores the enum's index rather than its name, so changing index values alters what
            // currentMode reads back.
            putInt(CURRENTMODE, bottomMode.index)
        }
    }

    val bulletin: Boolean
        get() {
            return SmartLedApplication.context.getSharedPreferences(
                SharedPreferencesKey,
                Context.MODE_PRIVATE
            )
                .getBoolean(FIST_BULLETIN, false)
        }

    fun saveBulletin(openApp: Boolean) {
        SmartLedApplication.context.getSharedPreferences(
            SharedPreferencesKey,
            Context.MODE_PRIVATE
        )
            .edit {
                putBoolean(FIST_BULLETIN, openApp)
            }
    }


    /**
     * 自动连接
     */
    val autoConnect: Boolean
        get() {
            // Defaults to true, unlike the other flags, so auto-connect stays on until
            // saveAutoConnect(false) is called.
            return SmartLedApplication.context.getSharedPreferences(
                SharedPreferencesKey,
                Context.MODE_PRIVATE
            )
                .getBoolean(IS_AUTO_CONNECT, true)
        }

    fun saveAutoConnect(autoConnect: Boolean) {
        SmartLedApplication.context.getSharedPreferences(
            SharedPreferencesKey,
            Context.MODE_PRIVATE
        )
            .edit {
                putBoolean(IS_AUTO_CONNECT, autoConnect)
            }
    }
}
