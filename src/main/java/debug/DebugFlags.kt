/*
 * Holds one process-wide switch that starts false; @JvmStatic gives Java static accessors.
 */
package debug

/**
 * 运行时调试开关（开发者页面设置）
 */
object DebugFlags {
    @JvmStatic
    var enabled: Boolean = false
}
