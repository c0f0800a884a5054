/*
 * Exposes image picking, camera capture, photo upload and image preview to React Native and
 * settles each call through its Promise. chooseImage starts either the picker screen or the
 * camera, then waits on the application's shared state, keyed by the request code, for an
 * ActivityResultData. resolveActivityResult turns that result into an image task, whose listener
 * resolves the promise with the array built by geneImageResultArray. uploadImage checks its
 * arguments and storage permission before handing local ids to an upload task that reports to
 * UploadPhotoCallback. previewImage builds an album intent from a URL list and resolves as soon as
 * that screen starts.
 */
package com.meituan.overseamerchant.rn.modules

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.support.v4.content.PermissionChecker
import android.text.TextUtils
import android.widget.Toast
import com.dianping.titans.utils.LocalIdUtils
import com.dianping.titansmodel.TTChooseImage
import com.dianping.titansmodel.TTUploadPhoto
import com.dianping.titansmodel.params.ChooseParams
import com.dianping.titansmodel.params.PreviewParams
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.google.gson.Gson
import com.meituan.overseamerchant.base.OsmMerchantApplication
import com.meituan.overseamerchant.base.WhiteBoardSubscriber
import com.meituan.overseamerchant.imagepicker.ui.activity.ImagePickActivity
import com.meituan.overseamerchant.rn.ActivityResultData
import com.meituan.overseamerchant.utils.ParamHelper
import com.meituan.overseamerchant.web.task.ChooseImageTask
import com.meituan.overseamerchant.web.task.PhotoUploadTask
import com.sankuai.meituan.android.knb.model.CommentItemBean
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Suppresses deprecation warnings for platform calls in this class, such as
 * getExternalStoragePublicDirectory and Uri.fromFile.
 */
@Suppress("DEPRECATION")
class MediaModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        // JavaScript reaches this module by this name, so renaming it breaks every caller on that
        // side.
        return "RSMMedia"
    }

    @ReactMethod
    fun chooseImage(param: ReadableMap, promise: Promise) {
        // Starts with an empty photo list, and the same object is later handed to ChooseImageTask
        // as its result holder.
        val imageList = TTChooseImage()
        imageList.photoInfos = arrayOf()

        val chooseParams = geneChooseParams(param)

        // Any type other than camera, compared without case, opens the gallery picker, and so does
        // a missing type; for example, "Camera" goes to the camera branch and "album" goes to the
        // picker.
        if (TextUtils.isEmpty(chooseParams.type) || !"camera".equals(chooseParams.type, ignoreCase = true)) {
            try {
                // A count of 0 or below falls back to 9 photos. Request code 1001 marks the result
                // as coming from the picker in resolveActivityResult.
                currentActivity?.startActivityForResult(ImagePickActivity.getImagePickActivity(if (chooseParams.count <= 0) 9 else chooseParams.count, null, null, null), 1001)
                // The result arrives through the shared state under the key "1001", not through an
                // activity callback here; the key is removed once the first delivery has been
                // handled.
                OsmMerchantApplication.instance.sharedState.getObservable(1001.toString()).subscribe(object : WhiteBoardSubscriber<Any>() {
                    override fun onNext(data: Any?) {
                        resolveActivityResult(promise, data as ActivityResultData, imageList, chooseParams, null)
                        OsmMerchantApplication.instance.sharedState.remove(1001.toString())
                    }
                })
            } catch (e: Exception) {
                // A failure while starting the activity or subscribing becomes a rejection instead
                // of an exception on the bridge.
                promise.reject("ERR_COMMON_INTERNALERROR", "Internal error")
            }

        } else {

            // All three permissions must already be granted. A check result other than 0 (granted)
            // for any of them rejects with ERR_COMMON_FORBIDDEN and shows a toast, and the
            // permission is never requested.
            if (PermissionChecker.checkSelfPermission(currentActivity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0
                    || PermissionChecker.checkSelfPermission(currentActivity!!, Manifest.permission.READ_EXTERNAL_STORAGE) != 0
                    || PermissionChecker.checkSelfPermission(currentActivity!!, Manifest.permission.CAMERA) != 0) {
                imageList.errorMsg = "permission denied for camera or external sdcard."
                promise.reject("ERR_COMMON_FORBIDDEN", imageList.errorMsg)
                Toast.makeText(currentActivity, "没有相机或sdcard的权限，请前往权限设置", Toast.LENGTH_SHORT).show()
                return
            }

            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            val mediaStorageDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "meituan")
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                // Rejects when the pictures subfolder is missing and cannot be created.
                promise.reject("ERR_COMMON_UNSUPPORTED", "mediaStorageDir doesn't exist")
                return
            }
            // Create a media file name
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            // Names the file after the capture time to the second, so two captures within the same
            // second map to the same path.
            val mediaFile = File(mediaStorageDir.path + File.separator + timeStamp + ".jpg")
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The camera app writes the photo into this file. For the camera case the result
            // intent is not read; mediaFile is passed to resolveActivityResult instead.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile))
            try {
                currentActivity?.startActivityForResult(intent, 1000)
                // Uses the same shared-state handshake as the picker, keyed "1000".
                OsmMerchantApplication.instance.sharedState.getObservable(1000.toString()).subscribe(object : WhiteBoardSubscriber<Any>() {
                    override fun onNext(data: Any?) {
                        resolveActivityResult(promise, data as ActivityResultData, imageList, chooseParams, mediaFile)
                        OsmMerchantApplication.instance.sharedState.remove(1000.toString())
                    }
                })
            } catch (e: Exception) {
                promise.reject("ERR_COMMON_INTERNALERROR", "Internal error")
            }
        }
    }

    /**
     * 上传图片
     */
    @ReactMethod
    fun uploadImage(data: ReadableMap?, promise: Promise) {
        val tt = TTUploadPhoto()
        tt.photos = arrayOf()

        // This check protects the later non-null assertion on localIds: a missing or null key
        // rejects before any permission check runs.
        if (data == null || !data.hasKey("localIds") || data.isNull("localIds")) {
            promise.reject("ERR_COMMON_UNSUPPORTED", "data is null or localIds is empty.")
            return
        }

        val params = geneUploadParams(data)
        // Only read permission is checked for upload, and a denial rejects with
        // ERR_COMMON_FORBIDDEN without prompting the user.
        if (PermissionChecker.checkSelfPermission(currentActivity!!, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
            tt.errorMsg = "read external storage permission denied."
            promise.reject("ERR_COMMON_FORBIDDEN", "read external storage permission denied")
            return
        }

        // UploadPhotoCallback settles the promise when the task reports the uploaded photos.
        PhotoUploadTask(currentActivity!!, null, params.localIds!!, params, tt, UploadPhotoCallback(promise)).execute()
    }

    @ReactMethod
    fun previewImage(param: ReadableMap, promise: Promise) {
        val params = PreviewParams()
        val paramsMap = param.toHashMap()

        // A missing current key becomes the text "null", which matches no URL, so the album opens
        // at index 0.
        params.current = paramsMap["current"].toString()
        // Rejects only when urls is absent or is not a List; an empty list passes and starts an
        // album with no entries.
        val urls = paramsMap["urls"] as? List<String>
        if (urls == null) {
            promise.reject("ERR_COMMON_UNSUPPORTED", "urls is null or empty.")
            return
        }

        val commentItemBean = CommentItemBean()
        commentItemBean.setUrls(urls.toTypedArray())
        val finalIntent = Intent("com.meituan.overseamerchant.intent.action.comment_album")
        val filenames = arrayOfNulls<String>(urls.size)
        var startIndex = 0
        for (i in urls.indices) {
            try {
                // Each file name is the last path segment of its URL, and a single parse failure
                // rejects the whole call.
                val uri = Uri.parse(urls[i])
                filenames[i] = uri.lastPathSegment
            } catch (e: Exception) {
                // url的路径有问题
                promise.reject("ERR_COMMON_INTERNALERROR", "Internal error")
                return
            }

            // startIndex ends as the last index whose URL equals current; for example, urls [a, b,
            // a] with current a gives 2.
            if (TextUtils.equals(params.current, urls[i])) {
                startIndex = i
            }
        }

        commentItemBean.setFilenames(filenames)
        var path = ""
        try {
            // The bean travels as JSON text under comment_bean. A serialization error is
            // swallowed, and the extra then keeps the variable's initial value.
            path = Gson().toJson(commentItemBean, CommentItemBean::class.java)
        } catch (ignore: Exception) {
        }

        finalIntent.putExtra("comment_bean", path)
        finalIntent.putExtra("album_index", startIndex)
        // NEW_TASK lets the album start in its own task.
        finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        currentActivity!!.startActivity(finalIntent)
        // Resolves with null once the album is launched, not when it closes.
        promise.resolve(null)
    }

    /**
     * Routes a delivered result by request code: 1000 is the camera capture and 1001 is the
     * picker. Both paths run ChooseImageTask on the resulting files and resolve with the photo
     * info it reports.
     */
    private fun resolveActivityResult(promise: Promise, data: ActivityResultData, tt: TTChooseImage, cameraParams: ChooseParams, mediaFile: File?) {
        val requestCode = data.requestCode
        val resultCode = data.resultCode
        val intentData = data.data
        when (requestCode) {
            1000 -> when (resultCode) {
                // mediaFile is only passed on the camera path, and a null file here rejects.
                Activity.RESULT_OK -> if (mediaFile != null) {
                    val taskParams = ChooseImageTask.ImageTaskParams()
                    taskParams.files = listOf(mediaFile)
                    taskParams.params = cameraParams
                    ChooseImageTask(object : ChooseImageTask.ImageResultListener {
                        override fun onImagesChosen(info: TTChooseImage?) {
                            try {
                                // A null info makes the assertion throw, and the catch turns that
                                // into a rejection.
                                promise.resolve(geneImageResultArray(info!!))
                            } catch (e: Exception) {
                                promise.reject("ERR_COMMON_INTERNALERROR", "Internal error")
                            }

                        }
                    }, tt).execute(taskParams)
                } else {
                    promise.reject("ERR_COMMON_INTERNALERROR", "choose camera error with unexpected error.")
                }

                else -> promise.reject("ERR_COMMON_INTERNALERROR", "choose camera error with unexpected error.")
            }
            1001 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    val uriList: ArrayList<Uri>
                    try {
                        // A null intent, or a results extra that is not an ArrayList, makes the
                        // cast throw, and this is reported as a user cancel.
                        uriList = intentData?.getSerializableExtra("results") as ArrayList<Uri>
                    } catch (e: Exception) {
                        promise.reject("ERR_COMMON_USERCANCELLED", "User canceled")
                        return
                    }

                    val taskParams = ChooseImageTask.ImageTaskParams()
                    val pathFiles = ArrayList<File>()
                    for (uri in uriList) {
                        // Only the path component of each Uri is kept to build the File.
                        val path = uri.path
                        pathFiles.add(File(path))
                    }
                    taskParams.files = pathFiles
                    taskParams.params = cameraParams
                    ChooseImageTask(object : ChooseImageTask.ImageResultListener {
                        override fun onImagesChosen(info: TTChooseImage?) {
                            try {
                                promise.resolve(geneImageResultArray(info!!))
                            } catch (e: Exception) {
                                // 面向外部也需要妥善处理异常信息，而不是直接崩掉。
                                promise.reject("ERR_COMMON_INTERNALERROR", "Internal error")
                            }
                        }
                    }, tt).execute(taskParams)
                }
                // A cancel from the picker maps to ERR_COMMON_USERCANCELLED, whereas in the camera
                // branch a cancel rejects as an internal error.
                Activity.RESULT_CANCELED -> promise.reject("ERR_COMMON_USERCANCELLED", "User canceled")
                else -> promise.reject("ERR_COMMON_INTERNALERROR", "Internal error")
            }
        }
    }

    /**
     * generate RN params by TTChooseImage.
     *
     * @param info the result of page choose image.
     * @return RN params.
     */
    private fun geneImageResultArray(info: TTChooseImage): WritableNativeArray {
        val array = WritableNativeArray()
        for (item in info.photoInfos) {
            // Each entry carries the local id, the URI of the file resolved from it, the base64
            // data, the size and the location strings.
            val file = LocalIdUtils.getFile(item.localId)
            val map = WritableNativeMap()
            map.putString("localId", item.localId)
            map.putString("uri", file.toURI().toString())
            map.putString("data", item.base64)
            map.putInt("width", item.width)
            map.putInt("height", item.height)
            map.putString("longitude", item.longitude)
            map.putString("latitude", item.latitude)
            array.pushMap(map)
        }

        return array
    }

    private fun geneChooseParams(data: ReadableMap): ChooseParams {
        val params = ChooseParams()

        /*
         * e.g.
         * data:{
         *      type:String, // local type
         *      count:int, // count of to peek.
         *      returnType:String, // return type, default is localId
         *      width: int, // desired width to output.
         *      maxWidth: int, // maxWidth to output.
         *      height: int, // desired height to output
         *      maxHeight: int, // max height to output.
         *      quality: //file quality, default is 75%
         * }
         */
        params.type = ParamHelper.getString(data, "type", "")
        // Falls back to 9 when the key is absent, the same fallback chooseImage applies to counts
        // of 0 or below.
        params.count = ParamHelper.getInt(data, "count", 9)

        // Falls back to localId when returnType is not given.
        params.returnType = ParamHelper.getString(data, "returnType", "localId")

        // Each size key falls back to 0 when absent.
        params.width = ParamHelper.getInt(data, "width", 0)
        params.maxWidth = ParamHelper.getInt(data, "maxWidth", 0)
        params.height = ParamHelper.getInt(data, "height", 0)
        params.maxHeight = ParamHelper.getInt(data, "maxHeight", 0)
        // Quality falls back to 75 when the key is absent.
        params.quality = ParamHelper.getInt(data, "quality", 75)

        return params
    }

    private fun geneUploadParams(data: ReadableMap): UploadParams {
        val params = UploadParams()

        val paramsMap = data.toHashMap()
        // Missing keys become the text "null", because toString is called on a null map value.
        params.bucket = paramsMap["bucket"].toString()
        params.signatureURL = paramsMap["signatureURL"].toString()
        params.clientId = paramsMap["clientId"].toString()
        // The cast is unchecked, so the element types are not verified here.
        params.localIds = paramsMap["localIds"] as List<String>?
        return params
    }
}
