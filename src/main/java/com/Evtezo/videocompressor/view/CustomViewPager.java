/*
 * Wraps ViewPager so swiping between pages can be switched off: while paging is disabled, touch
 * events are neither intercepted nor handled, and the flag starts enabled in both constructors.
 */
package com.Evtezo.videocompressor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    //論理値
    private boolean pagingEnabled;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public CustomViewPager(Context context) {
        super(context);
        this.pagingEnabled = true;

    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs アトリビュートセット
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so when paging is disabled the super call is skipped, ViewPager
        // never starts tracking a drag, and the event goes on to the child views.
        return (this.pagingEnabled && super.onInterceptTouchEvent(event));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (this.pagingEnabled && super.onTouchEvent(event));
    }

    /**
     * ページ切替の有効/無効を設定します。
     * @param enabled 使用可否
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
