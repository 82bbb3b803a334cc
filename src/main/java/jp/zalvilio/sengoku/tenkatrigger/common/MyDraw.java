/*
 * Draws bitmaps, text, rectangles and drawables onto an Android Canvas and places each one by a
 * pivot encoded in an int flag: bits 0x00f0 pick the horizontal pivot, bits 0x000f the vertical
 * one, 0x0100 asks for pixel sizes and 0x0400 skips the display scale. Every drawing call goes
 * through two reusable Paint objects, one for icons and one for text and fills, so their color,
 * alpha, text size and color filter carry over from one call to the next. Text wrapping is done
 * once in commonWrappingText and feeds a callback, which either collects lines, draws them or only
 * counts them. The color-matrix methods put one shared filter on both paints until it is reset.
 */
package jp.zalvilio.sengoku.tenkatrigger.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class MyDraw implements IDrawer {
	
	private static final String TAG = MyDraw.class.getSimpleName();
	private static final boolean IS_LOG              = false;
	
	protected static final float HALF_SCALE = 0.5f;
	/**
	 * Reused by every drawIcon call and rebuilt from scratch each time, so no transform leaks
	 * between calls.
	 */
	protected final Matrix mMatrix;
	/**
	 * Used for text and for rectangle fills; its size, color and alpha are overwritten by each
	 * call that uses it.
	 */
	protected final Paint  mPaint;
	protected final Paint  mIconPaint;
	
	/**
	 * One static rectangle reused by drawRoundRect so that no RectF is allocated on each call.
	 */
	private static final RectF sRectF = new RectF();
	
	// ワードラップ用の定数
	private static final int DEFAULT_LIMIT_LEN = 65536;
	
	// 半角表示判定
	public static final boolean isHalfCharacter(char c) {
		// 32(0x20)=' ' 〜 126(0x7e)='~' までが可視半角文字
		// 他に半角カナである　１６進数FF61(65377)〜FF9F(65439) は「｡」〜「ﾟ」である
		return (' ' <= c && c <= '~') || (0xff61 <= c && c <= 0xff9f);
	}
	
	
	/**
	 * A bold typeface made once and set on the text paint by the constructor.
	 */
	private static final Typeface DEFAULT_TYPEFACE = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
	public static void setTextDefaultTypeface(Paint paint) {
		paint.setTypeface(DEFAULT_TYPEFACE);
	}
	
	// 表示倍率の変更機能を実装
	protected float mDisplayScale;
	
	@Override
	public void setDisplayScale(float display_scale) {
		mDisplayScale = display_scale;
	}
	public float getDisplayScale() {
		return mDisplayScale;
	}
	
	
	/**
	 * The display scale is read from DeviceManager here and can later be replaced through
	 * setDisplayScale.
	 */
	public MyDraw() {
		super();
		mMatrix = new Matrix();
		mPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
		setTextDefaultTypeface(mPaint);
		
		mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		
		mDisplayScale = 1.0f;
		mCm_bright = new ColorMatrix();
		mCm        = new ColorMatrix();
		mDisplayScale = DeviceManager.getDisplayScale();
		shadow_ox = 0.0f;
		shadow_oy = 0.0f;
		isEnableTextShadow = false;
	}
	
	
	public void drawClear(Canvas c) {
		// キャンバスをクリアせずに、全面を透過する
		c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	}
	
	
	/**
	 * Same size on both axes, so the bitmap keeps its proportions unless the flag asks for a fit.
	 */
	@Override
	public void drawIcon(Canvas c, Bitmap bmp, int flag, float x, float y, float sx, float sy) {
		drawIcon(c, bmp, flag, x, y, sx, sy, 0, 255);
	}
	// 透過度を指定できる drawIcon
	public void drawIcon(Canvas c, Bitmap bmp, int flag, float x, float y, float sx, float sy, int alpha) {
		drawIcon(c, bmp, flag, x, y, sx, sy, 0, alpha);
	}
	/**
	 * Turns the flag bits into scale factors and a pivot point in bitmap pixels, then passes them
	 * to the pivot-based overload; a null bitmap draws nothing.
	 */
	public void drawIcon(Canvas c, Bitmap bmp, int flag, float x, float y, float sx, float sy, float degRotz, int alpha) {
		if (bmp != null) {
			final float w = (float) bmp.getWidth();
			final float h = (float) bmp.getHeight();
			
			// 0x0100: サイズをピクセル単位で指定
			if ((flag & 0x0100) > 0) {
				// Sizes given in pixels become scale factors here: a 64-pixel-wide bitmap with sx
				// 32 gets sx 0.5.
				sx /= w;
				sy /= h;
			}
			// 0x0200: 縦横比を保って収める
			if ((flag & 0x0200) > 0) {
				// Fits the bitmap inside the target box tx by ty and shrinks the looser axis: a
				// 100x50 bitmap in a 100x100 box has source aspect 2 against box aspect 1, so sy
				// becomes 100/2/50 = 1 and the bitmap is drawn 100x50.
				final float src_aspect = w / h;
				final float tx         = sx * w;
				final float ty         = sy * h;
				final float aspect     = tx / ty;
				
				if (src_aspect < aspect) {
					sx = ty * src_aspect / w;
				} else {
					sy = tx / src_aspect / h;
				}
			}
			
			// 0x0400: 表示倍率を適用しない
			if((flag & 0x0400) <= 0) {
				// This runs after the pixel conversion and the fit, so the display scale enlarges
				// the final size and leaves the aspect ratio alone.
				sx *= mDisplayScale;
				sy *= mDisplayScale;
			}
			
			// Both nibbles are used as indexes into PIVOT_RATE, so they must lie within that
			// table.
			final int   pivot_h = (flag & 0x00f0) >> 4;
			final int   pivot_v =  flag & 0x000f;
			
			final float cx      = w * PIVOT_RATE[pivot_h];
			final float cy      = h * PIVOT_RATE[pivot_v];
			
			drawIcon(c, bmp, cx, cy, x, y, sx, sy, degRotz, alpha);
		}
	}
	
	
	/**
	 * Gives the same horizontal pivot offset that drawIcon uses, so callers can compute where a
	 * drawn image will sit.
	 */
	public static float calcPivotOffsetX(int flag, float w) {
		final int   pivot_h = (flag & 0x00f0) >> 4;
		final float cx      = w * PIVOT_RATE[pivot_h];
		
		return cx;
	}
	
	public static float calcPivotOffsetY(int flag, float h) {
		final int   pivot_v = flag & 0x000f;
		final float cy      = h * PIVOT_RATE[pivot_v];
		
		return cy;
	}
	
	
	/**
	 * cx and cy are in unscaled bitmap pixels; the bitmap is drawn so that this point lands on (x,
	 * y). Recycled bitmaps are skipped.
	 */
	public void drawIcon(Canvas c, Bitmap bmp, float cx, float cy, float x, float y, float sx, float sy, float degRotz, int alpha) {
		if (bmp != null && !bmp.isRecycled()) {
			final float ox = cx * sx;
			final float oy = cy * sy;
			
			final Matrix m = mMatrix;
			// The order matters: scale first, then rotate about the scaled pivot, then translate
			// so the pivot lands on (x, y); translating first would rotate about the wrong point.
			m.setScale(sx, sy);
			m.postRotate(degRotz, ox, oy);
			m.postTranslate(x + (-ox), y + (-oy));
			
			// mIconPaint  は static 定数ではない
			mIconPaint.setAlpha(alpha);
			
			c.drawBitmap(bmp, m, mIconPaint);
		}
	}
	
	
	@Override
	public void drawIcon(Canvas c, Bitmap bmp, int flag, float x, float y, float scale) {
		drawIcon(c, bmp, flag, x, y, scale, scale);
	}
	
	
	/**
	 * One entry of a table of icons; w and h are passed on as drawIcon's sx and sy, so they are
	 * pixels when the flag holds 0x0100.
	 */
	public static final class DrawIconInfo {
		private final Bitmap ic;
		private final int    flag;
		private final float  x;
		private final float  y;
		private final float  w;
		private final float  h;
		
		/**
		 * @param flag PIVOT_POS
		 * @param w    1.0f == Bitmap.width
		 * @param h    1.0f == Bitmap.height
		 */
		public DrawIconInfo(Bitmap ic, int flag, float x, float y, float w, float h) {
			super();
			this.ic   = ic;
			this.flag = flag;
			this.x    = x;
			this.y    = y;
			this.w    = w;
			this.h    = h;
		}
		
		public Bitmap getIc() {
			return ic;
		}
		
		public int getFlag() {
			return flag;
		}
		
		public float getX() {
			return x;
		}
		
		public float getY() {
			return y;
		}
		
		public float getW() {
			return w;
		}
		
		public float getH() {
			return h;
		}
	};
	
	
	/**
	 * Entries whose bitmap is null are skipped, but the table itself and its entries must not be
	 * null.
	 */
	public void drawIconInfoTable(Canvas c, DrawIconInfo[] TBL) {
		for (DrawIconInfo info : TBL) {
			final Bitmap ic = info.getIc();
			if (ic != null) {
				final float x = info.getX();
				final float y = info.getY();
				final float w = info.getW();
				final float h = info.getH();
				drawIcon(c, ic, info.getFlag(), x, y, w, h);
			}
		}
	}
	
	@Override
	public Paint getIconPaint() {
		return mIconPaint;
	}
	
	@Override
	public Paint getTextPaint() {
		return mPaint;
	}
	
	@Override
	public void drawText(Canvas canvas, String msg, int flag,float x, float y, float size,int color, int alpha) {
		if (msg != null) {
			final int pivot_h = (flag & 0x00f0) >> 4;
			final int pivot_v =  flag & 0x000f;
			
			// The size is scaled only when 0x0100 is set and 0x0400 is not; in every other case it
			// is used as given.
			float f = size;
			// 0x0400: 表示倍率を適用しない
			// 0x0100 が指定されている時のみ表示倍率を適用する
			if ((flag & 0x0400) <= 0 && (flag & 0x0100) > 0) {
				f = size * mDisplayScale;
			}
			mPaint.setTextSize(f);
			
			mPaint.setColor(color);
			final float w   = mPaint.measureText(msg);
			final Paint.FontMetrics fm = mPaint.getFontMetrics();
			final float ascent  = fm.ascent;
			final float descent = fm.descent;
			
			// The horizontal pivot is a share of the measured text width, looked up in the same
			// PIVOT_RATE table that icons use.
			final float cx = w * PIVOT_RATE[pivot_h];
			final float cy;
			// Vertical pivot relative to the baseline: ascent is negative, so 1 puts the top of
			// the glyphs at y, 2 puts the bottom at y, 0 centers them, and any other value leaves
			// the baseline at y.
			switch (pivot_v) {
			case 0: cy = 0.5f * (ascent + descent); break;
			case 1: cy = ascent;                    break;
			case 2: cy = descent;                   break;
			default: cy = 0.0f;                     break;
			}
			drawText(canvas, msg, cx, cy, x, y, alpha);
		}
	}
	
	@Override
	public void drawText(Canvas canvas, String msg, int flag, float x, float y, float size,int color) {
		drawText(canvas, msg, flag, x, y, size,color, 255);
	}
	
	@Override
	public void drawText(Canvas canvas, String msg, float cx, float cy, float x, float y) {
		drawText(canvas, msg, cx, cy, x, y, 255);
	}
	@Override
	public void drawText(Canvas canvas, String msg, float cx, float cy, float x, float y, int alpha) {
		// Subtracting the pivot offset turns the pivot point into the baseline origin that
		// Canvas.drawText expects.
		final float dx = x - cx;
		final float dy = y - cy;
		
		mPaint.setAlpha(alpha);
		
		// The shadow is drawn first, in black with the same alpha, so the text covers it; the
		// paint's color is put back afterwards so the main text keeps the caller's color.
		if (isEnableTextShadow) {
			final float sdx = this.shadow_ox;
			final float sdy = this.shadow_oy;
			final int   col = mPaint.getColor();
			mPaint.setColor(Color.argb(alpha, 0, 0, 0));
			canvas.drawText(msg, dx + sdx, dy + sdy, mPaint);
			mPaint.setColor(col);
		}
		canvas.drawText(msg, dx, dy, mPaint);
	}
	
	
	/**
	 * Returns an empty list for null input; otherwise each wrapped line becomes one element, with
	 * an ellipsis at the end of the text if the default limit cuts it short.
	 */
	public static final ArrayList<String> splitWrappingText(String s, int line_len) {
		final ArrayList<String> str_list = new ArrayList<String>();
		
		if (s != null) {
			final StringBuilder sb = new StringBuilder();
			
			final class SplitWrappingTextCallback implements IWrappingTextCallback {
				@Override
				public void line_break() {
					str_list.add(sb.toString());
					sb.setLength(0);
				}
				
				@Override
				public void append_char(char chr) {
					sb.append(chr);
				}
			}
			
			// The callback closes over sb and str_list, so each line_break moves the collected
			// characters into the list and clears the builder.
			commonWrappingText(s, line_len, DEFAULT_LIMIT_LEN, new SplitWrappingTextCallback());
		}
		
		
		return str_list;
	}
	
	/**
	 * @param dist_y start_y からの"行送り" (プラスとマイナスで、上寄せか下寄せが決まる)
	 */
	public void drawWrappingText(final Canvas c, final String s, final int flag, final float x, float start_y, final float dist_y, final float size, final int line_len, final int color) {
		drawWrappingText(c, s, flag, x, start_y, dist_y, size, line_len, DEFAULT_LIMIT_LEN, color);
	}
	
	/**
	 * @param start_y 表示の最初の Y座標
	 * @param dist_y start_y からの"行送り" (プラスとマイナスで、上寄せか下寄せが決まる)
	 */
	public void drawWrappingText(final Canvas c, final String s, final int flag, final float x, float start_y, final float dist_y, final float size, final int line_len, final int limit_len, final int color) {
		if (s != null) {
			final StringBuilder sb = new StringBuilder();
			
			final class DrawWrappingTextCallback implements IWrappingTextCallback {
				/**
				 * The y of the next line to draw; it starts at start_y and grows by dist_y after
				 * each line, so a negative dist_y stacks the lines upward.
				 */
				float dy;
				
				DrawWrappingTextCallback(float dy) {
					this.dy = dy;
				}
				
				@Override
				public void line_break() {
					drawText(c, sb.toString(), flag, x, dy, size, color);
					sb.setLength(0);
					
					// Moved only after the line is drawn, so the first line appears exactly at
					// start_y.
					dy += dist_y;
				}
				
				@Override
				public void append_char(char chr) {
					sb.append(chr);
				}
			}
			
			commonWrappingText(s, line_len, limit_len, new DrawWrappingTextCallback(start_y));
		}
	}
	
	
	/**
	 * A callback that does nothing, shared by every call, for when only the line count is needed.
	 */
	private static final IWrappingTextCallback sICalcWrappingTextLines = new IWrappingTextCallback() {
		@Override
		public void line_break() {
		}
		
		@Override
		public void append_char(char chr) {
		}
	};
	
	public static int calcWrappingTextLines(String s, int h_len) {
		return commonWrappingText(s, h_len, DEFAULT_LIMIT_LEN, sICalcWrappingTextLines);
	}
	
	private interface IWrappingTextCallback {
		void line_break();
		void append_char(char chr);
	}
	
	/**
	 * Widths are counted in half-width units: a half-width character counts 1 and any other
	 * character counts 2, so line_len and limit_len are given in full-width characters and doubled
	 * here. The return value is the number of line_break calls made, and null input gives 0.
	 */
	public static int commonWrappingText(String s, int line_len, int limit_len, IWrappingTextCallback cb) {
		if (s != null) {
			final int H_LEN = line_len * 2;
			final int LIMIT_LEN = limit_len * 2;
			int total_cnt = 0;
			int line_cnt = 0;
			
			final int len = s.length();
			int str_len = 0;
			for (int i = 0; i < len; ++i) {
				final char chr =  s.charAt(i);
				
				// 一文字の文字長を求める
				int add_cnt;
				if (isHalfCharacter(chr)) {
					add_cnt = 1;
				} else {
					add_cnt = 2;
				}
				
				// 改行
				// 現在の文章長  +  加える文字長　＞　最大行長 か  '\n' の場合
				if (str_len + add_cnt > H_LEN || chr == '\n') {
					// A broken line is counted as full width toward the limit: with H_LEN 4,
					// breaking the first line sets total_cnt to 4 however short the line was.
					total_cnt = (line_cnt + 1) * H_LEN;
					
					// If the line just closed would go past the limit, an ellipsis is added to
					// that line and no more characters are read.
					if (total_cnt > LIMIT_LEN) {
						cb.append_char('…');	// おわり
						str_len += 2;
						break;
					}
					
					++line_cnt;
					cb.line_break();
					
					str_len = 0;
					
					// '\n' の時は文字を処理しない
					if (chr == '\n') {
						// A newline only ends the line and is never passed to the callback, so a
						// leading '\n' gives an empty first line.
						continue;
					}
				}
				
				// 文字長の加算を行い、上に当てはまらなければ、このまま文章に文字を加える。
				str_len   += add_cnt;
				total_cnt += add_cnt;
				
				// 次の文字をチェックする (無ければ '\0')
				char next_chr;
				if (i + 1 < len) {
					next_chr = s.charAt(i + 1);
				} else {
					next_chr = '\0';
				}
				
				// 次の文字が半角か全角か判断して文字長を決める ('\0' だったら0)
				int next_add_cnt;
				if (next_chr != '\0') {
					if (isHalfCharacter(next_chr)) {
						next_add_cnt = 1;
					} else {
						next_add_cnt = 2;
					}
				} else {
					next_add_cnt = 0;
				}
				
				// 　現在の文章長            +  次の文字( '\0' ならば 0 )を加える文字長
				// > LIMIT_LEN =  指定された最大文字長
				// && 次の文字が有れば、続きありとして打ち切る
				if (total_cnt + next_add_cnt > LIMIT_LEN && i + 1 < len) {
					// The ellipsis takes the place of the current character: with limit_len 2
					// (LIMIT_LEN 4) and "abcdef", 'a' to 'c' reach 3, then 'd' plus 'e' would make
					// 5, so the output is "abc…".
					cb.append_char('…');	// 続きあり
					break;
				}

				cb.append_char(chr);
			}
			
			// Flushes the last partial line, including one that ends with an ellipsis; for
			// line_len 2 and "abcde" this gives "abcd" and then "e", returning 2.
			if (str_len > 0) {
				++line_cnt;
				cb.line_break();
			}
			
			return line_cnt;
		} else {
			return 0;
		}
	}
	
	
	/**
	 * One segment of a text row drawn by drawDirectTextTbl; size and offsets are multiplied by the
	 * table's scale before use.
	 */
	public static class DrawTextInfo {
		String str;
		int flag;
		int size;
		int color;
		String str_minimum;
		int ofsx;
		int ofsy;
		
		public DrawTextInfo(String str, int flag, int size, int color, String str_minimum, int ox, int oy) {
			super();
			this.str = str;
			this.flag = flag;
			this.size = size;
			this.color = color;
			this.str_minimum = str_minimum;
			this.ofsx = ox;
			this.ofsy = oy;
		}
		
		public String getStr() {
			return str;
		}
		
		public int getFlag() {
			return flag;
		}
		
		public int getSize() {
			return size;
		}
		
		public int getColor() {
			return color;
		}
		
		/**
		 * 最小の表示幅を決める文字列 (null ならば最小幅なし)
		 */
		public String getStr_minimum() {
			return str_minimum;
		}
		
		public int getOfsx() {
			return ofsx;
		}
		public int getOfsy() {
			return ofsy;
		}
		
	}
	
	/**
	 * Uses the current display scale and lays out from right to left starting at rx.
	 */
	public final void drawTextTbl(Canvas c, float rx, float y, final DrawTextInfo[] DTI_TBL) {
		drawDirectTextTbl(c, rx, y, getDisplayScale(), true, DTI_TBL);
	}
	// 表示倍率を指定する
	public final void drawTextTbl(Canvas c, float rx, float y, float scale, final DrawTextInfo[] DTI_TBL) {
		drawDirectTextTbl(c, rx, y, scale, true, DTI_TBL);
	}
	
	public final void drawTextTblL(Canvas c, float rx, float y, final DrawTextInfo[] DTI_TBL) {
		drawDirectTextTbl(c, rx, y, getDisplayScale(), true, false, DTI_TBL);
	}
	public final void drawTextTblL(Canvas c, float rx, float y, float scale, final DrawTextInfo[] DTI_TBL) {
		drawDirectTextTbl(c, rx, y, scale, true, false, DTI_TBL);
	}
	
	
	public final void drawDirectTextTbl(Canvas c, float rx, float y, float scale, boolean isCorrection, final DrawTextInfo[] DTI_TBL) {
		drawDirectTextTbl(c, rx, y, scale, isCorrection, true, DTI_TBL);
	}
	/**
	 * Draws each entry at the running x and then moves x by that entry's width; with isCorrection
	 * false, every entry is drawn at the same x.
	 */
	public final void drawDirectTextTbl(Canvas c, float x, float y, float scale, boolean isCorrection, boolean isRightBase, final DrawTextInfo[] DTI_TBL) {
		if (DTI_TBL != null) {
			final Paint tp = getTextPaint();
			
			float xx = x;
			for (DrawTextInfo dti : DTI_TBL) {
				final String str    = dti.getStr();
				// 文字表示倍率を適用
				final float  size   = dti.getSize() * scale;
				// 文字のオフセットも同じく倍率を適用
				final float  ofsx   = dti.getOfsx() * scale;
				final float  ofsy   = dti.getOfsy() * scale;
				
				// 表示 後に 幅計測
				final int    flag   = dti.getFlag() | 0x0400;
				// 0x0400 is ORed in because size is already scaled, which stops drawText from
				// applying the display scale a second time.
				drawText(c, str, flag, xx + ofsx, y + ofsy, size, dti.getColor());
				
				if (isCorrection) {
					tp.setTextSize(size);
					float tw = tp.measureText(str);
					
					final String strMin = dti.getStr_minimum();
					if (strMin != null) {
						final float tw_min = tp.measureText(strMin);
						if (tw < tw_min) {
							tw = tw_min;
						}
					}
					
					// The step is the width of str_minimum when that is wider, which keeps columns
					// aligned; it goes left when isRightBase is true and right otherwise.
					xx += isRightBase? -tw : tw;
				}
			}
		}
	}
	
	
	private float shadow_ox;
	private float shadow_oy;
	private boolean isEnableTextShadow;
	
	
	public void setTextShadow(float ox, float oy) {
		shadow_ox = ox;
		shadow_oy = oy;
		// A zero offset on both axes turns the shadow off completely.
		isEnableTextShadow = (ox != 0 || oy != 0);
	}
	
	
	public void setTextShadow(boolean is_enable) {
		setTextShadow(is_enable, true);
	}
	public void setTextShadow(boolean is_enable, boolean isEnableDisplayScale) {
		final int ofs = is_enable? 2 : 0;
		// The shadow offset is 2 downward, times the display scale if asked, and truncated to an
		// int: scale 1.5 gives 3, while scale 0.4 gives 0 and so turns the shadow off.
		setTextShadow(0, (int) (isEnableDisplayScale? ofs * mDisplayScale : ofs));
	}
	
	
	@Override
	public void drawShape(Canvas canvas, Drawable drawable, int flag, float x, float y, float width, float height) {
		if(drawable != null) {
			// These are not shifted, so the cases test 0x00, 0x10 and 0x20 for center, left edge
			// at x and right edge at x; any other value leaves that edge pair at 0.
			final int pivot_h = flag & 0x00f0;
			final int pivot_v = flag & 0x000f;
			
			int left   = 0;
			int right  = 0;
			int top    = 0;
			int bottom = 0;
			
			// Edges are rounded to whole pixels because Drawable.setBounds takes ints.
			switch(pivot_h) {
			case 0x00:
				left  = Math.round(x - width * HALF_SCALE);
				right = Math.round(x + width * HALF_SCALE);
				break;
				
			case 0x10:
				left  = Math.round(x);
				right = Math.round(x + width);
				break;
				
			case 0x20:
				left  = Math.round(x - width);
				right = Math.round(x);
				break;
				
			default:
				break;
			}
			
			switch(pivot_v) {
			case 0x0:
				top    = Math.round(y - height * HALF_SCALE);
				bottom = Math.round(y + height * HALF_SCALE);
				break;
				
			case 0x1:
				top    = Math.round(y);
				bottom = Math.round(y + height);
				break;
				
			case 0x2:
				top    = Math.round(y - height);
				bottom = Math.round(y);
				break;
				
			default:
				break;
			}
			
			drawable.setBounds(left, top, right, bottom);
			drawable.draw(canvas);
		}
	}
	
	
	@Override
	public void drawRect(Canvas canvas, int flag, float x, float y, float width, float height, int color) {
		// Uses the same edge rules as drawShape and fills with the shared text paint, which keeps
		// this color afterwards.
		final int pivot_h = flag & 0x00f0;
		final int pivot_v = flag & 0x000f;
		
		mPaint.setColor(color);
		
		int left   = 0;
		int right  = 0;
		int top    = 0;
		int bottom = 0;
		
		switch(pivot_h) {
		case 0x00:
			left  = Math.round(x - width * HALF_SCALE);
			right = Math.round(x + width * HALF_SCALE);
			break;
			
		case 0x10:
			left  = Math.round(x);
			right = Math.round(x + width);
			break;
			
		case 0x20:
			left  = Math.round(x - width);
			right = Math.round(x);
			break;
			
		default:
			break;
		}
		
		switch(pivot_v) {
		case 0x0:
			top    = Math.round(y - height * HALF_SCALE);
			bottom = Math.round(y + height * HALF_SCALE);
			break;
			
		case 0x1:
			top    = Math.round(y);
			bottom = Math.round(y + height);
			break;
			
		case 0x2:
			top    = Math.round(y - height);
			bottom = Math.round(y);
			break;
			
		default:
			break;
		}
		
		canvas.drawRect(left, top, right, bottom, mPaint);
	}
	
	/**
	 * Width and height follow the 0x0400 flag, but the corner radius is always multiplied by the
	 * display scale.
	 */
	public void drawRoundRect(Canvas canvas, int flag, float x, float y, float w, float h, int color, int round) {
		final float ds = mDisplayScale;
		if((flag & 0x0400) <= 0) {
			w *= ds;
			h *= ds;
		}
		
		final int pivot_h = (flag & 0x00f0) >> 4;
		final int pivot_v = flag & 0x000f;
		
		final float cx = w * PIVOT_RATE[pivot_h];
		final float cy = h * PIVOT_RATE[pivot_v];
		
		final float rectLx = x + (-cx);
		final float rectLy = y + (-cy);
		final float rectRx = rectLx + w;
		final float rectRy = rectLy + h;
		
		// The same radius is used on both axes, so the corners are circular arcs.
		final float r = round * ds;
		
		mPaint.setColor(color);
		final RectF rf = sRectF;
		rf.set(rectLx, rectLy, rectRx, rectRy);
		canvas.drawRoundRect(rf, r, r, mPaint);
	}
	
	
	/**
	 * Each color channel becomes 255 minus itself and alpha is kept, which inverts the colors.
	 */
	private static final float[] TONE_REVERSAL_TBL = {
			-1f,  0f,  0f,  0f,  255f,
			 0f, -1f,  0f,  0f,  255f,
			 0f,  0f, -1f,  0f,  255f,
			 
			 0f,  0f,  0f,  1f,    0f,
	};
	
	
	private static final float[] SEPIA_TBL = {
		0.38858557f, 0.7625942f, 0.1488214f, 0, 0,
		0.298912f, 0.586611f, 0.114478f, 0, 0,
		0.23912959f, 0.4692888f, 0.0915824f, 0, 0,
		0, 0, 0, 1, 0
	};
	
	
	private static final float[] LIGHT_SEPIA_TBL = {
		0.5380416f,  1.0558997f,  0.20606041f, 0, 0,
		0.44836798f, 0.8799164f,  0.171717f,   0, 0,
		0.35869437f, 0.7039332f,  0.1373736f, 0, 0,
		0, 0, 0, 1, 0
	};
	
	
	private static final float[] LIGHT_GRAYSCALE_TBL = {
		0.44836798f, 0.8799164f,  0.171717f, 0, 0,
		0.44836798f, 0.8799164f,  0.171717f, 0, 0,
		0.44836798f, 0.8799164f,  0.171717f, 0, 0,
		0, 0, 0, 1, 0
	};
	
	
	private final ColorMatrix mCm_bright;
	private final ColorMatrix mCm;
	
	
	public void setColorMatrix(int mode, float bright) {
		setColorMatrix(mode, bright, bright, bright);
	}
	
	public void setColorMatrix(int mode, float r, float g, float b) {
		final Paint ip = getIconPaint();
		final Paint tp = getTextPaint();
			
		final ColorMatrix mCm = this.mCm;
		// Modes 1 to 6 fill the reused matrix, and any other value removes the filters from both
		// paints and returns early.
		switch(mode) {
		case 1: // Reset
			mCm.reset();
			break;
			
		case 2: // TONE_REVERSAL
			mCm.set(TONE_REVERSAL_TBL);
			break;
			
		case 3: // SEPIA
			mCm.set(SEPIA_TBL);
			break;
			
		case 4:	// LIGHT_SEPIA
			mCm.set(LIGHT_SEPIA_TBL);
			break;
		case 5: // setSaturation 0
			mCm.setSaturation(0);
			break;
			
		case 6:
			mCm.set(LIGHT_GRAYSCALE_TBL);
			break;
			
		default: // none
			ip.setColorFilter(null);
			tp.setColorFilter(null);
			return;	// ------------------ 処理終了
		}
		
		// Brightness 1,1,1 leaves the chosen matrix alone; otherwise each output
		// channel is scaled after the mode's matrix.
		if (r != 1.0f || g != 1.0f || b != 1.0f) {
			this.mCm_bright.setScale(r, g, b, 1.0f);
			mCm.postConcat(this.mCm_bright);
		}
		
		// One filter object is built and shared by the icon paint and the text paint, so icons and
		// text are tinted the same way.
		final ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(mCm);
		ip.setColorFilter(cmcf);
		tp.setColorFilter(cmcf);
	}
	
	
	public void resetColorMatrix() {
		final Paint ip = getIconPaint();
		final Paint tp = getTextPaint();
		ip.setColorFilter(null);
		tp.setColorFilter(null);
	}
	
	
	// 半分の明るさを得る
	private static final ColorMatrixColorFilter sCmHalfBright;
	
	static {
		// In the 4x5 row-major layout, indexes 0, 6 and 12 are the red, green and blue diagonal
		// and 18 is alpha; every offset is 0, so colors are halved and alpha passes through
		// unchanged.
		final ColorMatrix cmBrightHalf = new ColorMatrix();
		cmBrightHalf.reset();
		final float[] TBL_HALF = new float[20];
		TBL_HALF[0]= 0.5f; TBL_HALF[6]= 0.5f; TBL_HALF[12]= 0.5f;
		TBL_HALF[18]=  1f;
		// 透明度の変化関係無く半分の明るさにしたい
		cmBrightHalf.set(TBL_HALF);
		
		final ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(cmBrightHalf);
		sCmHalfBright = cmcf;
	}
	
	
	// 半分の明るさにするカラーマトリックスをアイコンと文字に設定する
	public void setHalfBrightColorMatrix() {
		final Paint ip = getIconPaint();
		final Paint tp = getTextPaint();
		ip.setColorFilter(sCmHalfBright);
		tp.setColorFilter(sCmHalfBright);
	}
	
	
	/**
	 * A masked state halves brightness, and leaving it clears every color filter, including one
	 * set by setColorMatrix.
	 */
	public void setMaskDrawMode(boolean is_mask) {
		if (is_mask) {
			setHalfBrightColorMatrix();
		} else {
			resetColorMatrix();
		}
	}
	
}
