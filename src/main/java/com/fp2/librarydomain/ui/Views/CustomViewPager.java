package com.fp2.librarydomain.ui.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipe paging can be turned off. Pages can still be changed through
 * setCurrentItem, for example by the tabs of a TabLayout.
 */
public class CustomViewPager extends ViewPager {
    private boolean myPagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        myPagingEnabled = enabled;
    }

    /**
     * While paging is off, touches are neither taken from the children nor used to swipe, so the
     * pages' own views still get them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return myPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return myPagingEnabled && super.onTouchEvent(ev);
    }
}
