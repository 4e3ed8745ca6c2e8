/*
 * Shows one bitmap of a page list at a time, scaled to fill the view. Touch handling decides
 * between a turn and a tap when the finger lifts. A mostly horizontal drag longer than the touch
 * slop moves currentPagePos one step and swaps mForeground; anything else is passed to the nearest
 * clickable ancestor as a click. The list is held, not copied, and mForeground is public so
 * callers can read or replace the bitmap drawn by onDraw.
 */
package com.lannovik.curlview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import java.util.ArrayList;

/**
 * Calendar viewer, one page at a time. Stand-in: the page-curl animation is not rebuilt; a
 * horizontal drag turns to the next or previous page in plain 2-D.
 */
public class PageCurlView extends View {

	/** The bitmap on show. */
	public Bitmap mForeground;
	/**
	 * The caller's list itself; a turn only ever reads it, and indexes outside it are ignored.
	 */
	private final ArrayList<Bitmap> pages;
	private int currentPagePos;
	private int flipDirection = 1;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Minimum travel, in pixels, for a release to count as a drag rather than a tap.
	 */
	private final int touchSlop;
	private float downX;
	private float downY;

	public PageCurlView(Context context, ArrayList<Bitmap> pages) {
		super(context);
		this.pages = pages;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// With an empty list mForeground stays null, onDraw draws nothing and every turn is
		// rejected.
		if (!pages.isEmpty()) {
			mForeground = pages.get(0);
		}
	}

	/** 1: a leftward drag turns to the next page; any other value turns the other way. */
	public void setFlipDirection(int flipDirection) {
		this.flipDirection = flipDirection;
	}

	public int getCurrentPagePos() {
		return currentPagePos;
	}

	/** A step of the curl animation; the 2-D stand-in has none, so it redraws mForeground. */
	public void FlipAnimationStep() {
		// Only schedules onDraw; nothing here changes the page.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mForeground != null) {
			canvas.drawBitmap(mForeground, null, new Rect(0, 0, getWidth(), getHeight()), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			// The drag must beat the slop and also be wider than it is tall, so a diagonal swipe
			// counts as a tap.
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
				// With flipDirection 1, a leftward drag (dx = -180) gives true == true, so +1, and
				// a rightward one gives -1. Any other flipDirection swaps the two.
				int page = currentPagePos + ((dx < 0) == (flipDirection == 1) ? 1 : -1);
				// At the first or last page a turn past the end is dropped and the page stays as
				// it is.
				if (page >= 0 && page < pages.size()) {
					currentPagePos = page;
					mForeground = pages.get(page);
					invalidate();
				}
			} else {
				// A tap goes to the nearest clickable ancestor, whose listener opens the edit dialog.
				for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
					// The walk stops at the first ancestor that is not a View, such as the view
					// root, so a view with no clickable ancestor swallows the tap.
					if (((View) parent).isClickable()) {
						((View) parent).performClick();
						break;
					}
				}
			}
		}
		// Consuming every event, ACTION_DOWN included, is what makes the ACTION_UP that carries
		// the decision reach this view.
		return true;
	}
}
