package net.zalvovan.m.community;

/**
 * Error code
 */
public class Error {
	
	/**
	 * This sets the same value as the field default, so lastError starts at MP_ERROR_SUCCESS (0)
	 * either way.
	 */
	private Error() { lastError = MP_ERROR_SUCCESS; }
	
	/**
	 * Caches the shared instance per thread, so only a thread's first call has to take the lock.
	 */
	private static final ThreadLocal<Error> perThreadInstance =
			new ThreadLocal<Error>();
	private static final Object lock = new Object();
	/**
	 * Created lazily under the lock. After that, every thread's ThreadLocal holds this one object.
	 */
	private static Error theInstance = null;
	
	private int lastError = 0;

	/**
	 * Every thread receives the same instance, so the stored last error is shared by all threads
	 * and is not kept per thread. A setLastError on one thread replaces the value another thread
	 * reads through getLastError.
	 */
	private static Error get() {
		Error ret = perThreadInstance.get();
		if (null == ret) {
			synchronized (lock) {
				ret = theInstance;
				// Checked again inside the lock, so two threads racing on first use cannot create
				// two instances.
				if (ret == null) {
					ret = new Error();
					theInstance = ret;
				}
			}
			// Stored after leaving the lock, so later calls on this thread return the cached
			// instance without synchronizing.
			perThreadInstance.set(ret);
		}
		return ret;
	}

    ///////////////////////////// ZalvovanCommunity Error Code /////////////////////////////

	public static void setLastError(int error) {
    	get().lastError = error;
    }
    
    /**
     * Returns the value held by the shared instance, which any thread may have set. It stays
     * MP_ERROR_SUCCESS (0) until some set happens.
     */
    public static int getLastError() {
    	return get().lastError;
    }

    /**
     * common error code
     */
    public final static int MP_ERROR_SUCCESS = 0;

	/**
	 * 시스템 에러
	 */
	public final static int MP_ERROR_SYSTEM = 0x1101;

    /**
     * JSON 데이터 형식이 아닐 경우
     */
    public final static int MP_ERROR_JSON_DATA_FORMAT = 0x1102;
    /**
     * XML 데이터 형식이 아닐 경우
     */
    public final static int MP_ERROR_XML_DATA_FORMAT = 0x1103;
	/**
	 * 암호화/복호화 에러
	 */
	final static public int MP_ERROR_CIPHER = 0x1104;

	/**
	 NULL 파라미터를 입력할 수 없는 경우이나
	 파라미터가 NULL 일 경우
	 */
	public final static int MP_ERROR_NULL_PARAM = 0x1301;
	/**
	 Invalid 한 값의 파라미터를 입력할 수 없는 경우이나
	 파라미터가 Invalid 값 일 경우
	 */
	public final static int MP_ERROR_INVALID_PARAM = 0x1302;
		
     /**
     * Session 상태에 따라 해당 기능이 불가능할 경우
     */
    public final static int MP_ERROR_INVALID_STATE = 0x1201;

    /**
     * Session 상태에서 NULL 일 경우
     */
    public final static int MP_ERROR_NOT_INIT = 0x1202;
    /**
     * Session 상태에서 User 상태가 NULL 일 경우
     */
    public final static int MP_ERROR_NOT_SIGN_IN = 0x1203;

    /**
     * Persistent cn 값이 존재하지 않을 경우
     */
    public final static int MP_ERROR_NOT_PERSISTENT_TOKEN = 0x1401;
    /**
     * http 통신 실패인 경우
     */
    public final static int MP_ERROR_HTTP_ERROR = 0x1501;

	/**
	 * 알 수 없는 Duke 에러
	 */
	public final static int DUKE_ERROR_UNKNOWN = 0x2001;

    /**
     * 개발자가 지정한 CN 코드 가 매칭되지 않을 경우
     */
    public final static int DUKE_ERROR_BUDDY_NOT_MATCH_CN = 0x2105;
    /**
     * 이미추가된 버디
     */
    public static final int DUKE_ERROR_BUDDY_ALREADY_EXIST = 0x2101;
    /**
     * 버디의 수가 한도를 넘으면 발생
     */
    public static final int DUKE_ERROR_BUDDY_LIMIT_BUDDY_COUNT_OVER = 0x2102;

    /**
     * 자기 자신을 친구등록하려 할때
     */
    public static final int DUKE_ERROR_BUDDY_SELF_ID = 0x2103;

    /**
     * 이미 등록된 차단정보 등록시 발생
     */
    public static final int DUKE_ERROR_BUDDY_BLOCK_ALREADY_EXIST = 0x2104;
        
	/*******************************************************
	 * @ 그룹톡
	 ******************************************************/
        
	/**
	 입력된 parameter 중 null 이 있으면 발생
	 */
	public final static int DUKE_ERROR_TALK_GROUP_PARAM_EMPTY = 0x2201;
	/**
	 Y/N 값이 매칭되지 않을 경우 발생
	 */
	public final static int DUKE_ERROR_TALK_GROUP_MATCH_Y_N = 0x2202;
	/**
	 * 본인계정을 초대할 경우 발생
	 */
	public final static int DUKE_ERROR_TALK_GROUP_CN_EQUALS_BUDDYCN = 0x2203;
	/**
	 *  초대한 계정이 이미 존재할 경우 발생
	 */
	public final static int DUKE_ERROR_TALK_GROUP_ACCOUNT_ALREADY_EXIST = 0x2204;
	/**
	 * 그룹에 없는 계정을 초대 한 경우 발생
	 */
	public final static int DUKE_ERROR_TALK_GROUP_ACCOUNT_CN_NO_MEMBER = 0x2205;
	/**
	 * 그룹에서 퇴장한 계정을 초대 할경우 발생
	 */
	public final static int DUKE_ERROR_TALK_GROUP_ACCOUNT_CN_OUT_MEMBER = 0x2206;
	/**
	 * 파라미터의 size가 초과된 경우
	 */
	public final static int DUKE_ERROR_TALK_GROUP_PARAM_SIZE_OVER = 0x2207;
	/**
	 * 파라미터가 null인 경우
	 */
	public final static int DUKE_ERROR_TALK_GROUP_ALL_PARAM_EMPTY = 0x2208;
	/**
	 *  GET/POST 방식 매치 실패시
	 */
	public final static int DUKE_ERROR_TALK_GROUP_NOT_MATCH_TYPE = 0x2209;
	/**
	 * 나를 차단한 리스트가 존재할 경우
	 */
	public final static int DUKE_ERROR_TALK_GROUP_BLOCK_BUDDY = 0x220a;

	/********************************************************************
	 * @ 게임 댓글
	 ********************************************************************/

	/**
	 * 나의 CN이외의 코멘트 삭제 요청
	 */
	public final static int DUKE_ERROR_COMMENT_NOT_MATCH_AUTHOR = 0x2302;
    
	/**
	 * 코멘트 미존재
	 */
	public final static int DUKE_ERROR_COMMENT_ALREADY_DELETED = 0x2301;

	/**
	 * 코멘트 내용 validation
	 */
	public final static int DUKE_ERROR_COMMENT_CONTENT_BLANK = 0x2304;

	/**
	 * 입력된 parameter 중 null 이 있으면 발생
	 */
	public final static int DUKE_ERROR_COMMENT_PARAM_EMPTY = 0x2303;
                
	/********************************************************************
	 * 게임 플레이 기록
	 ********************************************************************/        
	/**
	 * gamecode 미존재인 경우
	 */
	public final static int DUKE_ERROR_GAME_NOT_EXIST_GAMECODE = 0x2401;
	/**
	 * gameCode가 null인 경우
	 */
	public final static int DUKE_ERROR_GAME_GAMECODE_EMPTY = 0x2402;
	/**
	 * 같은 스코어가 이미 존재할때
	 */
	public final static int DUKE_ERROR_GAME_SCORE_ALREADY_INSERT = 0x2403;
	/**
	 * 스코어가 null 경우
	 */
	public final static int DUKE_ERROR_GAME_SCORE_EMPTY = 0x2404;
	/**
	 * json validation 인 경우
	 */
	public final static int DUKE_ERROR_GAME_SCORE_JSON_NOT_VALID = 0x2405;
	/********************************************************************
     * 내 프로파일
	 ********************************************************************/

	///////////////////////// MSG server error result ////////////////////////
	/**
	 * 이미사용중인 닉네임
	 */
	public final static int DUKE_ERROR_PROFILE_NICKNAME_CONFLICT = 0x2502;
        
	/**
	 * 닉네임이 없는경우
	 */
	public final static int DUKE_ERROR_PROFILE_NICKNAME_BLANK = 0x2503;
        
	/**
	 * 닉네임이 유효하지 않는 경우
	 */
	public final static int DUKE_ERROR_PROFILE_NICKNAME_VALIDATION = 0x2504;
        
	/**
	 * 유저 서버장애나 장해 인경우
	 */
	public final static int DUKE_ERROR_PROFILE_USER_SERVER_ERROR = 0x2505;

	/**
	 * The undocumented profile codes below are reached through the DukeCustomError table.
	 * PROFILE_0001, 0006, 0007 and 0008 map to 0x2501, 0x2506, 0x2507 and 0x2508.
	 */
	public final static int DUKE_ERROR_PROFILE_NO_USER = 0x2501;

	public final static int DUKE_ERROR_PROFILE_NICKNAME_SIZE_OVER = 0x2506;
        
	public final static int DUKE_ERROR_PROFILE_ALL_PARAM_EMPTY = 0x2507;
        
	public final static int DUKE_ERROR_PROFILE_JSON_PARSE_ERROR = 0x2508;

    /**
     * get / post 처리 방식 오류 처리(매칭 되지 않은 경우)
     */
    public final static int DUKE_ERROR_PROFILE_PARAM_MATCH_Y_N = 0x2509;

    /**
     * 프로파일 소갯말 SIZE_OVER
     */
    public final static int DUKE_ERROR_PROFILE_INTRODUCENOTE_SIZE_OVER = 0x250a;
        
    /**
     * 닉네임 금지어
     */
    public final static int DUKE_ERROR_PROFILE_NICKNAME_BANNED_WORD = 0x250b;
           
    /**
     * 암호화 입력값 에러
     * */
    public final static int DUKE_ERROR_CIPHER_ENCODE_TEXT_EMPTY = 0x2601;
    /**
     * 복호화 입력값 에러
     * */
    public final static int DUKE_ERROR_CIPHER_DECODE_TEXT_EMPTY = 0x2602;

    /**
     * DukeService에서 만들어진 Error Msg를 MP Error Code로 바꿔주는 함수
     * @param errorName Duke error msg(ex. BUDDY_0001)
     * @return mp error code, 없으면 DUKE_ERROR_UNKNOWN
     * */
    public static int getDukeCustomError(String errorName)
    {
        // This default is returned for a null, empty, unmatched or differently cased name.
        // MP_ERROR_* codes never come out of this method, because the table holds only
        // DUKE_ERROR_* values.
        int ret = DUKE_ERROR_UNKNOWN;
        String strError;

        // Linear scan over every entry. The keys are unique, so at most one entry matches, and the
        // declaration order does not change the result.
        for(DukeCustomError e : DukeCustomError.values())
        {
            strError = e.getErrorMsg();
            // The comparison is exact and case-sensitive, and equals is called on the table key. A
            // null errorName therefore just fails to match instead of throwing.
            if(strError.equals(errorName) == true)
            {
                ret = e.getErrorCode();
                break;
            }
        }
        return ret;
    }

    /**
     * Maps server error keys such as "BUDDY_0001" to DUKE_ERROR_* codes. In every entry, the key's
     * numeric suffix is read as decimal and added to the category base. For example, "TALK_0010"
     * gives 0x2200 + 10 = 0x220a, and "PROFILE_0011" gives 0x2500 + 11 = 0x250b. Keys must stay
     * unique, because the lookup stops at the first match in declaration order.
     */
    private enum DukeCustomError{

//        BUDDY
        BUDDY_ALREADY_EXIST(DUKE_ERROR_BUDDY_ALREADY_EXIST, "BUDDY_0001"),
        BUDDY_LIMIT_BUDDY_COUNT_OVER(DUKE_ERROR_BUDDY_LIMIT_BUDDY_COUNT_OVER,"BUDDY_0002"),
        BUDDY_SELF_ID(DUKE_ERROR_BUDDY_SELF_ID, "BUDDY_0003"),
        BUDDY_BLOCK_ALREADY_EXIST(DUKE_ERROR_BUDDY_BLOCK_ALREADY_EXIST, "BUDDY_0004"),
        BUDDY_NOT_MATCH_CN(DUKE_ERROR_BUDDY_NOT_MATCH_CN, "BUDDY_0005"),

//        TALK
        TALK_GROUP_PARAM_EMPTY(DUKE_ERROR_TALK_GROUP_PARAM_EMPTY, "TALK_0001"),
        TALK_GROUP_MATCH_Y_N(DUKE_ERROR_TALK_GROUP_MATCH_Y_N, "TALK_0002"),
        TALK_GROUP_CN_EQUALS_BUDDYCN(DUKE_ERROR_TALK_GROUP_CN_EQUALS_BUDDYCN,"TALK_0003"),
        TALK_GROUP_ACCOUNT_ALREADY_EXIST(DUKE_ERROR_TALK_GROUP_ACCOUNT_ALREADY_EXIST,"TALK_0004"),
        TALK_GROUP_ACCOUNT_CN_NO_MEMBER(DUKE_ERROR_TALK_GROUP_ACCOUNT_CN_NO_MEMBER, "TALK_0005"),
        TALK_GROUP_ACCOUNT_CN_OUT_MEMBER(DUKE_ERROR_TALK_GROUP_ACCOUNT_CN_OUT_MEMBER, "TALK_0006"),
        TALK_GROUP_PARAM_SIZE_OVER(DUKE_ERROR_TALK_GROUP_PARAM_SIZE_OVER, "TALK_0007"),
        TALK_GROUP_ALL_PARAM_EMPTY(DUKE_ERROR_TALK_GROUP_ALL_PARAM_EMPTY, "TALK_0008"),
        TALK_GROUP_NOT_MATCH_TYPE(DUKE_ERROR_TALK_GROUP_NOT_MATCH_TYPE, "TALK_0009"),
        TALK_GROUP_BLOCK_BUDDY(DUKE_ERROR_TALK_GROUP_BLOCK_BUDDY, "TALK_0010"),

//        COMMENT (server key is spelled COMMNET)
        COMMENT_ALREADY_DELETED(DUKE_ERROR_COMMENT_ALREADY_DELETED, "COMMNET_0001"),
        COMMENT_NOT_MATCH_AUTHOR(DUKE_ERROR_COMMENT_NOT_MATCH_AUTHOR, "COMMNET_0002"),
        COMMENT_PARAM_EMPTY(DUKE_ERROR_COMMENT_PARAM_EMPTY, "COMMNET_0003"),
        COMMENT_CONTENT_BLANK(DUKE_ERROR_COMMENT_CONTENT_BLANK, "COMMNET_0004"),

//        GAME
        GAME_NOT_EXIST_GAMECODE(DUKE_ERROR_GAME_NOT_EXIST_GAMECODE, "GAME_0001"),
        GAME_GAMECODE_EMPTY(DUKE_ERROR_GAME_GAMECODE_EMPTY, "GAME_0002"),
        GAME_SCORE_ALREADY_INSERT(DUKE_ERROR_GAME_SCORE_ALREADY_INSERT, "GAME_0003"),
        GAME_SCORE_EMPTY(DUKE_ERROR_GAME_SCORE_EMPTY, "GAME_0004"),
        GAME_SCORE_JSON_NOT_VALID(DUKE_ERROR_GAME_SCORE_JSON_NOT_VALID, "GAME_0005"),

//        PROFILE
        PROFILE_NO_USER(DUKE_ERROR_PROFILE_NO_USER, "PROFILE_0001"),
        PROFILE_NICKNAME_CONFLICT(DUKE_ERROR_PROFILE_NICKNAME_CONFLICT, "PROFILE_0002"),
        PROFILE_NICKNAME_BLANK(DUKE_ERROR_PROFILE_NICKNAME_BLANK, "PROFILE_0003"),
        PROFILE_NICKNAME_VALIDATION(DUKE_ERROR_PROFILE_NICKNAME_VALIDATION, "PROFILE_0004"),
        PROFILE_USER_SERVER_ERROR(DUKE_ERROR_PROFILE_USER_SERVER_ERROR, "PROFILE_0005"),
        PROFILE_NICKNAME_SIZE_OVER(DUKE_ERROR_PROFILE_NICKNAME_SIZE_OVER, "PROFILE_0006"),
        PROFILE_ALL_PARAM_EMPTY(DUKE_ERROR_PROFILE_ALL_PARAM_EMPTY, "PROFILE_0007"),
        PROFILE_JSON_PARSE_ERROR(DUKE_ERROR_PROFILE_JSON_PARSE_ERROR, "PROFILE_0008"),
        PROFILE_PARAM_MATCH_Y_N(DUKE_ERROR_PROFILE_PARAM_MATCH_Y_N, "PROFILE_0009"),
        PROFILE_INTRODUCENOTE_SIZE_OVER(DUKE_ERROR_PROFILE_INTRODUCENOTE_SIZE_OVER, "PROFILE_0010"),
        PROFILE_NICKNAME_BANNED_WORD(DUKE_ERROR_PROFILE_NICKNAME_BANNED_WORD, "PROFILE_0011"),

//        CIPHER
        CIPHER_ENCODE_TEXT_EMPTY(DUKE_ERROR_CIPHER_ENCODE_TEXT_EMPTY, "CIPHER_0001"),
        CIPHER_DECODE_TEXT_EMPTY(DUKE_ERROR_CIPHER_DECODE_TEXT_EMPTY, "CIPHER_0002");


        private final int errorCode;
        private final String errorMsg;

        /**
         * errorMsg must not be null, because getDukeCustomError calls equals on it for every entry
         * it scans.
         */
        DukeCustomError(int errorCode, String errorMsg)
        {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        private int getErrorCode(){ return this.errorCode; }
        private String getErrorMsg(){ return this.errorMsg; }
    }

}
