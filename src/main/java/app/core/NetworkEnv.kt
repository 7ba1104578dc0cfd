/*
 * Picks one of several decoded string constants to report as a network type or label, based on an
 * InitCheck gate and then a fixed order of ConfigFlags checks. getNetworkType and
 * getNetworkTypeLabel each run the same decision chain with their own decode calls, and the other
 * two methods only delegate to them. Every method is @JvmStatic, so Java callers reach them as
 * static methods on NetworkEnv.
 */
package app.core

import codec.StringDecoder
import com.galvavel.firtree.check.InitCheck

object NetworkEnv {

    @JvmStatic
    fun getNetworkType(): String {
        // When the InitCheck lock is off, none of the flag checks run and a fixed constant is
        // returned.
        if (!InitCheck.getLockEnabled()) {
            return StringDecoder.decode(byteArrayOf(), byteArrayOf())
        }

        // Flags are tested in the order B, A, E, D, C, and the first check that returns true
        // decides the result. Later checks never run, so reordering changes which value wins when
        // several match.
        return if (ConfigFlags.matchesPrefixB()) {
            StringDecoder.decode(byteArrayOf(), byteArrayOf())
        } else {
            if (ConfigFlags.matchesPrefixA()) {
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            } else {
                if (ConfigFlags.matchesPrefixE()) {
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                } else {
                    if (ConfigFlags.matchesPrefixD()) {
                        StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    } else {
                        if (ConfigFlags.matchesPrefixC()) {
                            StringDecoder.decode(byteArrayOf(), byteArrayOf())
                        } else {
                            // Reached only when the lock is on and all five checks return false.
                            StringDecoder.decode(byteArrayOf(), byteArrayOf())
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun getNetworkTypeName(): String = getNetworkType()

    @JvmStatic
    fun getNetworkLabel(): String = getNetworkTypeLabel()

    @JvmStatic
    fun getNetworkTypeLabel(): String {
        if (!InitCheck.getLockEnabled()) {
            return StringDecoder.decode(byteArrayOf(), byteArrayOf())
        }

        return if (ConfigFlags.matchesPrefixB()) {
            StringDecoder.decode(byteArrayOf(), byteArrayOf())
        } else {
            if (ConfigFlags.matchesPrefixA()) {
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            } else {
                if (ConfigFlags.matchesPrefixE()) {
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                } else {
                    if (ConfigFlags.matchesPrefixD()) {
                        StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    } else {
                        if (ConfigFlags.matchesPrefixC()) {
                            StringDecoder.decode(byteArrayOf(), byteArrayOf())
                        } else {
                            StringDecoder.decode(byteArrayOf(), byteArrayOf())
                        }
                    }
                }
            }
        }
    }
}
