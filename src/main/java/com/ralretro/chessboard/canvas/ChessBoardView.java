package com.ralretro.chessboard.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralretro.chessboard.MainActivity;
import com.ralretro.chessboard.R;
import com.ralretro.chessboard.CompatUtils;

//////////////////////////////////////////////////////////////////////////////////////////////////
//
//
//                          class ChessBoardView
//
//   The ChessBoardView class provides a view responsible for drawing the chess board 
//   squares onto the canvas.  The methods of this class are agnostic of the chess pieces
//   and their locations on the board and only worry about rendering the empty chess board.
//
//   Squares are addressed by an index in [0-63]. The topmost left square is placed at
//   index [0] and the bottom rightmost at index [63].
//
//
//////////////////////////////////////////////////////////////////////////////////////////////////
public class ChessBoardView extends View { 

/**
 * Shared by every instance and overwritten by each constructor, so the last view constructed sets
 * the square size for all of them.
 */
private static int cellSize = 0;

private final Paint paint = new Paint();

//
// Constructor
//
//   Parameters: The context's view and attributes
//   Returns: object's self reference
//
public ChessBoardView(Context context) {
   super(context);
   // The size is read once here. A later change to MainActivity.squareSize is not seen until
   // another view is constructed.
   cellSize = MainActivity.squareSize; }

public ChessBoardView(Context context, AttributeSet attrs) {
   super(context, attrs);
   cellSize = MainActivity.squareSize; }

public ChessBoardView(Context context, AttributeSet attrs, int defStyle) {
   super(context, attrs, defStyle);
   cellSize = MainActivity.squareSize; }

//
// View Management Methods
//
//   Parameters: The canvas and measurement dimensions provided by the underlying framework.
//   Returns: None
//
@Override
protected void onDraw(Canvas canvas) {
   super.onDraw(canvas);
   int color;
   for (int i = 0; i < 64; i++) {
      // One bit per square, set for the light squares
      color = (((0xAA55AA55AA55AA55L >> i) & 1L) == 1L) ? 1 : 0;
      // A set bit i selects chess_white through colorForSide(1), and a clear bit selects
      // chess_black.
      paint.setColor(colorForSide(color));
      // Index i walks down a column, with x taken from i / 8 and y from i % 8, so i = 9 fills the
      // square at (cellSize, cellSize).
      canvas.drawRect(i / 8 * (cellSize),         i % 8 * (cellSize),
                      i / 8 * (cellSize) + cellSize, i % 8 * (cellSize) + cellSize, paint); }}

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
   super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   final int width  = getMeasuredWidth();
   final int height = getMeasuredHeight();
   // Forces a square view using the smaller side, so a 1080 x 1500 measurement becomes 1080 x
   // 1080.
   final int minSize = (width < height) ? width : height;
   setMeasuredDimension(minSize, minSize); }

 //--------------------------------------------------
 //
 //        Private Method Implementation
 //
 //--------------------------------------------------

private int colorForSide(int side) {
   return (side == 1) ? 
          CompatUtils.getColorCompat(this.getResources(), R.color.chess_white) : 
          CompatUtils.getColorCompat(this.getResources(), R.color.chess_black); } }

//////////////////////////////////////////////////////////////////////////////////////////////////
