/*
 * Callback carrying the outcome of posting a comment and bitmap.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the result of MobilePlatform.postComment.
 */
public interface PostCommentListener {
	void onPostComment(Result result);
}
