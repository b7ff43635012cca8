/*
 * Places a currency code before or after a number string, optionally separated by a non-breaking
 * space, and keeps a leading + or - sign outermost. codeFormat splits the sign off into a Format.
 * wrapNumber builds the whole string, formatForChain leaves out a trailing code, getChainEnd
 * returns that code with its delimiter, and wrapNumberKeyboardInput writes the parts into a
 * SpanBuilder.
 */
package com.pellalix.budget.businessobjects.numberformat

import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import com.pellalix.budget.app.ui.utils.span.SpanBuilder

class CurrencyCode(
  private val value: String,
  private val appendToStart: Boolean,
  private val shouldHaveDelimiter: Boolean
) {

  private class Format(val code: String, val prefix: String, val content: String, val delimiter: String)

  companion object {

    private fun CurrencyCode.codeFormat(number: String): Format {

      var _number = number

      val prefix: String
      // A lone "-" stays as content, while "-12" becomes prefix "-" and content "12", so a leading
      // code yields "-" + code + "12".
      if (_number != "-" && (_number.startsWith("+") || _number.startsWith("-"))) {
        prefix = _number.substring(0, 1)
        _number = _number.substring(1)
      } else {
        prefix = ""
      }

      val delimiter = if (shouldHaveDelimiter) "\u00A0" else ""

      return Format(
        code = value,
        prefix = prefix,
        content = _number,
        delimiter = delimiter
      )
    }

  }

  fun wrapNumber(number: String): String {
    val format = codeFormat(number)
    return if (appendToStart) {
      format.prefix + format.code + format.delimiter + format.content
    } else {
      format.prefix + format.content + format.delimiter + format.code
    }
  }

  fun formatForChain(number: String): String {
    val format = codeFormat(number)
    return if (appendToStart) {
      format.prefix + format.code + format.delimiter + format.content
    } else {
      format.prefix + format.content
    }
  }

  fun getChainEnd(): String {
    return when {
      !shouldHaveDelimiter && appendToStart -> ""
      !shouldHaveDelimiter && !appendToStart -> value
      // When the code is in front, nothing is left to append at the end.
      shouldHaveDelimiter && appendToStart -> ""
      else -> "\u00A0" + value
    }
  }

  fun wrapNumberKeyboardInput(number: String, spanBuilder: SpanBuilder, relativeSize: Float, color: Int) {
    val format = codeFormat(number)
    if (appendToStart) {
      spanBuilder.append(format.prefix)
      spanBuilder.append(format.code)
      spanBuilder.append(format.delimiter)
      spanBuilder.append(format.content)
    } else {
      spanBuilder.append(format.prefix)
      spanBuilder.append(format.content)
      spanBuilder.append(format.delimiter)
      // Only a trailing code gets the relative-size and color spans.
      spanBuilder.appendCustom(format.code, RelativeSizeSpan(relativeSize), ForegroundColorSpan(color))
    }
  }

}
