/*
 * Five display modes for the refresh header; the enum holds no behaviour of its own.
 */
package app.state

/**
 * 刷新头部的显示方式
 */
enum class Mode {
    Translate,
    FixedBehind,
    Scale,
    FixedFront,
    MatchLayout
}
