/*
 * A panel showing a formatted title and one button; the constructors inflate the layout and cache
 * both views, so setTitleText and setButtonListener can be called right after construction.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;

public class GongXiaoView extends LinearLayout {
	
	private TextView         titleText;
    
    private Button           button;        //下一步按钮

    public GongXiaoView(Context context) {
        this(context, null);
    }

    public GongXiaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViewById(context);
    }
    
    private void findViewById(Context context) {
    	LayoutInflater.from(context).inflate(R.layout.name_layout_gongxiao, this);
    	
    	titleText      = (TextView)findViewById(R.id.titleText);
    	button         = (Button)findViewById(R.id.button);
    }
    
    /**
     * Puts the given string into the title format resource at its placeholder and shows the
     * result.
     */
    public void setTitleText(String shengxiao) {
    	String title = String.format(getContext().getString(R.string.name_dialog_gongxiao_title), shengxiao);
    	titleText.setText(title);
    }
    
    public void setButtonListener(View.OnClickListener listener) {
    	button.setOnClickListener(listener);
    }

}
