/*
 * Shows a privacy consent dialog whose body text links the policy title to the privacy policy page
 * through UrlRouter. The right button runs mConfirmFunc, which the caller must assign before the
 * user taps it. The left button opens a non-cancelable alert. From that alert the user can either
 * end the process or close the alert and return to this dialog.
 */
package com.meituan.overseamerchant.splash

import android.annotation.SuppressLint
import android.app.DialogFragment
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.router.UrlRouter
import kotlinx.android.synthetic.main.activity_login_privacy_dialog_layout.*
import kotlin.system.exitProcess

class PrivacyDialog : DialogFragment() {
    private val policyText: String = "\n感谢您使用星桥境外商家APP！\n\n在您使用我们的产品前，请您认真阅读《星桥境外商家隐私政策》，同意并接受全部条款后开始使用我们的产品和服务。我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权益，我们将通过《星桥境外商家隐私政策》向您说明：\n\n1. 为向您提供基本服务，我们会遵循正当、合法、必要的原则收集和使用必要的信息；\n\n2. 基于您的授权我们可能会收集和使用您的个人信息（如您的联系电话、设备等信息）以保障商家管理服务正常使用；\n\n3. 未经您的授权同意，我们不会将您的信息共享给第三方或用于您未授权的其他用途。\n\n我们会严格按照政策内容使用和保护您的个人信息，感谢您的信任！ \n    ".trimIndent()
    private val policyTitle: String = "《星桥境外商家隐私政策》"
    /**
     * Being lateinit, tapping the right button before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mConfirmFunc: () -> Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.activity_login_privacy_dialog_layout, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val style = SpannableString(policyText)
        // indexOf returns the first occurrence; the title appears twice in policyText, so only the
        // first one becomes a link.
        val index = policyText.indexOf(policyTitle)
        // The click span covers exactly the title, from index to index plus the title's length.
        style.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                UrlRouter.openPrivacyPolicy(this@PrivacyDialog.activity)
            }
        }, index, index + policyTitle.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // The same range is colored blue so the link stands out from the body text.
        style.setSpan(ForegroundColorSpan(Color.BLUE), index, index + policyTitle.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        content.text = style
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        content.movementMethod = LinkMovementMethod.getInstance()
        left_btn.setOnClickListener {
            // Because setCancelable(false) is set, back presses and outside taps cannot close the
            // alert; the user must choose to exit or to go back and agree.
            AlertDialog.Builder(activity, R.style.AppDialog).setCancelable(false).setMessage("您需要同意《使用协议与隐私政策》，才能继续使用我们的服务哦。").setNegativeButton("退出App", ExitAppClickListener).setPositiveButton("去同意", DismissClickListener).show()
        }
        right_btn.setOnClickListener {
            mConfirmFunc()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Stateless, so one shared instance serves every alert.
     */
    private object ExitAppClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // Ends the whole process with status 0, not just the activity.
            exitProcess(0)
        }
    }

    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // Closes only the alert, leaving the privacy dialog showing.
            dialog.dismiss()
        }
    }
}
