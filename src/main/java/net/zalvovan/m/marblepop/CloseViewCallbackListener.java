package net.zalvovan.m.marblepop;

/**
 * Told, on the UI thread, when a notice view or a popup web view is closed, or when there was
 * nothing to show.
 */
public interface CloseViewCallbackListener {

	/**
	 * @param closeViewType which kind of view was closed
	 */
	public void onCreate(MarblePop.CloseViewType closeViewType);
}
