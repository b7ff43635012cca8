/*
 * Extension properties on View that look up the forgot-password screen's widgets by id within the
 * receiver's subtree. Each read calls findViewById again, so a caller that needs a widget often
 * may keep the result.
 */
package kotlinx.android.synthetic.main.forgot_password.view

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import com.pellalix.budget.R

val View.emailHint: TextView get() = findViewById(R.id.emailHint)
val View.emailInput: EditText get() = findViewById(R.id.emailInput)
val View.userNotFoundError: TextView get() = findViewById(R.id.userNotFoundError)
val View.emailIsEmptyError: TextView get() = findViewById(R.id.emailIsEmptyError)
val View.progressPar: ProgressBar get() = findViewById(R.id.progressPar)
val View.btnSendEmail: TextView get() = findViewById(R.id.btnSendEmail)
