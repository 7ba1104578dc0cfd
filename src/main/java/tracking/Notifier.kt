/*
 * Shows a toast, long when seconds exceeds 2 (3 gives long) and short otherwise.
 */
package tracking

import com.android.base.helper.ToastUtil

/**
 * 给用户的提示，显示约 seconds 秒（超过短提示时长时用长提示）
 */
object Notifier {

    @JvmStatic
    fun show(text: String, seconds: Int) {
        if (seconds > 2) ToastUtil.showLong(text) else ToastUtil.show(text)
    }
}
