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
import com.alretec.multiplayersudoku.internal.SettingsManager;
import com.alretec.multiplayersudoku.ui.ThemeColors.Theme;

import java.util.HashMap;

/**
 * Row count comes from the icon map size, so the count set on the field is always replaced.
 */
public class ThemeAdapter extends BaseAdapter {
    private HashMap<Theme, Integer> themeIcons;
    private Activity activity;
    private Theme selectedTheme;
    private int themeCount=5;

    public ThemeAdapter(HashMap<Theme, Integer> themeIcons,  Activity activity) {
        this.themeIcons = themeIcons;
        this.activity = activity;
        this.themeCount=themeIcons.size();
        // Taken once; later clicks update it with the theme they save.
        this.selectedTheme = SettingsManager.loadTheme(activity);
    }

    //Return the number of items in the Adapter
    @Override
    public int getCount() {
        return themeCount ;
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
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_theme, parent, false);

        }
        ImageView imageView = convertView.findViewById(R.id.themeImage);
        // Position is turned into a theme via fromIndex, and the check below compares with the
        // ordinal, so positions must follow ordinal order.
        imageView.setImageResource(themeIcons.get(Theme.fromIndex(position)));
        TextView themeText = convertView.findViewById(R.id.themeText);
        themeText.setText(Theme.fromIndex(position).name());
        convertView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        convertView.setId(position);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ThemeSelection", "theme set:" + Theme.fromIndex(position));
                SettingsManager.saveTheme(Theme.fromIndex(position), activity);
                selectedTheme = Theme.fromIndex(position);
                // Clears all visible radio buttons first so that one row alone stays checked.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    RadioButton rBtn = parent.getChildAt(i).findViewById(R.id.themeOption);
                    rBtn.setChecked(false);
                }
                RadioButton selectedView = v.findViewById(R.id.themeOption);
                selectedView.setChecked(true);
            }
        };
        ((RadioButton) convertView.findViewById(R.id.themeOption)).setOnClickListener(listener);
        // Sets the check both ways because rows are reused across positions.
        if (position == selectedTheme.ordinal()) {
            ((RadioButton) convertView.findViewById(R.id.themeOption)).setChecked(true);
        } else {
            ((RadioButton) convertView.findViewById(R.id.themeOption)).setChecked(false);
        }
        convertView.setOnClickListener(listener);

        return convertView;
    }
}
