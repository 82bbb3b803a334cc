/*
 * A TextView that treats every size passed to setTextSize(float) as pixels and multiplies it by
 * the device display scale from DeviceManager. Each constructor ends by passing the current size
 * back through that override, so a size set in XML is also scaled once.
 */
package jp.zalvilio.sengoku.tenkatrigger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;

/**
 * 表示スケール対応TextView (自動的にDpi対応する）
 *
 */
public class PixelAssignedTextView extends TextView {
	static final String TAG = PixelAssignedTextView.class.getSimpleName();
	
    public PixelAssignedTextView(Context context) {
        super(context);
        initParam();
    }
    
    public PixelAssignedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParam();
    }
    
    public PixelAssignedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initParam();
    }
    
    private final void initParam() {
    	// getTextSize returns pixels after the XML unit is resolved; a 20 px size at scale 1.5
    	// becomes 30 px.
    	float size = getTextSize();
    	setTextSize(size);
    }
    
    @Override
    public void setTextSize(float size_by_pixel) {
    	float displayScale = DeviceManager.getDisplayScale();
    	// Forcing COMPLEX_UNIT_PX stops the framework from applying its own sp scaling on top of
    	// displayScale.
    	super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_by_pixel * displayScale);
    }
    
}
