package cn.evmerix.libOss.oss;

/**
 * Kind of file uploaded: images go to OssConfig's image URL, videos to its file URL.
 */
public enum OssUploadType {
    DEFAULT,
    VIDEO
}
