package com.dianping.imagemanager.utils.uploadphoto;

/**
 * 图片上传（MT通道）
 */
public class MTChannelUploader {

	/**
	 * 上传图片
	 * 
	 * @deprecated 请使用不带groupId的接口 {@link #uploadPhoto(String, String, UploadPhotoListener)}
	 * 
	 * @param filePath
	 *            本地文件路径
	 * @param groupId
	 *            业务标识名（未使用）
	 * @param userToken
	 *            用户名
	 * @param photoListener
	 *            上传结果回调接口
	 */
	@Deprecated
	public static UploadPhotoInfo uploadPhoto(String filePath, String groupId,
			String userToken, UploadPhotoListener photoListener) {
		// groupId is dropped. The upload goes to the default bucket with a token from the default
		// parser, cached per bucket.
		return MTUploadPhotoService.getInstance().uploadPhoto(filePath, userToken, photoListener);
	}

	/**
	 * 上传图片
	 * 
	 * @deprecated 请使用不带groupId的接口 {@link #uploadPhoto(String, String, UploadPhotoListener, String, String, long, long)}
	 * 
	 * @param filePath
	 *            本地文件路径
	 * @param groupId
	 *            业务标识名（未使用）
	 * @param userToken
	 *            用户token
	 * @param photoListener
	 *            上传结果回调接口
	 * @param bucket
	 *            上传目标token所属的bucket
	 * @param signature
	 *            上传的token
	 * @param expiredTime
	 *            上传token过期时间
	 * @param validLifeTime
	 *            上传token的有效时间
	 */
	@Deprecated
	public static UploadPhotoInfo uploadPhoto(String filePath, String groupId,
			String userToken, UploadPhotoListener photoListener, String bucket,
			String signature, long expiredTime, long validLifeTime) {
		// groupId is dropped. The three token values are wrapped into one UploadToken for the
		// given bucket.
		return MTUploadPhotoService.getInstance().uploadPhoto(filePath, userToken, photoListener, bucket, signature,
				expiredTime, validLifeTime);
	}

	/**
	 * 上传图片<br/>
	 * 上传uploadToken由调用者承担时效性维护<br/>
	 *
	 * @deprecated 请使用不带groupId的接口 {@link #uploadPhoto(String, String, UploadPhotoListener, String, UploadToken)}
	 * 
	 * @param filePath
	 *            本地文件路径
	 * @param groupId
	 *            业务标识名（未使用）
	 * @param userToken
	 *            用户token
	 * @param photoListener
	 *            上传结果回调接口
	 * @param bucket
	 *            上传的bucket
	 * @param uploadToken
	 *            上传的token
	 */
	@Deprecated
	public static UploadPhotoInfo uploadPhoto(String filePath, String groupId,
			String userToken, UploadPhotoListener photoListener, String bucket,
			UploadToken uploadToken) {
		// groupId is dropped. No parser is set, so the upload proceeds only if this token or the
		// token cached for the bucket is still valid.
		return MTUploadPhotoService.getInstance().uploadPhoto(filePath, userToken, photoListener, bucket, uploadToken);
	}

	/**
	 * 上传图片<br/>
	 * 上传的token由调用者提供，当没有有效token时，由基础库触发回调,由调用者更新token<br/>
	 *
	 * @deprecated 请使用不带groupId的接口 {@link #uploadPhoto(String, String, UploadPhotoListener, String, UploadTokenParser)}
	 * 
	 * @param filePath
	 *            本地文件路径
	 * @param groupId
	 *            业务标识名（未使用）
	 * @param userToken
	 *            用户token
	 * @param photoListener
	 *            上传结果回调接口
	 * @param bucket
	 *            上传的bucket
	 * @param uploadTokenParser
	 *            token生成接口
	 */
	@Deprecated
	public static UploadPhotoInfo uploadPhoto(String filePath, String groupId,
			String userToken, UploadPhotoListener photoListener, String bucket,
			UploadTokenParser uploadTokenParser) {
		// groupId is dropped. The parser is asked for a new token only when no valid token is
		// cached for the bucket.
		return MTUploadPhotoService.getInstance().uploadPhoto(filePath, userToken, photoListener, bucket, uploadTokenParser);
	}

	/**
	 * 上传文件到默认bucket<br/>
	 * uploadToken由基础库管理，服务器提供参数
	 *
	 * @param filePath
	 *            图片文件路径
	 * @param userToken
	 *            用户名
	 * @param photoListener
	 *            上传结果回调接口
	 */
	public static UploadPhotoInfo uploadPhoto(String filePath,
			String userToken, UploadPhotoListener photoListener) {
		// Uses the V1 endpoint. Auth headers come from the cached or newly fetched token of the
		// default bucket.
		return MTUploadPhotoService.getInstance().uploadPhoto(filePath, userToken, photoListener);
	}

	/**
	 * 上传图片<br/>
	 * 上传uploadToken由调用者承担时效性维护<br/>
	 *
	 * @param filePath
	 *            图片文件路径
	 * @param userToken
	 *            用户token
	 * @param photoListener
	 *            上传结果回调接口
	 * @param bucket
	 *            目标bucket
	 * @param signature
	 *            上传的token
	 * @param expiredTime
	 *            上传token过期时间
	 * @param validLifeTime
	 *            上传token的有效时间
	 */
	public static UploadPhotoInfo uploadPhoto(String filePath,
			String userToken, UploadPhotoListener photoListener, String bucket,
			String signature, long expiredTime, long validLifeTime) {

		// No parser is set. An expired token is replaced by a valid cached token for the bucket;
		// otherwise the token check fails.
		return MTUploadPhotoService.getInstance().uploadPhoto(filePath, userToken, photoListener, bucket,
				signature, expiredTime, validLifeTime);
	}

	/**
	 * 上传图片<br/>
	 * 上传uploadToken由调用者承担时效性维护<br/>
	 *
	 * @param filePath
	 *            图片文件路径
	 * @param userToken
	 *            用户token
	 * @param photoListener
	 *            上传结果回调接口
	 * @param bucket
	 *            目标bucket
	 * @param uploadToken
	 *            上传的token
	 */
	public static UploadPhotoInfo uploadPhoto(String filePath,
			String userToken, UploadPhotoListener photoListener, String bucket,
			UploadToken uploadToken) {
		// Same token rules as the overload above. The caller's token is cached for the bucket only
		// when it is fresher than the cached one.
		return MTUploadPhotoService.getInstance().uploadPhoto(filePath, userToken, photoListener, bucket, uploadToken);
	}

	/**
	 * 上传图片<br/>
	 * 上传的token由调用者提供，当没有有效token时，由基础库触发回调,由调用者更新token<br/>
	 *
	 * @param filePath
	 *            图片文件路径
	 * @param userToken
	 *            用户token
	 * @param photoListener
	 *            上传结果回调接口
	 * @param bucket
	 *            目标bucket
	 * @param uploadTokenParser
	 *            token生成接口
	 */
	public static UploadPhotoInfo uploadPhoto(String filePath,
			String userToken, UploadPhotoListener photoListener, String bucket,
			UploadTokenParser uploadTokenParser) {
		return MTUploadPhotoService.getInstance().uploadPhoto(filePath, userToken, photoListener, bucket, uploadTokenParser);
	}

	/**
	 * 上传图片
	 * 
	 * @param filePath
	 *            图片路径
	 * @param userToken
	 *            用户名
	 * @param photoListener
	 *            上传回调接口
	 * @param bucket
	 *            bucket名字
	 * @param appId
	 *            申请的appId
	 * @param tokenString
	 *            申请的token
	 */
	public static UploadPhotoInfo uploadPhoto(String filePath,
			String userToken, UploadPhotoListener photoListener, String bucket,
			String appId, String tokenString) {
		// Passes null as the file name, so no filename field is added to the form.
		return MTUploadPhotoService.getInstance().uploadPhoto(filePath, userToken, photoListener, bucket, appId, tokenString, null);
	}

	/** 带指定文件名上传 **/
	public static UploadPhotoInfo uploadPhoto(String filePath, String userToken,
											  UploadPhotoListener photoListener, String bucket, String appId,
											  String tokenString, String fileNameExt) {
		// Uses the V2 endpoint, with appId and tokenString sent as headers. No token cache is
		// involved, and both must be non-empty.
		return MTUploadPhotoService.getInstance().uploadPhoto(filePath, userToken, photoListener, bucket,
				appId, tokenString, fileNameExt);
	}
}
