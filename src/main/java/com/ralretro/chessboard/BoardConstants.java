package com.ralretro.chessboard;

/**
 * Piece kinds and the kind and colour of each piece code (1 to 12).
 */
public interface BoardConstants {

	/**
	 * Codes 1 to 6 are white and 7 to 12 black of the same kinds: code 9 is a black knight.
	 */
	int PAWN = 1, ROOK = 2, KNIGHT = 3, BISHOP = 4, QUEEN = 5, KING = 6;

	// Colour code of the white pieces, black pieces are 0
	int WHITE = 1;

	// Kind of each piece code, index is code - 1
	int[] PIECE_TYPES = { PAWN, ROOK, KNIGHT, BISHOP, QUEEN, KING,
			PAWN, ROOK, KNIGHT, BISHOP, QUEEN, KING };

	// Colour of each piece code, index is code - 1
	int[] PIECE_COLORS = { WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, 0, 0, 0, 0, 0, 0 };
}
