package com.beltanex.ccit.activity;

/**
 * 推送消息 (teachers send a push notice): the same Cordova page as {@link TyActivity}, which hands it the user's
 * JSON; its menuType tells the page which job.
 */
public class SendPushActivity extends TyActivity {
}
