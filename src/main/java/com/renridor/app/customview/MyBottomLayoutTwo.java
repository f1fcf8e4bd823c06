/*
 * Builds a four-tab bar from the same layout_tab_item as MyBottomLayout and uses the same flow.
 * findView, then setOnClick, then initData run in that order. A click calls initPic and then
 * passes the clicked view's id to the callback. This bar uses fixed icons and labels of its own.
 * initAllTab paints every label black, and that is also the colour initPic gives the chosen tab.
 * As a result, all four tabs look alike after any click.
 */
package com.renridor.app.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renridor.app.R;

public class MyBottomLayoutTwo extends LinearLayout {

    RelativeLayout in_layout_1;
    RelativeLayout in_layout_2;
    RelativeLayout in_layout_3;
    RelativeLayout in_layout_4;
    /**
     * text0 to text3 are assigned in initAllTab from each cell's tabText.
     */
    TextView text0, text1, text2, text3, text4;
    LayoutInflater inflater;

    public MyBottomLayoutTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

        inflater = LayoutInflater.from(getContext());
        // With this as the root, the inflated cells become children of this bar, and findView
        // searches them.
        findView(inflater.inflate(R.layout.layout_tab_item, this));
        // The order matters, because setOnClick and initData both use the cell fields that
        // findView sets.
        setOnClick();
        initData();
    }

    private void initData() {
        initAllTab();
        // initAllTab has already set this black, so tab 0 looks the same as the others.
        text0.setTextColor(Color.BLACK);
    }

    /**
     * Receives the clicked cell's view id on every click.
     */
    ICallbackLister callbackLister = null;

    private void setOnClick() {
        // One listener instance per cell. The listener keeps no state.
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
            // Maps the cell id to an index from 0 to 3. Any other id skips the restyle but still
            // reaches the callback.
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
            // Passes the view id, such as R.id.in_layout_2, rather than the index.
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
     * Indexes 0 to 3 reset every cell and then set the chosen label black. Any index outside 0 to
     * 4 does nothing.
     */
    public void initPic(int index) {
        switch (index) {
            case 0:
                initAllTab();
                text0.setTextColor(Color.BLACK);
                break;
            case 1:
                initAllTab();
                text1.setTextColor(Color.BLACK);
                break;
            case 2:
                initAllTab();
                text2.setTextColor(Color.BLACK);
                break;
            case 3:
                initAllTab();
                text3.setTextColor(Color.BLACK);
                break;
            case 4:
                initAllTab();
                text4.setTextColor(Color.BLACK);
                break;
            default:
                break;
        }
    }

    /**
     * The icons are fixed per cell, and selection never swaps them. Every call reapplies the label
     * text, the black colour and the size 12 in scaled pixels to all four cells.
     */
    private void initAllTab() {
        in_layout_1.findViewById(R.id.tabImg).setBackgroundResource(R.drawable.fragment1_xinshou_zhiyin);
        text0 = in_layout_1.findViewById(R.id.tabText);
        text0.setText(getResources().getString(R.string.xinshou_zhiyin));
        text0.setTextColor(Color.BLACK);
        text0.setTextSize(12.0f);
        in_layout_2.findViewById(R.id.tabImg).setBackgroundResource(R.drawable.fragment1_youli_huodong);
        text1 = in_layout_2.findViewById(R.id.tabText);
        text1.setText(getResources().getString(R.string.youli_houdong));
        text1.setTextColor(Color.BLACK);
        text1.setTextSize(12.0f);
        in_layout_3.findViewById(R.id.tabImg).setBackgroundResource(R.drawable.fragment1_pingtai_data);
        text2 = in_layout_3.findViewById(R.id.tabText);
        text2.setText(getResources().getString(R.string.pingtai_data));
        text2.setTextColor(Color.BLACK);
        text2.setTextSize(12.0f);
        in_layout_4.findViewById(R.id.tabImg).setBackgroundResource(R.drawable.fragment1_safe_baozhang);
        text3 = in_layout_4.findViewById(R.id.tabText);
        text3.setText(getResources().getString(R.string.safe_baozhang));
        text3.setTextColor(Color.BLACK);
        text3.setTextSize(12.0f);
    }
}
