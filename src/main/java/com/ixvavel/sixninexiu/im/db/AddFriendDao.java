package com.ixvavel.sixninexiu.im.db;

/**
 * Friend requests are kept in the IM conversation, so this DAO has no table of its own.
 */
public class AddFriendDao {
}
