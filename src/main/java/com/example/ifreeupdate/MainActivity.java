/*
 * A test screen whose button calls UpdateServerManager.enterGameDetection with fixed arguments on
 * a new background thread, so any network work stays off the UI thread. Its handler expects a
 * Bitmap in msg.obj and shows it in the icon ImageView.
 */
package com.example.ifreeupdate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class MainActivity extends Activity implements View.OnClickListener{

	private Activity mActivity;
	private Button updateBtn;
	private String apkUrl = "http://downloads.example/CutTheRope.apk";
	private ImageView icon_img;
	private String iconurl="http://icons.example:8080/UserPool/static/uploads/2013/03/11/e7558a4e-9121-42e1-9017-3e4289605a34/8f03c0ca-ab4a-4edb-bdd4-623f3f623e95.png";
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch icon_img. The field is package-visible, so other code can post to it.
	 */
	Handler handler = new Handler() {  
        @Override
        public void handleMessage(Message msg) {
        	// The cast throws if a message arrives whose obj is not a Bitmap or null.
        	Bitmap bit=(Bitmap) msg.obj;
        	icon_img.setImageBitmap(bit);
        };  
    };  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActivity keeps the outer instance so the anonymous Runnable can pass it as a Context.
		mActivity = this;
		setContentView(R.layout.activity_main);
		
		updateBtn = (Button)findViewById(R.id.updateBtn);
		icon_img=(ImageView)findViewById(R.id.icon_img);
		
		updateBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if(v == updateBtn){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					UpdateServerManager.enterGameDetection(mActivity,
							"2024", "2015", "abcd", false);
				}
			}).start();
		}
	}	

}
