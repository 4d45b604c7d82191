/*
 * Upload endpoints built from the API base URL; both images and files use the same "upload" path.
 */
package cn.evmerix.libOss;

import cn.evmerix.data.http.ApiUrls;


public class OssConfig {
    public static final String imageUploadUrl = ApiUrls.getApiUrl() + "upload";
    public static final String fileUploadUrl = ApiUrls.getApiUrl() + "upload";
}
