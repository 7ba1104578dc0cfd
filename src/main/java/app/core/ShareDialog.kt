/*
 * Builds a share postcard off screen and hands it to another app. show keeps a weak reference to
 * the activity and inflates the layout with the user's name, avatar, a shortened IMEI and the app
 * version, then requests a share URL. On success the URL gets device, channel, version and user
 * parameters and is drawn as a QR code into the layout. The layout is then measured at screen
 * size, drawn to a bitmap, written as a JPEG into an emptied folder under the storage root, and
 * sent by intent to a component chosen by comparing shareType with the companion's target
 * constants.
 */
package app.core

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.FileProvider
import com.android.base.application.BaseApp
import com.android.base.helper.Logger
import com.android.base.helper.ScreenUtil
import com.android.base.helper.ToastUtil
import com.android.base.net.exception.ApiException
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.galvavel.firtree.R
import com.galvavel.firtree.application.App
import com.galvavel.firtree.databinding.LayoutShareBinding
import com.galvavel.firtree.remote.base.BaseObserver
import com.galvavel.firtree.remote.loader.ShareLoader
import com.galvavel.firtree.remote.model.VmShareUrl
import codec.StringDecoder
import device.DeviceInfo
import com.bumptech.glide.Glide
import storage.StorageUtil
import stream.CloseUtil
import tracking.Tracker
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * Instances come only from createDialog, and one instance serves one show call. binding exists
 * only after setUpViews has run, so renderToBitmap and the QR callback rely on show having
 * inflated it first.
 */
class ShareDialog private constructor() {
    private lateinit var binding: LayoutShareBinding
    /**
     * Held weakly so a pending network callback does not keep a finished activity alive; activity
     * returns null once the activity is collected.
     */
    private var activityRef: WeakReference<Activity>? = null
    private val activity: Activity? get() = activityRef?.get()
    /**
     * Compared in shareFile with the TARGET_ constants; a value equal to none of them makes
     * shareFile record the tracking event but start no share.
     */
    private var shareType: String? = null

    companion object ShareHelper {
        /**
         * Public so callers can pass one of these to show as shareType; TARGET_GENERIC and
         * TARGET_FIRST_ALT lead to the same component.
         */
        @JvmField
        val TARGET_FIRST = StringDecoder.decode(byteArrayOf(), byteArrayOf())

        @JvmField
        val TARGET_SECOND = StringDecoder.decode(byteArrayOf(), byteArrayOf())

        @JvmField
        val TARGET_GENERIC = StringDecoder.decode(byteArrayOf(), byteArrayOf())

        @JvmField
        val TARGET_FIRST_ALT = StringDecoder.decode(byteArrayOf(), byteArrayOf())

        /**
         * Read once when the companion is initialised; renderToBitmap measures the layout to
         * exactly these pixel sizes.
         */
        private val MEASURE_WIDTH = ScreenUtil.getScreenWidth()
        private val MEASURE_HEIGHT = ScreenUtil.getScreenHeight()
        /**
         * Side length in pixels of the square QR bitmap, 90 dp converted by the screen density,
         * for example 270 px at density 3.
         */
        private val QR_SIZE = ScreenUtil.dp2px(90)

        /**
         * Each of these builds a ComponentName from a package and a class string, making the
         * intent explicit so only that one activity is addressed.
         */
        private fun firstTargetComponent(): ComponentName {
            return ComponentName(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
        }

        private fun secondTargetComponent(): ComponentName {
            return ComponentName(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
        }

        private fun thirdTargetComponent(): ComponentName {
            return ComponentName(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
        }

        /**
         * Only way to obtain an instance, since the constructor is private.
         */
        fun createDialog(): ShareDialog {
            return ShareDialog()
        }

        /**
         * Shares file as a stream to targetComponent through a chooser and returns at once on a
         * null activity. The file is not checked for null here, and the catch covers only
         * ActivityNotFoundException.
         */
        fun shareFileTo(activity: Activity?, file: File?, targetComponent: ComponentName?) {
            if (activity == null) return
            try {
                val intent = Intent(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                val shareUri: Uri
                // When targeting API 24 or higher a file URI in an intent is rejected, so a
                // FileProvider content URI with a read grant is used; the authority is the package
                // name plus a suffix that must match the provider declared in the manifest.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    val context = BaseApp.instance().applicationContext
                    val authority = context.packageName + StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    shareUri = FileProvider.getUriForFile(context, authority, file!!)
                } else {
                    // 7.0版本以下不能使用ContentProvider
                    shareUri = Uri.fromFile(file)
                }
                //设置分享的内容的类型
                intent.type = StringDecoder.decode(byteArrayOf(), byteArrayOf())
                //分享的内容uri
                intent.putExtra(StringDecoder.decode(byteArrayOf(), byteArrayOf()), shareUri)

                // A null targetComponent leaves the intent implicit, so any matching app can be
                // offered.
                intent.setComponent(targetComponent)

                activity.startActivity(
                    Intent.createChooser(
                        intent,
                        StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    )
                )
            } catch (e: ActivityNotFoundException) {
                // Reached when the target app is not installed; the user gets a toast instead of a
                // crash.
                e.printStackTrace()
                ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            }
        }

        /**
         * Like shareFileTo, but also puts content as a text extra, always targets
         * thirdTargetComponent, and returns early on a null file.
         */
        fun shareWithText(activity: Activity?, content: String?, file: File?) {
            if (activity == null || file == null) return
            try {
                val intent = Intent(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                intent.putExtra(StringDecoder.decode(byteArrayOf(), byteArrayOf()), content);
                val shareUri: Uri

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    val context = BaseApp.instance().applicationContext
                    val authority = context.packageName + StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    shareUri = FileProvider.getUriForFile(context, authority, file)
                } else {
                    // 7.0版本以下不能使用ContentProvider
                    shareUri = Uri.fromFile(file)
                }

                //设置分享的内容的类型
                intent.type = StringDecoder.decode(byteArrayOf(), byteArrayOf())
                //分享的内容uri
                intent.putExtra(StringDecoder.decode(byteArrayOf(), byteArrayOf()), shareUri)

                intent.setComponent(thirdTargetComponent())

                activity.startActivity(
                    Intent.createChooser(
                        intent,
                        StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    )
                )
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            }
        }

        fun shareToSecondTarget(activity: Activity?, file: File?) {
            shareFileTo(activity, file, secondTargetComponent())
        }

        fun shareToFirstTarget(activity: Activity?, file: File?) {
            shareFileTo(activity, file, firstTargetComponent())
        }

        /**
         * Deletes a directory tree depth first, children before the parent, because File.delete
         * does not remove a non-empty directory. It returns without any delete when listFiles
         * yields null for an existing path.
         */
        private fun deleteRecursively(file: File) {
            if (file.exists()) {
                val files = file.listFiles() ?: return
                files.forEach { child ->
                    if (child.isDirectory) {
                        deleteRecursively(child)
                    } else {
                        child.delete()
                    }
                }
            }
            file.delete()
        }

        /**
         * Writes data as a JPEG into a file named by the current millisecond time inside a folder
         * under the storage root. The folder is removed and recreated first, so earlier shared
         * images are gone. The File is returned even when opening the stream failed or data was
         * null, so it may be missing or empty; saveBitmap checks that it exists.
         */
        private fun writeBitmapFile(data: Bitmap?): File {
            val dataFile =
                StorageUtil.getRootDir().toString() + File.separator + StringDecoder.decode(byteArrayOf(), byteArrayOf())
            val downloadFile = File(dataFile)
            // the folder only ever holds the latest shared image
            deleteRecursively(downloadFile)
            // mkdir creates only the last level, so the storage root itself must already exist.
            if (!downloadFile.exists()) {
                downloadFile.mkdir()
            }
            val outputFile = File(dataFile + File.separator + System.currentTimeMillis() + StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            var fos: FileOutputStream? = null
            // A FileNotFoundException is only printed; fos stays null and the compress step below
            // is skipped.
            try {
                fos = FileOutputStream(outputFile)
            } catch (exception: FileNotFoundException) {
                exception.printStackTrace()
            }

            try {
                if (data != null && fos != null) {
                    // Quality 30 of 100 keeps the file small at the cost of image detail.
                    data.compress(Bitmap.CompressFormat.JPEG, 30, fos)
                }
            } finally {
                // Closes the stream whether compress returns or throws.
                CloseUtil.closeQuietly(fos)
            }
            return outputFile
        }
    }

    /**
     * Fills the inflated layout, which has no parent and is never attached; it is only drawn later
     * by renderToBitmap. Glide loads the avatar asynchronously, so whether the capture shows the
     * photo or the placeholder depends on which comes first.
     */
    private fun setUpViews() {
        val mInflater: LayoutInflater = LayoutInflater.from(activity)
        binding = LayoutShareBinding.inflate(mInflater, null, false)

        binding.subtitleView.text =
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) + App.user().displayName
        Glide.with(activity!!)
            .load(App.user().photoUrl)
            .override(ScreenUtil.dp2px(50), ScreenUtil.dp2px(50))
            .placeholder(R.mipmap.variant_res__drawable)
            .into(binding.avatarView)
        val versionName = DeviceInfo.getInstance().getVersionName()
        // getImei must return a non-null value here, or the !! throws. Only the first five
        // characters are kept and a constant suffix appended, so a 15-character value keeps
        // characters 0 to 4, while a value shorter than five is shown whole.
        var imei = App.user().getImei()!!
        if (imei.length >= 5) {
            imei = imei.substring(0, 5) + StringDecoder.decode(byteArrayOf(), byteArrayOf())
        }
        // trimIndent strips a common leading indent and blank first and last lines from the joined
        // text, so the shape of the constant parts decides the final title.
        binding.titleView.text = (StringDecoder.decode(byteArrayOf(), byteArrayOf()) + imei +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) +
                versionName + StringDecoder.decode(byteArrayOf(), byteArrayOf())).trimIndent()
    }

    /**
     * Returns the same instance either way; on a null or destroyed activity nothing is inflated or
     * requested. The share itself happens later, in the network callback.
     */
    fun show(activity: Activity?, shareType: String?): ShareDialog {
        if (activity == null || activity.isDestroyed) return this

        // Must be set before setUpViews, which inflates from activity.
        this.activityRef = WeakReference(activity)
        this.shareType = shareType

        setUpViews()

        requestShareUrl()
        return this
    }

    /**
     * True only while the weak reference still holds an activity that is not destroyed.
     */
    private fun isActivityAlive(): Boolean {
        if (activity != null && !activity?.isDestroyed!!) {
            return true
        }
        return false
    }

    /**
     * Runs from the success callback, possibly after the user has left; the liveness check stops
     * rendering and sharing for a gone activity.
     */
    private fun captureAndShare() {
        if (!isActivityAlive()) return
        val postcardBitmap = renderToBitmap()
        val file = saveBitmap(postcardBitmap)
        if (file != null) {
            shareFile(file)
        }
    }

    /**
     * Returns null when the JPEG file was not created, which makes captureAndShare skip sharing.
     */
    private fun saveBitmap(bitmap: Bitmap?): File? {
        val file = writeBitmapFile(bitmap)
        if (file.exists()) {
            Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + file.absolutePath)
            return file
        }
        return null
    }

    private fun shareFile(file: File) {

        // The event is recorded with the value 5 before dispatch, so it is tracked even when
        // shareType matches no branch.
        Tracker.track(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 5)
        // TARGET_FIRST goes to the second component and TARGET_GENERIC or TARGET_FIRST_ALT to the
        // first, so the names and targets cross; check this mapping when adding a target.
        when (shareType) {
            TARGET_SECOND -> {
                // Passes empty text alongside the image.
                shareWithText(activity, "", file);
            }
            TARGET_FIRST -> {
                shareToSecondTarget(activity, file)
            }
            TARGET_GENERIC, TARGET_FIRST_ALT -> {
                shareToFirstTarget(activity, file)
            }
        }
    }

    /**
     * An unattached view has no size until measured and laid out, so the root is measured with
     * EXACTLY specs at screen size, laid out at the origin, then drawn into a bitmap of the
     * measured size. On a 1080 by 2340 screen that ARGB_8888 bitmap takes 1080 * 2340 * 4 bytes,
     * about 10 MB.
     */
    private fun renderToBitmap(): Bitmap {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(MEASURE_WIDTH, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(MEASURE_HEIGHT, View.MeasureSpec.EXACTLY)

        binding.root.measure(widthSpec, heightSpec)

        binding.root.layout(
            0, 0, binding.root.measuredWidth, binding.root.measuredHeight
        )
        //创建对应大小的bitmap
        val bitmap = Bitmap.createBitmap(
            binding.root.measuredWidth, binding.root.measuredHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        binding.root.draw(canvas)
        return bitmap
    }

    /**
     * The subscription is not kept; the success callback runs the QR, render and share chain. A
     * null shareUrl is replaced by an empty string before the query parameters are added.
     */
    private fun requestShareUrl() {
        ShareLoader.getShareUrl().subscribe(object : BaseObserver<VmShareUrl>(null) {
            override fun onSuccess(urlData: VmShareUrl) {
                val shareUrl = urlData.shareUrl
                val url = UrlBuilder.create(shareUrl ?: "")
                    .addDeviceId()
                    .addChannel()
                    .addVersion()
                    .addUserId()
                    .getUrl()
                Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + url);
                // Set into iconView before captureAndShare, so the QR code is part of the captured
                // bitmap.
                val bitmap = createQrCode(url, QR_SIZE, QR_SIZE)
                if (bitmap != null) {
                    binding.iconView.setImageBitmap(bitmap);
                    captureAndShare()
                } else {
                    ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                }
            }

            override fun onFailure(e: ApiException) {
                // Runs the base failure handling first, then shows a toast.
                super.onFailure(e)
                ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            }
        })
    }

    /**
     * Encodes content at the requested pixel size with error correction level H, about 30%
     * recoverable, and a one-module margin, then copies the matrix into a bitmap, black for set
     * modules and white otherwise. Returns null for null or empty content, or when encoding throws
     * WriterException.
     */
    fun createQrCode(content: String?, widthPix: Int, heightPix: Int): Bitmap? {
        try {
            if (content == null || "" == content) {
                return null
            }
            val hints = HashMap<EncodeHintType, Any?>()
            hints[EncodeHintType.CHARACTER_SET] = StringDecoder.decode(byteArrayOf(), byteArrayOf()) //字符转码格式设置

            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H //容错率设置

            hints[EncodeHintType.MARGIN] = 1 //边距设置

            val writer = QRCodeWriter()
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,缩放会模糊,导致识别失败

            val bitMatrix =
                writer.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints)
            // Row-major buffer where pixel (x, y) sits at y * widthPix + x, so with widthPix 270
            // the point (3, 2) is index 543.
            val pixels = IntArray(widthPix * heightPix)

            //开始利用二维矩阵生成bitmap

            for (y in 0 until heightPix) {
                for (x in 0 until widthPix) {
                    if (bitMatrix[x, y]) {
                        pixels[y * widthPix + x] = android.graphics.Color.BLACK
                    } else {
                        pixels[y * widthPix + x] = android.graphics.Color.WHITE
                    }
                }
            }

            //生成图片

            val bitmap =
                Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888)
            // A stride of widthPix tells setPixels that each buffer row is exactly one bitmap row
            // wide.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix)
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return null
    }

}
