/*
 * Binds GoodsBean items for a RecyclerView through ItemListAdapter. When the caller supplies the
 * user's location, each row also gets the straight-line distance to the goods' shop, measured on
 * the device and formatted by NearbyShopAdapter.formatDistance. A row tap opens the product page
 * through H5Navigator.
 */
package cn.evmerix.haoyinlai.adapter;

import android.content.Context;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.evmerix.data.base.ItemListAdapter;
import cn.evmerix.data.data.bean.LocationBean;
import cn.evmerix.data.data.bean.mall.GoodsBean;
import cn.evmerix.data.data.bean.mall.ShopBean;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.ui.web.H5Navigator;
import cn.evmerix.libOss.glide.ImageLoader;

/**
 * Recommended goods: first image, title, price, shop and, with a location, the shop's distance. A
 * click opens the product page.
 */
public class GoodsAdapter extends ItemListAdapter<GoodsBean, GoodsAdapter.ViewHolder> {

    private final Context context;
    /**
     * Null until setLocation; while null, every bound row hides its distance.
     */
    private LocationBean location;

    public GoodsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not refresh any rows, so rows already on screen keep their old distance until they are
     * bound again.
     */
    public void setLocation(LocationBean location) {
        this.location = location;
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public ViewHolder createItem(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false));
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        final GoodsBean bean = getItems().get(position);
        holder.title.setText(bean.getTitle());
        // The price is the yuan sign followed by getPrice() unformatted.
        holder.price.setText("￥" + bean.getPrice());
        List<String> images = bean.getImages();
        // Only the first image is shown; a null or empty list passes null to ImageLoader together
        // with the placeholder.
        ImageLoader.load(context, images == null || images.isEmpty() ? null : images.get(0), holder.cover,
                R.drawable.img_list_placeholder);
        ShopBean shop = bean.getShop();
        // A missing shop leaves the shop text blank and, through the check below, hides the
        // distance.
        holder.shop.setText(shop == null ? "" : shop.getName());
        // Location.distanceBetween writes the distance in metres into metres[0]; 1234 metres is
        // shown as 1.2km and 850 metres as 850m.
        if (shop != null && location != null) {
            float[] metres = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), shop.getLat(), shop.getLng(), metres);
            holder.distance.setText(NearbyShopAdapter.formatDistance(metres[0]));
            holder.distance.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the row takes no space for the missing distance.
            holder.distance.setVisibility(View.GONE);
        }
        // A new listener is set on each bind and captures this row's bean, so a recycled view
        // opens the product it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Navigator.openProductDetail(context, bean.getId());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title, price, shop, distance;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            title = itemView.findViewById(R.id.tv_title);
            price = itemView.findViewById(R.id.tv_price);
            shop = itemView.findViewById(R.id.tv_shop);
            distance = itemView.findViewById(R.id.tv_distance);
        }
    }
}
