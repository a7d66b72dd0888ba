package com.ralretro.chessboard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The state of the game is summarized in 12 long bitmasks, one for each
 * combination of piece type and color, plus a long of flags and an array of
 * counters.
 */
public class BoardState implements Parcelable {
	// Bitmasks of piece positions, one bit per square (0 to 63).

	private long whitePawns;
	/**
	 * Bit n of each mask is square n. A square should be set in at most one of the twelve masks,
	 * because getPieceType returns the first mask that matches.
	 */
	private long whiteRooks;
	private long whiteKnights;
	private long whiteBishops;
	private long whiteKing;
	private long whiteQueen;

	private long blackPawns;
	private long blackRooks;
	private long blackKnights;
	private long blackBishops;
	private long blackQueen;
	private long blackKing;

	// Flags: moved flags, en-passant targets, turn and color bits.
	private long flags;

	// Counters updated by recordCapture
	private int[] pieceCounts = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Initialize an empty board.
	 */
	public BoardState() {

	}

	/**
	 * Initialize the board to a certain position.
	 * 
	 * @param whitePawns A bitmask indicating the position of white pawns.
	 * @param whiteRooks A bitmask indicating the position of white rooks.
	 * @param whiteKnights A bitmask indicating the position of white knights.
	 * @param whiteBishops A bitmask indicating the position of white bishops.
	 * @param whiteQueen A bitmask indicating the position of white queen.
	 * @param whiteKing A bitmask indicating the position of white king.
	 * @param blackPawns A bitmask indicating the position of black pawns.
	 * @param blackRooks A bitmask indicating the position of black rooks.
	 * @param blackKnights A bitmask indicating the position of black knights.
	 * @param blackBishops A bitmask indicating the position of black bishops.
	 * @param blackQueen A bitmask indicating the position of black queen.
	 * @param blackKing A bitmask indicating the position of black king.
	 * @param flags The flags.
	 */
	public BoardState(long whitePawns, long whiteRooks, long whiteKnights,
			long whiteBishops, long whiteQueen, long whiteKing,
			long blackPawns, long blackRooks, long blackKnights,
			long blackBishops, long blackQueen, long blackKing,
			long flags) {
		// Set fields.
		this.whitePawns = whitePawns;
		// The piece counters keep their zero defaults. Only the masks and flags come from the
		// arguments.
		this.whiteRooks = whiteRooks;
		this.whiteKnights = whiteKnights;
		this.whiteBishops = whiteBishops;
		this.whiteQueen = whiteQueen;
		this.whiteKing = whiteKing;
		this.blackPawns = blackPawns;
		this.blackRooks = blackRooks;
		this.blackKnights = blackKnights;
		this.blackBishops = blackBishops;
		this.blackQueen = blackQueen;
		this.blackKing = blackKing;
		this.flags = flags;
	}

	/**
	 * Fetch the array of piece counters.
	 * 
	 * @return The array of values.
	 */
	public int[] getPieceCounts() {
		// The live array is returned, so a change made by the caller alters this state and what
		// toString and writeToParcel emit.
		return pieceCounts;
	}

	/**
	 * Set the array of piece counters.
	 * 
	 * @param pieceCounts An array of integers.
	 */
	public void setPieceCounts(int[] pieceCounts) {
		// The array is stored as given. fromString and the parcel constructor both fill a 10-slot
		// array, so a different length does not survive a round trip.
		this.pieceCounts = pieceCounts;
	}

	public long getFlags() {
		return flags;
	}

	/**
	 * Construct state object from a parcel.
	 * 
	 * @param source The parcel instance containing serialized array
	 *            information.
	 */
	BoardState(Parcel source) {
		// Fields are read in exactly the order writeToParcel writes them, with queen before king,
		// so the two lists must change together. The counters are read into the existing 10-slot
		// array, so the writer must have written exactly 10.
		whitePawns = source.readLong();
		whiteRooks = source.readLong();
		whiteKnights = source.readLong();
		whiteBishops = source.readLong();
		whiteQueen = source.readLong();
		whiteKing = source.readLong();
		blackPawns = source.readLong();
		blackRooks = source.readLong();
		blackKnights = source.readLong();
		blackBishops = source.readLong();
		blackQueen = source.readLong();
		blackKing = source.readLong();
		flags = source.readLong();
		// results
		source.readIntArray(pieceCounts);
	}

	/**
	 * Fetch the bitmask of a single type of piece.
	 * 
	 * @return a mask for a single type of piece.
	 */
	public long getWhitePawns() {
		return whitePawns;
	}

	public long getWhiteRooks() {
		return whiteRooks;
	}

	public long getWhiteKnights() {
		return whiteKnights;
	}

	public long getWhiteBishops() {
		return whiteBishops;
	}

	public long getWhiteKing() {
		return whiteKing;
	}

	public long getWhiteQueen() {
		return whiteQueen;
	}

	public long getBlackPawns() {
		return blackPawns;
	}

	public long getBlackRooks() {
		return blackRooks;
	}

	public long getBlackKnights() {
		return blackKnights;
	}

	public long getBlackBishops() {
		return blackBishops;
	}

	public long getBlackKing() {
		return blackKing;
	}

	public long getBlackQueen() {
		return blackQueen;
	}

	/**
	 * Sets the board to the initial position.
	 */
	public void setupInitialPosition(boolean isTurn) {
		// Bit n is square n. So 0xFF00 puts the white pawns on squares 8-15, 0x81 the rooks on 0
		// and 7, 0x42 the knights on 1 and 6, 0x24 the bishops on 2 and 5, 0x10 the queen on 4 and
		// 0x08 the king on 3.
		whitePawns = 0x000000000000FF00l;
		whiteRooks = 0x0000000000000081l;
		whiteKnights = 0x0000000000000042l;
		whiteBishops = 0x0000000000000024l;
		whiteQueen = 0x0000000000000010l;
		whiteKing = 0x0000000000000008l;
		// Black mirrors white 56 squares higher: pawns on 48-55, rooks on 56 and 63, knights on 57
		// and 62, bishops on 58 and 61, queen on 60 and king on 59.
		blackPawns = 0x00FF000000000000l;
		blackRooks = 0x8100000000000000l;
		blackKnights = 0x4200000000000000l;
		blackBishops = 0x2400000000000000l;
		blackQueen = 0x1000000000000000l;
		blackKing = 0x0800000000000000l;
		// initial flags
		flags = 0x0000000089FFFF89l;
		// The flags above set the square flag of every pawn, rook and king on its starting square.
		// 0x89 in bits 0-7 marks squares 0, 3 and 7; 0xFFFF in bits 8-23 marks squares 8-15 and
		// 48-55; 0x89 in bits 24-31 marks squares 56, 59 and 63. Bits 61-63 start clear, which
		// setColor needs because it only ever sets a bit.
		setColor(isTurn);
	}

	/**
	 * Find the type of piece on the given square.
	 * 
	 * @param idx the index of the board
	 * @throws BoardException if the index is out of range or the square is
	 *             empty.
	 * @return the piece code, 1 to 12
	 */
	public int getPieceType(int idx) throws BoardException {
		if (isInvalidSquare(idx)) {
			throw new BoardException(BoardException.ERROR_INVALID_INDEX);
		}
		// Codes 1-6 are the white pawn, rook, knight, bishop, queen and king, and 7-12 the black
		// pieces in the same order. >> binds tighter than &, so each test reads bit idx.
		if ((whitePawns >> idx & 0x0000000000000001l) == 1) {
			return 1;
		} else if ((whiteRooks >> idx & 0x0000000000000001l) == 1) {
			return 2;
		} else if ((whiteKnights >> idx & 0x0000000000000001l) == 1) {
			return 3;
		} else if ((whiteBishops >> idx & 0x0000000000000001l) == 1) {
			return 4;
		} else if ((whiteQueen >> idx & 0x0000000000000001l) == 1) {
			return 5;
		} else if ((whiteKing >> idx & 0x0000000000000001l) == 1) {
			return 6;
		} else if ((blackPawns >> idx & 0x0000000000000001l) == 1) {
			return 7;
		} else if ((blackRooks >> idx & 0x0000000000000001l) == 1) {
			return 8;
		} else if ((blackKnights >> idx & 0x0000000000000001l) == 1) {
			return 9;
		} else if ((blackBishops >> idx & 0x0000000000000001l) == 1) {
			return 10;
		} else if ((blackQueen >> idx & 0x0000000000000001l) == 1) {
			return 11;
		} else if ((blackKing >> idx & 0x0000000000000001l) == 1) {
			return 12;
		} else {
			// An empty square is reported by exception, so call hasPiece first where an empty
			// square is expected.
			throw new BoardException(BoardException.ERROR_NOT_FOUND);
		}
	}

	private static boolean isInvalidSquare(int idx) {
		return idx < 0 || idx > 63;
	}

	/**
	 * Determine the presence of a piece on the given square index.
	 * 
	 * @param idx The index of the square on the board.
	 * @throws BoardException if idx is out of range.
	 * @return <code>true</code> if there is a piece.
	 * @see #getPieceType(int)
	 */
	public boolean hasPiece(int idx) throws BoardException {
		if (isInvalidSquare(idx)) {
			throw new BoardException(BoardException.ERROR_INVALID_INDEX);
		}
		// if there is a single match, isset..
		return ((whitePawns |
				whiteRooks
				| whiteKnights |
				whiteBishops |
				whiteQueen |
				whiteKing |
				blackPawns |
				blackRooks |
				blackKnights |
				blackBishops |
				blackQueen |
		blackKing) >> idx & 0x0000000000000001l) == 1;
	}

	/**
	 * A piece leaves a square, so remove the corresponding bit at the current
	 * board position. For pawns, rooks and kings the moved flag of the square
	 * is cleared too.
	 * 
	 * @param piece The type of piece to remove.
	 * @param idx The index where to remove the piece.
	 * @throws BoardException if idx is out of range.
	 */
	public void removePiece(int piece, int idx) throws BoardException {
		if (isInvalidSquare(idx)) {
			throw new BoardException(BoardException.ERROR_INVALID_INDEX);
		}
		// Codes outside 1-12 are ignored without error. Removing a type that is not on idx leaves
		// its mask unchanged.
		switch (piece) {
		case 1: // white pawn
			whitePawns &= ~(0x0000000000000001l << idx);
			// The flag belongs to the square, not the piece. placePiece never sets it again, so
			// once cleared it stays clear.
			if (hasMoved(idx)) {
				clearMoved(idx);
			}
			break;
		case 7: // black pawn
			blackPawns &= ~(0x0000000000000001l << idx);
			if (hasMoved(idx)) {
				clearMoved(idx);
			}
			break;
		case 2: // white rook
			whiteRooks &= ~(0x0000000000000001l << idx);
			if (hasMoved(idx)) {
				clearMoved(idx);
			}
			break;
		case 8: // black rook
			blackRooks &= ~(0x0000000000000001l << idx);
			if (hasMoved(idx)) {
				clearMoved(idx);
			}
			break;
		case 3: // white knight
			whiteKnights &= ~(0x0000000000000001l << idx);
			break;
		case 9: // black knight
			blackKnights &= ~(0x0000000000000001l << idx);
			break;

		case 4: // white bishop
			whiteBishops &= ~(0x0000000000000001l << idx);
			break;
		case 10: // black bishop
			blackBishops &= ~(0x0000000000000001l << idx);
			break;

		case 5: // white queen
			whiteQueen &= ~(0x0000000000000001l << idx);
			break;
		case 11: // black queen
			blackQueen &= ~(0x0000000000000001l << idx);
			break;

		case 6: // white king
			whiteKing &= ~(0x0000000000000001l << idx);
			if (hasMoved(idx)) {
				clearMoved(idx);
			}
			break;
		case 12: // black king
			blackKing &= ~(0x0000000000000001l << idx);
			if (hasMoved(idx)) {
				clearMoved(idx);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A piece occupies a square, set the appropriate bit on the board.
	 * 
	 * @param piece The piece type to place.
	 * @param idx The index where to place the piece.
	 * @throws BoardException if idx is out of range.
	 */
	public void placePiece(int piece, int idx) throws BoardException {
		if (isInvalidSquare(idx)) {
			throw new BoardException(BoardException.ERROR_INVALID_INDEX);
		}
		// Move to position: SET appropriate IDX bit by OR
		switch (piece) {
		// Only the bit of the given type is set; a piece already on idx is not cleared. Call
		// removePiece first, or the square ends up in two masks.
		case 1: // white pawn
			whitePawns |= 0x0000000000000001l << idx;
			break;
		case 7: // black pawn
			blackPawns |= 0x0000000000000001l << idx;
			break;
		case 2: // white rook
			whiteRooks |= 0x0000000000000001l << idx;
			break;
		case 8: // black rook
			blackRooks |= 0x0000000000000001l << idx;
			break;
		case 3: // white knight
			whiteKnights |= 0x0000000000000001l << idx;
			break;
		case 9: // black knight
			blackKnights |= 0x0000000000000001l << idx;
			break;

		case 4: // white bishop
			whiteBishops |= 0x0000000000000001l << idx;
			break;
		case 10: // black bishop
			blackBishops |= 0x0000000000000001l << idx;
			break;

		case 5: // white queen
			whiteQueen |= 0x0000000000000001l << idx;
			break;
		case 11: // black queen
			blackQueen |= 0x0000000000000001l << idx;
			break;

		case 6: // white king
			whiteKing |= 0x0000000000000001l << idx;
			break;
		case 12: // black king
			blackKing |= 0x0000000000000001l << idx;
			break;
		default:
			break;
		}
	}

	/**
	 * Read the moved flag of a square. Only squares 0-15 and 48-63 carry
	 * this flag.
	 * 
	 * @param idx the position of the piece to check.
	 * @return <code>true</code> if the flag is set.
	 * @throws BoardException if idx is out of the board range.
	 */
	public boolean hasMoved(int idx) throws BoardException {
		boolean moved = true;
		if (isInvalidSquare(idx)) {
			throw new BoardException(BoardException.ERROR_INVALID_INDEX);
		}
		// Bits 0-15 hold the flags of squares 0-15
		if (idx < 16) {
			moved = (flags >> idx & 0x0000000000000001l) == 1;
		} else
			// Bits 16-31 hold the flags of squares 48-63
			if (idx >= 48) {
				// Here - binds tighter than >>, so square 50 reads bit 18 and square 63 reads bit
				// 31.
				moved = (flags >> idx - 32 & 0x0000000000000001l) == 1;
			} else {
				// Squares 16-47 have no flag and always read false.
				moved = false;
			}
		return moved;
	}

	/**
	 * Unset any moved flags set previously for this square.
	 * 
	 * @param idx The position of the square to check.
	 * @throws BoardException if idx is out of range.
	 */
	public void clearMoved(int idx) throws BoardException {
		if (isInvalidSquare(idx)) {
			throw new BoardException(BoardException.ERROR_INVALID_INDEX);
		}
		// Bits 0-15 hold the flags of squares 0-15
		if (idx < 16) {
			flags &= ~(0x0000000000000001l << idx);
		} else
			// Bits 16-31 hold the flags of squares 48-63,
			// other squares have no flag.
			if (idx >= 48) {
				// This is the same mapping as hasMoved: square 48 clears bit 16. Squares 16-47 are
				// left untouched.
				flags &= ~(0x0000000000000001l << idx - 32);
			}
	}

	/**
	 * Determine if the square is marked as an en-passant target.
	 * 
	 * @param idx The position of the square to check.
	 * @return <code>true</code> if the square is a target.
	 * @throws BoardException if idx is out of range.
	 */
	public boolean isPassantTarget(int idx) throws BoardException {
		if (isInvalidSquare(idx)) {
			throw new BoardException(BoardException.ERROR_INVALID_INDEX);
		}
		// Square idx maps to bit idx + 8, so the double-step squares 24-39 use bits 32-47, the
		// range that clearPassantTargets wipes.
		return (flags >> idx + 8 & 0x0000000000000001l) == 1;
	}

	/**
	 * Set the appropriate flag showing a possible target for en-passant capture
	 * moves.
	 * 
	 * @param target A valid square on the game board.
	 * @throws BoardException if target is out of range.
	 */
	public void setPassantTarget(int target) throws BoardException {
		if (isInvalidSquare(target)) {
			throw new BoardException(BoardException.ERROR_INVALID_INDEX);
		}
		// This only adds a bit, so targets pile up until clearPassantTargets runs.
		flags = (0x0000000000000001l << target + 8) | flags;
	}

	/**
	 * Clear the en-passant target flags.
	 */
	public void clearPassantTargets() {
		// targets are double-step landing squares 24-39, so bits 32-47
		flags &= ~0xFFFF00000000L;
	}

	/**
	 * Bit 63 is the sign bit, so flags with the turn set print as a negative number in toString.
	 */
	public void setTurnFlag(boolean isTurnFlag) {
		// Top bit used to indicate who's turn it is
		if (isTurnFlag)
			this.flags |= 0x8000000000000000L;
		else
			this.flags &= 0x7FFFFFFFFFFFFFFFL;
	}

	public boolean isTurnFlag() {
		return (((flags >> 63) & 0x0001) == 1);
	}

	/**
	 * This sets only bit 61 (white) or bit 62 (black) and never clears the other. Start from flags
	 * with both bits clear, as setupInitialPosition does, or getColor will throw.
	 */
	private void setColor(boolean white) {
		// next two bits indicates turn color to use
		if (white)
			this.flags |= 0x2000000000000000L;
		else
			this.flags |= 0x4000000000000000L;
	}

	/**
	 * Read the color assigned to the player.
	 * 
	 * @return <code>true</code> if player is assigned white color.
	 * @throws BoardException if both or neither color bits are set.
	 */
	public boolean getColor() throws BoardException {
		boolean whiteColor = ((flags >> 61) & 0x0001) == 1;
		boolean blackColor = ((flags >> 62) & 0x0001) == 1;

		// Both bits set, or both clear, means no valid color, for example after a plain new
		// BoardState() whose flags are 0.
		if (whiteColor == blackColor) {
			throw new BoardException(BoardException.ERROR_COLOR_RESET);
		}

		return whiteColor;
	}

	/**
	 * Count a captured piece of the given type; kings are not counted.
	 * 
	 * @param piece A representation of the type of piece captured.
	 * @param color The color code of the piece captured.
	 */
	public void recordCapture(int piece, int color) {
		// Kings are skipped before any counter is touched. White codes 1-5 land in slots 0-4 and
		// black codes 7-11 in slots 5-9; for example, a black queen (11) goes to slot 9. piece
		// must be 1-12 or the lookup goes out of bounds.
		if (BoardConstants.PIECE_TYPES[piece - 1] != BoardConstants.KING) {
			if (color == BoardConstants.WHITE) {
				pieceCounts[piece - 1]++;
			} else {
				pieceCounts[piece - 2]++;
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int parcelFlags) {
		// The write order must match the read order in the parcel constructor.
		dest.writeLong(whitePawns);
		dest.writeLong(whiteRooks);
		dest.writeLong(whiteKnights);
		dest.writeLong(whiteBishops);
		dest.writeLong(whiteQueen);
		dest.writeLong(whiteKing);
		dest.writeLong(blackPawns);
		dest.writeLong(blackRooks);
		dest.writeLong(blackKnights);
		dest.writeLong(blackBishops);
		dest.writeLong(blackQueen);
		dest.writeLong(blackKing);
		dest.writeLong(flags);
		// results
		dest.writeIntArray(pieceCounts);
	}

	/**
	 * Serialize the state as '#' separated values.
	 * 
	 * @return a descriptive string.
	 */
	@Override
	public String toString() {
		// Each counter must stay within 0-35 to fit one base-36 digit; for example, 10 becomes
		// "a". A larger value takes two characters and shifts every counter after it.
		String answer = "";
		// one base-36 digit a counter, so fromString reads each back whole
		for (int count : pieceCounts) {
			answer += Integer.toString(count, 36);
		}
		// Longs are written as signed decimal, so flags with bit 63 set appear negative, and
		// Long.parseLong reads them back unchanged.
		return String.valueOf(whitePawns) + "#" + String.valueOf(whiteRooks) + "#"
				+ String.valueOf(whiteKnights) + "#" + String.valueOf(whiteBishops) + "#"
				+ String.valueOf(whiteQueen) + "#" + String.valueOf(whiteKing) + "#"
				+ String.valueOf(blackPawns) + "#" + String.valueOf(blackRooks) + "#"
				+ String.valueOf(blackKnights) + "#" + String.valueOf(blackBishops) + "#"
				+ String.valueOf(blackQueen) + "#" + String.valueOf(blackKing) + "#"
				+ String.valueOf(flags) + "#" + answer;
	}

	/**
	 * Static factory to de-serialize a board state from a string.
	 * 
	 * @param data A string representation of the board state.
	 * @return A board state object, or null if the data can't be parsed.
	 */
	public static BoardState fromString(String data) {
		// Values go into a scratch object that is returned only after every field parses, so bad
		// input never yields a half-filled state.
		BoardState state = new BoardState();
		BoardState answer = null;
		if (!CompatUtils.isNullOrEmpty(data)) {
			String[] fields = data.split("#");
			// The data must hold exactly 13 longs plus the counter string; any other field count
			// gives null.
			if (fields.length == 14) {
				try {
					state.whitePawns = Long.parseLong(fields[0]);
					state.whiteRooks = Long.parseLong(fields[1]);
					state.whiteKnights = Long.parseLong(fields[2]);
					state.whiteBishops = Long.parseLong(fields[3]);
					state.whiteQueen = Long.parseLong(fields[4]);
					state.whiteKing = Long.parseLong(fields[5]);
					state.blackPawns = Long.parseLong(fields[6]);
					state.blackRooks = Long.parseLong(fields[7]);
					state.blackKnights = Long.parseLong(fields[8]);
					state.blackBishops = Long.parseLong(fields[9]);
					state.blackQueen = Long.parseLong(fields[10]);
					state.blackKing = Long.parseLong(fields[11]);
					state.flags = Long.parseLong(fields[12]);
					String subCounts = fields[13];
					for (int i = 0; i < state.pieceCounts.length; i++) {
						// One character is read per counter. A shorter string throws
						// IndexOutOfBoundsException and yields null, and extra characters are
						// ignored.
						state.pieceCounts[i] = Integer.parseInt(String.valueOf(subCounts.toCharArray()[i]), 36);
					}
					answer = state;
				} catch (NumberFormatException | IndexOutOfBoundsException ex) {
					// Suppress, just return null
				}
			}
		}
		return answer;
	}

	public static final Creator<BoardState> CREATOR = new BoardStateCreator();

	/**
	 * Determine if the pieces of this state are placed exactly like in some
	 * other board state.
	 * 
	 * @param state a state object to compare with.
	 * @return <code>true</code> if the positions are equal.
	 */
	public boolean samePosition(BoardState state) {
		// compare each field
		return (state != null &&
				this.whitePawns == state.whitePawns &&
				this.whiteRooks == state.whiteRooks &&
				this.whiteKnights == state.whiteKnights &&
				this.whiteBishops == state.whiteBishops &&
				this.whiteQueen == state.whiteQueen &&
				this.whiteKing == state.whiteKing &&
				this.blackPawns == state.blackPawns &&
				this.blackRooks == state.blackRooks &&
				this.blackKnights == state.blackKnights &&
				this.blackBishops == state.blackBishops &&
				this.blackQueen == state.blackQueen &&
		this.blackKing == state.blackKing);
	}

	/**
	 * Copy all the positions and flags from another state into this.
	 * 
	 * @param state a state from which data should be copied.
	 */
	public void copyFrom(BoardState state) {
		this.whitePawns = state.whitePawns;
		this.whiteRooks = state.whiteRooks;
		this.whiteKnights = state.whiteKnights;
		this.whiteBishops = state.whiteBishops;
		this.whiteQueen = state.whiteQueen;
		this.whiteKing = state.whiteKing;
		this.blackPawns = state.blackPawns;
		this.blackRooks = state.blackRooks;
		this.blackKnights = state.blackKnights;
		this.blackBishops = state.blackBishops;
		this.blackQueen = state.blackQueen;
		this.blackKing = state.blackKing;
		// Invert turn and color bits
		this.flags = state.flags ^ 0xE000000000000000L;
		// Counters are cloned, so later captures on either state do not affect the other. The
		// flags above are copied with bits 61-63 flipped, which inverts the turn and swaps the
		// white and black color bits.
		this.pieceCounts = state.pieceCounts.clone();
	}

	/**
	 * Copy the positions and flags of this state into another state.
	 * 
	 * @param state a state object to copy into.
	 * @return The given state object.
	 */
	public BoardState copyTo(BoardState state) {
		// Unlike copyFrom, this copies the flags unchanged and does not copy the counters; the
		// target keeps its own array.
		state.whitePawns = this.whitePawns;
		state.whiteRooks = this.whiteRooks;
		state.whiteKnights = this.whiteKnights;
		state.whiteBishops = this.whiteBishops;
		state.whiteQueen = this.whiteQueen;
		state.whiteKing = this.whiteKing;
		state.blackPawns = this.blackPawns;
		state.blackRooks = this.blackRooks;
		state.blackKnights = this.blackKnights;
		state.blackBishops = this.blackBishops;
		state.blackQueen = this.blackQueen;
		state.blackKing = this.blackKing;
		state.flags = this.flags;
		return state;
	}

}
