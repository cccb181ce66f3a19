/*
 * Session over the IM database that builds one FriendDao, registered for the Friend class, and an
 * AddFriendDao that is kept only for its getter.
 */
package com.ixvavel.sixninexiu.im.db;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO session of the IM tables.
 */
public class DaoSession extends AbstractDaoSession {

    private final FriendDao friendDao;
    private final AddFriendDao addFriendDao;

    public DaoSession(Database db) {
        super(db);
        DaoConfig friendConfig = new DaoConfig(db, FriendDao.class);
        // With no identity scope, each read builds a new Friend object, even for a uid already
        // loaded.
        friendConfig.initIdentityScope(IdentityScopeType.None);
        friendDao = new FriendDao(friendConfig, this);
        registerDao(Friend.class, friendDao);
        addFriendDao = new AddFriendDao();
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }

    public AddFriendDao getAddFriendDao() {
        return addFriendDao;
    }
}
