/*
 * Shows one of two child screens inside the container rl_invest_fragment and switches between them
 * with two title tabs. onCreateView inflates the layout, binds the annotated fields, wires both
 * tabs to onClick and shows the first child. Each tab click restyles both tabs so only the clicked
 * one looks selected, then swaps the child. The children go through getChildFragmentManager, so
 * they belong to this fragment and not to the host activity.
 */
package com.renridor.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renridor.app.R;
import com.renridor.app.util.LoggerUtil;

public class Fragment2 extends Fragment implements View.OnClickListener {


    @ViewInject(R.id.rl_invest_fragment)
    private RelativeLayout rl_invest_fragment;
    @ViewInject(R.id.tv_money_bond_exchange)
    private TextView tv_money_bond_exchange;
    @ViewInject(R.id.tv_money_title)
    private TextView tv_money_title;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_invest, container, false);
        // Fills the @ViewInject fields from the inflated view; it must run before the listeners
        // below are set, or the tab fields are still null.
        ViewUtils.inject(this, view);

        tv_money_bond_exchange.setOnClickListener(this);
        tv_money_title.setOnClickListener(this);

        // The first child is shown on creation, which matches the tab styling the layout starts
        // with.
        initContentFragment();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LoggerUtil.e("TAG", "====第二个Fragment2的onResume()方法执行了===");

    }



    /**
     * replace removes whatever child is in the container first, so only one child is shown at a
     * time; clicking the tab that is already selected still builds and swaps in a new instance.
     */
    private void initContentFragment() {
        FragmentInvestTitle1 fragmentInvestTitle1 = new FragmentInvestTitle1();
        getChildFragmentManager().beginTransaction().replace(R.id.rl_invest_fragment, fragmentInvestTitle1).commit();
    }

    private void initTranFragment() {
        FragmentInvestTitle2 fragmentInvestTitle2 = new FragmentInvestTitle2();
        getChildFragmentManager().beginTransaction().replace(R.id.rl_invest_fragment, fragmentInvestTitle2).commit();
    }

    /**
     * setBackground(Drawable) is only in API 16 and later, which is why the NewApi lint check is
     * suppressed here.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicking the second tab gives it the white text and the chosen shape and gives the
            // first tab the blue text and the unchosen shape.
            case R.id.tv_money_bond_exchange: {
                tv_money_title.setBackground(getResources().getDrawable(R.drawable.shape_invest_title1_unchoose));
                tv_money_title.setTextColor(getResources().getColor(R.color.invest_fragment_blue));

                tv_money_bond_exchange.setTextColor(getResources().getColor(R.color.white));
                tv_money_bond_exchange.setBackground(getResources().getDrawable(R.drawable.shape_invest_title2_choose));

                initTranFragment();

                break;
            }
            case R.id.tv_money_title: {
                tv_money_title.setBackground(getResources().getDrawable(R.drawable.shape_invest_title1_choose));
                tv_money_title.setTextColor(getResources().getColor(R.color.white));

                tv_money_bond_exchange.setTextColor(getResources().getColor(R.color.invest_fragment_blue));
                tv_money_bond_exchange.setBackground(getResources().getDrawable(R.drawable.shape_invest_title2_unchoose));

                initContentFragment();
                break;
            }
        }
    }

}
