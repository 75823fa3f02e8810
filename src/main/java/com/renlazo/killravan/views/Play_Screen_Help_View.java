/*
 * Shows a padded help image only while the stored help-screen view count is below 2; otherwise the
 * view stays empty. Each of the three constructors runs the same setup. The decoded bitmap is kept
 * in a field so that recycleBitmap can free it later.
 */
package com.renlazo.killravan.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renlazo.killravan.R;
import com.renlazo.killravan.util.DisplayUtils;
import com.renlazo.killravan.util.PrefsStore;

public class Play_Screen_Help_View extends ImageView {

	private Bitmap bmp;
	
	public Play_Screen_Help_View(Context context) {
		super(context);
		setupHelpImage();
	}
	
	public Play_Screen_Help_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupHelpImage();
	}
	
	public Play_Screen_Help_View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupHelpImage();
	}
	
	private void setupHelpImage(){
		int padding = (int) DisplayUtils.dpToPx(6, getContext());
		setPadding(padding,padding,padding,padding);
		
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	    DisplayMetrics displaymetrics = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(displaymetrics);
	    
	    // The stored value is cast and unboxed, so a missing value or a non-Integer value throws
	    // here.
	    int helpScreenViewCount = (Integer)PrefsStore.getValue(getContext(), PrefsStore.HELP_SCREEN_KEY);
	    
	    if(helpScreenViewCount < 2){
	    	// Decoding is sampled against the display's pixel size, which keeps the loaded image
	    	// near screen resolution.
	    	bmp = DisplayUtils.decodeSampledBitmap(getResources(), R.drawable.play_screen_help , displaymetrics.widthPixels, displaymetrics.heightPixels);
		    setImageBitmap(bmp);
		    setAdjustViewBounds(true);
	    }
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void recycleBitmap(){
	    // Recycle Bitmap
	    if(bmp !=null){
	    bmp.recycle();
	    bmp=null;
	    }
	}
	
}
