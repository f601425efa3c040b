package com.alretec.multiplayersudoku.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alretec.multiplayersudoku.R;
import com.alretec.multiplayersudoku.internal.PrefsStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists four fixed levels, 1 to 4; a row's level is its position plus one.
 */
public class LevelAdapter extends BaseAdapter {
    private Activity activity;
    private int selectedLevel;
    private Map<Integer, Integer> levelIcons=new HashMap<>();
    private int levelCount=4;

    public LevelAdapter(Activity activity) {
        this.activity = activity;
        // Read once; a click saves a new level and updates this field, so a rebuilt row checks it.
        this.selectedLevel= PrefsStore.getInt(activity,"ggp","gl");
        levelIcons.put(1,R.drawable.beginner);
        levelIcons.put(2,R.drawable.easy);
        levelIcons.put(3,R.drawable.medium);
        levelIcons.put(4,R.drawable.hard);
    }

    //Return the number of items in the Adapter
    @Override
    public int getCount() {
        return levelCount;
    }

    //Return the data item associated with the specified position in the data set
    @Override
    public Object getItem(int position) {
        return position;
    }

    //Return the layout row ID of the underlying data for the item at the given position
    @Override
    public long getItemId(int i) {
        return i;
    }

    //Return the number of types of views that will be created by getView(int, View, ViewGroup)
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    //Get a View that displays the data at the specified position in the data set
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final int level = position + 1;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_theme, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.themeImage);
        // Looks up the icon by level; a level with no entry returns null and unboxing it throws.
        imageView.setImageResource(levelIcons.get(level));
        TextView themeText = convertView.findViewById(R.id.themeText);
        themeText.setText(SudokuDialogs.levelName(level));
        convertView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        convertView.setId(position);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("GameLevelSelection", "game level set:" + level);
                PrefsStore.putInt(activity, "ggp", "gl", level);
                selectedLevel = level;
                // Unchecks every visible row before checking the clicked one, so only one shows as
                // picked; this assumes each child holds a themeOption.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    RadioButton rBtn = parent.getChildAt(i).findViewById(R.id.themeOption);
                    rBtn.setChecked(false);
                }
                RadioButton selectedView = v.findViewById(R.id.themeOption);
                selectedView.setChecked(true);
            }
        };
        ((RadioButton) convertView.findViewById(R.id.themeOption)).setOnClickListener(listener);
        // Both branches are needed because a reused row may still be checked from another
        // position.
        if (level==selectedLevel) {
            ((RadioButton) convertView.findViewById(R.id.themeOption)).setChecked(true);
        } else {
            ((RadioButton) convertView.findViewById(R.id.themeOption)).setChecked(false);
        }
        convertView.setOnClickListener(listener);
        return convertView;
    }
}
