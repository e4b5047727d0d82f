package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.Buddy;

/**
 * A buddy is a user: cn and profile, read and written as UserImpl does. A buddy taken from the
 * played list may carry only its cn, and is then written without a profile.
 */
public class BuddyImpl extends UserImpl implements Buddy {
}
