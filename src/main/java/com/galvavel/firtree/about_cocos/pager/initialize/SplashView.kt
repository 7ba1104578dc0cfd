/*
 * Screen actions the presenter calls: splash visibility, permission prompts and navigation
 * targets.
 */
package com.galvavel.firtree.about_cocos.pager.initialize

interface SplashView {
    fun showSplash(shown: Boolean)
    fun showPermissionHit()
    fun applyForPermission()
    fun goLogin(tracked: Boolean)
    fun goMainGame()
    fun goPlant()
}
