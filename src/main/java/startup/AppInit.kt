/*
 * Builds the WeChat auth singleton, whose construction registers the app with WeChat.
 */
package startup

import wechat.WeChatAuthManager

/**
 * 登录页打开时的延后初始化：向微信注册本应用，登录前就绪
 */
object AppInit {

    @JvmStatic
    fun init() {
        WeChatAuthManager.instance()
    }
}
