/*
 * Keeps a current index into the provider's sheets and rebuilds the two visible sheets whenever
 * the provider, index, view mode or size changes. In that rebuild, updatePages clamps the index to
 * 0..getPageCount() and asks the provider to fill the left sheet with index-1 and the right with
 * index. The sheets are sized to half the width in two-page mode. onDraw paints left.back and
 * right.front, and touch moves the index by one. setPageProvider must come before turns work,
 * since touch is ignored while the provider is null.
 */
package com.lannovik.pagecurl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Book viewer. Stand-in: the page-curl renderer is not rebuilt; the spread is drawn flat in 2-D
 * and a horizontal drag turns to the next or previous spread.
 *
 * Sheet n carries picture 2n on its front and 2n+1 on its back. At current index k the left
 * page is the back of sheet k-1 and the right page the front of sheet k, so index 0 shows the
 * cover alone and index getPageCount() the back of the last sheet alone.
 */
public class CurlView extends View {

	public static final int SHOW_ONE_PAGE = 1;
	public static final int SHOW_TWO_PAGES = 2;

	public interface PageProvider {
		int getPageCount();

		void updatePage(CurlPage page, int width, int height, int index);
	}

	public interface SizeChangedObserver {
		void onSizeChanged(int width, int height);
	}

	/**
	 * Until set, the view draws nothing and ignores drags.
	 */
	private PageProvider pageProvider;
	private SizeChangedObserver sizeChangedObserver;
	/**
	 * Sets the sheet width asked of the provider and whether onDraw splits the view.
	 */
	private int viewMode = SHOW_ONE_PAGE;
	/**
	 * Ranges from 0 (cover alone on the right) to getPageCount() (last sheet's back alone on the
	 * left); updatePages enforces it.
	 */
	private int currentIndex;
	/**
	 * Replaced by fresh sheets on every rebuild, so a side the provider is not asked for draws
	 * empty.
	 */
	private CurlPage leftSheet = new CurlPage();
	private CurlPage rightSheet = new CurlPage();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Minimum travel, in pixels, for a release to count as a page turn.
	 */
	private final int touchSlop;
	private float downX;
	private float downY;

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewMode(int viewMode) {
		// Refetches only on a real change, because each refetch makes the provider render both
		// sheets again.
		if (this.viewMode != viewMode) {
			this.viewMode = viewMode;
			updatePages();
		}
	}

	public void setSizeChangedObserver(SizeChangedObserver observer) {
		sizeChangedObserver = observer;
	}

	public void setPageProvider(PageProvider pageProvider) {
		this.pageProvider = pageProvider;
		// Fetches right away, using display size if the view has no size yet.
		updatePages();
	}

	public PageProvider getPageProvider() {
		return pageProvider;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
		updatePages();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/** 0 while the cover is shown, the current index otherwise. */
	public int getCurrentPage() {
		return currentIndex;
	}

	/** Page-list index of the left page (picture index - 1), or -1 if there is none. */
	public int getCurrentLeftpage() {
		// Index 1 gives 0 and index 3 gives 4; index 0 has no left page.
		return currentIndex > 0 ? 2 * (currentIndex - 1) : -1;
	}

	/** Page-list index of the right page, or -1 for the cover or an empty side. */
	public int getCurrentRightpage() {
		// Index 1 gives 1 and index 2 gives 3. Index 0 also gives -1 by the formula (2*0-1), and
		// the index equal to the count gives -1 through the bound.
		return pageProvider != null && currentIndex < pageProvider.getPageCount() ? 2 * currentIndex - 1 : -1;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/** Asks the provider again for the two sheets around the current index. */
	private void updatePages() {
		// New sheets drop the previous bitmaps, so stale pictures never show on a side that no
		// longer has a page.
		leftSheet = new CurlPage();
		rightSheet = new CurlPage();
		if (pageProvider != null) {
			int count = pageProvider.getPageCount();
			// With 11 sheets, setCurrentIndex(12) becomes 11 and -1 becomes 0; an empty provider
			// pins the index at 0.
			currentIndex = Math.max(0, Math.min(currentIndex, count));
			// Before layout getWidth() is 0, so the screen size stands in until onSizeChanged
			// refetches at the real size.
			int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
			int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
			// Each page of a two-page spread is half the view: 1080 wide gives 540 per sheet.
			if (viewMode == SHOW_TWO_PAGES) {
				width /= 2;
			}
			// The provider is told the sheet index, not the picture index; picture numbers follow
			// as 2n and 2n+1.
			if (currentIndex > 0) {
				pageProvider.updatePage(leftSheet, width, height, currentIndex - 1);
			}
			if (currentIndex < count) {
				pageProvider.updatePage(rightSheet, width, height, currentIndex);
			}
		}
		// Redraws even with no provider, clearing the view to empty sheets.
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The observer runs first, so a view mode it sets is already in place when the pages are
		// fetched at the new size.
		if (sizeChangedObserver != null) {
			sizeChangedObserver.onSizeChanged(w, h);
		}
		// Refetches at the laid-out size, since earlier fetches may have used display metrics.
		updatePages();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// In one-page mode middle is 0, the left page is skipped and the right page fills the
		// whole view.
		int middle = viewMode == SHOW_TWO_PAGES ? getWidth() / 2 : 0;
		// The left half shows only the back of the previous sheet, which is why index 0 leaves it
		// blank.
		if (middle > 0 && leftSheet.back != null) {
			canvas.drawBitmap(leftSheet.back, null, new Rect(0, 0, middle, getHeight()), paint);
		}
		if (rightSheet.front != null) {
			canvas.drawBitmap(rightSheet.front, null, new Rect(middle, 0, getWidth(), getHeight()), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && pageProvider != null) {
			float dx = event.getX() - downX;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
				// Dragging leftwards turns forward, rightwards back; updatePages keeps the index in range.
				setCurrentIndex(currentIndex + (dx < 0 ? 1 : -1));
			}
		}
		// Consuming ACTION_DOWN is what lets the matching ACTION_UP arrive here.
		return true;
	}
}
