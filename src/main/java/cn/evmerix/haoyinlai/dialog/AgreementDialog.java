package cn.evmerix.haoyinlai.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Metadata;

import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.ui.web.H5Navigator;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// 协议
@Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0.\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0007\u0018\u00002\u00020\u0001:\u0002\u0013\u0014B\u0005\u00a2\u0006\u0002\u0010\u0002J\u001c\u0010\u0007\u001a\u00020\b2\b\u0010\t\u001a\u0004\u0018\u00010\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\u0001H\u0016J\u001c\u0010\f\u001a\u00020\b2\b\u0010\t\u001a\u0004\u0018\u00010\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\u0001H\u0016J\b\u0010\r\u001a\u00020\u000eH\u0016J\u000e\u0010\u000f\u001a\u00020\u00002\u0006\u0010\u0010\u001a\u00020\u0004J\u000e\u0010\u0011\u001a\u00020\u00002\u0006\u0010\u0012\u001a\u00020\u0006R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0015", d2 = {"Lcn/evmerix/haoyinlai/dialog/AgreementDialog;", "Lcn/evmerix/haoyinlai/dialog/BaseDialog;", "()V", "mLeftListener", "Lcn/evmerix/haoyinlai/dialog/AgreementDialog$LeftListener;", "mRightListener", "Lcn/evmerix/haoyinlai/dialog/AgreementDialog$RightListener;", "bindView", "", "holder", "Lcn/evmerix/haoyinlai/dialog/ViewHolder;", "dialog", "convertView", "setLayoutRes", "", "setLeftButton", "leftListener", "setRightButton", "rightListener", "LeftListener", "RightListener", "app_release"})
public final class AgreementDialog extends BaseDialog {
   private AgreementDialog.LeftListener leftListener;
   private AgreementDialog.RightListener rightListener;
   private HashMap viewCache;

   @Nullable
   public static final AgreementDialog.LeftListener getLeftListener(AgreementDialog dialog) {
      return dialog.leftListener;
   }

   public static final void setLeftListener(AgreementDialog dialog, @Nullable AgreementDialog.LeftListener listener) {
      dialog.leftListener = listener;
   }

   public static final void setRightListener(AgreementDialog dialog, @Nullable AgreementDialog.RightListener listener) {
      dialog.rightListener = listener;
   }

   @Nullable
   public static final AgreementDialog.RightListener getRightListener(AgreementDialog dialog) {
      return dialog.rightListener;
   }

   @Override
   public int setLayoutRes() {
      return R.layout.dialog_agreement;
   }

   @Override
   public void bindView(@Nullable ViewHolder holder, @Nullable BaseDialog dialog) {
      this.setCancelable2(false);
   }

   @Override
   public void convertView(@Nullable ViewHolder holder, @Nullable BaseDialog dialog) {
      ((TextView)this.findCachedView(R.id.tvNo)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            AgreementDialog.LeftListener listener = AgreementDialog.getLeftListener(AgreementDialog.this);
            if(listener != null) {
               listener.onListener(AgreementDialog.this);
            }

         }
      });
      ((TextView)this.findCachedView(R.id.tvYes)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            AgreementDialog.RightListener listener = AgreementDialog.getRightListener(AgreementDialog.this);
            if(listener != null) {
               listener.onListener(AgreementDialog.this);
            }

         }
      });
      ((LinearLayout)this.findCachedView(R.id.liAgreement)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            H5Navigator.openCouponPage(AgreementDialog.this.getContext());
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

   public View findCachedView(int id) {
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
      this.clearViewCache();
   }

   @Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0006", d2 = {"Lcn/evmerix/haoyinlai/dialog/AgreementDialog$LeftListener;", "", "onListener", "", "dialog", "Lcn/evmerix/haoyinlai/dialog/BaseDialog;", "app_release"})
   public interface LeftListener {
      void onListener(@NotNull BaseDialog dialog);
   }

   @Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0006", d2 = {"Lcn/evmerix/haoyinlai/dialog/AgreementDialog$RightListener;", "", "onListener", "", "dialog", "Lcn/evmerix/haoyinlai/dialog/BaseDialog;", "app_release"})
   public interface RightListener {
      void onListener(@NotNull BaseDialog dialog);
   }
}
