package com.lordalia.stvgamesdk.plugin.usercenter;

import static com.lordalia.stvgamesdk.plugin.PluginHost.click;
import static com.lordalia.stvgamesdk.plugin.PluginHost.shown;
import static com.lordalia.stvgamesdk.plugin.PluginHost.text;
import static com.lordalia.stvgamesdk.plugin.PluginHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.windows.CertificatedDialog;
import com.lordalia.stvgamesdk.plugin.windows.CertificationDialog;
import com.lordalia.stvgamesdk.plugin.windows.FindPWDByCSDialog;
import com.lordalia.stvgamesdk.plugin.windows.PhoneConfirmDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterIconDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserChangeNickNameDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMineDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserReBindDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserRePWDDialog;

import org.junit.Test;

import standin.PluginRoutes;

/** The profile that the user center's header opens, and its forms. */
public class ProfileTest extends UserCenterHost {

    /**
     * Opens the user center with the float button, then opens the profile from the header row.
     */
    private UserMineDialog profile() {
        click(userCenter(), R.id.rl_userinfo);
        return shown(UserMineDialog.class);
    }

    /** The password is set and changed for the XY account that the login gave. */
    @Test
    public void aPasswordIsSetThenChangedWithTheOldOneOrThroughCustomerService() {
        row(profile(), R.id.rl_modify_pwd);
        UserRePWDDialog password = shown(UserRePWDDialog.class);
        type(password, R.id.et_new_pwd, "123456");
        // The two new passwords differ, so nothing is sent.
        type(password, R.id.et_re_new_pwd, "654321");
        click(password, R.id.bt_ok);
        toast("两次输入密码不一致");
        type(password, R.id.et_re_new_pwd, "123456");
        click(password, R.id.bt_ok);
        toast("设置成功");
        // After the password is set, the profile shows again; its row label changes to "修改密码" once
        // the account has a password.
        UserMineDialog profile = shown(UserMineDialog.class);
        assertTrue(until(() -> "修改密码".equals(text(profile.findViewById(R.id.rl_modify_pwd), R.id.tv_left))));
        row(profile, R.id.rl_modify_pwd);
        password = shown(UserRePWDDialog.class);
        // Now the form needs the old password as well.
        type(password, R.id.et_orgin_pwd, "123456");
        type(password, R.id.et_new_pwd, "abcdef");
        type(password, R.id.et_re_new_pwd, "abcdef");
        click(password, R.id.bt_ok);
        toast("修改成功");
        row(profile, R.id.rl_modify_pwd);
        click(shown(UserRePWDDialog.class), R.id.tv_foget);
        FindPWDByCSDialog service = shown(FindPWDByCSDialog.class);
        assertTrue(until(() -> text(service, R.id.tv_servise_qq).endsWith("10000")));
    }

    @Test
    public void withTokenTheNicknameIsCheckedThenChangedAndTheAvatarPicked() {
        UserMineDialog profile = profile();
        row(profile, R.id.rl_nickname);
        UserChangeNickNameDialog nick = shown(UserChangeNickNameDialog.class);
        // A single space counts as an empty nickname.
        type(nick, R.id.et_nick_name, " ");
        click(nick, R.id.btn_ok);
        toast("昵称不能为空");
        // Nine Chinese characters are one too many for the eight-character limit.
        type(nick, R.id.et_nick_name, "一二三四五六七八九");
        click(nick, R.id.btn_ok);
        toast("请输入8个汉字以内的昵称");
        type(nick, R.id.et_nick_name, "小明");
        click(nick, R.id.btn_ok);
        // An accepted nickname updates the user center's header and closes the dialog.
        assertTrue(until(() -> "小明".equals(text(UserCenterDialog.userCenterDialog, R.id.tv_user_name))));
        assertFalse(nick.isShowing());
        row(profile, R.id.rl_pc);
        UserCenterIconDialog icons = shown(UserCenterIconDialog.class);
        GridView grid = (GridView) icons.findViewById(R.id.gv_icons);
        // The icon grid holds six avatars.
        assertTrue(until(() -> grid.getChildCount() == 6));
        View second = grid.getChildAt(1);
        // The second icon's background takes a raw DOWN and UP touch, and the check mark must then
        // appear.
        FloatMenuBtnTest.touch(second.findViewById(R.id.iv_icon_bg), android.view.MotionEvent.ACTION_DOWN, 5, 5);
        FloatMenuBtnTest.touch(second.findViewById(R.id.iv_icon_bg), android.view.MotionEvent.ACTION_UP, 5, 5);
        assertTrue("marked", until(() -> ((android.widget.ImageView) grid.getChildAt(1).findViewById(R.id.iv_selected)).getDrawable() != null));
        click(profile, R.id.rl_switch);
        // The default read here is true, so false proves that the switch wrote the setting off.
        assertFalse(PreferenceUitl.getInstance(host.get()).getBoolean(UserMineDialog.SWITCH_AOTU_LOGIN, true));
    }

    @Test
    public void withTokenAPhoneIsBoundThenItsCodeIsCheckedBeforeARebind() {
        // "139" plus the first 8 digits of nanoTime makes an 11-digit number that changes on each
        // run; for example, 123456789012 gives 13912345678.
        String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        UserMineDialog profile = profile();
        row(profile, R.id.rl_bind_phone);
        UserReBindDialog bind = shown(UserReBindDialog.class);
        // Seven digits fail the format check before any SMS is sent.
        type(bind, R.id.et_phnumber, "1390000");
        click(bind, R.id.bt_getCode);
        toast("手机号格式非法~");
        type(bind, R.id.et_phnumber, phone);
        click(bind, R.id.bt_getCode);
        assertTrue(until(() -> PluginRoutes.smsCode(phone) != null));
        type(bind, R.id.et_code, PluginRoutes.smsCode(phone));
        click(bind, R.id.bt_bind);
        toast("绑定成功");
        assertEquals(View.VISIBLE, bind.findViewById(R.id.rl_bind_success).getVisibility());
        click(bind, R.id.bt_complete);
        // Once the number is bound, the row reads "已绑定…" and opens a confirmation with a new code
        // instead of the bind form.
        assertTrue(until(() -> text(profile.findViewById(R.id.rl_bind_phone), R.id.tv_right).startsWith("已绑定")));
        row(profile, R.id.rl_bind_phone);
        PhoneConfirmDialog confirm = shown(PhoneConfirmDialog.class);
        click(confirm, R.id.bt_getCode);
        assertTrue(until(() -> PluginRoutes.smsCode(phone) != null));
        // A wrong code is rejected before the rebind form opens.
        type(confirm, R.id.et_code, "0");
        click(confirm, R.id.bt_next);
        toast("验证码错误");
        type(confirm, R.id.et_code, PluginRoutes.smsCode(phone));
        click(confirm, R.id.bt_next);
        shown(UserReBindDialog.class);
    }

    @Test
    public void withTokenTheRealNameIsSubmittedThenShown() {
        UserMineDialog profile = profile();
        row(profile, R.id.rl_authen);
        CertificationDialog form = shown(CertificationDialog.class);
        type(form, R.id.et_name, "张三");
        // Seventeen characters are rejected; the valid ID has 18, ending in X.
        type(form, R.id.et_id_card, "11010519491231002");
        click(form, R.id.btn_ok);
        toast("请输入有效身份证号");
        type(form, R.id.et_id_card, "11010519491231002X");
        click(form, R.id.btn_ok);
        toast("认证成功");
        assertTrue(until(() -> text(profile.findViewById(R.id.rl_authen), R.id.tv_right).startsWith("已认证")));
        row(profile, R.id.rl_authen);
        CertificatedDialog shownName = shown(CertificatedDialog.class);
        // The certified dialog shows the submitted ID again; trim drops the padding around the
        // label.
        assertEquals("11010519491231002X", text(shownName, R.id.btn_ID).trim());
    }
}
