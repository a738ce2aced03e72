/*
 * Feeds an expandable list from a list of header strings and a map from each header to its child
 * lines. A group position indexes the header list, and that header string is the key for finding
 * the group's children. Rows are inflated from list_group and list_item only when no recycled view
 * is offered; otherwise only their text is reset.
 */
package com.bravavik.photometrixpro.univariate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bravavik.photometrixpro.R;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable list of results: one group per header, whose children are the lines listed under
 * that header in the map.
 */
public class CustomListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> headers;
    private HashMap<String, List<String>> children;

    public CustomListAdapter(Context context, List<String> headers, HashMap<String, List<String>> children) {
        this.context = context;
        this.headers = headers;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each header must be a key of the map, because get on a missing key returns null and
        // size() then throws NullPointerException; an empty list gives a group with no children.
        return children.get(headers.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(headers.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list does not treat them
        // as tied to an item once the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, with only its text replaced; attachToRoot is false
        // because the list adds the row to the parent itself.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        ((TextView) convertView.findViewById(R.id.lblListHeader)).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        ((TextView) convertView.findViewById(R.id.lblListItem)).setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the list's child click listener.
        return true;
    }
}
