/*
 * Gives each loader createService, which asks ServiceFactory.getInstance() to create an
 * implementation of the given interface on every call.
 */
package com.galvavel.firtree.remote.loader

import com.android.base.net.ServiceFactory

abstract class BaseLoader {

    protected fun <T> createService(service: Class<T>): T {
        return ServiceFactory.getInstance().create(service)
    }
}
