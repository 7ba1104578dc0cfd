/*
 * Callbacks the presenter uses to toggle a loading indicator and navigate onward.
 */
package com.galvavel.firtree.about_cocos.pager.login

interface LoginView {
    fun showLoading()
    fun hideLoading()
    fun goMain()
}
