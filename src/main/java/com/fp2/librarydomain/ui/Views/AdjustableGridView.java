/*
 * A GridView that, when its height is wrap_content, measures its full content height instead of a
 * bounded scrolling window.
 */
package com.fp2.librarydomain.ui.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class AdjustableGridView extends GridView {
    public AdjustableGridView(Context context) {
        super(context);
    }

    public AdjustableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getLayoutParams() must not be null by measure time, so the view has to be attached to a
        // parent that gives it layout params.
        boolean adjustHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;

        // Integer.MAX_VALUE >> 2 keeps the size within the bits that MeasureSpec leaves for size,
        // since it stores the mode in the top two bits.
        if (adjustHeight)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
