package com.calderio.colorful.ui.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calderio.colorful.SmartLedApplication
import com.calderio.colorful.logic.repository.CommonControl
import com.calderio.colorful.logic.utils.BluetoothUtil
import com.calderio.colorful.logic.utils.ListUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Fields ending in 1 hold the light-on timer and fields ending in 2 the light-off timer;
 * sendCountDown reads them rather than the state flows.
 */
class TimeViewModel: ViewModel() {
    var isOn1 = false
    var hour1 = 0
    var minute1 = 0
    var second1 = 0
    var weeks1 = 0
    var isOn2 = false
    var hour2 = 0
    var minute2 = 0
    var second2 = 0
    var weeks2 = 0

    /**
     * Sends the light-on (one = true) or light-off timer settings to the selected devices.
     */
    private fun sendCountDown(one: Boolean = true){
        val context = SmartLedApplication.context

        val addresses = CommonControl.selectConnectedAddressList

        val isOn = if (one) isOn1 else isOn2
        val hour = if (one) hour1 else hour2
        val minute = if (one) minute1 else minute2
        val weeks = if (one) weeks1 else weeks2
        // The protocol is chosen on every send from the currently connected device names.
        val isFootLamp = ListUtil.isY58cFootLampDevice(CommonControl.connectedDeviceNameList)

        if (!isFootLamp) {
            // Bit 7 of the fourth argument carries the on flag and bits 0-6 the weekdays. For
            // example, weeks 0x15 with isOn gives 0x95. Seconds are always sent as 0, and the slot
            // index is 1 only for the light-off timer.
            BluetoothUtil.sendTimingStatus(context,addresses,hour,
                minute,0,
                    (weeks and 0x7F) or (0x80.takeIf { isOn } ?: 0),
                        if (one.not()) 1 else 0,true)
        } else {
                // A switched-off foot-lamp timer is sent as 00:00. In this branch weeks goes out
                // unmasked and without an on bit, and the slot index is 1 for the light-on timer,
                // the reverse of the other branch.
                val timerHour = (0x00.takeIf { isOn.not() } ?: hour)
                val timerMinute = (0x00.takeIf { isOn.not() } ?: minute)

            BluetoothUtil.sendCountDown(context, addresses, timerHour,timerMinute,0,weeks ,
                if (one) 1 else 0)
        }
    }


    private val _switchOnLightState = MutableStateFlow(false)
    private val _switchOffLightState = MutableStateFlow(false)
    private val _switchWeekOnState = MutableStateFlow(0)
    private val _switchWeekOffState = MutableStateFlow(0)
    private val _switchOnTimeState = MutableStateFlow("00:00")
    private val _switchOffTimeState = MutableStateFlow("00:00")

    /**
     * Whether the countdown light-on switch is turned on.
     */
    val switchOnLightState: StateFlow<Boolean> = _switchOnLightState

    /**
     * Whether the countdown light-off switch is turned on.
     */
    val switchOffLightState: StateFlow<Boolean> = _switchOffLightState

    /**
     * The day of the week when the countdown light is on.
     */
    val switchWeekOnState: StateFlow<Int> = _switchWeekOnState

    /**
     * The day of the week when the countdown light is off.
     */
    val switchWeekOffState: StateFlow<Int> = _switchWeekOffState

    /**
     * Countdown light on time.
     */
    val switchOnTimeState: StateFlow<String> = _switchOnTimeState

    /**
     * Countdown light off time.
     */
    val switchOffTimeState: StateFlow<String> = _switchOffTimeState


    /**
     * This only loads values, for example ones read back from a device. It sends nothing and
     * leaves the switch and week flows unchanged.
     */
    fun initTime(isOn: Boolean,hour: Int,min: Int,second: Int,week: Int,one: Boolean = true) {
        when(one){
            true -> {
                isOn1 = isOn
                hour1 = hour
                minute1 = min
                second1 = second
                weeks1 = week

                // Gives zero-padded text such as "07:05" for 7 and 5. Digits follow the default
                // locale.
                _switchOnTimeState.value = String.format(
                    Locale.getDefault(),
                    "%02d:%02d",
                    hour,
                    min
                )
            }
            false ->{
                isOn2 = isOn
                hour2 = hour
                minute2 = min
                second2 = second
                weeks2 = week

                _switchOffTimeState.value = String.format(
                    Locale.getDefault(),
                    "%02d:%02d",
                    hour,
                    min
                )
            }
        }
    }

    /** initTime from the bytes of a timer reply, read unsigned; here isOn = false is the off timer. */
    fun initTime(state: Boolean, hour: Byte, minute: Byte, second: Byte, weekSelected: Byte, isOn: Boolean = true) =
        initTime(state, hour.toInt() and 0xFF, minute.toInt() and 0xFF, second.toInt() and 0xFF, weekSelected.toInt() and 0xFF, isOn)

    /**
     * Sets whether the countdown light-on switch is turned on.
     * @param switchOn Whether to turn it on.
     */
    fun setSwitchOnLight(switchOn: Boolean) {
        viewModelScope.launch {
            launch {
                _switchOnLightState.value = switchOn
            }
            launch {
                // The field must be set before sendCountDown, which reads it instead of the
                // parameter. The state flow is updated in a separate child coroutine, so the two
                // steps do not depend on each other.
                isOn1 = switchOn
                sendCountDown()
            }
        }
    }

    /**
     * Sets whether the countdown light-off switch is turned on.
     * @param switchOff Whether to turn it on.
     */
    fun setSwitchOffLight(switchOff: Boolean) {
        viewModelScope.launch {
            launch {
                _switchOffLightState.value = switchOff
            }
            launch {
                isOn2 = switchOff
                sendCountDown(false)
            }
        }
    }

    /**
     * The day of the week when the countdown light is on.
     * @param weekOn The day of the week on.
     */
    fun setSwitchWeekOn(weekOn: Int) {
        viewModelScope.launch {
            launch {
                _switchWeekOnState.value = weekOn
            }
            launch {
                weeks1 = weekOn
                sendCountDown()
            }
        }
    }

    /**
     * The day of the week when the countdown light is off.
     * @param weekOff The day of the week off.
     */
    fun setSwitchWeekOff(weekOff: Int) {
        viewModelScope.launch {
            launch {
                _switchWeekOffState.value = weekOff
            }
            launch {
                weeks2 = weekOff
                sendCountDown(false)
            }
        }
    }

    /**
     * Countdown light on time.
     * @param hour Hour.
     * @param minute Minute.
     */
    fun setSwitchTimeOn(hour: Int, minute: Int) {
        viewModelScope.launch {
            launch {
                _switchOnTimeState.value =
                    String.format(
                        Locale.getDefault(),
                        "%02d:%02d",
                        hour,
                        minute
                    )
            }
            launch {
                hour1 = hour
                minute1 = minute
                sendCountDown()
            }
        }
    }

    /**
     * Countdown light off time.
     * @param hour Hour.
     * @param minute Minute.
     */
    fun setSwitchTimeOff(hour: Int, minute: Int) {
        viewModelScope.launch {
            launch {
                _switchOffTimeState.value =
                    String.format(
                        Locale.getDefault(),
                        "%02d:%02d",
                        hour,
                        minute
                    )
            }
            launch {
                hour2 = hour
                minute2 = minute
                sendCountDown(false)
            }
        }
    }
}
