/*
 * Shows an agreement prompt that back press cannot dismiss, with two buttons that forward to
 * caller-supplied callbacks and a row that opens the agreement page. The callbacks are read only
 * when a button is tapped, so the fluent setters may run before or after show. Views are found
 * through a per-instance cache keyed by view id. The cache is filled from the fragment's root view
 * and emptied in onDestroyView.
 */
package cn.evmerix.haoyinlai.dialog;

import android.view.View;

import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.ui.web.H5Navigator;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// 协议
public final class AgreementDialog extends BaseDialog {
   private AgreementDialog.LeftListener leftListener;
   private AgreementDialog.RightListener rightListener;
   private HashMap viewCache;

   @Override
   public int setLayoutRes() {
      return R.layout.dialog_agreement;
   }

   @Override
   public void bindView(@Nullable ViewHolder holder, @Nullable BaseDialog dialog) {
      // Only stores the flag; BaseDialog applies it in onStart.
      this.setCancelable2(false);
   }

   @Override
   public void convertView(@Nullable ViewHolder holder, @Nullable BaseDialog dialog) {
      // Runs from BaseDialog.onStart, after onCreateView has set the root view, so getView() is
      // available to the cached lookups below.
      this.findCachedViewById(R.id.tvNo).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // With no listener the tap does nothing. The dialog is not closed here, so the
            // callback must dismiss it if needed.
            AgreementDialog.LeftListener listener = AgreementDialog.this.leftListener;
            if(listener != null) {
               listener.onListener(AgreementDialog.this);
            }

         }
      });
      this.findCachedViewById(R.id.tvYes).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            AgreementDialog.RightListener listener = AgreementDialog.this.rightListener;
            if(listener != null) {
               listener.onListener(AgreementDialog.this);
            }

         }
      });
      this.findCachedViewById(R.id.liAgreement).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            H5Navigator.openAgreementPage(AgreementDialog.this.getContext());
         }
      });
   }

   @NotNull
   public final AgreementDialog setLeftButton(@NotNull AgreementDialog.LeftListener leftListener) {
      this.leftListener = leftListener;
      return this;
   }

   @NotNull
   public final AgreementDialog setRightButton(@NotNull AgreementDialog.RightListener rightListener) {
      this.rightListener = rightListener;
      return this;
   }

   /**
    * Returns null before the view exists. A cached null counts as a miss and is looked up again on
    * the next call.
    */
   public View findCachedViewById(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if(view == null) {
         View root = this.getView();
         if(root == null) {
            return null;
         }

         view = root.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   public void clearViewCache() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Emptied so that views from a destroyed hierarchy are not returned after the dialog is
      // shown again.
      this.clearViewCache();
   }

   public interface LeftListener {
      void onListener(@NotNull BaseDialog dialog);
   }

   public interface RightListener {
      void onListener(@NotNull BaseDialog dialog);
   }
}
