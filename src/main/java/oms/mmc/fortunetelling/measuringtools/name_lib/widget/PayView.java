/*
 * A payment panel that shows a summary of the user's details, a price, and close and pay buttons.
 * The constructors inflate the layout and cache its views, so the caller can fill in the texts and
 * attach the close and pay listeners right away.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;

public class PayView extends LinearLayout {

    private LinearLayout     rootLayout;    //最外层布局
    
    private ImageView        closeImage;    //关闭按钮
    private TextView         nameinfoText;
    private TextView         priceText;
    
    private Button           button;        //下一步按钮

    public PayView(Context context) {
        this(context, null);
    }

    public PayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViewById(context);
    }
    
    private void findViewById(Context context) {
    	LayoutInflater.from(context).inflate(R.layout.name_layout_pay_view, this);
    	
    	rootLayout     = (LinearLayout)findViewById(R.id.rootLayout);
    	closeImage     = (ImageView)findViewById(R.id.closeImage);
    	nameinfoText   = (TextView)findViewById(R.id.nameinfoText);
    	priceText      = (TextView)findViewById(R.id.priceText);
    	
    	button         = (Button)findViewById(R.id.button);
    }
    
    public void setCloseListener(View.OnClickListener listener) {
    	closeImage.setOnClickListener(listener);
    }
    
    /**
     * Fills the summary format resource with the family text, the localized sex text and the birth
     * text, in that order; userInfo must not be null.
     */
    public void setNameinfoText(UserInfo userInfo) {
    	String nameInfo = String.format(getContext().getString(R.string.name_dialog_pay_nameinfo), userInfo.getFamilyText(), UserInfo.getSexText(getContext(), userInfo.getSex()), userInfo.getBirthText());
    	nameinfoText.setText(nameInfo);
    }
    
    /**
     * Shows the price string as given, with no formatting or currency added.
     */
    public void setPriceText(String price) {
    	priceText.setText(price);
    }
    
    /**
     * Attaches the listener to the layout's single button.
     */
    public void setPayListener(View.OnClickListener listener) {
    	button.setOnClickListener(listener);
    }

}
