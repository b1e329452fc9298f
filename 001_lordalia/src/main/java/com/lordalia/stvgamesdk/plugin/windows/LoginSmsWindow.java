/*
 * Runs a login dialog that signs the user in with a phone number and an SMS code. On layouts where
 * DensityUtil.isPhone is false, the soft keyboard is blocked and an on-screen digit keypad types
 * into whichever field mCurrentFocus holds; MyFocusListener moves that target and restyles the two
 * fields as focus changes. The get-code click validates the number, requests the SMS and points
 * mCurrentFocus at the code field. The login click validates both fields, caches the number and
 * calls Api.messageLogin; on a "success" flag it sets loginSuccess, dismisses and passes the
 * result to Launcher. The show listener resets loginSuccess, and the dismiss listener reads it to
 * decide whether Launcher's login screen is shown again.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.SMSSDK;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.BindResultInfo_SMS;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.PhoneFormatCheckUtils;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.TimeButton;

import java.lang.reflect.Method;

/**
 * Acts as the click listener for the get-code and login buttons; keypad clicks go to
 * MyClickListener instead.
 */
public class LoginSmsWindow extends BaseDialog implements View.OnClickListener{

    private EditText phoneNumber;
    private EditText code;
    private TimeButton getCode;
    private Button login;
    /**
     * Field that keypad digits, backspace and clear act on. It is set by initView (phone field),
     * by the get-code click (code field) and by MyFocusListener. On phone layouts it stays null
     * until one of the two fields gains focus.
     */
    private EditText mCurrentFocus;
    private LoginStatus loginStatus;
    /**
     * Keypad "1" button; it is looked up only on non-phone layouts, so it is null on phone layouts
     * and is null-checked before use.
     */
    private Button number_1;
    private String code_iden;
    private MyFocusListener myFocusListener;
    /**
     * These three tags are read in MyFocusListener to choose a restyle branch: edit text maps to
     * 1, keyboard to 0, normal button to 2.
     */
    public static final String TAG_EDIT_TEXT = "tag_edit_text";
    public static final String TAG_KEYBOARD = "tag_keyboard";
    public static final String TAG_NORMAL_BUTTON = "tag_normal_button";

    /**
     * Preferences key for the last phone number; it is written on a login click before the request
     * and read back in initEvent to pre-fill the field.
     */
    public static final String PHONE_NUMBER = "LoginSmsWindowNumber";
    private String number;
    /**
     * Becomes true only in the success branch of the login callback and is reset to false each
     * time the dialog is shown.
     */
    private boolean loginSuccess;
    private int logining;
    /**
     * loginStatus may be null; every use below checks it before calling onComplete.
     */
    public LoginSmsWindow(Context context, LoginStatus loginStatus) {
        super(context);
        this.loginStatus = loginStatus;
    }

    @Override
    public int getLayout() {
        // The non-phone layout must contain the keypad ids that initKeyBoard looks up.
        return DensityUtil.isPhone(Launcher.activity) ? R.layout.layout_login_sms_window_phone : R.layout.layout_login_sms_window;
    }

    @Override
    public void initView(View rooView) {
        phoneNumber = rooView.findViewById(R.id.plugin_et_phone);
        code = rooView.findViewById(R.id.plugin_et_code);
        getCode = rooView.findViewById(R.id.bt_getCode_plugin);
        login = rooView.findViewById(R.id.bt_login_plugin);

        getCode.setOnClickListener(this);
        login.setOnClickListener(this);
        myFocusListener = new MyFocusListener();
        // Non-phone setup puts initial focus on the keypad rather than a field, styles the phone
        // field as the input target, points mCurrentFocus at it so the first digits land there,
        // and then blocks the system keyboard.
        if(!DensityUtil.isPhone(Launcher.activity)){
            number_1 = rooView.findViewById(R.id.bt_keyboard_1);
            number_1.requestFocus();
            phoneNumInputing();
            mCurrentFocus = phoneNumber;
            disableShowSoftInput();
            hiddenSoftKeyBoard();
            initKeyBoard(rooView);
        }
        // MyFocusListener reads these tags on every focus change, so they must match the TAG_
        // constants exactly.
        phoneNumber.setTag(TAG_EDIT_TEXT);
        code.setTag(TAG_EDIT_TEXT);
        getCode.setTag(TAG_NORMAL_BUTTON);
        login.setTag(TAG_NORMAL_BUTTON);
        // Focus on the two buttons only logs analytics events; these listeners replace any other
        // focus listener on the buttons.
        getCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    UMEvent.onEvent(mContext,"SMSLOGIN_code_btn_selected");
                }
            }
        });
        login.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    UMEvent.onEvent(mContext,"SMSLOGIN_login_btn_selected");
                }
            }
        });
        // Both fields share one listener, so focusing either one updates mCurrentFocus and
        // restyles both fields together.
        phoneNumber.setOnFocusChangeListener(myFocusListener);
        code.setOnFocusChangeListener(myFocusListener);
        // Runs last because it needs phoneNumber, code, getCode and login already bound; setting
        // the cached number there triggers the text watchers.
        initEvent();
    }

    /**
     * Hides any keyboard already open for either field, using their window tokens.
     */
    private void hiddenSoftKeyBoard() {
        InputMethodManager imn = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        imn.hideSoftInputFromWindow(phoneNumber.getWindowToken(), 0);//隐藏键盘
        imn.hideSoftInputFromWindow(code.getWindowToken(), 0);//隐藏键盘
    }

    private void initEvent() {
        // A dismissal without a successful login (for example after onBackPressed) reopens
        // Launcher's login screen; the analytics end event is logged on every dismissal and pairs
        // with the start event in the show listener.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!loginSuccess) {
                    Launcher.getInstance().showLoginTv();
                }
                onUMEventEnd();
        }
        });
        // Each showing starts fresh: the success flag is cleared and the code field is emptied,
        // while the phone number is kept.
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                loginSuccess = false;
                code.setText("");
                onUMEventStart();
            }
        });
        phoneNumber.addTextChangedListener(new PhoneNumberWathcer());
        code.addTextChangedListener(new IdenCodeWatcher());

        //缓存的电话号码
        String phoneNumberPre = PreferenceUitl.getInstance(mContext).getString(PHONE_NUMBER,"");
        if(!StringUtils.isEmpty(phoneNumberPre)){
            // The watcher is already attached, so setting an 11-digit cached number fires
            // onTextChanged with count 11; that makes the get-code button focusable and moves
            // focus to it.
            phoneNumber.setText(phoneNumberPre);
            //将光标移动到电话号码最后一位
            phoneNumber.setSelection(phoneNumberPre.length());
        }
    }

    @Override
    public int getBackGroundColor() {
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_getCode_plugin:
                UMEvent.onEvent(mContext,"SMSLOGIN_code_btn_clicked");
                // The countdown flag is cleared first and set true only at the end, so an early
                // return for an empty or malformed number leaves it false.
                getCode.setBegainCount(false);
                 // Stored in the shared field; the login branch reads the field again instead of
                 // reusing this value.
                 number = phoneNumber.getText().toString().trim();

                if(TextUtils.isEmpty(number)){
                    ToastUtil.show(mContext,"手机号不能为空");
                    return;
                }
                if (!PhoneFormatCheckUtils.isPhoneLegal(number)) {
                    ToastUtil.show(mContext,"请输入正确的手机号");
                    return;
                }
                // "86" is passed as the SMSSDK country-code argument; the success toast appears
                // right after the call, not after any delivery result.
                SMSSDK.getVerificationCode("86", number);
                ToastUtil.show(mContext,"发送成功");
                // After a send, keypad input goes to the code field; on non-phone layouts focus
                // returns to keypad "1" so the user can type the code at once.
                mCurrentFocus = code;
                if(!DensityUtil.isPhone(Launcher.activity)){
                    if(number_1 != null){
                        number_1.requestFocus();
                    }
                    code.setFocusable(true);
                }
                LOG.e("Launcher","把当前输入框置为输入验证码的输入框");
                getCode.setBegainCount(true);
                break;
            case R.id.bt_login_plugin:
                UMEvent.onEvent(mContext,"SMSLOGIN_login_btn_clicked");
                 // Re-read on every login click, so a number edited after the code was requested
                 // is the one that gets sent.
                 number = phoneNumber.getText().toString().trim();
                 code_iden = code.getText().toString().trim();
                if(TextUtils.isEmpty(phoneNumber.getText().toString().trim())){
                    ToastUtil.show(Launcher.activity, "手机号不能为空！");
                    return;
                }
                if (!PhoneFormatCheckUtils.isPhoneLegal(number)) {
                    ToastUtil.show(mContext,"请输入正确的手机号");
                    return;
                }
                if(TextUtils.isEmpty(code_iden)){
                    ToastUtil.show(Launcher.activity, "验证码不能为空！");
                    return;
                }

                // 做缓存
                PreferenceUitl.getInstance(mContext).saveString(PHONE_NUMBER,number);
                InitInfo initInfo = Launcher.getInstance().getInitInfo();
                // The uuid is turned into a String by appending "".
                Api.messageLogin(number, code_iden, Launcher.mAppName, initInfo.getUuidInt()+"", new Api.ApiCallback<BindResultInfo_SMS>() {
                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        if (loginStatus != null) {
                            loginStatus.onComplete(false);
                        }
                        ToastUtil.show(Launcher.activity, "服务器正忙，请稍后重试...");
                    }

                    @Override
                    public void onResponse(BindResultInfo_SMS bindResultInfo_sms) {
                        // Flag handling: null only shows a toast, "success" completes the login,
                        // and "5020" reports false and asks the user to check the code; any other
                        // flag matches none of these branches.
                        if (bindResultInfo_sms.getFlag() == null) {
                            ToastUtil.show(mContext, "获取验证码错误！");
                           } else if (bindResultInfo_sms.getFlag().equals("success")) {
                           bindResultInfo_sms.getUserName();
                           bindResultInfo_sms.getAccessToken();


                                // Must be set before dismiss(), because dismiss runs the dismiss
                                // listener, which reopens the login screen while this is still
                                // false.
                                loginSuccess = true;
                                dismiss();
                           UserLogin.setUserNickName(bindResultInfo_sms.getUserNickName());

                                // Hands the whole result to Launcher.callNativeLogin and only then
                                // notifies loginStatus of success.
                                Launcher.getInstance().callNativeLogin(2,bindResultInfo_sms);
                                if(loginStatus != null){
                                    loginStatus.onComplete(true);
                                }
                                LOG.i("登陆成功！", "");
                       }else if(bindResultInfo_sms.getFlag().equals("5020")) {
                            if (loginStatus != null) {
                                loginStatus.onComplete(false);
                            }
                            ToastUtil.show(mContext, "请核对您的验证码！");

                       }

                    }
                });
                break;
        }
    }

    /**
     * Restyles the phone field with the lose-focus drawable; phoneNumInputing uses the same
     * drawable for the active field.
     */
    private void phoneLoseFocus() {
        phoneNumber.setHintTextColor(Color.parseColor("#afc89b"));
        phoneNumber.setTextColor(Color.parseColor("#f0f0f0"));
        phoneNumber.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shap_et_sms_bg_plugin_lose_focus));
    }

    private void codeLoseFocus() {
        code.setHintTextColor(Color.parseColor("#afc89b"));
        code.setTextColor(Color.parseColor("#f0f0f0"));
        code.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shap_et_sms_bg_plugin_lose_focus));
    }

    /**
     * Styles the phone field as the active keypad target and dims the code field's hint; used at
     * startup and when a keypad key gains focus while the phone field is the target.
     */
    private void phoneNumInputing() {
        phoneNumber.setHintTextColor(Color.parseColor("#afc89b"));
        phoneNumber.setTextColor(Color.parseColor("#f0f0f0"));
        phoneNumber.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shap_et_sms_bg_plugin_lose_focus));
        code.setTextColor(Color.parseColor("#f0f0f0"));
        code.setHintTextColor(Color.parseColor("#5c5c5c"));
        code.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shap_et_sms_bg_plugin_normal));
    }

    /**
     * 禁用EditText选择和弹出输入法
     */
    private void disableShowSoftInput() {
        // TYPE_NULL stops text input from an input method, and the window's soft-input mode keeps
        // the keyboard hidden.
        phoneNumber.setInputType(InputType.TYPE_NULL);
        code.setInputType(InputType.TYPE_NULL);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);

        Class<EditText> cls = EditText.class;
        Method setSoftInputShownOnFocus;
        String methodName = null;
        // Chooses the reflective method name by SDK level; below level 14 no name is chosen.
        if (Build.VERSION.SDK_INT >= 16) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= 14) {
            methodName = "setSoftInputShownOnFocus";
        }

        // With no method available, only the TYPE_NULL input types block the keyboard.
        if (methodName == null) {
            phoneNumber.setInputType(InputType.TYPE_NULL);
            code.setInputType(InputType.TYPE_NULL);

        } else {
            // getMethod finds only public methods; any lookup or invoke exception is printed and
            // ignored, so the TYPE_NULL setting is still in place.
            try {
                setSoftInputShownOnFocus = cls.getMethod(methodName, boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(phoneNumber, false);
                setSoftInputShownOnFocus.invoke(code, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All twelve keypad buttons share one click listener. Only keys 1, 4 and 7 and the backspace
     * key get the keyboard tag and the focus listener, so only focus on those keys highlights the
     * target field.
     */
    private void initKeyBoard(View bindingView) {
        Button mBt_keyboard_1 = (Button) bindingView.findViewById(R.id.bt_keyboard_1);
        Button mBt_keyboard_2 = (Button) bindingView.findViewById(R.id.bt_keyboard_2);
        Button mBt_keyboard_3 = (Button) bindingView.findViewById(R.id.bt_keyboard_3);
        Button mBt_keyboard_4 = (Button) bindingView.findViewById(R.id.bt_keyboard_4);
        Button mBt_keyboard_5 = (Button) bindingView.findViewById(R.id.bt_keyboard_5);
        Button mBt_keyboard_6 = (Button) bindingView.findViewById(R.id.bt_keyboard_6);
        Button mBt_keyboard_7 = (Button) bindingView.findViewById(R.id.bt_keyboard_7);
        Button mBt_keyboard_8 = (Button) bindingView.findViewById(R.id.bt_keyboard_8);
        Button mBt_keyboard_9 = (Button) bindingView.findViewById(R.id.bt_keyboard_9);
        Button mBt_keyboard_0 = (Button) bindingView.findViewById(R.id.bt_keyboard_0);

        mBt_keyboard_1.setTag(TAG_KEYBOARD);
        mBt_keyboard_7.setTag(TAG_KEYBOARD);
        mBt_keyboard_4.setTag(TAG_KEYBOARD);
        mBt_keyboard_1.setOnFocusChangeListener(myFocusListener);
        mBt_keyboard_7.setOnFocusChangeListener(myFocusListener);
        mBt_keyboard_4.setOnFocusChangeListener(myFocusListener);

        Button mBt_keyboard_back = (Button) bindingView.findViewById(R.id.bt_keyboard_back);
        Button mBt_keyboard_clear = (Button) bindingView.findViewById(R.id.bt_keyboard_clear);
        mBt_keyboard_back.setTag(TAG_KEYBOARD);
        mBt_keyboard_back.setOnFocusChangeListener(myFocusListener);

        MyClickListener myClickListener = new MyClickListener();

        mBt_keyboard_1.setOnClickListener(myClickListener);
        mBt_keyboard_2.setOnClickListener(myClickListener);
        mBt_keyboard_3.setOnClickListener(myClickListener);
        mBt_keyboard_4.setOnClickListener(myClickListener);
        mBt_keyboard_5.setOnClickListener(myClickListener);
        mBt_keyboard_6.setOnClickListener(myClickListener);
        mBt_keyboard_7.setOnClickListener(myClickListener);
        mBt_keyboard_8.setOnClickListener(myClickListener);
        mBt_keyboard_9.setOnClickListener(myClickListener);
        mBt_keyboard_0.setOnClickListener(myClickListener);
        mBt_keyboard_clear.setOnClickListener(myClickListener);
        mBt_keyboard_back.setOnClickListener(myClickListener);
    }

    /**
     * Acts on the trimmed button label: the backspace label deletes one character, the clear label
     * empties the field, and any other label is appended as typed, so every other key's label must
     * be the digit it enters.
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Button button = (Button) v;
            String btnText = button.getText().toString().trim();
            if (btnText.equals("退格")) {
                // Backspace on an empty field does nothing.
                if (mCurrentFocus.getText().toString().length() != 0) {
                    // Example: "1381" becomes "138", and the cursor is moved to the end.
                    String clearresult = mCurrentFocus.getText().toString().substring(0, mCurrentFocus.getText().toString().length() - 1);
                    mCurrentFocus.setText(clearresult);
                    mCurrentFocus.setSelection(clearresult.length());
                }
            } else if (btnText.equals("清空")) {
                mCurrentFocus.setText("");
            } else {
                LOG.e("mCurrentFocus", "mCurrentFocus:" + mCurrentFocus.getId());
                if (mCurrentFocus != null) {
                    switch (mCurrentFocus.getId()) {
                        case R.id.plugin_et_phone:
                            //手机号只能输入11位数字
                            if (mCurrentFocus.getText().length() + 1 > 11) {
                                return;
                            }
                            break;
                        case R.id.plugin_et_code:
                            //验证码只能输入4位数字
                            if (mCurrentFocus.length() + 1 > 4) {
                                return;
                            }
                            break;
                    }
                    // The whole text is replaced with setText, so the watchers see count equal to
                    // the new full length. Example: the 11th phone digit gives count 11, and focus
                    // jumps to the get-code button.
                    String newstr = mCurrentFocus.getText().toString() + btnText;
                    mCurrentFocus.setText(newstr);
                    mCurrentFocus.setSelection(newstr.length());
                }
            }
        }
    }


    /**
     * Uses v.hasFocus() rather than the hasFocus argument. When a keypad key gains focus,
     * mCurrentFocus is left unchanged, so the keypad keeps typing into the last field.
     */
    class MyFocusListener implements View.OnFocusChangeListener{
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(v.hasFocus()){
                if(v instanceof EditText){
                    mCurrentFocus = (EditText) v;
                }
                String tag;
                if((tag = (String) v.getTag())!=null){
                    // Unknown tags map to -1 and only log; views without a tag skip styling
                    // entirely.
                    int moduleNum = 0;
                    switch (tag){
                        case TAG_EDIT_TEXT:
                            moduleNum = 1;
                            break;
                        case TAG_KEYBOARD:
                            moduleNum = 0;
                            break;
                        case TAG_NORMAL_BUTTON:
                            moduleNum = 2;
                            break;
                        default:
                            moduleNum = -1;
                            break;
                    }
                    switch (moduleNum){
                        case 0:
                            // A keypad key gained focus: the current target field gets the
                            // lose-focus drawable and the other field is dimmed, showing where
                            // digits will go.
                            switch (mCurrentFocus.getId()) {
                                case R.id.plugin_et_phone :
                                    LOG.e("TAG", "手机号正在输入。。。");
                                    phoneNumInputing();
                                    break;
                                case R.id.plugin_et_code :
                                    LOG.e("TAG", "验证码正在输入。。。");
                                    mCurrentFocus.setHintTextColor(Color.parseColor("#afc89b"));
                                    mCurrentFocus.setTextColor(Color.parseColor("#f0f0f0"));
                                    mCurrentFocus.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shap_et_sms_bg_plugin_lose_focus));

                                    phoneNumber.setTextColor(Color.parseColor("#f0f0f0"));
                                    phoneNumber.setHintTextColor(Color.parseColor("#5c5c5c"));
                                    phoneNumber.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shap_et_sms_bg_plugin_normal));
                                    break;
                            }
                            break;
                        case 1:
                            // A field gained focus: phone layouts return before any restyling,
                            // after mCurrentFocus has already been updated above.
                            if(mCurrentFocus == phoneNumber){
                                LOG.e("TAG", "手机号获取焦点。。。");
                                if(DensityUtil.isPhone(getContext())){
                                    return;
                                }
                                phoneNumber.setTextColor(Color.parseColor("#f0f0f0"));
                                phoneNumber.setHintTextColor(Color.parseColor("#afc89b"));
                                phoneNumber.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shap_et_sms_bg_plugin_focused));

                                code.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shap_et_sms_bg_plugin_normal));
                                code.setTextColor(Color.parseColor("#f0f0f0"));
                                code.setHintTextColor(Color.parseColor("#5c5c5c"));
                            }
                            if(mCurrentFocus == code){
                                LOG.e("TAG", "验证码获取焦点。。。");
                                if(DensityUtil.isPhone(getContext())){
                                    return;
                                }
                                code.setTextColor(Color.parseColor("#f0f0f0"));
                                code.setHintTextColor(Color.parseColor("#afc89b"));
                                code.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shap_et_sms_bg_plugin_focused));

                                phoneNumber.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shap_et_sms_bg_plugin_normal));

                                phoneNumber.setTextColor(Color.parseColor("#f0f0f0"));
                                phoneNumber.setHintTextColor(Color.parseColor("#5c5c5c"));
                            }
                            break;
                        // Returns the current target field to the normal drawable and dimmed hint.
                        case 2:
                            LOG.e("TAG", "切换到正常状态。。。");
                            mCurrentFocus.setTextColor(Color.parseColor("#f0f0f0"));
                            mCurrentFocus.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shap_et_sms_bg_plugin_normal));
                            mCurrentFocus.setHintTextColor(Color.parseColor("#5c5c5c"));
                            break;
                        default:
                            LOG.e("TAG", "default");
                            break;
                    }
                    LOG.e("MyFocusListener", "current_view:" + v.getId());
                }
            }else{
                // Focus loss is ignored on phone layouts and for views that are not EditText. For
                // a field, mCurrentFocus is set to the field losing focus so the right lose-focus
                // style is applied.
                if(DensityUtil.isPhone(getContext())){
                    return;
                }
                if(v instanceof  EditText){
                    mCurrentFocus = (EditText) v;
                }else{
                    return;
                }
                String tag;
                if((tag = (String) v.getTag()) != null){
                    switch (tag) {
                        case TAG_EDIT_TEXT:
                            if (mCurrentFocus == phoneNumber) {
                                phoneLoseFocus();
                            } else if (mCurrentFocus == code) {
                                codeLoseFocus();
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * The get-code button is focusable only once the text has at least 11 characters. The jump to
     * it needs count == 11, which happens when one change inserts 11 characters, such as a setText
     * from the keypad or the cached number; typing one IME character at a time gives count 1.
     */
    private class PhoneNumberWathcer implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean focus = s.length() >= 11;
            getCode.setFocusable(focus);
            if(count == 11){
                getCode.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Same rule for the code field: login becomes focusable at 4 or more characters and gains
     * focus when a single change produces 4 characters, such as the keypad adding the 4th digit.
     */
    private class IdenCodeWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean focus = s.length() >= 4;
            login.setFocusable(focus);
            if(count == 4){
                login.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
