package com.calsalio.WmBox.widget.pageTab;

/**
 * This interface should be used with adapters intended to be used with
 * IconPageIndicator.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);
    
    // From PagerAdapter
    int getCount();
}
