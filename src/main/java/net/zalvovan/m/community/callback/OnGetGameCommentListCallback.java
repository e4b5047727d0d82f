/*
 * Receives a result code and a parsed GameCommentList of game comments.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.gamecomment.GameCommentList;

public interface OnGetGameCommentListCallback {
	void onReceive(int resultCode, GameCommentList commentList);
}
