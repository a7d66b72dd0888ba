package com.ralretro.chessboard.moves;

import com.ralretro.chessboard.BoardConstants;
import com.ralretro.chessboard.BoardException;
import com.ralretro.chessboard.BoardState;

/**
 * Squares are numbered pos = x*8 + y, where x = pos/8 is the row and y = pos%8 is the column. For
 * example, square 12 is row 1, column 4.
 */
public class CheckDetector implements BoardConstants {

    //scratch board when any piece is moved
    private static BoardState scratchBoard = new BoardState();

    //true if the king of the side to move is attacked
    public static boolean isInCheck(BoardState board) throws BoardException {
        boolean attacked = false;
        long king;
        if(board.getColor()) {
            king = board.getWhiteKing();
        } else {
            king = board.getBlackKing();
        }
        // With no king bit set, the method returns false. The defending colour comes from the
        // king's own piece type, and piece types index PIECE_COLORS from 1.
        if(king != 0) {
            int pos = Long.numberOfTrailingZeros(king);
            int type = board.getPieceType(pos);
            attacked = isAttackedBy(board, PIECE_COLORS[type-1] == WHITE, pos);
        }
        return attacked;
    }

    //true if the king of the side not to move is attacked
    public static boolean isOpponentInCheck(BoardState board) throws BoardException {
        boolean attacked = false;
        long king;
        if(board.getColor()) {
            king = board.getBlackKing();
        } else {
            king = board.getWhiteKing();
        }
        if(king != 0) {
            int pos = Long.numberOfTrailingZeros(king);
            int type = board.getPieceType(pos);
            attacked = isAttackedBy(board, PIECE_COLORS[type-1] == WHITE, pos);
        }
        return attacked;
    }

    /**
     * white names the side whose king is examined. Pieces of the other colour are the attackers.
     */
    public static boolean isKingAttacked(BoardState board, boolean white) throws BoardException {
        boolean attacked = false;
        long king;
        if(white) {
            king = board.getWhiteKing();
        } else {
            king = board.getBlackKing();
        }
        if(king != 0) {
            int pos = Long.numberOfTrailingZeros(king);
            attacked = isAttackedBy(board, white, pos);
        }
        return attacked;
    }

    /**
     * whites is the colour of the piece on pos, and only the opposite colour is searched. Enemy
     * pawns, knights and sliding pieces are first gathered as candidates. Each one is then
     * confirmed with canPieceMove, which checks pawn direction and blocked lines.
     */
    private static boolean isAttackedBy(BoardState board, boolean whites, int pos) throws BoardException {
        boolean attacked = false;
        //set of all attacks by [opponent] piece
        long attackSquares = 0;
        long temp;
        //evaluate pawn attacks
        int x = pos/8;
        int y = pos%8;

        temp = pawnAttacks(board, whites, x, y);
        if(temp != 0) {
            attackSquares |= temp;
        }

        //evaluate knight attacks
        temp = knightAttacks(board, whites, x, y);
        if(temp != 0) {
            attackSquares |= temp;
        }

        //evaluate linear attacks
        if(whites) {
            temp = board.getBlackRooks() | board.getBlackBishops() | board.getBlackQueen();
        } else {
            temp = board.getWhiteRooks() | board.getWhiteBishops() | board.getWhiteQueen();
        }

        if(temp != 0) {
            attackSquares |= temp;
        }

        for(int i=0;i<64;i++) {
            if(((attackSquares>>i)&1) == 1) {
                // Stops at the first confirmed attacker.
                if(PieceRules.canPieceMove(i, pos, board, 0)) {
                    attacked = true;
                    break;
                }
            }
        }

        // The enemy king is tested separately because it is never in the candidate set.
        if(!attacked) {
            //if king displacement to any square attacked --> Check
            long king = whites?board.getBlackKing():board.getWhiteKing();
            attacked = PieceRules.canPieceMove(Long.numberOfTrailingZeros(king), pos, board, 0);
        }
        return attacked;
    }

    /**
     * Knight jumps are symmetric, so the squares a knight on pos would reach are exactly the
     * squares an enemy knight attacks pos from. For pos 0 the mask holds squares 10 and 17 before
     * the enemy-knight filter.
     */
    public static long knightAttacks(BoardState board, boolean whites, int x, int y){
        long attackSquares = 0;
        //constructer knight attackable squares
        //north-north-east
        if(x<6 && y<7) {
            attackSquares |= 1L<<(((x+2)*8)+(y+1));
        }
        //south-south-east
        if(x>1 && y<7) {
            attackSquares |= 1L<<(((x-2)*8)+(y+1));
        }
        //north-east-east
        if(x<7 && y<6) {
            attackSquares |= 1L<<(((x+1)*8)+(y+2));
        }
        //south-east-east
        if(x>0 && y<6) {
            attackSquares |= 1L<<(((x-1)*8)+(y+2));
        }
        //north-north-west
        if(x<6 && y>0) {
            attackSquares |= 1L<<(((x+2)*8)+(y-1));
        }
        //south-south-west
        if(x>1 && y>0) {
            attackSquares |= 1L<<(((x-2)*8)+(y-1));
        }
        //north-west-west
        if(x<7 && y>1) {
            attackSquares |= 1L<<(((x+1)*8)+(y-2));
        }
        //south-west-west
        if(x>0 && y>1) {
            attackSquares |= 1L<<(((x-1)*8)+(y-2));
        }

        //pick only the bitpositions of enemy knights
        return whites?(attackSquares&board.getBlackKnights()):(attackSquares&board.getWhiteKnights());
    }

    /**
     * All four diagonal neighbours are taken regardless of pawn direction. Callers that need
     * direction confirm it with canPieceMove.
     */
    public static long pawnAttacks(BoardState board, boolean whites, int x, int y){
        long attackSquares = 0;
        //north-east
        if(x<7 && y<7) {
            attackSquares |= 1L<<(((x+1)*8)+(y+1));
        }
        //south-west
        if(x>0 && y>0) {
            attackSquares |= 1L<<(((x-1)*8)+(y-1));
        }
        //south-east
        if(x>0 && y<7) {
            attackSquares |= 1L<<(((x-1)*8)+(y+1));
        }
        //north-west
        if(x<7 && y>0) {
            attackSquares |= 1L<<(((x+1)*8)+(y-1));
        }

        //pick only the bitpositions of enemy pawns
        return whites?(attackSquares&board.getBlackPawns()):(attackSquares&board.getWhitePawns());
    }

    //returns true when the moved piece leaves its own king attacked
    public static boolean leavesKingAttacked(BoardState board, int from, int to) throws BoardException {
        boolean kingAttacked = false;
        //move the piece in a scratch (temp) board to test the resulting position
        board = PieceRules.movePiece(from, to, board.copyTo(scratchBoard));
        // The turn flag is flipped so the scratch position reads as the other side's turn.
        board.setTurnFlag(!board.isTurnFlag()); //for testing some other side is moving
        if(board.hasPiece(to)) {    //the moved piece
            int type = board.getPieceType(to);
            // The mover's colour is read from the piece now on the target square. Its own king is
            // then tested against the opposite colour.
            boolean whites = PIECE_COLORS[type-1] == WHITE;
            if(CheckDetector.isAttackedBy(board, whites, Long.numberOfTrailingZeros(whites?board.getWhiteKing():board.getBlackKing())))
                kingAttacked = true;
        }
        return kingAttacked;
    }
}
