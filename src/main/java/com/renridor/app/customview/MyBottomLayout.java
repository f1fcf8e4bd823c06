/*
 * Builds a four-tab bottom bar from layout_tab_item, with the first tab shown as selected. A click
 * on a cell goes to the shared listener. The listener calls initPic, which first uses initAllTab
 * to reset all four cells to gray text and unselected icons. It then gives the chosen cell blue
 * text and its selected icon, and finally passes the clicked view's id to the callback registered
 * through setOnCallbackLister. The text fields are only assigned inside initAllTab, so they hold
 * cell views only after initData has run.
 */
package com.renridor.app.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renridor.app.R;

public class MyBottomLayout extends LinearLayout {

    RelativeLayout in_layout_1;
    RelativeLayout in_layout_2;
    RelativeLayout in_layout_3;
    RelativeLayout in_layout_4;
    /**
     * text0 to text3 are looked up again from each cell's tabText on every initAllTab call.
     */
    TextView text0, text1, text2, text3, text4;
    LayoutInflater inflater;

    public MyBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

        inflater = LayoutInflater.from(getContext());
        // Because this is the root, inflate returns this view, so findView searches the bar's own
        // children.
        findView(inflater.inflate(R.layout.layout_tab_item, this));
        // findView must run first, because setOnClick and initData both use the four cell fields.
        setOnClick();
        initData();
    }

    private void initData() {
        initAllTab();
        // Leaves tab 0 highlighted at startup, the same state that initPic(0) produces.
        text0.setTextColor(getResources().getColor(R.color.common_text_blue));
        in_layout_1.findViewById(R.id.tabImg).setBackgroundResource(R.drawable.iv_home_selected);
    }

    /**
     * Called on every cell click, after the highlight has changed.
     */
    ICallbackLister callbackLister = null;

    private void setOnClick() {
        // Each cell gets its own listener instance, but the listener keeps no state, so they all
        // act the same.
        in_layout_1.setOnClickListener(new listener());
        in_layout_2.setOnClickListener(new listener());
        in_layout_3.setOnClickListener(new listener());
        in_layout_4.setOnClickListener(new listener());
    }

    /**
     * 对外方法，设置回调
     *
     * @param callbackLister
     */
    public void setOnCallbackLister(ICallbackLister callbackLister) {
        this.callbackLister = callbackLister;
    }

    //自定义接口
    public interface ICallbackLister {
        //ICallbackLister接口中的方法
        public void click(int id);
    }

    private class listener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Maps the clicked cell's id to a tab index from 0 to 3. Any other id leaves the
            // highlight untouched.
            switch (v.getId()) {
                case R.id.in_layout_1:
                    initPic(0);
                    break;
                case R.id.in_layout_2:
                    initPic(1);
                    break;
                case R.id.in_layout_3:
                    initPic(2);
                    break;
                case R.id.in_layout_4:
                    initPic(3);
                    break;
                default:
                    break;
            }
            // The receiver gets the view id, such as R.id.in_layout_3, not the index. It therefore
            // has to compare against those ids. By the time it runs, the new tab is already drawn
            // as selected.
            callbackLister.click(v.getId());
        }
    }

    private void findView(View view) {
        in_layout_1 = view.findViewById(R.id.in_layout_1);
        in_layout_2 = view.findViewById(R.id.in_layout_2);
        in_layout_3 = view.findViewById(R.id.in_layout_3);
        in_layout_4 = view.findViewById(R.id.in_layout_4);
    }

    /**
     * Public so that code can change the selected tab without a click, and then no callback fires.
     * For example, initPic(2) resets all four cells, then turns text2 blue and sets
     * iv_third_selected on the third cell. Any index outside 0 to 3 changes nothing, not even the
     * reset.
     */
    public void initPic(int index) {
        switch (index) {
            case 0:
                initAllTab();
                text0.setTextColor(getResources().getColor(R.color.common_text_blue));
                in_layout_1.findViewById(R.id.tabImg).setBackgroundResource(R.drawable.iv_home_selected);
                break;
            case 1:
                initAllTab();
                text1.setTextColor(getResources().getColor(R.color.common_text_blue));
                in_layout_2.findViewById(R.id.tabImg).setBackgroundResource(R.drawable.iv_sencod_selected);
                break;
            case 2:
                initAllTab();
                text2.setTextColor(getResources().getColor(R.color.common_text_blue));
                in_layout_3.findViewById(R.id.tabImg).setBackgroundResource(R.drawable.iv_third_selected);
                break;
            case 3:
                initAllTab();
                text3.setTextColor(getResources().getColor(R.color.common_text_blue));
                in_layout_4.findViewById(R.id.tabImg).setBackgroundResource(R.drawable.iv_fourth_selected);
                break;
            default:
                break;
        }
    }

    /**
     * Reapplies each cell's label, gray colour and unselected icon. After this call no tab looks
     * selected until the caller marks one.
     */
    private void initAllTab() {
        in_layout_1.findViewById(R.id.tabImg).setBackgroundResource(R.drawable.iv_home_unselected);
        text0 = in_layout_1.findViewById(R.id.tabText);
        text0.setTextColor(getResources().getColor(R.color.common_text_gray));
        text0.setText(getResources().getString(R.string.first_feature));
        in_layout_2.findViewById(R.id.tabImg).setBackgroundResource(R.drawable.iv_sencod_unselected);
        text1 = in_layout_2.findViewById(R.id.tabText);
        text1.setTextColor(getResources().getColor(R.color.common_text_gray));
        text1.setText(getResources().getString(R.string.second_feature));
        in_layout_3.findViewById(R.id.tabImg).setBackgroundResource(R.drawable.iv_third_unselected);
        text2 = in_layout_3.findViewById(R.id.tabText);
        text2.setTextColor(getResources().getColor(R.color.common_text_gray));
        text2.setText(getResources().getString(R.string.third_feature));
        in_layout_4.findViewById(R.id.tabImg).setBackgroundResource(R.drawable.iv_fourth_unselected);
        text3 = in_layout_4.findViewById(R.id.tabText);
        text3.setTextColor(getResources().getColor(R.color.common_text_gray));
        text3.setText(getResources().getString(R.string.four_feature));
    }
}
