/*
 * Runs one Sudoku game screen. It picks the puzzle source from intent extras or a challenge deep
 * link, builds a 9×9 grid of views, and wires cell touches, the eraser, undo and the mistake
 * counter. loadBoard, startChallenge and startFromPuzzle obtain the grid and store it in a
 * preferences group. buildBoard then makes an editable cell for every digit absent from that
 * group's "originalSudoku" and fixed text for the givens. Entries go through a CellInputWatcher
 * per editable cell, which shares undoStack and dOptions. Undo writes into boardValues, the same
 * array the cells' touch handlers read, and persists it as "currentSudoku".
 */
package com.alretec.multiplayersudoku;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.alretec.multiplayersudoku.ads.AdManager;
import com.alretec.multiplayersudoku.internal.AppUtils;
import com.alretec.multiplayersudoku.internal.PrefsStore;
import com.alretec.multiplayersudoku.internal.SettingsManager;
import com.alretec.multiplayersudoku.internal.TextClock;
import com.alretec.multiplayersudoku.puzzles.SudokuPuzzles;
import com.alretec.multiplayersudoku.ui.BoardConstants;
import com.alretec.multiplayersudoku.ui.CellColors;
import com.alretec.multiplayersudoku.ui.CellPosition;
import com.alretec.multiplayersudoku.ui.CellPositions;
import com.alretec.multiplayersudoku.ui.SudokuBoard;
import com.alretec.multiplayersudoku.ui.ThemeColors;
import com.alretec.multiplayersudoku.ui.TutorialOverlays;
import com.alretec.multiplayersudoku.ui.undo.Action;
import com.alretec.multiplayersudoku.ui.undo.ActionStack;
import com.alretec.multiplayersudoku.view.SudokuDialogs;
import com.google.android.gms.plus.PlusShare;

import java.util.HashMap;

public class SudokuGameActivity extends AppCompatActivity {

    /**
     * Editable cells only, keyed by the row-"0"-column integer built in buildBoard; undo looks
     * cells up here.
     */
    HashMap<Integer, TextView> cellViews  = new HashMap<>();
    /**
     * Text watcher for each editable cell, under the same keys as cellViews, so undo can detach
     * and reattach it.
     */
    HashMap<Integer, CellInputWatcher> cellWatchers = new HashMap<>();

    /**
     * Last editable cell touched; stays null until the first touch, and restartGame resets it so
     * the eraser does nothing until a new touch.
     */
    EditText sel;
    SudokuBoard sudokuBoard;

    private boolean challengeMode;
    private Context context;
    private int[][] boardValues;
    private NumberPadController pad;
    private TableLayout tableAddCells;


    /**
     * Shared by every cell; onCreate sets its margins and gravity before any board is built.
     */
    public static final TableRow.LayoutParams cellParams = new TableRow.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

    public static final ViewGroup.LayoutParams rowParams = new TableLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    Typeface typeface;


    /**
     * Replaced by restartGame. Watchers capture the stack passed at build time, while the undo
     * button reads this field when clicked.
     */
    ActionStack<Action> undoStack;
    private BoardConstants.DialogOptions dOptions;
    private String gameMode;
    /**
     * Stays -1 unless startChallenge parses a time.
     */
    private long chTime = -1;

    /**
     * Builds the grid into tableAddCells from brd, comparing each cell with the "originalSudoku"
     * stored in group gPref to decide whether it is a fixed given. brd becomes boardValues, so
     * later writes through undo are seen by the touch handlers that read brd.
     */
    private void buildBoard(int[][] brd, String gPref, long challengeTime) {
        this.boardValues = brd;
        int[][] masterBoard = BoardConstants.parseBoard(PrefsStore.getString(getApplicationContext(), gPref, "originalSudoku"));
        tableAddCells = findViewById(R.id.tableAddCells);
        sudokuBoard = new SudokuBoard();
        // Width less 30 px of margin, split nine ways with integer division; for example, a 1080
        // px screen gives 1050 / 9 = 116 px per cell.
        int cellWidth = ((AppUtils.getScreenWidth(context) - 30) / 9);
        final ThemeColors theme = SettingsManager.getThemeHelper(this);

        for (int i = 0; i < brd.length; i++) {

            TableRow tempRow = new TableRow(context);

            for (int j = 0; j < brd.length; j++) {

                // Groups must exist for (i, j) before addCellToGroups registers the cell below.
                sudokuBoard.ensureGroups(i, j);
                String s = "";
                if(brd[i][j] != 0){
                    s = String.valueOf(brd[i][j]);
                }


                Spannable span = new SpannableString(s);

                // Cells that are empty or not given by the original puzzle are editable
                if(TextUtils.isEmpty(s) || masterBoard[i][j] == 0) {
                    EditText cellNum = new EditText(context);
                    // The span covers the cell's digit, if any, in the input colour.
                    span.setSpan(new ForegroundColorSpan(theme.getHighlightColor()), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    cellNum.setWidth(cellWidth);
                    cellNum.setHeight(cellWidth);
                    cellNum.setTextSize(22);
                    cellNum.setGravity(Gravity.CENTER);
                    cellNum.setPadding(2, 2, 2, 2);
                    cellNum.setText(span);
                    cellNum.setCursorVisible(false);
                    cellNum.setTypeface(typeface);

                    sudokuBoard.addCellToGroups(cellNum, i, j);

                    CellColors.applyHighlightColor(cellNum, i, j, this);

                    cellNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                    // TYPE_NULL and no focus keep the soft keyboard closed, so digits arrive only
                    // through the number pad.
                    cellNum.setInputType(InputType.TYPE_NULL);
                    cellNum.setFocusable(false);
                    // Cell key: row, "0", column
                    cellNum.setImeActionLabel(null, Integer.parseInt("" + i + "0" + j));

                    // Returning false lets the EditText's own touch handling run after the
                    // selection work.
                    cellNum.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            AppUtils.hideKeyboard(SudokuGameActivity.this);
                            sudokuBoard.selectCell(cellNum, SudokuGameActivity.this);
                            sel = cellNum;
                            // Applied after selectCell so the touched cell shows this fixed blue
                            // over whatever selectCell painted.
                            cellNum.setBackgroundColor(Color.parseColor("#7DC1EF"));
                            if (event.getAction()==MotionEvent.ACTION_DOWN){
                                // Only a filled cell triggers highlighting, and the number used is
                                // brd's value for that cell, not the text shown.
                                if(cellNum.getText().toString().length() > 0) {
                                    CellPosition pos = CellPositions.positionOf(cellNum);
                                    int r = pos.row();
                                    int c = pos.column();

                                    sudokuBoard.updateGroupsForNumber(brd[r][c], SudokuGameActivity.this);

                                }
                                }

                            // The pad is shown on every touch and told which cell receives its
                            // digits.
                            pad.setPadVisibility(View.VISIBLE);
                            pad.selectCell(cellNum);

                            return false;
                        }
                    });
                    cellNum.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            cellNum.setInputType(InputType.TYPE_NULL);
                            // Clearing the text fires this cell's watcher, since it is attached
                            // below.
                            cellNum.setText("");
                            Toast.makeText(context, "clear",Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    });

                    // The key is rebuilt three times here and must match the key set through
                    // setImeActionLabel above.
                    cellViews.put(Integer.parseInt("" + i + "0" + j), cellNum);
                    cellWatchers.put(Integer.parseInt("" + i + "0" + j), createCellWatcher(cellNum, sudokuBoard, brd, gPref));


                    // Attached only after the initial text was set, so building the board does not
                    // fire the watcher.
                    cellNum.addTextChangedListener(cellWatchers.get(Integer.parseInt("" + i + "0" + j)));


                    tempRow.addView(cellNum, cellParams);


                }
                else{
                    TextView cellNum = new TextView(context);

                    // Rows 3–5 or columns 3–5 form a cross of the accent colour over the board;
                    // the four corner boxes use the background colour.
                    if( (i >=3 && i <= 5) || (j >=3 && j <= 5)) {
                        cellNum.setBackgroundColor(theme.getAccentColor());
                    }
                    else{
                        cellNum.setBackgroundColor(theme.getBackgroundColor());
                    }
                    cellNum.setWidth(cellWidth);
                    cellNum.setHeight(cellWidth);
                    cellNum.setTextSize(22);
                    cellNum.setGravity(Gravity.CENTER);
                    cellNum.setPadding(2, 2, 2, 2);
                    cellNum.setTypeface(typeface);
                    // In this branch s is never empty, so the span covers its first character.
                    span.setSpan(new ForegroundColorSpan(theme.getTextColor()), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cellNum.setText(span);
                    cellNum.setImeActionLabel(null, Integer.parseInt("" + i + "0" + j));

                    sudokuBoard.addCellToGroups(cellNum, i, j);
                    cellNum.setInputType(InputType.TYPE_NULL);
                    // Touching a given highlights the groups for its digit, but it does not change
                    // sel or the pad.
                    cellNum.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            CellPosition pos = CellPositions.positionOf((TextView) view);
                            int r = pos.row();
                            int c = pos.column();

                            sudokuBoard.updateGroupsForNumber(brd[r][c], SudokuGameActivity.this);
                            cellNum.setInputType(InputType.TYPE_NULL);

                            AppUtils.hideKeyboard(SudokuGameActivity.this);


                            return false;
                        }
                    });
                    tempRow.addView(cellNum, cellParams);
                }

                // After columns 2 and 5, a 1 px black view marks a box edge, so each row holds
                // eleven views.
                if (j == 2 || j == 5) {
                    TextView sep = new TextView(context);
                    sep.setBackgroundColor(Color.BLACK);
                    sep.setWidth(1);
                    sep.setHeight(cellWidth);
                    tempRow.addView(sep);
                    sep.setTypeface(typeface);
                }

            }
            tempRow.setGravity(Gravity.CENTER);
            tableAddCells.addView(tempRow, rowParams);

            // After rows 2 and 5, an empty black row 1 px high marks a box edge.
            if (i == 2 || i == 5) {
                TableRow tempRow2 = new TableRow(context);
                tempRow2.setBackgroundColor(Color.BLACK);
                tempRow2.setMinimumHeight(1);
                tableAddCells.addView(tempRow2);
            }


        }
    }

    /**
     * Shown by refreshMistakes once three mistakes are counted. It cannot be cancelled, so the
     * player must watch an ad or leave.
     */
    public static void showMistakeDialog(final Activity activity) {
        AlertDialog.Builder adb = new AlertDialog.Builder(activity, R.style.DialogTheme);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View v = inflater.inflate(R.layout.dialog_ad, null);


        String textToAdd = "You have made 3 mistakes, Watch Ad to get bonus life.";

        adb.setTitle("");


        adb.setMessage(textToAdd);
        adb.setView(v);
        adb.setCancelable(false).setPositiveButton("Watch Ad", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Shows the loaded interstitial, zeroes the stored count, then requests the next
                // ad for a later dialog. refreshMistakes then redraws "Mistake(0/3)" and does not
                // reopen the dialog.
                AdManager.showInterstitialAd(activity);
                PrefsStore.putInt(activity, "currentGmPref", "currentMistake", 0);
                AdManager.requestInterstitial(activity);
                ((SudokuGameActivity) activity).refreshMistakes();
            }
        }).setNegativeButton("Exit puzzle", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LinearLayout adContainer = v.findViewById(R.id.adContainer);
                adContainer.removeAllViews();
                activity.finish();
            }
        });
        AlertDialog alertDialog = adb.create();
        alertDialog.show();


    }

    /**
     * Uses the current undoStack and dOptions, so these must be set before buildBoard runs.
     */
    private CellInputWatcher createCellWatcher(EditText cellNum, SudokuBoard grid, int[][] board, String gPref) {
        return new CellInputWatcher(this, cellNum, board, grid, cellWatchers, undoStack, dOptions, gPref);
    }

    /**
     * Group under which the current mode's board is saved; mistakes are always stored in
     * "currentGmPref".
     */
    private String getPrefName(){
        return challengeMode ? "chGmPref" : "currentGmPref";
    }

    /**
     * Returns the grid for a mode code and sets dOptions' level where the code provides one. "2"
     * reads the saved challenge and leaves the level untouched.
     */
    private int[][] loadBoard(String modeChar) {
        switch (modeChar) {
            case "0":
                // The saved game scores at the level of its puzzle.
                dOptions.setLevel(BoardConstants.parseDifficulty(PrefsStore.getString(this, "currentGmPref", "originalSudoku")));
                return BoardConstants.parseBoard(PrefsStore.getString(this, "currentGmPref", "currentSudoku"));

            case "1":
                // Level is read from group "ggp", key "gl".
                int gl = PrefsStore.getInt(this, "ggp", "gl");
                dOptions.setLevel(gl);
                // The group is cleared before the new puzzle is stored under both keys, so
                // buildBoard treats every digit of it as a given.
                PrefsStore.clear(this, "currentGmPref");
                String puzzle = SudokuPuzzles.newInstance().nextPuzzle(gl);
                PrefsStore.putString(this, "currentGmPref", "currentSudoku", puzzle);
                PrefsStore.putString(this, "currentGmPref", "originalSudoku", puzzle);
                return BoardConstants.parseBoard(puzzle);

            case "2":
                return BoardConstants.parseBoard(PrefsStore.getString(this, "chGmPref", "currentSudoku"));
            default:
                return BoardConstants.parseBoard(PrefsStore.getString(this, "currentGmPref", "currentSudoku"));
        }
    }


    /**
     * Wires the eraser and undo; the button and its label share one listener for each.
     */
    private void setupControls() {
        findViewById(R.id.btnEraser).setSoundEffectsEnabled(true);
        findViewById(R.id.btnUndo).setSoundEffectsEnabled(true);

        // The enabled state follows undoStack here and after every undo.
        AppUtils.setButtonEnabled(undoStack, this);
        final View.OnClickListener undoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty stack the click does nothing.
                if(!undoStack.canUndo()){
                    return;
                }
                Action lastAction = undoStack.pop();

                // An ADD is reversed by emptying the cell; any other action restores the value it
                // recorded.
                if(lastAction.getType() == Action.ActionType.ADD){

                    EditText cell = (EditText) cellViews.get(Integer.parseInt("" + lastAction.getRow() + "0" + lastAction.getColumn()));
                    // The watcher is detached while the text is set from code, so the undo itself
                    // is not handled as a new entry, then it is reattached.
                    cell.removeTextChangedListener(cellWatchers.get(Integer.parseInt("" + lastAction.getRow() + "0" + lastAction.getColumn())));
                    cell.setText("");
                    cell.setInputType(InputType.TYPE_NULL);
                    boardValues[lastAction.getRow()][lastAction.getColumn()] = 0;
                    // The whole grid is serialized and saved, so a resumed game reflects the undo.
                    String strBd = BoardConstants.gridToString(boardValues);
                    PrefsStore.putString(SudokuGameActivity.this, getPrefName(), "currentSudoku", strBd);

                    cell.addTextChangedListener(cellWatchers.get(Integer.parseInt("" + lastAction.getRow() + "0" + lastAction.getColumn())));
                }
                else{
                    EditText cell = (EditText) cellViews.get(Integer.parseInt("" + lastAction.getRow() + "0" + lastAction.getColumn()));

                    cell.removeTextChangedListener(cellWatchers.get(Integer.parseInt("" + lastAction.getRow() + "0" + lastAction.getColumn())));
                    cell.setText("" + lastAction.getValue());
                    cell.setInputType(InputType.TYPE_NULL);
                    boardValues[lastAction.getRow()][lastAction.getColumn()] = lastAction.getValue();

                    String strBd = BoardConstants.gridToString(boardValues);
                    PrefsStore.putString(SudokuGameActivity.this, getPrefName(), "currentSudoku", strBd);

                    cell.addTextChangedListener(cellWatchers.get(Integer.parseInt("" + lastAction.getRow() + "0" + lastAction.getColumn())));

                }
                AppUtils.setButtonEnabled(undoStack, SudokuGameActivity.this);

            }
        };
        final View.OnClickListener eraserListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Erasing clears sel's text, which fires its watcher as if the player had cleared
                // it.
                AppUtils.hideKeyboard((Activity) context);
                if(sel!=null){
                    sel.setInputType(InputType.TYPE_NULL);
                    sel.setText("");
                }
            }
        };
        findViewById(R.id.btnEraser).setOnClickListener(eraserListener);
        findViewById(R.id.tvEraser).setOnClickListener(eraserListener);
        findViewById(R.id.btnUndo).setOnClickListener(undoListener);
        findViewById(R.id.tvUndo).setOnClickListener(undoListener);
    }

    /**
     * Starts a challenge board from cha. challengeTime is parsed into chTime, and a null or
     * non-numeric value leaves chTime unchanged.
     */
    public void startChallenge(String cha, String challengeTime) {

        challengeMode = true;
        try{
            chTime = challengeTime == null ? -1 : Long.parseLong(challengeTime);
        }
        catch (Exception ex){
            //Do nothing
        }

        dOptions.setChallenge(true);
        // The level is that of the challenge's puzzle; cha may hold the digits entered so far.
        dOptions.setLevel(BoardConstants.parseDifficulty(PrefsStore.getString(this, "chGmPref", "originalSudoku")));

        // The challenge board comes straight from cha. The "chGmPref" group must already hold the
        // challenge's puzzle as "originalSudoku" so that the givens are detected.
        buildBoard(BoardConstants.parseBoard(cha), "chGmPref", chTime);
    }

    /**
     * For example, a stored count of 2 becomes 3, which opens the mistake dialog.
     */
    public void incrementMistakes(){
        int mistake  = PrefsStore.getInt(this, "currentGmPref", "currentMistake") + 1;
        PrefsStore.putInt(this, "currentGmPref", "currentMistake", mistake);
        // The label, and the dialog from the third mistake on, follow the stored count.
        refreshMistakes();
    }

    /**
     * Resets undo and selection, then rebuilds the table from the saved board. The new undoStack
     * is set before buildBoard so the new watchers use it.
     */
    public void restartGame() {
        undoStack = new ActionStack<>();
        AppUtils.setButtonEnabled(undoStack, SudokuGameActivity.this);
        sel = null;
        tableAddCells = findViewById(R.id.tableAddCells);
        tableAddCells.removeAllViews();
        // Challenge mode, from mode "2" or a link, reloads the challenge. Every other mode reloads
        // the saved normal game, which avoids "1" drawing a fresh puzzle.
        buildBoard(loadBoard(challengeMode ? "2" : "0"), challengeMode ? "chGmPref" : "currentGmPref", chTime);
    }

    /**
     * Plays a supplied puzzle at a fixed level of 4, marked as custom. Storing it as both current
     * and original makes every one of its digits a given.
     */
    public void startFromPuzzle(String puzzle) {
        dOptions.setCustomPuzzle(true);
        dOptions.setLevel(4);
        PrefsStore.clear(this, "currentGmPref");
        PrefsStore.putString(this, "currentGmPref", "currentSudoku", puzzle);
        PrefsStore.putString(this, "currentGmPref", "originalSudoku", puzzle);
        buildBoard(BoardConstants.parseBoard(puzzle), "currentGmPref", -1);
    }

    /**
     * Plays the second music track on leaving, as the back label does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.playMusicTrackTwo();
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A challenge link can open this screen before the launcher has loaded the settings.
        SettingsManager.loadSettings(this);
        context = this;
        this.setContentView(R.layout.activity_sudoku_game);
        AdManager.requestInterstitial(this);

        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.playMusicTrackTwo();
                finish();
            }
        });

        findViewById(R.id.tvThemes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SudokuDialogs.createThemeDialog(SudokuGameActivity.this).show();
            }
        });



        // Loaded before any board is built, since every cell uses it.
        typeface = ResourcesCompat.getFont(context, R.font.nunito_regular);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Created before setupControls and before building, as the watchers and startChallenge use
        // both.
        undoStack = new ActionStack<>();
        dOptions = new BoardConstants.DialogOptions();


        // The pad exists before any cell can be touched, because touch handlers call pad.
        View view = LayoutInflater.from(context).inflate(R.layout.num_pad, null);
        LinearLayout parent = findViewById(R.id.keyPad);

        parent.addView(view);
        pad = new NumberPadController(this, view);

        String challengeData = "";
        String cTime = "";
        String oPuzzle = "";
        // Extras: "chl" challenge grid, "ttt" time, "puz" custom puzzle, "isng" mode code. With no
        // extras the saved game resumes as mode "0".
        if (getIntent().getExtras() != null) {
            challengeData = getIntent().getExtras().getString("chl");
            cTime = getIntent().getExtras().getString("ttt");
            oPuzzle = getIntent().getExtras().getString("puz");
            gameMode = getIntent().getExtras().getString("isng");
        }
        else{
            gameMode = "0";
        }

        cellParams.setMargins(1, 1, 1, 1);
        cellParams.gravity = Gravity.CENTER;

        setupControls();


        // Challenge deep link
        final String deepLink = PlusShare.getDeepLinkId(getIntent());

        // Link parameter "ch" is saved as both the original and current challenge, so all its
        // nonzero digits become givens; "tt" is the time.
        if (deepLink != null && deepLink.contains("/dl/challenge")) {
            String chal = getIntent().getData().getQueryParameter("ch");
            String time =getIntent().getData().getQueryParameter("tt");
            PrefsStore.putString(this, "chGmPref", "originalSudoku", chal);
            PrefsStore.putString(this, "chGmPref", "currentSudoku", chal);
            startChallenge(chal, time);
        }
        else{
            // "2" is a challenge from extras, "0" resumes and "1" draws a new puzzle through
            // loadBoard, and "3" plays the "puz" extra. For any other code, no board is built.
            if (gameMode.equalsIgnoreCase("2")) {
                startChallenge(challengeData, cTime);
            }
            else if (gameMode.equalsIgnoreCase("0") || gameMode.equalsIgnoreCase("1")) {
                challengeMode = false;
                buildBoard(loadBoard(gameMode), "currentGmPref", -1);
            } else if (gameMode.equalsIgnoreCase("3")) {
                startFromPuzzle(oPuzzle);
            }
        }

        TextClock textClock = findViewById(R.id.timer);
        // Called after the mode is chosen, so the timer gets the group name matching
        // challengeMode.
        textClock.setGamePref(getPrefName());

        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        TutorialOverlays.showOnboardingTutorial(SudokuGameActivity.this, findViewById(R.id.tuttxc));

        // The label always shows the level stored in "ggp", whichever mode is played.
        int gl = PrefsStore.getInt(this, "ggp", "gl");
        TextView tvLevel = findViewById(R.id.tvlevel);
        tvLevel.setText(SudokuDialogs.levelName(gl));
        refreshMistakes();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Redraws "Mistake(n/3)" from the stored count and shows the mistake dialog whenever the count
     * is 3 or more, including when the screen opens.
     */
    public void refreshMistakes(){
        int mistake  = PrefsStore.getInt(this, "currentGmPref", "currentMistake");
        TextView ms = findViewById(R.id.tvMistakes);

        ms.setText("Mistake(" + mistake + "/3)");
        if(mistake >= 3) {
            showMistakeDialog(this);
        }
    }
}
