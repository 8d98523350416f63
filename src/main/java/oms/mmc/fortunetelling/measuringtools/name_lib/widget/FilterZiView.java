/*
 * A filter panel whose choices are read back as plain values: five checkboxes become a list of
 * element strings, three radio buttons become one code, and a text field becomes single
 * characters. The constructors inflate and cache every child view, so the setters and getters work
 * as soon as the view exists.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;

public class FilterZiView extends LinearLayout {
	/**
	 * Returned by getShengXiaoXiJi when none of the three radio buttons is checked, so it stays
	 * distinct from the -1, 1 and 0 codes.
	 */
	public static final int N = 9;
	
    private LinearLayout     rootLayout;    //最外层布局
    
    private ImageView        closeImage;    //关闭按钮
    private CheckBox jinCheck;
    private CheckBox muCheck;
    private CheckBox shuiCheck;
    private CheckBox huoCheck;
    private CheckBox tuCheck;
    private RadioButton jiyongRadio;
    private RadioButton xiyongRadio;
    private RadioButton noRadio;
    private EditText jiyongziEdit;
    
    private Button           button;        //下一步按钮

    public FilterZiView(Context context) {
        this(context, null);
    }

    public FilterZiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViewById(context);
    }
    
    /**
     * Inflates the layout into this view and caches its children; each id must exist in that
     * layout or the matching field stays null and later calls on it fail.
     */
    private void findViewById(Context context) {
    	LayoutInflater.from(context).inflate(R.layout.name_layout_filter_zi_view, this);
    	
    	rootLayout     = (LinearLayout)findViewById(R.id.rootLayout);
    	closeImage     = (ImageView)findViewById(R.id.closeImage);
    	jinCheck       = (CheckBox)findViewById(R.id.jinCheck);
    	muCheck        = (CheckBox)findViewById(R.id.muCheck);
    	shuiCheck      = (CheckBox)findViewById(R.id.shuiCheck);
    	huoCheck       = (CheckBox)findViewById(R.id.huoCheck);
    	tuCheck        = (CheckBox)findViewById(R.id.tuCheck);
    	jiyongRadio    = (RadioButton)findViewById(R.id.jiyongRadio);
    	xiyongRadio    = (RadioButton)findViewById(R.id.xiyongRadio);
    	noRadio        = (RadioButton)findViewById(R.id.noRadio);
    	jiyongziEdit   = (EditText)findViewById(R.id.jiyongziEdit);
    	button         = (Button)findViewById(R.id.button);
    }
    
    public void setCloseListener(View.OnClickListener listener) {
    	closeImage.setOnClickListener(listener);
    }
    
    public void setButtonListener(View.OnClickListener listener) {
    	button.setOnClickListener(listener);
    }
    
    /**
     * Adds a localized string for each checked box in the fixed order jin, mu, shui, huo, tu; with
     * none checked the list is empty, and with mu and tu checked it holds two entries.
     */
    public ArrayList<String> getWuHangs(){
        ArrayList<String> wuhangs = new ArrayList<String>();
        if(jinCheck.isChecked()){
        	wuhangs.add(getContext().getString(R.string.name_text_jin));
        }
        if(muCheck.isChecked()){
        	wuhangs.add(getContext().getString(R.string.name_text_mu));
        }
        if(shuiCheck.isChecked()){
        	wuhangs.add(getContext().getString(R.string.name_text_shui));
        }
        if(huoCheck.isChecked()){
        	wuhangs.add(getContext().getString(R.string.name_text_huo));
        }
        if(tuCheck.isChecked()){
        	wuhangs.add(getContext().getString(R.string.name_text_tu));
        }
        
    	return wuhangs;
    }
    
    /**
     * Maps the checked radio to jiyong -1, xiyong 1 or none 0, testing in that order; with nothing
     * checked it returns N.
     */
    public int getShengXiaoXiJi(){
    	int n=N;
    	if(jiyongRadio.isChecked()){
    		n=-1;
    	}else if(xiyongRadio.isChecked()){
    		n=1;
    	}else if(noRadio.isChecked()){
    		n=0;
    	}
    	
    	return n;
    }
    
    /**
     * Splits the text into one-char strings, so "ab" gives [a, b]; empty text gives an empty list.
     */
    public ArrayList<String> getJiyongzi(){
    	ArrayList<String> jiyongzis = new ArrayList<String>();
    	String text = jiyongziEdit.getText().toString();
    	if(!TextUtils.isEmpty(text)){
    		char[] chars = text.toCharArray();
    		for (int i = 0; i < chars.length; i++) {
    			jiyongzis.add( String.valueOf( chars[i] ) );
    		}
    	}
    	return jiyongzis;
    }
    
}
