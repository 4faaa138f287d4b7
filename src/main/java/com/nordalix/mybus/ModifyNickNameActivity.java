/*
 * Lets the user edit a nickname passed in through the "nickName" intent extra and submit it. Every
 * text change re-checks the input with isLetterDigit to enable or grey out the save button, and
 * shows or hides a clear icon whose tap empties the field. Save sends the name through
 * ModifyUserInfoUtil only when it differs from oldName, otherwise it just closes. On a result of 1
 * the name is copied to HttpProcessor.userName, persisted with PreParam.Save, and the screen
 * finishes.
 */
package com.nordalix.mybus;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.entity.ModifyReturnEntity;
import com.nordalix.mybus.entity.ModifyUserInfo;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.ModifyUserInfoUtil;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;

public class ModifyNickNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_Name;
    private ImageView iv_title_left;
    private TextView tv_title;
    private TextView tvSave;
    private TextView tv_Tip;
    /**
     * Stays "" when no extra is given, so any valid entry then differs from it and triggers a
     * request.
     */
    private String oldName = "";
    private CharSequence beforeStr = "";

    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
    private View view_Nick;
    private EditText cev_New_Name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        // initView must run first because both later steps use the views it looks up. addEvent
        // runs before initData so the setText there fires the watcher and sets the button and icon
        // state for the prefilled name.
        initView();
        addEvent();
        initData();
    }

    private void initView() {
        setBottomBarVisible(View.GONE);
        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tvSave = (TextView) findViewById(R.id.tv_Save);
        tv_Tip = (TextView) findViewById(R.id.tv_Tip);
        view_Nick = findViewById(R.id.view_Nick);

        et_Name = (EditText) findViewById(R.id.cev_New_Name);

    }


    private void initData() {
        tv_title.setText("修改昵称");
        if (getIntent().getStringExtra("nickName") != null) {
            oldName = getIntent().getStringExtra("nickName");
            et_Name.setText(oldName);
            setEvFous(et_Name);
        }
    }

    private void addEvent() {
        iv_title_left.setOnClickListener(this);
        et_Name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the cursor at the end after every change, including the initial setText
                // from initData.
                et_Name.setSelection(s.toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Save is enabled only for non-empty text that fully matches the pattern. For
                // example "BusFan2024" (10 chars) passes, while "bus_fan" fails on the underscore
                // and a 13-character name fails on length.
                if (StringUtils.isNotEmpty(et_Name.getEditableText().toString()) && isLetterDigit(et_Name.getEditableText().toString())) {
                    setBtnEnabled(true);
                } else {
                    setBtnEnabled(false);
                }

                // The clear icon follows emptiness alone, so it also shows for text that fails the
                // pattern.
                setPhoneIcon(StringUtils.isNotEmpty(et_Name.getEditableText().toString()));
            }
        });

        et_Name.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, which setPhoneIcon
                // sets or removes.
                Drawable drawable = et_Name.getCompoundDrawables()[2];
                // no clear icon on the right, nothing to handle
                if (drawable == null)
                    return false;
                // Only the release counts, so a tap clears the field once rather than on every
                // move event.
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;

                // touch released over the clear icon: empty the input
                if (event.getX() > et_Name.getWidth()
                        - et_Name.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    // With a width of 600, right padding of 20 and an icon 40 wide, any release
                    // past x=540 lands here. The setText fires the watcher, which disables save
                    // and removes the icon.
                    et_Name.setText("");

                }
                // Returning false lets the EditText still handle the touch itself, for the cursor
                // and focus.
                return false;
            }
        });

    }

    private void setEvFous(EditText ev) {
        ev.setFocusable(true);
        ev.setFocusableInTouchMode(true);
        ev.requestFocus();
    }

    private void setPhoneIcon(boolean hasContent) {
        if (hasContent) {
            // show the clear icon on the right of the input
            Drawable drawable = this.getResources().getDrawable(
                    R.drawable.input_close);
            // setCompoundDrawables draws nothing without bounds, so they are set from the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            et_Name.setCompoundDrawables(null, null, drawable, null);
            // The underline view turns dark while there is content and grey when empty.
            view_Nick.setBackgroundColor(getResources().getColor(R.color.black_line_color));
        } else {
            et_Name.setCompoundDrawables(null, null, null, null);
            view_Nick.setBackgroundColor(getResources().getColor(R.color.gray_line_color));
        }
    }

    private void setBtnEnabled(Boolean isTrue) {
        tvSave.setEnabled(isTrue);
        if (isTrue) {
            // The listener is attached only on this path, so the disabled state relies on
            // setEnabled(false) to block clicks.
            tvSave.setOnClickListener(this);
            tvSave.setBackground(getResources().getDrawable(R.drawable.circle_orange_draw));
            tvSave.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvSave.setBackground(getResources().getDrawable(R.drawable.circle_gray_draw));
            tvSave.setTextColor(getResources().getColor(R.color.login_text_gray));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_Save:
                // An unchanged name closes the screen without sending anything.
                if (oldName != null && !oldName.equals(et_Name.getEditableText().toString())) {
                    modifyNickName();
                } else {
                    finish();
                }
                break;
        }
    }

    private void modifyNickName() {
        ModifyUserInfo modifyUserInfo = new ModifyUserInfo();
        modifyUserInfo.setUpdateType("nickName");
        modifyUserInfo.setNickName(et_Name.getEditableText().toString());

        ModifyUserInfoUtil.upDataUserInfo(this, modifyUserInfo, new ModifyUserInfoUtil.IModifyReturn() {
            @Override
            public void returnInfo(ModifyReturnEntity entity) {
                // A null entity is ignored. Any other result shows the server message, and only a
                // result of 1 stores the name and closes.
                if (entity != null) {
                    showToast(entity.getMessage());
                    if (entity.getResult() == 1) {
                        // Reads the field again at callback time, so it stores whatever the input
                        // holds when the response arrives.
                        HttpProcessor.userName = et_Name.getEditableText().toString();
                        PreParam.Save(ModifyNickNameActivity.this);
                        finish();
                    }
                }
            }

            @Override
            public void returnMsg(String msg) {
                showToast(msg);
            }
        });
    }


    /**
     * Whether the string consists of 1 to 12 Chinese characters, letters or digits.
     * @param str
     * @return
     */
    public boolean isLetterDigit(String str) {
        // Anchored at both ends, so the whole string must match: "abc" passes and "ab c" fails on
        // the space.
        String regex = "^[a-z0-9A-Z\u4e00-\u9fa5]{1,12}$";
        return str.matches(regex);
    }

}
