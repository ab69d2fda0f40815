/*
 * A floating icon in a WindowManager overlay that the user can tap to open the SDK user center or
 * drag around. After release it glides to the nearer horizontal screen edge, and after six seconds
 * idle it slides half out of view. The caller adds the view to the window manager, passes its
 * LayoutParams through setParams and reports visibility with setIsShowing. Touches and the fling
 * move the window by changing layoutParams and calling updateViewLayout. dragging is true while a
 * fling runs, and touches are ignored until it ends.
 */
package com.ys.sdk.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.SdkHelper;

public class FloatView extends FrameLayout {
	public View rootView;
	public ImageView iconView;
	public ImageView redDotView;
	public boolean dragging = false;
	public float x;
	public float y;
	public float startX;
	public float startY;
	public float rawX;
	public float rawY;
	public boolean showing = false;
	public WindowManager windowManager = null;
	public WindowManager.LayoutParams layoutParams = null;
	// Half-hides the view against the nearer screen edge
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			iconView.setImageResource(SdkHelper.getResourceId(context, iconName, "drawable"));
			if (layoutParams.x < windowManager.getDefaultDisplay().getWidth() / 2) {
				slideView(rootView, -(rootView.getWidth() + (int) (10 * getContext().getResources().getDisplayMetrics().density + 0.5f)) / 2);
			} else {
				slideView(rootView, (rootView.getWidth() + (int) (10 * getContext().getResources().getDisplayMetrics().density + 0.5f)) / 2);
			}
			return true;
		}
	});
	public String iconName;
	public Context context;

	public FloatView(Context context) {
		super(context);
		this.context = context;
		// Only an Activity context gets the fullscreen flag set on its window; other contexts skip
		// this step.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		initView(context);
	}

	public static WindowManager.LayoutParams getWindowParams(FloatView floatView) {
		return floatView.layoutParams;
	}

	public static boolean setDragging(FloatView floatView, boolean dragging) {
		floatView.dragging = dragging;
		return dragging;
	}

	public final void initView(Context context) {
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(SdkHelper.getResourceId(this.context, "ys_float_view_layout", "layout"), null);
		iconView = rootView.findViewById(SdkHelper.getResourceId(this.context, "ys_img_icon_float_view_ly", "id"));
		redDotView = rootView.findViewById(SdkHelper.getResourceId(this.context, "ys_img_red_dot_float_view_ly", "id"));
		// The icon name is chosen once here and reused on every touch, so a later change to the
		// SDK's activity flag shows only in a newly created view.
		if (YueShengSdk.getInstance().isActivityOpen()) {
			iconName = "ys_red_float_logo";
		} else {
			iconName = "ys_normal_float_logo";
		}
		iconView.setImageResource(SdkHelper.getResourceId(this.context, iconName, "drawable"));
		addView(rootView);
	}

	public final void slideView(View rootView, float moveX) {
		TranslateAnimation translateAnimation = new TranslateAnimation(0, moveX, 0, 0);
		translateAnimation.setDuration(100);
		// setFillAfter keeps the translated position after the 100 ms animation ends; sliding by 0
		// puts the view back.
		translateAnimation.setFillAfter(true);
		rootView.startAnimation(translateAnimation);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// While a fling runs, every event is swallowed here, and true is still returned so the
		// view keeps receiving the gesture.
		if (!dragging) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// A new touch first brings the half-hidden view back and cancels the pending hide,
				// so the view cannot slide away mid-gesture.
				slideView(rootView, 0f);
				handler.removeCallbacks(hideRunnable);
				iconView.setImageResource(SdkHelper.getResourceId(this.context, iconName, "drawable"));
				x = event.getX();
				y = event.getY();
				startX = event.getRawX();
				startY = event.getRawY();
				rawX = event.getRawX();
				rawY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				rawX = event.getRawX();
				rawY = event.getRawY();
				iconView.setImageResource(SdkHelper.getResourceId(this.context, iconName, "drawable"));
				// Subtracting the touch offset inside the view keeps the grabbed point under the
				// finger.
				layoutParams.x = (int) (rawX - x);
				layoutParams.y = (int) (rawY - y);
				windowManager.updateViewLayout(this, layoutParams);
				break;
			case MotionEvent.ACTION_UP:
				iconView.setImageResource(SdkHelper.getResourceId(this.context, iconName, "drawable"));
				handler.postDelayed(hideRunnable, 6000);
				// Movement is measured from the down point to the last move. If either axis
				// exceeds the touch slop the gesture is a drag; otherwise it counts as a tap.
				if (Math.abs(startX - rawX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
						|| Math.abs(startY - rawY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					dragging = true;
					Point point = new Point();
					windowManager.getDefaultDisplay().getSize(point);
					int screenXLength = point.x;
					int screenYLength = point.y;
					int floatXCenter = layoutParams.x + getWidth() / 2;
					int edgeMargin = (int) (0 * getContext().getResources().getDisplayMetrics().density);
					int dx;
					int dy;
					// Example: with a screen width of 1080, a view width of 100 and x at 700, the
					// centre is 750, which is past 540, so dx = 380 toward the right edge.
					if (floatXCenter <= this.getWidth() / 2) {
						dx = -layoutParams.x;
					} else if (floatXCenter <= screenXLength / 2) {
						dx = -layoutParams.x;
					} else if (floatXCenter >= screenXLength - this.getWidth() / 2) {
						dx = screenXLength - layoutParams.x;
					} else {
						dx = screenXLength - layoutParams.x;
					}
					// dy pulls the view back inside the screen only when it sits past the top or
					// bottom; otherwise its height on screen is kept.
					if (layoutParams.y < edgeMargin) {
						dy = -layoutParams.y;
					} else if (layoutParams.y + getHeight() + edgeMargin >= screenYLength) {
						dy = screenYLength - edgeMargin - layoutParams.y - getHeight();
					} else {
						dy = 0;
					}
					int duration = 0;
					// The duration scales with the larger move: 380 px on a 1080 px screen gives
					// 380 / 1080 * 600 = 211 ms. A negative delta gives a negative value, which
					// abs removes.
					if (Math.abs(dx) > Math.abs(dy)) {
						duration = (int) ((float) dx / screenXLength * 600f);
					} else {
						duration = (int) ((float) dy / screenYLength * 900f);
					}
					post(new FlingRunnable(Math.abs(duration), dx, dy, System.currentTimeMillis(), screenXLength,
							screenYLength));
				} else {
					YueShengSdk.getInstance().showUserCenter();
				}
				break;
			}
		}
		return true;
	}

	// Animates the view toward the screen edge, then snaps it to the nearer side
	public class FlingRunnable implements Runnable {
		public int duration;
		public int startX, startY;
		public long startTime;
		public int deltaX, deltaY;
		public int screenXLength;
		public Interpolator interpolator;

		/**
		 * The window position at construction is the start point; deltaX and deltaY are offsets
		 * from it, not target positions.
		 */
		public FlingRunnable(int duration, int deltaX, int deltaY, long startTime, int screenXLength,
				int screenYLength) {
			this.duration = duration;
			this.startTime = startTime;
			interpolator = new AccelerateDecelerateInterpolator();
			this.deltaX = deltaX;
			this.deltaY = deltaY;
			startX = getWindowParams(FloatView.this).x;
			startY = getWindowParams(FloatView.this).y;
			this.screenXLength = screenXLength;
		}

		@Override
		public void run() {
			// Once the duration has passed, x snaps to 0 or screenXLength depending on the
			// midpoint and dragging is cleared. A zero duration snaps on the first run.
			if (System.currentTimeMillis() >= startTime + duration) {
				dragging = false;
				if (layoutParams.x <= (screenXLength / 2)) {
					layoutParams.x = 0;
				} else {
					layoutParams.x = screenXLength;
				}
				windowManager.updateViewLayout(FloatView.this, layoutParams);
			} else {
				// Progress is elapsed time over duration, eased by the accelerate-decelerate
				// curve, so at half the duration the view is half way.
				float step = interpolator.getInterpolation(((float) (System.currentTimeMillis() - startTime))
						/ (float) duration);
				int dx = (int) (deltaX * step);
				int dy = (int) (deltaY * step);
				layoutParams.x = startX + dx;
				layoutParams.y = startY + dy;
				// A new frame is posted every 16 ms only while showing is true; once it is false
				// the chain stops and dragging is cleared, so touches work when it shows again.
				if (showing) {
					windowManager.updateViewLayout(FloatView.this, layoutParams);
					postDelayed(this, 16);
				} else {
					dragging = false;
				}
			}
		}
	}

	public Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			// Hands the hide to the handler, so it runs through handleMessage.
			handler.sendEmptyMessage(0);
		}
	};

	public void setIsShowing(boolean showing) {
		this.showing = showing;
	}

	/**
	 * Must be called before any touch or hide, since both read layoutParams; it also schedules the
	 * first hide six seconds later.
	 */
	public void setParams(WindowManager.LayoutParams params) {
		layoutParams = params;
		handler.postDelayed(hideRunnable, 6000);
	}
}
