/*
 * Runs the main screen that finds nearby Bluetooth emulators, moves them through bonding,
 * serial-number and firmware requests, and lets the user pick and flash firmware, while showing
 * account details and sending the user to login when the profile status is "0" or the token is
 * null. A 200 ms poll timer drives it: each tick snapshots the ScanViewModel's emulator list,
 * refreshes it, and acts on flowState, where 0 waits for permission and Bluetooth, 1 starts a
 * scan, 2 waits for the 5 s search timer, 3 advances one device by one step, and 4 reports setup
 * complete. LiveData observers, click handlers, permission callbacks and the busy dialog all write
 * the shared fields flowState, selectedItem and pendingDisconnects, and switch which of seven
 * panels is visible. onCreate must run its setup in the order shown, because later steps read the
 * adapters and view models that earlier steps assign.
 */
package com.sx.scanxpro.presentation

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.sx.scanxpro.R
import com.sx.scanxpro.domain.entity.FirmwareDto
import com.sx.scanxpro.domain.entity.UserInfo
import com.sx.scanxpro.presentation.auth.AuthorizationActivity
import app.ble.emulator.EmulatorItem
import app.eraser.ui.EraserPagerAdapter
import search.EmulatorSearchAdapter
import app.permissions.LocationPermissions
import scanner.BusyDialogFragment
import app.scanner.DeviceViewModel
import app.scanner.FirmwareAdapter
import app.scanner.ScanViewModel
import app.ui.bindings.BaseBinding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Fields are rebuilt on every creation because savedInstanceState is never read; only the two view
 * models from ViewModelProvider outlive a configuration change.
 */
class MainActivity : AppCompatActivity() {
    companion object {
        /**
         * Builds an explicit intent with no extras, so the screen needs nothing from its caller.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }
    }

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var eraserAdapter: EraserPagerAdapter
    private lateinit var viewModel: DeviceViewModel
    private lateinit var bluetoothConnection: ScanViewModel
    private lateinit var emulatorSearchAdapter: EmulatorSearchAdapter
    private lateinit var firmwareAdapter: FirmwareAdapter
    /**
     * Number of DISCONNECTED ticks to let pass before reconnecting. handleProgramMode sets it to
     * 5; each tick that sees the current item DISCONNECTED lowers it by one, and the reconnect
     * runs on the tick that reaches 0, so 5 → 4 → 3 → 2 → 1 → 0 takes five ticks, about 1 s at the
     * 200 ms poll rate. At 0 it reconnects on the first such tick.
     */
    private var pendingDisconnects = 0
    /**
     * Item the poll loop is driving, chosen in handleDeviceStates as the last list entry that is
     * unconfigured or DISCONNECTED. It is not cleared when nothing matches, so the previous item
     * keeps being processed; updateStatusText reads it too.
     */
    private var selectedItem: EmulatorItem? = null
    /**
     * Poll-loop state: 0 waiting for permission or Bluetooth, 1 start a scan, 2 scanning with no
     * tick action, 3 advance device states, 4 setup complete. Written by both timers, the
     * permission callbacks, handleDeviceStates, applyDeviceList and onDisconnectAllClick.
     */
    private var flowState = 0
    private val binding by lazy { BaseBinding.inflate(layoutInflater) }
    /**
     * Snapshot of the scan view model's list taken at the start of every poll tick, before
     * refreshEmulators; onDisconnectAllClick works from it, so it is null until the first tick.
     */
    var deviceList: List<EmulatorItem>? = null
    /**
     * Position in firmwareAdapter chosen in the dropdown; -1 means none, and onFlashClick will not
     * start while it is negative.
     */
    private var selectedFirmwareIndex = -1
    private val locationPermissions by lazy { LocationPermissions(this) }
    /**
     * Shared with the tabs' pager adapter; its busy callback drives handleProgramMode.
     */
    private val busyDialog = BusyDialogFragment(this)
    private val fragmentManager = supportFragmentManager

    private val searchTimer = object: CountDownTimer(5000,1000) {
        override fun onTick(millisUntilFinished: Long) {}
        // One-shot 5 s timer. Stopping the scan and entering state 3 hands control back to the poll
        // loop after a scan or a disconnect-all.
        override fun onFinish() {
            bluetoothConnection.stopScan()
            flowState = 3
        }
    }

    /**
     * Ticks every 200 ms, so the state dispatch below runs about five times a second until
     * onDestroy cancels it.
     */
    private val pollTimer = object : CountDownTimer(10000, 200) {
        override fun onTick(millisUntilFinished: Long) {
            // The snapshot is taken before refreshEmulators, so this tick's dispatch works on the
            // list as it stood before the refresh.
            deviceList = bluetoothConnection.emulatorList
            bluetoothConnection.refreshEmulators()
            // State 2 has no branch: the loop idles while the scan runs until searchTimer sets 3.
            when (flowState) {
                0 -> showBluetoothOn()
                1 -> startSearch()
                3 -> handleDeviceStates(deviceList)
                4 -> showSettingsComplete()
            }
        }
        // Restarts itself so polling never stops
        override fun onFinish() { start() }
    }

    /**
     * Wraps a lambda as a LiveData Observer. equals and hashCode delegate to the wrapped function,
     * so two adapters compare equal only when they hold the same function object; each call site
     * here builds its own lambda, so every registration is distinct.
     */
    private class ObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T> {
        override fun onChanged(data: T) { function(data) }
        override fun equals(other: Any?): Boolean = (other is ObserverAdapter<*>) && (other.function == function)
        override fun hashCode(): Int = function.hashCode()
    }

    private fun onSettingsClick(view: View) {
        openAppSettings()
    }

    private fun onLocationSettingsClick(view: View) {
        locationPermissions.openLocationSettings()
    }

    private fun onUpdateClick(view: View) {
        viewModel.syncProfile()
    }

    /**
     * Hides the button before refreshing; showUserInfo also hides it whenever user info arrives.
     */
    private fun onDismissClick(view: View) {
        binding.dismissButton.visibility = View.GONE
        viewModel.refreshAppInfo()
    }

    /**
     * Builds a two-page pager whose adapter gets the scan view model, lifecycle and busy dialog,
     * so it must run after bluetoothConnection is assigned in onCreate or the lateinit read
     * throws.
     */
    private fun setupTabs() {
        tabLayout = findViewById(R.id.tlEraser)
        viewPager = findViewById(R.id.vpEraser)
        eraserAdapter = EraserPagerAdapter(fragmentManager, bluetoothConnection, lifecycle, busyDialog)

        tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_control))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_settings))

        viewPager.adapter = eraserAdapter

        // The two listeners keep tabs and pages in step both ways; setting currentItem to the page
        // already shown does not fire onPageSelected again, so they do not loop.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) { tab?.let { viewPager.currentItem = it.position } }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabLayout.selectTab(tabLayout.getTabAt(position))
            }
        })
    }

    /**
     * Routes LocationPermissions results here: the settings callback hides the search view and
     * shows contentPanel, a permission answer goes to onPermissionsResult, and a Bluetooth enable
     * answer goes to onBluetoothEnabled.
     */
    private fun setupStateCallbacks() {
        locationPermissions.settingsCallback = {
            hideLoadingOverlay()
        }

        locationPermissions.permissionCallback = { granted ->
            onPermissionsResult(granted)
        }

        locationPermissions.enableCallback = { enabled ->
            onBluetoothEnabled(enabled)
        }
    }

    private fun hideLoadingOverlay() {
        binding.emulatorSearch.searchContainer.visibility = View.GONE
        binding.contentPanel.visibility = View.VISIBLE
    }

    /**
     * Moves the loop from 0 to 1 only once; later calls, such as the one on every resume, leave a
     * running flow alone. A denial hides the search view and shows emptyPanel without touching
     * flowState.
     */
    private fun onPermissionsResult(granted: Boolean) {
        if (granted) {
            binding.emulatorSearch.searchContainer.visibility = View.VISIBLE
            binding.emptyPanel.visibility = View.GONE
            if (flowState == 0) {
                flowState = 1
                // Below API 31 it also asks to turn Bluetooth on; from API 31 up no enable request
                // is made here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    locationPermissions.enableBluetooth()
                }
            }
        } else {
            binding.emulatorSearch.searchContainer.visibility = View.GONE
            binding.emptyPanel.visibility = View.VISIBLE
        }
    }

    /**
     * Only advances from state 0, so a late enable answer cannot restart a scan that is under way
     * or done.
     */
    private fun onBluetoothEnabled(enabled: Boolean) {
        if (enabled && flowState == 0) {
            flowState = 1
        }
    }

    /**
     * The progress bar's max follows the chunk count and its value follows progress, so with a max
     * of 200 and progress 50 the bar is a quarter full.
     */
    private fun observeBluetoothData() {
        bluetoothConnection.registerCallbacks()
        bluetoothConnection.progressLiveData.observe(this, ObserverAdapter { value: Int -> updateProgress(value) })
        bluetoothConnection.chunkCountLiveData.observe(this, ObserverAdapter { value: Int -> updateProgressMax(value) })
    }

    private fun updateProgress(value: Int) { binding.progressBar.setProgress(value, true) }

    private fun updateProgressMax(value: Int) { binding.progressBar.max = value }

    private fun observeBusy() { busyDialog.setBusyCallback { busy -> handleProgramMode(busy) } }

    /**
     * Acts only when the dialog reports busy; false is ignored. It reads the selected device once
     * from the flow, then either cancels (no device or no gatt: toast, mark any selected device
     * configured, clear the selection) or puts the device into programming mode and sets
     * pendingDisconnects to 5. The coroutine belongs to lifecycleScope, so it is cancelled if the
     * activity is destroyed first.
     */
    private fun handleProgramMode(busy: Boolean) {
        lifecycleScope.launch {
            val selected = viewModel.getSelectedDeviceFlow().first()
            if (busy) {
                if (selected == null || selected.gatt == null) {
                    Toast.makeText(this@MainActivity, getString(R.string.txt_cancel), Toast.LENGTH_LONG).show()
                    selected?.let { emulator -> bluetoothConnection.setConfigured(emulator, true) }
                    viewModel.setSelectedDevice(null)
                } else {
                    Toast.makeText(this@MainActivity, getString(R.string.txt_to_program_mode), Toast.LENGTH_LONG).show()
                    bluetoothConnection.enterProgrammingMode(selected)
                    pendingDisconnects = 5
                }
            }
        }
    }

    private fun openAppSettings() {
        val intent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data =
                    Uri.fromParts("package", packageName, null)
            }

        startActivity(intent)
    }

    /**
     * finish removes this screen, so pressing back on the login screen does not return here.
     */
    private fun navigateToLogin() {
        startActivity(AuthorizationActivity.createIntent(this))
        finish()
    }

    private fun showBluetoothOn() {
        binding.emulatorSearch.emptyText.text = getString(R.string.txt_bluetooth_on)
    }

    /**
     * Runs on each state-3 tick. The loop picks the last item that is unconfigured or
     * DISCONNECTED; allDisconnected stays true only when none matched. A non-empty list then sets
     * state 4 when nothing matched and 3 otherwise; a null or empty list leaves flowState
     * unchanged. Example: A configured and CONNECTED plus B unconfigured and DISCOVERED gives
     * selectedItem B and state 3; with both configured and CONNECTED the state becomes 4, yet the
     * previous selectedItem is still processed once below.
     */
    private fun handleDeviceStates(list: List<EmulatorItem>?) {
        var allDisconnected = true
        if (list != null) {
            if (list.isNotEmpty()) {
                for (item in list) {
                    if (!item.configured || item.status == "DISCONNECTED") {
                        selectedItem = item
                        allDisconnected = false
                    }
                }
                flowState = if (allDisconnected) 4 else 3
            }
        }
        val item = selectedItem ?: return
        // Each tick changes the item's status at most once through the scan view model: BONDED and
        // FW RECEIVED go to CONNECTED; a CONNECTED item with serial and firmware is marked
        // configured, otherwise it moves to REQUEST SN once characteristics are found; SN RECEIVED
        // and both flashing results go to REQUEST FW; WORK is marked configured. Statuses not
        // listed, such as SELECTED, are left alone.
        when (item.status) {
            "BONDING..." -> binding.emulatorSearch.emptyText.text = getString(R.string.txt_bonding_started)
            "BONDED" -> {
                binding.emulatorSearch.emptyText.text = getString(R.string.txt_bonded_complete)
                bluetoothConnection.updateEmulatorStatus(item.address, "CONNECTED")
            }
            "WORK" -> bluetoothConnection.setConfigured(item, true)
            "CONNECTED" -> {
                if (item.sn.isNotEmpty() && item.firmware.isNotEmpty()) {
                    bluetoothConnection.setConfigured(item, true)
                } else if (item.characteristicsFound) {
                    bluetoothConnection.updateEmulatorStatus(item.address, "REQUEST SN")
                }
            }
            "REQUEST SN" -> {
                binding.emulatorSearch.emptyText.text = getString(R.string.txt_device_sn)
                // An item seen here with no serial number is deleted rather than retried.
                if (item.sn.isEmpty()) {
                    bluetoothConnection.deleteEmulator(item)
                } else {
                    bluetoothConnection.updateEmulatorStatus(item.address, "REQUEST FW")
                }
            }
            "SN RECEIVED" -> bluetoothConnection.updateEmulatorStatus(item.address, "REQUEST FW")
            "REQUEST FW" -> {
                binding.emulatorSearch.emptyText.text = getString(R.string.txt_device_fw)
                // requestFirmware repeats on every tick while the firmware stays empty and the
                // status stays REQUEST FW.
                if (item.firmware.isEmpty()) {
                    bluetoothConnection.requestFirmware(item)
                } else {
                    bluetoothConnection.updateEmulatorStatus(item.address, "CONNECTED")
                }
            }
            "FLASHING SUCCESS", "FLASHING ERROR" -> bluetoothConnection.updateEmulatorStatus(item.address, "REQUEST FW")
            "FW RECEIVED" -> bluetoothConnection.updateEmulatorStatus(item.address, "CONNECTED")
            "DISCOVERED" -> {
                binding.emulatorSearch.emptyText.text = getString(R.string.txt_device_settings)
                // Connects only when a pin is set and is not "0"; an empty or "0" pin leaves the
                // item waiting in DISCOVERED.
                if (item.pin.isNotEmpty()) {
                    if (item.pin != "0") {
                        bluetoothConnection.connect(item)
                    }
                }
            }
            "DISCONNECTED" -> {
                binding.emulatorSearch.emptyText.text = getString(R.string.txt_device_settings)
                // Counts pendingDisconnects down first; the reconnect runs only on a tick where
                // the count is 0. Clearing configured keeps the item matching the selection test
                // on later ticks until it is configured again.
                if (pendingDisconnects > 0) pendingDisconnects--
                if (pendingDisconnects == 0) {
                    bluetoothConnection.setConfigured(item, false)
                    bluetoothConnection.connect(item)
                }
            }
        }
    }

    /**
     * State-4 action, repeated on every tick while the loop stays there, so stopScan is called
     * five times a second; the appInitPanel to settingsPanel swap only happens while appInitPanel
     * is showing.
     */
    private fun showSettingsComplete() {
        binding.emulatorSearch.emptyText.text = getString(R.string.txt_settings_complete)
        if (binding.appInitPanel.visibility == View.VISIBLE) {
            binding.appInitPanel.visibility = View.GONE
            binding.settingsPanel.visibility = View.VISIBLE
        }
        bluetoothConnection.stopScan()
    }

    /**
     * Entered from state 1; setting state 2 keeps the next tick from starting another scan, and
     * searchTimer later stops the scan and sets 3.
     */
    private fun startSearch() {
        binding.emulatorSearch.emptyText.text = getString(R.string.txt_search_devices)
        bluetoothConnection.startScan()
        searchTimer.start()
        flowState = 2
    }

    /**
     * Shows only accessDeniedPanel and hides the other six panels; the other show*Panel helpers
     * follow the same one-visible pattern.
     */
    private fun showAccessDeniedPanel() {
        binding.appInitPanel.visibility = View.GONE
        binding.settingsPanel.visibility = View.GONE
        binding.accessDeniedPanel.visibility = View.VISIBLE
        binding.selectPanel.visibility = View.GONE
        binding.resultPanel.visibility = View.GONE
        binding.flashingPanel.visibility = View.GONE
        binding.progressPanel.visibility = View.GONE
    }

    private fun showResultPanel() {
        binding.appInitPanel.visibility = View.GONE
        binding.settingsPanel.visibility = View.GONE
        binding.accessDeniedPanel.visibility = View.GONE
        binding.selectPanel.visibility = View.GONE
        binding.flashingPanel.visibility = View.GONE
        binding.resultPanel.visibility = View.VISIBLE
        binding.progressPanel.visibility = View.GONE
    }

    /**
     * Clears the serial, version and update texts first; applyDeviceList fills them again from the
     * list entry whose status is SELECTED.
     */
    private fun showSelectPanel() {
        binding.serialNumberText.text = ""
        binding.versionText.text = ""
        binding.updatedText.text = ""
        binding.appInitPanel.visibility = View.GONE
        binding.settingsPanel.visibility = View.GONE
        binding.accessDeniedPanel.visibility = View.GONE
        binding.selectPanel.visibility = View.VISIBLE
        binding.resultPanel.visibility = View.GONE
        binding.flashingPanel.visibility = View.GONE
        binding.progressPanel.visibility = View.GONE
    }

    private fun showInProgressPanel() {
        binding.appInitPanel.visibility = View.GONE
        binding.settingsPanel.visibility = View.GONE
        binding.accessDeniedPanel.visibility = View.GONE
        binding.selectPanel.visibility = View.GONE
        binding.flashingPanel.visibility = View.GONE
        binding.resultPanel.visibility = View.GONE
        binding.progressPanel.visibility = View.VISIBLE
    }

    /**
     * Registers the scan view model's emulatorSource for bond-state changes and pairing requests.
     * Both registrations use the same receiver object, so the single unregisterReceiver in
     * onDestroy removes both.
     */
    private fun registerBondReceivers() {
        val intentFilter = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        val intentFilter2 = IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST)
        val receiver = bluetoothConnection.emulatorSource

        with(receiver) {
            registerReceiver(this, intentFilter)
            registerReceiver(this, intentFilter2)
        }
    }

    private fun bindAdapterCallbacks() {
        emulatorSearchAdapter.setOnActionListener { flag ->
            updateStatusText(flag)
        }
    }

    /**
     * Always passes the flag to viewModel.setProgress, then picks a text by the kind of
     * selectedItem, the poll loop's current item, since the callback carries only the flag. For
     * eraser items only the exact flags 38, 39 and 40 change the text. For the rest the upper bits
     * decide: 20 shr 4 = 1 gives txt_work_desc, 35 shr 4 = 2 gives txt_can_off_desc, 50 shr 4 = 3
     * gives txt_can_error_desc; flags under 16 or from 64 up change nothing. With no selectedItem
     * only setProgress runs.
     */
    private fun updateStatusText(flag: Int) {
        viewModel.setProgress(flag)
        selectedItem?.let { item ->
            if (item.eraser == true) {
                when (flag) {
                    38 -> binding.statusText.text = binding.root.context.getString(R.string.the_dtc_is_erasing_desc)
                    39 -> binding.statusText.text = binding.root.context.getString (R.string.txt_ready_desc)
                    40 -> binding.statusText.text = binding.root.context.getString (R.string.txt_can_error_desc)
                }
            } else {
                val state = flag shr 4
                when (state) {
                    1 -> binding.statusText.text = binding.root.context.getString (R.string.txt_work_desc)
                    2 -> binding.statusText.text = binding.root.context.getString (R.string.txt_can_off_desc)
                    3 -> binding.statusText.text = binding.root.context.getString (R.string.txt_can_error_desc)
                }
            }
        }
    }

    /**
     * Loads user info, then attaches every observer with this activity as owner, so each is
     * removed when the activity is destroyed. errorLiveData gets two observers, each reacting to
     * one error code. emulatorSearchAdapter and firmwareAdapter must already exist, since these
     * observers use them.
     */
    private fun observeViewModel() {
        viewModel.loadUserInfo()
        bluetoothConnection.listLiveData.observe(this, ObserverAdapter { list-> applyDeviceList(list) })
        viewModel.getProfileLiveData().observe(this, ObserverAdapter { status-> onLoginStatus(status) })
        bluetoothConnection.uploadStartedLiveData.observe(this, ObserverAdapter { started -> startFirmwareUpdate(started) })
        bluetoothConnection.errorLiveData.observe(this, ObserverAdapter { status-> showTokenError(status) })
        bluetoothConnection.errorLiveData.observe(this, ObserverAdapter { status-> showAccessDeniedToast(status) })
        viewModel.getTokenLiveData().observe(this, ObserverAdapter { token-> onTokenChanged(token)})
        binding.firmwareSpinner.setOnItemClickListener { parent, view, position, id ->
            onFirmwareSelected(parent, view, position, id)
        }
        viewModel.getFirmwareListLiveData().observe(this, ObserverAdapter { items-> updateFirmwareList(items) })
        bluetoothConnection.scanningLiveData.observe(this, ObserverAdapter { scanning-> showScanning(scanning) })
        viewModel.getUserInfoLiveData().observe(this, ObserverAdapter { info -> showUserInfo(info) })
    }

    /**
     * Every list update lands here. A non-empty list shows the search view in place of the empty
     * and content panels; an empty one changes no visibility. Any DISCONNECTED entry forces state
     * 3 from whatever state the loop is in, so handleDeviceStates takes it up on the next tick; a
     * finished flash resets the panels to appInitPanel and also forces state 3. Only the first
     * SELECTED entry fills the serial, version and update texts.
     */
    private fun applyDeviceList(list: List<EmulatorItem>) {
        if (list.isNotEmpty()) {
            binding.emulatorSearch.searchContainer.visibility = View.VISIBLE
            binding.emptyPanel.visibility = View.GONE
            binding.contentPanel.visibility = View.GONE
        }

        emulatorSearchAdapter.submitList(list)

        if (list.firstOrNull { q -> q.status == "DISCONNECTED" } != null) {
            flowState = 3
        }

        if (list.firstOrNull { q -> q.status == "FLASHING SUCCESS" || q.status == "FLASHING ERROR" } != null) {
            binding.appInitPanel.visibility = View.VISIBLE
            binding.settingsPanel.visibility = View.GONE
            binding.accessDeniedPanel.visibility = View.GONE
            binding.selectPanel.visibility = View.GONE
            binding.flashingPanel.visibility = View.GONE
            binding.resultPanel.visibility = View.GONE
            binding.progressPanel.visibility = View.GONE
            flowState = 3
        }

        list.firstOrNull { it.status == "SELECTED" }?.let {
            binding.serialNumberText.text = it.sn
            binding.versionText.text = it.currentFirmware
            binding.updatedText.text = it.updatedAt
        }
    }

    /**
     * A status of "0" sends the user to login; any other value is ignored.
     */
    private fun onLoginStatus(status: String) {
        if (status == "0") {
            navigateToLogin()
        }
    }

    /**
     * Ignored when the flag is false or no firmware is listed. The first SELECTED item needs a
     * serial number; it is then marked UPDATE IN PROGRESS..., only flashingPanel is shown, and the
     * profile is reloaded.
     */
    private fun startFirmwareUpdate(started: Boolean) {
        if (started && firmwareAdapter.count > 0) {
            val selected = bluetoothConnection.emulatorList.firstOrNull { it.status == "SELECTED" }
            if (selected != null && selected.sn.isNotEmpty()) {
                bluetoothConnection.updateEmulatorStatus(selected.address, "UPDATE IN PROGRESS...")
                binding.appInitPanel.visibility = View.GONE
                binding.settingsPanel.visibility = View.GONE
                binding.accessDeniedPanel.visibility = View.GONE
                binding.selectPanel.visibility = View.GONE
                binding.flashingPanel.visibility = View.VISIBLE
                binding.resultPanel.visibility = View.GONE
                binding.progressPanel.visibility = View.GONE
                viewModel.loadProfile()
            }
        }
    }

    private fun showTokenError(status: String) {
        if (status == "TRANSACTION_DECLINE_BALANCE") {
            Toast.makeText(applicationContext, getString(R.string.txt_token_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Besides the toast, it shows the settings-complete text and stops the scan, without changing
     * flowState.
     */
    private fun showAccessDeniedToast(status: String) {
        if (status == "USER_ACCESS_ERROR") {
            Toast.makeText(applicationContext, getString(R.string.txt_access_denied), Toast.LENGTH_SHORT).show()
            showSettingsComplete()
        }
    }

    private fun onTokenChanged(token: String?) {
        // No stored token (signed out) sends the user to login.
        if (token != null) {
            viewModel.loadUserInfo()
        } else {
            navigateToLogin()
        }
    }

    /**
     * A position the adapter cannot resolve is ignored and leaves the flash button as it was.
     * setText with false writes the title without filtering the dropdown.
     */
    private fun onFirmwareSelected(
        parent: AdapterView<*>,
        view: View?,
        position: Int,
        id: Long,
    ) {
        val selectedItem = firmwareAdapter.getFirmwareAt(position) ?: return
        selectedFirmwareIndex = position
        binding.flashButton.isEnabled = true
        binding.firmwareSpinner.setText(selectedItem.title, false)
    }

    /**
     * Any new list drops the previous choice, so flashing needs a fresh pick even if the same
     * entry is still present.
     */
    private fun updateFirmwareList(list: List<FirmwareDto>) {
        firmwareAdapter.setItems(list)
        selectedFirmwareIndex = -1
        binding.flashButton.isEnabled = false
    }

    private fun showScanning(scanning: Boolean) {
        if (scanning) {
            binding.emulatorSearch.progressBar.visibility = View.VISIBLE
            binding.emulatorSearch.refreshButton.visibility = View.GONE
        } else {
            binding.emulatorSearch.progressBar.visibility = View.GONE
            binding.emulatorSearch.refreshButton.visibility = View.VISIBLE
        }
    }

    private fun showUserInfo(info: UserInfo) {
        binding.emailText.text = info.email
        binding.coinsText.text = info.coins.toString()
        binding.balanceText.text = "1.204"
        binding.dismissButton.visibility = View.GONE
    }

    /**
     * Must run before observeViewModel and bindAdapterCallbacks in onCreate, since both use
     * emulatorSearchAdapter.
     */
    private fun setupEmulatorList() {
        emulatorSearchAdapter = EmulatorSearchAdapter()
        val listView = binding.emulatorSearch.emulatorList
        listView.adapter = emulatorSearchAdapter
        emulatorSearchAdapter.setOnItemClickListener { onEmulatorItemSelected(it) }
    }

    /**
     * Only four statuses react to a tap; others are ignored. WORK clears configured and error
     * directly on the tapped item, stores it as the selected device, and shows the progress panel
     * for eraser items or the result panel otherwise.
     */
    private fun onEmulatorItemSelected(emulatorItem: EmulatorItem) {
        when (emulatorItem.status) {
            "CONNECTED" -> selectEmulatorItem(emulatorItem)
            "WORK" -> {
                emulatorItem.configured = false
                emulatorItem.error = false
                viewModel.setSelectedDevice(emulatorItem)
                if (emulatorItem.eraser == true) showInProgressPanel() else showResultPanel()
            }

            "ACCESS DENIED" -> showAccessDeniedPanel()
            "SELECTED" -> selectEmulatorItem(emulatorItem)
        }
    }

    /**
     * Shows the cleared select panel, passes the emulator to selectEmulator, asks for its firmware
     * list by address, and puts the pick-from-list prompt in the dropdown; a new firmware list,
     * once observed, resets any earlier firmware choice.
     */
    private fun selectEmulatorItem(emulatorItem: EmulatorItem) {
        showSelectPanel()
        bluetoothConnection.selectEmulator(emulatorItem)
        viewModel.fetchFirmwareList(emulatorItem.address)
        val placeholder = SpannableStringBuilder(getText(R.string.txt_select_from_list))
        binding.firmwareSpinner.setText(placeholder)
    }

    private fun setupClickListeners() {
        binding.flashButton.setOnClickListener { onFlashClick(it) }
        binding.busyButton.setOnClickListener { onBusyDialogClick(it) }
        binding.emulatorSearch.refreshButton.setOnClickListener { onDisconnectAllClick(it) }
        binding.settingsButton.setOnClickListener { onSettingsClick(it) }
        binding.locationSettingsButton.setOnClickListener { onLocationSettingsClick(it) }
        binding.updateButton.setOnClickListener { onUpdateClick(it) }
        binding.dismissButton.setOnClickListener { onDismissClick(it) }
    }

    /**
     * All three checks must pass: a non-empty firmware list, a chosen index, and a SELECTED item
     * with a serial number. The button is disabled before the transfer and is enabled again only
     * by choosing a firmware entry. The transfer gets the device address and the entry's efwn.
     */
    private fun onFlashClick(view: View) {
        if (firmwareAdapter.count > 0 && selectedFirmwareIndex >= 0) {
            val selected = bluetoothConnection.emulatorList.firstOrNull { item ->
                item.status == "SELECTED"
            }
            if (selected != null && selected.sn.isNotEmpty()) {
                view.isEnabled = false
                firmwareAdapter.getFirmwareAt(selectedFirmwareIndex)?.let { fw -> bluetoothConnection.transferFirmware(selected.address, fw.efwn) }
            }
        }
    }

    /**
     * isAdded stops the same dialog fragment from being shown twice, which the fragment manager
     * rejects. The panel changes leave flashingPanel as it is.
     */
    private fun onBusyDialogClick(view: View) {
        if (!busyDialog.isAdded) busyDialog.show(fragmentManager, "busyDialog")
        binding.appInitPanel.visibility = View.VISIBLE
        binding.settingsPanel.visibility = View.GONE
        binding.accessDeniedPanel.visibility = View.GONE
        binding.selectPanel.visibility = View.GONE
        binding.resultPanel.visibility = View.GONE
        binding.progressPanel.visibility = View.GONE
    }

    /**
     * Iterates a copy of the last polled snapshot; a null or empty snapshot skips the loop, but
     * the scan still stops and state 3 is still set. Each device is marked unconfigured and
     * disconnected, so the DISCONNECTED branch of handleDeviceStates can reconnect them once
     * pendingDisconnects is 0. The panel changes leave flashingPanel as it is.
     */
    private fun onDisconnectAllClick(view: View) {
        deviceList?.toList()?.takeIf { it.isNotEmpty() }?.forEach { device ->
            bluetoothConnection.setConfigured(device, false)
            bluetoothConnection.disconnect(device)
        }
        bluetoothConnection.stopScan()
        flowState = 3
        binding.appInitPanel.visibility = View.VISIBLE
        binding.settingsPanel.visibility = View.GONE
        binding.accessDeniedPanel.visibility = View.GONE
        binding.selectPanel.visibility = View.GONE
        binding.resultPanel.visibility = View.GONE
        binding.progressPanel.visibility = View.GONE
        // Restarting the timer runs stopScan again after 5 s.
        searchTimer.start()
    }

    /**
     * Order matters: the view models come first because setupTabs and the observers read them,
     * setBluetoothConnection comes before loadProfile, firmwareAdapter exists before
     * observeViewModel can deliver a firmware list, and setupEmulatorList precedes the observers
     * and bindAdapterCallbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Both view models are scoped to this activity, so they survive a configuration change;
        // the device view model is given the scan view model before anything else uses it.
        viewModel = ViewModelProvider(this)[DeviceViewModel::class.java]
        bluetoothConnection = ViewModelProvider(this)[ScanViewModel::class.java]
        viewModel.setBluetoothConnection(bluetoothConnection)
        viewModel.loadProfile()
        firmwareAdapter = FirmwareAdapter(this)
        binding.firmwareSpinner.setAdapter(firmwareAdapter)

        setupTabs()
        setupEmulatorList()
        observeViewModel()
        setupClickListeners()
        observeBusy()
        setupStateCallbacks()

        observeBluetoothData()
        bindAdapterCallbacks()
        pollTimer.start()
        registerBondReceivers()
        // Starts in state 0; onResume moves it on once the permissions are granted.
        bluetoothConnection.stopScan()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including return from the settings screens opened by
        // onSettingsClick and onLocationSettingsClick.
        onPermissionsResult(locationPermissions.hasLocationPermission())
    }

    override fun onDestroy() {
        // Releases what onCreate started: the self-restarting poll and the bond receivers.
        pollTimer.cancel()
        unregisterReceiver(bluetoothConnection.emulatorSource)
        super.onDestroy()
    }
}
