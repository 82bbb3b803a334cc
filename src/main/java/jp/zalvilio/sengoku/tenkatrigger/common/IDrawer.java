package jp.zalvilio.sengoku.tenkatrigger.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Drawing contract shared by the renderers. PIVOT_RATE gives the position fraction for nibble
 * values 0, 1 and 2 of either pivot axis.
 */
public interface IDrawer {
	// ディスプレイの表示倍率を指定
	void setDisplayScale(float scale);
	
	// カラーモード
	int CM_MODE_NONE			= 0;
	int CM_MODE_BRIGHT			= 1;
	int CM_MODE_TONE_REVERSAL	= 2;
	int CM_MODE_SEPIA			= 3;
	int CM_MODE_LIGHT_SEPIA		= 4;
	int CM_MODE_GRAYSCALE 		= 5;
	int CM_MODE_LIGHT_GRAYSCALE	= 6;
	
	// 中心軸定義(横方向)
	int PIVOT_H_MASK = 0xF0;
	/**
	 * The horizontal pivot lives in the high nibble (PIVOT_H_MASK) and the vertical pivot in the
	 * low nibble (PIVOT_V_MASK), so one int carries both.
	 */
	int PIVOT_H_C = 0x00;	// Horizontal Center
	int PIVOT_H_L = 0x10;	// Horizontal Left
	int PIVOT_H_R = 0x20;	// Horizontal Right

	// 中心軸定義(縦方向)
	int PIVOT_V_MASK = 0x0F;
	int PIVOT_V_C = 0x00;	// Vertical Center
	int PIVOT_V_T = 0x01;	// Vertical Top
	int PIVOT_V_B = 0x02;	// Vertical Bottom
	int PIVOT_V_BASELINE = 0x03;	// Vertical Baseline(下部文字端)
	
	/**
	 * Adding an H value and a V value combines them without carry, e.g. PIVOT_RB = 0x20 + 0x02 =
	 * 0x22.
	 */
	int PIVOT_CC = PIVOT_H_C + PIVOT_V_C;	// Center Center
	int PIVOT_CT = PIVOT_H_C + PIVOT_V_T;	// Center Top
	int PIVOT_CB = PIVOT_H_C + PIVOT_V_B;	// Center Bottom
	int PIVOT_CBASELINE = PIVOT_H_C + PIVOT_V_BASELINE;	// Center Baseline

	int PIVOT_LC = PIVOT_H_L + PIVOT_V_C;	// Left Center
	int PIVOT_LT = PIVOT_H_L + PIVOT_V_T;	// Left Top
	int PIVOT_LB = PIVOT_H_L + PIVOT_V_B;	// Left Bottom
	int PIVOT_LBASELINE = PIVOT_H_L + PIVOT_V_BASELINE;	// Left Baseline

	int PIVOT_RC = PIVOT_H_R + PIVOT_V_C;	// Right Center
	int PIVOT_RT = PIVOT_H_R + PIVOT_V_T;	// Right Top
	int PIVOT_RB = PIVOT_H_R + PIVOT_V_B;	// Right Bottom
	int PIVOT_RBASELINE = PIVOT_H_R + PIVOT_V_BASELINE;	// Right Baseline
	
	// 描画制御定義
	int TARGET_SIZE		= 0x100;	// サイズ指定
	/**
	 * TARGET_SIZE, KEEP_ASPECT and CANCEL_DS start at 0x100, above both pivot masks, so they never
	 * overlap pivot bits.
	 */
	int KEEP_ASPECT		= 0x200;	// アスペクト維持
	int CANCEL_DS = 0x400;	// 画像の倍率仕様をキャンセル
	
	// 座標の比率定義
	float[] PIVOT_RATE = {
		0.5f,	// C
		0.0f,	// T or L
		1.0f,	// B or R
	};
	
	// アイコンPaint
	Paint getIconPaint();
	
	// テキストPaint
	Paint getTextPaint();
	
	// BMPアイコンの表示
	void drawIcon(Canvas canvas, Bitmap bmp, int flag, float x, float y, float scale);
	void drawIcon(Canvas canvas, Bitmap bmp, int flag, float x, float y, float sx, float sy);
	
	// ベクタアイコンの表示
	void drawShape(Canvas canvas, Drawable shape, int flag, float x, float y, float width, 
	                             float height);
	
	// 矩形の表示
	void drawRect(Canvas canvas, int flag, float x, float y, float width, float height, int color);
	
	// テキスト表示
	void drawText(Canvas canvas, String text, float cx, float cy, float x, float y);
	void drawText(Canvas canvas, String text, float cx, float cy, float x, float y, int alpha);
	void drawText(Canvas canvas, String text, int flag, float x, float y, float size, int color);
	void drawText(Canvas canvas, String text, int flag, float x, float y, float size, int color, int alpha);

}
