/*
 * Delivers the outcome of a user search by search type and parameters, together with the users
 * found.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.UserList;

/**
 * Receives the users of MobilePlatform.getUserList; the list is null on failure.
 */
public interface UserListListener {
	void onReceiveUserList(Result result, UserList userList);
}
