package com.tencent.webnet;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a MessageButton's pressed image while it is touched and its normal image after; the
 * button still handles the click.
 */
class ButtonTouchListener implements View.OnTouchListener
{
	final MessageButton owner;

	ButtonTouchListener(MessageButton owner)
	{
		this.owner = owner;
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		// While the button is disabled the image never changes.
		if (!owner.enabled)
			return false;
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			owner.currentBitmap = owner.pressedBitmap;
			owner.invalidate();
			break;
		case MotionEvent.ACTION_UP:
		// CANCEL also restores the normal image, so a gesture taken away from the button does not
		// leave it looking pressed.
		case MotionEvent.ACTION_CANCEL:
			owner.currentBitmap = owner.normalBitmap;
			owner.invalidate();
			break;
		}
		// Always false, so the event goes on to the view and the click is still handled there.
		return false;
	}
}
