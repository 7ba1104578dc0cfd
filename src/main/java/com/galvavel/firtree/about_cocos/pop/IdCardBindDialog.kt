/*
 * Runs a full-screen identity binding dialog that collects a name and an 18-digit ID number and
 * submits them with ApiLoader.pushCard. Tapping the send button runs submitForm, which checks both
 * fields in turn and hands off to requestVerifyCode; BindResultObserver then either dismisses the
 * dialog or locks the button behind CodeCountdownTimer. Two text watchers keep the clear icons and
 * the button's selected state in step with the inputs. The dialog shares clearNameButton,
 * clearIdButton and countdownTimer with these nested classes, and onDestroyView cancels the timer.
 */
package com.galvavel.firtree.about_cocos.pop

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.android.base.helper.Logger
import com.android.base.helper.RxHelper
import com.android.base.helper.SpannableBuilder
import com.android.base.helper.TimeUtil
import com.android.base.helper.ToastUtil
import com.android.base.helper.ViewUtil
import com.galvavel.firtree.R
import com.galvavel.firtree.remote.base.BaseObserver
import com.galvavel.firtree.remote.loader.ApiLoader
import com.galvavel.firtree.remote.model.VmPushCardResult
import com.galvavel.firtree.utils.idcard.IDCardInfoExtractor
import com.galvavel.firtree.utils.idcard.IdCardValidator
import codec.StringDecoder
import app.ui.dialog.BaseDialogFragment
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class IdCardBindDialog : BaseDialogFragment() {

    companion object Factory {
        init {
            StringDecoder.decode(byteArrayOf(), byteArrayOf())
        }

        /**
         * Besides serving as a tag, this value is the first regex pattern stripped from names in
         * NameTextWatcher.afterTextChanged.
         */
        val tag = StringDecoder.decode(byteArrayOf(), byteArrayOf())

        fun createInstance(): IdCardBindDialog {
            val arguments = Bundle()
            val f = IdCardBindDialog()
            f.arguments = arguments

            return f
        }

        /**
         * Calls the dialog's private startCountdown; BindResultObserver uses it after a bind that
         * did not succeed.
         */
        private fun restartCountdown(dialog: IdCardBindDialog, sendCodeButton: TextView) {
            dialog.startCountdown(sendCodeButton)
        }

        /**
         * Checks run in a fixed order and the first failure shows a toast and returns: empty name,
         * empty ID, failed isValid18, then age under 18. Only the two empty-field cases also
         * reveal an inline tip. For example, a well-formed ID for a 17-year-old passes the first
         * three checks and stops at the age check, so no request is sent.
         */
        private fun submitForm(
            nameInput: EditText,
            nameTipText: TextView,
            idCardInput: EditText,
            idCardTipText: TextView,
            dialog: IdCardBindDialog,
            sendCodeButton: TextView,
            view: View
        ) {
            val name = nameInput.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(name)) {
                nameTipText.visibility = View.VISIBLE
                ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                return
            }
            val idCard = idCardInput.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(idCard)) {
                idCardTipText.visibility = View.VISIBLE
                ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                return
            }
            val validator = IdCardValidator()
            if (!validator.isValid18(idCard)) {
                ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                return
            }
            val extractor = IDCardInfoExtractor(idCard)
            if (extractor.age < 18) {
                ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                return
            }
            // If the dialog has no disposables container, submission stops here without a toast.
            val compositeDisposable = dialog.disposables ?: return
            dialog.requestVerifyCode(sendCodeButton, compositeDisposable, idCard, name)
        }

        /**
         * Setting empty text fires NameTextWatcher.onTextChanged, which hides this clear icon and
         * deselects the send button.
         */
        private fun clearNameField(nameInput: EditText, v: View) {
            nameInput.setText("")
        }

        /**
         * As with the name field, clearing fires IdTextWatcher, which hides the icon and deselects
         * the button.
         */
        private fun clearIdField(idCardInput: EditText, v: View) {
            idCardInput.setText("")
        }
    }

    private var clearNameButton: ImageView? = null
    private var clearIdButton: ImageView? = null
    private var countdownTimer: CountDownTimer? = null

    override fun getLayoutId(data: Bundle?) = R.layout.dialog_id_card_bind

    override fun isCancelableOnTouchOutside(): Boolean {
        return false
    }

    override fun isFullScreenDialog(): Boolean {
        return true
    }

    override fun onActivityReady(data: Bundle?) {
        super.onActivityReady(data)

        // When data is non-null, dismiss is requested, but the view setup below still runs.
        if (data != null) {
            dismiss()
        }
        val agreementText = findView<TextView>(R.id.tv_agreement)
        val nameTipText = findView<TextView>(R.id.tv_name_tip)
        val idCardTipText = findView<TextView>(R.id.tv_id_card_tip)
        val nameInput = findView<EditText>(R.id.et_name)
        val idCardInput = findView<EditText>(R.id.et_id_card)
        val sendCodeButton = findView<TextView>(R.id.tv_send_code)
        clearNameButton = findView<ImageView>(R.id.iv_clear_name)
        clearIdButton = findView<ImageView>(R.id.iv_clear_id_card)
        // Uses a text class rather than a number class so non-digit characters can be typed; the
        // visible-password variation keeps the characters shown.
        idCardInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        val agreementContent = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        // Colors two ranges of the agreement text, 4 and 3 characters long, each starting where
        // its marker string is first found.
        agreementText.text = SpannableBuilder.of(agreementContent)
            .color(
                Color.parseColor(StringDecoder.decode(byteArrayOf(), byteArrayOf())),
                agreementContent.indexOf(StringDecoder.decode(byteArrayOf(), byteArrayOf())),
                agreementContent.indexOf(StringDecoder.decode(byteArrayOf(), byteArrayOf())) + 4
            )
            .color(
                Color.parseColor(StringDecoder.decode(byteArrayOf(), byteArrayOf())),
                agreementContent.indexOf(StringDecoder.decode(byteArrayOf(), byteArrayOf())),
                agreementContent.indexOf(StringDecoder.decode(byteArrayOf(), byteArrayOf())) + 3
            )
            .build()
        bindListeners(nameInput, idCardInput, sendCodeButton, nameTipText, idCardTipText)
        sendCodeButton.setOnClickListener { v ->
            submitForm(
                nameInput,
                nameTipText,
                idCardInput,
                idCardTipText,
                this@IdCardBindDialog,
                sendCodeButton,
                v
            )
        }
    }

    /**
     * Compiles the pattern on every call and removes all matches; for example, the pattern [0-9]
     * turns a1b2 into ab.
     */
    fun stripPattern(pattern: String, input: String): String {
        return Regex(pattern).replace(input, "")
    }

    /**
     * The toast appears at once, but the response reaches the observer at least one second later
     * because of delay(1, SECONDS). The observer is registered with the given CompositeDisposable.
     */
    private fun requestVerifyCode(sendCodeButton: TextView, disposable: CompositeDisposable, idCard: String, name: String) {
        ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        ApiLoader.pushCard(idCard, name)
            .delay(1, TimeUnit.SECONDS)
            .compose(RxHelper.ioToMain())
            .subscribe(BindResultObserver(disposable, this, sendCodeButton))
    }

    private fun startCountdown(sendCodeButton: TextView) {
        // The old timer is cancelled first so two timers never write to the same button.
        countdownTimer?.cancel()
        countdownTimer = null
        countdownTimer = CodeCountdownTimer(sendCodeButton).apply { start() }
    }

    private fun bindListeners(
        nameInput: EditText,
        idCardInput: EditText,
        sendCodeButton: TextView,
        nameTipText: TextView,
        idCardTipText: TextView
    ) {
        clearNameButton?.setOnClickListener { v: View -> clearNameField(nameInput, v) }
        clearIdButton?.setOnClickListener { v: View -> clearIdField(idCardInput, v) }
        nameInput.addTextChangedListener(NameTextWatcher(nameTipText, this, nameInput, idCardInput, sendCodeButton))
        idCardInput.addTextChangedListener(IdTextWatcher(idCardTipText, this, nameInput, idCardInput, sendCodeButton))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops pending ticks from writing to views that have been destroyed.
        countdownTimer?.cancel()
        countdownTimer = null
    }

    /**
     * Watches the name field. On each change it toggles the clear icon and recomputes whether the
     * send button is selected, then filters out disallowed characters.
     */
    class NameTextWatcher(
        private val nameTipText: TextView,
        private val dialog: IdCardBindDialog,
        private val nameInput: EditText,
        private val idCardInput: EditText,
        private val sendCodeButton: TextView
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            if (s.toString().isNotEmpty()) {
                nameTipText.visibility = View.INVISIBLE
                ViewUtil.show(dialog.clearNameButton)
            } else {
                ViewUtil.hide(dialog.clearNameButton)
            }
            val name = nameInput.text.toString().trim { it <= ' ' }
            val idCard = idCardInput.text.toString().trim { it <= ' ' }
            // Selected only when both trimmed fields are non-empty; a name of only spaces leaves
            // the button unselected.
            sendCodeButton.isSelected = name.isNotEmpty() && idCard.isNotEmpty()
        }

        // Removes disallowed characters from the name and writes the cleaned text back
        // without re-triggering this watcher.
        override fun afterTextChanged(newName: Editable) {
            newName.toString().trim { it <= ' ' }.apply {
                val filteredName =
                    dialog.stripPattern(
                        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                        dialog.stripPattern(tag, this)
                    )
                // The comparison is against the trimmed text, so leading or trailing spaces alone
                // do not count as a change and stay in the field.
                val isModified = !TextUtils.equals(this, filteredName)
                if (isModified) {
                    // Without removing the listener, replace would call afterTextChanged again
                    // recursively.
                    nameInput.removeTextChangedListener(this@NameTextWatcher)
                    newName.replace(0, newName.length, filteredName.trim { it <= ' ' })

                    nameInput.addTextChangedListener(this@NameTextWatcher)
                }
            }
        }
    }

    /**
     * Mirrors NameTextWatcher for the ID field but does no character filtering after the text
     * changes.
     */
    class IdTextWatcher(
        private val idCardTipText: TextView,
        private val dialog: IdCardBindDialog,
        private val nameInput: EditText,
        private val idCardInput: EditText,
        private val sendCodeButton: TextView
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.toString().isNotEmpty()) {
                idCardTipText.visibility = View.INVISIBLE
                ViewUtil.show(dialog.clearIdButton)
            } else {
                ViewUtil.hide(dialog.clearIdButton)
            }
            val name = nameInput.text.toString().trim { it <= ' ' }
            val idCard = idCardInput.text.toString().trim { it <= ' ' }
            sendCodeButton.isSelected = name.isNotEmpty() && idCard.isNotEmpty()
        }

        override fun afterTextChanged(s: Editable) {

        }
    }

    /**
     * Handles the pushCard response on behalf of the dialog and uses the send button to show the
     * cooldown.
     */
    class BindResultObserver(
        disposable: CompositeDisposable,
        private val dialog: IdCardBindDialog,
        private val sendCodeButton: TextView
    ) :
        BaseObserver<VmPushCardResult?>(disposable) {
        override fun onSuccess(result: VmPushCardResult?) {
            Logger.log(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + result +
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()) + Thread.currentThread().name
            )
            // A null result is logged above and then ignored, leaving the button as it was.
            result ?: return
            if (!TextUtils.isEmpty(result.message)) {
                ToastUtil.show(result.message)
            }
            // On success the dialog closes and the button is left untouched. On any other result
            // the button is disabled and deselected, and a countdown starts.
            if (result.success) {
                dialog.dismiss()
                return
            }
            sendCodeButton.isEnabled = false
            sendCodeButton.isSelected = false
            restartCountdown(dialog, sendCodeButton)
        }
    }

    /**
     * Runs for 16000 ms with a tick every 1000 ms, so the button shows about sixteen formatted
     * countdown values before onFinish.
     */
    class CodeCountdownTimer(private val code: TextView) : CountDownTimer(16000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            TimeUtil.formatCountdown(millisUntilFinished).also { code?.text = it }
        }

        /**
         * Restores the button's label and sets it both selected and enabled, which undoes the lock
         * applied in BindResultObserver.onSuccess.
         */
        override fun onFinish() {
            code?.run {
                text = StringDecoder.decode(byteArrayOf(), byteArrayOf())
                isSelected = true
                isEnabled = true
            }
        }
    }
}
