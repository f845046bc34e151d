/*
 * Shows three flash-mode buttons (auto, on, off) in a row over a white background strip and lets
 * the user pick one. Tapping while all three show collapses the widget to the tapped button and
 * shrinks the strip; tapping again re-expands it. The chosen FlashType is held in type, reported
 * through OnFlashChangedLisitener when it changes, and saved and restored with SharedPreferences
 * by savePref and initPref. setOrientation turns the row and the strip between horizontal and
 * vertical, and click follows the width or the height path to match. An animated path, driven by
 * TranslateAnimation callbacks and the Ani thread, runs only when notAnimation is false.
 */
package mineRio.Android.GPhotoPaid.Layouts;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import mineRio.Android.GPhotoPaid.R;
import mineRio.Android.GPhotoPaid.Views.RotateImageView;

public class ImageMove extends RelativeLayout {
	public RotateImageView btn00;
	public RotateImageView btn01;
	public RotateImageView btn02;
	/**
	 * clickId is the button picked for the current collapse. type is the selection last reported
	 * to the listener and the value savePref writes; it is null until initPref or a first
	 * selection sets it.
	 */
	private FlashType clickId, type;
	/**
	 * Keeps the Ani thread looping; once false, the thread leaves its loop the next time it is
	 * woken.
	 */
	public boolean flag = true;
	private OnFlashChangedLisitener mListener;
	/**
	 * Button clicks pass this as click's notAnimation argument. While it is true, clicks take the
	 * non-animated path and the constructor creates no Ani.
	 */
	private boolean notAnimation = true;

	private View viewLine01;
	private View viewLine02;
	private LinearLayout viewLines;
	private RelativeLayout relative = this;

	public static final int PADDING = 10;

	private static final int SIZE = 35;

	private int locationbmp01, locationbmp02;

	private static final int ANIM_DURATION = 150;

	private Animation btn00_Ex, btn01_Ex, btn02_Ex, btn00_Cl, btn01_Cl,
			btn02_Cl;
	private Animation btn00_Ex_, btn01_Ex_, btn02_Ex_, btn00_Cl_, btn01_Cl_,
			btn02_Cl_;

	public LinearLayout linear;
	private static final String PREF_KEY = "flash_param_image_move";
	private LinearLayout linearBack;
	/**
	 * True while all three buttons show; each call to click flips it.
	 */
	private boolean expand = true;
	private Ani ani;
	/**
	 * Shared id so linearBack can be aligned with ALIGN_TOP to the button row.
	 */
	private int linearId = 123;
	private Context context;
	private int lineWidth = 1;
	private final int lineHeight = 25;
	private boolean hasInit = false;
	private int horizental = LinearLayout.HORIZONTAL;
	private final int FRESH = 0;

	/**
	 * Runs requestLayout on the thread that created this view, so the size steps made by the Ani
	 * thread are laid out there and not on the Ani thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FRESH:
				relative.requestLayout();
				break;
			default:
				break;
			}
		};
	};

	public enum FlashType {
		on, off, auto
	}

	private static final int PADDING_DIV = 0 / 2;

	public ImageMove(Context pContext, int res00, int res01, int res02) {
		super(pContext);
		this.context = pContext;
		setLayoutParams(getRelativeLayout());
		linear = new LinearLayout(pContext);
		linear.setPadding(PADDING, 0, PADDING, 0);
		linear.setId(linearId);
		btn00 = new RotateImageView(pContext);
		btn00.setImageResource(res00);
		// Each tag is the FlashType the button selects. Clicks and animation callbacks compare
		// tags by identity with clickId and type.
		btn00.setTag(FlashType.auto);
		btn01 = new RotateImageView(pContext);
		btn01.setImageResource(res01);
		btn01.setTag(FlashType.on);
		btn02 = new RotateImageView(pContext);
		btn02.setImageResource(res02);
		btn02.setTag(FlashType.off);
		linear.addView(btn00, obainSize(true));
		linear.addView(btn01, obainSize(true));
		linear.addView(btn02, obainSize(true));
		// SIZE + 10 = 45 and 45 + SIZE = 80. Both must be set before setAni builds the slide
		// distances from them.
		locationbmp01 = SIZE + 10;
		locationbmp02 = locationbmp01 + SIZE;
		btn00.setOnClickListener(new MyOnClickListener((FlashType) btn00
				.getTag()));
		btn01.setOnClickListener(new MyOnClickListener((FlashType) btn01
				.getTag()));
		btn02.setOnClickListener(new MyOnClickListener((FlashType) btn02
				.getTag()));
		setAni();
		hasInit = true;
		// swaps width and height instead of changing the orientation
		linearBack = new LinearLayout(context) {
			public void setOrientation(int x) {
				int temp = linearBack.getLayoutParams().width;
				linearBack.getLayoutParams().width = linearBack
						.getLayoutParams().height;
				linearBack.getLayoutParams().height = temp;
			};
		};
		linearBack.setBackgroundResource(R.drawable.bg_white);
		// 125 × 35 covers the expanded row: 10 padding + three 35 px buttons + 10 padding.
		LayoutParams params = new LayoutParams(125, SIZE);
		params.addRule(ALIGN_TOP, linearId);
		linearBack.setLayoutParams(params);
		// ani serves only the animated path; click checks it for null before use.
		if (!notAnimation)
			ani = new Ani();
		// linearBack is added first so the button row draws over it.
		addView(linearBack);
		addView(linear);
	}

	private void addLines() {
		viewLine01 = new View(context);
		viewLine02 = new View(context);
		viewLine01.setBackgroundColor(Color.LTGRAY);
		viewLine02.setBackgroundColor(Color.LTGRAY);
		viewLines = new LinearLayout(context) {
			@Override
			public void setOrientation(int orientation) {
				super.setOrientation(orientation);
				int temp = viewLine01.getLayoutParams().width;
				viewLine01.getLayoutParams().width = viewLine01.getLayoutParams().height;
				viewLine02.getLayoutParams().width = viewLine01.getLayoutParams().height;
				viewLine01.getLayoutParams().height = temp;
				viewLine02.getLayoutParams().height = temp;
				if (orientation == HORIZONTAL)
					((LinearLayout.LayoutParams) viewLine01.getLayoutParams())
							.setMargins(locationbmp01, 0, 35, 0);
				else
					((LinearLayout.LayoutParams) viewLine01.getLayoutParams())
							.setMargins(0, locationbmp01, 0, 35);

				RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) viewLines.getLayoutParams();
				int temp02 = rllp.width;
				rllp.width = rllp.height;
				rllp.height = temp02;
			}
		};
		LayoutParams paramslines = new LayoutParams(125, SIZE);
		paramslines.addRule(ALIGN_TOP, linearId);
		LinearLayout.LayoutParams paramsline01 = new LinearLayout.LayoutParams(lineWidth, lineHeight);
		paramsline01.setMargins(locationbmp01, 0, 35, 0);
		paramsline01.gravity = Gravity.CENTER;
		viewLine01.setLayoutParams(paramsline01);
		LinearLayout.LayoutParams paramsline02 = new LinearLayout.LayoutParams(lineWidth, lineHeight);
		paramsline02.gravity = Gravity.CENTER;
		viewLine02.setLayoutParams(paramsline02);
		viewLines.addView(viewLine01);
		viewLines.addView(viewLine02);
		viewLines.setLayoutParams(paramslines);
		addView(viewLines);
	}

	/**
	 * Collapses to type from the expanded state without animation. The listener is not called when
	 * type already equals the argument. If the widget is already collapsed, the call re-expands it
	 * instead.
	 */
	public void initial(FlashType type) {
		click(type, true);
	}

	/**
	 * Both orientations give a 35 × 35 square centred in its cell.
	 */
	private LinearLayout.LayoutParams obainSize(boolean ishorizontal) {
		LinearLayout.LayoutParams params;
		if (ishorizontal)
			params = new LinearLayout.LayoutParams(SIZE, SIZE);
		else
			params = new LinearLayout.LayoutParams(SIZE, SIZE);
		params.gravity = Gravity.CENTER;
		return params;
	}

	/**
	 * Builds twelve animations. The _Ex set slides the buttons toward the start of the row when
	 * collapsing, and the _Cl set slides them back when expanding. Names without a trailing
	 * underscore move along x, those with one along y. btn00 travels 0 px, btn01 45 px and btn02
	 * 80 px.
	 */
	private void setAni() {
		btn00_Ex = startAni(btn00, 0, 0, true, true);
		btn00_Cl = startAni(btn00, 0, 0, false, true);
		btn01_Ex = startAni(btn01, 0, -locationbmp01, true, true);
		btn01_Cl = startAni(btn01, -locationbmp01, 0, false, true);
		btn02_Ex = startAni(btn02, 0, -locationbmp02, true, true);
		btn02_Cl = startAni(btn02, -locationbmp02, 0, false, true);
		btn00_Ex_ = startAni(btn00, 0, 0, true, false);
		btn00_Cl_ = startAni(btn00, 0, 0, false, false);
		btn01_Ex_ = startAni(btn01, 0, -locationbmp01, true, false);
		btn01_Cl_ = startAni(btn01, -locationbmp01, 0, false, false);
		btn02_Ex_ = startAni(btn02, 0, -locationbmp02, true, false);
		btn02_Cl_ = startAni(btn02, -locationbmp02, 0, false, false);
	}

	public void setOnFlashChangeListener(OnFlashChangedLisitener listener) {
		mListener = listener;
	}

	class MyOnClickListener implements OnClickListener {
		private FlashType viewId;

		MyOnClickListener(FlashType identify) {
			viewId = identify;
		}

		public void onClick(View v) {
			click(viewId, notAnimation);
		}
	}

	public interface OnFlashChangedLisitener {
		public void onFlashChanged(FlashType type);
	}

	// 动画
	private Animation startAni(final View view, int from, int to,
			final boolean expand, boolean ishorizental) {
		// Builds a 150 ms linear slide from from to to, along x when ishorizental and along y
		// otherwise. expand marks the collapse animations. Their start callback records the tapped
		// button's tag as type and reports it, and their end callback hides every animated button
		// except the tapped one. Each view ignores taps while its own animation runs.
		Animation anim_TraslateBack;
		if (ishorizental)
			anim_TraslateBack = new TranslateAnimation(from, to, 0, 0);// 0表示屏幕的原始位置;from
		// 表示从哪里进来;正值表示向下或者向右移动;
		else
			anim_TraslateBack = new TranslateAnimation(0, 0, from, to);
		anim_TraslateBack.setDuration(ANIM_DURATION);
		anim_TraslateBack.setInterpolator(new LinearInterpolator());
		anim_TraslateBack.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				view.setClickable(false);
				if (expand) {
					if (view.getTag() == clickId) {
						type = clickId;
						if (mListener != null)
							mListener.onFlashChanged(type);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setClickable(true);
				if (expand) {
					view.setVisibility(View.GONE);
					if (view.getTag() == clickId)
						view.setVisibility(View.VISIBLE);
				} else {
					if (view.getTag() == type) {
					}
				}
			}
		});
		return anim_TraslateBack;
	}

	/**
	 * Changes the width when the row is horizontal and the height when it is vertical, then either
	 * animates or resizes at once. Either way, a call while expanded collapses to viewId, and a
	 * call while collapsed shows all three buttons, whatever viewId is.
	 */
	private void click(FlashType viewId, boolean notAnimation) {
		if (horizental == LinearLayout.HORIZONTAL) {// 为水平方向；
			if (!notAnimation) {
				// Starts or wakes Ani to step the strip size. It gets expand before expand is
				// flipped below, so the strip shrinks on collapse and grows on expand.
				if (ani != null)
					ani.mNotify(expand, true);
				if (expand) {
					// clickId must be set before the animations start, since their start and end
					// callbacks compare each button's tag with it.
					clickId = viewId;
					btn00.startAnimation(btn00_Ex);
					btn01.startAnimation(btn01_Ex);
					btn02.startAnimation(btn02_Ex);
					btn00.setVisibility(View.INVISIBLE);
					btn01.setVisibility(View.INVISIBLE);
					btn02.setVisibility(View.INVISIBLE);
					expand = false;
				} else {
					btn00.startAnimation(btn00_Cl);
					btn01.startAnimation(btn01_Cl);
					btn02.startAnimation(btn02_Cl);
					btn00.setVisibility(View.VISIBLE);
					btn01.setVisibility(View.VISIBLE);
					btn02.setVisibility(View.VISIBLE);
					expand = true;
				}
			} else {// 不需要动画；
				if (expand) {
					clickId = viewId;
					// 125 - 70 = 55 leaves the strip wide enough for one button and its padding:
					// 10 + 35 + 10.
					linearBack.getLayoutParams().width = linearBack
							.getLayoutParams().width
							- 70;
					// Hides by tag rather than by position, so the button left showing is the one
					// whose tag is viewId.
					for (int i = 0; i < linear.getChildCount(); i++)
						if (linear.getChildAt(i).getTag() != viewId)
							linear.getChildAt(i).setVisibility(View.GONE);
					expand = false;
					// Without the animation callbacks of startAni, a new type is recorded and
					// reported here; initial() passes the type already held, so it reports nothing.
					if (type != viewId) {
						type = viewId;
						if (mListener != null)
							mListener.onFlashChanged(type);
					}
					return;
				} else {
					// Adds back the 70 px taken on collapse, e.g. 55 back to 125.
					linearBack.getLayoutParams().width = linearBack
							.getLayoutParams().width
							+ 70;
					btn00.setVisibility(View.VISIBLE);
					btn01.setVisibility(View.VISIBLE);
					btn02.setVisibility(View.VISIBLE);
					expand = true;
				}
			}
		} else {// 垂直方向；
			if (!notAnimation) {
				if (ani != null)
					ani.mNotify(expand, false);
				if (expand) {
					clickId = viewId;
					btn00.startAnimation(btn00_Ex_);
					btn01.startAnimation(btn01_Ex_);
					btn02.startAnimation(btn02_Ex_);
					btn00.setVisibility(View.INVISIBLE);
					btn01.setVisibility(View.INVISIBLE);
					btn02.setVisibility(View.INVISIBLE);
					expand = false;
				} else {
					btn00.startAnimation(btn00_Cl_);
					btn01.startAnimation(btn01_Cl_);
					btn02.startAnimation(btn02_Cl_);
					btn00.setVisibility(View.VISIBLE);
					btn01.setVisibility(View.VISIBLE);
					btn02.setVisibility(View.VISIBLE);
					expand = true;
				}
			} else {// 不需要动画；
				if (expand) {
					clickId = viewId;
					// Same 70 px step as the horizontal case, taken from the height because
					// setOrientation swapped the strip to 35 × 125.
					linearBack.getLayoutParams().height -= 70;
					for (int i = 0; i < linear.getChildCount(); i++)
						if (linear.getChildAt(i).getTag() != viewId)
							linear.getChildAt(i).setVisibility(View.GONE);
					expand = false;
					if (type != viewId) {
						type = viewId;
						if (mListener != null)
							mListener.onFlashChanged(type);
					}
					return;
				} else {
					linearBack.getLayoutParams().height = linearBack
							.getLayoutParams().height
							+ 70;
					btn00.setVisibility(View.VISIBLE);
					btn01.setVisibility(View.VISIBLE);
					btn02.setVisibility(View.VISIBLE);
					expand = true;
				}
			}
		}
	}

	/**
	 * Acts only on a real change after construction. The buttons keep their 35 px square and the
	 * 10 px padding moves to top and bottom, or back. linearBack's override swaps its width and
	 * height, e.g. 125 × 35 becomes 35 × 125, or 55 × 35 becomes 35 × 55 while collapsed.
	 */
	public void setOrientation(int orientation) {
		if (horizental != orientation && hasInit) {
			if (orientation == LinearLayout.VERTICAL) {
				btn00.setLayoutParams(obainSize(false));
				btn01.setLayoutParams(obainSize(false));
				btn02.setLayoutParams(obainSize(false));
				linear.setPadding(0, PADDING, 0, PADDING);
			} else {
				btn00.setLayoutParams(obainSize(true));
				btn01.setLayoutParams(obainSize(true));
				btn02.setLayoutParams(obainSize(true));
				linear.setPadding(PADDING, 0, PADDING, 0);
			}
			horizental = orientation;
			linear.setOrientation(orientation);
			linearBack.setOrientation(orientation);
			linear.requestLayout();
		}
	}

	/**
	 * The widget wraps its content and sits 35 px from the left and 20 px from the top of its
	 * parent.
	 */
	private RelativeLayout.LayoutParams getRelativeLayout() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 35;
		lp.topMargin = 20;
		return lp;
	}

	/**
	 * Background thread that steps the strip's width (isLand) or height by 70 px over
	 * ANIM_DURATION: five steps of 14 px, 30 ms apart, posting FRESH after each. It then waits on
	 * linearBack until mNotify wakes it for the next run.
	 */
	class Ani extends Thread {
		private boolean expand;
		private boolean isLand;

		/**
		 * Sets the direction fields first so the woken loop reads the new values. It then starts
		 * the thread on first use, or wakes it from its wait on linearBack.
		 */
		private void mNotify(boolean ep, boolean isLand) {
			expand = ep;
			this.isLand = isLand;
			if (isAlive()) {
				synchronized (linearBack) {
					linearBack.notifyAll();
				}
			} else
				start();
		}

		@Override
		public void run() {
			while (flag) {
				int zhen = 5;
				long duration = ANIM_DURATION / zhen;
				int each = 70 / zhen;
				// The step is negative on expand, so width -= each grows the strip.
				if (!expand)
					each = -each;
				for (int i = 0; i < zhen; i++) {
					if (isLand) {
						linearBack.getLayoutParams().width -= each;
					} else
						linearBack.getLayoutParams().height -= each;
					Message m = new Message();
					m.what = FRESH;
					handler.sendMessage(m);
					try {
						Thread.sleep(duration);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				synchronized (linearBack) {
					try {
						linearBack.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			super.run();
		}
	}

	/**
	 * Reads the saved FlashType name, defaulting to auto. An unknown or null name makes valueOf
	 * throw, and the catch falls back to auto. initial then collapses the row to that type without
	 * reporting it.
	 */
	public void initPref(SharedPreferences pref) {
		try {
			type = FlashType.valueOf(pref
					.getString(PREF_KEY, FlashType.auto.toString()));
		} catch (Exception e) {
			e.printStackTrace();
			type = FlashType.auto;
		}
		initial(type);
	}

	public void savePref(SharedPreferences pref) {
		// Writes type's name under PREF_KEY, the form initPref parses back. type starts null, so
		// it must be set first. commit writes synchronously.
		pref.edit().putString(PREF_KEY, type.toString()).commit();
	}
}
