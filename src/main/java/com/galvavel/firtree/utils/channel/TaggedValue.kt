/*
 * Pairs a value with a string tag; toString joins decoded text, the value, more decoded text and
 * the tag, in that order.
 */
package com.galvavel.firtree.utils.channel

import codec.StringDecoder

/**
 * 带Tag的事件值。
 */
class TaggedValue<T>(val value:T,val tag:String){
    override fun toString()=
            StringDecoder.decode(byteArrayOf(),
                    byteArrayOf()) +
                    value+StringDecoder.decode(byteArrayOf(),
                    byteArrayOf())+tag
}
