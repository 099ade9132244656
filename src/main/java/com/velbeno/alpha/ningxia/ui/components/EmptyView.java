/*
 * Inflates layout_empty into a centred vertical LinearLayout and keeps its image and text views,
 * so callers can set both through the two setters.
 */
package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;

/**
 * The picture and line shown in place of a page whose data did not come; a tap on it usually
 * retries.
 */
public class EmptyView extends LinearLayout {

    private ImageView imgEmpty;
    private TextView descEmpty;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 48 pixels above and below; raw padding values are not scaled by density.
        setPadding(0, 48, 0, 48);
        // Inflating with this view as root attaches the layout's views to it, which is why
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_empty, this);
        imgEmpty = (ImageView) findViewById(R.id.img_empty);
        descEmpty = (TextView) findViewById(R.id.tv_empty);
    }

    public void setImg_empty(int resId) {
        imgEmpty.setImageResource(resId);
    }

    public void setDesc_empty(String desc) {
        descEmpty.setText(desc);
    }
}
