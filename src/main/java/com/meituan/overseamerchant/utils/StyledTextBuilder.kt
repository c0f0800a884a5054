/*
 * A SpannableStringBuilder whose append returns this type so calls can chain. appendSpan attaches
 * a span to exactly the text just appended, using SPAN_EXCLUSIVE_EXCLUSIVE so that text later
 * inserted at either edge stays unstyled.
 */
package com.meituan.overseamerchant.utils

import android.text.Spannable
import android.text.SpannableStringBuilder

class StyledTextBuilder : SpannableStringBuilder("") {
    companion object {
    }

    private var flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE

    override val length: Int
        get() = super.length

    override fun append(text: CharSequence): StyledTextBuilder {
        super.append(text)
        return this
    }

    fun appendSpan(text: CharSequence, span: Any): StyledTextBuilder {
        append(text = text)
        setSpanWithFlags(what = span, start = length - text.length, end = length)
        return this
    }

    override fun get(index: Int): Char {
        return super.get(index)
    }

    private fun setSpanWithFlags(what: Any, start: Int, end: Int) {
        setSpan(what, start, end, flags)
    }
}
