// Stand-in for the string-hiding tool's runtime decoder (the tool itself is not part of this
// repository). By this project's rule hidden strings stay hidden: this decodes nothing and
// returns an empty string for every call.
package codec

object StringDecoder {
    @JvmStatic
    fun decode(data: ByteArray, key: ByteArray): String = ""
}
