/*
 * Binds NearbyBean items into one row layout through ItemListAdapter, showing the distance the
 * server sent. A tap opens the shop's H5 page, passing the user's place as well when setLocation
 * was given one. formatDistance is package-wide and is reused by GoodsAdapter and TaskItemAdapter.
 */
package cn.evmerix.haoyinlai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import cn.evmerix.data.base.ItemListAdapter;
import cn.evmerix.data.data.bean.LocationBean;
import cn.evmerix.data.data.bean.mall.NearbyBean;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.ui.web.H5Navigator;
import cn.evmerix.libOss.glide.ImageLoader;

/**
 * Nearby shops: logo, name, address and distance. A click opens the shop page, with the user's
 * location when one was given.
 */
public class NearbyShopAdapter extends ItemListAdapter<NearbyBean, NearbyShopAdapter.ViewHolder> {

    private final Context context;
    /**
     * Read only when a row is tapped, so calling setLocation later changes what rows on screen
     * open without rebinding them.
     */
    private LocationBean location;

    public NearbyShopAdapter(Context context) {
        this.context = context;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    /** Metres as "850m" below one kilometre, else "1.2km". */
    static String formatDistance(double metres) {
        // Locale.CHINA keeps the decimal point as a dot on every device. The check runs before
        // rounding: 849.6 gives 850m, 999.6 gives 1000m, and 1234 gives 1.2km.
        return metres < 1000 ? String.format(Locale.CHINA, "%.0fm", metres)
                : String.format(Locale.CHINA, "%.1fkm", metres / 1000);
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public ViewHolder createItem(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_nearby_shop, parent, false));
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        final NearbyBean bean = getItems().get(position);
        holder.name.setText(bean.getName());
        holder.address.setText(bean.getAddress());
        // The distance is the bean's own value, taken as metres, and is not measured from
        // location.
        holder.distance.setText(formatDistance(bean.getDistance()));
        ImageLoader.load(context, bean.getLogo(), holder.logo, R.drawable.img_list_placeholder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a location, the latitude, longitude, street and POI name go to the shop
                // page along with the id; without one, only the id is sent.
                if (location != null) {
                    H5Navigator.openShopWithLocation(context, bean.getId(), location.getLatitude(),
                            location.getLongitude(), location.getStreet(), location.getPOIName());
                } else {
                    H5Navigator.openShop(context, bean.getId());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name, address, distance;

        ViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.iv_logo);
            name = itemView.findViewById(R.id.tv_name);
            address = itemView.findViewById(R.id.tv_address);
            distance = itemView.findViewById(R.id.tv_distance);
        }
    }
}
