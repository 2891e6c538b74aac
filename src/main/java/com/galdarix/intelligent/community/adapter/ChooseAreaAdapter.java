/*
 * Shows AreaItem names for one level of an area picker, reusing row views through a Holder. Items
 * live in ArrayAdapter's own storage, so resource id 0 is passed up and getView inflates its own
 * row layout.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.AreaItem;

public class ChooseAreaAdapter extends ArrayAdapter<AreaItem>
{

    private class Holder
    {
        public TextView text;
        public ImageView sign;
        public View area_line;
    }

    private LayoutInflater inflater;
    // 0 是省份 1是市、2是区域
    private int sign;
    /**
     * Level codes kept as strings, while getView compares its int sign field directly with 1 and
     * 2.
     */
    public static final String LEVEL_PROVIENCE = "0";
    public static final String LEVEL_CITY = "1";
    public static final String LEVEL_ZONE = "2";

    public ChooseAreaAdapter(Context context, int sign)
    {
        super(context, 0);
        this.sign = sign;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView,
            ViewGroup parent)
    {
        View view = convertView;
        Holder holder;
        if (view == null)
        {
            view = inflater.inflate(R.layout.procitzon_adapter, parent, false);
            holder = new Holder();
            holder.text = (TextView) view.findViewById(R.id.text);
            holder.sign = (ImageView) view.findViewById(R.id.sign);
            holder.area_line = view.findViewById(R.id.area_line);
            view.setTag(holder);
        }
        else
        {
            holder = (Holder) view.getTag();
        }
        // The divider shows under every row but the last: with 3 items, positions 0 and 1 show it
        // and position 2 hides it. It is set on every bind so recycled rows stay correct.
        holder.area_line.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.GONE);
        AreaItem address = getItem(position);
        holder.text.setText(address.getArea_name());
        // Sign 1 shows the sign image and 2 hides it; any other value, such as 0, leaves the row's
        // current visibility, which is the inflated default for a new row.
        if (sign == 1)
        {
            holder.sign.setVisibility(View.VISIBLE);
        }
        else if (sign == 2)
        {
            holder.sign.setVisibility(View.GONE);
        }
        return view;
    }

}
