/*
 * Custom title bar that inflates the action_bar layout into itself. It holds a title, left and
 * right text buttons, and left and right image buttons. The XML constructor reads an optional
 * title attribute before init, so init can apply it. The setters attach listeners and make the
 * matching button visible, while an empty hint hides a text button. setTitle accepts a string
 * resource id or a string and shows the bar again, even after hide().
 */
package com.lorvizo.jushou.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.util.CommonUtils;

public class ActionBar extends RelativeLayout {

    /**
     * The context is kept so that showBackButton can cast it to an Activity and finish it.
     */
    Context mContext;
    private TextView title;
    private TextView btnL;
    private TextView btnR;
    private ImageView imgBtnL;
    private ImageView imgBtnR;
    private String title_txt;
    /**
     * @param context Context
     * @param attrs   AttributeSet
     */
    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttrs must run before init, because init reads title_txt.
        initAttrs(context, attrs);
        init(context);
    }

    public ActionBar(Context context) {
        super(context);
        // A bar built from code skips the attributes, so it starts with no title text.
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setBackgroundResource(R.color.actionbar_bg);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.action_bar, this);
        title = (TextView) findViewById(R.id.action_bar_title);
        if (!TextUtils.isEmpty(title_txt)){
            title.setText(title_txt);
        }
        btnL = (TextView) findViewById(R.id.action_bar_Back);
        btnR = (TextView) findViewById(R.id.action_bar_button);
        imgBtnL = (ImageView) findViewById(R.id.action_bar_image_back);
        imgBtnR = (ImageView) findViewById(R.id.action_bar_image_btn);
    }


    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
        // getIndexCount covers only the attributes actually set in XML, so a missing title leaves
        // title_txt null.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.ActionBar_title:
                    title_txt = a.getString(attr);
                    break;
            }
        }
        a.recycle();
    }

    public ImageView getImgBtnL() {
        return this.imgBtnL;
    }

    public void hide() {
        // GONE also gives up the bar's layout space.
        setVisibility(View.GONE);
    }

    public void setBtnLListener(View.OnClickListener listener) {
        btnL.setOnClickListener(listener);
        // Shown with VISIBLE here, whereas showBtnL(false) uses INVISIBLE, which keeps the
        // button's space, unlike the GONE set for an empty hint.
        showBtnL(true);
    }

    public void setBtnLListener(String hint, View.OnClickListener listener) {
        // An empty hint hides the button and leaves any earlier listener in place.
        if (CommonUtils.isEmpty(hint)) {
            btnL.setVisibility(View.GONE);
        } else {
            btnL.setText(hint);
            setBtnLListener(listener);
        }
    }

    public void setBtnLText(String hint) {
        if (CommonUtils.isEmpty(hint)) {
            btnL.setVisibility(View.GONE);
        } else {
            btnL.setText(hint);
            btnL.setVisibility(View.VISIBLE);
        }
    }

    public void setBtnRListener(View.OnClickListener listener) {
        btnR.setOnClickListener(listener);
        btnR.setVisibility(View.VISIBLE);
    }

    public void setBtnRListener(String hint, View.OnClickListener listener) {
        if (CommonUtils.isEmpty(hint)) {
            btnR.setVisibility(View.GONE);
        } else {
            btnR.setText(hint);
            setBtnRListener(listener);
        }
    }

    public void setImgBtnLListener(int drawableId, View.OnClickListener listener) {

        imgBtnL.setImageResource(drawableId);
        imgBtnL.setOnClickListener(listener);
        imgBtnL.setVisibility(View.VISIBLE);
    }

    public void setImgBtnLListener(View.OnClickListener listener) {

        imgBtnL.setOnClickListener(listener);
        imgBtnL.setVisibility(View.VISIBLE);
    }

    public void setImgBtnRListener(int drawableId, View.OnClickListener listener) {
        imgBtnR.setImageResource(drawableId);
        imgBtnR.setOnClickListener(listener);
        imgBtnR.setVisibility(View.VISIBLE);
    }

    public void setImgBtnRListener(View.OnClickListener listener) {
        imgBtnR.setOnClickListener(listener);
        imgBtnR.setVisibility(View.VISIBLE);
    }

    public void setTitle(Object obj) {

        // An Integer is taken as a string resource id; any other type leaves the text unchanged
        // but still shows the title and the bar.
        if (obj instanceof Integer) {
            title.setText(((Integer) obj).intValue());
        } else if (obj instanceof String) {
            title.setText((String) obj);

        }
        title.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    public void showBackButton() {
        // The image keeps its current drawable; clicking it throws a ClassCastException if the
        // bar's context is not an Activity.
        setImgBtnLListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
    }

    public void showBtnL(boolean isVisible) {
        btnL.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }


}
