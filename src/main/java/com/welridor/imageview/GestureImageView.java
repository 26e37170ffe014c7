/*
 * Shows a drawable scaled by scale with its top-left corner at (x, y), and keeps those three
 * floats as the only record of where the image sits, turning them into the image matrix after
 * every change. Each touch event goes first to two GestureDetectors: one for double taps, and one
 * whose onFling starts a FlingAnimation. The event then drives drags with one finger and pinch
 * zooms with two. Animations run one at a time through a single runnable posted once per display
 * frame. Changes are reported to an optional listener.
 */
package com.welridor.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that draws its image at an offset (x, y: the image's top-left corner) and a scale,
 * moved by dragging, zoomed by pinching, flung by a quick swipe, and reset by a double tap.
 */
public class GestureImageView extends ImageView
{
	/**
	 * Reused for every update and rebuilt from scale, x and y each time.
	 */
	private final Matrix matrix = new Matrix();
	private final GestureDetector doubleTapDetector;
	private final GestureDetector flingDetector;
	private GestureImageViewListener listener;
	/**
	 * The running animation, or null. The animator stops once it sees null, which is how a touch
	 * down cancels a fling.
	 */
	private Animation animation;
	private float x, y, scale = 1;
	/**
	 * Pointer position at the previous event and finger spacing at the previous pinch step; drags
	 * and zooms are applied as deltas from these.
	 */
	private float lastX, lastY, lastDistance;

	private final Runnable animator = new Runnable()
	{
		@Override
		public void run()
		{
			// Reposts itself while update returns true. On false it clears the field, so the next
			// touch or start begins with no animation.
			if (animation != null && animation.update(GestureImageView.this, SystemClock.uptimeMillis()))
			{
				postOnAnimation(this);
			}
			else
			{
				animation = null;
			}
		}
	};

	public GestureImageView(Context context)
	{
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// MATRIX makes ImageView draw with the matrix set in applyMatrix instead of fitting the
		// image itself.
		setScaleType(ScaleType.MATRIX);
		doubleTapDetector = new GestureDetector(context, new DoubleTapListener(this));
		flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				// Velocity arrives in pixels per second. Each frame the animation hands a distance
				// to move, which also reports the new position.
				animationStart(new FlingAnimation(velocityX, velocityY, GestureImageView.this::move));
				return true;
			}
		});
	}

	public void setGestureImageViewListener(GestureImageViewListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Runs the animation frame by frame in place of the one running, until its update returns false.
	 */
	public void animationStart(Animation animation)
	{
		this.animation = animation;
		// Dropping any queued run first keeps one animator per frame; two queued runs would update
		// the new animation twice per frame.
		removeCallbacks(animator);
		postOnAnimation(animator);
	}

	/**
	 * Fits the image inside the view and centres it, once the view has its size and its image.
	 */
	public void reset()
	{
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0)
		{
			return;
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Example: a 200 x 100 image in a 400 x 400 view gets min(2, 4) = 2, then x = (400 - 400)
		// / 2 = 0 and y = (400 - 200) / 2 = 100.
		scale = Math.min((float) getWidth() / width, (float) getHeight() / height);
		x = (getWidth() - width * scale) / 2;
		y = (getHeight() - height * scale) / 2;
		applyMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		// This and onSizeChanged both call reset, so whichever of image and size arrives last does
		// the fit.
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		doubleTapDetector.onTouchEvent(event);
		flingDetector.onTouchEvent(event);
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			// Cancels a running fling: the animator run still queued sees null and does not
			// repost.
			animation = null;
			if (listener != null)
			{
				listener.onTouch(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Spacing when the second finger lands, so the first pinch move scales relative to it.
			lastDistance = distance(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger that stays leads the drag from here
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			// Returns before the shared update below, which reads pointer 0. When pointer 0 is the
			// finger lifting, that update would make the next one-finger move jump.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1)
			{
				// Delta from the previous event's position, since lastX and lastY are refreshed at
				// the end of every event except a pointer going up.
				move(event.getX() - lastX, event.getY() - lastY);
			}
			else
			{
				float distance = distance(event);
				// Zooms by the ratio of spacings around the fingers' midpoint; for example,
				// fingers 100 apart spreading to 200 give factor 2.
				zoom(distance / lastDistance, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				lastDistance = distance;
			}
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	private void move(float dx, float dy)
	{
		x += dx;
		y += dy;
		applyMatrix();
		if (listener != null)
		{
			listener.onPosition(x, y);
		}
	}

	private void zoom(float factor, float centerX, float centerY)
	{
		scale *= factor;
		// Keeps the image point under the centre fixed, because the gap from centre to corner
		// grows by the factor. Example: scale 2 at x 0 zoomed by 2 about 200 gives scale 4 and x =
		// 200 - 200 * 2 = -200.
		x = centerX - (centerX - x) * factor;
		y = centerY - (centerY - y) * factor;
		applyMatrix();
		if (listener != null)
		{
			listener.onScale(scale);
		}
	}

	private void applyMatrix()
	{
		// Scale first, then translate, so image point p lands on screen at p * scale + (x, y).
		matrix.setScale(scale, scale);
		matrix.postTranslate(x, y);
		setImageMatrix(matrix);
	}

	private static float distance(MotionEvent event)
	{
		// Uses only pointers 0 and 1.
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
