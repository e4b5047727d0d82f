package net.zalvovan.m.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

import net.zalvovan.m.community.callback.OnAccessCallback;
import net.zalvovan.m.community.callback.OnAddBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnAddBuddyCallback;
import net.zalvovan.m.community.callback.OnAddGameCommentCallback;
import net.zalvovan.m.community.callback.OnAddGroupCallback;
import net.zalvovan.m.community.callback.OnGetAllGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyNumByGameCallback;
import net.zalvovan.m.community.callback.OnGetBuddyNumCallback;
import net.zalvovan.m.community.callback.OnGetBuddyPlayedGameCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetFixedGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGameCommentListCallback;
import net.zalvovan.m.community.callback.OnGetGameMasterListCallback;
import net.zalvovan.m.community.callback.OnGetGamePlayHistoryListCallback;
import net.zalvovan.m.community.callback.OnGetGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetGroupProfileCallback;
import net.zalvovan.m.community.callback.OnGetGroupProfileListCallback;
import net.zalvovan.m.community.callback.OnGetGroupTalkListCallback;
import net.zalvovan.m.community.callback.OnGetProfileCallback;
import net.zalvovan.m.community.callback.OnGetProfileListByCNListCallback;
import net.zalvovan.m.community.callback.OnGetProfileListByMobileNumbersCallback;
import net.zalvovan.m.community.callback.OnGetProfileListByNickNameCallback;
import net.zalvovan.m.community.callback.OnGetRecentGamePlayHistoryCallback;
import net.zalvovan.m.community.callback.OnGetReverseBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetTalkGroupNoReadCountListCallback;
import net.zalvovan.m.community.callback.OnGetUserCallback;
import net.zalvovan.m.community.callback.OnInitializeCallback;
import net.zalvovan.m.community.callback.OnInviteGroupCallback;
import net.zalvovan.m.community.callback.OnRemoveAllGroupCallback;
import net.zalvovan.m.community.callback.OnRemoveBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveFixedGroupCallback;
import net.zalvovan.m.community.callback.OnRemoveGameCommentCallback;
import net.zalvovan.m.community.callback.OnRemoveGroupCallback;
import net.zalvovan.m.community.callback.OnRemoveGroupTalkCallback;
import net.zalvovan.m.community.callback.OnSendGroupTalkCallback;
import net.zalvovan.m.community.callback.OnSetNicknameCallback;
import net.zalvovan.m.community.callback.OnUpdateGroupProfileCallback;
import net.zalvovan.m.community.callback.OnUpdateProfileCallback;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.gmc2.SettingConfig;

/**
 * 커뮤니티 서비스 컨트롤을 담당하는 [Service] 모듈 오브젝트<br/>
 * <p/>
 * 커뮤니티 서비스와 관련된 각종 기능 제어를 담당 모듈 기능/클래스 <br/><br/>
 * <ul>
 * 	<li>친구 관리</li>
 * 	<li>차단 관리 </li>
 * 	<li>그룹톡 기능</li>
 * 	<li>게임 랭킹 기능</li>
 * 	<li>플레이 기록 기능</li>
 * </ul>
 */
public abstract class Community{

    /** ZalvovanCommunity version */
    public static final String VERSION = "1.0.0_r3";

    /**
     * {@link net.zalvovan.m.community.Community}의 버어젼 정보를 반환한다.
     * @param version 버젼 정보를 받기위한 Map(null 이면 null 을 그대로 반환한다.)
     * @return 버젼 정보 Map(버젼 이름 : 버젼)
     * */
    public static Map<String, String> getVersion(Map<String, String> version)
    {
        // A null map is not replaced with a new one, so null goes straight back to the caller. An
        // existing "community-api" entry is overwritten, and every other entry is left as it is.
        if(version != null)
            version.put("community-api", VERSION);

        // The same map instance that was passed in is returned, so one map can go through several
        // getVersion calls and then be read once.
        return version;
    }

    /**
     * 커뮤니티 구현체의 버젼 정보 반환
     * @return 버젼 정보
     */
    public abstract String getVersion();

    /**
     * produce Community object.
     * 표준 플랫폼 클라이언트로부터 처리 결과 콜백을 받기 위한 연결처리 및 단말 커뮤니티 샌드 박스와의 연결
     * 커뮤니티 서비스 전체에서 전역적으로 사용되는 Listener 를 제외한 초기화 선처리를 수행한다.
     * @param activity 현재 액티비티
     * @param settingConfig 표준 플랫폼으로부터 생성된 환경정보
     * @param gameCode 게임코드
     * @param isSandBoxMode 커뮤니티 샌드박스 여부
     * @param cb 초기화 결과 콜백
     * */
    public abstract void initialize(Activity activity, SettingConfig settingConfig, String gameCode, boolean isSandBoxMode, OnInitializeCallback cb);

    /**
     * destroy Community object.
     * @param activity 현재의 액티비티
     * */
    public abstract void destroy(Context activity);

    /**
     * Activity의 onActivityResult 메소드에서 호출해 줘야함
     *
     * @param activity 현재 액티비티(플랫폼 용)
     * @param requestCode Authorization activity 등 인증 전과정이 수행되는 Activity request 코드
     * @param resultCode Authorization activity 등 인증 의 결과 프로세스 처리를 위한 Activity result 코드
     * @param data Authorization activity 등 인증 과정에서 필요한 데이터(플랫폼 용)
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 닉네임 설정
     * @param activity 현재 액티비티(플랫폼 용)
     * @param buddyCnList 친구의 코드 명 목록
     * @param cb 닉네임 설정 콜백
     */
    public abstract void setNickname(Activity activity, List<String> buddyCnList, OnSetNicknameCallback cb);

	/**
	 기능 : 버디 추가
     *
     * @param buddyCnList 친구의 코드 명 목록
     * @param buddyCn 친구의 코드 명
     * @param cb 친구 추가 콜백
     * @return 결과
	 */
    public abstract boolean addBuddy(List<String> buddyCnList, String buddyCn, OnAddBuddyCallback cb);

    /**
     * 삭제 친구 리스트를 가져오는 기능
     * @param cnList deprecated
     * @param callback 삭제 친구 목록 콜백
     * @return 결과
     */
    public abstract boolean getDeletionBuddyList(List<String> cnList, OnGetDeletionBuddyListCallback callback);

    /**
     * 친구 삭제
     *
     * @param buddyCnList 친구의 코드 명 목록
     * @param buddyCn 친구의 코드 명
     * @param cb 친구 삭제 콜백
     * @return 결과
     */
    public abstract boolean removeBuddy(List<String> buddyCnList, String buddyCn, OnRemoveBuddyCallback cb);

    /**
     * 역방향 친구확인
     *
     * @param buddyCnList 친구의 코드 명 목록
     * @param cb 친구 확인 콜백
     * @return 결과
     */
    public abstract boolean getReverseBuddyList(List<String> buddyCnList, OnGetReverseBuddyListCallback cb);

    /**
     * 친구 차단
     *
     * @param buddyCnList 친구의 코드 명 목록
     * @param buddyCn 친구의 코드 명
     * @param cb 친구 차단 콜백
     * @return 결과
     */
    public abstract boolean addBlockBuddy(List<String> buddyCnList, String buddyCn, OnAddBlockBuddyCallback cb);

    /**
     * 친구 차단 취소
     *
     * @param buddyCnList 친구의 코드 명 목록
     * @param buddyCn 친구의 코드 명
     * @param cb 차단 탈퇴 콜백
     * @return 결과
     */
    public abstract boolean removeBlockBuddy(List<String> buddyCnList, String buddyCn, OnRemoveBlockBuddyCallback cb);

    /**
     * 차단 친구 리스트를 가져오는 기능
     *
     * @param cnList deprecated
     * @param callback 차단 리스트 콜백
     * @return 결과
     */
    public abstract boolean getBlockBuddyList(List<String> cnList, OnGetBlockBuddyListCallback callback);

    /**
     * 프로파일 수정
     *
     * @param cnList 프로파일의 코드 명 목록
     * @param profile 프로파일
     * @param cb 프로파일 수정 콜백
     * @return 결과
     */
    public abstract boolean updateProfile(List<String> cnList, Profile profile, OnUpdateProfileCallback cb);

    /**
     * CN 리스트를 이용하여 프로파일 리스트를 반환
     * @param cnList 프로파일의 코드 명 목록
     * @param cn 조회를 요청하는 계정
     * @param cb 프로파일 목록 콜백
     * @return 결과
     */
    public abstract boolean getProfileListByCNList(List<String> cnList, String cn, OnGetProfileListByCNListCallback cb);

    /**
     * 사용자(CN)정보 조회
     *
     * @param cnList 프로파일의 코드 명 목록
     * @param cn 조회를 요청하는 계정
     * @param cb 사용자 조회 콜백
     * @return 결과
     */
    public abstract boolean getUser(List<String> cnList, String cn, OnGetUserCallback cb);

    /**
     * 사용자(CN) 프로파일 조회
     *
     * @param cnList 프로파일의 코드 명 목록
     * @param cn 조회를 요청하는 계정
     * @param cb 프로파일 조회 콜백
     * @return 결과
     */
    public abstract boolean getProfile(List<String> cnList, String cn, OnGetProfileCallback cb);

    /**
     * 연락처로 정보 조회
     *
     * @param cnList 프로파일의 코드 명 목록
     * @param mobileNumberList 프로파일의 연락처 목록
     * @param cb 프로파일 조회 콜백
     * @return 결과
     */
    public abstract boolean getProfileListByMobileNumbers(List<String> cnList, String mobileNumberList, OnGetProfileListByMobileNumbersCallback cb);

    /**
     * 닉네임으로 정보 조회
     *
     * @param cnList 프로파일의 코드 명 목록
     * @param nickNameList 프로파일의 닉네임 목록
     * @param cb 프로파일 조회 콜백
     * @return 결과
     */
    public abstract boolean getProfileListByNickName(List<String> cnList, String nickNameList, OnGetProfileListByNickNameCallback cb);

    /**
     * 친구목록 조회
     *
     * @param cnList 친구목록 코드 명 목록
     * @param cb 친구목록 조회 콜백
     * @return 결과
     */
    public abstract boolean getBuddyList(List<String> cnList, OnGetBuddyListCallback cb);

    /**
     * 친구 목록 리스트를 가져오는 기능
     *
     * @param cnList 친구목록 코드 명 목록
     * @param gameGroup deprecated
     * @param cb 친구목록 조회 콜백
     * @return 결과
     */
    public abstract boolean getBuddyList(List<String> cnList, String gameGroup, OnGetBuddyListCallback cb);

    /**
     * 그룹톡 만들기
     *
     * @param cnList 생성할 그룹의 코드 명 목록
     * @param creatorCn 생성자의 코드 명
     * @param groupName 그룹이름
     * @param groupImgNo 그룹이미지 번호
     * @param callback 그룹톡 생성 결과 콜백
     * @return 결과
     */
    public abstract boolean addGroup(List<String> cnList, String creatorCn, String groupName, String groupImgNo, OnAddGroupCallback callback);

    /**
     * 그룹톡 다중초대
     *
     * @param cnList 그룹톡에 참여하고 있는 유저들의 코드 명 목록
     * @param groupNo 그룹톡 아이디
     * @param inviteCnList 초대자들의 코드 명 목록
     * @param callback 그룹톡 초대 결과 콜백
     * @return 결과
     */
    public abstract boolean inviteGroup(List<String> cnList, long groupNo, List<String> inviteCnList, OnInviteGroupCallback callback);

    /**
     * 참여중인 그룹 불러오기
     *
     * @param cnList 참여중인 그룹의 코드 명 목록
     * @param callback 그룹톡 조회 결과 콜백
     * @return 결과
     */
    public abstract boolean getGroupList(List<String> cnList, OnGetGroupListCallback callback);

    /**
     * 그룹톡 삭제
     *
     * @param cnList 그룹톡에 참여하고 있는 유저의 코드 명 목록
     * @param groupNo 그룹톡 번호
     * @param callback 그룹톡 삭제 결과 콜백
     * @return  결과
     */
    public abstract boolean removeGroup(List<String> cnList, long groupNo, OnRemoveGroupCallback callback);

    /**
     * 내 톡방 삭제
     * @param cnList 계정아이디 목록
     * @param callback 내 톡방 삭제 결과 콜백
     * @return 결과
     */
    public abstract boolean removeAllGroup(List<String> cnList, OnRemoveAllGroupCallback callback);

    /**
     * 그룹톡 프로필 업데이트
     * @param cnList 그룹톡에 참여하고 있는 유저의 코드 명 목록
     * @param talkId 그룹톡 번호
     * @param groupName 그룹이름
     * @param groupImgNo 그룹이미지 번호
     * @param callback 그룹톡 프로필 업데이트 결과 콜백
     * @return 결과
     */
    public abstract boolean updateGroupProfile(List<String> cnList, long talkId, String groupName, String groupImgNo, OnUpdateGroupProfileCallback callback);

    /**
     * 그룹톡 프로필 정보를 가져오는 기능
     *
     * @param cnList 그룹톡에 참여하고 있는 유저들의 코드 명 목록
     * @param groupNo 그룹톡 번호
     * @param cn 그룹톡사용자의 의 코드 명
     * @param callback 그룹톡프로필 조회 결과 콜백
     * @return  결과
     */
    public abstract boolean getGroupProfile(List<String> cnList, long groupNo, String cn, OnGetGroupProfileCallback callback);


    /**
     * 그룹톡 유저 정보 불러오기
     *
     * @param cnList 그룹톡에 참여하고 있는 유저들의 코드 명 목록
     * @param groupNo 그룹톡 번호
     * @param callback 그룹톡 유저 정보 조회 콜백
     * @return 결과
     */
    public abstract boolean getGroupProfiles(List<String> cnList, long groupNo, OnGetGroupProfileListCallback callback);

    /**
     * 그룹톡 정보 고정 삭제
     *
     * @param cnList 그룹톡에 참여하고 있는 유저들의 코드 명 목록
     * @param talkGroupNo 그룹톡 번호
     * @param callback 그룹톡 정보 고정 삭제 콜백
     * @return 결과
     */
    public abstract boolean removeFixedGroup(List<String> cnList, long talkGroupNo, OnRemoveFixedGroupCallback callback);

    /***
     * 고정된 그룹톡 목록 조회
     * @param cnList 계정아이디 목록
     * @param callback 고정 그룹톡 목록 조회 콜백
     * @return 결과
     */
    public abstract boolean getFixedGroupList(List<String> cnList, OnGetFixedGroupListCallback callback);

    /**
     * 그룹톡 메시지 목록 조회
     * @param cnList 계정아이디 목록
     * @param talkGroupNo 그룹톡 번호
     * @param offset 시작 위치
     * @param callback 그룹톡 메시지 목록 조회 콜백
     * @return 결과
     */
    public abstract boolean getGroupTalkList(List<String> cnList, long talkGroupNo, int offset, OnGetGroupTalkListCallback callback);

    /**
     * 그룹톡 메시지 목록 조회
     * @param cnList 계정아이디 목록
     * @param talkGroupNo 그룹톡 번호
     * @param offset 시작 위치
     * @param lastTalkNo 기준 메시지 번호
     * @param option 조회 옵션
     * @param callback 그룹톡 메시지 목록 조회 콜백
     * @return 결과
     */
    public abstract boolean getGroupTalkList(List<String> cnList, long talkGroupNo, int offset, long lastTalkNo, String option, OnGetGroupTalkListCallback callback);

    /**
     * 그룹톡 메시지 삭제
     * @param cnList 계정아이디 목록
     * @param talkGroupNo 그룹톡 번호
     * @param callback 그룹톡 메시지 삭제 콜백
     * @return 결과
     */
    public abstract boolean removeGroupTalk(List<String> cnList, long talkGroupNo, OnRemoveGroupTalkCallback callback);

    /***
     * 그룹톡 신규 메시지 발송
     * @param cnList 계정아이디 목록
     * @param senderCn 발신자
     * @param talkGroupNo 그룹톡 번호
     * @param groupMsgType 메시지에 대한 정의
     * @param groupMessage 그룹톡에 보내는 톡 메시지
     * @param regMsId 각게임에서 유니크하게 사용할수있는 메시지에 대한 아이디(예:컨텐츠아이디)
     * @param callback 그룹톡 메시지 발송 콜백
     * @return 결과
     */
    public abstract boolean sendGroupTalk(List<String> cnList, String senderCn, long talkGroupNo, String groupMsgType, String groupMessage, long regMsId, OnSendGroupTalkCallback callback);

    /***
     * 그룹톡 신규 메시지건수 조회
     * @param cnList 계정아이디 목록
     * @param callback 신규 메시지건수 조회 콜백
     * @return 결과
     */
    public abstract boolean getAllGroupNewTalkNum(List<String> cnList, OnGetAllGroupNewTalkNumCallback callback);

    /**
     * 개별 그룹톡 신규 메시지건수 조회
     * @param cnList 계정아이디 목록
     * @param talkGroupNo 그룹톡 번호
     * @param callback 신규 메시지건수 조회 콜백
     * @return 결과
     */
    public abstract boolean getGroupNewTalkNum(List<String> cnList, long talkGroupNo, OnGetGroupNewTalkNumCallback callback);

    /**
     * 그룹톡 읽지 않은 메시지 수 조회
     * @param gameCode 게임의 코드 명 목록
     * @param groupNo 그룹번호
     * @param readingStatus 읽음 상태
     * @param readingCount 읽음 건수
     * @param callback 읽지 않은 메시지 수 조회 콜백
     * @return 결과
     */
    public abstract boolean getTalkGroupNoReadCount(List<String> gameCode, long groupNo, int readingStatus, long readingCount, OnGetTalkGroupNoReadCountListCallback callback);
        
	/**************************************************************************
     *
     * @ 사용자 플레이 컨트롤
	 **************************************************************************/

    /**
     * 사용자가 플레이한 게임 목록 정보 조회
     *
     * @param gameGroup deprecated
     * @param cn 대상 계정
     * @param callback 친구 중 플레이한 게임 목록 콜백
     * @return 결과
     */
    public abstract boolean getBuddyPlayedGames(List<String> gameGroup, String cn, OnGetBuddyPlayedGameCallback callback);

    /**
     * 사용자가 플레이한 게임 목록 정보 조회
     *
     * @param gameGroup deprecated
     * @param callback 친구 중 플레이한 게임 목록 콜백
     * @return 결과
     */
    public abstract boolean getBuddyPlayedGames(List<String> gameGroup, OnGetBuddyPlayedGameCallback callback);

    /**
     * 사용자의 게임별 플레이 이력 정보 조회
     *
     * @param gameCodeList 조회할 계정의 코드 명 목록
     * @param gameCode 게임코드
     * @param cn 대상 계정
     * @param callback 게임 플레이 이력 조회 콜백
     * @return 결과
     */
    public abstract boolean getGamePlayHistoryList(List<String> gameCodeList, String gameCode, String cn, OnGetGamePlayHistoryListCallback callback);

    /**
     * 사용자가 플레이한 게임 플레이 이력 목록 조회
     *
     * @param gameCodeList 조회할 계정의 코드 명 목록
     * @param gameCode 게임코드
     * @param callback 게임 플레이 이력 조회 콜백
     * @return 결과
     */
    public abstract boolean getGamePlayHistoryList(List<String> gameCodeList, String gameCode, OnGetGamePlayHistoryListCallback callback);

    /**
     * 사용자가 가장 최근에 플레이한 게임 & 게임 정보 조회
     *
     * @param gameCodeList 조회할 계정의 코드 명 목록
     * @param cn 대상 계정
     * @param callback 최근 플레이 게임 조회 콜백
     * @return 결과
     */
    public abstract boolean getRecentGamePlayHistory(List<String> gameCodeList, String cn, OnGetRecentGamePlayHistoryCallback callback);

    /**
     * 접속 처리
     *
     * @param gameCodeList 조회할 계정의 코드 명 목록
     * @param callback 접속 결과 콜백
     * @return 결과
     */
    public abstract boolean access(List<String> gameCodeList, OnAccessCallback callback);

	/**
	 표준플랫폼과 연동되어 있는 친구 수
	 *
	 * @param gameCodeList 조회할 계정의 코드 명 목록
	 * @param callback 표준플랫폼 연동 친구 수 조회 콜백
	 * @return 결과
	 */
    public abstract boolean getBuddyNum(List<String> gameCodeList, OnGetBuddyNumCallback callback);
        
	/**
	 특정게임 별 친구 수
	 gameCodeList [0] 에 원하는 게임의 코드명을 넣어야 한다.
     *
     * @param gameCodeList 조회할 계정의 코드 명 목록
     * @param callback 특정 게임에 대한 표준플랫폼 연동 친구 수 조회 콜백
     * @return 결과
	 */
    public abstract boolean getBuddyNumByGame(List<String> gameCodeList, OnGetBuddyNumByGameCallback callback);

    /**
     * 전체 랭킹 조회(전영웅)
     * @param callback 전영웅 조회 콜백
     * @return 결과
     */
    public abstract boolean getGameMasterList(OnGetGameMasterListCallback callback);

    /**
     * 전체 확장 랭킹 조회(전영웅)
     * @param callback 전영웅 조회 콜백
     * @return 결과
     */
    public abstract boolean getGameMasterExtendList(OnGetGameMasterListCallback callback);

    /**************************************************************************
     *
     * @ 게임 댓글 관련 기능
     **************************************************************************/

    /**
     * 게임 댓글 목록 조회
     * @param gameCodeList param[0] => game code
     * @param gameCode 게임의 코드 명 str 3byte
     * @param offset 시작 위치
     * @param callback 댓글 목록 조회 콜백
     * @return 결과
     */
    public abstract boolean getGameCommentList(List<String> gameCodeList, String gameCode, int offset, OnGetGameCommentListCallback callback);

    /**
     * 게임 댓글 목록 조회
     * @param gameCodeList param[0] => game code </br>
     * @param gameCode 게임의 코드 명
     * @param offset 시작 위치
     * @param myCommentId 내 댓글 아이디
     * @param callback 댓글 목록 조회 콜백
     * @return 결과
     */
    public abstract boolean getGameCommentList(List<String> gameCodeList, String gameCode, int offset, long myCommentId, OnGetGameCommentListCallback callback);

    /**
     * 게임 댓글 추가
     * @param cn 댓글을 생성할 사용자의 코드 명
     * @param gameCode 게임코드
     * @param contents 댓글의 본문
     * @param callback 게임별 댓글 추가 콜백
     * @return 결과
     */
    public abstract boolean addGameComment(List<String> cn, String gameCode, String contents, OnAddGameCommentCallback callback);

    /**
     * 게임 댓글 삭제
     * @param cn 댓글을 삭제할 사용자의 코드 명
     * @param commentId 삭제할 댓글 아이디
     * @param callback 게임 댓글 삭제 콜백
     * @return 결과
     */
    public abstract boolean removeGameComment(List<String> cn, long commentId, OnRemoveGameCommentCallback callback);

}
