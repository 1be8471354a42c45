/*
 * Runs a panel of face images under a text input and switches it against the soft keyboard. At
 * construction it builds face pages from the settings map held by AppState, feeds them to a
 * ViewPager through FacePagerAdapter and adds one DotView per page. bindInput must be called
 * before toggleFace or setFaceVisible, since it sets the view tag those methods read as an int
 * state marker and installs the touch, global-layout and resize listeners. Resize events pass
 * through PanelStateHandler, which records in panelState whether the keyboard is up and shows or
 * hides the panel to match.
 */
package com.jalviro.qmqzzs.widget.faceview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.CodeUrl;
import com.jalviro.qmqzzs.model.ListHolder;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.widget.ResizeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FaceView extends LinearLayout implements ResizeLayout.OnResizeListener{

    /**
     * 监听表情可见性变化
     */
    public interface VisibilityListener {

        void onVisibilityChanged(boolean visible);
    }

    Activity activity;
    TextView inputView;
    ViewPager pager;
    /**
     * One DotView per face page, indexed like the pager's pages.
     */
    List dots = new ArrayList();
    LinearLayout dotsLayout;
    /**
     * Index of the page whose dot is highlighted; FacePageChangeListener keeps it current.
     */
    int currentPage = 0;

    /**
     * 1 after the last resize grew or kept the height, 2 after it shrank, 0 before any resize.
     */
    private int panelState;
    private VisibilityListener visibilityListener;
    /**
     * 回复布局
     */
    View editParent;
    /**
     * 点击表情回调方法
     */
    PageView.FaceItemListener faceItemListener;

    /**
     * Default handler shared by every page; it defers to faceItemListener when one is set.
     */
    private PageView.FaceItemListener itemListener = new FaceInsertListener(this);

    /**
     * Created on the constructing thread, so resize messages are handled by that thread's looper
     * on a later pass.
     */
    private Handler handler = new PanelStateHandler();

    public FaceView(Context context) {
        this(context, null);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.face_business_workspace, this);
        findViews();
        setupPager();
    }

    /**
     * Rebuilds the dot list with the first dot marked active; existing child views of dotsLayout
     * are not removed here.
     */
    private void addDots(int count) {
        if (dots == null) {
            dots = new ArrayList();
        } else {
            dots.clear();
        }

        for (int i = 0; i < count; i++) {
            DotView dotView = new DotView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

            if (i == 0) {
                dotView.setDotBackground(R.drawable.ad_in); // 活动
            } else {
                dotView.setDotBackground(R.drawable.ad);
            }

            dots.add(dotView);
            dotsLayout.addView(dotView, params);
        }
    }

    /**
     * The tag holds one of two resource ids as a state marker: btn_faceback_selector while the
     * panel is shown, btn_face_selector while it is hidden.
     */
    private void updateTagState(boolean show) {
        if (!show) {
            this.setTag(R.id.btn_face_selector);
        } else {
            this.setTag(R.id.btn_faceback_selector);
        }
    }



    private List channelData;

    private void setupPager() {
        channelData = getChannelData();
        pager.removeAllViews();
        FacePagerAdapter adapter = new FacePagerAdapter(getContext(), channelData, itemListener);
        // One dot per page, so dot indices line up with pager positions for
        // FacePageChangeListener.
        addDots(channelData.size());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new FacePageChangeListener(this));
    }

    private void findViews() {
        pager = (ViewPager) findViewById(R.id.businessView);
        // Keeps one page on each side of the current one attached.
        pager.setOffscreenPageLimit(1);
        dotsLayout = (LinearLayout) findViewById(R.id.dots_layout);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 从本地获取表情数据
     */
    private List getChannelData() {
        // Builds only when there is no data yet; an empty settings map yields no pages, so each
        // later call rebuilds.
        if (channelData == null || channelData.size() <= 0) {

            //构建表情图片
            Map map = AppState.getInstance().getSettings();
            int total = map.size();
            String[] codes = new String[total];
            Set set = map.keySet();
            // Code order follows the iteration order of the settings map's key set.
            codes = (String[]) set.toArray(codes);

            //每个页面的表情数量
            int numPerPage = 20;
            // 表情页面的数量
            int pages = total / numPerPage;
            if (total % numPerPage != 0) {
                pages += 1;
            }


            //每页末尾的删除图标
            CodeUrl deleteFace = new CodeUrl();

            // The same CodeUrl, with code and url both null, is appended to every page;
            // FacePageAdapter draws it as the delete button and FaceInsertListener turns it into a
            // delete key press.
            channelData = new ArrayList();
            //构建表情
            for (int i = 0; i < pages; i++) {
                // Only the last page of an uneven total is short: with 45 codes, page 2 holds 45 -
                // 2 * 20 = 5 faces plus the delete entry, while full pages hold 20 faces plus the
                // delete entry.
                if (total % numPerPage != 0 && i == pages - 1) {
                    int size = total - (pages - 1) * numPerPage;
                    ListHolder holder = new ListHolder();
                    List<CodeUrl> items = new ArrayList();
                    for (int j = 0; j < size; j++) {

                        String code = codes[i * numPerPage + j];
                        CodeUrl codeUrl = new CodeUrl();
                        codeUrl.setCode(code);
                        codeUrl.setUrl((String) map.get(code));
                        items.add(codeUrl);
                    }

                    items.add(deleteFace);
                    holder.setItems(items);
                    channelData.add(holder);
                } else {
                    ListHolder holder = new ListHolder();
                    List<CodeUrl> items = new ArrayList();
                    for (int j = 0; j < numPerPage; j++) {
                        String code = codes[i * numPerPage + j];
                        CodeUrl codeUrl = new CodeUrl();
                        codeUrl.setCode(code);
                        codeUrl.setUrl((String) map.get(code));
                        items.add(codeUrl);
                    }
                    items.add(deleteFace);
                    holder.setItems(items);
                    channelData.add(holder);
                }
            }
        }

        return channelData;
    }

    public void toggleFace() {
        if (inputView != null) {
            // The cast needs the int tag that bindInput sets along with inputView.
            int integer = (int) getTag();
            // Panel hidden: mark it as shown. If the keyboard is up, only hide the keyboard; the
            // resize that follows reports state 1, and PanelStateHandler then calls
            // setFaceVisible(true), which shows the panel because the tag is already set.
            if (integer == R.id.btn_face_selector) {
                setTag(R.id.btn_faceback_selector);
                if (panelState == 2) {
                    hideKeyboard();
                } else {
                    setFaceVisible(true);
                }
            } else {
                // Panel shown: mark it hidden and hide it. With the keyboard down, the input
                // focused and this view visible, hideKeyboard is also called.
                setTag(R.id.btn_face_selector);
                if (panelState == 1 && inputView.isFocused() && getVisibility() == VISIBLE) {
                    setFaceVisible(false);
                    hideKeyboard();
                } else {
                    setFaceVisible(false);
                }
            }
        }
    }

    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        int state;
        // A shrinking height is read as the keyboard appearing (state 2), and anything else as it
        // hiding (state 1).
        if (h < oldh) {
            state = 2; // 弹出
        } else {
            state = 1; // 消隐
        }
        // Sent through the handler, so the state change runs after the current layout callback
        // returns instead of inside it.
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = state;
        handler.sendMessage(msg);
    }
    /**
     * 绑定输入框
     *
     * @param inputView 输入框
     */
    public void bindInput(TextView inputView, ResizeLayout layout) {
        // Sets the starting state to hidden before anything reads the tag.
        setTag(R.id.btn_face_selector);
        this.setVisibility(View.GONE);
        this.inputView = inputView;
        //在键盘显示时取消表情视图的显示
        inputView.setOnTouchListener(new InputTouchListener(this, inputView));

        //监听编辑栏的变化并处理表情显示的变化
        inputView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));

        // The given layout reports its size changes to this view's onResize.
        layout.setOnResizeListener(this);
    }

    public void setActfaceItemListener(PageView.FaceItemListener faceItemListener) {
        this.faceItemListener = faceItemListener;
    }

    /**
     * 设置回复布局
     *
     * @param parent 回复布局
     */
    public void setEditParentView(View parent) {
        this.editParent = parent;
    }

    public void setFaceVisible(boolean visible) {
        int integer = (int) this.getTag();
        // Showing needs both the request and the shown-state tag; every other call hides the panel
        // and resets the tag.
        if (visible && integer == R.id.btn_faceback_selector) {
            //仅在输入框可见时才显示表情视图
            if (inputView.getVisibility() == View.VISIBLE && inputView.isShown()) {
                this.setVisibility(VISIBLE);
                updateTagState(true);
            }
        } else {
            this.setVisibility(GONE);
            updateTagState(false);
        }
    }

    public void setOnVisibilityChangeListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Requests a fresh layout of the pager on every visibility change of the panel.
        pager.requestLayout();
    }

    /**
     * 处理表情所在面板的调整
     */
    private class PanelStateHandler extends Handler {

        /**
         * Messages with what 1 carry the keyboard state from onResize in arg1.
         */
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.arg1 == 1) {
                    //键盘收起
                    panelState = 1;
                    // Keyboard gone: this re-shows the panel only if the tag says it should be
                    // shown, as after toggleFace hid the keyboard.
                    setFaceVisible(true);
                } else {
                    //键盘弹出
                    if (visibilityListener != null) {
                        // The listener is told false on each keyboard appearance, before the panel
                        // is hidden.
                        visibilityListener.onVisibilityChanged(false);
                    }
                    panelState = 2;
                    // Acts only when the panel is not GONE.
                    if (getVisibility() == View.VISIBLE || getVisibility() == View.INVISIBLE) {
                        setFaceVisible(false);
                    }
                }
            }
        }
    }
}
