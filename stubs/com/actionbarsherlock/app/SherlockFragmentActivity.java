package com.actionbarsherlock.app;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.internal.widget.gestureback.GestureBackLayout;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ActionBarSherlock's SherlockFragmentActivity (customised build): the support
 * FragmentActivity with the framework's action bar behind {@link ActionBar}, the menu callbacks and
 * the swipe-back layout.
 */
public class SherlockFragmentActivity extends FragmentActivity {

    /** The bar views, for the screens that lay the bar over their content. */
    protected final ActionBarSherlock actionBarHelper = new ActionBarSherlock(this);

    private ActionBar supportActionBar;
    private MenuModel menuModel;
    private GestureBackLayout gestureBackLayout;

    public ActionBar getSupportActionBar() {
        if (supportActionBar == null) {
            supportActionBar = new ActionBar(this);
        }
        return supportActionBar;
    }

    /** The content frame of the window. */
    public View getContentRoot() {
        return findViewById(android.R.id.content);
    }

    public View getContentLayout() {
        return getContentRoot();
    }

    /**
     * The layout that closes the screen on a swipe from the left edge. It is put around the content
     * on first use and after every setContentView.
     */
    public GestureBackLayout getGestureBackLayout() {
        if (gestureBackLayout == null) {
            gestureBackLayout = new GestureBackLayout(this);
            attachGestureBackLayout();
        }
        return gestureBackLayout;
    }

    /** 0: the swipe must start at the left edge; any other mode: anywhere on the screen. */
    public void setGestureMode(int mode) {
        getGestureBackLayout().setMode(mode);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        attachGestureBackLayout();
    }

    private void attachGestureBackLayout() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (gestureBackLayout == null || gestureBackLayout.getParent() == content) {
            return;
        }
        gestureBackLayout.removeAllViews();
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            gestureBackLayout.addView(child);
        }
        content.addView(gestureBackLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return featureId == Window.FEATURE_OPTIONS_PANEL && onOptionsItemSelected(item);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /** The framework builds its menu: a fresh model goes to the callbacks above. */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // The library declares this framework callback final and builds items in its own menu;
        // here they go into a new model, and the framework menu gets them only when
        // onPrepareOptionsMenu clears it and copies them in.
        menuModel = new MenuModel(this);
        return onCreateOptionsMenu(menuModel);
    }

    /** The model is prepared, then copied into the framework's menu. */
    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        if (menuModel == null) {
            menuModel = new MenuModel(this);
        }
        boolean show = onPrepareOptionsMenu(menuModel);
        menu.clear();
        for (Item item : menuModel.items) {
            android.view.MenuItem added = menu.add(item.groupId, item.itemId, item.order, item.title);
            added.setIcon(item.icon);
            added.setEnabled(item.enabled);
            added.setShowAsAction(item.showAsAction);
            View view = item.actionView;
            if (view == null && item.showAsAction != 0) {
                view = createActionButton(item);
            }
            if (view != null) {
                added.setActionView(view);
            }
        }
        return show;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, android.view.MenuItem item) {
        return onMenuItemSelected(featureId, toItem(item)) || super.onMenuItemSelected(featureId, item);
    }

    /** The model item with the framework item's id, or a new one for items outside the model (home). */
    MenuItem toItem(android.view.MenuItem item) {
        if (menuModel != null) {
            for (Item known : menuModel.items) {
                if (known.itemId == item.getItemId()) {
                    return known;
                }
            }
        }
        return new Item(this, item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle());
    }

    /**
     * An action item is shown as a button of its own that carries the item id, so that screens can
     * find it (to anchor pop-ups) and a click reaches the same callbacks.
     */
    private View createActionButton(final Item item) {
        View button;
        if (item.icon != null) {
            ImageButton image = new ImageButton(this, null, android.R.attr.actionButtonStyle);
            image.setImageDrawable(item.icon);
            image.setContentDescription(item.title);
            button = image;
        } else {
            TextView text = new TextView(this, null, android.R.attr.actionButtonStyle);
            TypedArray style = obtainStyledAttributes(new int[] {android.R.attr.actionMenuTextAppearance,
                    android.R.attr.actionMenuTextColor});
            text.setTextAppearance(this, style.getResourceId(0, 0));
            if (style.getColorStateList(1) != null) {
                text.setTextColor(style.getColorStateList(1));
            }
            style.recycle();
            text.setText(item.title);
            text.setGravity(Gravity.CENTER);
            button = text;
        }
        button.setId(item.itemId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
            }
        });
        return button;
    }

    /** The menu the callbacks fill. */
    static final class MenuModel implements Menu {
        final List<Item> items = new ArrayList<Item>();
        private final SherlockFragmentActivity activity;

        MenuModel(SherlockFragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public MenuItem add(int titleRes) {
            return add(0, 0, 0, titleRes);
        }

        @Override
        public MenuItem add(CharSequence title) {
            return add(0, 0, 0, title);
        }

        @Override
        public MenuItem add(int groupId, int itemId, int order, int titleRes) {
            return add(groupId, itemId, order, activity.getText(titleRes));
        }

        @Override
        public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
            Item item = new Item(activity, groupId, itemId, order, title);
            items.add(item);
            return item;
        }

        @Override
        public void clear() {
            items.clear();
        }
    }

    static final class Item implements MenuItem {
        final SherlockFragmentActivity activity;
        final int groupId;
        final int order;
        final CharSequence title;
        int itemId;
        Drawable icon;
        View actionView;
        boolean enabled = true;
        int showAsAction;

        Item(SherlockFragmentActivity activity, int groupId, int itemId, int order, CharSequence title) {
            this.activity = activity;
            this.groupId = groupId;
            this.itemId = itemId;
            this.order = order;
            this.title = title;
        }

        @Override
        public MenuItem setItemId(int itemId) {
            this.itemId = itemId;
            return this;
        }

        @Override
        public int getItemId() {
            return itemId;
        }

        @Override
        public MenuItem setIcon(int iconRes) {
            return setIcon(activity.getResources().getDrawable(iconRes));
        }

        @Override
        public MenuItem setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        @Override
        public MenuItem setActionView(View view) {
            this.actionView = view;
            return this;
        }

        @Override
        public MenuItem setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        @Override
        public void setShowAsAction(int actionEnum) {
            this.showAsAction = actionEnum;
        }
    }
}
