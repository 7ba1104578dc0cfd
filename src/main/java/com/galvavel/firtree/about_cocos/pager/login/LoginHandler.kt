/*
 * Declares an empty interface that serves only as the type of LoginManager's listener field.
 */
package com.galvavel.firtree.about_cocos.pager.login

interface LoginHandler {

}
