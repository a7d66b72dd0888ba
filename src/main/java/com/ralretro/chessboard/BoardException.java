package com.ralretro.chessboard;

/**
 * Exception during board manipulation.
 */
public class BoardException extends Exception {

	/**
	 * An error code indicating that the color bits are inconsistent.
	 */
	public static final int ERROR_COLOR_RESET = 1;

	/**
	 * An error code indicating that the given square index is out of the board.
	 */
	public static final int ERROR_INVALID_INDEX = 2;

	/**
	 * An error code indicating that there is no piece in the given location.
	 */
	public static final int ERROR_NOT_FOUND = 3;

	/**
	 * The error code.
	 */
	private int code;

	/**
	 * Constructor accepting the error code.
	 * 
	 * @param code The special error code for some common situations.
	 */
	public BoardException(int code) {
		super();
		this.code = code;
	}

	@Override
	public String toString() {
		String message = null;
		if (this.code == ERROR_COLOR_RESET) {
			message = "Both color set";
		} else if (this.code == ERROR_INVALID_INDEX) {
			message = "Position out of range";
		} else if (this.code == ERROR_NOT_FOUND) {
			message = "Piece not found";
		}
		return "Exception{message=" + message + "}";
	}
}
