/*
 * Forms a tree of service types: each type lists its sub types as further ServiceTypeBean, so the
 * depth follows the data.
 */
package cn.evmerix.data.data.bean.task;

import java.util.List;

/** One service type with its sub types. */
public class ServiceTypeBean {
    private int id;
    private String name;
    /**
     * Stays null when not set, so code walking the tree checks it before iterating.
     */
    private List<ServiceTypeBean> subs;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ServiceTypeBean> getSubs() {
        return subs;
    }

    public void setSubs(List<ServiceTypeBean> subs) {
        this.subs = subs;
    }
}
