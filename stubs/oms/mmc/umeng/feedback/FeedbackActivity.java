// Stand-in for the feedback library's screen (the feedback service can't be had): a text box and a
// send button; sent text is kept in the app's preferences under its send time.
package oms.mmc.umeng.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FeedbackActivity extends Activity {
    public static final String STORE = "feedback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText edit = new EditText(this);
        edit.setMinLines(5);
        Button send = new Button(this);
        send.setText(android.R.string.ok);
        layout.addView(edit, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(send, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(layout);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = edit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                getSharedPreferences(STORE, MODE_PRIVATE).edit()
                        .putString(String.valueOf(System.currentTimeMillis()), text).apply();
                finish();
            }
        });
    }
}
