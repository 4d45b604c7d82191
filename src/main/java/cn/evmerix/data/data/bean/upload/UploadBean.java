/*
 * Wraps an upload reply whose "data" object carries url and visit_url strings.
 */
package cn.evmerix.data.data.bean.upload;

public class UploadBean {
    public UploadChildBean data;

    /**
     * A non-static inner class, so code outside UploadBean creates one with upload.new
     * UploadChildBean().
     */
    public class UploadChildBean {
        private String url;
        private String visit_url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getVisit_url() {
            return visit_url;
        }

        public void setVisit_url(String visit_url) {
            this.visit_url = visit_url;
        }
    }
}
