/*
 * Runs SMS login on the phone layout and on the TV keypad. The code is requested from the server
 * and read back through PluginRoutes.smsCode once the request has arrived. This lets a test type
 * the real code, or one that surely differs. KEYS maps each digit to its keypad button, which
 * keypad presses one digit at a time.
 */
package com.lordalia.stvgamesdk.plugin.login;

import static com.lordalia.stvgamesdk.plugin.PluginHost.click;
import static com.lordalia.stvgamesdk.plugin.PluginHost.shown;
import static com.lordalia.stvgamesdk.plugin.PluginHost.text;
import static com.lordalia.stvgamesdk.plugin.PluginHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.lordalia.stvgamesdk.plugin.MainActivity;
import com.lordalia.stvgamesdk.plugin.PluginHost;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.LoginSmsWindow;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.lordalia.stvgamesdk.plugin.windows.LoginWeichatWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.PluginRoutes;
import standin.StandInServer;
import testsupport.Run;

/** SMS login, the code sent through the SMS SDK and checked by the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Logins.LANDSCAPE)
public class SmsLoginTest {
    /**
     * KEYS is indexed by digit value, so KEYS[3] is bt_keyboard_3; the order must stay 0 to 9.
     */
    private static final int[] KEYS = {R.id.bt_keyboard_0, R.id.bt_keyboard_1, R.id.bt_keyboard_2,
            R.id.bt_keyboard_3, R.id.bt_keyboard_4, R.id.bt_keyboard_5, R.id.bt_keyboard_6,
            R.id.bt_keyboard_7, R.id.bt_keyboard_8, R.id.bt_keyboard_9};

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void phoneChecksTheNumberCountsDownAndLogsIn() throws Exception {
        String phone = "13800138000";
        ActivityController<MainActivity> host = PluginHost.start();
        LoginTvDialog chooser = shown(LoginTvDialog.class);
        click(chooser, R.id.plugin_login_phone);
        LoginSmsWindow sms = shown(LoginSmsWindow.class);
        click(sms, R.id.bt_getCode_plugin);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits are refused as an invalid number, while the eleven-digit phone below passes.
        type(sms, R.id.plugin_et_phone, "1380013800");
        click(sms, R.id.bt_getCode_plugin);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(sms, R.id.plugin_et_phone, phone);
        click(sms, R.id.bt_getCode_plugin);
        Button getCode = sms.findViewById(R.id.bt_getCode_plugin);
        // After a send the button is disabled and shows a countdown. Advancing the clock by 60000
        // ms ends it and enables the button again.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));
        assertTrue(Run.until(() -> PluginRoutes.smsCode(phone) != null, 10000));
        Run.clock(60000);
        assertTrue("count down over", getCode.isEnabled());

        type(sms, R.id.plugin_et_code, PluginRoutes.smsCode(phone));
        click(sms, R.id.bt_login_plugin);
        // On success both the SMS window and the chooser close, and the wait covers the server
        // round trip.
        assertTrue(Run.until(() -> !sms.isShowing() && !chooser.isShowing(), 10000));
        // SMS login ends with user type 2.
        assertEquals(2, Logins.loginType());
        assertTrue(Logins.hostLoggedIn(phone));
        host.pause().stop().destroy();
    }

    @Test
    public void tvKeypadAndAWrongCode() throws Exception {
        String phone = "13900139000";
        // PluginHost.tv is called before start, so the host comes up as a TV and shows the WeChat
        // window first. btn_other_way leads from there to the chooser.
        PluginHost.tv();
        ActivityController<MainActivity> host = PluginHost.start();
        click(shown(LoginWeichatWindow.class), R.id.btn_other_way);
        click(shown(LoginTvDialog.class), R.id.plugin_login_phone);
        LoginSmsWindow sms = shown(LoginSmsWindow.class);
        // Twelve digits are pressed, 13900139000 and then 9, but the phone field stops at eleven.
        keypad(sms, phone + "9");
        assertEquals("eleven digits at most", phone, text(sms, R.id.plugin_et_phone));
        click(sms, R.id.bt_getCode_plugin);
        assertTrue(Run.until(() -> PluginRoutes.smsCode(phone) != null, 10000));

        // Five presses leave 1234, since the code field takes four digits.
        keypad(sms, "12345");
        assertEquals("four digits at most", "1234", text(sms, R.id.plugin_et_code));
        click(sms, R.id.bt_keyboard_back);
        // Back deletes the last digit, leaving 123. The appended digit gives 1231 if the server
        // sent 1230, and 1230 otherwise, so the typed code never matches.
        keypad(sms, "1230".equals(PluginRoutes.smsCode(phone)) ? "1" : "0");
        click(sms, R.id.bt_login_plugin);
        // A wrong code shows the check-your-code toast and leaves the SMS window open.
        assertTrue(Run.until(() -> "请核对您的验证码！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(sms.isShowing());
        host.pause().stop().destroy();
    }

    private static void keypad(LoginSmsWindow sms, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns the character into its index, so '7' presses bt_keyboard_7; only
            // the digits 0 to 9 are valid input.
            click(sms, KEYS[digit - '0']);
        }
    }
}
