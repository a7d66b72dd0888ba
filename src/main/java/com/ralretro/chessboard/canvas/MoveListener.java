package com.ralretro.chessboard.canvas;

//////////////////////////////////////////////////////////////////////////////////////////////////
//
//
//                     interface MoveListener
//
//   Callback interface for dispatching user touch events to the game logic.
//
//////////////////////////////////////////////////////////////////////////////////////////////////
public interface MoveListener {

   //
   // onSquareTap
   //
   // Called with the board state index of the square the user has tapped
   //
   //  @param boardIndex -> The position of the tapped square within
   //    the board state
   //
   //  @param viewIndex -> The index of the tapped square within the view
   //
   //  @return Nothing
   //
   void onSquareTap(int boardIndex, int viewIndex);
}

//////////////////////////////////////////////////////////////////////////////////////////////////
