/*
 * Tip panel with four states (loading, failed, finished and no data) that decides which of its
 * progress area, message text and image are visible. onFinishInflate binds the child views, keeps
 * the inflated message text as the default failure message, loads the default empty-data message
 * and enters the loading state. The message setters only store text and setState applies it, so a
 * message changed while a state is showing appears after the next setState. Host layouts drive the
 * panel through setState and register retry clicks on its text and image.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.widget.span.SpanTextHelper;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class LoadTipFailedLayout extends FrameLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_FINISH = 2;
    public static final int STATE_NO_DATA = 3;
    private View loadLayout;
    private CircularProgressBar progressBar;
    private TextView failedText, loadText;
    private CharSequence failedMessage, normalMessage;
    private ImageView normalImage;
    /**
     * Last value passed to setState, including values with no matching case.
     */
    private int state = STATE_LOADING;
    /**
     * Built by setLoadText when loading text is given, and refreshed on later state changes.
     */
    private SpanTextHelper spanHelper;

    public LoadTipFailedLayout(Context context) {
        super(context);
    }

    public LoadTipFailedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadTipFailedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadLayout = findViewById(R.id.layout_load);
        progressBar = (CircularProgressBar) findViewById(R.id.progressbar_circular);
        failedText = (TextView) findViewById(R.id.txt_load_failed);
        // The text inflated into the failure view is the failure message until setFailedText
        // replaces it.
        failedMessage = failedText.getText();
        normalMessage = getContext().getResources().getString(R.string.list_not_has_data);
        normalImage = (ImageView) findViewById(R.id.img_normal);
        loadText = (TextView) findViewById(R.id.txt_load_tip);
        setState(STATE_LOADING);
    }

    public void setCpbColor(int color) {
        progressBar.setCpbColor(color);
    }

    public void setFailedText(int resId) {
        failedMessage = getContext().getString(resId);
    }

    public void setLoadText(int resId) {
        setLoadText(getContext().getString(resId));
    }

    public void setLoadText(String txt) {
        loadText.setText(txt);
        // Empty text refreshes any existing helper. Non-empty text builds a new helper bound to
        // loadText, which replaces the old one.
        if (StringUtils.isEmpty((CharSequence) txt)) {
            if (spanHelper != null) {
                spanHelper.update();
            }
        } else {
            spanHelper = new SpanTextHelper.Builder().setTextView(loadText).build();
        }
    }

    public void setNorMalDrawable(int resId) {
        // Catches Throwable, so errors while loading the image, including OutOfMemoryError, are
        // logged after a garbage-collection request instead of propagating.
        try {
            normalImage.setImageResource(resId);
        } catch (Throwable e) {
            System.gc();
            LoggerFactory.getInstance().log("forum_app", "LoadTipFailedLayout setNorMalDrawable(...) err|" + e, e);
        }
    }

    public void setNormalText(int resId) {
        normalMessage = getContext().getString(resId);
    }

    public void setOnNormalClickListener(View.OnClickListener listener) {
        // Replaces any image listener set by setRestartOnClickListener; whichever call runs last
        // wins.
        normalImage.setOnClickListener(listener);
    }

    public void setRestartOnClickListener(View.OnClickListener listener) {
        // One listener serves both the failed text and the no-data image, so either one can
        // trigger a retry.
        failedText.setOnClickListener(listener);
        normalImage.setOnClickListener(listener);
    }

    public void setState(int state) {
        this.state = state;
        // Values outside the four constants are stored but change no view.
        switch (state) {
            case STATE_LOADING:
                setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the text's space, so the panel keeps its size
                // between loading and failed.
                failedText.setVisibility(View.INVISIBLE);
                loadLayout.setVisibility(View.VISIBLE);
                normalImage.setVisibility(View.GONE);
                break;
            case STATE_FAILED:
                setVisibility(View.VISIBLE);
                failedText.setVisibility(VISIBLE);
                loadLayout.setVisibility(View.INVISIBLE);
                failedText.setText(failedMessage);
                normalImage.setVisibility(View.GONE);
                if (spanHelper != null) {
                    spanHelper.update();
                }
                break;
            case STATE_FINISH:
                failedText.setVisibility(View.INVISIBLE);
                loadLayout.setVisibility(View.INVISIBLE);
                // The finished state hides the whole panel so the host's own content takes over.
                setVisibility(View.GONE);
                normalImage.setVisibility(View.GONE);
                if (spanHelper != null) {
                    spanHelper.update();
                }
                break;
            case STATE_NO_DATA:
                setVisibility(View.VISIBLE);
                loadLayout.setVisibility(View.INVISIBLE);
                // The empty-data tip uses the image when a drawable is set and the text otherwise.
                // The text is updated in both cases.
                if(normalImage.getDrawable() != null){
                    failedText.setVisibility(View.GONE);
                    failedText.setText(normalMessage);
                    normalImage.setVisibility(View.VISIBLE);
                }else{
                    failedText.setVisibility(View.VISIBLE);
                    failedText.setText(normalMessage);
                    normalImage.setVisibility(View.GONE);
                }

                if (spanHelper != null) {
                    spanHelper.update();
                }
                break;
            default:
                break;
        }
    }

    public void setTextColor(int color) {
        failedText.setTextColor(color);
        loadText.setTextColor(color);
    }
}
