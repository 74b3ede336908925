/*
 * Draws a button from bitmaps for the normal, pressed and disabled states, with an optional count
 * badge drawn over its corner. setMessage builds badged copies of the normal and pressed bases and
 * swaps them into normalBitmap and pressedBitmap. currentBitmap holds whichever image onDraw
 * paints, and it is chosen by reference comparison with those fields. setEnabled switches between
 * the disabled image and the normal one, and onDraw places the current image using alignMode.
 */
package com.tencent.webnet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;

import java.io.InputStream;

/**
 * Number Button resource local get
 */
public class MessageButton extends Button {


	protected static final int ALIGN_TOP = 0;
	protected static final int ALIGN_BOTTOM = 1;
	protected static final int ALIGN_CENTER_HORIZONTAL = 2;
	protected static final int ALIGN_CENTER_VERTICAL = 3;
	protected static final int ALIGN_CENTER = 4;
	protected static final int ALIGN_BOTTOM_CENTER = 5;
	Bitmap disabledBitmap;

	/**
	 * Unbadged originals, kept so each new message is drawn on clean images rather than over an
	 * older badge.
	 */
	private Bitmap normalBase;

	private Bitmap pressedBase;


	Bitmap normalBitmap;
	Bitmap pressedBitmap;
	Bitmap currentBitmap;


	/**
	 * Loaded from assets in the constructor; if loading fails they stay null, and setMessage with
	 * a non-null text then changes nothing.
	 */
	private Bitmap smallBadge;
	private Bitmap bigBadge;

	private int alignMode;

	boolean enabled;

	protected MessageButton(Context context, Bitmap disable, Bitmap normal, Bitmap pressed, boolean useImageSize) {
		super(context);
		disabledBitmap = null;
		normalBase = null;
		pressedBase = null;
		normalBitmap = null;
		pressedBitmap = null;
		currentBitmap = null;
		smallBadge = null;
		bigBadge = null;
		alignMode = ALIGN_CENTER;
		enabled = true;
		try {
			InputStream is = context.getAssets().open("QQGameCenter/messagebutton.png");
			smallBadge = new BitmapDrawable(is).getBitmap();
			is.close();
			is = context.getAssets().open("QQGameCenter/messagebutton_big.png");
			bigBadge = new BitmapDrawable(is).getBitmap();
			is.close();
		} catch (Exception e) {
			if (WebNetCommon.chineseLocale) {
			    WebNetLog.logError("数字按钮资源访问失败是否没有正确使用sdk，请不要将assets目录迁移到其他地方", e);
			} else {
			    WebNetLog.logError("number button get res error, don't move assets dir", e);
			}
		}
		disabledBitmap = disable;
		normalBitmap = normal;
		normalBase = normal;
		pressedBitmap = pressed;
		pressedBase = pressed;
		currentBitmap = normalBase;
		
		/**
		 * to set the transparent areas.
		 */
        setBackgroundDrawable(null);

		// The button takes the larger width and the larger height of the two images; normal 40x30
		// with pressed 44x28 gives 44x30.
		if(useImageSize){
		setWidth(normalBase.getWidth()>pressedBase.getWidth()?normalBase.getWidth():pressedBase.getWidth());
		setHeight(normalBase.getHeight()>pressedBase.getHeight()?normalBase.getHeight():pressedBase.getHeight());
		}

		setOnTouchListener(new ButtonTouchListener(this));

	}
	protected void setAlign(int alignMode){
		this.alignMode = alignMode;
	}
	/**
	 * add the update number drawing.
	 */
	protected void setMessage(final String strMessage) {
		/**
		 * stop draw the messsage and use the base bitmap.
		 */
		if(strMessage==null)
		{
			/**
			 * remove the old number. 
			 */
			if (currentBitmap == normalBitmap) {
				// Reference comparison keeps the same state showing while the badge is removed; a
				// disabled image matches neither branch and stays current.
				currentBitmap = normalBase;
			} else if (currentBitmap == pressedBitmap) {
				currentBitmap = pressedBase;
			}
			normalBitmap = normalBase;
			pressedBitmap = pressedBase;
			invalidate();
			return;
		}
		Bitmap badge;
		/**
		 * select the badge type: more than two chars use the big one.
		 */
		if(strMessage.length()>2)
			badge=bigBadge;
		else
			badge=smallBadge;
		// Texts longer than two characters use the big badge, so "99" takes the small one and
		// "100" the big one.
		if (badge == null)
			return;

		/**
		 * base bitmap size
		 */
		int badgeWidth = badge.getWidth();
		int badgeHeight = badge.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(badgeWidth, badgeHeight, badge.getConfig());
		Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		
		canvas.drawBitmap(badge, 0, 0, paint);
		
		/**
		 * separate the cross char
		 */
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(10);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);

		// The text is centred horizontally at size 10, 2 pixels right of and 3 below the badge
		// centre.
		canvas.drawText(strMessage, 2+badgeWidth/2, 3+badgeHeight/2, textPaint);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		/**
		 * create two bitmap with message.
		 */
		Bitmap bitmaps[]=new Bitmap[2];
		for (int i = 0; i < 2; i++) {
			int width;
			int height;
			Bitmap.Config config;
			if (i == 0) {
				width = normalBase.getWidth();
				height = normalBase.getHeight();
				config = normalBase.getConfig();
			} else {
				width = pressedBase.getWidth();
				height = pressedBase.getHeight();
				config = pressedBase.getConfig();
			}
			/**
			 * 1.create the base bitmap.
			 */
			 bitmaps[i] = Bitmap.createBitmap(width, height, config);
			 /**
			  * 2.draw the bitmap.
			  */
			 Canvas c = new Canvas(bitmaps[i]);
			 if (i == 0) {
				 c.drawBitmap(normalBase, 0, 0, paint);
			 } else {
				 c.drawBitmap(pressedBase, 0, 0, paint);
			 }
			 /**
			  * 3 draw the number.
			  */
			 c.drawBitmap(bitmap, width - bitmap.getWidth() - 15, 5, paint);
			 
			
			 /**
			  * 4. save the bitmap.
			  */
			 c.save(Canvas.ALL_SAVE_FLAG);
			 c.restore();
		}

		// The new images replace whichever state was current, so a pressed button stays pressed
		// with its new badge.
		if (currentBitmap == normalBitmap) {
			currentBitmap =  bitmaps[0];
		} else if (currentBitmap == pressedBitmap) {
			currentBitmap =   bitmaps[1];
		}
		normalBitmap =  bitmaps[0];
		pressedBitmap =  bitmaps[1];
		/**
		 * cause drawing.
		 */
		invalidate();
	}
   @Override
public void setEnabled(boolean enabled) {
	this.enabled=enabled;
	if(!enabled){
		currentBitmap=disabledBitmap;
	}
	else
		currentBitmap=normalBitmap;
	super.setEnabled(enabled);
	invalidate();
}
	@Override
	protected void onDraw(Canvas canvas) {
		/**
		 * draw the normalbtn or pressedbtn or the disabledbtn?
		 */
		if (currentBitmap != null) {
			/**
			 * deal with the alignmode.
			 */
			int x = 0;
			int y = 0;

			switch (alignMode) {
			case ALIGN_TOP:
				x = 0;
				y = 0;
				break;
			case ALIGN_BOTTOM:
				x = 0;
				y = this.getHeight() - currentBitmap.getHeight();
				break;
			case ALIGN_CENTER:
				// Shifting right by one halves the spare space; a 100-high view with a 60-high
				// image gives y=20, and an image larger than the view gives a negative offset.
				x = (this.getWidth() - currentBitmap.getWidth()) >> 1;
				y = (this.getHeight() - currentBitmap.getHeight()) >> 1;
				break;
			case ALIGN_CENTER_HORIZONTAL:
				x = (this.getWidth() - currentBitmap.getWidth()) >> 1;
				y = 0;
				break;
			case ALIGN_CENTER_VERTICAL:
				x = 0;
				y = (this.getHeight() - currentBitmap.getHeight()) >> 1;
				break;
			case ALIGN_BOTTOM_CENTER:
				x = (this.getWidth() - currentBitmap.getWidth()) >> 1;
				y = this.getHeight() - currentBitmap.getHeight();
				break;
			}
			/**
			 * draw the current bitmap.
			 */
			canvas.drawBitmap(currentBitmap, x , y, null);
			
		}

		// Called after the bitmap is drawn, so the button's own text appears on top of the image.
		super.onDraw(canvas);
	}

};
