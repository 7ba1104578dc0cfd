/*
 * onDenied also says whether to show a rationale and whether settings were involved.
 */
package permission

/**
 * 单个权限的申请结果
 */
interface PermissionCallback {
    fun onGranted()

    fun onDenied(shouldShowRationale: Boolean, fromSettings: Boolean)
}
