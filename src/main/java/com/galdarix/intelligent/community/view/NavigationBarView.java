/*
 * Builds a navigation bar by inflating a layout into this LinearLayout, caching its child views,
 * then applying XML attributes for title text, button visibility and button images. Callers later
 * change the title, edit-button text and count through setters, or get the button views to attach
 * their own listeners.
 */
package com.galdarix.intelligent.community.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;

public class NavigationBarView extends LinearLayout {

    private ImageView       leftBtn;

    private TextView        titleView;

    private Button          editBtn;

    private ImageView       rightBtn;

    private TextView        countView;

    private View            progress;

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated children to this view, so the findViewById calls in
        // findViews can locate them.
        inflater.inflate(R.layout.view_navibar, this, true);
        findViews();
        // Must follow findViews, because initViews writes through the cached fields, which are
        // null until then.
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.navi);
        String title = a.getString(2);
        titleView.setText(title);

        boolean isLeftInvisible = a.getBoolean(0, false);
        if (isLeftInvisible) {
            leftBtn.setVisibility(View.INVISIBLE);
        } else {
            leftBtn.setVisibility(View.VISIBLE);
        }

        boolean isRightInvisible = a.getBoolean(1, false);
        if (isRightInvisible) {
            rightBtn.setVisibility(View.INVISIBLE);
        } else {
            rightBtn.setVisibility(View.VISIBLE);
        }
        
        // When the attribute is absent, the edit button defaults to hidden, unlike the left and
        // right buttons. It uses GONE, so it takes no space in the row, while INVISIBLE keeps the
        // space.
        boolean isEditBtnInvisible = a.getBoolean(5, true);
        if (isEditBtnInvisible) {
        	editBtn.setVisibility(View.GONE);
        } else {
        	editBtn.setVisibility(View.VISIBLE);
        }

        // Without an attribute, the left button shows the back drawable and the right button the
        // settings drawable.
        int leftBackground = a.getResourceId(3, R.drawable.zh_back);
        leftBtn.setImageResource(leftBackground);
        int rightBackground = a.getResourceId(4, R.drawable.zh_settings);
        rightBtn.setImageResource(rightBackground);
        
        // Recycle only after the last read, because the TypedArray must not be used afterwards.
        a.recycle();
    }

    private void findViews() {
        leftBtn = (ImageView) this.findViewById(R.id.nav_left);

        titleView = (TextView) this.findViewById(R.id.nav_title);

        rightBtn = (ImageView) this.findViewById(R.id.nav_right);

        editBtn = (Button) this.findViewById(R.id.nav_edit_btn);

        countView = (TextView) this.findViewById(R.id.nav_count);

        progress = this.findViewById(R.id.nav_progress);
    }

    public void setTitle(String titleString) {
        titleView.setText(titleString);
    }
    
    public void setEditText(String edit){
    	editBtn.setText(edit);
    }
    
    public void setCount(int count) {
        // Concatenation turns the int into decimal text, so 12 shows as "12".
        countView.setText(count + "");
    }

    public Button getEditBtn() {
		return editBtn;
	}

	public ImageView getLeftBtn() {
        return leftBtn;
    }
	
	/**
	 * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
	 */
	public void progressVisibility(int visibility) {
	    progress.setVisibility(visibility);
	}

    public ImageView getRightBtn() {
        return rightBtn;
    }

    public TextView getCountView() {
        return countView;
    }
}
