/*
 * A static FAQ screen where tapping a question line shows or hides the answer line paired with it.
 */
package com.example.baojia.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.baojia.R;
import com.example.baojia.base.BJApplication;

public class FaqActivity extends Activity implements View.OnClickListener{

	/**
	 * The fields come in pairs: text01, text02, text03 and text0 are the clickable questions, and
	 * text011, text022, text033 and text00 are the answers they toggle.
	 */
	private TextView text01,text011,text02,text022,text03,text033,text0,text00;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		BJApplication.getInstance().addActivity(this);
		init();
	}
	private void init(){
		text01=(TextView) this.findViewById(R.id.text01);
		text011=(TextView) this.findViewById(R.id.text011);
		text02=(TextView) this.findViewById(R.id.text02);
		text022=(TextView) this.findViewById(R.id.text022);
		text03=(TextView) this.findViewById(R.id.text03);
		text033=(TextView) this.findViewById(R.id.text033);
		text0=(TextView) this.findViewById(R.id.text0);
		text00=(TextView) this.findViewById(R.id.text00);
		// Only the question views get the listener, so tapping an answer does nothing.
		text01.setOnClickListener(this);
		text02.setOnClickListener(this);
		text03.setOnClickListener(this);
		text0.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.text01:
			// Flips between VISIBLE and GONE. A view set to INVISIBLE elsewhere matches neither
			// branch and stays unchanged. The other three cases follow the same pattern.
			if(text011.getVisibility()==View.VISIBLE){
				text011.setVisibility(View.GONE);
			}else if(text011.getVisibility()==View.GONE){
				text011.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.text02:
			if(text022.getVisibility()==View.VISIBLE){
				text022.setVisibility(View.GONE);
			}else if(text022.getVisibility()==View.GONE){
				text022.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.text03:
			if(text033.getVisibility()==View.VISIBLE){
				text033.setVisibility(View.GONE);
			}else if(text033.getVisibility()==View.GONE){
				text033.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.text0:
			if(text00.getVisibility()==View.VISIBLE){
				text00.setVisibility(View.GONE);
			}else if(text00.getVisibility()==View.GONE){
				text00.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Public with a single View parameter, which is the signature Android requires for a handler
	 * named in a layout's onClick attribute.
	 */
	public void back(View v){
		finish();
	}
}
