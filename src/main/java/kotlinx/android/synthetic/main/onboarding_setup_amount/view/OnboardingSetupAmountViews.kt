/*
 * Extension properties on View for the onboarding amount setup screen. Each getter calls
 * findViewById on the receiver, so it finds only widgets inside that view's subtree and repeats
 * the lookup on every read.
 */
package kotlinx.android.synthetic.main.onboarding_setup_amount.view

import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.pellalix.budget.R

val View.title: TextView get() = findViewById(R.id.title)
val View.description: TextView get() = findViewById(R.id.description)
val View.amountLayout: View get() = findViewById(R.id.amountLayout)
val View.amount: EditText get() = findViewById(R.id.amount)
val View.currency: TextView get() = findViewById(R.id.currency)
val View.btnBack: View get() = findViewById(R.id.btnBack)
val View.btnSkip: TextView get() = findViewById(R.id.btnSkip)
val View.btnNext: TextView get() = findViewById(R.id.btnNext)
