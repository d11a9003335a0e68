package com.sylelor.jdz.activity.bean;

import android.support.v4.app.FragmentActivity;

/**
 * 含 Fragment 的界面基类
 */
public class BaseFragmentActivity extends FragmentActivity {
}
