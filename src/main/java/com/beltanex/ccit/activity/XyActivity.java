package com.beltanex.ccit.activity;

/**
 * 校园达人秀 (campus talent show): the same Cordova page as {@link TyActivity}, which hands it the user's JSON;
 * its menuType tells the page which job.
 */
public class XyActivity extends TyActivity {
}
