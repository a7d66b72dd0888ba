/*
 * Square indices run 0..63 as row*8+column (x = index/8, y = index%8), and bitboards are longs
 * with bit i for square i. canPieceMove is the geometric test both detectors use: it refuses
 * same-colour destinations, then dispatches by piece type to helpers that build a mask of
 * reachable squares and test the target bit. It does not consider king safety. Sliding moves
 * depend on isSafeSquare and allOccupied for blocking, while movePiece, replacePiece and
 * markPassantTarget change the passed board in place and return it.
 */
package com.ralretro.chessboard.moves;

import com.ralretro.chessboard.BoardConstants;
import com.ralretro.chessboard.BoardException;
import com.ralretro.chessboard.BoardState;

public class PieceRules implements BoardConstants {

    //marks the landing square of a pawn advancing two rows
    public static BoardState markPassantTarget(int f , int t, BoardState board) throws BoardException{
        // Earlier passant targets are cleared on every call, whatever piece moves.
        board.clearPassantTargets();
        if(board.hasPiece(f) && (PIECE_TYPES[board.getPieceType(f)-1] == PAWN)) {
            int fromX = f/8;
            int toX = t/8;
            //pawn moves two rows
            if((toX-fromX) == 2 || (fromX-toX) == 2) {
                if(board.hasMoved(f)) {
                    board.setPassantTarget(t);
                }
            }
        }
        return board;
    }

    /**
     * No legality check is made, and f must hold a piece because its type is read first. The
     * source is emptied and any occupant of t is removed and recorded with its colour before the
     * mover is placed.
     */
    public static BoardState movePiece(int f, int t, BoardState board) throws BoardException{
        int type = board.getPieceType(f);
        board.removePiece(type, f);
        if (board.hasPiece(t)) {
            int destType = board.getPieceType(t);
            board.removePiece(destType, t);
            //record the captured piece
            board.recordCapture(destType, PIECE_COLORS[destType-1]);
        }
        board.placePiece(type, t); //to
        return board;
    }

    /**
     * Puts piece on square, recording any piece it displaces as a capture, as movePiece does.
     */
    public static BoardState replacePiece(int square, int piece, BoardState board) throws BoardException{
        int type;
        if (board.hasPiece(square)) {
            type = board.getPieceType(square);
            board.removePiece(type, square);
            board.recordCapture(type, PIECE_COLORS[type-1]);
        }
        board.placePiece(piece, square);
        return board;
    }

    //finds all raw validations of the "from" piece to "to" square
    public static boolean canPieceMove(int f, int t, BoardState board, int mode) throws BoardException {
        boolean canMove = false;
        if(f != t) {
            int typeFrom = PIECE_COLORS[board.getPieceType(f)-1];
            if(board.hasPiece(t)) {
                //can't move into an occupied square of same color
                if(typeFrom == PIECE_COLORS[board.getPieceType(t)-1]) {
                    return false;
                }
            }
            //validate each piece
            switch (PIECE_TYPES[board.getPieceType(f)-1]) {
                case PAWN:
                    canMove = canPawnMove(f, t, board, mode);
                    break;
                case ROOK:
                    canMove = canRookMove(f, t, board);
                    break;
                case KNIGHT:
                    canMove = canKnightMove(f,t);
                    break;
                case BISHOP:
                    canMove = canBishopMove(f, t, board);
                    break;
                case QUEEN:
                    canMove = canQueenMove(f, t, board);
                    break;
                case KING:
                    //mode [1] returns king geometrically.
                    canMove = mode==1 || isKingNeighbor(f,t);
                    break;
            }
        }
        return canMove;
    }

    /**
     * Type codes up to 6 advance toward higher rows, others toward lower rows. All candidates go
     * into one mask and only bit t is read at the end, so testing hasPiece(t) rather than the
     * square ahead is enough: a pawn on 12 moving to empty 20 sets bit 20 and passes, while to
     * empty 21 in mode 0 no diagonal bit is added and it fails.
     */
    private static boolean canPawnMove(int f, int t, BoardState board, int mode) throws BoardException {
        int x = f/8;
        int y = f%8;
        long canMove = 0;
        if(board.getPieceType(f)<=6) {
            //move forward only if vacant
            if (x < 7 && !board.hasPiece(t)) {
                canMove |= 1L << ((x + 1) * 8) + y;
            }
            //move 2 if they have not moved yet and 2 ahead and a square ahead is vacant
            if (x == 1 && (!board.hasPiece(((x + 2) * 8) + y)) && (!board.hasPiece(((x + 1) * 8) + y)) && (board.hasMoved(f))) {
                canMove |= 1L << ((x + 2) * 8) + y;
            }
            //capture diagonally forward (north west)
            if (x < 7 && y < 7 && (board.hasPiece(t) || mode == 2)) {
                canMove |= 1L << (((x + 1) * 8) + (y + 1));
            }
            //capture diagonally forward (north east)
            if (x < 7 && y > 0 && (board.hasPiece(t) || mode == 2)) {
                canMove |= 1L << (((x + 1) * 8) + (y - 1));
            }
        } else {
            //move forward only if vacant
            if (x > 0 && !board.hasPiece(t)) {
                canMove |= 1L << ((x - 1) * 8) + y;
            }
            //move 2 if they have not moved yet and 2 ahead and a square ahead is vacant
            if (x == 6 && (!board.hasPiece(((x - 2) * 8) + y)) && (!board.hasPiece(((x - 1) * 8) + y)) && (board.hasMoved(f))) {
                canMove |= 1L << ((x - 2) * 8) + y;
            }
            //capture diagonally forward (south west)
            if (x > 0 && y < 7 && (board.hasPiece(t) || mode == 2)) {
                canMove |= 1L << (((x - 1) * 8) + (y + 1));
            }
            //capture diagonally forward (south east)
            if (x > 0 && y > 0 && (board.hasPiece(t) || mode == 2)) {
                canMove |= 1L << (((x - 1) * 8) + (y - 1));
            }
        }
        return (canMove & (1L<<t)) !=0;
    }

    private static boolean canRookMove(int f, int t, BoardState board) {
        int x = f/8;
        int y = f%8;
        boolean canMove = false;
        long stepWest = 0;
        long stepEast = 0;
        long stepNorth = 0;
        long stepSouth = 0;
        // Each pass extends the four straight rays by one square, and the move is allowed once a
        // ray holds t with no occupied square besides t. Example: rook on 0 to 3 with 2 occupied:
        // at i=3 stepWest {1,2,3} holds 2, and every later pass still holds it, so the result
        // stays false.
        for(int i=1; i<=7; i++) {
            //step west
            if((y+i)<=7) {
                // + binds tighter than <<, so the whole sum is the shift amount.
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
            if(isSafeSquare(t, board, stepWest)) {
                canMove = true;
                break;
            } else if(isSafeSquare(t, board, stepEast)) {
                canMove = true;
                break;
            } else if(isSafeSquare(t, board, stepNorth)) {
                canMove = true;
                break;
            } else if(isSafeSquare(t, board, stepSouth)) {
                canMove = true;
                break;
            }
        }
        return canMove;
    }

    /**
     * Up to eight jump targets, each guarded so row and column stay within 0..7 and never wrap
     * across an edge; f=1 (row 0, column 1) yields only 18, 11 and 16.
     */
    private static boolean canKnightMove(int f, int t) {
        long canMove = 0;
        int x = f/8;
        int y = f%8;

        //north-north-east
        if(x<6 && y<7) {
            canMove |= 1L<<(((x+2)*8)+(y+1));
        }
        //south-south-east
        if(x>1 && y<7) {
            canMove |= 1L<<(((x-2)*8)+(y+1));
        }
        //north-east-east
        if(x<7 && y<6) {
            canMove |= 1L<<(((x+1)*8)+(y+2));
        }
        //south-east-east
        if(x>0 && y<6) {
            canMove |= 1L<<(((x-1)*8)+(y+2));
        }
        //north-north-west
        if(x<6 && y>0) {
            canMove |= 1L<<(((x+2)*8)+(y-1));
        }
        //south-south-west
        if(x>1 && y>0) {
            canMove |= 1L<<(((x-2)*8)+(y-1));
        }
        //north-west-west
        if(x<7 && y>1) {
            canMove |= 1L<<(((x+1)*8)+(y-2));
        }
        //south-west-west
        if(x>0 && y>1) {
            canMove |= 1L<<(((x-1)*8)+(y-2));
        }
        //cell exists?
        return (canMove&(1L<<t))!=0;
    }

    private static boolean canBishopMove(int f, int t, BoardState board) {
        int x = f/8;
        int y = f%8;
        boolean canMove = false;
        long stepSouthWest = 0;
        long stepNorthWest = 0;
        long stepSouthEast = 0;
        long stepNorthEast = 0;
        // Diagonal form of canRookMove: rays grow one step per pass and the test succeeds at the
        // first clear ray holding t.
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
            if(isSafeSquare(t, board, stepNorthWest)) {
                canMove = true;
                break;
            } else if(isSafeSquare(t, board, stepSouthWest)) {
                canMove = true;
                break;
            } else if(isSafeSquare(t, board, stepNorthEast)) {
                canMove = true;
                break;
            } else if(isSafeSquare(t, board, stepSouthEast)) {
                canMove = true;
                break;
            }
        }
        return canMove;
    }

    /**
     * True if either the straight or the diagonal test succeeds.
     */
    private static boolean canQueenMove(int f, int t, BoardState board) {
        //queen logically combines rook & bishop moves
        return canRookMove(f, t, board) || canBishopMove(f, t, board);
    }

    private static boolean isKingNeighbor(int f, int t) {
        /* eligible squares
        [x][y+1]
        [x+1][y]
        [x-1][y]
        [x][y-1]
        [x+1][y+1]
        [x-1][y-1]
        [x-1][y+1]
        [x+1][y-1]
        */
        //source (king geometrically valid)
        long canMove = kingAttackMask(f);
        //destination, if exist=> valid
        return (canMove&(1L<<t)) != 0;
    }

    //geometric attack moves of King.
    public static long kingAttackMask(int pos) {
        int x = pos/8;
        int y = pos%8;
        // Up to eight neighbours, fewer at edges, so square 0 gives {1, 8, 9}; occupants are not
        // considered here.
        long canAttack = 0;
        if(y<7) {
            canAttack |= 1L<<((x)*8)+(y+1);
        }
        if(x<7) {
            canAttack |= 1L<<((x+1)*8)+(y);
        }
        if(y>0) {
            canAttack |= 1L<<((x)*8)+(y-1);
        }
        if(x>0) {
            canAttack |= 1L<<((x-1)*8)+(y);
        }
        if(x<7 && y<7) {
            canAttack |= 1L<<((x+1)*8)+(y+1);
        }
        if(x>0 && y>0) {
            canAttack |= 1L<<((x-1)*8)+(y-1);
        }
        if(x>0 && y<7) {
            canAttack |= 1L << (((x - 1) * 8) + (y + 1));
        }
        if(x<7 && y>0) {
            canAttack |= 1L << (((x + 1) * 8) + (y - 1));
        }
        return canAttack;
    }

    /**
     * True when safeSq lies on ray and every other ray square is empty; safeSq itself may be
     * occupied, so a capture square passes, while an empty ray always gives false.
     */
    public static boolean isSafeSquare(int safeSq, BoardState board, long ray) {
        return (((1L<<safeSq)&ray) != 0) && ((allOccupied(board)&~(1L<<safeSq)&ray) == 0);
    }

    /**
     * Union of all twelve piece bitboards.
     */
    public static long allOccupied(BoardState board) {
        return board.getWhitePawns() | board.getWhiteRooks() | board.getWhiteKnights() | board.getWhiteBishops()
                | board.getWhiteQueen() | board.getWhiteKing() | board.getBlackPawns() | board.getBlackRooks()
                | board.getBlackKnights() | board.getBlackBishops() | board.getBlackQueen() | board.getBlackKing();
    }
}
