/*
 * Checks the move rules on boards that Positions builds from square names. It covers
 * PieceRules.canPieceMove one piece kind at a time, then CheckDetector, MateDetector and
 * SpecialMoves.checkSpecialMove. The last argument of canPieceMove is a mode: the tests show 0 for
 * a plain move, 1 letting the king take its castling step, and 2 letting a pawn take en passant.
 * In these tests checkSpecialMove gives 0 for no special move, 1 for castling, 2 for en passant
 * and 3 for promotion. getRookFrom and getRookTo then hold the squares that go with that case.
 */
package com.ralretro.chessboard.moves;

import static com.ralretro.chessboard.Positions.WHITE_TO_MOVE;
import static com.ralretro.chessboard.Positions.board;
import static com.ralretro.chessboard.Positions.sq;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralretro.chessboard.BoardState;
import org.junit.Test;

public class RulesTest {

	private static boolean can(BoardState b, String from, String to) throws Exception {
		// Mode 0 allows neither castling nor en passant.
		return PieceRules.canPieceMove(sq(from), sq(to), b, 0);
	}

	@Test
	public void pawnsStepForwardTwiceOnlyFirstAndCaptureDiagonally() throws Exception {
		// e2 and g2 and d7 are unmoved, b2 has moved
		BoardState b = board("Pe2 Pb2 Pg2 Ng3 pd3 pd7 Ke1 ke8",
				WHITE_TO_MOVE | 1L << sq("e2") | 1L << sq("g2") | 1L << (sq("d7") - 32));
		assertTrue(can(b, "e2", "e3"));
		assertTrue(can(b, "e2", "e4"));
		assertFalse(can(b, "e2", "e5"));
		// d3 holds a black pawn, so the diagonal step is a capture; f3 is empty, so the same step
		// there is refused.
		assertTrue(can(b, "e2", "d3"));
		assertFalse(can(b, "e2", "f3"));
		assertTrue(can(b, "b2", "b3"));
		assertFalse(can(b, "b2", "b4"));
		// The knight on g3 stands in front, so g2 can move neither one nor two squares.
		assertFalse(can(b, "g2", "g3"));
		assertFalse(can(b, "g2", "g4"));
		assertTrue(can(b, "d7", "d5"));
		assertFalse(can(b, "d7", "d8"));
		// d4 is behind the black pawn on d3, which moves toward rank 1.
		assertFalse(can(b, "d3", "d4"));
	}

	@Test
	public void rooksMoveAlongLinesUntilBlocked() throws Exception {
		BoardState b = board("Ra1 Pa2 bd1 Ke2 ke8", WHITE_TO_MOVE);
		assertTrue(can(b, "a1", "d1"));
		// The black bishop on d1 can be taken, but it blocks the path to h1.
		assertFalse(can(b, "a1", "h1"));
		assertFalse(can(b, "a1", "a3"));
		assertFalse(can(b, "a1", "b2"));
		// a2 holds White's own pawn.
		assertFalse(can(b, "a1", "a2"));
	}

	@Test
	public void knightsJumpInAnL() throws Exception {
		BoardState b = board("Ng1 Pf2 Pg2 Ph2 Ke1 ke8", WHITE_TO_MOVE);
		assertTrue(can(b, "g1", "f3"));
		assertTrue(can(b, "g1", "e2"));
		assertFalse(can(b, "g1", "g3"));
		// h2 holds a pawn, and a3 is not a pawn move from it.
		assertFalse(can(b, "h2", "a3"));
	}

	@Test
	public void bishopsMoveDiagonallyUntilBlocked() throws Exception {
		BoardState b = board("Bc1 Bf1 Pe2 Ke1 ke8", WHITE_TO_MOVE);
		assertTrue(can(b, "c1", "h6"));
		assertFalse(can(b, "c1", "c3"));
		// White's own pawn on e2 blocks the diagonal from f1 to a6.
		assertFalse(can(b, "f1", "a6"));
	}

	@Test
	public void queensMoveLikeRookOrBishop() throws Exception {
		BoardState b = board("Qd1 Ke1 ke8", WHITE_TO_MOVE);
		assertTrue(can(b, "d1", "d8"));
		assertTrue(can(b, "d1", "h5"));
		assertFalse(can(b, "d1", "e3"));
	}

	@Test
	public void kingsStepOneSquareExceptInCastlingMode() throws Exception {
		BoardState b = board("Ke1 Qd1 ke8", WHITE_TO_MOVE);
		assertTrue(can(b, "e1", "e2"));
		assertFalse(can(b, "e1", "e3"));
		// d1 holds White's own queen.
		assertFalse(can(b, "e1", "d1"));
		assertFalse(can(b, "e1", "e1"));
		// A two-square king step is refused in mode 0 and accepted in castling mode 1.
		assertFalse(can(b, "e1", "g1"));
		assertTrue(PieceRules.canPieceMove(sq("e1"), sq("g1"), b, 1));
	}

	@Test
	public void checkIsSeenFromEveryAttackerKind() throws Exception {
		assertTrue(CheckDetector.isInCheck(board("Ke1 re8 ka8", WHITE_TO_MOVE)));
		// The pawn on e2 shields the king from the rook on the e file.
		assertFalse(CheckDetector.isInCheck(board("Ke1 Pe2 re8 ka8", WHITE_TO_MOVE)));
		assertTrue(CheckDetector.isInCheck(board("Ke1 nd3 ka8", WHITE_TO_MOVE)));
		assertTrue(CheckDetector.isInCheck(board("Ke4 pd5 ka8", WHITE_TO_MOVE)));
		// a black pawn does not attack backwards
		assertFalse(CheckDetector.isInCheck(board("Ke4 pd3 ka8", WHITE_TO_MOVE)));
		// The white rook on a1 attacks the black king on a8 along the a file.
		assertTrue(CheckDetector.isOpponentInCheck(board("Ke1 Ra1 ka8", WHITE_TO_MOVE)));
	}

	@Test
	public void movesThatLeaveTheOwnKingAttackedAreFlaggedWithoutTouchingTheBoard() throws Exception {
		BoardState b = board("Ke1 Be2 re8 rd8 ka8", WHITE_TO_MOVE);
		String before = b.toString();
		// The bishop on e2 is pinned by the rook on e8.
		assertTrue(CheckDetector.leavesKingAttacked(b, sq("e2"), sq("d3")));
		// The rook on d8 covers d1.
		assertTrue(CheckDetector.leavesKingAttacked(b, sq("e1"), sq("d1")));
		assertFalse(CheckDetector.leavesKingAttacked(b, sq("e1"), sq("f1")));
		// Comparing board strings shows the checks left the board as it was.
		assertEquals(before, b.toString());
	}

	/**
	 * Plays f2-f3, then g2-g4 if asked, then e7-e5 and d8-h4, and returns the board from the last
	 * movePiece. The flag is passed to setupInitialPosition.
	 */
	private static BoardState foolsMate(boolean white, boolean gPawnMoved) throws Exception {
		BoardState b = new BoardState();
		b.setupInitialPosition(white);
		PieceRules.movePiece(sq("f2"), sq("f3"), b);
		if (gPawnMoved) {
			PieceRules.movePiece(sq("g2"), sq("g4"), b);
		}
		PieceRules.movePiece(sq("e7"), sq("e5"), b);
		return PieceRules.movePiece(sq("d8"), sq("h4"), b);
	}

	@Test
	public void mateIsFoundOnlyWhenNoEscapeBlockOrCaptureExists() throws Exception {
		assertTrue(MateDetector.isCheckmate(foolsMate(true, true), () -> false));
		// With the false flag, the mate is checked from the other side with isOpponentCheckmate.
		assertTrue(MateDetector.isOpponentCheckmate(foolsMate(false, true), () -> false));
		// a cancelled task stops the search
		assertFalse(MateDetector.isCheckmate(foolsMate(true, true), () -> true));
		// g2-g3 blocks the check
		assertFalse(MateDetector.isCheckmate(foolsMate(true, false), () -> false));
		// the king steps aside
		assertFalse(MateDetector.isCheckmate(board("Ke1 re8 ka8", WHITE_TO_MOVE), () -> false));
		// the king takes an undefended knight beside it
		assertFalse(MateDetector.isCheckmate(board("Ke1 Rd1 Rf1 Pd2 nf2 re8 ka8", WHITE_TO_MOVE), () -> false));
	}

	@Test
	public void castlingNeedsUnmovedKingAndRookFreeSquaresAndNoCheck() throws Exception {
		BoardState b = new BoardState();
		b.setupInitialPosition(true);
		SpecialMoves sm = new SpecialMoves();
		// The knight and bishop on g1 and f1 still block the king side.
		assertEquals(0, sm.checkSpecialMove(sq("e1"), sq("g1"), b));
		// removePiece takes the piece code first: 3 is the knight and 4 the bishop.
		b.removePiece(3, sq("g1"));
		b.removePiece(4, sq("f1"));
		assertEquals(1, sm.checkSpecialMove(sq("e1"), sq("g1"), b));
		assertEquals(sq("h1"), sm.getRookFrom());
		assertEquals(sq("f1"), sm.getRookTo());
		// Empties b1, c1 and d1 whatever stands there, by reading each piece's code.
		for (String s : new String[] { "b1", "c1", "d1" }) {
			b.removePiece(b.getPieceType(sq(s)), sq(s));
		}
		assertEquals(1, sm.checkSpecialMove(sq("e1"), sq("c1"), b));
		assertEquals(sq("a1"), sm.getRookFrom());
		assertEquals(sq("d1"), sm.getRookTo());

		// black king side
		b.removePiece(9, sq("g8"));
		b.removePiece(10, sq("f8"));
		assertEquals(1, sm.checkSpecialMove(sq("e8"), sq("g8"), b));
		assertEquals(sq("f8"), sm.getRookTo());

		// not while in check
		b.removePiece(1, sq("e2"));
		// With the e2 pawn gone, a black rook, code 8, on e4 checks the king down the e file.
		b.placePiece(8, sq("e4"));
		assertEquals(0, sm.checkSpecialMove(sq("e1"), sq("g1"), b));
		b.removePiece(8, sq("e4"));
		// not after the rook or the king has moved
		b.clearMoved(sq("h1"));
		assertEquals(0, sm.checkSpecialMove(sq("e1"), sq("g1"), b));
		b.clearMoved(sq("e1"));
		assertEquals(0, sm.checkSpecialMove(sq("e1"), sq("c1"), b));
	}

	@Test
	public void enPassantOnlyRightAfterTheDoubleStep() throws Exception {
		BoardState b = board("Pe5 pd7 Ke1 ke8", WHITE_TO_MOVE | 1L << (sq("d7") - 32));
		// The double step is marked before it is played; afterwards getRookFrom gives d5, the
		// square of the pawn to be taken.
		PieceRules.markPassantTarget(sq("d7"), sq("d5"), b);
		PieceRules.movePiece(sq("d7"), sq("d5"), b);
		SpecialMoves sm = new SpecialMoves();
		assertEquals(2, sm.checkSpecialMove(sq("e5"), sq("d6"), b));
		assertEquals(sq("d5"), sm.getRookFrom());
		assertTrue(PieceRules.canPieceMove(sq("e5"), sq("d6"), b, 2));
		assertFalse(PieceRules.canPieceMove(sq("e5"), sq("d6"), b, 0));
		// any other move clears the target
		PieceRules.markPassantTarget(sq("e1"), sq("e2"), b);
		assertEquals(0, sm.checkSpecialMove(sq("e5"), sq("d6"), b));
	}

	@Test
	public void pawnsReachingTheLastRankPromoteUnlessTakingTheKing() throws Exception {
		BoardState b = board("Pb7 pb2 Ke1 ka8", WHITE_TO_MOVE);
		SpecialMoves sm = new SpecialMoves();
		assertEquals(3, sm.checkSpecialMove(sq("b7"), sq("b8"), b));
		// For promotion, getRookFrom holds the landing square.
		assertEquals(sq("b8"), sm.getRookFrom());
		assertEquals(3, sm.checkSpecialMove(sq("b2"), sq("b1"), b));
		// b7 to a8 takes the black king, which gives 0 instead of 3.
		assertEquals(0, sm.checkSpecialMove(sq("b7"), sq("a8"), b));
	}
}
