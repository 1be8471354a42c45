/*
 * Wraps a NiftyDialogBuilder as a progress dialog with a title, an optional message and a progress
 * bar, styled with app colors and a slide-from-top effect. createDialog builds a wrapper, applies
 * its settings through chained setters and shows it last. A SpanTextHelper is bound to the message
 * view on show and rebuilt on each new message. The dismiss listener set in initDialog, and kept
 * by setOnDismissListener, releases that helper, so the next show binds a fresh one. The
 * DialogInterface methods pass straight through to the wrapped dialog.
 */
package com.jalviro.qmqzzs.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.widget.span.SpanTextHelper;
import com.gitonway.lee.niftymodaldialogeffects.lib.b;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

public class ProgressDialogWrapper implements DialogInterface {
    private NiftyDialogBuilder dialog;
    /**
     * Chooses the content layout in initDialog; only 0 inflates the progress layout.
     */
    private int mode = 0;
    private static final b effect = b.SlideTop;
    private Context  context;

    private ProgressBar progressBar;
    private TextView messageView;

    /**
     * Package-visible so that ProgressDismissListener can release and clear it.
     */
    SpanTextHelper textSpanHelper;

    public ProgressDialogWrapper(Context context) {
        this.context = context;
        initDialog();
    }


    public static ProgressDialogWrapper createDialog(Context context, CharSequence title,
                                                     CharSequence content, boolean setIndeterminate,
                                                     boolean cenceable) {
        return createDialog(context ,title ,content ,setIndeterminate
                ,cenceable ,null);
    }

    public static ProgressDialogWrapper createDialog(Context context, CharSequence title,
                                                     CharSequence content, boolean setIndeterminate,
                                                     boolean cenceable, DialogInterface.OnCancelListener onCancelListener) {
        ProgressDialogWrapper wrapper = new ProgressDialogWrapper(context);
        // The title goes to the header and the content to the message view, and show comes last so
        // every setting is in place first.
        wrapper.applyMessage(title ).setMessage(content ).setIndeterminate(setIndeterminate)
                .setCancelable(cenceable).setOnCancelListener(onCancelListener )
                .show();
        return wrapper;
    }

    private ProgressDialogWrapper setOnCancelListener(final OnCancelListener onCancelListener) {
        dialog.setOnCancelListener(onCancelListener );
        return this;
    }

    private ProgressDialogWrapper applyMessage(CharSequence title) {

        dialog.withTitle(title  );

        return this;
    }

    /**
     * Does nothing when the progress layout was not inflated.
     */
    private ProgressDialogWrapper setIndeterminate(boolean b) {
        if( progressBar!= null ){
            progressBar.setIndeterminate(b );
        }
        return this;
    }


    private void initDialog() {
        View mainView = null ;
        dialog= NiftyDialogBuilder.getInstance(context  )  ;
        dialog.withEffect(effect   ) ;
        Resources resources = context.getResources() ;
        dialog.withDialogColor(resources.getColor(R.color.item_bg  )  );
        dialog.withHeaderColor(resources.getColor(R.color.default_pressed_color  ) );
        dialog.withTitleBackgroundColor(resources.getColor(R.color.default_pressed_color) );
        dialog.withDuration(300 );
        final int color = resources.getColor(R.color.dialog_txt_color);
        dialog.withTextColor(color );
        // When mode is not 0 the views stay null, and setMessage and setIndeterminate do nothing.
        if( mode == 0 ){
            mainView = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
            messageView = (TextView) mainView.findViewById(R.id.message);
            progressBar = (ProgressBar) mainView.findViewById(android.R.id.progress);
            messageView.setTextColor(color );
        }
        dialog.setCustomView(mainView , context );

        // Releases the span helper whenever the dialog goes away.
        dialog.setOnDismissListener(new ProgressDismissListener(this));
    }



    public Dialog show() {
        dialog.show();
        // Binds a helper only if setMessage has not already made one.
        if( textSpanHelper == null){
            textSpanHelper = new SpanTextHelper.Builder().setTextView(messageView).build();
        }
        return dialog;
    }

    public ProgressDialogWrapper setMessage(int resId) {
        setMessage(context.getString(resId)  ) ;
        return this ;
    }

    public ProgressDialogWrapper setOnDismissListener( final OnDismissListener onDismissListener){
        // The release is chained after the caller's listener, so replacing the dismiss listener
        // still frees the span helper. A null caller listener leaves only the release.
        final OnDismissListener internalListener = new ProgressDismissListener(this);
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialogInterface);
                }
                internalListener.onDismiss(dialogInterface);
            }
        });
        return this;
    }

    public ProgressDialogWrapper setMessage(CharSequence message) {
        if( messageView != null ){
            // An empty message hides the view instead of showing empty text.
            if (StringUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
                // Rebuilt after each setText so that the helper works on the current text.
                textSpanHelper = new SpanTextHelper.Builder().setTextView(messageView).build();
            }
        }

        return this ;
    }

    public ProgressDialogWrapper setCancelable(boolean b) {
        dialog.isCancelable(b  );
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing() ;
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    @Override
    public void cancel() {
        dialog.cancel();
    }

    public ProgressDialogWrapper hide() {
        dialog.hide();
        return  this ;
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

}
