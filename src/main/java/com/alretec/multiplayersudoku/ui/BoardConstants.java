/*
 * Static helpers for a 9x9 sudoku grid held as int[row][column], where 0 marks an empty cell. They
 * test whether rows, columns, boxes, digits or the whole grid are complete, check a grid against
 * the sudoku rules and against digit sums, and convert between grids and 81-character digit
 * strings. They also look up a puzzle string's difficulty level and turn a finished game's
 * DialogOptions into a score.
 */
package com.alretec.multiplayersudoku.ui;

import com.alretec.multiplayersudoku.puzzles.SudokuPuzzles;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class BoardConstants {

    private static final Logger logger = Logger.getLogger(BoardConstants.class.getCanonicalName());
    /**
     * Evaluates to 3, the side of one box; the box loops below use it both as a bound and as a
     * step.
     */
    public static final int boxSize = (int) Math.sqrt(9);

    /**
     * Reports only whether the column has no empty cell; it does not check which digits are there.
     */
    public static boolean isColumnComplete(int[][] grid, int column) {
        for (int i = 0; i < 9; i++) {
            if (grid[i][column] == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scans the 3x3 box holding the given cell row by row and returns the first cell equal to
     * digit, or null if there is none. Example: row 4, column 7 gives prow 1 and pcolumn 2, so
     * rows 3 to 5 and columns 6 to 8 are searched.
     */
    public static CellPosition findValueInBox(int[][] grid, int digit, int row, int column) {
        int prow = row/boxSize;
        int pcolumn = column/boxSize;
        int startrow = prow*boxSize;
        int startcolumn = pcolumn*boxSize;
        for (int j = startrow; j < (prow+1) * boxSize; j++) {
            for (int i = startcolumn; i < (pcolumn+1) * boxSize; i++) {
                if (digit == grid[j][i]) {
                    return new CellPosition(j,i);
                }
            }
        }
        return null;
    }

    public static boolean isBoxFull(int[][] grid, int row, int column) {
        // Empty cells hold 0, so the box is full exactly when no 0 is found in it.
        return findValueInBox(grid,0,row,column) == null;
    }

    /**
     * Returns false at the first empty cell found in row-major order.
     */
    public static boolean isGridFull(int[][] grid) {
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < grid.length; j++) {
                if (grid[i][j] == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    // True once the digit has been placed nine times on the grid.
    public static boolean isDigitComplete(int[][] grid, int digit) {
        int count = 0;
        for (int i = 0; i < grid.length ; i++) {
            for (int j= 0; j < grid.length ; j++) {
                if (grid[i][j] == digit) {
                    count++;
                }
                // The count is tested inside the inner loop, so the scan stops at the ninth match
                // instead of reading the rest of the grid.
                if (count == 9) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isRowComplete(int[][] grid, int row) {
        for (int i = 0; i < 9; i++) {
            if (grid[row][i] == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the string, ignoring case, against the beginner, easy, medium and expert lists in
     * that order, and returns 1 to 4 for the first list that holds it. If a string sits in several
     * lists, the lowest level wins. A string found in no list also gets 1.
     */
    public static int parseDifficulty(String gridAsString) {
        int retval = 1;
         for (int i = 0; i < SudokuPuzzles.newInstance().beginnerPuzzles.length; i++) {
             if (SudokuPuzzles.newInstance().beginnerPuzzles[i].equalsIgnoreCase(gridAsString)) {
                 return 1;
             }
         }
        for (int i = 0; i < SudokuPuzzles.newInstance().easyPuzzles.length; i++) {
            if (SudokuPuzzles.newInstance().easyPuzzles[i].equalsIgnoreCase(gridAsString)) {
                return 2;
            }
        }

        for (int i = 0; i < SudokuPuzzles.newInstance().mediumPuzzles.length; i++) {
            if (SudokuPuzzles.newInstance().mediumPuzzles[i].equalsIgnoreCase(gridAsString)) {
                return 3;
            }
        }

        for (int i = 0; i < SudokuPuzzles.newInstance().expertPuzzles.length; i++) {
            if (SudokuPuzzles.newInstance().expertPuzzles[i].equalsIgnoreCase(gridAsString)) {
                return 4;
            }
        }


        return retval;
    }

    /**
     * Sums the parts, rounds down to whole fives, then gives 10 points per five. Example: level 3,
     * 20 minutes, completed, no errors, no hints gives 6+4+5+5+1=21, then 21/5=4.2, truncated to
     * 4, for 40; with errors it gives 6+4+5+1+1=17, for 30.
     */
    public static int calculateScore(DialogOptions options) {
        int score = 0;
        score += options.getLevel()*2;
        score += getTimeBonus(options);
        score += options.isCompleted() ? 5 : 0;
        score += options.isNoErrors() ? 5 : 1;
        score += options.isHinted() ? 2 : 1;
        return ((int)(score/5d))*10;
    }

    private static int getTimeBonus(DialogOptions options) {
        // Integer division drops the seconds, so 15 minutes 59 seconds counts as 15 and earns 5,
        // while 20 minutes earns 4.
        long minutes = options.getTimeMillis()/(1000*60);
        if (minutes <= 15) return 5;
        if (minutes <= 25) return 4;
        if (minutes <= 35) return 3;
        if (minutes <= 45) return 2;
        return 1;
    }

    /**
     * Reads one character per cell in row-major order. For example, index 10 goes to row 1, column
     * 1. A non-digit character makes parseInt throw, a string over 81 characters runs past the
     * array, and a shorter one leaves the remaining cells 0.
     */
    public static int[][] parseBoard(String boardData) {
        int[][] grid = new int[9][9];
        for (int i=0 ; i < boardData.length() ;i++) {
            grid[i/9][i%9] = Integer.parseInt(boardData.substring(i, i+1));
        }
        return grid;
    }

    /**
     * Row-major inverse of parseBoard, producing 81 characters for single-digit cells.
     */
    public static String gridToString(int[][] grid) {
        StringBuilder builder = new StringBuilder();
        for (int i=0 ; i < grid.length ;i++) {
            for (int j=0 ; j < grid.length ;j++) {
                builder.append(grid[i][j]);
            }
        }
        return builder.toString();
    }



    /**
     * Zeros are skipped, so a partly filled grid with no repeated digit in any row, column or box
     * also passes; values must lie in 1 to 9 or the lookup index goes out of range.
     */
    public static boolean isValidSolution(int[][] grid) {

        // Validate each row
        for (int i=0, j; i < grid.length; i++) {
            int[] values = new int[9]; // stores possible values for a row
            for (j=0;j<grid.length;j++) {
                // check the row
                if (grid[i][j] != 0) {
                    // Slot d-1 records that digit d was already seen in this line, so a second
                    // copy returns false at once.
                    if (values[grid[i][j]-1] != 0) {
                        return false;
                    }
                    values[grid[i][j]-1]=1;
                }
            }
        }

        // validate each column
        for (int i=0, j; i < grid.length; i++) {
            int[] values = new int[9]; // stores possible values for a column
            for (j=0;j<grid.length;j++) {
                // check the column
                if (grid[j][i] != 0) {
                    if (values[grid[j][i]-1] != 0) {
                        return false;
                    }
                    values[grid[j][i]-1]=1;
                }
            }
        }

        // validate each block
        for (int i=0, j; i < grid.length; i+=boxSize) {
            for (j=0; j<grid.length ;j+=boxSize) {
                int[] values = new int[9];
                int startRow, startColumn;
                for (startRow = i; startRow < i + boxSize; startRow++) {
                    for (startColumn=j; startColumn < j + boxSize; startColumn++) {
                        // loop through each block validating
                        if (grid[startRow][startColumn] != 0) {
                            if (values[grid[startRow][startColumn] - 1] != 0) {
                                return false;
                            }
                            values[grid[startRow][startColumn] - 1]=1;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Sums the cells of each band of three boxes into a map keyed by box column 0 to 2. After the
     * last cell of every third row, it requires each of the three sums to match the target.
     */
    public static boolean hasValidBoxSums(int[][] grid) {
        Map<Integer, Integer> boxSums = new HashMap<Integer, Integer>();

        for (int i=0,j; i < grid.length;i++) {
            for (j=0;j<grid.length;j++) {
                if ( i/boxSize == 0 || i/boxSize == 1 || i/boxSize == 2 )
                {
                    if (boxSums.containsKey(j/boxSize)) {
                        boxSums.put(j/boxSize, boxSums.get(j/boxSize) + grid[i][j]);
                    } else {
                        boxSums.put(j/boxSize, grid[i][j]);
                    }
                    // if the box sums are complete
                    if (j == 8 && (i+1)%boxSize == 0) {
                        // check that each box adds up to n(n+1)/2
                        for (int m = 0; m < boxSize; m++) {
                            // With 9 rows the target is 9*10/2 = 45, the sum of the digits 1 to 9.
                            if (boxSums.get(m) != ((grid.length)*(grid.length + 1))/2) {
                                return false;
                            }
                        }
                        // Clearing the map makes the next band of three boxes start from zero
                        // rather than add to this band's totals.
                        boxSums.clear();
                    }
                }
            }
        }

        return true;
    }

    /**
     * Row i and column i are summed in the same pass, and each must equal 45. The first failing
     * index logs which of the two sums is off and returns false.
     */
    public static boolean hasValidLineSums(int[][] grid) {

        // check rows and columns by adding each value and summing them
        for (int i=0;i<grid.length;i++) {
            // row and column sums
            int rs = 0, cs = 0;
            for (int j=0;j<grid.length;j++) {
                rs += grid[i][j];
                cs += grid[j][i];
            }

            if (rs != (grid.length * (grid.length + 1)/2) || cs != (grid.length * (grid.length + 1)/2)) {
                if (rs != (grid.length * (grid.length + 1)/2)) {
                    logger.severe("row Sum is invalid.");
                }
                if (cs != (grid.length * (grid.length + 1)/2)) {
                    logger.severe("column sum is invalid.");
                }
                return false;
            }
        }

        return true;
    }

    public static boolean isValidDigit(int number) {
        return number >= 1 && number <= 9;
    }


    /**
     * Holds the results of a finished game; calculateScore reads its time, level, completion,
     * error and hint values through the getters.
     */
    public static class DialogOptions {
        long timeMillis;
        int level;
        boolean completed;
        boolean noErrors;
        boolean hinted;
        boolean challenge;
        boolean customPuzzle;

        public int getLevel() {
            return level;
        }

        public long getTimeMillis() {
            return timeMillis;
        }

        public boolean isCompleted() {
            return completed;
        }

        public boolean isNoErrors() {
            return noErrors;
        }

        public boolean isHinted() {
            return hinted;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setNoErrors(boolean noErrors) {
            this.noErrors = noErrors;
        }

        public void setHinted(boolean hinted) {
            this.hinted = hinted;
        }

        public void setTimeMillis(long timeMillis) {
            this.timeMillis = timeMillis;
        }

        public void setChallenge(boolean challenge) {
            this.challenge = challenge;
        }

        public void setCustomPuzzle(boolean customPuzzle) {
            this.customPuzzle = customPuzzle;
        }
    }
}
