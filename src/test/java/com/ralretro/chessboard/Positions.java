package com.ralretro.chessboard;

/**
 * Builds boards for the tests from square names: square 0 is h1.
 */
public final class Positions {

	// Turn flag and white colour bit
	public static final long WHITE_TO_MOVE = 0xA000000000000000L;

	public static int sq(String name) {
		// Example: e1 is 0 * 8 + ('h' - 'e') = 3; a8 is 7 * 8 + 7 = 63.
		return (name.charAt(1) - '1') * 8 + ('h' - name.charAt(0));
	}

	/** Pieces as "Ke1 pd7": letter PRNBQK, upper case white, then the square. */
	public static BoardState board(String pieces, long flags) throws BoardException {
		BoardState board = new BoardState(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, flags);
		for (String piece : pieces.split(" ")) {
			char letter = piece.charAt(0);
			int code = "PRNBQK".indexOf(Character.toUpperCase(letter)) + 1;
			// Lower case adds 6: 'n' is 3 + 6 = 9, a black knight.
			board.placePiece(Character.isUpperCase(letter) ? code : code + 6, sq(piece.substring(1)));
		}
		return board;
	}
}
