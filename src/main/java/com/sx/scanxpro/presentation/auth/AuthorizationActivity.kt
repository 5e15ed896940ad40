/*
 * Shows a portrait-only login screen that passes the typed login and password to LoginViewModel
 * and reacts to what the view model reports back. onCreate sets up click listeners and LiveData
 * observers, then calls checkConnection. A connection state of 0 opens an error dialog. A login
 * result of "1" opens MainActivity and closes this screen, while "0" puts the same error on both
 * fields. Toast messages from the view model are collected in lifecycleScope.
 */
package com.sx.scanxpro.presentation.auth

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.permissions.LocationPermissions
import bindings.ActivityAuthorizationBinding
import viewmodel.LoginViewModel
import com.sx.scanxpro.R
import com.sx.scanxpro.presentation.MainActivity

class AuthorizationActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: LoginViewModel

    private val locationPermissions by lazy { LocationPermissions(this) }
    /**
     * Inflated on first access in onCreate; setContentView, the listeners and the error fields all
     * use this one instance.
     */
    private val binding by lazy {
        ActivityAuthorizationBinding.inflate(layoutInflater)
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, AuthorizationActivity::class.java)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Scoped to this activity, so the same LoginViewModel survives configuration changes such
        // as rotation.
        viewModel = ViewModelProvider(this)[LoginViewModel::class.java]

        locationPermissions.enableBluetooth()

        setupListeners()
        observeViewModel()

        viewModel.checkConnection()

        // launchWhenStarted pauses collection while the activity is stopped, so no toast is shown
        // while it is not started.
        lifecycleScope.launchWhenStarted {
            viewModel.toastMessages().collect { message ->
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
            }
        }
    }
    private fun observeViewModel() {
        viewModel.connectionState.observe(this) { state ->
            handleConnectionState(state)
        }

        viewModel.loginResult.observe(this) { result ->
            handleLoginResult(result)
        }
    }
    /**
     * Only 0 is acted on; null and any other value leave the screen as is.
     */
    private fun handleConnectionState(state: Int?) {
        if (state == 0) {
            showConnectionError()
        }
    }

    /**
     * Any result other than "1" or "0", including null, changes nothing.
     */
    private fun handleLoginResult(result: String?) {
        if (result == "1") {
            binding.editLogin.error = null
            binding.editPassword.error = null
            startActivity(
                MainActivity.createIntent(this)
            )
            // Finishing keeps this screen off the back stack, so Back from MainActivity does not
            // return to login.
            finish()
        }

        if (result == "0") {
            binding.editLogin.error = getString(R.string.txt_error_login_password)
            binding.editPassword.error = getString(R.string.txt_error_login_password)
        }
    }

    private fun setupListeners() {
        binding.btnWebsite.setOnClickListener {
            openWebsite()
        }

        binding.btnLogin.setOnClickListener {
            onLoginClick()
        }
    }

    private fun openWebsite() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example"))
        startActivity(intent)
    }

    private fun onLoginClick() {
        // Values are sent exactly as typed, with no trimming or empty check here.
        val login = binding.editLogin.text.toString()
        val password = binding.editPassword.text.toString()
        viewModel.login(login, password)

    }

    private fun showConnectionError() {
        AlertDialog.Builder(this)
            .setTitle(R.string.txt_connection_error)
            .setMessage(R.string.txt_check_internet_connection)
            .setPositiveButton(R.string.txt_close, ::dismissDialog)
            .show()
    }

    /**
     * Its parameters match DialogInterface.OnClickListener, so it can be passed as a method
     * reference to setPositiveButton.
     */
    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
