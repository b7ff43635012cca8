/*
 * Hosts the login flow's view model and passes itself as the Google sign-in listener and external
 * router. Each activity lifecycle callback sets the matching flag on a
 * ViewModelLifecycleController, which is built lazily around the view model. A Google sign-in
 * request starts through startActivityForResult, and any returned ID token is handed to the view
 * model. When the view model reports onUserLoggedIn, the activity sets RESULT_CODE_LOG_IN and
 * finishes.
 */
package com.pellalix.budget.app.ui.activities.auth

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.pellalix.budget.app.system.component.component
import com.pellalix.budget.app.ui.fragments.auth.newauth.LoginContainerViewModel
import com.pellalix.budget.app.ui.fragments.auth.newauth.LoginExternalRouter
import com.pellalix.budget.app.ui.fragments.auth.newauth.createLoginContainerViewModel
import com.pellalix.budget.app.ui.fragments.auth.newauth.google.GoogleLoginRequestListener
import com.pellalix.budget.common.google.auth.GoogleUserAccess
import com.pellalix.budget.mvvm.appViewFactory

import net.dalronix.core.android.viewmodel.lifecycleController
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelLifecycleController

class LoginActivity : AppCompatActivity(), GoogleLoginRequestListener, LoginExternalRouter {

    private val viewModel: LoginContainerViewModel by lazy {
        createLoginContainerViewModel(component, this)
    }

    /**
     * Reading this in onCreate also forces the lazy viewModel to be created, because the
     * controller is built from it.
     */
    private val lifecycleController: ViewModelLifecycleController by lazy {
        lifecycleController(viewModel, appViewFactory, this)
    }

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var googleUserAccess: GoogleUserAccess

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        googleUserAccess = GoogleUserAccess(this)
        lifecycleController.created = true
        lifecycleController.bound = true
    }

    override fun onStart() {
        super.onStart()
        lifecycleController.visible = true
    }

    override fun onResume() {
        super.onResume()
        lifecycleController.focused = true
    }

    override fun onPause() {
        super.onPause()
        lifecycleController.focused = false
    }

    override fun onStop() {
        super.onStop()
        lifecycleController.visible = false
    }

    /**
     * Flags are cleared in the reverse of the order onCreate set them, and only then is terminate
     * called.
     */
    override fun onDestroy() {
        super.onDestroy()
        lifecycleController.bound = false
        lifecycleController.created = false
        lifecycleController.terminate()
    }

    override fun onBackPressed() {
        // When navigateBack returns false the activity closes; otherwise the view model has
        // handled the back press.
        if (!viewModel.navigateBack()) {
            finish()
        }
    }

    override fun onRequestLoginWithGoogle() {
        val intent = googleUserAccess.getSignInIntent(this)
        if (intent == null) {
            Toast.makeText(this, com.pellalix.budget.R.string.Login_Notification_GoogleFailed, Toast.LENGTH_SHORT).show()
        } else {
            startActivityForResult(intent, GoogleUserAccess.REQUEST_CODE_GOOGLE_SIGN_IN)
        }
    }

    override fun onUserLoggedIn() {
        setResult(RESULT_CODE_LOG_IN)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            GoogleUserAccess.REQUEST_CODE_GOOGLE_SIGN_IN -> {
                // A null token is dropped without any message, unlike the toast shown when no
                // sign-in intent is available; other request codes are ignored.
                val idToken = googleUserAccess.extractIdToken(this, data)
                if (idToken != null) {
                    viewModel.onGoogleLoginSuccess(idToken)
                }
            }
        }
    }
}
