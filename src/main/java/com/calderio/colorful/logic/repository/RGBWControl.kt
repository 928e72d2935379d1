package com.calderio.colorful.logic.repository

/**
 * On/off flags of the RGB, W and CCT channels, as last sent by the colour page's switch. All start
 * on, like the switch.
 */
object RGBWControl {
    private var rgbOn = true
    private var wOn = true
    private var cctOn = true

    fun isRGBOn(): Boolean = rgbOn

    fun isWOn(): Boolean = wOn

    fun isCCTOn(): Boolean = cctOn

    fun setRGBOn(on: Boolean) {
        rgbOn = on
    }

    fun setWOn(on: Boolean) {
        wOn = on
    }

    fun setCCTOn(on: Boolean) {
        cctOn = on
    }
}
