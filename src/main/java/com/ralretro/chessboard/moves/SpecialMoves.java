package com.ralretro.chessboard.moves;

import com.ralretro.chessboard.BoardConstants;
import com.ralretro.chessboard.BoardException;
import com.ralretro.chessboard.BoardState;

//////////////////////////////////////////////////////////////////////////////////////////////////
//
//
//                         class SpecialMoves
//
//   Checks whether a move is a special move such as castling, en-passant or
//   pawn promotion.
//
//
//////////////////////////////////////////////////////////////////////////////////////////////////
public class SpecialMoves implements BoardConstants {

/**
 * Results of the last checkSpecialMove call. _rookTo is set only for castling, and a return of 0
 * leaves both fields as the previous call left them.
 */
private int _rookFrom;
private int _rookTo;

//
// Constructor
//
//   Returns: Nothing
//
public SpecialMoves() {
}

//
// checkSpecialMove
//
// This method checks to see if the current move triggers a special move such as Castling,
// En-passant or promotion.
// 
//   Parameters:  fromSquare  ->  The source square for the move
//                toSquare    ->  The destination square for the move
//                gameBoard   ->  The object being used for the game state
//   Returns: 0 for an ordinary move, 1 for castling, 2 for en-passant, 3 for promotion
//
public int checkSpecialMove(int fromSquare, int toSquare, 
                            BoardState gameBoard) throws BoardException {
int     rookSquare,capSq,pieceType,capType;
boolean white,movingBlack;
int     fromRank,fromFile;
int     toRank,toFile;

   // For example, square 36 gives rank 4 and file 4.
   fromRank = fromSquare/8;
   fromFile = fromSquare%8;
   toRank   = toSquare/8;
   toFile   = toSquare%8;
   // An empty source square counts as an ordinary move, and this check keeps getPieceType from
   // being called on an empty square.
   if (!gameBoard.hasPiece(fromSquare))
      return 0;

   pieceType   = gameBoard.getPieceType(fromSquare);
   // Piece types run from 1 to 12 and index PIECE_TYPES and PIECE_COLORS at type - 1. Types above
   // 6 are black.
   movingBlack = (pieceType > 6);

   switch (PIECE_TYPES[pieceType - 1]) {
      case KING:
         // Castling is examined only when hasMoved reports true for the king's square, and
         // otherwise the move is ordinary.
         if (!gameBoard.hasMoved(fromSquare))
            break;

         white = (PIECE_COLORS[pieceType - 1] == WHITE);

         // Each target square fixes the rook square, the squares that must be empty and the rook's
         // destination. Each branch ends in break, so a matching target that fails any test
         // returns 0 without trying the others.
         if (toSquare == 1) {  // White king side
            rookSquare = 0;
            if (gameBoard.hasPiece(rookSquare) &&
                PIECE_TYPES[gameBoard.getPieceType(rookSquare) - 1] == ROOK) 
               if (gameBoard.hasMoved(rookSquare))
                 if (!(gameBoard.hasPiece(1) || gameBoard.hasPiece(2)))
                  if (!CheckDetector.isKingAttacked(gameBoard,white))
                     { // Castling Possible !!
                        _rookFrom   = rookSquare;
                        _rookTo     = 2;
                        return 1; }
            break; }

         if (toSquare == 5) {  // White queen side
            rookSquare = 7;
            if (gameBoard.hasPiece(rookSquare) &&
                PIECE_TYPES[gameBoard.getPieceType(rookSquare) - 1] == ROOK) 
               if (gameBoard.hasMoved(rookSquare))
                 if (!(gameBoard.hasPiece(4) || gameBoard.hasPiece(5) || gameBoard.hasPiece(6)))
                  if (!CheckDetector.isKingAttacked(gameBoard,white))
                     { // Castling Possible !!
                        _rookFrom   = rookSquare;
                        _rookTo     = 4;
                        return 1; }
            break; }

         if (toSquare == 57) {  // Black king side
            rookSquare = 56;
            if (gameBoard.hasPiece(rookSquare) &&
                PIECE_TYPES[gameBoard.getPieceType(rookSquare) - 1] == ROOK) 
               if (gameBoard.hasMoved(rookSquare))
                 if (!(gameBoard.hasPiece(57) || gameBoard.hasPiece(58)))
                  if (!CheckDetector.isKingAttacked(gameBoard,white))
                     { // Castling Possible !!
                        _rookFrom   = rookSquare;
                        _rookTo     = 58;
                        return 1; }
            break; }

         if (toSquare == 61) {  // Black queen side
            rookSquare = 63;
            if (gameBoard.hasPiece(rookSquare) &&
                PIECE_TYPES[gameBoard.getPieceType(rookSquare) - 1] == ROOK) 
               if (gameBoard.hasMoved(rookSquare))
                 if (!(gameBoard.hasPiece(60) || gameBoard.hasPiece(61) || gameBoard.hasPiece(62)))
                  if (!CheckDetector.isKingAttacked(gameBoard,white))
                     { // Castling Possible !!
                        _rookFrom   = rookSquare;
                        _rookTo     = 60;
                        return 1; }
            break; } 
      break;
      case PAWN:
         // Check promotion
         if (!gameBoard.hasPiece(toSquare) || (gameBoard.hasPiece(toSquare) 
         && PIECE_TYPES[gameBoard.getPieceType(toSquare) - 1] != KING)) 
            if ((toRank == 7 && !movingBlack) || (toRank == 0 && movingBlack)) {
               _rookFrom   = toSquare;
               return 3; }
              
         // For en passant, a white pawn on rank 4 moves diagonally to rank 5, and the captured
         // pawn sits beside it on rank 4 rather than on the destination. A move from 36 to 45
         // captures on 37.
         if (fromRank == 4 && !movingBlack) {
            // The file guards stop capSq from wrapping onto the next rank at the board edge.
            if (fromFile < 7 && toRank == fromRank + 1 && toFile == fromFile + 1) {
               capSq = fromRank * 8 + fromFile + 1;  // Black pawn to the right ?
               // toSquare fixes the direction, so only one diagonal branch can match and returning
               // 0 here skips nothing.
               if (!gameBoard.hasPiece(capSq))
                  return 0;
               capType = gameBoard.getPieceType(capSq);
               // A type above 6 means the neighbouring pawn is of the opposite colour.
               if (capType > 6)
                  if (PIECE_TYPES[capType - 1] == PAWN) 
                     if (gameBoard.isPassantTarget(capSq)) { 
                        _rookFrom = capSq;
                        return 2; }}
            if (fromFile > 0 && toRank == fromRank + 1 && toFile == fromFile - 1) { 
               capSq = fromRank * 8 + fromFile - 1; // Black pawn to the left ?
               if (!gameBoard.hasPiece(capSq))
                  return 0;
               capType = gameBoard.getPieceType(capSq);
               if (capType > 6)
                  if (PIECE_TYPES[capType - 1] == PAWN)
                     if (gameBoard.isPassantTarget(capSq)) {
                        _rookFrom = capSq;
                        return 2; }}}
         else if (fromRank == 3 && movingBlack) {
            if (fromFile < 7 && toRank == fromRank - 1 && toFile == fromFile + 1) {
               capSq = fromRank * 8 + fromFile + 1;  // White pawn to the right ?
               if (!gameBoard.hasPiece(capSq))
                  return 0;
               capType = gameBoard.getPieceType(capSq);
               // Types 1 to 6 are white.
               if (capType <= 6)
                  if (PIECE_TYPES[capType - 1] == PAWN) 
                     if (gameBoard.isPassantTarget(capSq)) { 
                        _rookFrom = capSq;
                        return 2; }}
            if (fromFile > 0 && toRank == fromRank - 1 && toFile == fromFile - 1) {
               capSq = fromRank * 8 + fromFile - 1; // White pawn to the left ?
               if (!gameBoard.hasPiece(capSq))
                  return 0;
               capType = gameBoard.getPieceType(capSq);
               if (capType <= 6)
                  if (PIECE_TYPES[capType - 1] == PAWN)
                     if (gameBoard.isPassantTarget(capSq)) {
                        _rookFrom = capSq;
                        return 2; }}}
         break; }
   return 0; }

//
// getRookFrom
//
// De-coupled method used to get a side effect of checkSpecialMove()
// 
//   Parameters:  None
//   Returns: integer : The source square for a castling rook, the square of the pawn
//            captured en-passant, or the promotion square
//
// NOTE: The intention is that this function should be called after checkSpecialMove()
//
public int getRookFrom() {
   return _rookFrom; }

//
// getRookTo
//
// De-coupled method used to get a side effect of checkSpecialMove()
// 
//   Parameters:  None
//   Returns: integer : The destination square for a castling rook
//
// NOTE: The intention is that this function should be called after checkSpecialMove()
//
public int getRookTo() {
   return _rookTo; }

}

//////////////////////////////////////////////////////////////////////////////////////////////////
