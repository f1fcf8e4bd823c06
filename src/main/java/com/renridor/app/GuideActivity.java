/*
 * Shows a three-page swipe guide with one text and one background per page, built by an inline
 * PagerAdapter from the parallel TEXTS and COLORS arrays. Only the last page gets a visible start
 * button. Tapping it runs start(), which records in preferences that the guide was seen, routes
 * onward and closes this screen.
 */
package com.renridor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renridor.app.util.PreferenceUtil;

/**
 * The first-run pages. The last page's button marks the app as run and goes on as the start
 * screen would: to the gesture check when a gesture is set, else to the main screen.
 */
public class GuideActivity extends Activity {

	/**
	 * Parallel to COLORS: index i of each array styles page i. getCount uses this length, so both
	 * arrays must stay the same size.
	 */
	private static final int[] TEXTS = { R.string.guide_page_1, R.string.guide_page_2, R.string.guide_page_3 };
	private static final int[] COLORS = { R.color.basic_color, R.color.invest_red_package_yellow,
			R.color.xinshou_biao };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager viewPager = findViewById(R.id.vp_guide);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return TEXTS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = LayoutInflater.from(GuideActivity.this).inflate(R.layout.item_guide_page, container, false);
				page.setBackgroundResource(COLORS[position]);
				((TextView) page.findViewById(R.id.tv_guide_page)).setText(TEXTS[position]);
				// Pages are built lazily, so this check runs for whichever position is being
				// inflated; with three texts, position 2 is the last.
				if (position == TEXTS.length - 1) {
					View start = page.findViewById(R.id.btn_guide_start);
					start.setVisibility(View.VISIBLE);
					start.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							start();
						}
					});
				}
				// instantiateItem must add the page itself, and the returned view is the key that
				// isViewFromObject compares against.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	private void start() {
		// Written before the branch so the guide flag is set whichever screen follows.
		PreferenceUtil.write(this, "app_info", "notFirst", true);
		if (PreferenceUtil.readBoolean(this, "user_info", "isSet")) {
			Intent intent = new Intent(this, CheckShouShiActivity.class);
			// Tells the gesture check which screen it was entered from.
			intent.putExtra("where", "startActivity");
			startActivity(intent);
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}
}
