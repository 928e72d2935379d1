/*
 * Hosts a Compose colour screen and turns its callbacks into Bluetooth commands for the addresses
 * in CommonControl.selectConnectedAddressList. Palette mode comes from MainViewModel, while
 * brightness, speed and the light switch state come from ColorViewModel. Both view models are
 * scoped to the activity and are looked up in onCreateView, so every other method here needs
 * onCreateView to have run first. Each command first updates or reads the shared flags in
 * RGBWControl and the connected device names in CommonControl, then calls BluetoothUtil. Values
 * are converted from fractions to whole percentages before sending.
 */
package com.calderio.colorful.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.calderio.colorful.logic.constants.Global
import com.calderio.colorful.logic.constants.Permissions
import com.calderio.colorful.logic.repository.CommonControl
import com.calderio.colorful.logic.repository.RGBWControl
import com.calderio.colorful.logic.repository.SettingRepository
import com.calderio.colorful.logic.utils.BluetoothUtil
import com.calderio.colorful.logic.utils.ListUtil
import com.calderio.colorful.logic.utils.PermissionsBroadcastUtils
import com.calderio.colorful.ui.components.PaletteMode
import com.calderio.colorful.ui.screen.ColorChangeScreen
import com.calderio.colorful.ui.viewModel.ColorViewModel
import com.calderio.colorful.ui.viewModel.MainViewModel
import com.hjq.permissions.XXPermissions
import kotlinx.coroutines.launch

class ColorChangeFragment : Fragment() {

    //颜色选择模式
    private lateinit var mainViewModel: MainViewModel

    // 亮度 速度
    private lateinit var colorViewModel: ColorViewModel

    // 在 RGBW Mode下 切换 RGBW 按键 切换Off/Off 按键状态
    private fun changeRGBWSwitchButtonStatus() {
        // The switch shown for the newly selected mode mirrors RGBWControl's stored flag for that
        // channel, so each mode keeps its own on/off state. As an expression, this when compiles
        // only because W and CCT cover every PaletteMode value.
        val isRGBWSwitchButton: Boolean = when (mainViewModel.paletteModeState.value) {
            PaletteMode.W -> RGBWControl.isWOn()
            PaletteMode.CCT -> RGBWControl.isCCTOn()
        }
        colorViewModel.setSwitchLight(isRGBWSwitchButton)
    }

    //检查蓝牙权限
    private val permissions = Permissions.BLUETOOTH_MODE

    // 获取调色板Mode
    private fun getPaletteMode(): Int {
        // Passed as the mode argument of sendBrightnessChange, both when the view is created and
        // whenever brightness is sent: W gives 2, CCT gives 3.
        return when (mainViewModel.paletteModeState.value) {
            PaletteMode.W -> {
                2
            }

            PaletteMode.CCT -> {
                3
            }
        }
    }

    // 检查权限
    private fun checkPermission() {
        // Checking context first keeps requireContext from throwing when the fragment is not
        // attached.
        if (context != null) {
            // A broadcast goes out only when permission is missing and isFirstDenyPermission is
            // false. Otherwise this does nothing.
            if (!XXPermissions.isGranted(requireContext(), permissions) && !SettingRepository.isFirstDenyPermission) {
                PermissionsBroadcastUtils.sendCheckPermissionBroadcast(context)
            }
        }
    }


    /**
     * Updates the RGBWControl flags for the current palette mode, chooses a blueMode from the
     * connected device types and STAR_LIGHT_CHANNEL, then sends all three flags in one status
     * message.
     */
    private fun switchOnOff(isOn: Boolean) {
        checkPermission()

        val paletteMode = mainViewModel.paletteModeState.value
        val connectedDeviceNameList = CommonControl.connectedDeviceNameList
        val isConnectedCCT = ListUtil.isContainsCCTDevice(connectedDeviceNameList)
        val isConnectedW = ListUtil.isContainsWDevice(connectedDeviceNameList)

        val blueMode: Int = when (paletteMode) {

            // CCT
            PaletteMode.CCT -> {

                RGBWControl.setCCTOn(isOn)

                // With a CCT device connected, only the CCT flag changes, and blueMode is 4 when
                // STAR_LIGHT_CHANNEL is "smartledCCT", otherwise 3.
                if (isConnectedCCT) {
                    if (TextUtils.equals("smartledCCT", Global.STAR_LIGHT_CHANNEL)) 4 else 3
                } else {
                    if (TextUtils.equals("smartledCCT", Global.STAR_LIGHT_CHANNEL)) {
                        RGBWControl.setCCTOn(isOn)
                    } else {
                        RGBWControl.setRGBOn(isOn)
                    }

                    // Example: CCT mode, no CCT and no W device connected, channel not
                    // "smartledCCT": the CCT, RGB and W flags all become isOn and blueMode is 0.
                    if (!isConnectedW) {
                        RGBWControl.setWOn(isOn)
                        0
                    } else if (TextUtils.equals("smartledCCT", Global.STAR_LIGHT_CHANNEL)) {
                        4
                    } else {
                        1
                    }
                }
            }


            // W
            PaletteMode.W -> {

                RGBWControl.setWOn(isOn)

                // W mode with a W device connected changes only the W flag and sends blueMode 2.
                // Without one, RGB follows too, and CCT also follows (blueMode 0) unless a CCT
                // device is connected (blueMode 1).
                if (isConnectedW) {                  // 包含 W设备
                    2
                } else {
                    RGBWControl.setRGBOn(isOn)
                    if (!isConnectedCCT) {
                        RGBWControl.setCCTOn(isOn)
                        0
                    } else {
                        1
                    }
                }
            }


            else -> {
                0
            }
        }

        // The flags are read back from RGBWControl after the branches set them, so any flag a
        // branch changed goes out in this same message.
        BluetoothUtil.sendRGBWCCTStatus(
            requireContext(),
            CommonControl.selectConnectedAddressList,
            RGBWControl.isRGBOn(),     // R
            RGBWControl.isWOn(),      // W
            RGBWControl.isCCTOn(),    // CCT


            blueMode,
            true
        )
    }


    @SuppressLint("UnrememberedMutableState")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // requireActivity as owner means these instances are shared with anything else that asks
        // the same activity for them.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        colorViewModel = ViewModelProvider(requireActivity())[ColorViewModel::class.java]
        // Sends the stored brightness as soon as the view is created, scaled to a percentage: 0.5
        // becomes 50.
        BluetoothUtil.sendBrightnessChange(CommonControl.selectConnectedAddressList, (colorViewModel.brightnessState.value * 100).toInt(), getPaletteMode(), false)

        return ComposeView(requireContext()).apply {
            // The composition is disposed together with the fragment's view lifecycle rather than
            // with the fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val paletteModeState = mainViewModel.paletteModeState
                val switchOnLightState = colorViewModel.switchOnLightState
                val brightnessState = colorViewModel.brightnessState
                val speedState = colorViewModel.speedState
                val coroutineScope = rememberCoroutineScope()

                ColorChangeScreen(
                    enabledPaletteSelect = mainViewModel.enabledPaletteSelect.value,
                    paletteModeState.value,
                    { paletteMode ->
                        // 改变颜色选择器模式
                        mainViewModel.changePaletteMode(paletteMode)
                        // Must run after changePaletteMode so the switch reflects the flag of the
                        // new mode.
                        changeRGBWSwitchButtonStatus()
                    },

                    switchOnLightState.value,
                    { isOn ->
                        colorViewModel.setSwitchLight(isOn)
                        // The UI switch state is updated before the command goes out, whatever the
                        // send does.
                        switchOnOff(isOn)
                    },

                    { newColor ->
                        coroutineScope.launch {
                            checkPermission()
                            // As a statement this when needs no else branch, so a mode that is
                            // neither CCT nor W sends nothing.
                            when (paletteModeState.value) {
                                PaletteMode.CCT -> {
                                    // coerceIn runs before the subtraction, so both values stay
                                    // within 0..100 and add up to 100: newColor 0.3 gives (70,
                                    // 30), and 1.2 clamps to 100 and gives (0, 100).
                                    BluetoothUtil.sendColorTemperature(
                                        context,
                                        CommonControl.selectConnectedAddressList,
                                        (100 - ((newColor * 100).toInt()).coerceIn(0, 100)),
                                        ((newColor * 100).toInt()).coerceIn(0, 100),
                                        true
                                    )
                                }

                                // W mode sends one level, clamped to 0..100.
                                PaletteMode.W -> {
                                    BluetoothUtil.sendSingleColor(
                                        context,
                                        CommonControl.selectConnectedAddressList,
                                        ((newColor * 100).toInt()).coerceIn(0, 100),
                                        true
                                    )
                                }
                            }
                        }
                    },

                    brightnessState.value,
                    colorViewModel::setBright,
                    {
                        // Reads brightness from the view model when the coroutine runs instead of
                        // taking a parameter, so it sends whatever setBright last stored.
                        coroutineScope.launch {
                            checkPermission()
                            BluetoothUtil.sendBrightnessChange(
                                CommonControl.selectConnectedAddressList,
                                (colorViewModel.brightnessState.value * 100).toInt(),
                                getPaletteMode(),
                                true
                            )
                        }
                    },
                    colorViewModel::setBright,
                    colorViewModel::setBright,
                    speedState.value,
                    colorViewModel::setSpeed,
                    {
                        // Speed is sent as a percentage of speedState. Unlike the colour and
                        // brightness callbacks, no permission check runs first.
                        coroutineScope.launch {
                            BluetoothUtil.sendLaserSpeed(
                                context,
                                CommonControl.selectConnectedAddressList,
                                (colorViewModel.speedState.value * 100).toInt(),
                                true
                            )
                        }
                    },
                    colorViewModel::setSpeed,
                    colorViewModel::setSpeed
                ) { mode ->
                    coroutineScope.launch {
                        // The mode value from the screen is passed to sendMode unchanged.
                        BluetoothUtil.sendMode(
                            context,
                            CommonControl.selectConnectedAddressList,
                            mode,
                            true
                        )
                    }
                }
            }
        }
    }
}
