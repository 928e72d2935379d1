/*
 * Runs the main screen: two drawers, Compose bars, a color page and a timing page, and an
 * expandable list of device groups whose first two groups hold nearby scan results and recently
 * connected devices. Scanning is driven by the main-thread handler, which alternates start and
 * stop messages. Scan results, connection changes and data reads arrive through the Bluetooth
 * callbacks and move each DeviceBean through numeric states. A scheduled task runs every 500 ms
 * and advances per-device timers to time out connects, confirm connections with state reads and
 * drop silent broadcast devices. Changes from the callbacks and the timer are made under the
 * deviceGroupBeanList lock and reported by posting LIST_DATA_REFRESH_MESSAGE, so the adapter is
 * redrawn on the main thread.
 */
package com.calderio.colorful.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calderio.colorful.R
import com.calderio.colorful.adapter.GroupManagerListAdapter
import com.calderio.colorful.beans.DeviceBean
import com.calderio.colorful.beans.DeviceGroupBean
import com.calderio.colorful.databinding.ActivityMainBinding
import com.calderio.colorful.logic.constants.Messages
import com.calderio.colorful.logic.constants.Permissions
import com.calderio.colorful.logic.permission.PermissionInterceptor
import com.calderio.colorful.logic.permission.PermissionReq
import com.calderio.colorful.logic.repository.CommonControl
import com.calderio.colorful.logic.repository.SettingRepository
import com.calderio.colorful.logic.utils.BluetoothUtil
import com.calderio.colorful.logic.utils.CircleProgressDialogUtil
import com.calderio.colorful.logic.utils.DialogUtils
import com.calderio.colorful.logic.utils.ListUtil
import com.calderio.colorful.logic.utils.LocationUtil
import com.calderio.colorful.logic.utils.PermissionsBroadcastUtils
import com.calderio.colorful.logic.utils.ToastUtil
import com.calderio.colorful.ui.callback.BluetoothCallback
import com.calderio.colorful.ui.callback.BluetoothConnectionPendingCallback
import com.calderio.colorful.ui.components.BottomBar
import com.calderio.colorful.ui.components.BottomMode
import com.calderio.colorful.ui.components.MainTopBar
import com.calderio.colorful.ui.fragment.ColorChangeFragment
import com.calderio.colorful.ui.fragment.TimingFragment
import com.calderio.colorful.ui.screen.BluePermissionToast
import com.calderio.colorful.ui.theme.colorBottomSelected as ColorBottomSelected
import com.calderio.colorful.ui.theme.colorCuttingLineBK as ColorCuttingLineBK
import com.calderio.colorful.ui.theme.switchSelectedColor as SwitchSelectedColor
import com.calderio.colorful.ui.theme.unSwitchSelectedColor as UnSwitchSelectedColor
import com.calderio.colorful.ui.viewModel.MainViewModel
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.ArrayList
import java.util.HashSet
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * 主界面
 */
class MainActivity : BaseActivity(), BluetoothCallback,
    BluetoothConnectionPendingCallback, ExpandableListView.OnChildClickListener,
    ExpandableListView.OnGroupClickListener,
    GroupManagerListAdapter.OnControlerClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Inflated in onCreate before anything else; the drawers, Compose hosts and group list are all
     * reached through it, so view code here must not run before onCreate.
     */
    lateinit var binding: ActivityMainBinding

    // 自动连接按钮的状态
    val autoConnectState = MutableStateFlow(
        SettingRepository.autoConnect
    )

    // 当前底部模式
    val currentBottomModeState = MutableStateFlow<BottomMode>(BottomMode.COLOR)

    // 是否显示蓝牙权限被拒绝的提示
    private val openBluePermissionToastState = MutableStateFlow(false)

    /**
     * Cached pages for the two bottom modes: null until initFragment first adds one, or taken from
     * the FragmentManager after a recreation, so each page is added to the container once and
     * later only shown or hidden.
     */
    private var fmColorChange: Fragment? = null
    private var fmTiming: Fragment? = null


    /**
     * 左侧菜单列表
     * 第0组为扫描设备，第1组为最近连接设备
     */
    lateinit var deviceGroupBeanList: List<DeviceGroupBean>

    //适配器
    private var groupManagerListAdapter: GroupManagerListAdapter? = null

    /**
     * 最近连接设备
     */
    private lateinit var recentList: MutableList<DeviceBean>

    /**
     * 手机扫描设备结果列表
     */
    private lateinit var scanList: MutableList<DeviceBean>

    // 等待进度对话框工具类
    private var util: CircleProgressDialogUtil? = null

    //权限申请
    private val permissions = Permissions.BLUETOOTH_MODE

    // 控制界面viewModel
    private lateinit var viewModel: MainViewModel
    /**
     * 开启蓝牙注册回调
     */
    private val enableBluetooth =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Runs whatever the user answered in the system dialog, so a refused request can be
            // asked again by the next REQUESTENABLEBLUETOOTH broadcast.
            isRequesting = false
        }

    /**
     * 请求打开GPS
     */
    private val requestLocation =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only a RESULT_OK return from the location settings screen sends a new permission
            // check; any other result code leaves the flow where it stopped.
            if (it.resultCode == Activity.RESULT_OK) {
                PermissionsBroadcastUtils.sendCheckPermissionBroadcast(this)
            }
        }

    /**
     * 设备选择
     */
    private val requestDevice =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A RESULT_OK from the device picker redraws the list from the shared
                // deviceGroupBeanList; any other result leaves the list as drawn.
                groupManagerListAdapter!!.notifyDataSetChanged()
            }
        }

    /**
     * Set while the system enable dialog is showing so repeated REQUESTENABLEBLUETOOTH broadcasts
     * launch it once; the enableBluetooth callback clears it.
     */
    private var isRequesting = false

    /**
     * 手动断开的设备集合
     */
    val manualDisconnectSet: MutableSet<String> = HashSet()

    //已经连接/正在连接的所有设备
    private val connectList: MutableList<String> = ArrayList()


    //定时检查设备状态
    private val executorService = Executors.newSingleThreadScheduledExecutor()

    /**
     * 手动点击连接的设备集合
     */
    val manualSets: MutableSet<String> = HashSet()

    /**
     * Main-looper handler for scanning, permission requests and list refreshes; callbacks from
     * other threads post here so the adapter and dialog work they trigger runs on the main thread.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {

                // 权限申请
                Messages.PERMISSION_REQUEST_MESSAGE -> {
                    // A message without the permission array is ignored instead of starting an
                    // empty request.
                    val permissions = msg.data.getStringArray("wl.extra.permission") ?: return
                    showPermission(permissions)
                }

                // 设备扫描与停止
                Messages.BLUETOOTHLE_SCAN_REQUEST_MESSAGE -> {
                    // Dropping any queued scan message first keeps a single start/stop chain
                    // alive, even when onBluetoothEnabled or onRefreshClick inject a new start
                    // while one is pending.
                    removeMessages(Messages.BLUETOOTHLE_SCAN_REQUEST_MESSAGE)
                    val message = Message.obtain()
                    message.what = Messages.BLUETOOTHLE_SCAN_REQUEST_MESSAGE
                    val delay: Long
                    //交替停止扫描和开始扫描
                    if (msg.arg1 == 1) {
                        // arg1 == 1 means the previous step started a scan: stop it now and
                        // schedule the next start after SCAN_STOP_INTERVAL. With the constants
                        // below a cycle is 4000 ms scanning plus 2500 ms idle, 6500 ms in all.
                        BluetoothUtil.stopScanLEDevice(this@MainActivity)
                        message.arg1 = 0
                        message.arg2 = 0
                        delay = SCAN_STOP_INTERVAL.toLong()
                    } else {
                        // arg2 is non-zero only on the first start after Bluetooth was switched on
                        // or refresh was pressed; the follow-up messages built here set arg2 = 0,
                        // so the lists are cleared once per restart, not on every cycle.
                        val isReScan = msg.arg2 != 0
                        if (isReScan) {
                            clearDataForRefresh()
                        }

                        BluetoothUtil.scanLEDevice(this@MainActivity, isReScan)

                        // The next message stops this scan after SCAN_START_INTERVAL (4000 ms).
                        message.arg1 = 1
                        message.arg2 = 0
                        delay = SCAN_START_INTERVAL.toLong()
                    }
                    // Each step schedules its opposite, so the loop keeps running until
                    // removeMessages in onBluetoothEnabled or onDestroy stops it.
                    sendMessageDelayed(message, delay)
                }

                //处理数据变化
                Messages.LIST_DATA_REFRESH_MESSAGE -> {
                    // Several threads post this message. Dropping queued copies turns a burst of
                    // changes into a single list refresh.
                    removeMessages(Messages.LIST_DATA_REFRESH_MESSAGE)
                    // Notifying under the same lock the timer thread and callbacks use keeps the
                    // adapter from reading the lists while another thread changes them.
                    synchronized(deviceGroupBeanList) {
                        groupManagerListAdapter!!.notifyDataSetChanged()
                    }

                    //没有设备在连接中时关闭等待框
                    if (util == null || getPendingDeviceCount() != 0) {
                        // With util null there is no dialog to close; while devices are still
                        // pending it stays up and a later refresh message closes it.
                        return
                    }
                    // Clearing util lets onConnectionPending show a fresh dialog the next time a
                    // connection starts.
                    util!!.hideDialog()
                    util = null
                }
            }
        }
    }

    /**
     * BroadcastReceiver 返回处理
     */
    @SuppressLint("MissingPermission")
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Broadcasts without an action are dropped before the when.
            if (action.isNullOrEmpty()) return
            when (action) {
                "wl.action.PERMISSIONS" -> PermissionsBroadcastUtils.sendPermissionsMessage(
                    intent,
                    handler
                )

                // 请求打开蓝牙
                "wl.action.REQUESTENABLEBLUETOOTH" -> {
                    // Enabling Bluetooth is only asked for once the BLUETOOTH_MODE permissions are
                    // granted; otherwise the broadcast is dropped and the permission flow has to
                    // succeed first.
                    if (!XXPermissions.isGranted(
                            this@MainActivity,
                            Permissions.BLUETOOTH_MODE
                        )
                    ) {
                        return
                    }
                    // Guards against a second system enable dialog while one is open.
                    if (isRequesting) return

                    isRequesting = true

                    enableBluetooth.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                }
            }
        }
    }

    /**
     * 监听系统语言变化
     */
    private val localeChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_LOCALE_CHANGED == intent.action) { // 系统语言发生变化
                // Finishing on a locale change drops a screen built with the old language's
                // strings.
                finish()
            }
        }
    }

    /**
     * Setup order: views first, then the group lists, then the receivers and the periodic task,
     * then the adapter, and the service last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Taken from ViewModelProvider so it outlives configuration recreation; in this class it
        // is used only to record palette selection for newly connected devices.
        viewModel = ViewModelProvider(this)[MainViewModel::class.java]

        initView()

        //初始化连接设备分组
        deviceGroupBeanList = CommonControl.deviceGroupBeanList
        Log.d(TAG, "onCreate: $deviceGroupBeanList")
        //扫描连接设备列表
        scanList = deviceGroupBeanList[CommonControl.NEARBY_DEVICE_GROUP_INDEX].deviceList
        //已配对设备列表
        recentList = deviceGroupBeanList[CommonControl.RECENT_CONNECT_DEVICE_GROUP_INDEX].deviceList
        // The periodic task started in initEvent reads scanList and recentList, so it starts only
        // once they are set.
        initEvent()
        //创建设备分组适配器
        groupManagerListAdapter = GroupManagerListAdapter(this, deviceGroupBeanList).apply {
            // Registers this activity as the adapter's row button listener, so the refresh, add,
            // rename and light buttons land in the on...Click overrides below.
            OnControlerClickListener(this@MainActivity)
        }

        //为设备分组列表赋值适配器
        binding.slideLeft.idElvGroupList.setAdapter(groupManagerListAdapter)
        //设置设备分组列表的子项监听
        binding.slideLeft.idElvGroupList.setOnChildClickListener(this)
        //设置设备分组列表的分组监听
        binding.slideLeft.idElvGroupList.setOnGroupClickListener(this)
        // The long-click listener covers the whole list; onItemLongClick tells groups from devices
        // by the adapter item type.
        binding.slideLeft.idElvGroupList.setOnItemLongClickListener(this)
        //默认展开0分组
        binding.slideLeft.idElvGroupList.expandGroup(CommonControl.NEARBY_DEVICE_GROUP_INDEX)
        //绑定BLE服务
        doBKService(true)
        //数据初始化
        clearAllDataForRefresh()

        // The pages the FragmentManager restored after a recreation are reused, not added again.
        fmColorChange = supportFragmentManager.fragments.find { it is ColorChangeFragment }
        fmTiming = supportFragmentManager.fragments.find { it is TimingFragment }
        // Restores the last mode saved by switchToMode, adding its page on first launch or just
        // showing a restored one.
        switchToMode(SettingRepository.currentMode)

        // The Bluetooth permission banner starts visible only when the permissions are missing and
        // SettingRepository.bulletin is set, which onDenied sets after the scan permission is
        // refused.
        openBluePermissionToastState.value =
            !XXPermissions.isGranted(this, permissions) &&
                    SettingRepository.bulletin
    }

    /**
     * 界面初始化
     */
    private fun initView() {
        // Back closes an open drawer first, right before left, and otherwise moves the task to the
        // background instead of finishing, so the activity and its connections stay alive.
        onBackPressedDispatcher.addCallback {
            if (binding.idDlMain.isDrawerOpen(binding.slideRight.idLlRightMenu)) {
                binding.idDlMain.closeDrawer(binding.slideRight.idLlRightMenu)
            } else if (binding.idDlMain.isDrawerOpen(binding.slideLeft.idLlLeftMenu)) {
                binding.idDlMain.closeDrawer(binding.slideLeft.idLlLeftMenu)
            } else {
                moveTaskToBack(true)
            }
        }

        // 左侧菜单
        binding.slideLeft.leftCompose.apply {
            setContent {
                Column {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(5.dp),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_list_n),
                            contentDescription = null,
                            modifier = Modifier.size(32.dp),
                            tint = ColorBottomSelected
                        )
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.string_group_manage),
                            color = Color.White,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 2
                        )
                        // 新建分组
                        IconButton(onClick = {
                            showGroupNameDialog(
                                getString(R.string.string_group_manage),
                                "",
                                true,
                                0
                            )
                        }) {
                            // The add button opens showGroupNameDialog in add mode; the 0 passed
                            // as groupIndex is not used on that path, since addNewGroup takes only
                            // the name.
                            Icon(imageVector = Icons.Default.Add, contentDescription = null)
                        }
                    }
                    Spacer(modifier = Modifier.height(5.dp))
                    Divider(thickness = 1.dp, color = ColorCuttingLineBK)
                }
            }
        }

        //设置标题栏
        binding.topCompose.apply {
            setContent {
                // Collecting the shared StateFlow makes the title bar recompose whenever
                // switchToMode changes the mode.
                val mode by currentBottomModeState.collectAsState()
                MainTopBar(
                    modifier = Modifier.fillMaxWidth().height(56.dp),
                    currentMode = mode,
                    clickList = { binding.idDlMain.openDrawer(binding.slideLeft.idLlLeftMenu) },
                    clickSetting = { binding.idDlMain.openDrawer(binding.slideRight.idLlRightMenu) }
                )
            }
        }

        // 底部模式切换
        binding.bottomCompose.apply {
            setContent {
                val currentBottomMode by currentBottomModeState.collectAsState()
                // Only the color and timing modes are offered; initFragment's else branch leaves
                // any other BottomMode without a page.
                val bottomModes = listOf(BottomMode.COLOR, BottomMode.TIME)
                // Selecting a mode calls switchToMode, which swaps the page, updates the flow both
                // bars read and saves the choice.
                BottomBar(
                    currentBottomMode = currentBottomMode,
                    bottomModeList = bottomModes,
                    onSelectedMode = ::switchToMode
                )
            }
        }

        // 处理右侧内容
        binding.slideRight.rightCompose.apply {
            setContent {
                val autoConnect by autoConnectState.collectAsState()
                Column {
                    Row(modifier = Modifier.padding(5.dp)) {
                        Icon(
                            painter = painterResource(R.drawable.ic_set_n),
                            contentDescription = null,
                            modifier = Modifier.size(32.dp),
                            tint = ColorBottomSelected
                        )
                    }
                    Divider(thickness = 1.dp, color = ColorCuttingLineBK)
                    // 自动连接按钮
                    Row(
                        modifier = Modifier.padding(vertical = 5.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.connected),
                            contentDescription = null,
                            modifier = Modifier.size(28.dp),
                            tint = Color.Unspecified
                        )
                        Spacer(modifier = Modifier.width(15.dp))
                        Text(
                            text = stringResource(R.string.string_auto_connect),
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // Both the flow and SettingRepository are written: the switch draws from
                        // the flow, while onScanResult picks autoConnect or manualConnect from the
                        // saved setting.
                        Switch(
                            checked = autoConnect,
                            // 切换自动连接按钮
                            onCheckedChange = { checked ->
                                autoConnectState.value = checked
                                SettingRepository.saveAutoConnect(checked)
                            },
                            colors = SwitchDefaults.colors(
                                checkedTrackColor = SwitchSelectedColor,
                                checkedBorderColor = SwitchSelectedColor,
                                uncheckedThumbColor = Color.Unspecified,
                                uncheckedTrackColor = UnSwitchSelectedColor,
                                uncheckedBorderColor = UnSwitchSelectedColor
                            )
                        )
                        Spacer(modifier = Modifier.width(26.dp))
                    }
                    Divider(thickness = 1.dp, color = ColorCuttingLineBK)
                    // 关于
                    Row(
                        modifier = Modifier
                            .padding(vertical = 15.dp)
                            .clickable {
                                startActivity(Intent(this@MainActivity, AboutActivity::class.java))
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_about),
                            contentDescription = null,
                            modifier = Modifier.size(28.dp),
                            tint = Color.Unspecified
                        )
                        Spacer(modifier = Modifier.width(15.dp))
                        Text(
                            text = stringResource(R.string.string_about),
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Divider(thickness = 1.dp, color = ColorCuttingLineBK)
                }
            }
        }

        // 蓝牙权限全局提示
        binding.blueToothPermissionToastCompose.apply {
            setContent {
                val isShow by openBluePermissionToastState.collectAsState()
                // The settings action hides the banner; if the user returns with the permissions
                // granted, onRestart also closes it and re-runs the permission check.
                BluePermissionToast(
                    open = isShow,
                    navigateToSetting = {
                        openBluePermissionToastState.value = false
                    }
                )
            }
        }
    }


    private fun initEvent() {
        // Registers this activity with BluetoothUtil as the pending-connection callback, so
        // onConnectionPending and the other overrides of that interface are called on it.
        BluetoothUtil.setBluetoothConnectionPendingCallback(this)
        //注册本地广播
        val filter = IntentFilter()
        filter.addAction("wl.action.REQUESTENABLEBLUETOOTH")
        filter.addAction("wl.action.PERMISSIONS")
        // LocalBroadcastManager delivers only broadcasts sent inside this app process; onDestroy
        // unregisters this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)

        //侦听系统更改语言广播
        val localeChangeFilter = IntentFilter()
        localeChangeFilter.addAction(Intent.ACTION_LOCALE_CHANGED)
        // A normal system registration, paired with the unregisterReceiver in onDestroy.
        registerReceiver(localeChangeReceiver, localeChangeFilter)

        //每500ms运行一次
        executorService.scheduleAtFixedRate(object : TimerTask() {
            // Runs on the executor's single background thread, not the main thread, so all list
            // access inside sits under the deviceGroupBeanList lock and UI work is handed to the
            // handler.
            override fun run() {
                var isChange = false
                synchronized(deviceGroupBeanList) {
                    //处理扫描设备
                    run {
                        // Nothing is removed in these loops, only bean fields change, so the
                        // indices stay valid.
                        var i = 0
                        while (i < scanList.size) {
                            val bean = scanList[i]
                            // Only beans in state 1 age here: time grows 500 ms per tick, so the
                            // 8000 ms timeout fires on the 16th tick after connect() reset it to
                            // 0.
                            if (bean.state == 1) {
                                bean.time += CHECK_TIME_INTERVAL
                                //连接超时 默认8秒
                                if (bean.time >= RECONNECTING_WAIT_INTERVAL) {
                                    bean.time = 0
                                    //如果是广播设备
                                    if (bean.deviceType == 1) {
                                        // A broadcast bean is retried instead of dropped:
                                        // connect() left tryConnectTimes at 1, timeouts at 8, 16
                                        // and 24 s raise it to 2, 3 and 4, and the one at 32 s
                                        // sets state 0. Data arriving resets the counter through
                                        // resetTryConnectTimes.
                                        if (bean.tryConnectTimes >= RECONNECT_TIMES_COUNT_LIMIT) {
                                            //尝试连接达到次数上限才设置状态为未连接
                                            bean.state = 0
                                            changeAllStateInGroup(bean.address, 0, false)
                                        } else {
                                            bean.tryConnectTimes += 1
                                        }
                                    } else {
                                        // Other device types fail on the first 8 s expiry: state 0
                                        // in every group and the address's resources released.
                                        bean.state = 0
                                        changeAllStateInGroup(bean.address, 0, false)
                                        BluetoothUtil.releaseResource(this@MainActivity, bean.address)
                                    }
                                    isChange = true
                                }
                            }
                            // Called for every bean on every tick, so connectList follows each
                            // bean's current state.
                            updateConnectList(bean.address, bean.state)
                            i++
                        }
                    }

                    //处理最近连接设备
                    var i = 0
                    while (i < recentList.size) {
                        val bean = recentList[i]
                        // Every recent bean's time grows each tick whatever its state; the
                        // branches reset it when moving to state 3 or 4 and on the broadcast
                        // timeout, so those waits count from the change.
                        bean.time += CHECK_TIME_INTERVAL
                        if (bean.state == 4) { //正在断开的设备
                            if (bean.time >= RECONNECTING_WAIT_INTERVAL) {
                                // After 8000 ms in state 4 the bean is forced to state 0 and one
                                // connection-state read is requested.
                                BluetoothUtil.readConnectionState(this@MainActivity, bean.address)
                                bean.state = 0
                                changeAllStateInGroup(bean.address, 0, false)
                                isChange = true
                            }
                        } else if (bean.state == 3) { //读取设备连接状态
                            // A read pending for 5000 ms (10 ticks) gives up: the device is
                            // disconnected and the bean goes to state 4, whose 8 s wait then
                            // starts from 0.
                            if (bean.time >= READ_CONNECTION_STATE_TIMEOUT_INTERVAL) {
                                BluetoothUtil.disconnectDevice(this@MainActivity, bean.address)
                                bean.time = 0
                                bean.state = 4
                                changeAllStateInGroup(bean.address, bean.state, false)
                            } else if (bean.time >= CONNECTED_TIMEOUT_INTERVAL) {
                                // Between 1000 and 4999 ms a read is reissued on every tick;
                                // entered from state 2 with time 0, that is 8 reads, at 1000
                                // through 4500 ms, before the 5000 ms cutoff.
                                BluetoothUtil.readConnectionState(this@MainActivity, bean.address)
                            }
                        } else if (bean.state == 2) {
                            //如果设备确认连接上才检查是否掉线
                            if (bean.confirmConnected) {
                                //广播设备长时间没有收到新的数据默认断开
                                if (bean.deviceType == 1) {
                                    // A confirmed broadcast bean is kept alive by onScanResult
                                    // resetting its time on each advertisement; 8 s without one
                                    // sets state 0, with the group copies' confirmConnected left
                                    // true.
                                    if (bean.time >= RECONNECTING_WAIT_INTERVAL) { //8秒超时
                                        bean.time = 0
                                        bean.state = 0
                                        changeAllStateInGroup(bean.address, bean.state, true)
                                        isChange = true
                                    }
                                }
                            } else { //没有确认连接上
                                //不会立即读取到数据 所以延迟1s
                                if (bean.time >= CONNECTED_TIMEOUT_INTERVAL) {
                                    // An unconfirmed connection waits 1000 ms (2 ticks) for data;
                                    // if onDataRead has not confirmed it by then it moves to state
                                    // 3 and a state read starts the read timeouts above.
                                    bean.time = 0
                                    bean.state = 3
                                    changeAllStateInGroup(bean.address, bean.state, false)
                                    BluetoothUtil.readConnectionState(this@MainActivity, bean.address)
                                }
                            }
                        }
                        updateConnectList(bean.address, bean.state)
                        i++
                    }
                }

                // Refreshes only when a branch set isChange; the moves to states 3 and 4 don't set
                // it.
                if (isChange) {
                    handler.sendEmptyMessage(Messages.LIST_DATA_REFRESH_MESSAGE)
                }
            }
        }, CHECK_TIME_INTERVAL.toLong(), CHECK_TIME_INTERVAL.toLong(), TimeUnit.MILLISECONDS)
    }

    /**
     * Hides both pages, then adds or shows the one for mode in the same transaction, so only the
     * chosen page is visible after commit.
     */
    private fun initFragment(mode: BottomMode) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        hideFragment(fragmentTransaction)
        when (mode) {
            BottomMode.COLOR -> {
                //如果为null
                if (null == fmColorChange) {
                    //创建Fragment
                    fmColorChange = ColorChangeFragment()
                    //添加到事务
                    fragmentTransaction.add(R.id.id_fl_container, fmColorChange!!)

                } else {
                    //显示出来
                    fragmentTransaction.show(fmColorChange!!)
                }
            }

            BottomMode.TIME -> {
                //如果为null
                if (null == fmTiming) {
                    //创建Fragment
                    fmTiming = TimingFragment()
                    //添加到事务
                    fragmentTransaction.add(R.id.id_fl_container, fmTiming!!)
                } else {
                    //显示出来
                    fragmentTransaction.show(fmTiming!!)
                }
            }

            else -> {}
        }
        //提交事务 (onRestart comes before onStart, while the fragment state still counts as saved)
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Null pages are skipped; both existing pages are hidden on every switch and initFragment
     * shows the chosen one again.
     */
    private fun hideFragment(fragmentTransaction: FragmentTransaction) {
        if (fmColorChange != null) {
            fragmentTransaction.hide(fmColorChange!!)
        }
        if (fmTiming != null) {
            fragmentTransaction.hide(fmTiming!!)
        }
    }


    /**
     * 页面立即释放资源
     */
    override fun onDestroy() {
        // Pending messages go first so no scan step, delayed connect or refresh runs while the
        // activity is being torn down.
        handler.removeCallbacksAndMessages(null) //handler取消消息
        // Disconnects the recent beans in state 2 while the service is still bound, before the
        // unbind below.
        disConnectedDevices() //断开已连接的设备
        // shutdown stops further ticks; a tick already running finishes.
        executorService.shutdown() //ScheduledExecutorService关闭
        doBKService(false) //解绑服务

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver) //解绑广播
        unregisterReceiver(localeChangeReceiver)
        super.onDestroy()
    }

    /**
     * 启动并绑定或停止并解绑BLE后台服务
     *
     * @param enable
     */
    private fun doBKService(enable: Boolean) {
        // setPackage limits the action to this app's own package, which Android requires for
        // service intents.
        val intent = Intent("wl.action.service.BluetoothLEService")
        intent.setPackage(packageName)
        if (enable) {
            // enable = false stops the service and clears the callback before unbinding, undoing
            // in mirror order what enable = true did.
            startService(intent)
        } else {
            stopService(intent)
        }
        if (enable) {
            BluetoothUtil.setBluetoothServiceCallback(this)
            BluetoothUtil.bindService(this)
        } else {
            BluetoothUtil.setBluetoothServiceCallback(null)
            BluetoothUtil.unbindService(this)
        }
    }

    //扫描服务回调
    override fun onScanResult(name: String, address: String) {
        // Called per scan result: refreshes the keep-alive timer of a connected broadcast device,
        // adds unseen addresses to the scan list, then tries to connect according to the
        // auto-connect setting.
        var isChange = false
        synchronized(deviceGroupBeanList) {
            run {
                //处理最近连接列表中存在的设备
                val index = ListUtil.containsDeviceBean(recentList, address)
                // containsDeviceBean gives the index, or -1 when the address is absent.
                if (index != -1) {
                    val bean = recentList[index]
                    // Only a recent bean in state 2 that is a confirmed broadcast device has its
                    // time reset; beans in states 0 and 5, and all others, are left unchanged.
                    if ((bean.state != 0) && (bean.state != 5)
                    ) {
                        if (bean.state == 2) {
                            if (bean.confirmConnected &&
                                bean.deviceType == 1
                            ) {
                                bean.time = 0 //已经连接上的广播设备 重置断开连接的时间
                            }
                        }
                    }
                }

                //处理扫描设备
                var bean: DeviceBean
                val scanIndex = ListUtil.containsDeviceBean(scanList, address)
                // 如果已有扫描设备列表存在相同
                if (scanIndex != -1) { //处理存在设备
                    bean = scanList[scanIndex]
                } else { //处理现有扫描设备中不存在的
                    // New addresses enter the scan list in state 0 and are flagged as a change so
                    // the list shows them.
                    bean = DeviceBean(address, name, 0)
                    scanList.add(bean)
                    isChange = true // 发送数据修改的信息
                }


                if (SettingRepository.autoConnect) { //自动连接
                    // Auto-connect stops once connectList holds 8 addresses in states 1 to 3; the
                    // manual path skips this check because onChildClick only queues taps below the
                    // limit.
                    if (getConnectCount() < CONNECTED_MAX_DEVICES_LIMIT) {
                        isChange = autoConnect(isChange, address, bean)
                    }
                } else {
                    // With auto-connect off, a device is connected only when the user tapped it
                    // and an advertisement from its address then arrives.
                    isChange = manualConnect(isChange, address, bean)
                }
            }


        }
        if (isChange) {
            handler.sendEmptyMessage(Messages.LIST_DATA_REFRESH_MESSAGE) //数据改变 刷新列表
        }
    }

    /**
     * 自动连接设备
     * true ：连接的设备是否改变
     * false :连接的设备没有改变
     * @param isChange
     * @param address
     * @param device
     * @return
     */
    private fun autoConnect(
        isChange: Boolean,
        address: String,
        device: DeviceBean
    ): Boolean {
        // No rule of its own beyond the count check in onScanResult; it goes straight to connect.
        return connect(isChange, address, device)
    }


    // 手动连接
    private fun manualConnect(
        isChange: Boolean,
        address: String,
        device: DeviceBean
    ): Boolean {
        var changed = isChange
        // The tap request is used by one scan result whether or not connect started a connection,
        // so a refused attempt needs another tap.
        if (manualSets.contains(address)) {
            changed = connect(changed, address, device)
            manualSets.remove(address)
        }
        return changed
    }

    /**
     * 连接设备
     * @param address
     * @param device
     * @return
     */
    private fun connect(isChange: Boolean, address: String, device: DeviceBean): Boolean {
        var isChange = isChange
        //未被手动断开 设备为未连接或已断开 且尝试次数未达上限
        if (!manualDisconnectSet.contains(address) && (
                    device.state == 0 || device.state == 5) && (
                    device.tryConnectTimes < RECONNECT_TIMES_COUNT_LIMIT)
        ) {
            // Only type 0 goes through connectDevice; a broadcast bean (type 1) is just marked
            // connecting while fewer than 8 broadcast devices are counted, and any other type
            // returns with no changes.
            if (device.deviceType == 0) {
                connectDevice(address)
            } else if (device.deviceType != 1 ||
                CommonControl.getBroadcastDeviceCount() >= BROADCAST_CONNECTION_DEVICE_LIMIT
            ) {
                //广播设备数量达到上限 不连接
                return isChange
            }
            // Marks the attempt: one more try, a fresh timer for the periodic task's 8 s timeout,
            // and state 1 in connectList and every group. Example: a type 0 bean at state 0 with 0
            // tries ends at state 1, 1 try, time 0, and its connect call runs 500 ms later.
            device.tryConnectTimes += 1
            device.time = 0 //设备连接时间
            device.state = 1
            updateConnectList(device.address, device.state)
            changeAllStateInGroup(device.address, device.state, false)
            isChange = true
        }
        return isChange
    }

    private fun connectDevice(address: String) {
        //延迟连接
        handler.postDelayed({
            // Posted to the main-thread handler, so the connect runs 500 ms later outside the
            // deviceGroupBeanList lock held by the scan callback.
            BluetoothUtil.connectDevice(
                this@MainActivity,
                address
            )
        },
            CHECK_TIME_INTERVAL.toLong()
        )
    }

    /**
     * 修改所有分组中该地址设备的状态
     * @param address
     */
    private fun changeAllStateInGroup(address: String, state: Int, confirmConnected: Boolean) {
        // One address can sit in several groups; every copy ListUtil finds gets the same state and
        // confirmed flag so the groups agree.
        val list = ListUtil.findInGroupBeanList(address)
        if (list.isNotEmpty()) {
            for (deviceBean in list) {
                deviceBean.state = state
                deviceBean.confirmConnected = confirmConnected
            }
        }
    }

    /**
     * 蓝牙开启状态回调
     */
    override fun onBluetoothEnabled(isOpen: Boolean) {
        // Any running scan cycle is cancelled; when Bluetooth is on a new one starts 100 ms later
        // with arg2 = 1, which clears the lists for a fresh scan, and when it is off scanning
        // stays stopped.
        handler.removeMessages(Messages.BLUETOOTHLE_SCAN_REQUEST_MESSAGE)

        if (isOpen) {
            val message = Message.obtain()
            message.what = Messages.BLUETOOTHLE_SCAN_REQUEST_MESSAGE
            message.arg1 = 0
            message.arg2 = 1
            handler.sendMessageDelayed(
                message,
                100L
            )
            // 打开蓝牙成功之后，蓝牙需要做校验权限
            PermissionsBroadcastUtils.sendCheckPermissionBroadcast(this)
        }
    }

    /**
     * newState is written into the beans as is, so it is read with the bean state codes (2
     * connected); connectList is updated first so the count matches before the lists change.
     */
    override fun onConnectionStateChange(name: String, address: String, newState: Int) {
        synchronized(deviceGroupBeanList) {
            run {
                updateConnectList(address, newState)
                //设备已连接
                if (newState == 2) {
                    // Only an address CommonControl does not already count as connected is added
                    // to the recent group; for a known one only connectList and the refresh change
                    // here.
                    if (!CommonControl.isConnected(address)) {
                        //没有添加过
                        val bean = DeviceBean(address, name, newState)
                        //手动断开过的广播设备不再添加
                        if (bean.deviceType != 1 || !manualDisconnectSet.contains(address)) {
                            CommonControl.addNewControlBean(bean, CommonControl.RECENT_CONNECT_DEVICE_GROUP_INDEX, true, true)

                            //最近连接设备超过上限时删除多余的
                            val size = recentList.size
                            // Trims the recent group to 20: size is read after the insert and each
                            // pass deletes the item at index 20. Example: with 22 items the loop
                            // runs twice, deleting index 20 and then the item that shifted into
                            // it.
                            for (i in RECENT_CONNECTED_DEVICES_LIMIT until size) {
                                CommonControl.deleteDevice(CommonControl.RECENT_CONNECT_DEVICE_GROUP_INDEX, RECENT_CONNECTED_DEVICES_LIMIT)
                            }

                            // 记录最近添加设备自动选择
                            viewModel.enabledPaletteSelect(name)
                            // The new bean starts with confirmConnected false, so the timer asks
                            // for a state read after 1000 ms unless data confirms it first.
                            changeAllStateInGroup(address, newState, false)
                        }
                    }
                } else { //断开连接
                    //重置扫描设备的时间
                    run {
                        // For any state other than 2, the matching scan bean's timer restarts, the
                        // address's resources are released and every group copy takes the new
                        // state.
                        val index = ListUtil.containsDeviceBean(scanList, address)
                        if (index != -1) {
                            scanList[index].time = 0
                        }
                    }
                    BluetoothUtil.releaseResource(this, address)
                    changeAllStateInGroup(address, newState, false)
                }
                handler.sendEmptyMessage(Messages.LIST_DATA_REFRESH_MESSAGE)
            }
        }
    }

    /**
     * May be called off the main thread, so the dialog work is moved onto it; false does nothing
     * here, because closing is left to the refresh message.
     */
    override fun onConnectionPending(isConnecting: Boolean) {
        runOnUiThread {
            if (isConnecting) {
                // Only one wait dialog exists at a time. LIST_DATA_REFRESH_MESSAGE hides it once
                // nothing is pending.
                if (null != util) return@runOnUiThread
                util = CircleProgressDialogUtil().apply {
                    show(this@MainActivity)
                }
            }
        }
    }

    override fun onDataRead(address: String, data: ByteArray) {
        // Any data from the address resets its scan-list retry counter before the recent list is
        // checked.
        resetTryConnectTimes(address)
        var isChange = false
        synchronized(deviceGroupBeanList) {
            //收到设备数据 表示设备已经连接上
            val index = ListUtil.containsDeviceBean(recentList, address)
            // Data is the confirmation: a bean reading its state (3), or an unconfirmed broadcast
            // bean in state 2, becomes confirmed with timer and retries cleared; confirmed beans
            // are skipped, so this runs once per connection.
            if (index != -1) {
                val bean = recentList[index]
                //如果是刚连接上的 需要处理
                if (!bean.confirmConnected) {
                    //正在读取连接状态 或者 广播设备已连接
                    if ((bean.state == 3) ||
                        (bean.state == 2 &&
                                bean.deviceType == 1)
                    ) {
                        bean.state = 2
                        bean.time = 0
                        bean.confirmConnected = true
                        bean.tryConnectTimes = 0
                        updateConnectList(bean.address, bean.state)
                        changeAllStateInGroup(address, bean.state, true)
                        isChange = true

                        // The only place the system time is sent, right after a connection is
                        // confirmed.
                        BluetoothUtil.sendSystemTime(this@MainActivity, bean.address, false)
                    }
                }
            }
        }
        if (isChange) {
            handler.sendEmptyMessage(Messages.LIST_DATA_REFRESH_MESSAGE)
        }
    }

    /**
     * 正在连接/断开/确认连接中的扫描设备数量
     * @return
     */
    override fun getPendingDeviceCount(): Int {
        // Counts scan beans still in flux: connecting (1), reading state (3), disconnecting (4) or
        // connected but unconfirmed (2). The handler closes the wait dialog only at 0. Example:
        // beans in states 1, confirmed 2 and 0 give 1.
        var count = 0
        for (i in 0..<scanList.size) {
            val bean = scanList[i]
            if ((bean.state == 1) || (bean.state == 4) ||
                (bean.state == 3) ||
                (bean.state == 2 &&
                        !bean.confirmConnected)
            ) {
                count++
            }
        }
        return count
    }

    /**
     * Fills the caller's list to at most 8 broadcast addresses, entries already in it included:
     * first scan beans being connected, then connected recent beans not yet listed. Example: 6
     * connecting and 4 other connected addresses give 6 plus 2.
     */
    @SuppressLint("MissingPermission")
    override fun getBroadcastDeviceList(connectedList: MutableList<String>) {
        synchronized(deviceGroupBeanList) {
            run {
                //广播连接设备最多8个
                //先在设备扫描列表中查询
                for (i in 0..<scanList.size) {
                    val bean = scanList[i]
                    if (bean.deviceType == 1 &&
                        bean.state == 1
                    ) {
                        if (connectedList.size < BROADCAST_CONNECTION_DEVICE_LIMIT) {
                            connectedList.add(bean.address)
                        } else {
                            break
                        }
                    }
                }
                //再在已连接的广播设备中查询
                for (bean in recentList) {
                    if (bean.deviceType == 1 &&
                        bean.state == 2
                    ) {
                        val address = bean.address
                        // Linear duplicate search, so an address added from the scan list is not
                        // added twice.
                        var index = -1
                        for (i in connectedList.indices) {
                            if (connectedList[i] == address) {
                                index = i
                                break
                            }
                        }

                        if (index == -1) {
                            // Returning here ends both loops once the list is full.
                            if (connectedList.size >= BROADCAST_CONNECTION_DEVICE_LIMIT) {
                                return
                            }
                            connectedList.add(bean.address)
                        }
                    }
                }
            }
        }
    }


    /**
     * 请求权限
     */
    private fun showPermission(permission: Array<String>) {
        // Asks through XXPermissions with the app's interceptor; outcomes are reported by result
        // broadcasts from PermissionsBroadcastUtils.
        XXPermissions.with(this)
            .permission(*permission)
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    // A partial grant sends nothing; only a full grant of the requested set is
                    // reported as success.
                    if (!allGranted) {
                        return
                    }

                    // A set with BLUETOOTH_SCAN also needs location switched on; without it
                    // checkHasLocation reports failure and asks the user to open location
                    // settings.
                    if (permissions.contains(Permission.BLUETOOTH_SCAN)) {
                        openBluePermissionToastState.value = false
                        if (checkHasLocation()) {
                            // 本次权限申请成功
                            PermissionsBroadcastUtils.sendRequestPermissionResultBroadcast(
                                this@MainActivity,
                                true,
                                permission
                            )
                        }
                        // The scan set's result is sent above, once: success only with location on.
                        return
                    }

                    // 本次权限申请成功
                    PermissionsBroadcastUtils.sendRequestPermissionResultBroadcast(
                        this@MainActivity,
                        true,
                        permission
                    )
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    // Below Android 13 a permanently denied request sends the user to the settings
                    // screen; from 13 on this step is skipped.
                    if (doNotAskAgain && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        // 跳转到设置界面手动授权
                        PermissionReq.openSettingActivity(this@MainActivity, permissions.toTypedArray())
                    }

                    // Refusing the scan permission shows the banner and saves both flags, so the
                    // banner appears again on the next onCreate while the permissions stay
                    // missing.
                    if (permissions.contains(Permission.BLUETOOTH_SCAN)) {
                        openBluePermissionToastState.value = true
                        SettingRepository.saveBulletin(true)
                        SettingRepository.isFirstDenyPermission = true
                    }

                    PermissionsBroadcastUtils.sendRequestPermissionResultBroadcast(
                        this@MainActivity,
                        false,
                        permission
                    )
                }
            })
    }


    /**
     * 检查定位是否打开
     * 没有则跳转打开设置GPS界面
     */
    private fun checkHasLocation(): Boolean {
        // When location is off it reports a failed result for the Bluetooth set, shows a dialog
        // whose button opens location settings through requestLocation, and returns false; a
        // RESULT_OK from there restarts the check.
        if (!LocationUtil.isHasLocation(this)) {
            // 申请权限回调
            PermissionsBroadcastUtils.sendRequestPermissionResultBroadcast(
                this@MainActivity,
                false,
                permissions.toTypedArray()
            )
            val desc = getString(R.string.string_permission_location_request_message)
            DialogUtils.alertDialog(this@MainActivity, desc) {
                val dotGps = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                requestLocation.launch(dotGps)
            }.show()
            return false
        }
        return true
    }

    override fun onChildClick(
        expandableListView: ExpandableListView,
        view: View,
        groupPosition: Int,
        childPosition: Int,
        id: Long
    ): Boolean {
        // Group and device indices come from the row's view tags, not from groupPosition and
        // childPosition.
        val groupIndex = view.getTag(R.id.tag_group_index) as Int
        val deviceIndex = view.getTag(R.id.tag_device_index) as Int
        if (deviceGroupBeanList.isEmpty()) {
            return true
        }

        val device = groupManagerListAdapter!!.getDevice(groupIndex, deviceIndex)

        val address = device.address
        // A tap toggles. A connected or confirming device is disconnected and kept in
        // manualDisconnectSet so connect() won't reconnect it; broadcast devices jump to state 5,
        // others go to 4 and the timer forces 0 after 8 s.
        if (device.state == 2 || device.state == 3
        ) { //已经连接或正在确认连接 点击断开连接
            manualDisconnectSet.add(address)
            if (device.deviceType == 1) {
                //广播设备直接设置为断开
                changeAllStateInGroup(address, 5, false)
            } else {
                changeAllStateInGroup(address, 4, false)
                BluetoothUtil.disconnectDevice(this, address)
            }
        } else if ((getConnectCount() < CONNECTED_MAX_DEVICES_LIMIT) && (
                    device.state == 0 || device.state == 5)
            //还没有达到连接上限 就是连接
        ) {
            // Below the limit a disconnected device is queued for the next scan result of its
            // address: the manual block is lifted and retries reset so connect() accepts it.
            manualDisconnectSet.remove(address)
            //手动连接在扫描时处理
            resetTryConnectTimes(address)
            manualSets.add(address)
        }

        // Checked after the branches, so tapping a disconnected device at the limit shows the
        // dialog. Example: 8 addresses in connectList and a state 0 device tapped.
        if (getConnectCount() >= CONNECTED_MAX_DEVICES_LIMIT && (
                    device.state == 0 || device.state == 5)
        ) {
            //已达到最大连接数
            showMaxDialog()
        }

        // The tapped device becomes CommonControl's selected device whatever branch ran.
        CommonControl.setSelectDevice(device.address)

        //更新数据
        handler.sendEmptyMessage(Messages.LIST_DATA_REFRESH_MESSAGE)
        return true
    }

    private fun showMaxDialog() {
        val myView: View =
            LayoutInflater.from(this).inflate(R.layout.dialog_permission_hint, null)

        // A one-button notice built from the shared hint layout; confirm only dismisses it.
        val builder = AlertDialog.Builder(this, R.style.common_dialog)
        builder.setView(myView)
        builder.setCancelable(true)
        val dialog: AlertDialog = builder.create()

        val title = myView.findViewById<TextView>(R.id.tv_title)
        val content = myView.findViewById<TextView>(R.id.tv_con)
        val confirm = myView.findViewById<TextView>(R.id.tv_cof)
        title.setText(R.string.string_prompt)
        content.setText(R.string.string_connected_device_num_max)
        confirm.setText(R.string.string_confirm)
        confirm.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    override fun onGroupClick(
        expandableListView: ExpandableListView,
        view: View,
        groupPosition: Int,
        id: Long
    ): Boolean {
        val groupIndex = view.getTag(R.id.tag_group_index) as Int

        val deviceGroupBean: DeviceGroupBean = deviceGroupBeanList[groupIndex]

        // Returning false for the already selected group lets ExpandableListView expand or
        // collapse it; a tap on another group only selects it and consumes the click.
        if (deviceGroupBean.selected) {
            return false
        }

        CommonControl.setSelectGroup(groupIndex)
        groupManagerListAdapter!!.notifyDataSetChanged()
        return true
    }

    /**
     * connectList holds addresses in states 1, 2 or 3, so this is the count compared with
     * CONNECTED_MAX_DEVICES_LIMIT.
     */
    private fun getConnectCount(): Int {
        return connectList.size
    }


    /**
     * 添加一个设备到连接列表
     * @param address
     */
    @Synchronized
    private fun addConnectList(address: String) {
        // Duplicates are skipped, so each address counts once toward the limit.
        val size = connectList.size
        for (i in 0..<size) {
            if (connectList[i] == address) { //已经添加过就不用添加
                return
            }
        }
        connectList.add(address)
    }

    /**
     * Removes the first match, which is the only one since addConnectList skips duplicates.
     */
    private fun removeConnectList(address: String) {
        for (i in connectList.indices) {
            if (connectList[i] == address) {
                connectList.removeAt(i)
                break
            }
        }
    }

    /**
     * 根据设备状态更新连接列表
     * @param address
     * @param state
     */
    private fun updateConnectList(address: String, state: Int) {
        // States 1, 2 and 3 count toward the limit; 0, 4, 5 and any other value remove the
        // address.
        if (state == 3 || state == 1 || state == 2) {
            addConnectList(address)
        } else {
            removeConnectList(address)
        }
    }

    /**
     * 最近连接列表连接上地址全部断开连接
     */
    @SuppressLint("MissingPermission")
    private fun disConnectedDevices() {
        if (recentList.size > 0) {
            for (bean in recentList) {
                // Only state 2 beans get a disconnect call; beans still connecting or reading are
                // not disconnected here.
                if (bean.state == 2) {
                    BluetoothUtil.disconnectDevice(this, bean.address)
                }
            }
        }
    }

    /**
     * 重新扫描时清理数据
     */
    @SuppressLint("MissingPermission")
    private fun clearDataForRefresh() {
        //手动断开连接清空
        manualDisconnectSet.clear()
        manualSets.clear()
        // Called from the handler before a rescan: manual connect and disconnect choices are
        // forgotten, scan beans not connecting are dropped and disconnected recent beans pruned.
        clearScanList()
        // Only the recent-list result decides the refresh; the scan-list result is not used.
        if (clearRecentList()) {
            handler.sendEmptyMessage(Messages.LIST_DATA_REFRESH_MESSAGE)
        }
    }

    private fun clearScanList(): Boolean {
        var isChange = false
        // The periodic task walks scanList under deviceGroupBeanList's lock, so removals take it too.
        synchronized(deviceGroupBeanList) {
            var j = 0
            while (j < scanList.size) {
                val bean = scanList[j]
                // Only state 1 beans survive, so attempts under way keep their timer; j-- undoes
                // the next j++ so the element shifted into slot j is checked. Example: states [0,
                // 1, 2] leave [1].
                if (bean.state != 1) {
                    scanList.removeAt(j)
                    j--
                    isChange = true
                }
                j++
            }
        }
        return isChange
    }

    /**
     * 从最近连接列表中删除已断开和未连接的设备
     */
    @SuppressLint("MissingPermission")
    private fun clearRecentList(): Boolean {
        var isChange = false

        synchronized(deviceGroupBeanList) {
            var j = 0
            while (j < recentList.size) {
                val bean = recentList[j]
                // States 0 and 5 go, connected and pending beans stay; the j-- step relies on
                // deleteDevice shrinking the same list recentList refers to.
                if ((bean.state == 5) || (bean.state == 0)) {
                    CommonControl.deleteDevice(CommonControl.RECENT_CONNECT_DEVICE_GROUP_INDEX, j)
                    j--
                    isChange = true
                }
                j++
            }
        }
        return isChange
    }

    /**
     * 清空扫描设备列表和最近连接列表
     */
    private fun clearAllDataForRefresh() {
        //手动断开连接清空
        manualDisconnectSet.clear()
        manualSets.clear()
        // Runs in onCreate after the adapter is set, on the main thread, so it notifies the
        // adapter directly.
        if (clearAllList()) {
            groupManagerListAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * 清除扫描列表和最近连接列表
     * @return 是否改变
     */
    @SuppressLint("MissingPermission")
    private fun clearAllList(): Boolean {
        // Drops every bean whatever its state, directly on the shared lists rather than through
        // CommonControl.deleteDevice.
        var isChange = false

        if (!scanList.isEmpty()) {
            scanList.clear()
            isChange = true
        }


        if (recentList.isNotEmpty()) {
            recentList.clear()
            isChange = true
        }

        return isChange
    }

    private fun resetTryConnectTimes(address: String) {
        synchronized(deviceGroupBeanList) {
            // Only the scan-list copy is reset, since connect() and the timer read tryConnectTimes
            // from scan beans.
            val index = ListUtil.containsDeviceBean(scanList, address)
            if (index != -1) {
                scanList[index].tryConnectTimes = 0
            }
        }
    }

    override fun onItemLongClick(
        adapterView: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ): Boolean {
        // Device rows and group headers both arrive here; the adapter item type picks the branch
        // and anything else returns false.
        val itemData = adapterView.adapter.getItem(position)
        if (itemData is DeviceBean) {
            val groupIndex = view.getTag(R.id.tag_group_index) as Int
            val deviceIndex = view.getTag(R.id.tag_device_index) as Int

            // Groups up to the recent group, the nearby and recent lists, can't be edited; false
            // leaves the long press unhandled.
            if (groupIndex <= CommonControl.RECENT_CONNECT_DEVICE_GROUP_INDEX) {
                return false
            }

            // OK deletes the device from that group in CommonControl and redraws; cancel does
            // nothing.
            AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_menu_delete)
                .setTitle(
                    groupManagerListAdapter!!.getDevice(groupIndex, deviceIndex)
                        .deviceName
                )
                .setMessage(getString(R.string.string_delete_device))
                .setPositiveButton(getString(android.R.string.ok)) { dialog: DialogInterface?, which: Int ->
                    CommonControl.deleteDevice(groupIndex, deviceIndex)
                    groupManagerListAdapter!!.notifyDataSetChanged()
                }
                .setNegativeButton(
                    getString(android.R.string.cancel),
                    DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> })
                .show()

            return true
        } else if (itemData is DeviceGroupBean) {
            // A long press on a user group offers to delete the whole group by its id.
            val groupIndex = view.getTag(R.id.tag_group_index) as Int
            // 扫描列表和最近连接列表不能删除
            if (groupIndex <= CommonControl.RECENT_CONNECT_DEVICE_GROUP_INDEX) {
                return false
            }
            AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_menu_delete)
                .setTitle(itemData.groupName)
                .setMessage(getString(R.string.string_delete_group))
                .setPositiveButton(getString(android.R.string.ok)) { dialog: DialogInterface?, which: Int ->
                    CommonControl.deleteDeviceGroup(itemData.id)
                    groupManagerListAdapter!!.notifyDataSetChanged()
                }
                .setNegativeButton(
                    getString(android.R.string.cancel),
                    DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> })
                .show()

            return true
        }

        return false
    }

    override fun onRefreshClick(groupIndex: Int): Boolean {
        synchronized(deviceGroupBeanList) {
            // Emptied at once under the lock so the list clears on screen; the restarted cycle 500
            // ms later carries arg2 = 1 and clears the remaining data too.
            scanList.clear()
            groupManagerListAdapter!!.notifyDataSetChanged()
        }

        handler.removeMessages(Messages.BLUETOOTHLE_SCAN_REQUEST_MESSAGE)
        //停止扫描
        BluetoothUtil.stopScanLEDevice(this)
        val message: Message = Message.obtain()
        message.what = Messages.BLUETOOTHLE_SCAN_REQUEST_MESSAGE
        message.arg1 = 0
        message.arg2 = 1
        handler.sendMessageDelayed(message, 500L)
        // A permission check is sent as well, so refresh also asks again for missing permissions.
        PermissionsBroadcastUtils.sendCheckPermissionBroadcast(this)
        return true
    }

    override fun onAddClick(groupIndex: Int): Boolean {
        val intent = Intent()
        intent.putExtra("wl.extra.group.index", groupIndex)
        intent.setPackage(packageName)
        intent.setClass(this, DevicePickActivity::class.java)
        // The picker gets the group index as an extra; the list is redrawn only if it returns
        // RESULT_OK.
        requestDevice.launch(intent)
        return false
    }

    override fun onRenameClick(groupIndex: Int): Boolean {
        val content: String = getString(R.string.string_rename)
        showGroupNameDialog(
            content,
            deviceGroupBeanList[groupIndex].groupName,
            false,
            groupIndex
        )
        return false
    }

    override fun onDeviceLightOnClick(groupIndex: Int, deviceIndex: Int): Boolean {
        val deviceBean = groupManagerListAdapter!!.getDevice(groupIndex, deviceIndex)
        // The bean's on flag flips first, then its new value is sent to that one address.
        deviceBean.on = !deviceBean.on
        BluetoothUtil.sendLightOn(this, deviceBean.address, deviceBean.on, true)
        return true
    }

    override fun onGroupLightOnClick(groupIndex: Int): Boolean {
        val bean = deviceGroupBeanList[groupIndex]
        bean.on = !deviceGroupBeanList[groupIndex].on
        // The group's on flag flips and the new value goes to the address list
        // CommonControl.getConnectedAddressList returns for that group.
        BluetoothUtil.sendLightOn(
            this,
            CommonControl.getConnectedAddressList(groupIndex),
            deviceGroupBeanList[groupIndex].on,
            true
        )
        return true
    }

    /**
     * 显示设置组名对话框 新建分组或重命名分组
     *
     * @param content
     */
    fun showGroupNameDialog(
        content: String, defaultName: String, isAddGroup: Boolean,
        groupIndex: Int
    ) {
        val editText = EditText(this)
        editText.setText(defaultName)
        // Selecting the whole pre-filled name lets typing replace it.
        editText.setSelection(0, defaultName.length)
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(content)
            .setIcon(android.R.drawable.ic_menu_edit)
            .setView(editText)
            .setNegativeButton(getString(android.R.string.cancel), null)
            .setPositiveButton(getString(android.R.string.ok)) { dialog, which ->
                val groupName = editText.text.toString()
                // An empty name is refused with a toast and nothing changes; isAddGroup picks add
                // or rename, and groupIndex matters only for a rename.
                if (groupName.isNotEmpty()) {
                    if (isAddGroup) {
                        CommonControl.addNewGroup(groupName)
                    } else {
                        CommonControl.renameGroup(groupIndex, groupName)
                    }

                    groupManagerListAdapter!!.notifyDataSetChanged()
                } else {
                    ToastUtil.showToast(this@MainActivity, R.string.string_empty_data)
                }
            }
        val dialog = builder.create()
        // Clearing these flags lets the EditText take focus and soft keyboard input, and
        // SOFT_INPUT_STATE_VISIBLE opens the keyboard with the dialog.
        dialog.window!!.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
    }

    override fun onRestart() {
        super.onRestart()
        // Re-applies the saved mode each time the screen comes back, re-showing the current page.
        switchToMode(SettingRepository.currentMode)

        // 在系统设置中授权后返回 关闭提示
        if (openBluePermissionToastState.value &&
            XXPermissions.isGranted(this, permissions)
        ) {
            openBluePermissionToastState.value = false
            // 检查一遍蓝牙权限
            PermissionsBroadcastUtils.sendCheckPermissionBroadcast(this)
        }
    }

    /**
     * Page first, then the flow both bars observe, then the saved setting that onCreate and
     * onRestart read back.
     */
    private fun switchToMode(mode: BottomMode) {
        initFragment(mode)
        currentBottomModeState.value = mode
        SettingRepository.saveCurrentMode(mode)
    }

    /**
     * Timing values are milliseconds and divide by CHECK_TIME_INTERVAL: 8000 ms is 16 ticks, 5000
     * ms is 10 and 1000 ms is 2. Both device limits are 8.
     */
    companion object {
        /**
         * Log tag for the debug print in onCreate.
         */
        private const val TAG = "NightOwl"

        /**
         * 最多连接设备限制
         */
        private const val CONNECTED_MAX_DEVICES_LIMIT = 8

        /**
         * 最近连接设备数量上限
         */

        private const val RECENT_CONNECTED_DEVICES_LIMIT = 20

        /**
         * 蓝牙扫描开始时间间隔
         */
        private const val SCAN_START_INTERVAL = 4000

        /**
         * 蓝牙扫描结束时间间隔
         */
        private const val SCAN_STOP_INTERVAL = 2500

        /**
         * 检查时间间隔
         */
        private const val CHECK_TIME_INTERVAL = 500

        /**
         * 广播设备连接数量限制 默认为 8个
         */
        private const val BROADCAST_CONNECTION_DEVICE_LIMIT = 8

        /**
         * 重连次数限制 默认4次
         */
        private const val RECONNECT_TIMES_COUNT_LIMIT = 4

        /**
         * 读取设备连接状态超时时间 超时后断开连接 默认5秒
         */
        private const val READ_CONNECTION_STATE_TIMEOUT_INTERVAL = 5000

        /**
         * 确认设备连接的等待时间
         * 单位为毫秒 默认1000毫秒
         */
        private const val CONNECTED_TIMEOUT_INTERVAL = 1000

        /**
         * 连接/断开等待超时时间
         */
        private const val RECONNECTING_WAIT_INTERVAL = 8000

    }
}
