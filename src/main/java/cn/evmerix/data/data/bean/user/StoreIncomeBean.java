package cn.evmerix.data.data.bean.user;

/** One balance record of the user's shop. */
public class StoreIncomeBean {
}
