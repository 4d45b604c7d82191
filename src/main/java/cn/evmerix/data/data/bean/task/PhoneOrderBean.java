/*
 * Holds only the id of the created phone order, 0 until filled.
 */
package cn.evmerix.data.data.bean.task;

/** Order for buying a task's phone number. */
public class PhoneOrderBean {
    private int id;

    public int getId() {
        return id;
    }
}
