/*
 * Empty subclass that takes all its WeChat response handling from WXBaseActivity.
 */
package com.lordalia.sango2.wxapi;

import com.lordalia.ysdk.WXBaseActivity;

public class WXEntryActivity extends WXBaseActivity{
}
