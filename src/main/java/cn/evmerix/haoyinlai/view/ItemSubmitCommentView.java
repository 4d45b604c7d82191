/*
 * Shows one comment entry with an avatar, comment text and a star rating, plus an add-image button
 * whose clicks go to a single optional listener. Every constructor leads into the three-argument
 * one, which inflates the layout and then attaches the click handler. Setters fill child views
 * that are looked up through a per-instance id cache.
 */
package cn.evmerix.haoyinlai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.haoyinlai.R;
import cn.evmerix.libOss.glide.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public final class ItemSubmitCommentView extends RelativeLayout {
  private HashMap viewCache;
  /**
   * Both setListener and setOnImgAddBtnClickListener set this field, and each call replaces the
   * previous listener; while it is null, clicks do nothing.
   */
  private OnImgAddBtnClickListener listener;

  public final OnImgAddBtnClickListener getListener() {
    return this.listener;
  }

  public final void setListener(OnImgAddBtnClickListener listener) {
    this.listener = listener;
  }

  private final void initAddImgClick() {
    findCachedViewById(R.id.ivAddImg).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        // The listener is read when the click happens, so a listener set after construction still
        // receives clicks.
        OnImgAddBtnClickListener listener = ItemSubmitCommentView.this.getListener();
        if (listener != null)
          listener.onAddClick();
      }
    });
  }

  public ItemSubmitCommentView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // This must run before initAddImgClick, because ivAddImg exists only after the layout is
    // inflated.
    View.inflate(context, R.layout.item_submit_comment_view, this);
    initAddImgClick();
  }

  public final void setAvatar(String avatar) {
    // Passes the avatar string and the default head-portrait drawable to ImageLoader for the
    // circular view.
    ImageLoader.load(getContext(), avatar, (CircleImageView) findCachedViewById(R.id.cvAvatar), R.drawable.img_pers_head_portrait_default);
  }

  public final void setComment(String comment) {
    TextView tvComment__CommentSummit = (TextView) findCachedViewById(R.id.tvComment__CommentSummit);
    tvComment__CommentSummit.setText(comment);
  }

  public final void setRatingBar(int ratingBar) {
    RatingBar ratingBar1 = (RatingBar) findCachedViewById(R.id.ratingBar);
    // The int is widened to a float, so only whole-number ratings can be set.
    ratingBar1.setRating(ratingBar);
  }

  public final void setOnImgAddBtnClickListener(OnImgAddBtnClickListener listener) {
    this.listener = listener;
  }

  public ItemSubmitCommentView(Context context) {
    this(context, null, 0);
  }

  public ItemSubmitCommentView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public interface OnImgAddBtnClickListener {
    void onAddClick();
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
