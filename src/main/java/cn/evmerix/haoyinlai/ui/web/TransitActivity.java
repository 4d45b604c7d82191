/*
 * Routes an incoming data URI to a web page. onCreate reads the URI and takes the text after its
 * last slash as a parameter. It then picks an ApiUrls pattern by substring match, opens
 * WebActivity and finishes. The intent must carry data, because getData() is dereferenced
 * directly. findCachedViewById and clearViewCache together form a lazily built view cache for this
 * activity.
 */
package cn.evmerix.haoyinlai.ui.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.evmerix.base.base.BaseActivity;
import cn.evmerix.haoyinlai.ApiUrls;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

public final class TransitActivity extends BaseActivity {


    /**
     * Created on the first lookup; clearViewCache empties it but keeps the map.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String uri = intent.getData().toString();
        // 取uri中最后一个"/"之后的部分作为参数
        String lastSegment = uri.substring(uri.lastIndexOf("/") + 1, uri.length());
        // For example, a URI ending in store/order_detail/42 gives lastSegment 42, which fills the
        // order detail pattern. A URI ending in a slash gives an empty segment.
        if (uri.contains("store/order_detail")) {
            WebActivity.start(this, String.format(ApiUrls.ORDER_DETAIL_URL, lastSegment));
            finish();
        } else if (uri.contains("store/product_detail")) {
            WebActivity.start(this, String.format(ApiUrls.SHOP_DETAILS_URL, lastSegment));
            finish();
        } else if (uri.contains("shop/join/success")) {
            WebActivity.start(this, String.format(ApiUrls.ENTER_SERVE_URL, lastSegment));
            finish();
        } else if (uri.contains("shop/join")) {
            WebActivity.start(this, String.format(ApiUrls.ENTER_SERVE_URL, lastSegment));
            finish();
        }
    }

    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Ids are boxed to Integer keys. A null returned by findViewById is stored too, so that id
        // is looked up again on the next call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
