package util

import device.id.DeviceIdProvider

/** 设备标识（新闻链接等使用） */
fun imei(): String = DeviceIdProvider.getId()
