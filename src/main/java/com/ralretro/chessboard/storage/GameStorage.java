package com.ralretro.chessboard.storage;

import android.content.Context;

import com.ralretro.chessboard.BoardState;
import com.ralretro.chessboard.CompatUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

//////////////////////////////////////////////////////////////////////////////////////////////////
//
//
//                          class GameStorage
//
//   Utility class to handle game save files in internal storage.
//   Manages load/save/delete operations and backup rotation logic.
//
//
//////////////////////////////////////////////////////////////////////////////////////////////////
public class GameStorage {

   //
   // save
   //
   // Saves the game by renaming current data to backup and writing new data.
   // If a save already exists with this name, the previous save becomes a backup.
   //
   //   Parameters: context -> Android context
   //               name    -> save file name
   //               state   -> BoardState to save
   //   Returns: nothing
   //
   public static void save(Context context, String name, BoardState state) {
      if (CompatUtils.isNullOrEmpty(name))
         return;
      // The characters / : * ? \ " < > | become _, so the names "a/b" and "a_b" share the same
      // files.
      String safeName = sanitizeName(name);
      // The old backup is removed first because File.renameTo is not guaranteed to replace an
      // existing target. If the write then fails, the previous save survives as the backup.
      deleteFile(context, "BKUP_DATA_" + safeName);
      renameFile(context, "DATA_" + safeName, "BKUP_DATA_" + safeName);
      writeBoard(context, "DATA_" + safeName, state); }

   //
   // load
   //
   // Loads a named saved game.
   //
   //   Parameters: context -> Android context
   //               name    -> save file name
   //   Returns: BoardState, a new BoardState if no save exists, or null if the name is
   //            empty or the save could not be read
   //
   public static BoardState load(Context context, String name) {
      if (CompatUtils.isNullOrEmpty(name))
         return null;
      return readBoard(context, "DATA_" + sanitizeName(name)); }

   //
   // loadBackup
   //
   // Loads a backup of a named saved game.
   //
   //   Parameters: context -> Android context
   //               name    -> save file name
   //   Returns: BoardState, a new BoardState if no backup exists, or null if the name is
   //            empty or the backup could not be read
   //
   public static BoardState loadBackup(Context context, String name) {
      if (CompatUtils.isNullOrEmpty(name))
         return null;
      return readBoard(context, "BKUP_DATA_" + sanitizeName(name)); }

   //
   // clear
   //
   // Deletes both the current save and its backup.
   //
   //   Parameters: context -> Android context
   //               name    -> save file name
   //   Returns: nothing
   //
   public static void clear(Context context, String name) {
      if (CompatUtils.isNullOrEmpty(name))
         return;
      String safeName = sanitizeName(name);
      deleteFile(context, "DATA_" + safeName);
      deleteFile(context, "BKUP_DATA_" + safeName); }

   //
   // hasSave
   //
   // Checks if a saved game exists.
   //
   //   Parameters: context -> Android context
   //               name    -> save file name
   //   Returns: true if save exists
   //
   public static boolean hasSave(Context context, String name) {
      // Only the current save counts, so a backup on its own reports false.
      return !CompatUtils.isNullOrEmpty(name)
            && context.getFileStreamPath("DATA_" + sanitizeName(name)).exists(); }

   //----- Internal I/O Methods -----

   private static void writeBoard(Context context, String fileName, BoardState state) {
      DataOutputStream out = null;
      try {
         // The file holds 13 big-endian longs followed by one int per piece count. With 10 counts
         // that is 13 * 8 + 10 * 4 = 144 bytes, which readBoard reads back exactly, so the two
         // methods must change together.
         out = new DataOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
         out.writeLong(state.getWhitePawns());
         out.writeLong(state.getWhiteRooks());
         out.writeLong(state.getWhiteKnights());
         out.writeLong(state.getWhiteBishops());
         out.writeLong(state.getWhiteQueen());
         out.writeLong(state.getWhiteKing());
         out.writeLong(state.getBlackPawns());
         out.writeLong(state.getBlackRooks());
         out.writeLong(state.getBlackKnights());
         out.writeLong(state.getBlackBishops());
         out.writeLong(state.getBlackQueen());
         out.writeLong(state.getBlackKing());
         out.writeLong(state.getFlags());
         for (int count : state.getPieceCounts())
            out.writeInt(count);
      } catch (IOException e) {
         // A failed save is ignored
      } finally {
         if (out != null) {
            try { out.close(); } catch (IOException ignored) {} } } }

   private static BoardState readBoard(Context context, String fileName) {
      DataInputStream in = null;
      try {
         // A missing file means there is no save yet and yields a fresh BoardState, unlike a read
         // failure, which yields null.
         if (!context.getFileStreamPath(fileName).exists()) {
            return new BoardState(); }
         in = new DataInputStream(context.openFileInput(fileName));
         // Java evaluates arguments from left to right, so the longs reach the constructor in file
         // order. Its parameter order must match the write order in writeBoard.
         BoardState result = new BoardState(
            in.readLong(), in.readLong(), in.readLong(), in.readLong(), in.readLong(), in.readLong(),
            in.readLong(), in.readLong(), in.readLong(), in.readLong(), in.readLong(), in.readLong(),
            in.readLong());
         // A file shorter than 144 bytes throws EOFException, and the method returns null.
         int[] counts = new int[10];
         for (int i = 0; i < 10; i++)
            counts[i] = in.readInt();
         result.setPieceCounts(counts);
         return result;
      } catch (FileNotFoundException e) {
         return null;
      } catch (IOException e) {
         return null;
      } catch (Exception e) {
         // This catch also turns runtime errors from the constructor or setPieceCounts into null.
         return null;
      } finally {
         if (in != null) {
            try { in.close(); } catch (IOException ignored) {} } } }

   private static void deleteFile(Context context, String fileName) {
      java.io.File file = context.getFileStreamPath(fileName);
      if (file.exists()) {
         context.deleteFile(fileName); } }

   private static void renameFile(Context context, String oldName, String newName) {
      java.io.File oldFile = context.getFileStreamPath(oldName);
      if (oldFile.exists()) {
         // The result of renameTo is ignored. If the rename fails, writeBoard overwrites the
         // existing DATA_ file and no backup of it is kept.
         oldFile.renameTo(new java.io.File(context.getFilesDir(), newName)); } }

   // Replaces characters that are not allowed in file names
   private static String sanitizeName(String name) {
      return name.replaceAll("[\\/:*?\\\\\"<>|]", "_");
   }
}

//////////////////////////////////////////////////////////////////////////////////////////////////
