/*
 * Wraps a NiftyDialogBuilder behind a chainable API in which each setter forwards to the wrapped
 * dialog and returns this, and show() displays it. The constructor styles the dialog once with
 * theme colors, the slide effect and a 300 ms duration. List setters install an AbsListView as the
 * custom view and route row clicks through ListItemClickListener or ChoiceItemClickListener.
 * Button setters wrap callbacks in PositiveButtonListener or NegativeButtonListener. The builder
 * is itself a DialogInterface, so its cancel and dismiss reach the wrapped dialog.
 */
package com.jalviro.qmqzzs.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalviro.app.R;
import com.gitonway.lee.niftymodaldialogeffects.lib.b;

public class DialogBuilder implements android.content.DialogInterface {
    /**
     * 对话框动画特效
     */
    private static final b slideEffect = b.SlideTop;

    /**
     * This is the wrapped dialog. The button listeners read it directly to dismiss or cancel, and
     * they pass it to callbacks as the DialogInterface.
     */
    com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder dialog;

    /**
     * 上下文
     */
    private Context context;

    public DialogBuilder(Context context) {
        this.context = context;
        // Must run before any setter, since every setter forwards to dialog.
        initDialog();
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        dialog = com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder
                .getInstance(context);
        dialog.withEffect(slideEffect); // 设置效果
        Resources r = context.getResources();

        dialog.withDialogColor(r.getColor(R.color.item_bg)); // 设置message的背景
        dialog.withTitleBackgroundColor(r.getColor(R.color.default_pressed_color)); // 设置标题背景色
        dialog.withHeaderColor(r.getColor(R.color.default_pressed_color)); // 设置抬头背景色
        dialog.withTextColor(r.getColor(R.color.dialog_txt_color));
        dialog.withDividerColor(r.getColor(R.color.divider_color)); // 设置分割线的颜色

        dialog.withDuration(300); // 设置dialog出现入动画的时长, 毫秒
        // The button text takes a ColorStateList, so pressed and normal states can use different
        // colors.
        dialog.withButtonTextColors(r.getColorStateList(R.color.dialog_txt_color));
    }

    /**
     * 设置dialog的title
     *
     * @param resId
     * @return
     */
    public DialogBuilder setTitle(int resId) {
        // Resolves the string from context and delegates to the CharSequence version.
        return setTitle(context.getString(resId));
    }

    /**
     * 设置确认button
     *
     * @param resId
     * @param listener
     * @return
     */
    public DialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        // Goes through the CharSequence overload, which defaults autoCancel to true.
        return setPositiveButton(context.getString(resId), listener);
    }

    /**
     * @param resId
     * @param autoCancel 是否自动取消对话框
     * @param listener
     * @return
     */
    public DialogBuilder setPositiveButton(int resId, boolean autoCancel,
                                           DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getString(resId), autoCancel, listener);
    }

    /**
     * 设置对话框取消监听
     */
    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // Dialog.cancel fires this listener, but a plain dismiss does not. It therefore runs from
        // cancel() and from buttons set by setNegativeButton with autoCancel, whose
        // PositiveButtonListener calls cancel.
        dialog.setOnCancelListener(listener);
        return this;
    }

    /**
     * 设置对话框消失监听
     */
    public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Fires on any close, whether it comes from dismiss or from cancel.
        dialog.setOnDismissListener(listener);
        return this;
    }

    /**
     * 设置对话框按键监听
     */
    public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
        return this;
    }

    /**
     * 设置自定义view
     *
     * @param view
     * @return
     */
    public DialogBuilder setCustomView(View view) {
        // The list setters also hand their list view to dialog.setCustomView in the same way.
        dialog.setCustomView(view, context);
        return this;
    }

    /**
     * 设置comtentview是listview的对话框,注意, 此监听是点击事件的监听,
     * 与正常DialogInterface.OnClickListener不同, which参数值是item的postion
     *
     * @param lv
     * @param adapter
     * @param selectedPosition
     * @param listener
     * @return
     */
    public DialogBuilder setListView(AbsListView lv, ListAdapter adapter, int selectedPosition,
                                     DialogInterface.OnClickListener listener) {
        // Only ListView and GridView get the adapter here. For any other AbsListView subclass the
        // adapter is not set, though the click listener and the selection still are.
        if (lv instanceof ListView) {
            ((ListView) lv).setAdapter(adapter);
        } else if (lv instanceof GridView) {
            ((GridView) lv).setAdapter(adapter);
        }
        lv.setOnItemClickListener(new ListItemClickListener(this, listener));
        // Moves the list's selection to selectedPosition; whether the row appears checked is left
        // to the adapter.
        lv.setSelection(selectedPosition);
        dialog.setCustomView(lv, context);
        return this;
    }

    /**
     * 显示单选列表, 注意, 此监听是点击事件的监听, 与正常DialogInterface.OnClickListener不同, which参数值是item的postion
     *
     * @param adapter
     * @param selectedPosition
     * @param listener
     * @return
     */
    public DialogBuilder setSingleChoiceAdapter(ArrayAdapter adapter, int selectedPosition,
                                                final DialogInterface.OnClickListener listener) {
        // Inflated with a null parent, so the layout's root must be a ListView for the cast to
        // hold. This overload wins over the ListAdapter one whenever the argument's static type is
        // ArrayAdapter.
        ListView lv = (ListView) LayoutInflater.from(context).inflate(R.layout.dialog_listview,
                null);
        lv.setItemChecked(selectedPosition, true);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new ChoiceItemClickListener(this, listener));
        dialog.setCustomView(lv, context);

        return this;
    }

    /**
     * 单选列表
     *
     * @param adapter
     * @param selectedPosition
     * @param listener
     * @return
     */
    public DialogBuilder setSingleChoiceAdapter(ListAdapter adapter, int selectedPosition,
                                                DialogInterface.OnClickListener listener) {
        // Inflates the same dialog_listview layout, cast here only to AbsListView. It then hands
        // off to setListView, which applies the selection after setting the adapter.
        AbsListView lv = (AbsListView) View.inflate(context, R.layout.dialog_listview, null);
        return setListView(lv, adapter, selectedPosition, listener);
    }

    /**
     * 显示普通列表
     *
     * @param adapter
     * @param listener
     * @return
     */
    public DialogBuilder setItems(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        // A plain list is built as a single-choice list with position 0 selected, through the
        // ListAdapter overload.
        return setSingleChoiceAdapter(adapter, 0, listener);
    }

    /**
     * 设置对话框的参数
     *
     * @param params 参数
     * @return
     */
    public DialogBuilder setContentLayoutParams(RelativeLayout.LayoutParams params) {
        dialog.withLayoutParams(params);
        return this;
    }

    /**
     * 设置对话框出现的特效
     *
     * @param ef 特效
     * @return
     */
    public DialogBuilder setEffect(b ef) {
        dialog.withEffect(ef);
        return this;
    }

    /**
     * 设置dialog的title
     *
     * @param title
     * @return
     */
    public DialogBuilder setTitle(CharSequence title) {
        dialog.withTitle(title);
        return this;
    }

    /**
     * 设置确认button
     *
     * @param title
     * @param listener
     * @return
     */
    public DialogBuilder setPositiveButton(CharSequence title,
                                           DialogInterface.OnClickListener listener) {
        return setPositiveButton(title, true, listener);
    }

    /**
     * @param title
     * @param autoCancel 是否自动取消对话框
     * @param listener
     * @return
     */
    public DialogBuilder setPositiveButton(CharSequence title, boolean autoCancel, DialogInterface.OnClickListener listener) {
        // The confirm text and callback go on button 2 and are wired through
        // NegativeButtonListener. When autoCancel is true, that listener dismisses the dialog
        // before calling listener.
        dialog.withButton2Text(title);
        dialog.setButton2Click(new NegativeButtonListener(this, autoCancel, listener));
        return this;
    }


    /**
     * 设置对话框是否可取消
     *
     * @param flag
     * @return
     */
    public DialogBuilder setCancelable(boolean flag) {
        // One flag controls both cancelling with the back key and cancelling on a touch outside.
        dialog.setCancelable(flag);
        dialog.isCancelableOnTouchOutside(flag);
        return this;
    }

    /**
     * 显示单选列表
     *
     * @param items
     * @param selectedPosition
     * @param listener
     * @return
     */
    public DialogBuilder setSingleChoiceItems(String[] items, int selectedPosition,
                                              DialogInterface.OnClickListener listener) {

        // CheckedChoiceAdapter marks selectedPosition as checked in each row it draws. Because it
        // is an ArrayAdapter, the ArrayAdapter overload of setSingleChoiceAdapter is chosen.
        return setSingleChoiceAdapter(new CheckedChoiceAdapter(this, context,
                R.layout.select_dialog_singlechoice, android.R.id.text1, items,
                selectedPosition), selectedPosition, listener);
    }


    /**
     * Returns the same wrapped dialog that the button listeners pass to callbacks.
     */
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void cancel() {
        // Goes through Dialog.cancel, so an OnCancelListener runs before the dismiss.
        dialog.cancel();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    public DialogBuilder setMessage(int resId) {
        dialog.withMessage(resId);
        return this;
    }

    public DialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        // Defaults autoCancel to true.
        return setNegativeButton(context.getString(resId), true, listener);
    }

    public DialogBuilder setMessage(CharSequence message) {
        dialog.withMessage(message);
        return this;
    }

    public DialogBuilder setNegativeButton(CharSequence title, DialogInterface.OnClickListener listener) {
        return setNegativeButton(title, true, listener);
    }

    public DialogBuilder setNegativeButton(CharSequence title,
                                           boolean autoCancel, DialogInterface.OnClickListener listener) {
        // The cancel text and callback go on button 1 and are wired through
        // PositiveButtonListener. When autoCancel is true, that listener cancels the dialog before
        // calling listener.
        dialog.withButton1Text(title);
        dialog.setButton1Click(new PositiveButtonListener(this, autoCancel, listener));
        return this;
    }

    /**
     * 显示dialog
     */
    public Dialog show() {
        // Returns the same object as getDialog, for callers that keep a handle to close it later.
        dialog.show();
        return dialog;
    }

}
