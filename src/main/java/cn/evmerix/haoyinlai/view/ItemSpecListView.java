/*
 * Shows a titled group of product spec options as a wrapping flexbox list. Every constructor leads
 * into the three-argument one, which inflates the layout and then connects a GoodsTypeSpecAdapter
 * and a row-wrapping FlexboxLayoutManager to the RecyclerView. Callers then set the title, pass in
 * SpecBean lists tagged with the group title, and register a listener that receives the adapter's
 * clicks.
 */
package cn.evmerix.haoyinlai.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.data.data.bean.mall.SpecBean;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.adapter.GoodsTypeSpecAdapter;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

public final class ItemSpecListView extends RelativeLayout {
  private final Context mContext;
  private GoodsTypeSpecAdapter typeSpecAdapter;
  private HashMap viewCache;

  public ItemSpecListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mContext = context;
    // Inflating must happen before initList, because the RecyclerView it configures exists as a
    // child only once the layout is attached.
    View.inflate(context, R.layout.item_spec_list, this);
    initList();
  }

  private final void initList() {
    typeSpecAdapter = new GoodsTypeSpecAdapter(mContext);
    FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mContext);
    // Items flow left to right and wrap onto a new line when a row is full, each stretched to the
    // height of its line.
    flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
    flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
    flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
    RecyclerView ry_type_list = (RecyclerView) findCachedViewById(R.id.ry_type_list);
    ry_type_list.setLayoutManager(flexboxLayoutManager);
    // This second lookup of the same id comes from viewCache.
    RecyclerView ry_type_list1 = (RecyclerView) findCachedViewById(R.id.ry_type_list);
    ry_type_list1.setAdapter(typeSpecAdapter);
  }

  public final void setTitle(String title) {
    TextView tv_model = (TextView) findCachedViewById(R.id.tv_model);
    tv_model.setText(title);
  }

  public final void setListData(ArrayList<SpecBean> datas, String itemSpecTitle) {
    // Each bean is tagged with the group title before the adapter sees it, which changes the
    // caller's objects; datas must not be null because it is iterated before any check.
    for (SpecBean data : datas) {
      data.setType(itemSpecTitle);
    }
    if (typeSpecAdapter != null)
      typeSpecAdapter.setData(datas);
  }

  public final void setItemClickListener(final OnItemClickListener listener) {
    if (typeSpecAdapter != null)
      typeSpecAdapter.setOnItemListener(new GoodsTypeSpecAdapter.OnItemListener() {
        @Override
        public void onItemClickListener(SpecBean bean, int position) {
          // Passes the adapter's bean and position on unchanged.
          listener.onItemClickListener(bean, position);
        }
      });
  }

  public ItemSpecListView(Context context) {
    this(context, null, 0);
  }

  public ItemSpecListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public interface OnItemClickListener {
    void onItemClickListener(SpecBean bean, int position);
  }

  // Looks up a child view by id, caching the result.
  public View findCachedViewById(int viewId) {
    if (this.viewCache == null)
      this.viewCache = new HashMap();
    View view = (View)this.viewCache.get(Integer.valueOf(viewId));
    // A null result is stored too, but get then returns null again, so a missing id is searched
    // for on every call.
    if (view == null) {
      view = findViewById(viewId);
      this.viewCache.put(Integer.valueOf(viewId), view);
    }
    return view;
  }

  public void clearViewCache() {
    // After clearing, the next lookup of each id searches the view hierarchy again.
    if (this.viewCache != null)
      this.viewCache.clear();
  }
}
