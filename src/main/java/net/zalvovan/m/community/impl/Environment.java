package net.zalvovan.m.community.impl;

import net.zalvovan.m.gmc2.SettingConfig;

/**
 * Plain holder for community settings; every field starts as null or false until a caller assigns
 * it.
 */
public class Environment
{
	/*
	 * 기본 프로파일 URL
	 */
	public String profileUrl = null;
	
	/*
	 * 기본 커뮤니티 URL
	 */
	public String communityUrl = null;

	/*
	 * 기본 게임정보 URL
	 */
	public String gameInfoUrl = null;
	
	/*
	 * 프로파일 설정 URL
	 */
	public String setProfileUrl = null;
	
	/*
	 * 프로파일 설정 종료 URL 
	 */
	public String setProfileCompleteUrl = null;
	
	/*
	 * 게임 코드
	 */
	public String gameCode = null;
	
	/*
	 * 디버깅 여부
	 */
	public boolean isLogging = false;

	/*
	 * 클라이언트 설정값
	 */
	public SettingConfig config = null;

}
