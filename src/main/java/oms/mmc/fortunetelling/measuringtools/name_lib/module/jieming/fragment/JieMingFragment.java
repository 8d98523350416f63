/*
 * Screen where the user enters a surname, given name, sex and lunar birth time, then starts the
 * name analysis in JieMingActivity. Text, radio and date callbacks write into the shared userInfo
 * field and call verifyInput, which enables the submit button only when all required values are
 * present. The button runs verifyUserInfo, which validates, opens the result screen and saves a
 * jieming row. A CursorLoader over the jieming table feeds the history list in the sliding drawer,
 * and its first result pre-fills the form from the last row. A layout listener hides the drawer
 * and button while the window shrinks by a keyboard-sized amount.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.activeandroid.content.ContentProvider;

import java.util.Calendar;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.base.BaseFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.MainActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.adapter.JieMingHistoryAdapter;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.db.JieMing;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.db.JieMingManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.DeviceUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.SampleUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.StringUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.ToastUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.UIUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.widget.SwipeListView;
import oms.mmc.widget.LunarDataTimePopupWindow;
import oms.mmc.widget.LunarDateTimeView;

public class JieMingFragment extends BaseFragment implements LunarDateTimeView.OnDateSetListener {

    /**
     * Cast from the host in onCreate; the loader manager and the date popup's anchor come from it,
     * so the fragment needs a MainActivity host.
     */
    private MainActivity activity;

    private RadioButton boyRadio;
    private RadioButton girlRadio;

    private EditText xingEdit;
    private EditText mingEdit;
    private EditText shijianEdit;

    /**
     * Created on first use in showDateDialog and reused for every later opening.
     */
    private LunarDataTimePopupWindow timePopupWindow;

    public SlidingDrawer slidingDrawer;

    private Button button;

    /**
     * Shared form state: every input callback writes here, verifyInput reads it, and the first
     * loader result replaces the whole object. Listeners reach it through the field, not a
     * captured copy, so they keep working after the replacement.
     */
    private UserInfo userInfo = new UserInfo();

    private JieMingHistoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null contentLayout means this instance already built its view; isLoad then makes
        // onViewCreated skip wiring listeners and the loader a second time.
        if (contentLayout != null) {
            isLoad = true;
        } else {
            context = getActivity();
            // This cast throws ClassCastException unless the host activity is a MainActivity.
            activity = (MainActivity) context;
            int height = DeviceUtil.getDisplay(getActivity()).getHeight();
            // A third of the screen height is the threshold the layout listener uses to recognise
            // a keyboard-sized change; on a 1920 px tall display it is 640 px.
            keyHeight = height / 3;
        }
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentLayout == null) {
            // Inflated once with no parent and kept in contentLayout, so later calls return the
            // same view tree with its listeners still attached.
            contentLayout = (ViewGroup) inflater.inflate(R.layout.name_fragment_jieming, null);
        }

        return contentLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isLoad) {
            return;
        }

        // findViewById must run first because it assigns the widget fields and the adapter that
        // defaultUI and provider's callbacks use.
        findViewById();
        defaultUI();

        provider();
    }

    private int keyHeight = 0;
    /**
     * True until the first loader result arrives; only that result may pre-fill the form.
     */
    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        contentLayout.addOnLayoutChangeListener(layoutChangeListener);
    }

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        // Both bottoms must be non-zero so a first layout pass, where the old values are 0, is not
        // taken as a jump. With keyHeight 640, a bottom falling from 1800 to 1000 is a drop of
        // 800, so the drawer and button hide; rising back by 800 shows them again. Changes of 640
        // px or less leave visibility as it is.
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            //底部布局上移
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
                contentLayout.findViewById(R.id.jiemingSlidingDrawer).setVisibility(View.GONE);
                contentLayout.findViewById(R.id.button).setVisibility(View.GONE);
            } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
                //底部布局下移
                contentLayout.findViewById(R.id.jiemingSlidingDrawer).setVisibility(View.VISIBLE);
                contentLayout.findViewById(R.id.button).setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onDateSet(LunarDateTimeView view, int clockIndex, int year, int month, int day, int hour, String lunarString) {
        Calendar c = Calendar.getInstance();
        // Calendar counts months from 0, so the month is reduced by one; minutes and seconds are
        // zeroed, so only the hour of the chosen time is kept.
        c.set(year, month - 1, day, hour, 0, 0);


        shijianEdit.setText(lunarString);

        // Calendar.set leaves the milliseconds from getInstance in place, so dividing and
        // multiplying by 1000 drops them: 123456789 becomes 123456000. The stored birth is then
        // non-zero, which verifyInput requires.
        userInfo.setBirth(c.getTimeInMillis() / 1000 * 1000);
        userInfo.setBirthText(lunarString);

        verifyInput();
    }

    private void findViewById() {
        boyRadio = (RadioButton) contentLayout.findViewById(R.id.boyRadio);
        boyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Sex is coded 1 for the boy radio and 0 for the girl radio; unchecking does
                    // nothing, because checking the other radio sets the value.
                    userInfo.setSex(1);
                }
            }
        });

        girlRadio = (RadioButton) contentLayout.findViewById(R.id.girlRadio);
        girlRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    userInfo.setSex(0);
                }
            }
        });

        xingEdit = (EditText) contentLayout.findViewById(R.id.xingEdit);
        xingEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Focus swaps the field's left icon between its _pre and _nor drawables; the
                    // given-name and time fields repeat the same pattern.
                    Drawable drawable = context.getResources().getDrawable(R.drawable.edit_xing_pre);
                    UIUtil.setCompoundDrawableLeft(xingEdit, drawable, 4);
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.edit_xing_nor);
                    UIUtil.setCompoundDrawableLeft(xingEdit, drawable, 4);
                }
            }
        });
        xingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty text is stored as "" rather than left unchanged, so clearing the field
                // disables the button through verifyInput.
                if (!TextUtils.isEmpty(charSequence)) {
                    userInfo.setFamilyText(charSequence.toString());
                } else {
                    userInfo.setFamilyText("");
                }

                verifyInput();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mingEdit = (EditText) contentLayout.findViewById(R.id.mingEdit);
        mingEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.edit_ming_pre);
                    UIUtil.setCompoundDrawableLeft(mingEdit, drawable, 4);
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.edit_ming_nor);
                    UIUtil.setCompoundDrawableLeft(mingEdit, drawable, 4);
                }
            }
        });
        mingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(charSequence)) {
                    userInfo.setGivenText(charSequence.toString());
                } else {
                    userInfo.setGivenText("");
                }


                verifyInput();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        shijianEdit = (EditText) contentLayout.findViewById(R.id.shijianEdit);
        shijianEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.edit_shijian_pre);
                    UIUtil.setCompoundDrawableLeft(shijianEdit, drawable, 4);
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.edit_shijian_nor);
                    UIUtil.setCompoundDrawableLeft(shijianEdit, drawable, 4);
                }
            }
        });
        // Consuming every touch keeps the keyboard and cursor out of this field; the time can be
        // set only through downImage and the popup, which fills the field in onDateSet.
        shijianEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        ImageView downImage = (ImageView) contentLayout.findViewById(R.id.downImage);
        downImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog();
            }
        });

        slidingDrawer = (SlidingDrawer) contentLayout.findViewById(R.id.jiemingSlidingDrawer);
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                slidingDrawer.getHandle().setBackgroundResource(R.drawable.sliding_handle_nor);
            }
        });
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                slidingDrawer.getHandle().setBackgroundResource(R.drawable.sliding_handle_pre);
            }
        });

        final SwipeListView listView = (SwipeListView) slidingDrawer.findViewById(R.id.listView);
        // The same width is handed to the adapter below, so the list and each row's delete area
        // both use 52 dp converted to pixels.
        listView.setRightViewWidth(DeviceUtil.dip2px(context, 52));

        // The adapter starts without a cursor; provider's loader supplies one through swapCursor.
        adapter = new JieMingHistoryAdapter(context, null, listView.getRightViewWidth());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter's item at a position is its cursor moved to that row, so userjson
                // can be read directly to reopen the saved person's result.
                Cursor cursor = (Cursor) adapter.getItem(position);
                UserInfo info = UserInfo.parseUserInfo(cursor.getString(cursor.getColumnIndex("userjson")));
                JieMingActivity.start(context, info);
                slidingDrawer.close();
            }
        });

        button = (Button) contentLayout.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyUserInfo();
            }
        });
    }

    private void dataUI() {
        // Any sex other than 1 checks the girl radio. Checking radios and setting texts fires the
        // listeners from findViewById, which write the same values back into userInfo and run
        // verifyInput.
        if (userInfo.getSex() == 1) {
            boyRadio.setChecked(true);
            girlRadio.setChecked(false);
        } else {
            boyRadio.setChecked(false);
            girlRadio.setChecked(true);
        }

        xingEdit.setText(userInfo.getFamilyText());
        // Each setSelection puts the text cursor at the end of the restored value.
        xingEdit.setSelection(xingEdit.getText().length());

        mingEdit.setText(userInfo.getGivenText());
        mingEdit.setSelection(mingEdit.getText().length());

        shijianEdit.setText(userInfo.getBirthText());
        shijianEdit.setSelection(shijianEdit.getText().length());

        verifyInput();

        sampleUI();
    }

    private void defaultUI() {
        // The boy radio's listener fires only on a state change, so sex is also set directly in
        // case the layout already had that radio checked.
        boyRadio.setChecked(true);
        userInfo.setSex(1);

        // The form starts empty, so the button starts disabled.
        setButtonState(false);

        sampleUI();
    }

    private void sampleUI() {
        // The sample row sits in the drawer apart from the history list; tapping it opens the
        // result screen for SampleUtil's sample and closes the drawer.
        final UserInfo info = SampleUtil.jiemingSample();
        final SlidingDrawer slidingDrawer = (SlidingDrawer) contentLayout.findViewById(R.id.jiemingSlidingDrawer);

        LinearLayout sampleLayout = (LinearLayout) slidingDrawer.findViewById(R.id.sampleLayout);
        sampleLayout.setBackgroundResource(R.color.name_simple_bg);
        sampleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JieMingActivity.start(context, info);
                slidingDrawer.close();
            }
        });

        TextView xingmingText = (TextView) sampleLayout.findViewById(R.id.xingmingText);
        xingmingText.setText(info.getFamilyText() + info.getGivenText() + "(" + UserInfo.getSexText(context, info.getSex()) + ")");

        TextView shijianText = (TextView) sampleLayout.findViewById(R.id.shijianText);
        shijianText.setText(info.getBirthText());

        TextView fenshuText = (TextView) sampleLayout.findViewById(R.id.fenshuText);
        // The score slot shows an icon instead of a number, resized to a 22.5 dp square.
        fenshuText.setBackgroundResource(R.drawable.ic_lizi);
        fenshuText.setText("");
        fenshuText.getLayoutParams().width = DeviceUtil.dip2px(context, 22.5f);
        fenshuText.getLayoutParams().height = DeviceUtil.dip2px(context, 22.5f);
    }

    private void setButtonState(boolean enable) {
        if (enable) {
            button.setEnabled(true);
            button.setBackgroundResource(R.drawable.button_red);
        } else {
            button.setEnabled(false);
            button.setBackgroundResource(R.drawable.button_unvalid);
        }
        // The text stays white in both states; only the background and the enabled flag change.
        button.setTextColor(getResources().getColor(android.R.color.white));
    }

    private void showDateDialog() {
        if (timePopupWindow == null) {
            // The fragment is passed as the OnDateSetListener, so the chosen time returns through
            // onDateSet.
            timePopupWindow = new LunarDataTimePopupWindow(context, this);
        }

        View view = activity.getWindow().getDecorView();
        // Anchored to the activity's decor view with Gravity.BOTTOM and no offset, so the popup
        // appears along the window's lower edge.
        timePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void verifyInput() {
        setButtonState(false);

        // The button is enabled only when the surname and given name are non-empty and a birth
        // time has been chosen, meaning getBirth is not 0.
        if (TextUtils.isEmpty(userInfo.getFamilyText())
                || TextUtils.isEmpty(userInfo.getGivenText())
                || userInfo.getBirth() == 0) {
            setButtonState(false);
        } else {
            setButtonState(true);
        }
    }

    private void verifyUserInfo() {
        String xingText = userInfo.getFamilyText();
        // Checks stop at the first failure and show a toast, surname first, then given name. Each
        // name must pass StringUtil.nonChinese and be at most 2 characters, so a 3-character
        // surname is rejected even after passing the first check.
        if (StringUtil.nonChinese(xingText)) {
            ToastUtil.makeText(context, getString(R.string.name_text_xing));
            return;
        } else if (xingText.length() > 2) {
            ToastUtil.makeText(context, getString(R.string.name_text_xing_length));
            return;
        }

        String mingText = userInfo.getGivenText();
        if (StringUtil.nonChinese(mingText)) {
            ToastUtil.makeText(context, getString(R.string.name_text_ming));
            return;
        } else if (mingText.length() > 2) {
            ToastUtil.makeText(context, getString(R.string.name_text_ming_length));
            return;
        }

        Intent intent = new Intent(context, JieMingActivity.class);
        // The intent carries the whole UserInfo under the "userinfo" key.
        intent.putExtra("userinfo", userInfo);
        startActivity(intent);

        // Saved with empty json after the launch; if a row with the same id already exists, save
        // leaves it unchanged.
        JieMingManager.save(userInfo, "");
    }

    private void provider() {
        // Loader id 1000 on the activity's LoaderManager; initLoader reuses an existing loader
        // with that id instead of creating a new one.
        activity.getSupportLoaderManager().initLoader(1000, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // Queries every column of the jieming table through ActiveAndroid's content
                // provider, with no selection and no sort order.
                return new CursorLoader(getActivity(), ContentProvider.createUri(JieMing.class, null), null, null, null, null);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
                // swapCursor returns the old cursor without closing it, leaving that to the loader
                // that owns it.
                adapter.swapCursor(cursor);

                if (isFirst) {
                    isFirst = false;
                    // Only on the first result: an empty table keeps the default form, otherwise
                    // the row at the last cursor position is parsed and shown. Later reloads never
                    // overwrite what the user has typed.
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToPosition(cursor.getCount() - 1);
                        userInfo = UserInfo.parseUserInfo(cursor.getString(cursor.getColumnIndex("userjson")));
                        dataUI();
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> cursorLoader) {
                // Dropping the cursor on reset stops the adapter from reading a cursor the loader
                // is about to release.
                adapter.swapCursor(null);
            }
        });
    }

}
