/*
 * Holds the shared constants: ad view size, timings in milliseconds, ad type codes, layout sizes
 * for the standard ad, status codes for the display, request and click states, and log tags.
 */
package com.ixritia.android.ads;

/**
 * 定数クラス：その他クラスで定義される定数等
 */
public class Cons {
	
	//バナー広告画像取得用
	public static final String TYPE000_0_URL = "http://img.adserver.example/images/t000_0.png";
	//広告情報取得用
	public static final String REQUEST_URL = "http://app.adserver.example/sp_ad/sp/ad2.jsp?sid=";
	
	//広告サイズ
	public static final int AD_VIEW_WIDTH = 320;
	/**
	 * 320 by 48 is the base size that AdStandard's 38/320 icon factor and 13/320 text factor are
	 * measured against.
	 */
	public static final int AD_VIEW_HEIGHT = 48;
	
	//広告リクエスト数
	public static final int AD_NUMBERS = 1;
	
	//各種タイムリミットに関する設定（単位はms）
	public static final int AD_ALPHA_CLICK_TIME = 100;
	public static final int AD_ALPHA_TIME = 300;
	public static final int AD_CHECK_FIRST_DELAY_TIME = 5000;
	public static final int AD_CHECK_DELAY_TIME = 2000;
	
	public static final int AD_CHECK_TASK_TIME = 5000;
	public static final int AD_DISPLAY_TASK_TIME = 30000;
	
	public static final int AD_GOTOGET_DELAY_TIME = 0;
	public static final int AD_GOTOGET_TASK_TIME = 5000;
	public static final int AD_CONNECT_ERROR_DELAY_TIME = 0;
	/**
	 * 180000 ms is three minutes; the 30000 ms values are thirty seconds.
	 */
	public static final int AD_CONNECT_ERROR_TASK_TIME = 180000;
	
	public static final int AD_NOAD_DELAY_TIME = 0;
	public static final int AD_NOAD_TASK_TIME = 180000;

	public static final int AD_GETAD_FAULT_TASK_TIME = 30000;

	//ネットワークチェックタスク時間
	public static final int AD_NETWORK_CHECK_TASK_TIME = 2000;
	
	//次回リクエストする時間
	public static final int AD_GET_NEXTAD_TIME = 27000;
	
	//Adタイプ
	public static final int ADTYPE_NOAD = -2;
	/**
	 * Ad type codes; the two negative values mark no ad and an error rather than a layout.
	 */
	public static final int ADTYPE_ERROR = -1;
	public static final int ADTYPE_STANDARD = 0;
	public static final int ADTYPE_BANNER = 1;
	public static final int ADTYPE_GIF = 2;
	
	//角丸
	public static final int ADTYPE_STD_ROUND = 8;
	
	//Padding
	public static final int ADTYPE_STD_PADDING = 3; //アイコン後左横

	//Iconサイズ（正方形）
	public static final int ADTYPE_STD_ICON_WIDTH = 38; //アイコンの大きさ
	/**
	 * At a width of 320, AdStandard's literal 38/320 factor gives exactly this icon size. The row
	 * size below is 36 bytes, which is 18 full-width or 36 half-width characters, and the maximum
	 * is two such rows.
	 */
	public static final int ADTYPE_STD_ICON_HEIGHT = 38;

	//テキスト最大Byte数
	public static final int ADTYPE_STD_TEXT_MAXSIZE = 72; //72固定
	
	//1行あたりのテキストByte数
	public static final int ADTYPE_STD_TEXT_ROWSIZE = 36; //36固定

	//バナー
	public static final int ADTYPE_BAR_BANNER_WIDTH = 320;
	/**
	 * The banner size matches AD_VIEW_WIDTH by AD_VIEW_HEIGHT, 320 by 48.
	 */
	public static final int ADTYPE_BAR_BANNER_HEIGHT = 48; //固定
	
	
	//タスクの間隔時間（ms）
	public static final int ADLIFE_TASK_INTERVAL = 250;


	
	//表示状態
	//表示中にエラーが起きた場合
	public static final int DISPLAY_FAULT = -1;
	//最初
	public static final int DISPLAY_INITIAL = 0;
	//ステータスチェック中
	public static final int DISPLAY_CHECK = 1;
	//広告表示
	public static final int DISPLAY_AD = 2;
	//表示中
	public static final int DISPLAYING = 3;
	//クリック中
	public static final int DISPLAY_CLICKED = 4;
	//リクエスト中のエラー（タイムアウト、ネットワークファル等）
	public static final int DISPLAY_CONNECT_ERROR = 101;
	
	
	//リクエスト状態
	//リクエスト中エラー
	public static final int REQUEST_FAULT_NOAD = -2;
	/**
	 * Request codes -2 and -1 are failures, and 0 to 3 run from idle to ready for display. As with
	 * the display codes, 101 marks a connection error, so DISPLAY_CONNECT_ERROR and
	 * REQUEST_CONNECT_ERROR share that value.
	 */
	public static final int REQUEST_FAULT = -1;
	//最初・ＮＯ広告・待機中
	public static final int REQUEST_INITIAL = 0;
	//リクエスト要求
	public static final int REQUEST_GOTO_GET = 1;
	//リクエスト中
	public static final int REQUEST_GETTING_AD = 2;
	//リクエスト成功：表示するだけ
	public static final int REQUEST_WAIT_DISPLAY = 3;
	
	//ネットワークエラー・取得エラー
	public static final int REQUEST_CONNECT_ERROR = 101;
	public static final int REQUEST_GETAD_FAULT = 102;

	//クリックURL取得状態のセット
	public static final int CLICK_FAULT = -1; //ファル
	/**
	 * Click states count up as the click progresses, and -1 marks failure.
	 */
	public static final int CLICK_INITIAL = 0; //最初
	public static final int CLICK_GET_URL = 1; //クリックURLゲット完了
	public static final int CLICK_SUCCESS = 2; //クリック（コネクトは実行できた）
	
	/********** ログタグ **********/
	//リクエストURL・パースエラーなど
	public static final String LOG_TAG_INTERFACE = "Request";
	//主にAdViewクラス
	public static final String LOG_TAG_ADVIEW = "AdView";
	//Display状態
	public static final String LOG_TAG_DIS_STATUS = "AdDisplayStatus";
	//Request状態
	public static final String LOG_TAG_REQ_STATUS = "AdRequestStatus";

}
