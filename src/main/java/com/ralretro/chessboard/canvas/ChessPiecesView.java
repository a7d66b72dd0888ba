package com.ralretro.chessboard.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.ralretro.chessboard.BoardException;
import com.ralretro.chessboard.BoardState;
import com.ralretro.chessboard.MainActivity;
import com.ralretro.chessboard.R;
import com.ralretro.chessboard.CompatUtils;

//////////////////////////////////////////////////////////////////////////////////////////////////
//
//
//                         class ChessPiecesView class
//
//   Draws the chess pieces on top of the board, animates their moves and passes
//   taps on the squares to a MoveListener.
//
//   Operations requested while a move is being animated are deferred until the
//   animation has finished.
//
//
//////////////////////////////////////////////////////////////////////////////////////////////////
public class ChessPiecesView extends View {

   private Square[] squares = new Square[squareCount];

   private int pendingAction = -1;
   private int fromIndex = -1;
   private int toIndex = -1;

   private int pendingFrom = -1;

   private int pendingTo = -1;

   private int pendingSquare = -1;

   private boolean animating = false;

   private static final int[] pieceDrawables = {
           R.drawable.w_pawn,
           R.drawable.w_rook,
           R.drawable.w_knight,
           R.drawable.w_bishop,
           R.drawable.w_queen,
           R.drawable.w_king,
           R.drawable.b_pawn,
           R.drawable.b_rook,
           R.drawable.b_knight,
           R.drawable.b_bishop,
           R.drawable.b_queen,
           R.drawable.b_king };

   private int pendingPiece = -1;

   private static int boardSize   = 8;                 // Default is real chess board ...
   private static int squareCount = boardSize*boardSize; // So max # of squares = 8 * 8 = 64

   // The callback for passing user gestures on the grid
   private MoveListener listener = null;

   //--------------------------------------------------
   //
   //       Animation members to deal with
   //        a variety of chess pieces !!
   //
   //--------------------------------------------------

   private PathMeasure pathMeasure;

   private static int animSteps = 15;           // Number of steps in the animation
   private float pathLength;
   private float step;
   private float progress;
   private float[] position;
   private Matrix matrix;

   private static int squareSize = 0;

   //
   // Constructor
   //
   // Sets up the squares that hold the chess pieces.
   //
   //   Parameters: The context's view and attributes
   //   Returns: nothing per se
   //
   public ChessPiecesView(Context context) {
      super(context);
      initSquares(); }

   public ChessPiecesView(Context context, AttributeSet attrs) {
      super(context, attrs);
      initSquares(); }

   public ChessPiecesView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      initSquares(); }

   //
   // View Management Methods
   //
   //   Parameters: The canvas and measurement dimensions provided by the underlying framework.
   //   Returns: None
   //
   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      drawPieces(canvas);
      if (fromIndex == -1 || toIndex == -1)
         return;
      drawAnimation(canvas); }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      final int width  = getMeasuredWidth();
      final int height = getMeasuredHeight();
      final int minSize = (width < height) ? width : height;
      setMeasuredDimension(minSize, minSize); }

 //
 //
 //        PRIVATE METHODS
 //
 //        Private Method Implementation
 //
 //

 //
 // initSquares
 //
 //   This method sets up each square to host a chess piece.
 //
 //   Parameters: None
 //   Returns: Nothing
 //
   private void initSquares() {
      squareSize = MainActivity.squareSize;
      for (int a = 0; a < squareCount; a++)
         squares[a] = new Square(
                 new RectF(
                         a % boardSize * squareSize,
                         a / boardSize * squareSize,
                         (a % boardSize) * squareSize + squareSize,
                         (a / boardSize) * squareSize + squareSize)); }

   //
   // syncBoard
   //
   //   Makes the view squares mirror the BoardState.
   //
   //   Parameters: board ->  BoardState to mirror
   //               top   ->  true to show the board flipped
   //   Returns: nothing
   //
   private void syncBoard(BoardState board, boolean top) {
      int index, sq, type;
      type = -1;
      for (sq = 0; sq < squareCount; sq++) {
         try {
            type = board.hasPiece(sq) ? board.getPieceType(sq) : -1;
         } catch (BoardException ignored) {}
         index = flipIndex(sq, top);
         squares[index].boardIndex = sq;
         if (type > 0)
            squares[index].setPiece(pieceDrawable(type));
         else
            squares[index].setPiece(null); } }

   //
   // clearPieces
   //
   //   Removes all pieces from the squares.
   //
   //   Parameters: none
   //   Returns: nothing
   //
   private void clearPieces() {
      for (Square s : squares)
         s.setPiece(null);
      invalidate(); }

   //
   // movePiece
   //
   //   Updates the pieces in the squares in response to a move.
   //
   //   Parameters: the indices of the squares in the View
   //   Returns: nothing
   //
   private void movePiece(int fromIndex, int toIndex) {
      squares[toIndex].setPiece(squares[fromIndex].getPiece());
      squares[fromIndex].setPiece(null);
      invalidate(); }

   //
   // drawPieces
   //
   //   Draws the pieces onto the canvas.
   //
   //   Parameters: canvas -> the canvas to draw onto
   //   Returns: nothing
   //
   private void drawPieces(Canvas canvas) {
      for (int a = 0; a < squareCount; a++)
         if (squares[a].getPiece() != null)
            if (toIndex == -1 || a != fromIndex)
               squares[a].getPiece().draw(canvas); }

   //
   // drawAnimation
   //
   //   Animates the movement of pieces
   //
   //   Parameters: canvas -> the canvas to draw onto
   //   Returns: nothing
   //
   private void drawAnimation(Canvas canvas) {
      if (progress < pathLength) {
         pathMeasure.getPosTan(progress, position, null);
         matrix.reset();
         matrix.postTranslate(position[0], position[1]);
         if (squares[fromIndex].getPiece() != null) {
            squares[fromIndex].getPiece().setBounds(
                    (int) position[0], (int) position[1],
                    (int) position[0] + squareSize,
                    (int) position[1] + squareSize);
            squares[fromIndex].getPiece().draw(canvas); }
         invalidate();
         progress += step;
      } else {
         progress = 0;
         animating = false;
         movePiece(fromIndex, toIndex);
         fromIndex = -1;
         toIndex = -1;
         playSoundEffect(SoundEffectConstants.CLICK);
         runPendingAction(); } }

   //
   // runPendingAction
   //
   //   Executes one queued operation deferred while animating was in progress.
   //
   //   Parameters: none
   //   Returns: nothing
   //
   private void runPendingAction() {
      switch (pendingAction) {
         case 1: movePiece(pendingFrom, pendingTo);
            pendingFrom = -1; pendingTo = -1; break;
         case 2: squares[pendingSquare].setPiece(pieceDrawable(pendingPiece));
            invalidate(); pendingSquare = -1; break;
         case 3: clearPieces(); break; }
      pendingAction = -1; }

   //
   // pieceDrawable
   //
   //   Returns a BitmapDrawable for the given piece type.
   //
   //   Parameters: piece -> piece type (1-12), or -1/0 for empty
   //   Returns: BitmapDrawable or null
   //
   private BitmapDrawable pieceDrawable(int piece) {
      if (piece > 0) {
         int resId = pieceDrawables[piece - 1];
         android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeResource(getResources(), resId);
         return new BitmapDrawable(getResources(), bitmap); }
      return null; }

   //
   // indexOfSquare
   //
   //   Finds index of given [0-63] square in the squares[] member variable
   //
   //   Parameters: square = Integer in [0-63] range
   //   Returns: Index of the given Square, or -1 if not found
   //
   private int indexOfSquare(int square) {
      for (int a = 0; a < squareCount; a++)
         if (squares[a].boardIndex == square)
            return a;
      return -1; }

   //
   // flipIndex
   //
   //   Flips index by 63-index amount if required
   //
   //   Parameters: index = Integer in the [0-63]
   //               flip = flips the index if true
   //   Returns: Flipped Index according to requirement
   //
   private int flipIndex(int index, boolean flip) {
      return flip ? 63 - index : index; }

// ----- Event Handling Methods -----

   //
   // onTouchEvent
   //
   //   Handles user Touch events and passes them to the listener
   //       if user taps within the bounds of a square
   //
   //   Parameters: event -> the touch event
   //   Returns: boolean -> always true
   //
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      performClick();
      if (animating)
         return true;
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
         for (int a = 0; a < squareCount; a++) {
            if (squares[a].bounds.contains(event.getX(), event.getY())) {
               if (listener != null)
                  listener.onSquareTap(squares[a].boardIndex, a);
               return true; }}}
      return true; }

   @Override
   public boolean performClick() {
      return super.performClick(); }

// ----- Public API Methods -----

   //
   // attachBoard
   //
   //   Attaches a BoardState to this view for rendering.
   //   Sets up initial position and syncs squares to reflect it.
   //
   //   Parameters: listener  -> callback for square taps
   //               state     -> BoardState for mirroring (new game if null)
   //               flip      -> true to show the board flipped
   //   Returns: attached or newly created BoardState
   //
   public BoardState attachBoard(MoveListener listener, BoardState state, boolean flip) {
      this.listener = listener;
      if (state == null)
         state = new BoardState();
      state.setupInitialPosition(flip);
      syncBoard(state, flip);
      invalidate();
      return state; }

   //
   // refreshBoard
   //
   //   Refreshes the view to reflect the current BoardState.
   //
   //   Parameters: listener -> current callback
   //               state    -> BoardState to mirror
   //   Returns: true if successful
   //
   public boolean refreshBoard(MoveListener listener, BoardState state) {
      this.listener = listener;
      if (state == null)
         return false;
      boolean flip;
      try {
         flip = state.getColor();
      } catch (BoardException e) {
         return false; }
      syncBoard(state, flip);
      invalidate();
      return true; }

   //
   // resetBoard
   //
   //   Removes all pieces from the board, or defers this until the running
   //   animation has finished.
   //
   //   Parameters: None
   //   Returns: nothing
   //
   public void resetBoard() {
      if (animating)
         pendingAction = 3;
      else
         clearPieces(); }

   //
   // highlightSquare
   //
   //   Highlights the given square with the selected square indicator.
   //
   //   Parameters: white -> the side to highlight this for
   //               index -> the designated square
   //   Returns: nothing
   //
   public void highlightSquare(boolean white, int index) {
      if (index < 0 || index > squareCount)
         return;
      if (animating)
         return;
      fromIndex = index;
      if (squares[index].getPiece() != null)
         squares[index].getPiece().setColorFilter(
                 CompatUtils.getColorCompat(this.getResources(),
                         white ? R.color.chess_white_selected : R.color.chess_black_selected),
                 PorterDuff.Mode.SRC_ATOP);
      playSoundEffect(SoundEffectConstants.CLICK);
      invalidate(squares[index].getRect()); }

   //
   // clearHighlight
   //
   //   Clears the visual selection indication on the currently selected square.
   //
   //   Parameters:  None
   //   Returns:     nothing
   //
   public void clearHighlight() {
      if (fromIndex < 0 || fromIndex > squareCount)
         return;
      if (squares[fromIndex].getPiece() != null)
         squares[fromIndex].getPiece().clearColorFilter();
      invalidate(squares[fromIndex].getRect());
      fromIndex = -1; }

   //
   // animateMove
   //
   //   Starts animating the piece on one square moving to another square.
   //   The piece is put down on the destination square when the animation ends.
   //
   //   Parameters: from = the board square [0-63] the piece moves from
   //               to   = the board square [0-63] the piece moves to
   //
   //   Returns: None
   //
   public void animateMove(int from, int to) {
      fromIndex = indexOfSquare(from);
      toIndex = indexOfSquare(to);
      Path path = new Path();
      animating = true;
      if (squares[fromIndex].getPiece() != null)
         squares[fromIndex].getPiece().clearColorFilter();
      path.moveTo(squares[fromIndex].bounds.left, squares[fromIndex].bounds.top);
      path.lineTo(squares[toIndex].bounds.left, squares[toIndex].bounds.top);
      pathMeasure = new PathMeasure(path, false);
      pathLength = pathMeasure.getLength();
      step = pathLength / animSteps;
      progress = 0;
      position = new float[2];
      matrix = new Matrix();
      invalidate(); }

   //
   // queueMove
   //
   //   Executes a move on the squares or defers it if animation is in progress.
   //
   //   Parameters: from -> source square [0-63]
   //               to   -> destination square [0-63]
   //   Returns: nothing
   //
   public void queueMove(int from, int to) {
      pendingFrom = indexOfSquare(from);
      pendingTo = indexOfSquare(to);
      if (animating)
         pendingAction = 1;
      else {
         movePiece(pendingFrom, pendingTo);
         pendingFrom = -1;
         pendingTo = -1; } }

   //
   // queueSetPiece
   //
   //   Places a piece on a square or defers it if animation is in progress.
   //
   //   Parameters: square -> square [0-63]
   //               piece  -> piece type (1-12)
   //   Returns: nothing
   //
   public void queueSetPiece(int square, int piece) {
      pendingSquare = indexOfSquare(square);
      pendingPiece = piece;
      if (animating)
         pendingAction = 2;
      else {
         squares[pendingSquare].setPiece(pieceDrawable(pendingPiece));
         invalidate();
         pendingSquare = -1; } }

private static class Square {

//
//        Members
//
private RectF bounds             = null;
private BitmapDrawable piece     = null;
private int boardIndex 		   = 0;

//
// Constructor
//
//   Parameters: A Rect object to store square bounds
//   Returns: nothing per se
//
public Square(RectF rect) {
   bounds = rect; }

//
// getPiece()
//
//   Returns the stored piece
//
//   Parameters: none
//   Returns: piece
//
public BitmapDrawable getPiece() {
   return piece; }

//
// setPiece()
//
//   Sets the piece and its bounds
//
//   Parameters: piece (BitmapDrawable)
//   Returns: nothing
//
public void setPiece(BitmapDrawable p) {
   if (p == null) {
      if (piece != null)
         piece = null;
   } else {
      piece = p;
      piece.setBounds(getRect()); } }

//
// getRect()
//
//   Returns the Rect
//
//   Parameters: none
//   Returns: Rect
//
public Rect getRect() {
   return new Rect(
                (int)bounds.left,
                (int)bounds.top,
                (int)bounds.right,
                (int)bounds.bottom); }

}

}

//////////////////////////////////////////////////////////////////////////////////////////////////
