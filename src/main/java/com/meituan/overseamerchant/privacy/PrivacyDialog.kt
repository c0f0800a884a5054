/*
 * A dialog that shows the privacy notice and turns the policy title inside it into a blue,
 * tappable link to the policy page. The right button hands control to mConfirmFunc, which the
 * hosting activity must assign first. The left button opens a second prompt that cannot be
 * cancelled and that either quits the process or returns to this dialog.
 */
package com.meituan.overseamerchant.privacy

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
import android.widget.TextView
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.utils.RouteNavigator
import kotlin.system.exitProcess

class PrivacyDialog : DialogFragment() {

    private val agreementText = "感谢您使用示例商户APP！\n" +
            "\n" +
            "在您使用我们的产品前，请您认真阅读《示例商户隐私政策》，同意并接受全部条款后开始使用我们的产品和服务。我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权益，我们将通过《示例商户隐私政策》向您说明：\n" +
            "\n" +
            "1. 为向您提供基本服务，我们会遵循正当、合法、必要的原则收集和使用必要的信息；\n" +
            "\n" +
            "2. 基于您的授权我们可能会收集和使用您的个人信息（如您的联系电话、设备等信息）以保障商家管理服务正常使用；\n" +
            "\n" +
            "3. 未经您的授权同意，我们不会将您的信息共享给第三方或用于您未授权的其他用途。\n" +
            "\n" +
            "我们会严格按照政策内容使用和保护您的个人信息，感谢您的信任！ "

    private val agreementTitle = "《示例商户隐私政策》"
    private lateinit var content: TextView
    private lateinit var left_btn: TextView
    private lateinit var right_btn: TextView
    /**
     * Assigned by the host, not by this class. Because it is lateinit, a tap on the right button
     * before it is assigned throws.
     */
    lateinit var mConfirmFunc: () -> Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        return inflater.inflate(R.layout.activity_login_privacy_dialog_layout, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val spannableString = SpannableString(agreementText)
        // Only the first occurrence of the title is linked; the later repeat in the text stays
        // plain.
        val startPosition = agreementText.indexOf(agreementTitle)
        content = view!!.findViewById(R.id.content)
        left_btn = view.findViewById(R.id.left_btn)
        right_btn = view.findViewById(R.id.right_btn)

        // INCLUSIVE_EXCLUSIVE means text inserted at the span's start joins the span, while text
        // inserted at its end does not.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                RouteNavigator.openPrivacyPolicy(activity)
            }

        }, startPosition, startPosition + agreementTitle.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.BLUE),
                startPosition, startPosition + agreementTitle.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        content.text = spannableString
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, so
        // the link would not respond.
        content.movementMethod = LinkMovementMethod.getInstance()
        left_btn.setOnClickListener { onLeftButtonClick(it) }
        right_btn.setOnClickListener { onRightButtonClick(it) }

    }

    private fun onLeftButtonClick(view: View) {
        // The prompt cannot be cancelled, so back presses and outside taps do not close it; the
        // user must pick one of the two buttons.
        AlertDialog.Builder(activity, R.style.AppDialog)
                .setCancelable(false)
                .setMessage("您需要同意《使用协议与隐私政策》，才能继续使用我们的服务哦。")
                .setNegativeButton("退出App", ::exitApp)
                .setPositiveButton("去同意", ::dismissConfirmDialog)
                .show()
    }

    private fun onRightButtonClick(view: View) {
        mConfirmFunc()
    }

    private fun exitApp(di: DialogInterface, i: Int) {
        // Ends the whole process at once with status 0, without finishing any activity.
        exitProcess(0)
    }

    private fun dismissConfirmDialog(di: DialogInterface, i: Int) {
        // Closes only this prompt and leaves the privacy dialog open for another choice.
        di.dismiss()
    }
}
