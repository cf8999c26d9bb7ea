/*
 * Binds a list of NameId elements to rows that each hold one checkbox, labelled with the element's
 * toString and checked from its isSelected. A click toggles the element itself, so the selection
 * lives in the element objects and the caller reads it back from the list it passed in.
 */
package com.garvitix.calendar.entrepreneurcalendar.Controllers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.garvitix.calendar.entrepreneurcalendar.R;
import com.garvitix.calendar.entrepreneurcalendar.model.NameId;

import java.util.List;

public class CheckboxTextAdapter extends ArrayAdapter<NameId> {
    protected final Activity context;
    protected final List<NameId> elements;
    protected final int layout;

    public CheckboxTextAdapter(Activity context, int layout,List<NameId> elements) {
        super(context, layout, elements);
        this.layout = layout;
        this.context = context;
        this.elements = elements;
    }
    public void setElementOnClickListener() {
    };
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView;
        if (elements.size() == 0) {
            rowView = new View(this.getContext());
        } else {
            final NameId element = elements.get(position);
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(layout, null, true);
            CheckBox cbxText = (CheckBox) rowView.findViewById(R.id.cbxOption);
            cbxText.setText(element.toString());
            cbxText.setChecked(element.isSelected());
            cbxText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    element.changeSelected();
                }
            });
        }
        return rowView;
    }

}
