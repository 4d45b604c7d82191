/*
 * Fills a winner entry with an avatar image, name, number and phone after the constructor inflates
 * item_winner_view into itself. Each setter reaches its child through a lazy id-to-view cache, so
 * later updates skip the tree search; clearViewCache empties that cache. Image loading is handed
 * to ImageLoader, while the other fields are plain text.
 */
package cn.evmerix.haoyinlai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import cn.evmerix.haoyinlai.R;
import cn.evmerix.libOss.glide.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public final class ItemWinnerView extends RelativeLayout {
    private HashMap viewCache;

    public final void setAvatar(@Nullable String url) {
        // Passes the url, the circular avatar view and a default head-portrait drawable resource
        // to ImageLoader.load; what happens for a null url is decided inside that loader.
        ImageLoader.load(this.getContext(), url, (CircleImageView) findCachedViewById(R.id.cvAvatar_WinnerView), R.drawable.img_pers_head_portrait_default);
    }

    public final void setName(@Nullable String name) {
        TextView tvName_WinnerView = (TextView) findCachedViewById(R.id.tvName_WinnerView);
        tvName_WinnerView.setText(name);
    }

    public final void setNo(@Nullable Integer no) {
        TextView tvNo_WinnerView = (TextView) findCachedViewById(R.id.tvNo_WinnerView);
        // String.valueOf receives the Integer as an Object, so 5 shows "5" and null shows the text
        // "null".
        tvNo_WinnerView.setText(String.valueOf(no));
    }

    public final void setPhone(@Nullable String phone) {
        TextView tvPhone_WinnerView = (TextView) findCachedViewById(R.id.tvPhone_WinnerView);
        tvPhone_WinnerView.setText(phone);
    }

    // Looks a view up by id once and caches it for later calls.
    public View findCachedViewById(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            // Misses are cached as null, so they are searched again on the next call.
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    public ItemWinnerView(@NotNull Context context) {
        this(context, (AttributeSet) null, 0);
    }

    public ItemWinnerView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemWinnerView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This has to run before any setter, because the setters cast and use the views this
        // inflation adds.
        inflate(context, R.layout.item_winner_view, (ViewGroup)this);
    }
}
