package com.dalvoza.android.media;

import com.dalvoza.android.utils.StringUtils;

/**
 * <p/>
 * 〈多媒体简单句柄〉
 * <p/>
 */
public class MediaFileUtils {
	private static final String IMG_FORM_SDCARD = "file://";
	private static final String IMG_FORM_DRAWABLE = "drawable://";

	private static final String AUDIO_FORMAT_AMR = ".amr";
	private static final String VIDEO_FORMAT_MP4 = ".mp4";

	public static final String AUDIO_FILE_NAME = "My_Voice";
	public static final String VIDEO_FILE_NAME = "My_Video";

	public static final String CHARACTER_X = "x";
	public static final String CHARACTER_UNDERLINE = "_";
	public static final String IMAGE_FORMAT_PNG = ".png";
	public static final String IMAGE_FORMAT_JPG = ".jpg";

	public static String getImgUrlFromNetwork(String serverPath, String imageName){
		String path = null;
		if (StringUtils.isEmpty(serverPath) 
				|| StringUtils.isEmpty(imageName)) {
			return path;
		}

		StringBuffer imagePath = new StringBuffer();
		imagePath.append(serverPath).append(imageName);
		//所有图片统一为.jpg
		imagePath.append(IMAGE_FORMAT_JPG);
		path = imagePath.toString();
		return path;
	}

	/**
	 * 根据服务器图片地址生成相应的图片地址 ：http://server.example/df/kiy_宽x高.jpg
	 * 
	 * @param serverPath
	 *            服务器图片路径:http://server.example/
	 * @param imageName
	 *            图片名称
	 * @param width
	 *            请求宽度
	 * @param height
	 *            请求高度
	 * @return
	 */
	public static String getImgUrlFromNetwork(String serverPath,
			String imageName, int width, int height) {
		String path = null;
		if (StringUtils.isEmpty(serverPath) 
				|| StringUtils.isEmpty(imageName)) {
			return path;
		}

		StringBuffer imagePath = new StringBuffer();
		imagePath.append(serverPath).append(imageName);
		// For example, name "abc" with width 200 and height 100 gives "abc_200x100.jpg" after the
		// server path; the sizes are written unchecked, including zero or negative values.
		imagePath.append(CHARACTER_UNDERLINE).append(width)
				.append(CHARACTER_X).append(height);
		//所有图片统一为.jpg
		imagePath.append(IMAGE_FORMAT_JPG);
		path = imagePath.toString();
		return path;
	}

	/**
	 * 生成非正方形的图片
	 * 
	 * @param serverPath
	 *            :服务器路径：http://server.example/
	 * @param imageName
	 *            ：图片名称：123456
	 * @param size
	 *            ：请求的图片尺寸；图片地址:
	 *            http://server.example/123456_size_type.jpg
	 * @param type
	 *            ：请求类型
	 * @return
	 */
	public static String getImgUrlFromNetwork(String serverPath,
			String imageName, int size, String type) {
		String path = null;
		if (StringUtils.isEmpty(serverPath) 
				|| StringUtils.isEmpty(imageName)) {
			return path;
		}

		StringBuffer imagePath = new StringBuffer();
		imagePath.append(serverPath).append(imageName);
		// Size and type are joined by underscores, so size 120 and type "s" give
		// "123456_120_s.jpg" after the server path.
		imagePath.append(CHARACTER_UNDERLINE).append(size).append(CHARACTER_UNDERLINE);
		
		//所有图片统一为.jpg
		imagePath.append(type).append(IMAGE_FORMAT_JPG);
		path = imagePath.toString();
		return path;
	}
	
	/**
	 * 根据sd卡的路径 生成其对应的URi
	 * 
	 * @param imageName
	 *            ：sd卡图片存储地址：/mnt/sdcard/dfdl.jpg
	 * @return :file:///mnt/sdcard/dfdl.jpg
	 */
	public static String getImgUriFromSDCard(String imageName) {
		String path = null;

		if (StringUtils.isEmpty(imageName))
			return path;

		StringBuffer imageUri = new StringBuffer();
		imageUri.append(IMG_FORM_SDCARD).append(imageName);

		path = imageUri.toString();

		return path;
	}
	
	/**
	 * 根据drawable资源id 生成其对应的URi
	 * 
	 * @param res
	 *            ：R.drawable.**
	 * @return : drawable://+res
	 */
	public static String getImgUriFromDrawable(int res) {
		String path = null;

		// Zero is never a valid Android resource id, so it is treated as missing.
		if (res == 0) {
			return path;
		}

		StringBuffer imageUri = new StringBuffer();
		imageUri.append(IMG_FORM_DRAWABLE).append(res);

		path = imageUri.toString();

		return path;
	}


	/**
	 * 根据服务器地址生成相应的音频地址 ：http://server.example/df/kiy.amr
	 * 
	 * @param serverPath
	 *            服务器路径:http://server.example/
	 * @param audioName
	 *            音频名称
	 * @return
	 */
	public static String getAudioUrl(String serverPath, String audioName) {
		String path = null;
		if (StringUtils.isEmpty(serverPath) || StringUtils.isEmpty(audioName))
			return path;

		StringBuffer audioPath = new StringBuffer();
		audioPath.append(serverPath).append(audioName);
		audioPath.append(AUDIO_FORMAT_AMR);
		path = audioPath.toString();
		return path;

	}

	/**
	 * 根据服务器地址生成相应的视频地址 ：http://server.example/df/kiy.mp4
	 * 
	 * @param serverPath
	 *            服务器路径:http://server.example/
	 * @param videoName
	 *            视频名称
	 * @return
	 */
	public static String getVideoUrl(String serverPath, String videoName) {
		String path = null;
		if (StringUtils.isEmpty(serverPath) || StringUtils.isEmpty(videoName))
			return path;

		StringBuffer audioPath = new StringBuffer();
		audioPath.append(serverPath).append(videoName);
		audioPath.append(VIDEO_FORMAT_MP4);
		path = audioPath.toString();
		return path;

	}
	
}
