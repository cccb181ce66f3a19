/*
 * A marquee factory that turns each string into a TextView inflated from the notice_item layout,
 * with the string as its text.
 */
package com.ixvavel.sixninexiu.view.marqueetextview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

public class TextMarqueeFactory extends MarqueeFactory<TextView, String> {
    private LayoutInflater inflater;
    public TextMarqueeFactory(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }


    @Override
    public TextView createView(String data) {
        // Inflated with no parent, so the layout's root element must be a TextView or this cast
        // throws.
        TextView tv = (TextView) inflater.inflate(R.layout.notice_item, null);
        tv.setText(data);
        return tv;
    }

}
