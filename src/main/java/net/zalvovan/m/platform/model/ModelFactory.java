/*
 * Static factory that hands out the api.model interfaces backed by this package's Impl classes, so
 * callers depend only on the interface types. Each call builds a fresh, empty instance, with
 * nothing cached or shared between calls.
 */
package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.ChannelUserList;
import net.zalvovan.m.platform.api.model.Profile;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserList;

public class ModelFactory {

    /**
     * The private constructor stops instances from being made; every method is static.
     */
    private ModelFactory() {}
    
    /**
     * Every create method follows the same pattern: one interface, one new Impl object per call.
     */
    public static Profile createProfile() {
        return new ProfileImpl();
    }

    public static User createUser() {
        return new UserImpl();
    }

    public static UserList createUserList() {
        return new UserListImpl();
    }

    public static Buddy createBuddy() {
        return new BuddyImpl();
    }

    public static BuddyList createBuddyList() {
        return new BuddyListImpl();
    }

    public static ChannelUser createChannelUser() {
        return new ChannelUserImpl();
    }

    public static ChannelUserList createChannelUserList() {
        return new ChannelUserListImpl();
    }
    
}
