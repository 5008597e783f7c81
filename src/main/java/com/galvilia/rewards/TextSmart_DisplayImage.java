/*
 * Shows the image at TextSmart_DsiplayBanner.msgURL full screen with no title bar, and the close
 * button finishes the activity.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.galvilia.everyonetexts.R;

public class TextSmart_DisplayImage extends Activity implements View.OnClickListener {
	
	private Button closeImage;
	private TouchImageView uploadedImage;
	private ImageLoader imageLoader;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.banner_image);
		
		uploadedImage = (TouchImageView) findViewById(R.id.UserImage);
		
		imageLoader = new ImageLoader(getApplicationContext());
		// The URL is read only here, so it must be set before this screen starts.
		imageLoader.DisplayImage(TextSmart_DsiplayBanner.msgURL, this, uploadedImage);
		
		closeImage = (Button) findViewById(R.id.closeactivity);
		closeImage.setOnClickListener(this);
	}

	
	
	public void onClick(View v) {
		if (v == closeImage) {
			finish();
		}
	}
}
