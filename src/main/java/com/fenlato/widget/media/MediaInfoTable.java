/*
 * Builds a name/value table view from inflated row layouts, either for a dialog or inside an
 * existing layout. The constructors either inflate a layout and look up the table inside it, or
 * use a given TableLayout as both root and table. Each row-adding call inflates a row layout,
 * fills its name and value through a RowHolder kept in the row's tag, and appends it. The returned
 * row can be passed to setValue later to change its value.
 */
package com.fenlato.widget.media;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.lib.R;

public class MediaInfoTable {
    private Context context;
    public ViewGroup rootView;
    public TableLayout table;

    public MediaInfoTable(Context context) {
        this(context, R.layout.table_media_info);
    }

    public MediaInfoTable(Context context, int tableLayout) {
        this.context = context;
        // Inflated with a null parent, so the root gets no layout params until it is attached, for
        // example as a dialog view; the layout must hold a TableLayout with id table or table is
        // null.
        rootView = (ViewGroup)LayoutInflater.from(this.context).inflate(tableLayout, null);
        table = (TableLayout) rootView.findViewById(R.id.table);
    }

    /**
     * Here the root and the table are the same view, so rows go straight into the caller's
     * TableLayout.
     */
    public MediaInfoTable(Context context, TableLayout tableLayout) {
        this.context = context;
        rootView = tableLayout;
        table = tableLayout;
    }

    public View addRowOne(String name, String value) {
        return addRow(R.layout.table_media_info_row1, name, value);
    }

    public View addRowOne(int nameResourceId, String value) {
        return addRowOne(context.getString(nameResourceId), value);
    }

    public View addRowTwo(String name, String value) {
        return addRow(R.layout.table_media_info_row2, name, value);
    }

    public View addRowTwo(int nameResourceId, String value) {
        return addRowTwo(context.getString(nameResourceId), value);
    }

    public View addSection(String name) {
        // Section rows pass a null value, which is shown as empty text only if the section layout
        // has a value view.
        return addRow(R.layout.table_media_info_section, name, null);
    }

    public View addSection(int nameResourceId) {
        return addSection(context.getString(nameResourceId));
    }

    public View addRow(int rowLayout, String name, String value) {
        // Giving table as parent with attachToRoot false gives the row TableLayout layout params
        // without adding it, so addView below adds it once, after binding.
        ViewGroup group = (ViewGroup) LayoutInflater.from(context).inflate(rowLayout, table, false);
        bindRow(group, name, value);
        table.addView(group);
        return group;
    }

    public RowHolder getHolder(View row) {
        // The holder is cached in the row's tag, so later setValue calls on the same row skip the
        // findViewById lookups.
        RowHolder holder = (RowHolder) row.getTag();
        if (holder == null) {
            holder = new RowHolder();
            holder.name = (TextView)row.findViewById(R.id.name);
            holder.value = (TextView) row.findViewById(R.id.value);
            row.setTag(holder);
        }
        return holder;
    }

    public void bindRow(View row, String name, String value) {
        RowHolder holder = getHolder(row);
        holder.setName(name);
        holder.setValue(value);
    }

    public void setValue(View row, String value) {
        RowHolder holder = getHolder(row);
        holder.setValue(value);
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    /**
     * The builder is returned unshown, so callers can add a title or buttons before creating the
     * dialog.
     */
    public AlertDialog.Builder createDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(getRootView());
        return dialogBuilder;
    }

    private static class RowHolder {
        public TextView name;
        public TextView value;

        /**
         * Either TextView may be missing from a row layout, so each setter does nothing when its
         * view was not found.
         */
        public void setName(String nameString) {
            if (name != null) {
                name.setText(nameString);
            }
        }

        public void setValue(String valueString) {
            if (value != null) {
                value.setText(valueString);
            }
        }
    }
}
