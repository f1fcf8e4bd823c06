/*
 * Shows one image from its address under a fixed header whose back button closes the screen, using
 * the shared ImageLoader singleton. The loader is initialised here with a default configuration
 * only when nothing has initialised it yet.
 */
package com.renridor.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * One picture (extra "images", its address) shown whole.
 */
public class ImageDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detail);
		((TextView) findViewById(R.id.tv_head_title)).setText("图片详情");
		findViewById(R.id.tv_head_title_right).setVisibility(View.GONE);
		findViewById(R.id.ll_head_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The home tab sets the loader up; this screen may be reached before it ran.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		// Loading is asynchronous, so the view fills in when the image arrives.
		imageLoader.displayImage(getIntent().getStringExtra("images"), (ImageView) findViewById(R.id.iv_image_detail));
	}
}
