/*
 * Exercises GestureImageView through synthetic touch events, with the test class itself as the
 * listener so callbacks land in its fields. Each test starts from a 200 x 100 image in a 400 x 400
 * view, which reset fits at scale 2 with its top-left at (0, 100). touch builds events on a clock
 * kept by the test. The fling tests pause the Choreographer, advance the main looper 16 ms at a
 * time and read the x reported in each step.
 */
package com.welridor.imageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class GestureImageViewTest implements GestureImageViewListener
{
	/**
	 * Pointer-down action with index 1 in the index bits, so getActionIndex reads the second
	 * finger.
	 */
	private static final int POINTER_2_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	/**
	 * Every reported position, in order. flingFrames clears the x list each frame to see which
	 * frames moved.
	 */
	private final List<Float> positionsX = new ArrayList<>();
	private final List<Float> positionsY = new ArrayList<>();
	private float scale, touchX, touchY;
	private GestureImageView view;
	private long time, downTime;

	@Override
	public void onPosition(float x, float y)
	{
		positionsX.add(x);
		positionsY.add(y);
	}

	@Override
	public void onScale(float scale)
	{
		this.scale = scale;
	}

	@Override
	public void onTouch(float x, float y)
	{
		touchX = x;
		touchY = y;
	}

	@Before
	public void showImage()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new GestureImageView(activity);
		ShapeDrawable image = new ShapeDrawable();
		image.setIntrinsicWidth(200);
		image.setIntrinsicHeight(100);
		view.setImageDrawable(image);
		view.setGestureImageViewListener(this);
		activity.setContentView(view, new ViewGroup.LayoutParams(400, 400));
		// Running the looper lets layout size the view, so onSizeChanged calls reset before any
		// test touches it.
		shadowOf(Looper.getMainLooper()).idle();
		// Event times start from the current clock, so GestureDetector's timing checks see the
		// intended gaps.
		time = SystemClock.uptimeMillis();
	}

	/** Sends a touch event, ms after the one before, with the pointers at x1, y1, x2, y2 ... */
	private void touch(int action, long ms, float... points)
	{
		time += ms;
		// Later events keep the gesture's down time, as MotionEvent expects.
		downTime = action == MotionEvent.ACTION_DOWN ? time : downTime;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length / 2];
		for (int i = 0; i < properties.length; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their index, so pointer 0 is always the first pair of coordinates.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[2 * i];
			coords[i].y = points[2 * i + 1];
		}
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void assertImage(float scale, float x, float y)
	{
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		assertEquals(scale, values[Matrix.MSCALE_X], 0.001f);
		assertEquals(scale, values[Matrix.MSCALE_Y], 0.001f);
		assertEquals(x, values[Matrix.MTRANS_X], 0.001f);
		assertEquals(y, values[Matrix.MTRANS_Y], 0.001f);
	}

	@Test
	public void dragMovesTheImageByTheFingersMovement()
	{
		touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
		// Moves by (30, -20) from the fitted (0, 100), giving (30, 80) at unchanged scale 2.
		touch(MotionEvent.ACTION_MOVE, 20, 130, 80);
		assertEquals(30, positionsX.get(0), 0.001f);
		assertEquals(80, positionsY.get(0), 0.001f);
		assertImage(2, 30, 80);
	}

	@Test
	public void pinchZoomsAroundTheFingersMidpoint()
	{
		touch(MotionEvent.ACTION_DOWN, 0, 150, 200);
		// Fingers start 100 apart. Moving to 200 apart gives factor 2 about the midpoint (200,
		// 200): x = 200 - 200 * 2 = -200 and y = 200 - 100 * 2 = 0.
		touch(POINTER_2_DOWN, 10, 150, 200, 250, 200);
		touch(MotionEvent.ACTION_MOVE, 20, 100, 200, 300, 200);
		assertEquals(4, scale, 0.001f);
		assertImage(4, -200, 0);
	}

	@Test
	public void touchDownReportsItsPoint()
	{
		touch(MotionEvent.ACTION_DOWN, 0, 120, 240);
		assertEquals(120, touchX, 0.001f);
		assertEquals(240, touchY, 0.001f);
	}

	@Test
	public void doubleTapBringsBackTheFittedCentredImage()
	{
		assertImage(2, 0, 100);
		touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
		// First drags the image from its fitted place to (60, 140), so the final check shows that
		// the double tap moved it back.
		touch(MotionEvent.ACTION_MOVE, 20, 160, 140);
		touch(MotionEvent.ACTION_UP, 20, 160, 140);
		touch(MotionEvent.ACTION_DOWN, 500, 200, 200);
		touch(MotionEvent.ACTION_UP, 50, 200, 200);
		// A second down 100 ms after the tap's up completes the double tap.
		touch(MotionEvent.ACTION_DOWN, 100, 200, 200);
		assertImage(2, 0, 100);
	}

	/** Flings to the right, then returns the x reported on each of 100 frames, or NaN where none was. */
	private List<Float> flingFrames(int touchDownFrame)
	{
		ShadowChoreographer.setPaused(true);
		touch(MotionEvent.ACTION_DOWN, 0, 100, 200);
		// 50 pixels per 10 ms, a release fast enough for onFling to fire.
		touch(MotionEvent.ACTION_MOVE, 10, 150, 200);
		touch(MotionEvent.ACTION_MOVE, 10, 200, 200);
		touch(MotionEvent.ACTION_UP, 10, 250, 200);
		List<Float> frames = new ArrayList<>();
		for (int frame = 0; frame < 100; frame++)
		{
			if (frame == touchDownFrame)
			{
				// Sent before the frame runs, so the queued animator finds no animation.
				touch(MotionEvent.ACTION_DOWN, 0, 100, 200);
			}
			positionsX.clear();
			// Runs the frame callbacks due within 16 ms; the fling's move reports its new x
			// through onPosition.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			frames.add(positionsX.isEmpty() ? Float.NaN : positionsX.get(positionsX.size() - 1));
		}
		return frames;
	}

	@Test
	public void flingMovesOnSlowerEachFrameThenStops()
	{
		List<Float> frames = flingFrames(-1);
		float step = Float.MAX_VALUE;
		int frame = 1;
		for (; !frames.get(frame).isNaN(); frame++)
		{
			// Each frame's step must stay positive but shrink, since FlingAnimation cuts velocity
			// by a constant factor per update.
			float next = frames.get(frame) - frames.get(frame - 1);
			assertTrue(next > 0 && next < step);
			step = next;
		}
		assertTrue(frame > 10);
		// Once a frame passes without a move, no later frame moves either.
		assertTrue(frames.subList(frame, 100).stream().allMatch(x -> x.isNaN()));
	}

	@Test
	public void touchDownStopsTheFling()
	{
		List<Float> frames = flingFrames(5);
		// Frame 4 still moved, and no frame from 5 on does, because the down sent before frame 5
		// cleared the animation.
		assertTrue(!frames.get(4).isNaN());
		assertTrue(frames.subList(5, 100).stream().allMatch(x -> x.isNaN()));
	}
}
