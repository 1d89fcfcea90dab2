/*
 * Holds one static, empty array that serves as a shared lock object.
 */
package com.beltanex.ccit.db;

public class BaseDao {	
	/** 操作数据库的锁 */
	public static final byte[] _writeLock = new byte[0];		
}
