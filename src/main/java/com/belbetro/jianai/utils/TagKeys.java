/*
 * Shared string constants: tag values, preference or bundle key names, and relative folder paths.
 */
package com.belbetro.jianai.utils;

public interface TagKeys {
	/**
	 * As interface fields these are implicitly public static final compile-time constants, so
	 * their values are inlined wherever they are used.
	 */
	String EXIT_TAG = "TAG_EXIT";
	String SHARE_SUCCESS_TAG = "TAG_SHARE_SUCCESS";
	String TIME_LIMIT_TAG = "TAG_TIMELIMIT";
	String BIND_SOCKET_TAG = "TAG_BIND_SOCKET";
	String BIND_SOCKET_REMOVE_TAG = "TAG_BIND_SOCKET_REMOVE";
	String BIND_SERVICE_TAG = "TAG_BIND_SERVICE";
	String UNBIND_SERVICE_TAG = "TAG_UNBIND_SERVICE";
	/**
	 * Not all values follow the upper-case "TAG_" pattern, as here, and matches are
	 * case-sensitive, so they must be used exactly as spelled.
	 */
	String PAY_CANCEL_TAG = "tag_pay_cancle";
	String SERVICE_CONNECT_TAG = "tag_sevice_connect";
	String SOCKET_BIND_SUCCESS_TAG = "TAG_SOCKET_BIND_SUCCESS";

	String MESSAGE_RED_DOT_TAG = "TAG_XIAOXIHONGDIAN";
	String AVATAR_UPLOAD_TAG = "TAG_TOUXIANGSHANGCHUAN";
	String VOICE_SUBMIT_TAG = "TAG_VOICE_TIJIAO";
	String CHANGE_INTEREST_TAG = "TAG_CHANGE_XIANGQU";
	String DELETE_INTEREST_TAG = "TAG_DELETE_XINGQU";
	String DETAIL_INTEREST_TAG = "TAG_DETIAL_XINGQU";
	String ADD_FOLLOW_TAG = "TAG_ADDGUANZHU";
	String BLACKLIST_CLEAR_TAG = "TAG_LAHEIXIAOHUISHUJU";
	String SHOW_NUMBER_TAG = "TAG_XIANSHINUMBER";
	String XIAOXI_DISLIKE_TAG = "TAG_XIAOXI_BUXIHUAN";
	String EDIT_REFRESH_NICKNAME_TAG = "TAG_EDIT_SHUAXIN_NICHENG";
	String EDIT_REFRESH_TAG = "TAG_EDIT_SHUAXIN";
	String CLICK_PUSH_TAG = "TAG_DIANJITUISONG";
	String PLAY_PAUSE_TAG = "TAG_BOFANG_ZANTING";

	String TAB1_SELECT_CITY_TAG = "TAG_TAB1_SELETE_CITY";
	String TAB3_SELECT_CITY_TAG = "TAG_TAB3_SELETE_CITY";
	String TAB3_PUBLIC_CITY_TAG = "TAG_TAB3_PUBLIC_CITY";
	String TAB3_PUBLIC_IMAGE_TAG = "TAG_TAB3_PUBLIC_IMAGE";
	String TAB3_DATA_LOADING_TAG = "TAG_TAB3_SHUJUJIAZAI";
	String TAB3_DELETE_CARD_TAG = "TAG_TAB3_SHANCHUDAKA";
	String TAB3_CITY_CHANGE_TAG = "TAG_TAB3_CITY_CHANGE";
	String TAB3_CAMERA_BACK_TAG = "TAG_TAB3_CAMERA_BACK";
	String TAB_CITY_CHANGE_TAG = "TAG_TAB_CITY_CHANGE";
	String TAB_LOCATION_TAG = "TAG_TAB_DINGWEI";
	String TAB_SEX_TAB1_FOLLOW_TAG = "TAG_TAB_SEX_TAB1_GZ";
	String TAB_SEX_TAB1_RECOMMEND_TAG = "TAG_TAB_SEX_TAB1_TJ";
	String LOGIN_REFRESH_TAG = "TAG_LOGINFRESH";
	String LOCATION_CHANGE_TAG = "TAG_LOCATION_CHANGE";
	String SWITCH_LOCATION_TAG = "TAG_QIEHUANWEIZHI";
	String CITY_CONTROL_TAG = "TAG_CITYCONTROL";
	String UNBIND_SERVICE1_TAG = "TAG_UNBIND_SERVICE1";
	String MESSAGE_UPDATE_TAG = "TAG_MESSAGE_UPDATE";
	String SINGLE_PICTURE_TAG = "TAG_DANZHANGTUPIAN";
	String MULTI_PICTURE_TAG = "TAG_DUOZHANGTUPIAN";
	String UNREGISTER_TAG = "TAG_UNREGIESRT";
	/**
	 * The constants whose names end in _KEY are plain key names rather than tags.
	 */
	String BASE_UNIONID_KEY = "base_unionid";
	String UNIONID_LOADING_TAG = "TAG_UNIONID_LODING";
	String DATA_KEY = "data";
	String UNIONID_KEY = "unionid";
	/**
	 * Both folder constants are built from this root and end with "/", so a file name can be
	 * appended directly, giving "/JianAi/pic/" + name.
	 */
	String JIANAI_PATH = "/JianAi";
	String PIC_PATH = JIANAI_PATH + "/pic/";
	String PHOTOS_PATH = JIANAI_PATH + "/photos/";
	String USER_DETAIL_KEY = "user_detail";
	String USER_SHARE_KEY = "user_share_jianai";
	String CURRENT_USERNAME_KEY = "current_username";
	String CURRENT_PWD_KEY = "current_pwd";
}
