/*
 * Keeps four tab fragments in one container and switches between them, either from the bottom bar
 * or from the extras of the launching intent or a later one. onCreate first finds any fragments
 * the fragment manager restored under the tags "tab0" to "tab3". showTab therefore creates a
 * fragment only while its slot is null, hides every other existing one, shows the chosen one and
 * moves the bar's highlight. tabOf turns any intent into a valid index.
 */
package com.renridor.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.renridor.app.customview.MyBottomLayout;
import com.renridor.app.fragment.Fragment1;
import com.renridor.app.fragment.Fragment2;
import com.renridor.app.fragment.Fragment3;
import com.renridor.app.fragment.Fragment4;

/**
 * The tab host: home, invest, my assets and more, switched by the bottom bar. The extra "which" is
 * the index of the tab to show ("0" home, "1" invest, "2" my assets, "3" more); the extra
 * "success" (after a recharge, a withdrawal or opening the depository account) shows my assets.
 */
public class MainActivity extends BaseActivity {

	public static final int TAB_HOME = 0;
	public static final int TAB_INVEST = 1;
	public static final int TAB_ASSETS = 2;
	public static final int TAB_MORE = 3;

	private MyBottomLayout bottomLayout;
	/**
	 * Slots are indexed by the TAB_ constants; a null slot means that tab has not been created or
	 * restored yet.
	 */
	private Fragment[] fragments = new Fragment[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Fragments kept by the manager across a re-creation are found again by their tags.
		FragmentManager manager = getSupportFragmentManager();
		for (int i = 0; i < fragments.length; i++) {
			fragments[i] = manager.findFragmentByTag("tab" + i);
		}
		bottomLayout = findViewById(R.id.bottom_layout_main);
		bottomLayout.setOnCallbackLister(new MyBottomLayout.ICallbackLister() {

			@Override
			public void click(int id) {
				switch (id) {
				case R.id.in_layout_1:
					showTab(TAB_HOME);
					break;
				case R.id.in_layout_2:
					showTab(TAB_INVEST);
					break;
				case R.id.in_layout_3:
					showTab(TAB_ASSETS);
					break;
				case R.id.in_layout_4:
					showTab(TAB_MORE);
					break;
				default:
					break;
				}
			}
		});
		// The listener is set before this first showTab, and bottomLayout is assigned, because
		// showTab calls initPic on it.
		showTab(tabOf(getIntent()));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent instead of the launching
		// one.
		setIntent(intent);
		showTab(tabOf(intent));
	}

	/**
	 * The tab an intent asks for: "success" means my assets, "which" names the index, else home.
	 */
	private int tabOf(Intent intent) {
		// "success" is checked first, so an intent carrying both extras opens my assets whatever
		// "which" says.
		if (intent.getStringExtra("success") != null) {
			return TAB_ASSETS;
		}
		String which = intent.getStringExtra("which");
		if (which != null) {
			try {
				int index = Integer.parseInt(which);
				// For example, "2" returns TAB_ASSETS, while "7" or "x" falls through to home.
				if (index >= TAB_HOME && index <= TAB_MORE) {
					return index;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return TAB_HOME;
	}

	private void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (fragments[index] == null) {
			fragments[index] = newTab(index);
			// The tag matches the lookup in onCreate, so a re-created activity reuses this
			// fragment and does not add a second copy.
			transaction.add(R.id.fl_main_content, fragments[index], "tab" + index);
		}
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
		}
		transaction.show(fragments[index]);
		// commitAllowingStateLoss lets a switch go through even after the state has been saved,
		// for example when onNewIntent arrives; plain commit would throw there.
		transaction.commitAllowingStateLoss();
		bottomLayout.initPic(index);
	}

	private Fragment newTab(int index) {
		switch (index) {
		case TAB_INVEST:
			return new Fragment2();
		case TAB_ASSETS:
			return new Fragment3();
		case TAB_MORE:
			return new Fragment4();
		// The default case covers TAB_HOME as well as any other index.
		default:
			return new Fragment1();
		}
	}

	/**
	 * Back leaves the app: every screen that waits for the exit broadcast closes, then this one.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendBroadcast(new Intent("com.renridor.exitapp"));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
