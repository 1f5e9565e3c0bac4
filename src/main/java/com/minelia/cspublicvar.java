/*
 * Keeps the current user's session strings in the Application object, so any activity can read
 * them by casting getApplicationContext() to this class. send reads the room ID, number, phone and
 * room name this way. Each field starts as null and changes only through its setter, so a reader
 * must expect null until a setter has run.
 */
package com.minelia;

import android.app.Application;

public class cspublicvar extends Application {
	
	private String sRoomID	= null;	// 가맹점 ID
	private String sName 	= null;	// 성명
	private String sTel 	= null;	// 전화번호
	private String sDate 	= null;	// 신청시간
	private String sNo 		= null;	// 사번
	private String sRoomName = null;// 독서실명
	private String sTitle 	= null;	// 커뮤니티 제목
	private String sAgree 	= null;	// 이용자 약관 동의 여부
	private String sType 	= null;	// 이용자 구분
	private String sDeveloper = null;// 개발자 ID
	
	public String GetsRoomID() { return sRoomID; }
	public String GetsName() { return sName; }
	public String GetsTel() { return sTel; }
	public String GetsDate() { return sDate; }
	public String GetsNo() { return sNo; }
	public String GetsRoomName() { return sRoomName; }
	public String GetsTitle() { return sTitle; }
	public String GetsAgree() { return sAgree; }
	public String GetsType() { return sType; }
	public String GetsDeveloper() { return sDeveloper; }
	
	/**
	 * Setters store whatever they are given, null or empty included, and replace the earlier value
	 * without any check.
	 */
	public void SetsRoomID(String _sRoomID) { sRoomID = _sRoomID;}
	public void SetsName(String _sName) { sName = _sName; }
	public void SetsTel(String _sTel) { sTel = _sTel; }
	public void SetsDate(String _sDate) { sDate = _sDate; }
	public void SetsNo(String _sNo) { sNo = _sNo; }
	public void SetsRoomName(String _sRoomName) { sRoomName = _sRoomName; }
	public void SetsTitle(String _sTitle) { sTitle = _sTitle; }
	public void SetsAgree(String _sAgree) { sAgree = _sAgree; }
	public void SetsType(String _sType) { sType = _sType; }
	public void SetsDeveloper(String _sDeveloper) { sDeveloper = _sDeveloper; }
}
