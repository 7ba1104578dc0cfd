package com.galvavel.firtree.utils.channel

import kotlinx.coroutines.CoroutineScope

/**
 * 使用Channel时的协程作用域。
 */
abstract class ChannelCoroutineScope:CoroutineScope
