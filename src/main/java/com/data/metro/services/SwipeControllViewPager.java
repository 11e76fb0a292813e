package com.data.metro.services;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off. Since only touch handling is overridden, pages can
 * still be changed from code.
 */
public class SwipeControllViewPager extends ViewPager {

	// true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    private boolean pagingEnabled = true;

    public SwipeControllViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }  

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		if (this.pagingEnabled) 
        {
            return super.onInterceptTouchEvent(event);
        }
        // When paging is disabled, not intercepting leaves touches to the child views.
        return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (this.pagingEnabled) 
        {
            return super.onTouchEvent(event);
        }
        // Returning false while disabled drops the drag, so the page stays put.
        return false;
	}

	/**
	 * Set paging state
	 *
	 * @param pagingEnabled
	 *            enable paging
	 */
	public void setPagingEnabled(boolean pagingEnabled) 
	{
		this.pagingEnabled = pagingEnabled;
	}
}
