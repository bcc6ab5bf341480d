/*
 * Shows, in a TouchImageView, a photo decoded from the local file path passed as the "url" extra.
 */
package com.RalraNex.a2012.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.RalraNex.a2012.R;
import com.RalraNex.a2012.ui.TouchImageView;

import java.io.File;

public class VerFoto extends AppCompatActivity {
	
	String url;
	
	TouchImageView touchImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle b= this.getIntent().getExtras();
		if (b!=null) {
			// Without the key, url becomes empty; with no extras it stays null. Either way
			// findViews skips decoding.
			url= b.containsKey("url") ? b.get("url").toString() : "";		
		}
		
		setContentView(R.layout.activity_verfoto);
		findViews();
	}
	
	
	private void findViews() {
		touchImageView = findViewById(R.id.imageView_Pincho_Foto);
		if (url!=null && !url.equals("")) {
			
			// Any failure while decoding is swallowed, and the view is left without an image.
			try {
				File file = new File (url);
	            touchImageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
			}
			catch (Exception e) {
				
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}



}
