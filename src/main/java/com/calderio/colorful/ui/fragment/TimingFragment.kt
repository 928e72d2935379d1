/*
 * Shows the on/off timer screen and runs a step-by-step exchange with the first device from
 * CommonControl over BluetoothUtil, loading the replies into the activity-scoped TimeViewModel.
 * Each step is a message on a main-looper Handler. A step stores its code in currentMsg, sends or
 * requests data, then schedules the next step or a timeout after one second. onDataRead checks
 * each reply against currentMsg and currentDeviceType, and a matching reply can cancel the timeout
 * and move the sequence on. onViewCreated and onHiddenChanged start the cycle, while hiding or
 * destroying the fragment clears pending steps and unregisters the callback.
 */
package com.calderio.colorful.ui.fragment

import android.app.TimePickerDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.calderio.colorful.logic.repository.CommonControl
import com.calderio.colorful.logic.utils.BluetoothUtil
import com.calderio.colorful.ui.callback.BluetoothReadTimingCallback
import com.calderio.colorful.ui.screen.TimeScreen
import com.calderio.colorful.ui.viewModel.TimeViewModel

class TimingFragment : Fragment(), BluetoothReadTimingCallback {

    /**
     * Each code is both a Handler `what` value and the value kept in currentMsg, which tells
     * onDataRead which reply the current step expects.
     */
    companion object {
        private const val START_SEND_ADDRESS_CHECK = 100
        private const val READING_TIMEOUT_MSG = 200
        private const val SEND_TIMING_SETTINGS_FF_MSG1 = 201
        private const val SEND_TIMING_SETTINGS_FF_MSG2 = 202
        private const val READ_TIMING_SETTINGS_MSG1 = 203
        private const val READ_TIMING_SETTINGS_MSG2 = 204
        private const val SEND_SYSTEM_TIME_MSG = 205
        private const val READ_SYSTEM_TIME_MSG = 206
        private const val SEND_TIMING_BROADCAST_MSG = 207
        /**
         * All three delays are one second: the gap between a send and its read, and the wait
         * before the address check runs again.
         */
        private const val READ_WRITE_DATA_TIMEOUT_INTERVAL: Long = 1000
        private const val ADDRESS_CHECK_TIMEOUT_INTERVAL: Long = 1000
        private const val READ_WRITE_DATA_TIMEOUT_TEST_INTERVAL: Long = 1000
    }

    /**
     * It is fetched from the activity's ViewModelProvider, so its state outlives this fragment's
     * view and is shared with anything else scoped to that activity.
     */
    private lateinit var timeViewModel: TimeViewModel

    private var currentMsg = 0 // 当前正在发送的消息
    /**
     * It is null until the first address check picks a device, and every send or read step uses it
     * afterwards.
     */
    private var currentSendAddress: String? = null
    /**
     * Zero selects the two-read sequence (FF_MSG1, READ_MSG1, FF_MSG2, READ_MSG2, system time),
     * and any other value selects the single broadcast read followed by system time.
     */
    private var currentDeviceType = 0
    private var configSuccess = false //是否配置成功

    /**
     * Both are built once in initView, and the screen's time-select callbacks show them.
     */
    lateinit var alarmOnTimePickerDialog: TimePickerDialog
    lateinit var alarmOffTimePickerDialog: TimePickerDialog

    /**
     * It runs on the main looper, so every step, every currentMsg change and every reply parsed
     * through handler.post happen on one thread, in queue order.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                START_SEND_ADDRESS_CHECK -> {
                    // The elvis fallback fires only when getFirstDevice returns null, because
                    // apply returns its non-null receiver.
                    CommonControl.getFirstDevice()?.apply {
                        val address = this.address
                        // The sequence starts only when the first device has an address and either
                        // the last run did not finish or the address changed. For a configured,
                        // unchanged device nothing is scheduled, so polling stops until the
                        // fragment is shown again. Without a device or an address, the check waits
                        // in the idle state and runs again.
                        if (address.isNotEmpty() && (!configSuccess || address != currentSendAddress)) {
                            // The address, type and reset flag are stored before the first step is
                            // queued, which is why later steps can use currentSendAddress with !!.
                            currentSendAddress = address
                            currentDeviceType = this.deviceType
                            configSuccess = false
                            if (currentDeviceType != 0) {
                                sendEmptyMessage(SEND_TIMING_BROADCAST_MSG)
                            } else {
                                sendEmptyMessage(SEND_TIMING_SETTINGS_FF_MSG1)
                            }
                            // This value is brief, because the step queued just above runs next
                            // and overwrites it.
                            currentMsg = START_SEND_ADDRESS_CHECK
                        } else if (currentMsg == READING_TIMEOUT_MSG &&
                            currentSendAddress != null &&
                            address.isEmpty()
                        ) {
                            // It applies only when the address went empty after a timeout. When
                            // the address comes back, the full sequence runs again even if the
                            // address is unchanged.
                            configSuccess = false
                        }
                        if (address.isEmpty()) sendEmptyMessage(READING_TIMEOUT_MSG)
                    } ?: sendEmptyMessage(READING_TIMEOUT_MSG)
                }

                // This is the idle and failure state. A read step whose reply never matched ends
                // here, and the next check restarts from the beginning because configSuccess is
                // still false.
                READING_TIMEOUT_MSG -> {
                    currentMsg = READING_TIMEOUT_MSG
                    sendEmptyMessageDelayed(
                        START_SEND_ADDRESS_CHECK,
                        ADDRESS_CHECK_TIMEOUT_INTERVAL
                    )
                }

                // This call and the one in SEND_TIMING_SETTINGS_FF_MSG2 differ only in the 0 or 1
                // argument. The matching reply branches require the same value in data[6].
                SEND_TIMING_SETTINGS_FF_MSG1 -> {
                    currentMsg = SEND_TIMING_SETTINGS_FF_MSG1
                    BluetoothUtil.sendTimingStatus(
                        requireContext(),
                        currentSendAddress,
                        255,
                        255,
                        255,
                        0,
                        0,
                        false
                    )
                    sendEmptyMessageDelayed(READ_TIMING_SETTINGS_MSG1, READ_WRITE_DATA_TIMEOUT_INTERVAL)
                }

                SEND_TIMING_SETTINGS_FF_MSG2 -> {
                    currentMsg = SEND_TIMING_SETTINGS_FF_MSG2
                    BluetoothUtil.sendTimingStatus(
                        requireContext(),
                        currentSendAddress,
                        255,
                        255,
                        255,
                        0,
                        1,
                        false
                    )
                    sendEmptyMessageDelayed(READ_TIMING_SETTINGS_MSG2, READ_WRITE_DATA_TIMEOUT_INTERVAL)
                }

                // A reply must arrive within the one-second window below. After that,
                // READING_TIMEOUT_MSG sets currentMsg to a value that no reply branch matches, and
                // the reply is ignored.
                READ_TIMING_SETTINGS_MSG1, READ_TIMING_SETTINGS_MSG2 -> {
                    currentMsg = msg.what
                    BluetoothUtil.readTimingInformation(currentSendAddress, false)
                    sendEmptyMessageDelayed(READING_TIMEOUT_MSG,READ_WRITE_DATA_TIMEOUT_TEST_INTERVAL)
                }

                // Both sequences reach this step. Type 0 reaches it only after the second read
                // matched, and other types reach it on a timer whether or not the broadcast reply
                // arrived.
                SEND_SYSTEM_TIME_MSG -> {
                    currentMsg = SEND_SYSTEM_TIME_MSG

                    BluetoothUtil.sendSystemTime(requireContext(), currentSendAddress!!, false)
                    sendEmptyMessageDelayed(
                        READ_SYSTEM_TIME_MSG,
                        READ_WRITE_DATA_TIMEOUT_INTERVAL
                    )
                }

                // The step counts as success without waiting for a reply. The address check that
                // follows one second later then finds the device configured and schedules nothing.
                READ_SYSTEM_TIME_MSG -> {
                    configSuccess = true
                    currentMsg = READ_SYSTEM_TIME_MSG
                    sendEmptyMessageDelayed(READING_TIMEOUT_MSG, READ_WRITE_DATA_TIMEOUT_INTERVAL)
                }

                // Unlike the type-0 reads, no timeout is queued here. The next step is fixed at
                // one second later, so a missing reply does not stop the sequence.
                SEND_TIMING_BROADCAST_MSG -> {
                    currentMsg = SEND_TIMING_BROADCAST_MSG

                    BluetoothUtil.readTimingInformation(currentSendAddress, false)
                    sendEmptyMessageDelayed(SEND_SYSTEM_TIME_MSG,
                        READ_WRITE_DATA_TIMEOUT_INTERVAL
                    )
                }
            }
        }
    }


    /**
     * This guard keeps dialog setup, callback registration and the first start to once per
     * fragment instance, even if the view is created again.
     */
    private var isFindView = false

    /**
     * Each dialog takes its starting time from the ViewModel once, when it is built. Picking a
     * time writes back only through setSwitchTimeOn or setSwitchTimeOff.
     */
    private fun initView() {
        val alarmOnTimeSetListener = TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
            timeViewModel.setSwitchTimeOn(hourOfDay, minute)
        }

        alarmOnTimePickerDialog = TimePickerDialog(
            context,
            TimePickerDialog.THEME_HOLO_LIGHT,
            alarmOnTimeSetListener,
            timeViewModel.hour1,
            timeViewModel.minute1,
            true
        )

        val alarmOffTimeSetListener =
            TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                timeViewModel.setSwitchTimeOff(hourOfDay, minute)
            }

        alarmOffTimePickerDialog = TimePickerDialog(
            context,
            TimePickerDialog.THEME_HOLO_LIGHT,
            alarmOffTimeSetListener,
            timeViewModel.hour2,
            timeViewModel.minute2,
            true
        )
    }

    /**
     * It removes all nine step codes but not runnables posted by onDataRead, so a reply already
     * queued for parsing can still run after the fragment is hidden.
     */
    private fun removeMessages() {
        handler.removeMessages(READING_TIMEOUT_MSG)
        handler.removeMessages(SEND_TIMING_SETTINGS_FF_MSG1)
        handler.removeMessages(SEND_TIMING_SETTINGS_FF_MSG2)
        handler.removeMessages(READ_TIMING_SETTINGS_MSG1)
        handler.removeMessages(READ_TIMING_SETTINGS_MSG2)
        handler.removeMessages(SEND_SYSTEM_TIME_MSG)
        handler.removeMessages(READ_SYSTEM_TIME_MSG)
        handler.removeMessages(START_SEND_ADDRESS_CHECK)
        handler.removeMessages(SEND_TIMING_BROADCAST_MSG)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val owner = requireActivity()
        // The provider is keyed on the activity, not the fragment, so recreating this view reuses
        // the same TimeViewModel.
        timeViewModel = ViewModelProvider(owner)[TimeViewModel::class.java]

        val composeView = ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle owner is destroyed, not
            // when the ComposeView is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val switchOnLight by timeViewModel.switchOnLightState.collectAsState()
                val switchOnTime by timeViewModel.switchOnTimeState.collectAsState()
                val switchWeekOn by timeViewModel.switchWeekOnState.collectAsState()

                val switchOffLight by timeViewModel.switchOffLightState.collectAsState()
                val switchOffTime by timeViewModel.switchOffTimeState.collectAsState()
                val switchWeekOff by timeViewModel.switchWeekOffState.collectAsState()

                // Each collectAsState above recomposes the screen whenever its ViewModel flow
                // changes. User edits go straight back to the ViewModel through the setter
                // references.
                TimeScreen(
                    switchOnLight = switchOnLight,
                    switchOnLightChange = timeViewModel::setSwitchOnLight,
                    switchOnTime = switchOnTime,
                    switchOnTimeSelect = {
                        if (alarmOnTimePickerDialog.isShowing) alarmOnTimePickerDialog.dismiss()
                        alarmOnTimePickerDialog.show()
                    },
                    weeksOnSelected = switchWeekOn,
                    weeksOnSelectedChange = timeViewModel::setSwitchWeekOn,
                    switchOffLight = switchOffLight,
                    switchOffLightChange = timeViewModel::setSwitchOffLight,
                    switchOffTime = switchOffTime,
                    switchOffTimeSelect = {
                        if (alarmOffTimePickerDialog.isShowing) alarmOffTimePickerDialog.dismiss()
                        alarmOffTimePickerDialog.show()
                    },
                    weeksOffSelected = switchWeekOff,
                    weeksOffSelectedChange = timeViewModel::setSwitchWeekOff
                )
            }
        }

        return composeView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isFindView) {
            initView()
            isFindView = true

            // The callback must be registered before the first step, or replies to it would not
            // reach onDataRead.
            BluetoothUtil.setBluetoothReadTimingCallback(this)
            // On first start, configSuccess is false and currentMsg is in the idle state, so the
            // check runs the full sequence for whichever device it finds.
            configSuccess = false
            currentMsg = READING_TIMEOUT_MSG
            handler.sendEmptyMessage(START_SEND_ADDRESS_CHECK)
        }
    }

    /**
     * Parsing is posted to the Handler, so it reads currentMsg on the same thread that changes it,
     * in order with the scheduled steps.
     */
    override fun onDataRead(address: String, data: ByteArray) {
        handler.post {
            when (currentDeviceType) {
                0 -> {
                    when (currentMsg) {
                        READ_TIMING_SETTINGS_MSG1 -> {
                            // The frame must come from the current device, be at least 9 bytes so
                            // that indices up to 8 exist, and carry 0 in data[6], which
                            // distinguishes it from the MSG2 reply.
                            if (address.isNotEmpty() && address == currentSendAddress &&
                                data.isNotEmpty() && data.size >= 9 && data[0] == 0x7E.toByte() &&
                                data[1] == 8.toByte() && data[2] == 0x82.toByte() &&
                                data[8] == 0xEF.toByte() && data[6] == 0.toByte()
                            ) {
                                // The on/off flag is bit 7 of data[7]. For example, 0x83 becomes
                                // -125 after toInt(), shifting right by 7 gives -1, and masking
                                // with 1 gives 1, so the result is true. With 0x05 the result is
                                // 0, so it is false.
                                timeViewModel.initTime(
                                    state = data[7].toInt() shr 7 and 1 == 1,
                                    hour = data[3],
                                    minute = data[4],
                                    second = data[5],
                                    weekSelected = data[7])
                                timeViewModel.setSwitchOnLight(data[7].toInt() shr 7 and 1 == 1)
                                // The whole byte, including bit 7, is passed as the week value.
                                // toInt() sign-extends it, so bytes with bit 7 set arrive as
                                // negative numbers.
                                timeViewModel.setSwitchWeekOn(data[7].toInt())

                                // Cancelling the pending timeout is what keeps the sequence going.
                                // Otherwise the timeout would fire and send control back to the
                                // address check.
                                handler.removeMessages(READING_TIMEOUT_MSG)
                                handler.sendEmptyMessageDelayed(SEND_TIMING_SETTINGS_FF_MSG2, READ_WRITE_DATA_TIMEOUT_INTERVAL)
                            }
                        }

                        READ_TIMING_SETTINGS_MSG2 -> {
                            // This branch checks the same frame layout as the MSG1 reply but
                            // requires 1 in data[6], and it writes the values to the off-time
                            // state.
                            if (address.isNotEmpty() && address == currentSendAddress &&
                                data.size >= 9 && data[0] == 0x7E.toByte() && data[1] == 8.toByte() &&
                                data[2] == 0x82.toByte() && data[8] == 0xEF.toByte() &&
                                data[6] == 1.toByte()
                            ) {
                                timeViewModel.initTime(
                                    state = data[7].toInt() shr 7 and 1 == 1,
                                    hour = data[3],
                                    minute = data[4],
                                    second = data[5],
                                    weekSelected = data[7],
                                    isOn = false)
                                timeViewModel.setSwitchOffLight(data[7].toInt() shr 7 and 1 == 1)
                                timeViewModel.setSwitchWeekOff(data[7].toInt())

                                handler.removeMessages(READING_TIMEOUT_MSG)
                                // A matching second reply leads to the system-time step, which
                                // ends the type-0 sequence.
                                handler.sendEmptyMessageDelayed(SEND_SYSTEM_TIME_MSG, READ_WRITE_DATA_TIMEOUT_INTERVAL)
                            }
                        }

                        READ_SYSTEM_TIME_MSG -> {
                            if (address.isNotEmpty() && address == currentSendAddress &&
                                data.size >= 9 && data[0] == 0x7E.toByte() && data[1] == 7.toByte() &&
                                data[2] == 0x83.toByte() && data[7] == 0xFF.toByte()
                            ) {
                                val systemHour = data[8]
                            }
                        }
                    }
                }

                else -> {
                    when (currentMsg) {
                        SEND_TIMING_BROADCAST_MSG -> {
                            // A single reply carries both schedules: bytes 3–5 hold the on time,
                            // hour, minute and week, and bytes 6–8 hold the off time. Seconds are
                            // fixed at 0 because the frame has no seconds byte.
                            if (address.isNotEmpty() && address == currentSendAddress &&
                                data.isNotEmpty() && data.size >= 9 && data[0] == 0x7e.toByte() &&
                                data[1] == 0x09.toByte() && data[2] == (0x85).toByte()
                            ) {
                                timeViewModel.initTime(
                                    state = data[5].toInt() shr 7 and 1 == 1,
                                    hour = data[3],
                                    minute = data[4],
                                    second = 0,
                                    weekSelected = data[5])
                                timeViewModel.setSwitchOnLight(data[5].toInt() shr 7 and 1 == 1)
                                timeViewModel.setSwitchWeekOn(data[5].toInt())

                                timeViewModel.initTime(
                                    state = data[8].toInt() shr 7 and 1 == 1,
                                    hour = data[6],
                                    minute = data[7],
                                    second = 0,
                                    weekSelected = data[8],
                                    isOn = false)
                                timeViewModel.setSwitchOffLight(data[8].toInt() shr 7 and 1 == 1)
                                timeViewModel.setSwitchWeekOff(data[8].toInt())
                            }
                        }
                    }
                }
            }
        }
    }


    override fun onDestroy() {
        // Once the page is gone its steps and replies stop, as they do while it is hidden.
        handler.removeCallbacksAndMessages(null)
        BluetoothUtil.setBluetoothReadTimingCallback(null)
        super.onDestroy()
    }

    /**
     * Hiding and showing again happen while the view stays alive, so the timer work is paused and
     * resumed here rather than in the view lifecycle.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (alarmOnTimePickerDialog.isShowing) alarmOnTimePickerDialog.dismiss()
            if (alarmOffTimePickerDialog.isShowing) alarmOffTimePickerDialog.dismiss()
            // Step messages are removed before the callback is cleared, so no step runs while no
            // callback is registered.
            removeMessages()
            BluetoothUtil.setBluetoothReadTimingCallback(null)
        }else {
            BluetoothUtil.setBluetoothReadTimingCallback(this)
            // configSuccess is not reset here. A device that finished configuring and still has
            // the same address is not read again, and the check schedules nothing for it.
            currentMsg = READING_TIMEOUT_MSG
            handler.sendEmptyMessage(START_SEND_ADDRESS_CHECK)
        }
    }
}
