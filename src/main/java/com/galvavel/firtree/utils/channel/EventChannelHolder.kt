/*
 * Holds one process-wide buffered channel of tagged values, with capacity 102400, shared by every
 * sender and receiver.
 */
package com.galvavel.firtree.utils.channel

import kotlinx.coroutines.channels.Channel

object EventChannelHolder{
    val channel=Channel<TaggedValue<Any>>(102400)
}
