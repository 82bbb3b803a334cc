/*
 * Abstract base for custom views that records its measured size and screen density in onMeasure
 * and passes every drawing call to one MyDraw instance it owns. Subclasses draw in onDraw through
 * these helpers and override release to free large images. The overloads without alpha, rotation
 * or a second scale fill in fixed values before they delegate. The volatile isCanceled flag is
 * there for other threads to read.
 */
package jp.zalvilio.sengoku.tenkatrigger.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Implements IDrawer by forwarding each call to the private MyDraw instance.
 */
public abstract class MyView extends View implements IDrawer {

	private static final String TAG = MyView.class.getSimpleName();
	private static final boolean IS_LOG = false;

	protected static final int MASK_ALPHA = 128;
	protected static final float HALF_SCALE = 0.5f;
	protected static final float CENTER_X = 0.5f;
	protected static final float CENTER_Y = 0.5f;

	/**
	 * Viewの横幅
	 */
	protected float width;

	/**
	 * Viewの高さ
	 */
	protected float height;

	/**
	 * Display画面の拡大率
	 */
	protected float density;

	/**
	 * 描画関連のクラスのインスタンス
	 */
	private final MyDraw mDraw = new MyDraw();

	/**
	 * Volatile so that a change made on another thread is seen by the drawing thread; this class
	 * only reads it.
	 */
	protected volatile boolean isCanceled = false;

	public MyView(Context context) {
		super(context);
	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Taken from the spec sizes whatever the measure mode, so an AT_MOST spec of 1080 gives a
		// width of 1080 even if the final size is smaller.
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		density = getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// サブクラスでのオーバーライド用
	}

	/*
	 * 描画関連のクラスへ処理を委譲する補助関数
	 */
	@Override
	public void setDisplayScale(float scale) {
		mDraw.setDisplayScale(scale);
	}

	public float getDisplayScale() {
		return mDraw.getDisplayScale();
	}

	public void drawClear(Canvas c) {
		mDraw.drawClear(c);
	}

	@Override
	public void drawIcon(Canvas c, Bitmap bmp, int flag, float x, float y, float sx, float sy) {
		mDraw.drawIcon(c, bmp, flag, x, y, sx, sy);
	}

	public void drawIcon(Canvas c, Bitmap bmp, int flag, float x, float y, float sx, float sy, int alpha) {
		mDraw.drawIcon(c, bmp, flag, x, y, sx, sy, alpha);
	}

	/**
	 * 画像を描画する.
	 * @param alpha アルファチャンネルの値(0-255）
	 */
	public void drawIcon(Canvas c, Bitmap bmp, int flag, float x, float y, float sx, float sy, float degRotz, int alpha) {
		mDraw.drawIcon(c, bmp, flag, x, y, sx, sy, degRotz, alpha);
	}

	public void drawIcon(Canvas c, Bitmap bmp, float cx, float cy,
			float x, float y, float scale_x, float scale_y) {
		// The center-point overload always draws with rotation 0 and full alpha 255.
		mDraw.drawIcon(c, bmp, cx, cy, x, y, scale_x, scale_y, 0, 255);
	}

	@Override
	public void drawIcon(Canvas c, Bitmap bmp, int flag, float x, float y, float scale) {
		// A single scale is used for both axes, so 0.5 halves the width and the height.
		this.drawIcon(c, bmp, flag, x, y, scale, scale);
	}

	public void drawIcon(Canvas c, Bitmap bmp, float cx, float cy,
			float x, float y, float scale) {
		this.drawIcon(c, bmp, cx, cy, x, y, scale, scale);
	}

	@Override
	public Paint getIconPaint() {
		return mDraw.getIconPaint();
	}

	/**
	 * アイコン用のPaint に、xfermode を加える.
	 * null の場合は何もしない.
	 *
	 * @param xfermode
	 */
	public void setIconPaintXfermode(PorterDuffXfermode xfermode) {
		// Null is ignored, so removeIconPaintXfermode is the only way here to clear the mode.
		if(xfermode != null){
			mDraw.getIconPaint().setXfermode(xfermode);
		}
	}

	/**
	 * アイコン用のPaint から、xfermode を除外する.
	 */
	public void removeIconPaintXfermode() {
		mDraw.getIconPaint().setXfermode(null);

	}

	public MyDraw getMyDraw() {
		return mDraw;
	}

	/**
	 * マスクモードの設定
	 * @param is_mask true:マスクモード
	 */
	public void setMaskDrawMode(boolean is_mask) {
		getMyDraw().setMaskDrawMode(is_mask);
	}

	@Override
	public Paint getTextPaint() {
		return mDraw.getTextPaint();
	}

	public void setTextShadow(float dx, float dy) {
		mDraw.setTextShadow(dx, dy);
	}

	public void setTextShadow(boolean is_enable, boolean enableDisplayScale){
		mDraw.setTextShadow(is_enable, enableDisplayScale);
	}

	public void setTextShadow(boolean is_enable) {
		mDraw.setTextShadow(is_enable);
	}

	@Override
	public void drawText(Canvas c, String str, int flag, float x, float y,
			float size, int color, int alpha) {
		mDraw.drawText(c, str, flag, x, y, size, color, alpha);
	}

	@Override
	public void drawText(Canvas c, String str, int flag, float x, float y,
			float size, int color) {
		mDraw.drawText(c, str, flag, x, y, size, color);
	}

	@Override
	public void drawText(Canvas c, String str, float cx, float cy,
			float x, float y, int alpha) {
		mDraw.drawText(c, str, cx, cy, x, y, alpha);
	}

	@Override
	public void drawText(Canvas c, String str, float cx, float cy,
			float x, float y) {
		mDraw.drawText(c, str, cx, cy, x, y);
	}

	@Override
	public void drawShape(Canvas c, Drawable shape, int flag, float x, float y, float width, float height) {
		mDraw.drawShape(c, shape, flag, x, y, width, height);
	}

	@Override
	public void drawRect(Canvas c, int flag, float x, float y, float width, float height, int color) {
		mDraw.drawRect(c, flag, x, y, width, height, color);
	}

	/**
	 * テキストを折り返して描画する.
	 *
	 * @param c
	 * @param str
	 * @param flag
	 * @param x
	 * @param start_y 描画開始位置のy座標
	 * @param dist_y 行間
	 * @param size
	 * @param line_len 1行の文字数
	 * @param color
	 */
	public void drawWrappingText(Canvas c, String str, int flag, float x, float start_y,
			float dist_y, float size, int line_len, int color) {
		// line_len is passed for both of the two length arguments MyDraw takes.
		mDraw.drawWrappingText(c, str, flag, x, start_y, dist_y, size, line_len, line_len, color);
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	/**
	 * viewで扱った大きすぎる画像などを解放する
	 */
	public void release(){
		// サブクラスでのオーバーライド用
	}
}
