/*
 * Holds light on/off, brightness and speed as Compose state, starting on, 1 and 1, and exposes
 * each only as read-only `State`. The setters write through coroutines on `viewModelScope` and
 * store any value given without a range check.
 */
package com.calderio.colorful.ui.viewModel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

class ColorViewModel : ViewModel() {
    private var _switchOnLightState = mutableStateOf(value = true)
    private var _brightnessState = mutableFloatStateOf(1f)
    private var _speedState = mutableFloatStateOf(1f)

    val switchOnLightState: State<Boolean> = _switchOnLightState
    val brightnessState: State<Float> = _brightnessState
    val speedState: State<Float> = _speedState

    fun setBright(bright:Float) {
        viewModelScope.launch {
            _brightnessState.floatValue = bright
        }
    }

    fun setSpeed(speed:Float) {
        viewModelScope.launch {
            _speedState.floatValue = speed
        }
    }

    fun setSwitchLight(isOn:Boolean) {
        viewModelScope.launch {
            _switchOnLightState.value = isOn
        }
    }

}
