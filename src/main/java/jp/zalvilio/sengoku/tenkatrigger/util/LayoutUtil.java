/*
 * Static helpers that size and place views in scaled units, and that strip listeners, drawables,
 * animations and tags from views. setLayoutParams multiplies sizes and margins by
 * DeviceManager.getDisplayScale and edits the view's existing LayoutParams in place; the array
 * form looks up each view by id under a parent. cleanupView and cleanupViewArrow walk a view tree
 * from the top down, and the recycle helpers free bitmaps behind drawables.
 */
package jp.zalvilio.sengoku.tenkatrigger.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;

public final class LayoutUtil {
	private final static String TAG = "LayoutUtil";
	private static final boolean IS_LOG = false;
	
	/**
	 * Sets raw pixel values with no scaling; any exception, such as one from a view with no
	 * LayoutParams yet, is printed and ignored.
	 */
	public static final void setLayoutParam(View v, int width, int height) {
		try {
			ViewGroup.LayoutParams params = v.getLayoutParams();
			params.width = width;
			params.height = height;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Positive sizes are scaled, while zero and negative values such as MATCH_PARENT (-1) and
	 * WRAP_CONTENT (-2) pass through. Width is truncated and height is rounded: with scale 1.5,
	 * width 101 gives 151 and height 101 gives 152.
	 */
	public static void setLayoutParams(View view, int width, int hight, int left, int top, int right, int bottom, LayoutRule[] rules) {
		float scale = DeviceManager.getDisplayScale();
		int w;
		int h;
		 if (width > 0) {
			 w = (int)(width * scale);
		 } else {
			 w = width;
		 }
		 if( hight > 0) {
			 h = Math.round(hight * scale);
		} else {
			 h = hight;
		}
		// The params object is changed in place and not passed back through setLayoutParams;
		// nothing here catches the exception a view without params would cause.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = w;
		params.height = h;
		// Rules are added only for RelativeLayout params and are ignored for any other params
		// type.
		if( rules != null && params instanceof RelativeLayout.LayoutParams){
			RelativeLayout.LayoutParams r_params = (RelativeLayout.LayoutParams)params;
			for( LayoutRule rule : rules ){
				// Anchor 0 adds a verb-only rule; any other anchor is passed as the rule's subject
				// id.
				if (rule.anchor == LayoutRule.NO_ANCHOR) {
					r_params.addRule(rule.varb);
				} else {
					r_params.addRule(rule.varb, rule.anchor);
				}
			}
		}
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams m_params = (ViewGroup.MarginLayoutParams)params;
			// A margin of 0 leaves the existing margin as it is; each nonzero margin is scaled,
			// rounded and written.
			if (left != 0) {
				int l = Math.round(left * scale);
				m_params.leftMargin = l;
			}
			if (top != 0) {
				int t = Math.round(top * scale);
				m_params.topMargin = t;
			}
			if (right != 0){
				int r = Math.round(right * scale);
				m_params.rightMargin = r;
			}
			if (bottom != 0) {
				int b = Math.round(bottom * scale);
				m_params.bottomMargin = b;
			}
		}
	}

	/**
	 * Immutable row of a layout table: a view id with its unscaled size and margins, applied by
	 * setLayoutParams(View, LayoutParam[]).
	 */
	public static class LayoutParam {
		private final int viewId;
		private final int width;
		private final int height;
		private final int left;
		private final int top;
		private final int right;
		private final int bottom;
		
		public LayoutParam(int view_id, int width, int height, int left,
				int top, int right, int bottom) {
			this.viewId = view_id;
			this.width = width;
			this.height = height;
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		/**
		 * @return viewId
		 */
		public int getViewId() {
			return viewId;
		}

		/**
		 * @return width
		 */
		public int getWidth() {
			return width;
		}

		/**
		 * @return height
		 */
		public int getHeight() {
			return height;
		}

		/**
		 * @return left
		 */
		public int getLeft() {
			return left;
		}

		/**
		 * @return top
		 */
		public int getTop() {
			return top;
		}

		/**
		 * @return right
		 */
		public int getRight() {
			return right;
		}

		/**
		 * @return bottom
		 */
		public int getBottom() {
			return bottom;
		}
	}
	
	/**
	 * Does nothing for a null parent. Otherwise TBL must be non-null and every id must resolve
	 * under parent, because a missing view makes setLayoutParams throw. No rules are added.
	 */
	public static void setLayoutParams(View parent, LayoutParam[] TBL) {
		if (parent != null) {
			for( LayoutParam param : TBL){
				View v = parent.findViewById(param.getViewId());
				LayoutUtil.setLayoutParams(v, param.getWidth(), param.getHeight(), param.getLeft(), param.getTop(), param.getRight(), param.getBottom(), null);
			}			
		}
	}
	
	/**
	 * Clears ImageViews at every depth and leaves other views untouched; the drawable callback is
	 * detached before the image is removed.
	 */
	public static void cleanupViewArrow(View view) {
		if (view instanceof ImageView) {
			ImageView v = (ImageView) view;
			if (v.getDrawable() != null) {
				v.getDrawable().setCallback(null);
			}
			v.setImageBitmap(null);
			v.setImageDrawable(null);
			v.setOnClickListener(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			int size = vg.getChildCount();
			for (int i = 0; i < size; i++) {
				cleanupViewArrow(vg.getChildAt(i));
			}
		}
	}
	

	public static void cleanupView(View view) {
		if (view != null) {
			// Only the first matching branch runs, so a ListView has its list listeners and
			// adapter cleared but keeps its click listener.
			if (view instanceof VideoView) {
				VideoView v = (VideoView) view;
				v.setOnCompletionListener(null);
				v.setOnPreparedListener(null);
			} else if (view instanceof ImageView) {
				ImageView v = (ImageView) view;
				if (v.getDrawable() != null) {
					v.getDrawable().setCallback(null);
				}
				v.setImageBitmap(null);
				v.setImageDrawable(null);
				v.setOnClickListener(null);
			} else if (view instanceof AbsListView) {
				AbsListView v = (AbsListView) view;
				v.setOnItemClickListener(null);
				v.setOnItemLongClickListener(null);
				v.setOnScrollListener(null);
				if (v instanceof ListView) {
					ListView lv = (ListView) v;
					lv.setAdapter(null);
				}
			} else {
				view.setOnClickListener(null);
			}

			// These steps run for every view, after the type-specific branch.
			view.setVisibility(View.GONE);
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			view.setBackgroundDrawable(null);
			view.setBackgroundResource(0);

			view.setOnTouchListener(null);
			view.setOnKeyListener(null);

			view.setOnKeyListener(null);
			view.setOnLongClickListener(null);

			// The listener is cleared before cancel, so any end callback that cancel fires does
			// not reach it.
			Animation anm = view.getAnimation();
			if (anm != null) {
				anm.setAnimationListener(null);
				anm.cancel();
				view.setAnimation(null);
			}
			view.clearAnimation();

			view.setTag(null);

			// Children are cleaned after their parent, recursively.
			if (view instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) view;
				int size = vg.getChildCount();
				for (int i = 0; i < size; i++) {
					cleanupView(vg.getChildAt(i));
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	public static void recycleDrawableImageView(ImageView v) {
		Drawable d = v.getDrawable();
		if (d != null) {
			recycleBitmapDrawable(v, d);
			d.setCallback(null);
			v.setImageBitmap(null);
			v.setImageDrawable(null);
			v.setOnClickListener(null);
		}
	}

	@SuppressWarnings("deprecation")
	public static void recycleBackground(View v) {
		Drawable d = v.getBackground();
		if (d != null) {
			recycleBitmapDrawable(v, d);
			d.setCallback(null);
			v.setBackgroundDrawable(null);
		}
	}

	/**
	 * Recycles only mutable bitmaps that are not yet recycled. BitmapFactory returns immutable
	 * bitmaps unless inMutable is set, so bitmaps from ImageCache are skipped.
	 */
	private static void recycleBitmapDrawable(View v, Drawable d) {
		if (d instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) d;
			Bitmap bmp = bd.getBitmap();
			if (bmp != null) {
				if (!bmp.isRecycled() && bmp.isMutable()) {
					bmp.recycle();
				}
			}
		}
	}

	public static void recycleBitmap(Bitmap bmp) {
		if (bmp != null) {
			if (!bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}

	/**
	 * The listener is cleared before cancel for the same reason as in cleanupView; reset then
	 * returns the animation to its start state.
	 */
	public static void cleanupAnimation(Animation anm) {
		if (anm != null) {
			anm.setAnimationListener(null);
			anm.cancel();
			anm.reset();
		}
	}

	/**
	 * Drawables other than GradientDrawable are ignored; stroke is a width in pixels.
	 */
	public final static void setDrawableShapeStroke(Drawable d, int stroke,
			int color) {
		if (d != null && d instanceof GradientDrawable) {
			GradientDrawable gd = (GradientDrawable) d;
			gd.setStroke(stroke, color);
		}
	}

}
