/*
 * Lists generated Sudoku puzzles in a vertical RecyclerView, each drawn as a small 9x9 grid of
 * TextViews. onCreateView keeps only the generated strings that are non-null and exactly 81
 * characters long, and hands that list to PuzzleAdapter. On each bind, the adapter sets a numbered
 * label and calls buildBoard with the grid from BoardConstants.parseBoard. Tapping a grid calls
 * openPuzzle, which starts the game with "isng" set to "3" and the puzzle string under "puz".
 */
package com.alretec.multiplayersudoku.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alretec.multiplayersudoku.R;
import com.alretec.multiplayersudoku.SudokuGameActivity;
import com.alretec.multiplayersudoku.internal.AppUtils;
import com.alretec.multiplayersudoku.internal.SettingsManager;
import com.alretec.multiplayersudoku.puzzles.SudokuPuzzles;
import com.alretec.multiplayersudoku.ui.BoardConstants;
import com.alretec.multiplayersudoku.ui.ThemeColors;
import com.alretec.multiplayersudoku.view.SudokuDialogs;

import java.util.ArrayList;
import java.util.List;

public class PuzzleListFragment extends Fragment {

    private RecyclerView recyclerView;
    private PuzzleAdapter adapter;
    /**
     * The same list object is held by the adapter, so the list and the adapter see the same
     * puzzles.
     */
    private ArrayList<String> puzzles;
    private Activity activity;
    private View rootView;

    /**
     * Uses a single view type and reads from the list it is given, without copying it.
     */
    public class PuzzleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> items;

        public class PuzzleViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout container;
            /**
             * Position of the item last bound to this holder.
             */
            public int position;

            public PuzzleViewHolder(View itemView) {
                super(itemView);
                this.container = itemView.findViewById(R.id.linearLayoutContainer);
            }
        }

        public PuzzleAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PuzzleViewHolder puzzleViewHolder = (PuzzleViewHolder) holder;
            puzzleViewHolder.position = position;
            ((TextView) puzzleViewHolder.container.findViewById(R.id.puzzleNumberTxt)).setText("# " + (position + 1));
            buildBoard(BoardConstants.parseBoard(this.items.get(position)), puzzleViewHolder.container, false);
            puzzleViewHolder.container.findViewById(R.id.boardCell).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PuzzleListFragment.this.openPuzzle(PuzzleAdapter.this.items.get(position));
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PuzzleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_puzzle, parent, false));
        }
    }

    /**
     * Clears the table first, because a recycled holder still holds the previous puzzle's rows.
     * Both loops use board.length, so the grid is expected to be square. Returns the filled table.
     */
    private View buildBoard(int[][] board, View itemView, boolean isReadOnly) {
        Context context = itemView.getContext();
        TableLayout tableLayout = itemView.findViewById(R.id.board);
        tableLayout.removeAllViews();

        ThemeColors theme = SettingsManager.getThemeHelper(getActivity());
        for (int i = 0; i < board.length; i++) {
            TableRow row = new TableRow(context);
            for (int j = 0; j < board.length; j++) {
                SpannableString string;
                TextView tv;
                // A zero becomes an empty string and takes the empty-cell branch; any other value
                // is shown as its digits.
                String number = "";
                if (board[i][j] != 0) {
                    number = String.valueOf(board[i][j]);
                }
                string = new SpannableString(number);
                if (TextUtils.isEmpty(number) || board[i][j] == 0) {
                    tv = new TextView(context);
                    // On an empty string, this span covers zero characters.
                    string.setSpan(new ForegroundColorSpan(theme.getHighlightColor()), 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setWidth(14);
                    tv.setHeight(14);
                    tv.setTextSize(11);
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setGravity(Gravity.CENTER);
                    tv.setText(string);
                    tv.setCursorVisible(false);
                    // Corner boxes get the background colour and the other five boxes get the
                    // accent colour: (0,0) is in a corner, while (0,4) and (4,4) are not.
                    if ((i < 3 || i > 5) && (j < 3 || j > 5)) {
                        tv.setBackgroundColor(theme.getBackgroundColor());
                    } else {
                        tv.setBackgroundColor(theme.getAccentColor());
                    }
                    tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                    // Cell ids encode row and column as "<row>0<column>"
                    tv.setId(Integer.parseInt(i + "0" + j));
                    row.addView(tv, SudokuGameActivity.cellParams);
                } else {
                    tv = new TextView(context);
                    // The span covers one character, so only the first digit of a filled cell is
                    // coloured.
                    string.setSpan(new ForegroundColorSpan(theme.getTextColor()), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(string);
                    tv.setId(Integer.parseInt(i + "0" + j));
                    if ((i < 3 || i > 5) && (j < 3 || j > 5)) {
                        tv.setBackgroundColor(theme.getBackgroundColor());
                    } else {
                        tv.setBackgroundColor(theme.getAccentColor());
                    }
                    tv.setWidth(14);
                    tv.setHeight(14);
                    tv.setTextSize(11);
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setGravity(Gravity.CENTER);
                    tv.setPadding(3, 3, 3, 3);
                    row.addView(tv, SudokuGameActivity.cellParams);
                }
                // After columns 2 and 5 a 1-pixel black divider is added, with height equal to the
                // table's layout width divided by 9, plus 2. A width of 270 gives 32.
                if (j == 2 || j == 5) {
                    TextView sep = new TextView(context);
                    sep.setBackgroundColor(Color.BLACK);
                    sep.setWidth(1);
                    sep.setHeight((tableLayout.getLayoutParams().width / 9) + 2);
                    row.addView(sep);
                }
            }
            row.setGravity(Gravity.NO_GRAVITY);
            row.setBackgroundColor(Color.GRAY);
            tableLayout.addView(row, SudokuGameActivity.rowParams);
            // After rows 2 and 5 a black row at least 1 pixel high is added, so the grid has 11
            // table rows in total.
            if (i == 2 || i == 5) {
                TableRow rowSep = new TableRow(context);
                rowSep.setBackgroundColor(Color.BLACK);
                rowSep.setMinimumHeight(1);
                tableLayout.addView(rowSep);
            }
        }
        return tableLayout;
    }

    /**
     * Plays track one and starts the game with the puzzle string, passing true to
     * startGameActivity where the menu passes false.
     */
    private void openPuzzle(String puzzle) {
        AppUtils.playMusicTrackOne();
        Bundle bundle = new Bundle();
        bundle.putSerializable("isng", "3");
        bundle.putSerializable("puz", puzzle);
        SudokuDialogs.startGameActivity(bundle, this.activity, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.puzzle_screen, container, false);
        this.activity = getActivity();
        this.recyclerView = this.rootView.findViewById(R.id.recyclerView);
        this.puzzles = new ArrayList();
        String[] builtPuzzles = SudokuPuzzles.newInstance().buildPuzzleBatch(this.activity);
        for (int i = 0; i < builtPuzzles.length; i++) {
            // Strings that are null or not exactly 81 characters are dropped, so the "# n" labels
            // count only the kept puzzles.
            if (builtPuzzles[i] != null && builtPuzzles[i].length() == 81) {
                this.puzzles.add(builtPuzzles[i]);
            }
        }
        this.adapter = new PuzzleAdapter(this.puzzles);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false));
        this.recyclerView.setAdapter(this.adapter);
        return this.rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Clears every child of the RecyclerView's parent, which detaches the list from its
        // container.
        if (this.recyclerView != null) {
            ViewGroup viewGroup = (ViewGroup) this.recyclerView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
        }
    }
}
