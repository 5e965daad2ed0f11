package com.my.true8.ui;

/**
 * 我的主页: 即自己 uid 的个人主页
 */
public class MainPageActivity extends TaMainPageActivity {
}
