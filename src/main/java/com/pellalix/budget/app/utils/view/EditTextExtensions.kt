/*
 * Adds a lambda shortcut that listens to EditText edits and passes the full text after each
 * change.
 */
package com.pellalix.budget.app.utils.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

fun EditText.doAfterTextChanged(callback: (String) -> Unit) {
  // Each call registers one more watcher, and earlier ones stay attached.
  addTextChangedListener(object : TextWatcher {
    override fun afterTextChanged(s: Editable) {
      callback(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
  })
}
