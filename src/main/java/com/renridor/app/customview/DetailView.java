/*
 * Inflates a labelled row into this view and fills its label, value text and background from the
 * view's XML attributes in the loan styleable. The two setters later replace the background and
 * the value.
 */
package com.renridor.app.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renridor.app.R;

public class DetailView extends LinearLayout {
	private RelativeLayout relativeLayout;
	private TextView text_name;
	private TextView text_name_value;

	public DetailView(Context context) {
		super(context);
	}

	public DetailView(Context context, AttributeSet attrs){
		super(context, attrs);
		// Passing this as the root attaches the inflated children to this view, so the
		// findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.layout_relativeview, this);
		relativeLayout = findViewById(R.id.rl_loan);
		text_name = findViewById(R.id.text_name);
		
		// 获取我们自定义属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.loan);
		// If the background attribute is missing, bound_middle is used.
		int bound = typedArray.getResourceId(R.styleable.loan_background, R.drawable.bound_middle);
		// Each getString call returns null when the attribute is not set in the XML.
		String name = typedArray.getString(R.styleable.loan_name);
		String name_value = typedArray.getString(R.styleable.loan_value);
		text_name.setText(name);
		relativeLayout.setBackgroundResource(bound);
		
		text_name_value = findViewById(R.id.text_name_value);
		text_name_value.setText(name_value);
	}
	/**
	 * bound is a drawable resource id, and it replaces the background taken from the attribute.
	 */
	public void setBoundBackground(int bound){
		relativeLayout.setBackgroundResource(bound);
	}
	
	/**
	 * 给Text_view赋值
	 * @param value 要赋的值
	 */
	public void setTextValue(String value){
		// Replaces the value that the constructor read from the value attribute.
		text_name_value.setText(value);
	}
}
