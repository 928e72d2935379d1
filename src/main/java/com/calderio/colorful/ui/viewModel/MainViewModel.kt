/*
 * Decides from one device name which palette mode is active and whether the user may switch
 * palettes. Both values are exposed as read-only Compose state, and `changePaletteMode` can also
 * be called directly to override the mode.
 */
package com.calderio.colorful.ui.viewModel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.calderio.colorful.logic.utils.ListUtil
import com.calderio.colorful.ui.components.PaletteMode

class MainViewModel : ViewModel() {
    private var _paletteModeState = mutableStateOf<PaletteMode>(PaletteMode.CCT)
    val paletteModeState: State<PaletteMode> = _paletteModeState

    private var _enabledPaletteSelect = mutableStateOf(value = false)
    val enabledPaletteSelect: State<Boolean> = _enabledPaletteSelect

    fun enabledPaletteSelect(
        deviceName:String
    ){
        // Each `ListUtil` check takes a list, so the single name is wrapped in a one-element list.
        val isContainsW = ListUtil.isContainsWDevice(listOf(deviceName))
        val isContainsCCT = ListUtil.isContainsCCTDevice(listOf(deviceName))
        // A device matching both kinds gets a selectable palette that starts in CCT mode.
        if (isContainsCCT && isContainsW){
            // The named argument enabled picks the private overload, because the public one needs
            // a String.
            enabledPaletteSelect(enabled = true)
            changePaletteMode(PaletteMode.CCT)
        }else{
            // Otherwise selection is turned off; if the name matches neither kind, the current
            // mode is left unchanged.
            enabledPaletteSelect()
            if(isContainsCCT) changePaletteMode(PaletteMode.CCT)
            if(isContainsW) changePaletteMode(PaletteMode.W)
        }
    }

    private fun enabledPaletteSelect(enabled:Boolean = false) {
        _enabledPaletteSelect.value = enabled
    }

    fun changePaletteMode(mode:PaletteMode) {
        _paletteModeState.value = mode
    }
}
