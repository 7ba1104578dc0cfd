package listener

/**
 * 刷新组件的内容接口
 */
interface RefreshContentListener
