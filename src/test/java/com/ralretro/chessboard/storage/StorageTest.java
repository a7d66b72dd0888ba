/*
 * Robolectric tests check that a played board comes back unchanged through its string form and
 * through a Parcel, and that malformed strings give null. They also check that GameStorage keeps
 * the previous save as a backup, and that a missing save loads an empty board while a corrupt one
 * loads null. Every storage test uses the one application context below.
 */
package com.ralretro.chessboard.storage;

import static com.ralretro.chessboard.Positions.sq;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import com.ralretro.chessboard.BoardState;
import com.ralretro.chessboard.moves.PieceRules;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a position that differs from the start: 1.e4 d5 2.exd5, then sets the turn flag.
	 */
	private static BoardState played() throws Exception {
		BoardState b = new BoardState();
		b.setupInitialPosition(false);
		PieceRules.movePiece(sq("e2"), sq("e4"), b);
		PieceRules.movePiece(sq("d7"), sq("d5"), b);
		// exd5 records a captured black pawn
		PieceRules.movePiece(sq("e4"), sq("d5"), b);
		b.setTurnFlag(true);
		return b;
	}

	/**
	 * Compares the position, the flags and the piece counters, so a round trip that drops any of
	 * them fails.
	 */
	private static void assertSame(BoardState expected, BoardState actual) {
		assertTrue(expected.samePosition(actual));
		assertEquals(expected.getFlags(), actual.getFlags());
		assertArrayEquals(expected.getPieceCounts(), actual.getPieceCounts());
	}

	@Test
	public void boardSurvivesStringAndParcelRoundTrips() throws Exception {
		BoardState b = played();
		assertSame(b, BoardState.fromString(b.toString()));

		Parcel parcel = Parcel.obtain();
		b.writeToParcel(parcel, 0);
		// The Parcel must be rewound after writing, or the read starts past the data.
		parcel.setDataPosition(0);
		assertSame(b, BoardState.CREATOR.createFromParcel(parcel));

		// a counter of ten or more is read back whole
		b.getPieceCounts()[0] = 10;
		assertSame(b, BoardState.fromString(b.toString()));
	}

	@Test
	public void badBoardStringsGiveNull() {
		assertNull(BoardState.fromString(null));
		assertNull(BoardState.fromString(""));
		// These cover too few fields, a non-numeric field and a final field that is too short.
		assertNull(BoardState.fromString("1#2#3"));
		assertNull(BoardState.fromString("x#0#0#0#0#0#0#0#0#0#0#0#0#0000000000"));
		assertNull(BoardState.fromString("0#0#0#0#0#0#0#0#0#0#0#0#0#00000"));
	}

	@Test
	public void eachSaveKeepsThePreviousOneAsBackup() throws Exception {
		BoardState first = new BoardState();
		first.setupInitialPosition(true);
		BoardState second = played();
		GameStorage.save(context, "Peer/1", first);
		// Saving twice under one key moves the first save into the backup slot.
		GameStorage.save(context, "Peer/1", second);
		assertSame(second, GameStorage.load(context, "Peer/1"));
		assertSame(first, GameStorage.loadBackup(context, "Peer/1"));
		// A third save rotates again, so the backup becomes the second board.
		GameStorage.save(context, "Peer/1", first);
		assertSame(second, GameStorage.loadBackup(context, "Peer/1"));
		assertTrue(GameStorage.hasSave(context, "Peer/1"));
	}

	@Test
	public void missingSaveLoadsEmptyBoardAndCorruptSaveLoadsNull() throws Exception {
		assertTrue(new BoardState().samePosition(GameStorage.load(context, "nobody")));
		// An unknown key gives a fresh empty board, but an empty key gives null.
		assertNull(GameStorage.load(context, ""));
		// The test relies on load reading this file for the key "broken".
		try (FileOutputStream out = context.openFileOutput("DATA_broken", Context.MODE_PRIVATE)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		assertNull(GameStorage.load(context, "broken"));
	}
}
