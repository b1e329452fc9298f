/*
 * Displays a settings row with a left label and a right value, both read from XML attributes. The
 * two-argument constructor inflates the layout, reads the texts from the styleable attributes and
 * wires the focus handling. The right text's colour follows focus and press on this view and,
 * separately, focus on the inner rl_root. setRightImge adds a round Glide-loaded image and a
 * spacer view to the right side, first removing the ones added by an earlier call through their
 * fixed ids. Clicks on rl_root reach an OnItemClickListener together with a view chosen by the
 * caller.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.paylib.view.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;

public class UserMineItem extends PercentRelativeLayout {

    private static final String TAG = "UserMineItem";
    private PercentRelativeLayout rl_root;
    private TextView tv_left;
    private TextView tv_right;
    private View space;
    private Context mContext;

    public UserMineItem(Context context) {
        super(context);
    }

    public UserMineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children directly to this view.
        mInflater.inflate(R.layout.layout_user_mine_item, this);
        // Attributes are read by position 0 and 1, so their order in the UserMineItem styleable
        // decides which text is left and which is right. A missing attribute yields null, which
        // TextView shows as empty.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.UserMineItem);
        initViews(typeArray);
    }

    private void initViews(TypedArray typeArray) {
        rl_root = (PercentRelativeLayout) findViewById(R.id.rl_root);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        space = findViewById(R.id.space);

        String leftText = typeArray.getString(0);
        tv_left.setText(leftText);

        String rightText = typeArray.getString(1);
        tv_right.setText(rightText);
        // Recycling returns the TypedArray to the pool, so it must not be read after this line.
        typeArray.recycle();
        // On devices other than phones, the inner row is made focusable so that key navigation can
        // reach it; on phones its focusability comes from the layout.
        if (!DensityUtil.isPhone(mContext)) {
            rl_root.setFocusable(true);
            rl_root.setFocusableInTouchMode(true);
        }
        // Recolours the right text when the inner rl_root gains or loses focus, independently of
        // setItemStatus, which follows this outer view.
        rl_root.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LOG.i(TAG, "hasFocus:" + hasFocus);
                if (!hasFocus) {
                    tv_right.setTextColor(Color.parseColor("#949494"));
                } else {
                    tv_right.setTextColor(Color.parseColor("#dadada"));
                }
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        LOG.i(TAG, "isFocused:" + isFocused());
        setItemStatus();
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        LOG.i(TAG, " isPressed: " + pressed);
        setItemStatus();
    }

    /**
     * Uses the same colour pair as the inner focus listener: focused or pressed gives the active
     * colour, otherwise the idle one.
     */
    private void setItemStatus() {
        if (isFocused() || isPressed()) {
            tv_right.setTextColor(Color.parseColor("#dadada"));
        } else {
            tv_right.setTextColor(Color.parseColor("#949494"));
        }
    }

    /**
     * Fixed ids let a later setRightImge call find and remove the views this method added earlier.
     */
    private static final int ID_IMAGE = 2321;
    private static final int ID_ARROW = 2322;

    /**
     * Each call rebuilds the right side, so repeated calls replace the image instead of stacking
     * new ones.
     */
    public void setRightImge(String urlStr) {
        View viewById = rl_root.findViewById(ID_IMAGE);
        if (viewById != null) {
            rl_root.removeView(viewById);
        }
        View arrowById = rl_root.findViewById(ID_ARROW);
        if (arrowById != null) {
            rl_root.removeView(arrowById);
        }
        // Text-less view of the same size as the image that only reserves space at the right edge,
        // with a right margin of int4scalY(40).
        TextView arrowView = new TextView(getContext());
        arrowView.setId(ID_ARROW);
        RelativeLayout.LayoutParams arrowViewlp = new RelativeLayout.LayoutParams(DisplayHelper.int4scalY(65), DisplayHelper.int4scalY(65));
        arrowViewlp.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowViewlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowViewlp.addRule(RelativeLayout.LEFT_OF, tv_right.getId());
        arrowViewlp.setMargins(
                0,
                0,
                DisplayHelper.int4scalY(40), 0);
        arrowView.setLayoutParams(arrowViewlp);

        CircleImageView circleImageView = new CircleImageView(getContext());
        circleImageView.setId(ID_IMAGE);
        // The image gets twice the arrow's right margin, int4scalY(80) against int4scalY(40),
        // which places it further from the edge than the spacer.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayHelper.int4scalY(65), DisplayHelper.int4scalY(65));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.LEFT_OF, ID_ARROW);
        lp.setMargins(
                0,
                0,
                DisplayHelper.int4scalY(80), 0);
        circleImageView.setLayoutParams(lp);
        rl_root.addView(arrowView);
        rl_root.addView(circleImageView);
        // Glide requests the bitmap at the view's own size and centre-crops it into the round
        // image view.
        Glide.with(getContext().getApplicationContext())
                .load(urlStr)
                .override(DisplayHelper.int4scalY(65), DisplayHelper.int4scalY(65))
                .centerCrop()
                .into(circleImageView);
    }

    public void setLeftText(String text) {
        tv_left.setText(text);
    }

    public void setRightText(String text) {
        tv_right.setText(text);
    }

    public String getRightText() {
        // Returns the right text with surrounding whitespace removed.
        return tv_right.getText().toString().trim();
    }

    public void setRightTextColor(int textColor) {
        tv_right.setTextColor(textColor);
    }


    public void hideDiv() {
        space.setVisibility(GONE);
    }

    /**
     * The listener receives the view passed in here, not the clicked rl_root, so the caller
     * decides which view is reported.
     */
    public void setOnItemClickListener(final View view, final OnItemClickListener listener) {
        rl_root.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(view);
                    }
                }
        );
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
