/*
 * Adapter that turns the list of SingleRow entries into rows of the search results list. Search
 * fills list directly and then sets the adapter. getView inflates a fresh singlerow layout for
 * each position and copies the four text fields into it.
 */
package com.vellalio.docdoc;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class customAdapter extends BaseAdapter {
    Context c;
    ArrayList<SingleRow> list;

    customAdapter(Context c)
    {
        this.c=c;
        list = new ArrayList<SingleRow>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than the row's data.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the recycled view argument is ignored, so no
        // green background from an earlier row can carry over.
        View rowView = inflater.inflate(R.layout.singlerow, viewGroup,false);

        TextView tvname = (TextView)rowView.findViewById(R.id.srName);
        TextView tvmobile = (TextView)rowView.findViewById(R.id.srMobile);
        TextView tvaddress = (TextView)rowView.findViewById(R.id.srAddress);
        TextView tvdesc = (TextView)rowView.findViewById(R.id.srDescription);
        LinearLayout rll=(LinearLayout)rowView.findViewById(R.id.layoutColor);

        SingleRow temp = list.get(i);

        // highlight verified doctors in green
        if(temp.Verified.equals("1")) {
            rll.setBackgroundColor(Color.GREEN);
        }

        tvname.setText(temp.Name);
        tvmobile.setText(temp.Mobile);
        tvaddress.setText(temp.Address);
        tvdesc.setText(temp.Desc);

        return rowView;
    }
}
