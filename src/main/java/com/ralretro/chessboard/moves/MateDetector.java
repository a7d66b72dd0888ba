/*
 * Decides whether one side is checkmated, in two stages that share the static fields fromSquare
 * and targetSquares. kingCannotEscape stores that side's king square in fromSquare and tries each
 * neighbouring king move. Only if none is safe does cannotBlockOrCapture read fromSquare to
 * collect the attackers and the squares between sliding attackers and the king, then try every
 * defending piece on them. Each candidate must pass PieceRules.canPieceMove and
 * CheckDetector.leavesKingAttacked, and a cancelled SyncTask makes either stage return false, so
 * no mate is reported.
 */
package com.ralretro.chessboard.moves;

import com.ralretro.chessboard.BoardConstants;
import com.ralretro.chessboard.BoardException;
import com.ralretro.chessboard.BoardState;
import com.ralretro.chessboard.SyncTask;

public class MateDetector extends PieceRules implements BoardConstants {

    /**
     * King square of the side under test; kingCannotEscape sets it, and cannotBlockOrCapture and
     * both interposition helpers read it, so it must be set before they run.
     */
    private static int fromSquare = 0;
    /**
     * King neighbours from kingAttackMask; cannotBlockOrCapture declares a local of the same name,
     * so only kingCannotEscape reads this field.
     */
    private static long targetSquares = 0;

    /**
     * Tests the side given by board.getColor(); both fields are reset first so nothing from an
     * earlier call carries over.
     */
    public static boolean isCheckmate(BoardState board, SyncTask sync) throws BoardException {
        boolean checkmate = false;
        fromSquare = 0;
        targetSquares = 0;
        //checkmate conditions:
        //1) king cannot move
        if(kingCannotEscape(board, board.getColor(), sync)) {
            //2) noone can capture the piece attacking king
            //3) noone can block the attack
            checkmate = cannotBlockOrCapture(board, board.getColor(), sync);
        }
        return checkmate;
    }

    /**
     * Same two-stage test for the side opposite board.getColor().
     */
    public static boolean isOpponentCheckmate(BoardState board, SyncTask sync) throws BoardException {
        boolean checkmate = false;
        fromSquare = 0;
        targetSquares = 0;
        //checkmate conditions:
        //1) king cannot move
        if(kingCannotEscape(board, !board.getColor(), sync)) {
            //2) noone can capture the piece attacking king
            //3) noone can block the attack
            checkmate = cannotBlockOrCapture(board, !board.getColor(), sync);
        }
        return checkmate;
    }

    //eval 1
    private static boolean kingCannotEscape(BoardState board, boolean white, SyncTask sync) throws BoardException {
        //find set of moves it can make
        fromSquare = Long.numberOfTrailingZeros(white?board.getWhiteKing():board.getBlackKing());
        //to neighbouring squares that are vacant or hold an enemy piece
        targetSquares = kingAttackMask(fromSquare);
        if(targetSquares != 0) {
            // A neighbour counts as an escape only if canPieceMove allows the king there, which
            // rejects squares held by its own pieces, and the move leaves the king unattacked.
            for(int i=0;i<64;i++) {
                // Cancelling reports an escape, so the caller answers no mate.
                if(sync.isCancelled()) {
                    return false;
                }
                if(((targetSquares>>i)&1) == 1 && PieceRules.canPieceMove(fromSquare, i, board, 0)) {
                    if(!CheckDetector.leavesKingAttacked(board, fromSquare, i)) {
                        return false;
                    }
                }
            }
            return true;
        }
        return true;
    }

    private static boolean cannotBlockOrCapture(BoardState board, boolean white, SyncTask sync) throws BoardException{
        if(sync.isCancelled()) {
            return false;
        }
        int x = fromSquare/8;
        int y = fromSquare%8;
        long temp;
        long attackSquares = 0;
        long targetSquares;
        //evaluate pawn attacks
        temp = CheckDetector.pawnAttacks(board, white, x, y);
        if(temp != 0) {
            attackSquares |= temp;
        }
        //evaluate knight attacks
        temp = CheckDetector.knightAttacks(board, white, x, y);
        if(temp != 0) {
            attackSquares |= temp;
        }
        if(sync.isCancelled()) {
            return false;
        }
        //evaluate linear master attacks
        targetSquares = attackSquares| (white?board.getBlackKing():board.getWhiteKing());
        temp = white?
                (board.getBlackRooks() | board.getBlackBishops() | board.getBlackQueen()):
                (board.getWhiteRooks() | board.getWhiteBishops() | board.getWhiteQueen());
        for(int i=0;i<64;i++) {
            if(sync.isCancelled()) {
                return false;
            }
            if(((temp>>i)&1) == 1) {
                // With mode 0 this confirms a clear line from the slider on i to the king; the
                // slider's square becomes a capture target and the squares between become blocking
                // targets.
                if(PieceRules.canPieceMove(i, fromSquare, board, 0)) {
                    //interpositions that can be blocked
                    targetSquares |= (1L<<i);
                    switch(PIECE_TYPES[board.getPieceType(i)-1]) {
                        case PieceRules.BISHOP:
                            targetSquares |= bishopInterpositions(i, board);
                            break;
                        case PieceRules.ROOK:
                            targetSquares |= rookInterpositions(i, board);
                            break;
                        case PieceRules.QUEEN:
                            // Both helpers are OR'd for a queen; the one whose lines miss the king
                            // returns 0 and adds nothing.
                            targetSquares |= rookInterpositions(i, board) | bishopInterpositions(i, board);
                            break;
                    }
                }
            }
        }
        //try each piece from the defending side to capture the attacking piece(s) or block
        //the interposing squares
        temp = white?
                (board.getWhitePawns()|board.getWhiteRooks()|board.getWhiteKnights()|board.getWhiteBishops()
                        |board.getWhiteQueen()|board.getWhiteKing()):
                (board.getBlackPawns()|board.getBlackRooks()|board.getBlackKnights()|board.getBlackBishops()
                        |board.getBlackQueen()|board.getBlackKing());
        // Every defending piece, king included, is tried on every target; one accepted move that
        // leaves the king unattacked answers the check.
        for(int from = 0;from<64;from++){
            if(sync.isCancelled()) {
                return false;
            }
            if(((temp>>from)&1) == 1) {
                for(int to= 0;to<64;to++) {
                    if(sync.isCancelled()) {
                        return false;
                    }
                    if(((targetSquares>>to)&1) == 1) {
                        if(PieceRules.canPieceMove(from, to, board, 0)) {
                            if(!CheckDetector.leavesKingAttacked(board, from, to)) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;    //checkmate because;
        //1) king cannot move;
        //2) noone can capture the master linear piece;
        //3) noone can block the master linear piece;
    }

    //squares of the straight ray from the attacking piece towards the king,
    //excluding the king's own square
    private static long rookInterpositions(int from, BoardState board){
        int x = from/8;
        int y = from%8;
        long stepWest = 0;
        long stepEast = 0;
        long stepNorth = 0;
        long stepSouth = 0;
        // The goal is the king square in the static fromSquare, not the from parameter; each pass
        // grows every ray by one step and a ray is returned once it holds the king with all other
        // squares empty. Example: rook on 0, king on 3, squares 1 and 2 empty: at i=3 stepWest is
        // {1,2,3}, giving {1,2}.
        for(int i=1; i<=7; i++) {
            //step west
            if((y+i)<=7) {
                stepWest |= 1L<<((x)*8)+(y+i);
            }
            //step east
            if((y-i)>=0) {
                stepEast |= 1L<<((x)*8)+(y-i);
            }
            //step north
            if((x+i) <= 7) {
                stepNorth |= 1L<<((x+i)*8)+(y);
            }
            //step south
            if(((x-i)>=0)) {
                stepSouth |= 1L<<((x-i)*8)+(y);
            }
            if(isSafeSquare(fromSquare, board, stepWest)) {
                // The king square is removed so only blocking squares remain; the caller adds the
                // attacker's own square separately.
                return stepWest&~(1L<<fromSquare);
            } else if(isSafeSquare(fromSquare, board, stepEast)) {
                return stepEast&~(1L<<fromSquare);
            } else if(isSafeSquare(fromSquare, board, stepNorth)) {
                return stepNorth&~(1L<<fromSquare);
            } else if(isSafeSquare(fromSquare, board, stepSouth)) {
                return stepSouth & ~(1L << fromSquare);
            }
        }
        return 0;
    }

    //squares of the diagonal ray from the attacking piece towards the king,
    //excluding the king's own square
    private static long bishopInterpositions(int from, BoardState board){
        int x = from/8;
        int y = from%8;
        long stepSouthWest = 0;
        long stepNorthWest = 0;
        long stepSouthEast = 0;
        long stepNorthEast = 0;
        // Same growth along the diagonals; bishop on 0 and king on 27 with 9 and 18 empty gives
        // stepNorthWest {9,18,27} at i=3 and a result of {9,18}.
        for(int i=1; i<=7; i++) {
            //step north-west
            if((x+i)<=7 && (y+i)<=7) {
                stepNorthWest |= 1L<<((x+i)*8)+(y+i);
            }
            //step south-west
            if((x-i)>=0 && (y+i)<=7) {
                stepSouthWest |= 1L<<(((x-i)*8)+(y+i));
            }
            //step north-east
            if((x+i)<=7 && (y-i)>=0) {
                stepNorthEast |= 1L<<((x+i)*8)+(y-i);
            }
            //step south-east
            if(((x-i)>=0) && (y-i)>=0) {
                stepSouthEast |= 1L<<(((x-i)*8)+(y-i));
            }
            if(isSafeSquare(fromSquare, board, stepNorthWest)) {
                return stepNorthWest&~(1L<<fromSquare);
            } else if(isSafeSquare(fromSquare, board, stepSouthWest)) {
                return stepSouthWest&~(1L<<fromSquare);
            } else if(isSafeSquare(fromSquare, board, stepNorthEast)) {
                return stepNorthEast & ~(1L << fromSquare);
            } else if(isSafeSquare(fromSquare, board, stepSouthEast)) {
                return stepSouthEast & ~(1L << fromSquare);
            }
        }
        return 0;
    }
}
