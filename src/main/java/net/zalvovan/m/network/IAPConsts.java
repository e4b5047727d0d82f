/*
 * Gathers string keys, string values and integer codes as public static constants, along with one
 * table of store names indexed by the market type numbers.
 */
package net.zalvovan.m.network;

public class IAPConsts {
	
	/**
	 * Market type numbers run from 0 to 4 and double as indexes into the store name array below,
	 * so their order must match it.
	 */
	public static final int E_NETMARBLES_MARKET_TYPE_GOOGLE_PLAY	= 0;
	public static final int E_NETMARBLES_MARKET_TYPE_CAYENNE		= 1;
	public static final int E_NETMARBLES_MARKET_TYPE_FAREASTONE		= 2;
	public static final int E_NETMARBLES_MARKET_TYPE_NMPAY			= 3;
	public static final int E_NETMARBLES_MARKET_TYPE_TSTORE			= 4;
	
	/**
	 * Index this table by a market type number: E_NETMARBLES_MARKET_TYPE_FAREASTONE (2) gives
	 * "fet" and E_NETMARBLES_MARKET_TYPE_TSTORE (4) gives "tstore". A new entry appended here
	 * needs the next number.
	 */
	public static final String[] 	NETMARBLES_HTTPSEND_VALUE_STORETYPE			= 
									{ "googleplay", "cayenne", "fet","nmpay","tstore" };
	/**
	 * The OK code 0 and the consume OK code 2 are different values, so a result checked against
	 * one will not match the other.
	 */
	public static final int		NETMARBLES_RESCODE_OK						= 0;
	public static final int		NETMARBLES_RESCODE_CONSUME_OK				= 2;
	/**
	 * Verify type codes are the plain ints 0 and 1, unlike NETMARBLES_HTTPSEND_VALUE_VERIFYTYPE,
	 * which is the string "PU".
	 */
	public static final int		NETMARBLES_VERIFY_TYPE_BPINAPP				= 0;
	public static final int		NETMARBLES_VERIFY_TYPE_NETMARBLES			= 1;
	public static final String		NETMARBLES_HTTPRECEIVE_KEY_ETC01			= "Etc01";
	public static final String		NETMARBLES_HTTPRECEIVE_KEY_GAMEDATA			= "GameData";
	public static final String		NETMARBLES_HTTPRECEIVE_KEY_RESCODE			= "resCode";
	public static final String		NETMARBLES_HTTPRECEIVE_KEY_TOKEN			= "token";
	public static final String		NETMARBLES_HTTPERCEIVE_KEY_APPLICATIONID	= "applicationId";
	public static final String		NETMARBLES_HTTPERCEIVE_KEY_STRMAC			= "strMac";
	public static final String		NETMARBLES_HTTPSEND_KEY_APPLICATIONID		= "ApplicationId";
	public static final String		NETMARBLES_HTTPSEND_VALUE_USERTYPE_ZALVOVAN= "zalvovan";
	public static final String		NETMARBLES_HTTPSEND_VALUE_USERTYPE_KAKAO	= "kakao";
	public static final String		NETMARBLES_HTTPSEND_KEY_GAMECODE			= "GameCode";
	public static final String		NETMARBLES_HTTPSEND_KEY_KAKAOID				= "KakaoID";
	public static final String		NETMARBLES_HTTPSEND_KEY_USERKEY				= "UserKey";
	public static final String		NETMAEBLES_HTTPSEND_KEY_USERSEQ				= "UserSeq";
	public static final String		NETMARBLES_HTTPSEND_KEY_ITEMID				= "ItemId";
	public static final String		NETMARBLES_HTTPSEND_KEY_USERNUM				= "db_num";
	public static final String		NETMARBLES_HTTPSEND_KEY_USERIDX				= "account_idx";
	/**
	 * The gift flag values defined below are "N" for normal and "Y" for gift.
	 */
	public static final String		NETMARBLES_HTTPSEND_KEY_GIFTFLAG			= "GiftFlag";
	public static final String		NETMARBLES_HTTPSEND_KEY_RECEIVERID			= "FrndKakaoID";
	public static final String		NETMARBLES_HTTPSEND_KEY_RECEIVERNUM			= "receive_db_num";
	public static final String		NETMARBLES_HTTPSEND_KEY_RECEIVERIDX			= "receive_account_idx";
	public static final String		NETMARBLES_HTTPSEND_VALUE_GIFTFLAG_NORMAL	= "N";
	public static final String		NETMARBLES_HTTPSEND_VALUE_GIFTFLAG_GIFT		= "Y";
	/**
	 * The plural key "transactionIds" and the singular "transactionId" differ only by the trailing
	 * s, so the two constants are not interchangeable.
	 */
	public static final String		NETMARBLES_HTTPSEND_KEY_TRANSCATIONIDS		= "transactionIds";
	public static final String		NETMARBLES_HTTPSEND_KEY_TRANSACTIONID		= "transactionId";
	public static final String		NETMARBLES_HTTPSEND_KEY_PURCHASES			= "Purchases";
	public static final String		NETMARBLES_HTTPSEND_KEY_STORETYPE			= "StoreType";
	public static final String		NETMARBLES_HTTPSEND_KEY_USERTYPE			= "UserType";
	public static final String		NETMARBLES_HTTPSEND_KEY_USERPHONENUMBER		= "UserPhoneNumber";
	public static final String		NETMARBLES_HTTPSEND_KEY_USERIP				= "UserIP";
	public static final String		NETMARBLES_HTTPSEND_KEY_VERIFYTYPE			= "VerifyType";
		
	/**
	 * The phone number and IP values are both the fixed string "0".
	 */
	public static final String		NETMARBLES_HTTPSEND_VALUE_USERPHONENUMBER	= "0";
	public static final String		NETMARBLES_HTTPSEND_VALUE_USERIP			= "0";
	public static final String		NETMARBLES_HTTPSEND_VALUE_VERIFYTYPE		= "PU";	// 구매 후 공급여부
	public static final String		NETMARBLES_HTTPRECEIVE_KEY_RESULT 			= "result";
	public static final String		NETMARBLES_HTTPRECEIVE_KEY_RESULTS 			= "results";
	/**
	 * Two int codes, 0 and 1, with no tie to the market type numbers above even though their
	 * values overlap.
	 */
	public static final int		RAVEN_BILLING_USERTYPE_IDX 					= 0;
	public static final int		RAVEN_BILLING_USERTYPE_SEQ 					= 1;
	public static final String		NETMARBLES_HTTPRECEIVE_KEY_RAVENBILLINGDATA	= "RavenBillingData";
	
}
