package cn.evmerix.data.data.bean.activity;

/** One recommended activity of the activity list. */
public class ActivityBean {
}
