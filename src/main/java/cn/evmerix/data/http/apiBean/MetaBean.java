/*
 * Reads the paging position of a list answer; with current_page 2 and last_page 3 another page
 * follows.
 */
package cn.evmerix.data.http.apiBean;

/**
 * 分页数据 (meta of a paged list)
 */
public class MetaBean {
    private int current_page;
    private int last_page;

    /**
     * A page follows while current_page is below last_page; an empty meta has none.
     */
    public boolean isHasNext() {
        return current_page < last_page;
    }
}
