/*
 * Collects the inputs for a naming request: sex, single or double given-name mode, surname, birth
 * time and at most one fixed character. Every listener writes into one shared UserInfo draft, and
 * the submit button is enabled only while a surname and a birth time are set. On submit the draft
 * is validated, sent to QiMingActivity and saved through QiMingManager.update. A sliding drawer
 * holds a sample entry and a history list that a CursorLoader fills from the QiMing table. On the
 * first load the draft is restored from the last history row, and a layout listener hides the
 * drawer and button while the soft keyboard is up.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.fragment;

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
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.QiMingActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.adapter.QiMingHistoryAdapter;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.QiMing;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.QiMingManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.DeviceUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.SampleUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.StringUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.ToastUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.UIUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.widget.SwipeListView;
import oms.mmc.widget.LunarDataTimePopupWindow;
import oms.mmc.widget.LunarDateTimeView;

/**
 * 起名界面
 */

public class QiMingFragment extends BaseFragment implements LunarDateTimeView.OnDateSetListener {
    /**
     * Submit button; its enabled state and look change only through setButtonState.
     */
    private Button button;
    private RadioButton boyRadio;
    private RadioButton girlRadio;
    /**
     * Checking this sets num to 1 and checking shuangRadio sets it to 2; verifyUserInfo reads num
     * to decide whether the fixed characters count.
     */
    private RadioButton danRadio;
    private RadioButton shuangRadio;
    private EditText xingEdit;
    /**
     * Shows the chosen birth text only; its touch listener swallows input, so it changes only
     * through onDateSet or dataUI.
     */
    private EditText shijianEdit;
    private EditText zi1Edit;
    private EditText zi2Edit;
    /**
     * Created on the first showDateDialog call and reused after that.
     */
    private LunarDataTimePopupWindow timePopupWindow;
    /**
     * Starts with a null cursor; the loader callbacks in provider swap real cursors in and out.
     */
    private QiMingHistoryAdapter adapter;
    /**
     * Host activity cast to MainActivity, assigned in onCreate; it supplies the decor view for the
     * popup and the LoaderManager.
     */
    private MainActivity activity;
    /**
     * The one draft that all listeners share; a history click or the first load replaces it
     * wholesale, so anything holding the old object stops seeing updates.
     */
    private UserInfo userInfo = new UserInfo();
    public SlidingDrawer slidingDrawer;
    /**
     * Pixel threshold for keyboard detection, one third of the screen height; a 1920 px screen
     * gives 640.
     */
    private int keyHeight = 0;
    /**
     * Lets only the first loader delivery restore a history entry, so later deliveries don't
     * overwrite what the user is typing.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null contentLayout means this instance already built its view, so isLoad makes
        // onViewCreated skip the setup that was already done.
        if (contentLayout != null) {
            isLoad = true;
        } else {
            context = getActivity();
            activity = (MainActivity)context;
            int screenHeight = DeviceUtil.getDisplay(getActivity()).getHeight(); //获取屏幕高度
            keyHeight = screenHeight / 3;//阀值设置为屏幕高度的1/3
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once without a parent and kept, so a re-created view returns the same tree with
        // its listeners still attached.
        if (contentLayout == null) {
            contentLayout = (ViewGroup)inflater.inflate(R.layout.name_fragment_qiming, null);
        }
        return contentLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViewById must run before defaultUI, because defaultUI checks radios whose listeners
        // it installs. provider runs last so the adapter exists before any cursor arrives.
        if (!isLoad) {
            findViewById();
            defaultUI();
            provider();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-adds the keyboard detection listener each time the fragment resumes.
        contentLayout.addOnLayoutChangeListener(layoutChangeListener);
    }

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                contentLayout.findViewById(R.id.qimingSlidingDrawer).setVisibility(View.GONE);
                contentLayout.findViewById(R.id.button).setVisibility(View.GONE);
            } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                contentLayout.findViewById(R.id.qimingSlidingDrawer).setVisibility(View.VISIBLE);
                contentLayout.findViewById(R.id.button).setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onDateSet(LunarDateTimeView picker, int type, int year, int month, int day, int hour, String dateText) {
        // getInstance starts from the current time, so every field not set below keeps its current
        // value. The picker's month is reduced by one because Calendar.MONTH counts from 0.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        shijianEdit.setText(dateText);
        // The millisecond field was left at its current value; integer division then
        // multiplication drops it, so 1700000000123 becomes 1700000000000.
        userInfo.setBirth(calendar.getTimeInMillis() / 1000 * 1000);
        userInfo.setBirthText(dateText);
        // No text watcher sits on shijianEdit, so the button state has to be re-checked here by
        // hand.
        verifyInput();
    }

    /**
     * Finds each view and wires its listener to write the matching field of userInfo, then creates
     * the history adapter and the submit handler.
     */
    private void findViewById() {
        boyRadio = (RadioButton)contentLayout.findViewById(R.id.boyRadio);
        boyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Unchecking the other radio of the pair fires with checked false and is ignored;
                // only the newly checked radio writes sex, 1 for boy.
                if (checked) {
                    userInfo.setSex(1);
                }
            }
        });
        girlRadio = (RadioButton)contentLayout.findViewById(R.id.girlRadio);
        girlRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    userInfo.setSex(0);
                }
            }
        });
        danRadio = (RadioButton)contentLayout.findViewById(R.id.danRadio);
        shuangRadio = (RadioButton)contentLayout.findViewById(R.id.shuangRadio);
        danRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    // In single mode (num 1) the fixed-character fields are hidden but keep their
                    // space. Their text and the zi1/zi2 values in userInfo are left as they are,
                    // and verifyUserInfo does not use them.
                    zi1Edit.setVisibility(View.INVISIBLE);
                    zi2Edit.setVisibility(View.INVISIBLE);
                    // The selected mode's label turns white and the other returns to the title
                    // colour.
                    danRadio.setTextColor(getResources().getColor(android.R.color.white));
                    shuangRadio.setTextColor(getResources().getColor(R.color.name_text_title));
                    userInfo.setNum(1);
                }
            }
        });
        shuangRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    zi1Edit.setVisibility(View.VISIBLE);
                    zi2Edit.setVisibility(View.VISIBLE);
                    danRadio.setTextColor(getResources().getColor(R.color.name_text_title));
                    shuangRadio.setTextColor(getResources().getColor(android.R.color.white));
                    userInfo.setNum(2);
                }
            }
        });
        xingEdit = (EditText)contentLayout.findViewById(R.id.xingEdit);
        xingEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Swaps the left icon between its focused and normal drawables; the zi fields
                // below follow the same pattern.
                if (hasFocus) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input is stored as "" rather than null, and verifyInput runs on every
                // keystroke because the surname decides the button state.
                if (!TextUtils.isEmpty(s)) {
                    userInfo.setFamilyText(s.toString());
                } else {
                    userInfo.setFamilyText("");
                }
                verifyInput();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        shijianEdit = (EditText)contentLayout.findViewById(R.id.shijianEdit);
        shijianEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.edit_shijian_pre);
                    UIUtil.setCompoundDrawableLeft(shijianEdit, drawable, 4);
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.edit_shijian_nor);
                    UIUtil.setCompoundDrawableLeft(shijianEdit, drawable, 4);
                }
            }
        });
        // Returning true consumes every touch, so tapping neither focuses the field nor opens a
        // keyboard; the date comes only from the popup that downImage opens.
        shijianEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ImageView downImage = (ImageView)contentLayout.findViewById(R.id.downImage);
        downImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
        zi1Edit = (EditText)contentLayout.findViewById(R.id.zi1Edit);
        zi1Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.edit_ming_pre);
                    UIUtil.setCompoundDrawableLeft(zi1Edit, drawable, 4);
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.edit_ming_nor);
                    UIUtil.setCompoundDrawableLeft(zi1Edit, drawable, 4);
                }
            }
        });
        zi1Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No verifyInput call here: the fixed characters don't affect the button, only the
                // checks in verifyUserInfo.
                if (!TextUtils.isEmpty(s)) {
                    userInfo.setZi1(s.toString());
                } else {
                    userInfo.setZi1("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        zi2Edit = (EditText)contentLayout.findViewById(R.id.zi2Edit);
        zi2Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.edit_ming_pre);
                    UIUtil.setCompoundDrawableLeft(zi2Edit, drawable, 4);
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.edit_ming_nor);
                    UIUtil.setCompoundDrawableLeft(zi2Edit, drawable, 4);
                }
            }
        });
        zi2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    userInfo.setZi2(s.toString());
                } else {
                    userInfo.setZi2("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        slidingDrawer = (SlidingDrawer)contentLayout.findViewById(R.id.qimingSlidingDrawer);
        // The handle's background follows the drawer state: pressed image when open, normal when
        // closed.
        final ImageView handleImage = (ImageView)slidingDrawer.getHandle();
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            public void onDrawerClosed() {
                handleImage.setBackgroundResource(R.drawable.sliding_handle_nor);
            }
        });
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            public void onDrawerOpened() {
                handleImage.setBackgroundResource(R.drawable.sliding_handle_pre);
            }
        });
        SwipeListView listView = (SwipeListView)slidingDrawer.findViewById(R.id.listView);
        // The swipe area is 52 dp, and the adapter gets the same width so its rows lay out to
        // match the list.
        listView.setRightViewWidth(DeviceUtil.dip2px(context, 52));
        adapter = new QiMingHistoryAdapter(context, null, listView.getRightViewWidth());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is its cursor moved to this row; the userjson column is parsed
                // into a new draft that dataUI then pushes into the widgets.
                Cursor cursor = (Cursor)adapter.getItem(position);
                userInfo = UserInfo.parseUserInfo(cursor.getString(cursor.getColumnIndex("userjson")));
                dataUI();
                slidingDrawer.close();
            }
        });

        button = (Button)contentLayout.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyUserInfo();
            }
        });
        // Starts disabled until a surname and a birth time exist.
        setButtonState(false);
    }

    /**
     * Copies userInfo into the widgets. Checking radios and setting text fire the listeners above,
     * which write the same values back, so draft and views stay in step. A sex other than 1 ends
     * up as 0 through girlRadio, and a num other than 1 or 2 leaves the mode radios as they are.
     */
    private void dataUI() {
        if (userInfo.getSex() == 1) {
            boyRadio.setChecked(true);
        } else {
            girlRadio.setChecked(true);
        }
        if (userInfo.getNum() == 1) {
            danRadio.setChecked(true);
        } else if (userInfo.getNum() == 2) {
            shuangRadio.setChecked(true);
        }
        xingEdit.setText(userInfo.getFamilyText());
        xingEdit.setSelection(xingEdit.getText().length());
        shijianEdit.setText(userInfo.getBirthText());
        shijianEdit.setSelection(shijianEdit.getText().length());
        // The index picks which fixed-character field to restore. With index 1 and zi1 "X",
        // zi1Edit shows "X" and clearing zi2Edit makes its watcher set zi2 to "". Any other case
        // clears both fields and both stored values.
        if (userInfo.getIndex() == 1 && !TextUtils.isEmpty(userInfo.getZi1())) {
            zi1Edit.setText(userInfo.getZi1());
            zi1Edit.setSelection(zi1Edit.getText().length());
            zi2Edit.setText("");
        } else if (userInfo.getIndex() == 2 && !TextUtils.isEmpty(userInfo.getZi2())) {
            zi1Edit.setText("");
            zi2Edit.setText(userInfo.getZi2());
            zi2Edit.setSelection(zi2Edit.getText().length());
        } else {
            zi1Edit.setText("");
            zi2Edit.setText("");
        }
        // shijianEdit has no watcher, so the button state is re-checked after the birth text is
        // restored.
        verifyInput();
        sampleUI();
    }

    private void defaultUI() {
        boyRadio.setChecked(true);
        userInfo.setSex(1);
        // Checking boyRadio already sets sex 1 through its listener, so the explicit setters only
        // repeat that. Index 0 means no fixed character.
        shuangRadio.setChecked(true);
        userInfo.setNum(2);
        userInfo.setIndex(0);
        setButtonState(false);
        sampleUI();
    }

    /**
     * Fills the drawer's sample row from SampleUtil.qimingSample. A click opens QiMingActivity
     * with that sample, not with the user's draft, and closes the drawer. fufeiText is cleared and
     * shown as a 22.5 dp square icon.
     */
    private void sampleUI() {
        final UserInfo info = SampleUtil.qimingSample();
        final SlidingDrawer slidingDrawer = (SlidingDrawer)contentLayout.findViewById(R.id.qimingSlidingDrawer);
        LinearLayout sampleLayout = (LinearLayout)slidingDrawer.findViewById(R.id.sampleLayout);
        sampleLayout.setBackgroundResource(R.color.name_simple_bg);
        sampleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QiMingActivity.start(context, info);
                slidingDrawer.close();
            }
        });
        TextView xingmingText = (TextView)sampleLayout.findViewById(R.id.xingmingText);
        xingmingText.setText(info.getFamilyText() + "(" + UserInfo.getSexText(context, info.getSex()) + ")");
        TextView shijianText = (TextView)sampleLayout.findViewById(R.id.shijianText);
        shijianText.setText(info.getBirthText());
        sampleLayout.findViewById(R.id.fufeiLayout).setBackgroundDrawable(null);
        TextView fufeiText = (TextView)sampleLayout.findViewById(R.id.fufeiText);
        fufeiText.setBackgroundResource(R.drawable.ic_lizi);
        fufeiText.setText("");
        fufeiText.getLayoutParams().width = DeviceUtil.dip2px(context, 22.5f);
        fufeiText.getLayoutParams().height = DeviceUtil.dip2px(context, 22.5f);
    }

    /**
     * Toggles the enabled state together with its background; the text stays white in both states.
     */
    private void setButtonState(boolean enable) {
        if (enable) {
            button.setEnabled(true);
            button.setBackgroundResource(R.drawable.button_red);
        } else {
            button.setEnabled(false);
            button.setBackgroundResource(R.drawable.button_unvalid);
        }
        button.setTextColor(getResources().getColor(android.R.color.white));
    }

    /**
     * This fragment is the popup's date listener, so a chosen date comes back through onDateSet;
     * the popup is shown at the bottom of the host's decor view.
     */
    private void showDateDialog() {
        if (timePopupWindow == null) {
            timePopupWindow = new LunarDataTimePopupWindow(context, this);
        }
        View parent = activity.getWindow().getDecorView();
        timePopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void verifyInput() {
        setButtonState(false);
        // A birth value of 0 counts as not chosen. The disabling call above is overridden by
        // whichever branch runs here.
        if (TextUtils.isEmpty(userInfo.getFamilyText()) || userInfo.getBirth() == 0) {
            setButtonState(false);
        } else {
            setButtonState(true);
        }
    }

    /**
     * Runs its checks in order and stops at the first failure with a toast. The surname must pass
     * the StringUtil.nonChinese test and have at most 2 characters, and at most one fixed
     * character may be given. Each given character is checked the same way as the surname.
     */
    private void verifyUserInfo() {
        String family = userInfo.getFamilyText();
        if (StringUtil.nonChinese(family)) {
            ToastUtil.makeText(context, getString(R.string.name_text_xing));
        } else if (family.length() > 2) {
            ToastUtil.makeText(context, getString(R.string.name_text_xing_length));
        } else {
            // In single mode the hidden fixed-character fields are not used.
            String zi1 = userInfo.getNum() == 1 ? "" : userInfo.getZi1();
            String zi2 = userInfo.getNum() == 1 ? "" : userInfo.getZi2();
            // Both fixed characters filled is rejected, since only one position can be fixed.
            if (!TextUtils.isEmpty(zi1) && !TextUtils.isEmpty(zi2)) {
                ToastUtil.makeText(context, getString(R.string.name_text_zi_repetition));
            } else {
                if (!TextUtils.isEmpty(zi1)) {
                    if (StringUtil.nonChinese(zi1)) {
                        ToastUtil.makeText(context, getString(R.string.name_text_ming));
                        return;
                    } else if (zi1.length() > 2) {
                        ToastUtil.makeText(context, getString(R.string.name_text_zi_length));
                        return;
                    }
                }
                if (!TextUtils.isEmpty(zi2)) {
                    if (StringUtil.nonChinese(zi2)) {
                        ToastUtil.makeText(context, getString(R.string.name_text_ming));
                        return;
                    } else if (zi2.length() > 2) {
                        ToastUtil.makeText(context, getString(R.string.name_text_zi_length));
                        return;
                    }
                }
                // Records which position is fixed, for example zi1 "" and zi2 "X" gives index 2,
                // and this is the index dataUI later uses to restore the fields.
                if (!TextUtils.isEmpty(zi1)) {
                    userInfo.setIndex(1);
                } else if (!TextUtils.isEmpty(zi2)) {
                    userInfo.setIndex(2);
                } else {
                    userInfo.setIndex(0);
                }
                // The activity is started before the draft is saved, and the same userInfo object
                // is passed as the "userinfo" extra and to QiMingManager.update.
                Intent intent = new Intent(context, QiMingActivity.class);
                intent.putExtra("userinfo", userInfo);
                startActivity(intent);
                QiMingManager.update(userInfo);
            }
        }
    }

    /**
     * Registers loader 2000 on the activity's LoaderManager. It queries every QiMing row through
     * the ActiveAndroid ContentProvider URI, with no selection or sort order.
     */
    private void provider() {
        activity.getSupportLoaderManager().initLoader(2000, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new CursorLoader(getActivity(), ContentProvider.createUri(QiMing.class, null), null, null, null, null);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                // Every delivery refreshes the history list; only the first may also restore the
                // draft.
                adapter.swapCursor(data);
                if(isFirst) {
                    isFirst = false;
                    if(data != null && data.getCount() > 0) {
                        // With no sort order the last row is whatever the provider returns last;
                        // with 3 rows that is position 2.
                        data.moveToPosition(data.getCount() - 1);
                        userInfo = UserInfo.parseUserInfo(data.getString(data.getColumnIndex("userjson")));
                        dataUI();
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                // Clears the adapter's cursor so the list stops reading from a cursor the loader
                // no longer provides.
                adapter.swapCursor(null);
            }
        });
    }

}
