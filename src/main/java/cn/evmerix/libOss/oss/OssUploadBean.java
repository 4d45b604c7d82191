/*
 * A read-only value that OssUploadsService.upload builds from the backend's answer and hands to
 * the listener's onSuccess and onFinal. Both fields are set only in the constructor.
 */
package cn.evmerix.libOss.oss;

/**
 * One uploaded file: path is the stored path the backend answers as "url", ossPath the address
 * it answers as "visit_url".
 */
public class OssUploadBean {
    private String path;
    private String ossPath;

    public OssUploadBean(String path, String ossPath) {
        this.path = path;
        this.ossPath = ossPath;
    }

    public String getPath() {
        return path;
    }

    public String getOssPath() {
        return ossPath;
    }
}
