package com.ralretro.chessboard;

/**
 * A running evaluation that can be cancelled.
 */
public interface SyncTask {

	/**
	 * Polled during a search; once true, MateDetector stops and reports no mate.
	 */
	boolean isCancelled();
}
