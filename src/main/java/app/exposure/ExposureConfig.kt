package app.exposure

/**
 * 曝光配置的标记接口
 */
interface ExposureConfig
