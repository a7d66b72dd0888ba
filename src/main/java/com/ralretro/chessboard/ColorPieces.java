package com.ralretro.chessboard;

/**
 * Square labels, and the pieces a pawn can be promoted to.
 */
public final class ColorPieces {

	// Square 0 is h1, files run from h to a along a rank
	public static final char[] FILE_LABELS = { 'h', 'g', 'f', 'e', 'd', 'c', 'b', 'a' };

	/**
	 * Square s is labelled FILE_LABELS[s % 8] then RANK_LABELS[s / 8]: 11 is e2.
	 */
	public static final char[] RANK_LABELS = { '1', '2', '3', '4', '5', '6', '7', '8' };

	// Piece codes of rook, knight, bishop and queen
	public static final int[] WHITE_PROMOTION = { 2, 3, 4, 5 };

	/**
	 * Each black code is its white one plus 6.
	 */
	public static final int[] BLACK_PROMOTION = { 8, 9, 10, 11 };
}
