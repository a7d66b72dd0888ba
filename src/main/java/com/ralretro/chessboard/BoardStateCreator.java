/*
 * Rebuilds BoardState objects from a Parcel, so Android can unparcel single states and arrays of
 * them.
 */
package com.ralretro.chessboard;

import android.os.Parcel;
import android.os.Parcelable;

final class BoardStateCreator implements Parcelable.Creator<BoardState> {
	@Override
	public BoardState createFromParcel(Parcel in) {
		return new BoardState(in);
	}

	@Override
	public BoardState[] newArray(int size) {
		// Every slot starts out null.
		return new BoardState[size];
	}
}
