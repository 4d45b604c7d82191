/*
 * An ImageView that always measures as a square whose side is its measured width.
 */
package cn.evmerix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Passing the width spec as the height spec too makes the parent's width constraint govern
        // both axes before the height is forced to equal the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // 以测量出的宽度作为高度，保证显示为正方形
        int vSide = getMeasuredWidth();
        setMeasuredDimension(vSide,vSide);
    }

}
